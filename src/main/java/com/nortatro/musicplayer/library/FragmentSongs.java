/*
 * Shows the songs stored in the local database as a list, with actions to play them all in order,
 * play them from a random start, or re-sort them. onCreate reads the saved sort mode and loads the
 * list before any view exists, onViewCreated wires the views to that list, and onResume reapplies
 * the theme and ad banner. Both play actions start playback the same way: the queue goes to
 * SongsProvider, the start position goes into the default shared preferences, and MusicService is
 * started in the foreground with the action PLAY_FROM_START. Each sort replaces the list and its
 * adapter and saves the chosen mode.
 */
package com.nortatro.musicplayer.library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textview.MaterialTextView;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Lists every song from the database. The list is loaded in onCreate, in the sort mode, before the
 * view exists, so onViewCreated only binds it. The sort mode is kept in the preference "songsortmode"
 * and defaults to artist order.
 */
public class FragmentSongs extends Fragment {
    /**
     * Holds one of the four mode strings passed to getSongsSortedBy; set from preferences in
     * onCreate and changed by each sort method.
     */
    private String sortMode = null;
    /**
     * Replaced as a whole, not mutated, by onCreate and by each sort method, so the listeners and
     * shuffleAllSongs read whichever list was loaded last.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<SongModel>();
    private RelativeLayout playAllHolder;
    private MaterialTextView shuffleButton;
    private RecyclerView songsList;
    private TextView noSongsLoaded;
    private PopupMenu popup;
    private MaterialTextView sortButton;
    private MaterialTextView songsCount;
    /**
     * Rebuilt every time listOfSongs is replaced, because each adapter is constructed around one
     * list object.
     */
    private SongListRecycleAdapter songsListAdapter;
    private AdView mAdView;


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FragmentSongs() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_songs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //updating current app tab
        MusicPlayer.getInstance().setCurrentMainTab(5);

        //set ads.
        mAdView = view.findViewById(R.id.adView_songs_fragment);

        //setting view items
        noSongsLoaded = view.findViewById(R.id.no_songs_info_songs_fragment);
        playAllHolder = view.findViewById(R.id.action_holder_left_songs_fragment);
        playAllHolder.setOnClickListener(playAllHolderClickListener);

        shuffleButton = view.findViewById(R.id.shuffle_button_songs_fragment);
        shuffleButton.setOnClickListener(shuffleClickListener);

        sortButton = view.findViewById(R.id.sort_button_songs_fragment);
        sortButton.setOnClickListener(sortButtonClickListener);

        songsCount = view.findViewById(R.id.play_count_label_button_songs_fragment);
        // The count is read once, when the view is created; the sort methods reload the list but
        // do not touch this label.
        String noSongsText = " (" + listOfSongs.size() + ")";
        songsCount.setText(noSongsText);

        songsList = view.findViewById(R.id.songs_songs_list_fragment);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(songsList.getContext());
        songsList.setLayoutManager(layoutManager);

