/*
 * Holds one playlist row, with a name, a track count and a play button, and routes taps to the
 * supplied callback. The constructor registers itself on both the row's main holder and the play
 * button. onClick tells them apart by id: a row tap opens the playlist and a button tap plays all
 * its songs, each passing the position read at click time. The name and count views are exposed
 * for binding; the button and holder are not.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.listadapters.interfaces.IHomePlaylistClicks;
import com.nortatro.musicplayer.R;

public class HomePlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private MaterialTextView tracksNumber;
    private MaterialTextView playlistName;
    private ImageView playButton;
    private RelativeLayout mainHolder;
    private IHomePlaylistClicks iHomePlaylistClicks;

    public HomePlaylistViewHolder(@NonNull View itemView, IHomePlaylistClicks iHomePlaylistClicks) {
        super(itemView);

        this.iHomePlaylistClicks = iHomePlaylistClicks;

        mainHolder = itemView.findViewById(R.id.playlist_item_home_pl_list_item);
        mainHolder.setOnClickListener(this);
        tracksNumber = itemView.findViewById(R.id.tracks_num_home_pl_list_item);
        playlistName = itemView.findViewById(R.id.playlist_title_home_pl_list_item);
        playButton = itemView.findViewById(R.id.play_playlist_button_home_pl_item);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // If getBindingAdapterPosition returns NO_POSITION (-1), that value is forwarded to the
        // callback as is.
        if(v.getId() == R.id.playlist_item_home_pl_list_item)
            iHomePlaylistClicks.openPlaylist(getBindingAdapterPosition());
        else if(v.getId() == R.id.play_playlist_button_home_pl_item)
            iHomePlaylistClicks.playAllSongs(getBindingAdapterPosition());
    }

    public MaterialTextView getPlaylistName() {
        return playlistName;
    }

    public MaterialTextView getTracksNumber() {
        return tracksNumber;
    }
}
