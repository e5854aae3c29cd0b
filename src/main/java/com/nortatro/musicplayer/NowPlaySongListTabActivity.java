package com.nortatro.musicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.NowPlayingSongsListAdapter;
import com.nortatro.model.SongModel;

import java.util.ArrayList;

/**
 * Lists the selected songs. Tapping one starts MusicService with that song and records its
 * position for the other now-playing tabs.
 */
public class NowPlaySongListTabActivity extends Fragment {

    //list to save Song Model items obtained from SongsProvider
    private ArrayList<SongModel> listOfSongs = new ArrayList<SongModel>();
    //variable to store the adapter for ListView
    private NowPlayingSongsListAdapter nowPlayingSongsListAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedstu){

        //store and return the view to display
        View v = inflater.inflate(R.layout.now_play_song_list_tab_activity,container,false);
        //get layout ListView
        ListView listView = (ListView) v.findViewById(R.id.list_of_songs_now_playing);
        nowPlayingSongsListAdapter = new NowPlayingSongsListAdapter(getLifecycleActivity(),listOfSongs);
        listView.setAdapter(nowPlayingSongsListAdapter);

        //set the listener for ListView items, when each item on ListView is clicked the method below runs
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //play the selected item using MusicService
                playSongFromList(position,"PLAY_FROM_START");
                // The path of the tapped song is kept under "previouslyclickedsonglistitem".
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                //save the path of the clicked song
                editor.putString("previouslyclickedsonglistitem", listOfSongs.get(position).getSongPath());
                editor.putBoolean("issongplayinggeneral", true);
                editor.apply();
            }
        });
        return v;
    }

    @Override
    public void onCreate(Bundle savedstu) {

        super.onCreate(savedstu);

        // The adapter in onCreateView is built on this field, so it relies on onCreate having run
        // first.
        listOfSongs = SongsProvider.getInstance().getSelectedSongs();
    }

    private void playSongFromList(int pos, String action){

        SongModel songModel = SongsProvider.getInstance().getSelectedSongs().get(pos);

        //create intent to start the MusicService
        Intent serviceIntent = new Intent(getLifecycleActivity(),MusicService.class);
        // Only "PLAY" and "PLAY_FROM_START" set an action. Any other string starts the service
        // with no action.
        if(action.equals("PLAY"))
            serviceIntent.setAction("PLAY");

        if(action.equals("PLAY_FROM_START"))
            serviceIntent.setAction("PLAY_FROM_START");

        serviceIntent.putExtra("SONG",songModel);
        //start the services
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a service started from the background must use
            // startForegroundService, and the service must then call startForeground promptly.
            getLifecycleActivity().startForegroundService(serviceIntent);
        } else {
            getLifecycleActivity().startService(serviceIntent);
        }

        //instantiate SharedPreferences
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
        //store the position of the song in the MusicService bound service
        editor.putInt("musicservicesongposition", pos);
        // The same position is stored twice: here under "musicservicesongposition", and under
        // "songpositionnowplaying" below, which the album art tab reads on creation.
        editor.apply();

        writeToSharedPreferences(pos);
    }

    //method to write to SharedPreference
    private void writeToSharedPreferences(int position) {

        //instantiate shared preferences
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity()).edit();
        //store the position of the song in the listofSong array list
        editor.putInt("songpositionnowplaying", position);
        editor.putBoolean("issongplayinggeneral", true);
        editor.putBoolean("issongloaded",true);
        editor.apply();
    }

    /**
     * Each call opens and closes its own database handler. The position indexes listOfSongs.
     */
    private void incrementSongPlayCount(int position) {

        //update database to increase song play count by 1
        DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
        databaseHandler.incrementSongsPlayCounter(listOfSongs.get(position));
        databaseHandler.close();
    }

    private void addNowPlayDateToSong(int position) {

        DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
        databaseHandler.addNowPlayDate(listOfSongs.get(position));
        databaseHandler.close();
    }

}