        // The adapter built in onCreate is replaced here, because the RecyclerView it must be
        // attached to exists only from this point on.
        songsListAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.songs);
        songsList.setAdapter(songsListAdapter);


        //update theme colors
        setTheme();


        //showing no songs info if there are no songs in directory
        if (listOfSongs.size() == 0) {
            // The null checks keep this branch from failing if either view is missing from the
            // inflated layout.
            if (noSongsLoaded != null) {
                noSongsLoaded.setVisibility(View.VISIBLE);
            }
            if (songsList != null) {
                songsList.setVisibility(View.GONE);
            }
        } else {
            if (noSongsLoaded != null) {
                noSongsLoaded.setVisibility(View.GONE);
            }
            if (songsList != null) {
                songsList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every sort writes its mode to the preference, so a new or recreated fragment opens in the
        // current mode. A missing preference reads as "", which falls back to artist order.
        SharedPreferences mGeneralData = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sortMode = mGeneralData.getString("songsortmode","");
        if (sortMode.equals("")) {
            sortMode = "songsortmodebyartist";
        }

        // Each use opens its own DatabaseHandler and closes it straight away. No handler is held
        // across lifecycle calls. The list opens in the kept sort mode.
        DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
        listOfSongs = dbHandler.getSongsSortedBy(sortMode);
        dbHandler.close();
        songsListAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.songs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme and banner are refreshed on every resume, so a theme changed elsewhere shows when
        // the user comes back, and each resume while online sends a new ad request.
        setTheme();
        setAdVisibility();
    }


    //LISTENERS
    private final View.OnClickListener playAllHolderClickListener = view -> {
        // An empty list gives nothing to queue, so the click is ignored.
        if (listOfSongs.size() == 0) return;

        //store local songs as the selected songs before starting the service
        if (!listOfSongs.get(0).isStreamSong()) {
            DatabaseHandler dbHandler = new DatabaseHandler(MusicPlayer.getContext());
            dbHandler.deleteAllSelectedSongs();
            dbHandler.addSelectedSongs(listOfSongs);
            dbHandler.addNowPlayDate(listOfSongs.get(0));
            dbHandler.close();
        }

        // The queue starts at index 0, which matches the position written to preferences below, so
        // playback begins with the first song shown.
        SongsProvider.getInstance().setSelectedSongs(listOfSongs, 0);
        SharedPreferences mGeneralData = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());

        SharedPreferences.Editor mGeneralDataEditor = mGeneralData.edit();
        mGeneralDataEditor.putInt("musicservicesongposition", 0);
        mGeneralDataEditor.putBoolean("issongloaded", true);
        // apply updates the in-memory preference values at once and writes them to disk in the
        // background.
        mGeneralDataEditor.apply();

        Intent serviceIntent = new Intent(MusicPlayer.getContext(), MusicService.class);
        serviceIntent.setAction("PLAY_FROM_START");
        // The application context is used for both the intent and the start call, so this listener
        // does not depend on the fragment's activity.
        MusicPlayer.getContext().startForegroundService(serviceIntent);
    };

    private final View.OnClickListener shuffleClickListener = view -> {
        // With no songs a long toast is shown instead of starting playback.
        if (listOfSongs.size() != 0) {
            shuffleAllSongs();
        } else {
            Toast.makeText(MusicPlayer.getInstance().getApplicationContext(),
                    R.string.songs_activity_no_songs_in_device,
                    Toast.LENGTH_LONG).show();
        }
    };

    private final View.OnClickListener sortButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //if list is empty don't do anything
            if (listOfSongs.size() == 0) {
                return;
            }

            //create pop up menu and handle clicks
            popup = new PopupMenu(v.getContext(), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.sort_songs_menu, popup.getMenu());
            // Each menu choice opens its own DatabaseHandler, hands it to the matching sort method
            // and closes it afterwards; an id that matches no branch still opens and closes a
            // handler, and returning true marks the click as handled.
            popup.setOnMenuItemClickListener(item -> {
                DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
                int itemId = item.getItemId();
                if (itemId == R.id.sort_by_artist) {
                    sortByArtist(dbHandler);

                } else if (itemId == R.id.sort_by_title) {
                    sortByTitle(dbHandler);

                } else if (itemId == R.id.sort_by_album) {
                    sortByAlbum(dbHandler);

                } else if (itemId == R.id.sort_by_duration) {
                    sortByDuration(dbHandler);

                }
                dbHandler.close();
                return true;
            });
            popup.show();
        }
    };


    //METHODS
    private void shuffleAllSongs() {
        // The list is first written to the database as the selected songs, replacing any earlier
        // selection, and the random range then comes from the count the database reports for that
        // selection.
        DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
        dbHandler.deleteAllSelectedSongs();
        dbHandler.addSelectedSongs(listOfSongs);

        Random rand = new Random();
        int lRandomNumber;

        int numberOfSelectedSongs = dbHandler.getNumberOfSelectedSongs();
        // Example: with 12 selected songs, nextInt(12) gives a start index from 0 to 11; with one
        // song the start is 0.
        if (numberOfSelectedSongs > 1) {
            lRandomNumber = rand.nextInt(numberOfSelectedSongs);
        } else if (numberOfSelectedSongs == 1) {
            lRandomNumber = 0;
        } else {
            lRandomNumber = 1;
        }
        dbHandler.close();

        // The queue keeps its list order; only the start index is random, and the shuffle flag is
        // saved as engaged below.
        SongsProvider.getInstance().setSelectedSongs(listOfSongs, lRandomNumber);

        SharedPreferences mGeneralData = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor mGeneralDataEditor = mGeneralData.edit();
        mGeneralDataEditor.putInt("musicservicesongposition", lRandomNumber);
        mGeneralDataEditor.putBoolean("nowplayingisshuffleengaged", true);
        mGeneralDataEditor.apply();

        Intent serviceIntent = new Intent(getActivity(), MusicService.class);
        serviceIntent.setAction("PLAY_FROM_START");
        // Unlike the play-all listener, this uses getActivity(), so it needs the fragment to be
        // attached.
        getActivity().startForegroundService(serviceIntent);
    }

    /**
     * Saves sortMode under "songsortmode", the key onCreate reads, so the next fragment opens in
     * this order.
     */
    private void writeToSharedPreferences() {
        SharedPreferences mGeneralData = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor mGeneralDataEditor = mGeneralData.edit();
        mGeneralDataEditor.putString("songsortmode", sortMode);
        mGeneralDataEditor.apply();
    }



    // SORTING METHODS
    public void sortByArtist(DatabaseHandler dbHandler) {
        sortButton.setText(getString(R.string.sort_by_artist_short));
        listOfSongs = dbHandler.getSongsSortedBy("songsortmodebyartist");
        songsListAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.songs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }


    /**
     * Same steps as sortByArtist, loading in title order.
     */
    public void sortByTitle(DatabaseHandler dbHandler) {
        sortButton.setText(getString(R.string.sort_by_title_short));
        listOfSongs = dbHandler.getSongsSortedBy("songsortmodebytitle");
        songsListAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.songs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();

    }


    /**
     * Same steps as sortByArtist, loading in album order.
     */
    public void sortByAlbum(DatabaseHandler dbHandler) {
        sortButton.setText(getString(R.string.sort_by_album_short));
        listOfSongs = dbHandler.getSongsSortedBy("songsortmodebyalbum");
        songsListAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.songs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();

    }


    /**
     * Same steps as sortByArtist, loading in duration order.
     */
    public void sortByDuration(DatabaseHandler dbHandler) {
        sortButton.setText(getString(R.string.sort_by_duration_short));
        listOfSongs = dbHandler.getSongsSortedBy("songsortmodebyduration");
        songsListAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.songs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();

    }


    //support methods
    private void setTheme() {
        //setting color for other items
        shuffleButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(),
                R.color.gray_material_300));
        sortButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(),
                R.color.gray_material_300));

        //setting white theme colors
        Utils utils = Utils.getInstance();
        // Grey is set above as the default; only the theme value "whitteme" has a case, and it
        // overwrites both colours with black.
        switch (utils.getSharedPrefVars().getTheme()) {
            case "whitteme":
                shuffleButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(),
                        R.color.black_color));
                sortButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(),
                        R.color.black_color));
        }
    }


    /**
     * The network is checked on each call: when online the banner is shown and a new ad is
     * requested, when offline it is hidden and nothing is loaded.
     */
    private void setAdVisibility() {
        boolean networkAvailable = Utils.getInstance().isNetworkAvailable();
        if (networkAvailable) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
}
