/*
 * Shows genres as a tappable list in which each tap toggles that Genre's own selected flag and
 * restyles its row. The selection lives on the Genre objects in the caller's list, so several
 * genres can be selected at once, and the caller can read the choices back from that same list.
 * selectedItemPosition only remembers the last tapped row so that row can be redrawn on the next
 * tap.
 */
package com.nortatro.listadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.listadapters.viewholders.GenresAddViewHolder;
import com.nortatro.model.Genre;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;

import java.util.ArrayList;

public class GenresAddListAdapter extends RecyclerView.Adapter<GenresAddViewHolder> {

    private ArrayList<Genre> genres;
    /**
     * This stays at -1 until the first tap.
     */
    private int selectedItemPosition = -1;

    public GenresAddListAdapter(ArrayList<Genre> genres) {
        this.genres = new ArrayList<>();
        this.genres = genres;
    }

    @Override
    public GenresAddViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_genre_select, viewGroup, false);
        // The callback receives the tapped position, flips that genre's flag, then notifies both
        // the previously tapped row and this one so each one rebinds.
        return new GenresAddViewHolder(v, position -> {
            if (genres.get(position).isSelected()) {
                genres.get(position).setSelected(false);
            } else {
                genres.get(position).setSelected(true);
            }
            if (position != -1) {
                notifyItemChanged(selectedItemPosition);
                selectedItemPosition = position;
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onBindViewHolder(GenresAddViewHolder holder, int i) {

        Genre genre = genres.get(i);

        holder.getGenreTitle().setText(genre.getTitle());

        // Both branches set the text colour and the background, so a recycled view never keeps the
        // other state's look.
        if (genre.isSelected()) {

            holder.getGenreTitle().setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.green_material_500));
            holder.getGenreTitle().setBackground(AppCompatResources.getDrawable(MusicPlayer.getContext(), R.drawable.menu_text_bck));

        } else {
            holder.getGenreTitle().setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
            holder.getGenreTitle().setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return genres == null ? 0 : genres.size();
    }
}
