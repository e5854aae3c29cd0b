/*
 * Supplies the home screen with recent and most played songs, the user's playlists and library
 * counts, all read through DatabaseHandler. The constructor runs the four loads in order. Each
 * load queries the database synchronously on the constructing thread, closes it, and then posts
 * its LiveData updates through a Handler 10 ms later. Handler() binds to the current thread's
 * Looper, so the view model must be created on a Looper thread such as the main one. The boolean
 * flags are set immediately, before the posted values arrive.
 */
package com.nortatro.musicplayer.library.viewmodels;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;

import java.util.ArrayList;

public class ViewModelHome extends ViewModel {
    /**
     * Tell observers whether each song section has any songs; these are set before the songs
     * themselves are posted.
     */
    private MutableLiveData<Boolean> areThereMostPlayedSongs = new MutableLiveData<>();
    private MutableLiveData<Boolean> areThereRecentSongs = new MutableLiveData<>();

    /**
     * Each holds one song at a time, and the loaders push songs through it one by one.
     */
    private MutableLiveData<SongModel> recentSongs = new MutableLiveData<>();
    private MutableLiveData<SongModel> mostPlayedSongs = new MutableLiveData<>();
    private MutableLiveData<ArrayList<PlaylistModel>> myPlaylists = new MutableLiveData<>();

    private MutableLiveData<String> numOfSongs = new MutableLiveData<>();
    private MutableLiveData<String> numOfAlbums = new MutableLiveData<>();
    private MutableLiveData<String> numOfArtists = new MutableLiveData<>();
    private MutableLiveData<String> numOfPlaylists = new MutableLiveData<>();

    public ViewModelHome(){
        startLoadingRecentSongs();
        startLoadingMostPlayedSongs();
        startLoadingMyPlaylists();
        loadDbStats();
    }

    // recent songs

    private void startLoadingRecentSongs(){
        DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());
        ArrayList<SongModel> recentList = db.getRecentPlayedSongs();
        db.close();
        if(recentList.size() == 0){
            areThereRecentSongs.setValue(false);
        }else{
            areThereRecentSongs.setValue(true);
            Handler handler = new Handler();
            // setValue delivers synchronously, so an observer that is active at this moment
            // receives every song in list order. One that attaches later receives only the last
            // song.
            handler.postDelayed(() -> {
                for(SongModel song : recentList){
                    recentSongs.setValue(song);
                }
            }, 10);
        }
    }

    // most played songs

    private void startLoadingMostPlayedSongs(){
        // Same pattern as the recent songs load, applied to the most played list.
        DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());
        ArrayList<SongModel> mostPlayedList = db.getMostPlayedSongs();
        db.close();
        if(mostPlayedList.size() == 0){
            areThereMostPlayedSongs.setValue(false);
        }else{
            areThereMostPlayedSongs.setValue(true);
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                for(SongModel song:mostPlayedList){
                    mostPlayedSongs.setValue(song);
                }
            }, 10);
        }
    }

    // my playlists

    public void startLoadingMyPlaylists(){
        DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());
        ArrayList<PlaylistModel> playlists = db.getCustomPlaylists();

        // One extra query per playlist fills in its song count; for example, three playlists mean
        // four queries in all.
        for (PlaylistModel playlistModel : playlists){
            ArrayList<SongModel> playlistSongs = db.getUsersPlaylistSongs(playlistModel.getId());
            playlistModel.setNumberOfSongs(playlistSongs.size());
        }

        db.close();
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // a null entry is appended after the playlists
            ArrayList<PlaylistModel> customPlaylists = new ArrayList<>();
            for (PlaylistModel pl:playlists){
                customPlaylists.add(pl);
            }
            // Observers must handle the null: two playlists yield a list of size three whose last
            // element is null.
            customPlaylists.add(null);
            myPlaylists.setValue(customPlaylists);
        }, 10);
    }

    /**
     * Reads four counts and publishes them as decimal strings; for example, 42 songs becomes "42".
     */
    public void loadDbStats(){
        DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());
        int songs = db.getNumberOfSongs();
        int albums = db.getNumberOfAlbums();
        int artist = db.getNumberOfArtists();
        int playlists = db.getNumberOfPlaylists();
        db.close();
        Handler handler = new Handler();
        handler.postDelayed(() -> {
          numOfSongs.setValue(String.valueOf(songs));
          numOfAlbums.setValue(String.valueOf(albums));
          numOfArtists.setValue(String.valueOf(artist));
          numOfPlaylists.setValue(String.valueOf(playlists));
        }, 10);
    }

    //getters

    public MutableLiveData<Boolean> getAreThereMostPlayedSongs() {
        return areThereMostPlayedSongs;
    }

    public MutableLiveData<Boolean> getAreThereRecentSongs() {
        return areThereRecentSongs;
    }

    /**
     * Despite the "tracks" name, these return the single-song LiveData fed by the loaders above.
     */
    public LiveData<SongModel> getMostPlayedTracks() {
        return mostPlayedSongs;
    }

    public LiveData<ArrayList<PlaylistModel>> getMyPlaylists() {
        return myPlaylists;
    }

    public MutableLiveData<String> getNumOfAlbums() {
        return numOfAlbums;
    }

    public MutableLiveData<String> getNumOfArtists() {
        return numOfArtists;
    }

    public MutableLiveData<String> getNumOfPlaylists() {
        return numOfPlaylists;
    }

    public MutableLiveData<String> getNumOfSongs() {
        return numOfSongs;
    }

    public LiveData<SongModel> getRecentTracks() {
        return recentSongs;
    }
}
