/*
 * Plain holder for a genre row that looks up its title text and exposes it, with no click handling
 * or theming.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.musicplayer.R;

public class GenresViewHolder extends RecyclerView.ViewHolder {

    private MaterialTextView genreTitle;

    public GenresViewHolder(@NonNull View itemView) {
        super(itemView);

        genreTitle = itemView.findViewById(R.id.genre_title_genre_view_item);
    }

    public MaterialTextView getGenreTitle() {
        return genreTitle;
    }
}
