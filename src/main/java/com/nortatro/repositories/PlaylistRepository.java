/*
 * Runs playlist reads and writes against the local database and reports results through callbacks
 * instead of return values. Each public method opens a new DatabaseHandler with
 * MusicPlayer.getContext(), performs its operation, closes the handler and then calls
 * onActionSuccess; any exception is printed and becomes onActionFailure. Calls run on the caller's
 * thread and keep no state between them. Loading also works out each playlist's song count, using
 * a query chosen by the playlist's name.
 */
package com.nortatro.repositories;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.repositories.interfaces.IAddPlaylistCallback;
import com.nortatro.repositories.interfaces.IGenericCallback;
import com.nortatro.repositories.interfaces.IGetAllPlaylists;
import com.nortatro.utils.Constants.PredefinedPlNames;

import java.util.ArrayList;

public class PlaylistRepository {

    /**
     * One query fetches the playlists, then one count query runs per playlist on the same handler,
     * so three playlists cost four queries before close.
     */
    public void loadAllPlaylists(IGetAllPlaylists playlistsCallback) {
        try {
            ArrayList<PlaylistModel> list = new ArrayList<>();
            DatabaseHandler dbHandler = new DatabaseHandler(MusicPlayer.getContext());
            list = dbHandler.getAllPlaylists();
            for (PlaylistModel p : list) {
                int songNumbers = 0;
                // The String switch matches by exact, case-sensitive name: a playlist named
                // Favorite songs is counted from the favorites query, while favorite songs in
                // lower case falls to default and is counted by id. A null name throws
                // NullPointerException, which the catch turns into failure for the whole load.
                switch (p.getName()) {
                    case PredefinedPlNames.RECENTLY_ADDED:
                        songNumbers = dbHandler.getRecentlyAddedPlaylist().size();
                        break;
                    case PredefinedPlNames.FAVORITES:
                        songNumbers = dbHandler.getFavoriteSongs().size();
                        break;
                    case PredefinedPlNames.MOST_PLAYED:
                        songNumbers = dbHandler.getMostPlayedSongs().size();
                        break;
                    case PredefinedPlNames.RECENTLY_PLAYED:
                        songNumbers = dbHandler.getRecentPlayedSongs().size();
                        break;
                    default:
                        songNumbers = dbHandler.getUsersPlaylistSongs(p.getId()).size();
                        break;
                }
                p.setNumberOfSongs(songNumbers);
            }
            dbHandler.close();
            // Success is reported after close, with the same playlist objects now carrying their
            // counts; an exception thrown inside this callback lands in the catch and also
            // triggers onActionFailure.
            playlistsCallback.onActionSuccess(list);
        } catch (Exception ex) {
            ex.printStackTrace();
            playlistsCallback.onActionFailure();
        }
    }

    public void deletePlaylist(int playlistId, IGenericCallback genericCallback) {
        try {
            DatabaseHandler dbHandler = new DatabaseHandler(MusicPlayer.getContext());
            dbHandler.deletePlaylist(playlistId);
            dbHandler.close();
            genericCallback.onActionSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
            genericCallback.onActionFailure();
        }
    }

    public void addNewPlaylist(String playlistName, String description, String genresString, IAddPlaylistCallback newPlaylistCallback) {
        // The name is checked before any database work, so a null or empty name fails without
        // opening a handler; description and genresString are passed on unchecked.
        if (playlistName != null && !playlistName.equals("")) {
            try {
                DatabaseHandler dbHandler = new DatabaseHandler(MusicPlayer.getContext());
                long newId = dbHandler.addPlaylist(playlistName, description, genresString);
                dbHandler.close();
                // The id from addPlaylist goes to the callback as returned, with no check of its
                // value.
                newPlaylistCallback.onActionSuccess(newId);
            } catch (Exception ex) {
                ex.printStackTrace();
                newPlaylistCallback.onActionFailure();
            }
        } else {
            newPlaylistCallback.onActionFailure();
        }
    }

    public void editPlaylist(String name, String description, String genresString, int playlistId,IGenericCallback genericCallback){
        // A null or empty name skips the update and reports failure, as addNewPlaylist does.
        if(name==null || name.equals("")){
            genericCallback.onActionFailure();
            return;
        }
        try {
            DatabaseHandler dbHandler = new DatabaseHandler(MusicPlayer.getContext());
            dbHandler.editPlaylist(name,description,genresString,playlistId);
            dbHandler.close();
            genericCallback.onActionSuccess();
        }
        catch (Exception ex){
            ex.printStackTrace();
            genericCallback.onActionFailure();
        }
    }

}
