/*
 * Wraps a list row view without finding child views or setting listeners, so the row shows only
 * what its layout draws.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SongItemLoadingViewHolder extends RecyclerView.ViewHolder {

    public SongItemLoadingViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
