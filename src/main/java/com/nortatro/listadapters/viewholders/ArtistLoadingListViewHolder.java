/*
 * Bare holder for an artist-list loading row; it keeps the inflated view and adds no lookups or
 * listeners.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ArtistLoadingListViewHolder extends RecyclerView.ViewHolder {

    public ArtistLoadingListViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
