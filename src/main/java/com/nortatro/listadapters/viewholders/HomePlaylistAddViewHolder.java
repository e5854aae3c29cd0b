/*
 * Holds the add item of a playlist list. The constructor finds the item's main holder and makes
 * itself its click listener, and a tap calls addPlaylist on the supplied callback. Unlike the
 * other row holders, it sends no position, because addPlaylist takes none.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.listadapters.interfaces.IHomePlaylistAddClicks;
import com.nortatro.musicplayer.R;

public class HomePlaylistAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RelativeLayout mainHolder;
    private IHomePlaylistAddClicks iHomePlaylistAddClicks;

    public HomePlaylistAddViewHolder(@NonNull View itemView, IHomePlaylistAddClicks iHomePlaylistAddClicks) {
        super(itemView);
        this.iHomePlaylistAddClicks = iHomePlaylistAddClicks;
        mainHolder = itemView.findViewById(R.id.playlist_item_home_add_pl_list_item);
        mainHolder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.playlist_item_home_add_pl_list_item){
            iHomePlaylistAddClicks.addPlaylist();
        }
    }
}
