/*
 * Shows playlists in a RecyclerView, each row with name, description, track count and an optional
 * row of genre chips. Each view holder gets an IPlaylistClicks callback that reports the tapped
 * row index; the adapter looks up the playlist by that index and forwards the action, with its
 * name and id, to the IPlaylistOperations given at construction. A row tap opens the playlist
 * details, and the more button opens a popup menu whose choices map one to one onto
 * IPlaylistOperations calls. The adapter does no playlist work itself, and each private helper is
 * a single delegation.
 */
package com.nortatro.listadapters;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.listadapters.interfaces.IPlaylistClicks;
import com.nortatro.listadapters.viewholders.PlaylistViewHolder;
import com.nortatro.model.Genre;
import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.interfaces.IPlaylistOperations;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class PlaylistRecycleAdapter extends RecyclerView.Adapter<PlaylistViewHolder> {

    private ArrayList<PlaylistModel> original = new ArrayList<>();
    /**
     * Backing list shared with the caller; a null list yields zero items.
     */
    private ArrayList<PlaylistModel> playlistModels;
    private IPlaylistOperations iPlaylistOperations;

    /**
     * Replaced on every bind that has genres, so it only refers to the adapter of the most
     * recently bound row.
     */
    private GenresListAdapter genresListAdapter;

    public PlaylistRecycleAdapter(ArrayList<PlaylistModel> playlistModels, IPlaylistOperations iPlaylistOperations) {
        this.playlistModels = playlistModels;
        this.iPlaylistOperations = iPlaylistOperations;
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist_view, parent, false);

        // Created once per view holder rather than per bind; the index i it receives is looked up
        // in playlistModels when the click happens.
        return new PlaylistViewHolder(inflate, new IPlaylistClicks() {
            @Override
            public void moreButton(View v, int i) {
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.playlist_options_menu, popupMenu.getMenu());

                final PlaylistModel playlistModel = playlistModels.get(i);

                // Built-in playlists are recognised by exact display name, and menu items are
                // hidden by their zero-based position in playlist_options_menu, so reordering that
                // menu or renaming these playlists changes what is hidden. Favorite songs hides
                // items 2, 4, 5 and 6.
                if (playlistModel.getName().equals("Favorite songs")) {
                    popupMenu.getMenu().getItem(2).setVisible(false);
                    popupMenu.getMenu().getItem(4).setVisible(false);
                    popupMenu.getMenu().getItem(5).setVisible(false);
                    popupMenu.getMenu().getItem(6).setVisible(false);
                }

                // The three automatic playlists hide items 2, 5 and 6 but keep item 4, unlike
                // Favorite songs.
                if (playlistModel.getName().equals("Most played songs") || playlistModel.getName().equals("Recently played") || playlistModel.getName().equals("Recently added")) {
                    popupMenu.getMenu().getItem(2).setVisible(false);
                    popupMenu.getMenu().getItem(5).setVisible(false);
                    popupMenu.getMenu().getItem(6).setVisible(false);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Dispatch is by menu item id, not position, so this part does not depend
                        // on menu order; an id matching no branch does nothing.
                        int id = item.getItemId();

                        if (id == R.id.play_all_songs_pl_menu) {
                            //play all songs
                            playAllSongs(playlistModel.getName(), playlistModel.getId());
                        } else if (id == R.id.shuffle_songs_pl_menu) {
                            //shuffle songs
                            shuffleSongs(playlistModel.getName(), playlistModel.getId());
                        } else if (id == R.id.edit_songs_pl_menu) {
                            //edit songs
                            editSongs(playlistModel.getId());
                        } else if (id == R.id.add_songs_to_playlist_pl_menu) {
                            //add songs to playlist
                            addSonsToPlaylist(playlistModel.getName(), playlistModel.getId());
                        } else if (id == R.id.add_songs_to_favorites_pl_menu) {
                            //add songs to favorites
                            addSongsToFavorites(playlistModel.getName(), playlistModel.getId());
                        } else if (id == R.id.edit_pl_menu) {
                            //edit playlist
                            editPl(playlistModel.getId());
                        } else if (id == R.id.delete_pl_menu) {
                            //deletePlaylist
                            deletePl(playlistModel.getId());
                        }

                        // Returning true marks every click as handled, including ids that matched
                        // no branch.
                        return true;
                    }
                });

                popupMenu.show();

            }

            @Override
            public void itemClick(int i) {
                PlaylistModel playlistModel = playlistModels.get(i);
                openPlaylistDetails(playlistModel.getId());
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull final PlaylistViewHolder holder, int position) {
        PlaylistModel playlistModel = playlistModels.get(position);
        holder.getName().setText(playlistModel.getName());
        holder.getDescription().setText(playlistModel.getDescription());
        // The count is shown as plain text; the label below picks the singular form only for
        // exactly one song, so zero uses the plural.
        holder.getNumberOfTracks().setText(String.valueOf(playlistModel.getNumberOfSongs()));

        if (playlistModel.getNumberOfSongs() == 1) {
            holder.getTrackLabel().setText(MusicPlayer.getContext().getString(R.string.track_playlists));
        } else {
            holder.getTrackLabel().setText(MusicPlayer.getContext().getString(R.string.tracks_playlists));
        }

        // Rows without genres hide the list; the else branch matters because a recycled holder may
        // have had it visible.
        if (playlistModel.getGenres() != null && playlistModel.getGenres().size() != 0) {
            ArrayList<Genre> mainGenres = Utils.getInstance().getGenres();
            ArrayList<Genre> toSend = new ArrayList<>();

            // Keeps the order of the app-wide genre list, not the playlist's own order: with
            // global genres A(1), B(2), C(3) and playlist ids [3, 1], toSend is [A, C]. Ids with
            // no matching global genre are dropped.
            for (Genre genre : mainGenres) {
                if (playlistModel.getGenres().contains(genre.getId())) {
                    toSend.add(genre);
                }
            }

            genresListAdapter = new GenresListAdapter(toSend);
            holder.getGenresList().setAdapter(genresListAdapter);
            holder.getGenresList().setVisibility(View.VISIBLE);
        } else {
            holder.getGenresList().setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return playlistModels == null ? 0 : playlistModels.size();
    }

    private void shuffleSongs(String playlistName, int playlistID) {
        iPlaylistOperations.shuffleSongs(playlistName, playlistID);
    }

    private void addSonsToPlaylist(String playlistName, int playlistID) {
        iPlaylistOperations.addSongsToPlaylist(playlistName, playlistID);
    }

    private void addSongsToFavorites(String playlistName, int playlistID) {
        iPlaylistOperations.addSongsToFavorites(playlistName, playlistID);
    }

    private void editSongs(int playlistID) {
        iPlaylistOperations.editSongs(playlistID);
    }

    private void editPl(int playlistID) {
        iPlaylistOperations.editPlaylist(playlistID);
    }

    private void deletePl(int playlistID) {
        iPlaylistOperations.deletePlaylist(playlistID);
    }

    private void playAllSongs(String playlistName, int playlistID) {
        iPlaylistOperations.playAllSongs(playlistName, playlistID);
    }

    private void openPlaylistDetails(int playlistID) {
        iPlaylistOperations.openPlaylistDetails(playlistID);
    }
}
