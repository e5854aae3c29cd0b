/*
 * Lists one artist's songs, taking title and id from saved state, or from the preferences
 * ArtistDetailsActivity writes, with the id optionally set by constructor. onCreate loads local
 * tracks before the view exists, and onViewCreated then binds them. A local broadcast on
 * "artistdetailstosongstab" carrying a sortMode extra rebuilds the list and persists the mode. The
 * receiver is registered in onCreate and unregistered in onDestroy. The mode is stored under
 * "artistsongssortmode", which ArtistDetailsFragment also reads.
 */
package com.nortatro.musicplayer.artist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.controllers.AudiusController;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

/*
    Fragment that represents the artist songs list
 */

public class ArtistSongsTabActivity extends Fragment
{
    private String artistTitle, sortMode,artistId;
    private SongListRecycleAdapter songsListAdapter;
    private RecyclerView songsList;
    private ArrayList<SongModel> songs = new ArrayList<>();

    /**
     * Only "artistsongssortbytitle" reloads songs from the database. Any other non-null mode keeps
     * the current list, but still rebuilds the adapter and persists that mode.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            sortMode = intent.getExtras().getString("sortMode");
            if (sortMode != null)
            {
                DatabaseHandler db = new DatabaseHandler(getActivity());
                switch (sortMode)
                {
                    case "artistsongssortbytitle":
                        songs = db.getAllSongsByArtist(artistTitle, sortMode);
                        break;
                }
                db.close();

                songsListAdapter = new SongListRecycleAdapter(songs, getActivity(), Enums.WhatSongsMenu.artistSongs);
                songsList.setAdapter(songsListAdapter);

                writeToSharedPreferences();
            }
        }
    };

    /**
     * Needed by the framework to recreate the fragment. artistId then stays null until saved state
     * or preferences supply it.
     */
    public ArtistSongsTabActivity(){}

    /**
     * The id given here is saved by onSaveInstanceState, so it survives recreation.
     */
    public ArtistSongsTabActivity(String artistId)
    {
        this.artistId = artistId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.artists_songs_tab_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        songsList = view.findViewById(R.id.songs_list_artists_songs_tab_activity);
        RecyclerView.LayoutManager songsLayoutManager = new LinearLayoutManager(songsList.getContext());
        songsList.setLayoutManager(songsLayoutManager);
        songsListAdapter = new SongListRecycleAdapter(songs, getActivity(), Enums.WhatSongsMenu.artistSongs);
        songsList.setAdapter(songsListAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Reads the "awakegeneral" flag straight from preferences, and only ever adds the window
        // flag.
        if (sp.getBoolean("awakegeneral",false)){
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (savedInstanceState != null)
        {
            artistTitle = savedInstanceState.getString("artist_title");
            sortMode = savedInstanceState.getString("sort_mode");
            artistId = savedInstanceState.getString("artist_id");
        }
        else
        {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Only the constructor sets a field, the id. So on first creation the title always
            // comes from preferences, and the id only when the constructor left it null.
            if (artistTitle == null)
            {
                artistTitle = sharedPrefs.getString("artiststitleartistdetails", "");
            }

            if(artistId == null)
            {
                artistId = sharedPrefs.getString("artistdetailsartistid", "");
            }

            // An empty string is the fallback when no sort mode has been stored yet.
            sortMode = sharedPrefs.getString("artistsongssortmode", "");
        }

        writeToSharedPreferences();
        // Fills songs before onViewCreated runs, so the first adapter already shows the local
        // tracks.
        getTracks();
        // The action string must match the one the broadcaster sends, or sort changes never
        // arrive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("artistdetailstosongstab"));
    }

    @Override
    public void onDestroy()
    {
        // LocalBroadcastManager keeps one instance per application, so the application context
        // reaches the instance the receiver was registered with.
        LocalBroadcastManager.getInstance(MusicPlayer.getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("sort_mode", sortMode);
        outState.putString("artist_title", artistTitle);
        outState.putString("artist_id", artistId);
    }

//    ------------- Helper methods --------------

    private void writeToSharedPreferences()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("artistsongssortmode", sortMode);
        editor.apply();
    }

//    ------------- Getters and setters --------------

    private void getTracks()
    {
        // In Audius mode the list is left unchanged, and songs are expected to arrive through
        // setLoadedTracks.
        if(!Utils.getInstance().isAudius())
        {
            DatabaseHandler db = new DatabaseHandler(getActivity());
            songs = db.getAllSongsByArtist(artistTitle, sortMode);
            db.close();
        }
    }

    /**
     * Uses songsList, so it must be called only after onViewCreated has created the view.
     */
    public void setLoadedTracks()
    {
        songs = AudiusController.getInstance().getSelectedArtistsTracks();

        songsListAdapter = new SongListRecycleAdapter(songs, getActivity(), Enums.WhatSongsMenu.artistSongs);
        songsList.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();
    }

    public String getArtistID()
    {
        return artistId;
    }
}
