/*
 * Lists one artist's songs and starts playback when a song is tapped. onCreate takes the artist
 * title, artist id and sort mode from saved state or default shared preferences. It then persists
 * the sort mode and registers a receiver for re-sort and refresh broadcasts. onCreateView loads
 * tracks in one of two ways: synchronously from the local database, or in Audius mode through
 * LoadAudiusArtistSongs, whose result comes back through setLoadedTracks. A tap publishes the
 * whole list as the selected songs, records position and path in preferences, and sends
 * PLAY_FROM_START to MusicService before showing the now-playing screen.
 */
package com.nortatro.musicplayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.SongsListAdapter;
import com.nortatro.loaders.LoadAudiusArtistSongs;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class ArtistSongsTabActivity extends Fragment {
    //Object_Declaration
    private SongsListAdapter songsListAdapter;
    private ListView songsListv;

    //Variable_Declaration
    private String artistTitle = null;
    /**
     * Set by the one-argument constructor. When it is left null, onCreate falls back to the stored
     * "artistdetailsartistid".
     */
    private String artistId = null;
    private String sortMode = null;
    /**
     * Starts empty, so the adapter in onCreateView has a list to wrap even while an Audius load is
     * still running.
     */
    private ArrayList<SongModel> songs = new ArrayList<>();


    //Empty_Constructor_Needed
    public ArtistSongsTabActivity () {
    }

    //Parameterized_Constructor
    public ArtistSongsTabActivity (String artistId) {
        this.artistId = artistId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //1) Declare_Object
        final View root_view = inflator.inflate(R.layout.artists_songs_tab_activity, container, false);

        //2) Get_List_View
        songsListv = root_view.findViewById(R.id.songs_list_artists_songs_tab_activity);
        // In Audius mode this returns before any songs arrive. The adapter below therefore first
        // wraps the current, possibly empty, list until setLoadedTracks replaces it.
        getTracks();

        //3) Get_And_Set_Adapter
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), songs);
        songsListv.setAdapter(songsListAdapter);

        //4) On_Item_Click
        songsListv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (Utils.getInstance().isAudius()) {
                    // In Audius mode the selection is handed to AudiusController, and the local
                    // selected-songs table is left untouched.
                    AudiusController.getInstance().setSelectedSongs(songs);
                } else {

                    //1) Delete_Selected_Songs
                    DatabaseHandler dbHandler = new DatabaseHandler(getLifecycleActivity());
                    // Clearing first makes the table hold exactly the current list, so a tap never
                    // mixes in songs from an earlier selection.
                    dbHandler.deleteAllSelectedSongs();

                    //2) Add_Selected_Songs
                    dbHandler.addSelectedSongs(songs);

                    //3) Add_Now_Play_Date
                    dbHandler.addNowPlayDate(songs.get(position));

                    //4) Close_Database
                    dbHandler.close();
                }

                //5) Get_Instance
                SongsProvider songsProvider = SongsProvider.getInstance();

                //6) Set_Selected_Song
                songsProvider.setSelectedSongs(songs);

                //7) Preference_Editor
                SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor editor = setting.edit();
                // This index lines up with the selection because the same songs list was just
                // given to SongsProvider.
                editor.putInt("musicservicesongposition", position);
                editor.putBoolean("issongloaded", true);
                editor.putString("previouslyclickedsonglistitem", songs.get(position).getSongPath());
                editor.apply();

                Intent serviceIntent = new Intent(getLifecycleActivity(), MusicService.class);
                serviceIntent.setAction("PLAY_FROM_START");
                // The tapped song travels inside the intent as a Serializable. If SongModel did
                // not implement Serializable, this cast would fail at runtime.
                serviceIntent.putExtra("SONG", (Serializable) songs.get(position));

                // From Android 8 on, a service started while the app may be in the background has
                // to be started as a foreground service.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    getLifecycleActivity().startForegroundService(serviceIntent);
                } else {
                    getLifecycleActivity().startService(serviceIntent);
                }

                // The cast requires the hosting activity to be a MyActivity.
                Utils.getInstance().displayNowPlayingFragment((MyActivity) getLifecycleActivity());
            }
        });

        return root_view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //0) If_Option_Chosen Keep_Screen_On
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        if(setting.getBoolean("awakegeneral", false)) {
            getLifecycleActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //0) Restore_Variable_State
        if (savedInstanceState != null) {
            // Saved state overrides both the constructor's artist id and the stored preferences.
            artistTitle = savedInstanceState.getString("artist_title");
            sortMode = savedInstanceState.getString("sort_mode");
            artistId = savedInstanceState.getString("artist_id");

        } else {

            if (artistTitle == null) {
                // On a fresh instance this is always null here, since neither constructor sets the
                // title. An absent key yields an empty string.
                artistTitle = setting.getString("artiststitleartistdetails", "");
            }

            if (artistId == null) {
                // Only used when the constructor gave no id.
                artistId = setting.getString("artistdetailsartistid", "");
            }

            sortMode = setting.getString("artistsongssortmode", "");
        }

        //1) Write_To_Shared_Preferences
        writeToSharedPreferences();

        //2) Register_Broadcast_Manager
        LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(mMessageReceiver, new IntentFilter("artistdetailstosongstab"));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so after this the receiver no longer touches
        // songsListv or songs.
        LocalBroadcastManager.getInstance(getLifecycleActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sort_mode", sortMode);
        outState.putString("artist_title", artistTitle);
        outState.putString("artist_id", artistId);
    }


    //Broadcast_Reciever
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @SuppressLint("RestrictedApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            // sortMode is only replaced when the broadcast carries one. A broadcast carrying only
            // "refresh" keeps the current sort order.
            String newSortMode = intent.getExtras().getString("sortMode");

            if(newSortMode != null) {
                sortMode = newSortMode;
                SongsProvider songsProvider = SongsProvider.getInstance();
                // The re-sorted list is not read from the database but taken from SongsProvider's
                // selection. This tab therefore shows whatever list that provider holds when the
                // broadcast arrives.
                songs = songsProvider.getSelectedSongs();
                songsListAdapter = new SongsListAdapter(getLifecycleActivity(), songs);
                songsListv.setAdapter(songsListAdapter);

                //Write_To_Shared_Preferences
                writeToSharedPreferences();

            } else if (intent.getExtras().getString("refresh") != null) {
                // Redraws rows from the list the adapter already holds. Nothing is reloaded and
                // the sort mode is not persisted.
                songsListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Writes only the sort mode, under "artistsongssortmode", which is the key onCreate reads back
     * on a fresh instance.
     */
    private void writeToSharedPreferences() {

        //1) Sort_mode
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("artistsongssortmode", sortMode);


        //4) Apply_Change
        editor.apply();
    }

    //Get_Tracks
    private void getTracks() {

        if (Utils.getInstance().isAudius()) {
            // Runs asynchronously, and its result reaches this fragment through setLoadedTracks.
            new LoadAudiusArtistSongs(this).execute();
        } else {
            DatabaseHandler dbHandler = new DatabaseHandler(getLifecycleActivity());
            // A synchronous query, so songs is filled before onCreateView builds the adapter.
            songs = dbHandler.getAllSongsByArtist(artistTitle, sortMode);
            dbHandler.close();
        }

    }

    //Called_From_Loader
    public void setLoadedTracks() {
        // Takes the loaded tracks from AudiusController and swaps in a new adapter. songsListv is
        // already set because getTracks is only called after the list view is found.
        songs = AudiusController.getInstance().getSelectedArtistsTracks();
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), songs);
        songsListv.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();
    }

    //Getters
    public String getArtistID() {
        // Returns whichever id onCreate settled on: the constructor's value, saved state, or
        // preferences.
        return artistId;
    }

}
