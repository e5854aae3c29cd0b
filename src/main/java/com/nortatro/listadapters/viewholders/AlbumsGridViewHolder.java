/*
 * Holds the views of one album grid cell, colours its texts from the saved theme when built, and
 * turns taps into listener calls. The constructor looks up the cover, three texts, the cell layout
 * and a play-all button, then registers itself as click listener on both the layout and the
 * button. onClick tells the two apart by view id and passes the position read at click time to
 * openAlbumDetails or playAllSongs. The getters let an adapter write title, artist, count and
 * cover on each bind.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.listadapters.interfaces.IAlbumsGridRecycleClicks;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class AlbumsGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    /**
     * Set once in the constructor and called in onClick without a null check.
     */
    private IAlbumsGridRecycleClicks listener;
    private MaterialTextView title;
    private MaterialTextView artist;
    private MaterialTextView songsCount;
    private ImageView cover;
    private RelativeLayout layout;
    private ImageView playAllButton;


    public AlbumsGridViewHolder(@NonNull View itemView, IAlbumsGridRecycleClicks listener) {
        super(itemView);

        this.listener = listener;

        songsCount = itemView.findViewById(R.id.songs_count_albums_grid_view_item);
        title = itemView.findViewById(R.id.album_title_albums_grid_view_item);
        artist = itemView.findViewById(R.id.album_artist_albums_grid_view_item);
        cover  = itemView.findViewById(R.id.albums_image_albums_grid_view_item);
        layout = itemView.findViewById(R.id.albums_grid_view_item);
        layout.setOnClickListener(this);
        playAllButton = itemView.findViewById(R.id.play_all_button_albums_grid_view_item);
        playAllButton.setOnClickListener(this);

        // Must run after the lookups above, since setTheme writes to those fields; the theme is
        // read once here, so a holder keeps the colours of the theme saved when it was created.
        setTheme();
    }

    /**
     * Starts all three texts white, then applies per-theme overrides. whitteme gives the cell a
     * white_darker background and black title and artist, while the song count stays white.
     * blacktheme changes only the background, to black_lighter. Every other listed theme, and any
     * unlisted value, keeps the white defaults.
     */
    private void setTheme(){

        title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
        artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
        songsCount.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));

        switch (Utils.getInstance().getSharedPrefVars().getTheme()){
            case "bluegraytheme":
                break;
            case "redtheme":
                break;
            case "yellowtheme":
                break;
            case "bluepinktheme":
                break;
            case "greentheme":
                break;
            case "whitteme":
                layout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_darker));
                title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
            case "blacktheme":
                layout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_lighter));
                break;
            case "limetheme":
                break;
            case "pinktheme":
                break;
            case "tealtheme":
                break;
            case "graytheme":
                break;
            case "purpletheme":
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Position is read at click time rather than stored at bind time, so it follows items that
        // have moved; it can be RecyclerView.NO_POSITION (-1) while the holder is detached or
        // updates are pending, and it is passed on unchanged.
        if(v.getId() == R.id.albums_grid_view_item){
            listener.openAlbumDetails(getBindingAdapterPosition());
        }
        else if(v.getId() == R.id.play_all_button_albums_grid_view_item){
            listener.playAllSongs(getBindingAdapterPosition());
        }
    }

    public MaterialTextView getArtist() {
        return artist;
    }

    public ImageView getCover() {
        return cover;
    }

    public MaterialTextView getSongsCount() {
        return songsCount;
    }

    public MaterialTextView getTitle() {
        return title;
    }
}
