/*
 * Shows the user's playlists as rows with a name and track count, plus an add-playlist tile, and
 * forwards taps to an IHomeFragmentClicks host. A null entry in the list marks where the add tile
 * appears: getItemViewType maps it to VIEW_TYPE_ADD_PL_ITEM, and that holder calls addNewPlaylist.
 * The adapter does not open or change playlists itself. Each playlist holder callback turns the
 * tapped position into a playlist id and hands it to the host.
 */
package com.nortatro.listadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.listadapters.interfaces.IHomePlaylistClicks;
import com.nortatro.listadapters.viewholders.HomePlaylistAddViewHolder;
import com.nortatro.listadapters.viewholders.HomePlaylistViewHolder;
import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.interfaces.IHomeFragmentClicks;

import java.util.ArrayList;

public class HomePlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private IHomeFragmentClicks homeFragmentClicks;
    private ArrayList<PlaylistModel> playlists;

    /**
     * These are the codes returned by getItemViewType; onCreateViewHolder inflates the add tile
     * for any value other than VIEW_TYPE_PL_ITEM.
     */
    private final int VIEW_TYPE_PL_ITEM = 0;
    private final int VIEW_TYPE_ADD_PL_ITEM = 1;

    public HomePlaylistAdapter(IHomeFragmentClicks homeFragmentClicks, ArrayList<PlaylistModel> playlists) {
        this.playlists = new ArrayList<>();
        this.playlists = playlists;
        this.homeFragmentClicks = homeFragmentClicks;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_PL_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_playlist_list_item, parent, false);

            // The callbacks look up playlists.get(position) at tap time, not when the holder is
            // created, so a recycled holder reports the playlist currently at that position.
            viewHolder = new HomePlaylistViewHolder(v, new IHomePlaylistClicks() {
                @Override
                public void openPlaylist(int position) {
                    homeFragmentClicks.startPlaylist(playlists.get(position).getId());
                }

                @Override
                public void playAllSongs(int position) {
                    homeFragmentClicks.playAllSongs(playlists.get(position).getId());
                }
            });
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_playlist_add_playlist_item, parent, false);
            // The add tile passes no position or id, only the request for a new playlist.
            viewHolder = new HomePlaylistAddViewHolder(v, () -> homeFragmentClicks.addNewPlaylist());
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This is null for the add tile; only the playlist branch reads it.
        PlaylistModel model = playlists.get(position);
        if (holder instanceof HomePlaylistViewHolder) {
            populatePlaylistView((HomePlaylistViewHolder) holder, model);
        } else if (holder instanceof HomePlaylistAddViewHolder) {
            populateAddPlaylist((HomePlaylistAddViewHolder) holder, model);
        }
    }

    @Override
    public int getItemCount() {
        return playlists == null ? 0 : playlists.size();
    }

    @Override
    public int getItemViewType(int position) {
        return playlists.get(position) == null ? VIEW_TYPE_ADD_PL_ITEM : VIEW_TYPE_PL_ITEM;
    }

    private void populatePlaylistView(HomePlaylistViewHolder holder, PlaylistModel model) {

        holder.getPlaylistName().setText(model.getName());
        // The count is shown as a bare number, with no label.
        holder.getTracksNumber().setText(String.valueOf(model.getNumberOfSongs()));
    }

    /**
     * The add tile's layout is fixed, so there is nothing to bind.
     */
    private void populateAddPlaylist(HomePlaylistAddViewHolder holder, PlaylistModel model) {

    }
}
