/*
 * Holds one genre row in a selection list. The constructor finds the title and the row's main
 * holder, then makes itself the holder's click listener. A tap on the holder reports the row's
 * binding adapter position to selectGenre, and the title is exposed for the adapter to fill.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.listadapters.interfaces.ISelectGenreClicks;
import com.nortatro.musicplayer.R;

public class GenresAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RelativeLayout mainHolder;
    private ISelectGenreClicks iSelectGenreClicks;
    private MaterialTextView genreTitle;

    public GenresAddViewHolder(@NonNull View itemView, ISelectGenreClicks iSelectGenreClicks) {
        super(itemView);
        this.iSelectGenreClicks = iSelectGenreClicks;
        genreTitle = itemView.findViewById(R.id.genre_title_genre_select_item);
        mainHolder = itemView.findViewById(R.id.main_holder_genre_select_item);
        mainHolder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.main_holder_genre_select_item){
            // The position may be NO_POSITION (-1) while the adapter is updating; the callback
            // receives it unchanged.
            iSelectGenreClicks.selectGenre(getBindingAdapterPosition());
        }
    }

    public MaterialTextView getGenreTitle() {
        return genreTitle;
    }
}
