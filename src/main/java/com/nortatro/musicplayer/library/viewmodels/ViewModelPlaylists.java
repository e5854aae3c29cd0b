/*
 * Drives playlist listing, creation, editing and deletion through PlaylistRepository and reports
 * the results to observers as LiveData. Each mutating method passes a callback whose success
 * branch sets a status enum and then calls loadAllPlaylists, so observers see the status before
 * the refreshed list. Nothing loads on construction; the UI must call loadAllPlaylists itself. The
 * callbacks use setValue, so the repository must invoke them on the main thread.
 */
package com.nortatro.musicplayer.library.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nortatro.model.PlaylistModel;
import com.nortatro.repositories.PlaylistRepository;
import com.nortatro.repositories.interfaces.IAddPlaylistCallback;
import com.nortatro.repositories.interfaces.IGenericCallback;
import com.nortatro.repositories.interfaces.IGetAllPlaylists;
import com.nortatro.utils.ConstantsInter.PlaylistAdded;
import com.nortatro.utils.ConstantsInter.PlaylistDeleted;
import com.nortatro.utils.ConstantsInter.PlaylistEdited;

import java.util.ArrayList;

public class ViewModelPlaylists extends ViewModel {

    private MutableLiveData<ArrayList<PlaylistModel>> allPlaylists = new MutableLiveData<>();
    private MutableLiveData<PlaylistAdded> playlistAddedStatus = new MutableLiveData<>();
    private MutableLiveData<PlaylistDeleted> playlistDeletedStatus = new MutableLiveData<>();
    private MutableLiveData<PlaylistEdited> playlistEditedStatus = new MutableLiveData<>();
    private MutableLiveData<Long> startPlaylistSongAdding = new MutableLiveData<>();
    private PlaylistRepository playlistRepository = new PlaylistRepository();

    public void loadAllPlaylists(){
        playlistRepository.loadAllPlaylists(new IGetAllPlaylists() {
            @Override
            public void onActionSuccess(ArrayList<PlaylistModel> playlists) {
                allPlaylists.setValue(playlists);
            }

            // On failure the previous list is kept and no signal is sent.
            @Override
            public void onActionFailure() {}
        });
    }

    /**
     * The value is passed to the repository unchanged. A failure sets the error status and leaves
     * the list untouched.
     */
    public void deletePlaylist(int position){
        playlistRepository.deletePlaylist(position, new IGenericCallback() {
            @Override
            public void onActionSuccess() {
                playlistDeletedStatus.setValue(PlaylistDeleted.success);
                loadAllPlaylists();
            }

            @Override
            public void onActionFailure() {
                playlistDeletedStatus.setValue(PlaylistDeleted.error);
            }
        });
    }

    public void addNewPlaylist(String name, String description, String genresString){
        playlistRepository.addNewPlaylist(name, description, genresString, new IAddPlaylistCallback() {
            @Override
            public void onActionSuccess(long playlistID) {
                playlistAddedStatus.setValue(PlaylistAdded.success);
                loadAllPlaylists();

                // Active observers receive the new ID and then -1 at once, so they must ignore -1.
                // An observer that attaches later, such as after a configuration change, gets only
                // -1 and does not start song adding again.
                startPlaylistSongAdding.setValue(playlistID);
                startPlaylistSongAdding.setValue((long)-1);
            }

            @Override
            public void onActionFailure() {
                playlistAddedStatus.setValue(PlaylistAdded.error);
            }
        });
    }

    /**
     * Same flow as deletePlaylist: success sets the status and reloads the list, while failure
     * sets only the error status.
     */
    public void editPlaylist (String playlistName, String description,
                              String genresString, int playlistID){
        playlistRepository.editPlaylist(playlistName, description, genresString, playlistID, new IGenericCallback() {
            @Override
            public void onActionSuccess() {
                playlistEditedStatus.setValue(PlaylistEdited.success);
                loadAllPlaylists();
            }

            @Override
            public void onActionFailure() {
                playlistEditedStatus.setValue(PlaylistEdited.error);
            }
        });
    }

    /**
     * These getters expose read-only LiveData, so only this view model writes the values.
     */
    public LiveData<ArrayList<PlaylistModel>> getAllPlaylists() {
        return allPlaylists;
    }

    public LiveData<PlaylistAdded> getPlaylistAddedStatus() {
        return playlistAddedStatus;
    }

    public LiveData<PlaylistDeleted> getPlaylistDeletedStatus() {
        return playlistDeletedStatus;
    }

    public LiveData<PlaylistEdited> getPlaylistEditedStatus() {
        return playlistEditedStatus;
    }

    public LiveData<Long> getStartPlaylistSongAdding() {
        return startPlaylistSongAdding;
    }
}
