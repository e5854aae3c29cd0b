/*
 * Shows each Genre's title in a list_item_genre_view row; the adapter holds the caller's list and
 * has no click or selection handling.
 */
package com.nortatro.listadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.listadapters.viewholders.GenresViewHolder;
import com.nortatro.model.Genre;
import com.nortatro.musicplayer.R;

import java.util.ArrayList;

public class GenresListAdapter extends RecyclerView.Adapter<GenresViewHolder> {

    private ArrayList<Genre> genres;

    public GenresListAdapter(ArrayList<Genre> genres) {
        this.genres = new ArrayList<>();
        this.genres = genres;
    }

    @Override
    public GenresViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_genre_view, viewGroup, false);
        return new GenresViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GenresViewHolder holder, int i) {

        Genre genre = genres.get(i);

        holder.getGenreTitle().setText(genre.getTitle());


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing on size().
        return genres == null ? 0 : genres.size();
    }


}
