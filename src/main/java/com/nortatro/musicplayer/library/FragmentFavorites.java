/*
 * Lists the favorite songs stored by DatabaseHandler in a RecyclerView and offers play-all,
 * shuffle and sort actions on them. refreshSongList reloads favorites from the database, switches
 * between the empty-state holder and the list, rebuilds the adapter and reapplies the saved sort
 * order. It runs when the view is created and whenever the local broadcast
 * "songaddedorremovedfromfavorites" arrives, unless Audius mode is on. Play and shuffle hand
 * listOfSongs and a start index to SongsProvider, store that index in shared preferences, then
 * start MusicService in the foreground with PLAY_FROM_START. The sort choice is saved under
 * "favoritestabsortmode" and defaults to sorting by artist.
 */
package com.nortatro.musicplayer.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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

public class FragmentFavorites extends Fragment {
    private PopupMenu popup;

    private LinearLayout noSongsHolder;
    private RecyclerView songsList;
    private TextView noSongsInFavoritesInfo;

    /**
     * Holds one of the four "songsortmode..." keys; it stays empty until onViewCreated reads the
     * saved preference.
     */
    private String sortMode = "";

    private AdView mAdView;

    private RelativeLayout playHolder;
    private MaterialTextView shuffleButton;
    private MaterialTextView sortButton;
    private MaterialTextView numberOfSongs;
    /**
     * Replaced on each refresh and sorted in place, so the adapter built over it shows the new
     * order after notifyDataSetChanged; play and shuffle pass this same list to SongsProvider.
     */
    private ArrayList<SongModel>listOfSongs = new ArrayList<>();
    private SongListRecycleAdapter songsListAdapter;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    /**
     * An empty list returns without starting playback; otherwise playback always begins at index
     * 0.
     */
    private final View.OnClickListener playAllClickListener = v -> {

        if (listOfSongs.size() == 0){
            return;
        }


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());

        // Only the first song's stream flag is checked: a list that starts with a local song is
        // written whole to the selected-songs table and gets a now-playing date, while a list that
        // starts with a stream song skips the database entirely.
        if (!listOfSongs.get(0).isStreamSong()) {
            DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());
            db.deleteAllSelectedSongs();
            db.addSelectedSongs(listOfSongs);
            db.addNowPlayDate(listOfSongs.get(0));
            db.close();
        }

        SongsProvider.getInstance().setSelectedSongs(listOfSongs, 0);

        SharedPreferences.Editor edit = pref.edit();
        // The position and the "issongloaded" flag are written before the service is started.
        edit.putInt("musicservicesongposition", 0);
        edit.putBoolean("issongloaded", true);
        edit.apply();

        Intent intent = new Intent(MusicPlayer.getContext(), MusicService.class);
        intent.setAction("PLAY_FROM_START");
        MusicPlayer.getContext().startForegroundService(intent);
    };

    private final View.OnClickListener sortButtonCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a new PopupMenu on every tap; each menu id maps to one of the four sort
            // methods, and each of those also saves the chosen mode.
            popup = new PopupMenu(v.getContext(),v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.sort_songs_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(item -> {
                DatabaseHandler db = new DatabaseHandler(getActivity());


                int itemId = item.getItemId();
                if (itemId == R.id.sort_by_artist) {
                    sortSongsByArtist();
                } else if (itemId == R.id.sort_by_title) {
                    sortSongsByTitle();
                } else if (itemId == R.id.sort_by_album) {
                    sortSongsByAlbum();
                } else if (itemId == R.id.sort_by_duration) {
                    sortSongsByDuration();
                }
                db.close();
                return true;
            });

            popup.show();
        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // In Audius mode favorites-change broadcasts are ignored, so the list is only reloaded
            // from the database outside that mode.
            if (Utils.getInstance().isAudius()){return;}
            refreshSongList();

        }
    };

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MusicPlayer.getInstance().setCurrentMainTab(4);

        mAdView = view.findViewById(R.id.adView_favorites_fragment);

        noSongsHolder = view.findViewById(R.id.no_songs_holder_favorites_fragment);

        numberOfSongs = view.findViewById(R.id.play_count_label_button_favorites_fragment);

        playHolder = view.findViewById(R.id.action_holder_left_favorites_fragment);
        playHolder.setOnClickListener(playAllClickListener);

        noSongsInFavoritesInfo = view.findViewById(R.id.no_songs_info_favorites_fragment);
        shuffleButton = view.findViewById(R.id.shuffle_button_favorites_fragment);
        sortButton = view.findViewById(R.id.sort_button_favorites_fragment);
        songsList = view.findViewById(R.id.songs_favorites_fragment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(songsList.getContext());
        songsList.setLayoutManager(linearLayoutManager);

        shuffleButton.setOnClickListener(view1 -> shuffleAllSongs());
        sortButton.setOnClickListener(sortButtonCLickListener);

        // Read before refreshSongList so that the first load already uses the saved order.
        sortMode = getSortMode();

        refreshSongList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the receiver spans the fragment's
        // whole life, not just its view; refreshSongList null-checks views and catches exceptions
        // because a broadcast can arrive while no view is bound.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("songaddedorremovedfromfavorites"));
        }
    }

    @Override
    public void onDestroy() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTheme();
        setAdVisibility();
    }

    /**
     * Any exception, such as an unbound count label, is printed and the rest of the refresh is
     * skipped.
     */
    private void refreshSongList(){
        try{
            DatabaseHandler db = new DatabaseHandler(getActivity());
            listOfSongs = db.getFavoriteSongs();
            db.close();

            if (listOfSongs.size() == 0){
                if (noSongsHolder != null){noSongsHolder.setVisibility(View.VISIBLE);}
                if (songsList != null){songsList.setVisibility(View.GONE);}

            } else {
                if (noSongsHolder != null){noSongsHolder.setVisibility(View.GONE);}
                if (songsList != null){songsList.setVisibility(View.VISIBLE);}
            }

            String numOfSongsString = " (" + listOfSongs.size() + ")";
            numberOfSongs.setText(numOfSongsString);


            // Sorting runs after the new adapter is attached, so the in-place sort reorders the
            // list the adapter already holds and notifies it.
            songsListAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.favorites);
            if (songsList != null){songsList.setAdapter(songsListAdapter);}

            sortSongs(sortMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String getSortMode(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With no saved value, songs sort by artist.
        return prefs.getString("favoritestabsortmode", "songsortmodebyartist");
    }

    private void sortSongs(String radioButtonText){
        // An unknown or empty value, such as the initial "", matches no case and leaves the
        // database order unchanged.
        if (radioButtonText == null){
            return;
        }

        switch (radioButtonText){
            case "songsortmodebyduration": sortSongsByDuration(); break;
            case "songsortmodebyartist": sortSongsByArtist(); break;
            case "songsortmodebyalbum": sortSongsByAlbum(); break;
            case "songsortmodebytitle": sortSongsByTitle(); break;
        }

    }

    /**
     * Copies the favorites into the selected-songs table, picks a random start index, marks
     * shuffle as engaged and starts playback; an empty list only shows a toast.
     */
    private void shuffleAllSongs() {

        if (listOfSongs.size() > 0) {
            DatabaseHandler db = new DatabaseHandler(getActivity());
            db.deleteAllSelectedSongs();
            db.addSelectedSongs(listOfSongs);

            Random randomGenerator = new Random();

            int randomPos = 1;
            // The count comes from the selected-songs table after the insert, not from
            // listOfSongs.
            int numberOfSongs = db.getNumberOfSelectedSongs();
            if (numberOfSongs > 1){
                // With n > 1 the start index is in 0..n-1; for example, n = 5 gives nextInt(5),
                // which is 0..4.
                randomPos = randomGenerator.nextInt(numberOfSongs);
            } else if(numberOfSongs == 1) {
                // A single song always starts at index 0.
                randomPos = 0;
            }
            db.close();

            SongsProvider.getInstance().setSelectedSongs(listOfSongs, randomPos);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            // Must equal the index given to SongsProvider, so the stored position and the
            // provider's start position agree.
            editor.putInt("musicservicesongposition", randomPos);
            editor.putBoolean("nowplayingisshuffleengaged", true);
            editor.apply();

            Intent intent = new Intent(getActivity(), MusicService.class);
            intent.setAction("PLAY_FROM_START");
            getActivity().startForegroundService(intent);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.favorite_playlist_no_songs, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves whatever sortMode holds, so each sort method assigns sortMode before calling this.
     */
    private void writeToSharedPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor edit = prefs.edit();

        edit.putString("favoritestabsortmode",sortMode);

        edit.apply();
    }

    /**
     * Each sort method follows the same steps: set the short button label, sort listOfSongs in
     * place, refresh the adapter if one exists, then persist the mode.
     */
    private void sortSongsByArtist() {
        sortButton.setText(getString(R.string.sort_by_artist_short));

        listOfSongs.sort(SongModel.SongsArtistComparator);

        if (songsListAdapter != null){ songsListAdapter.notifyDataSetChanged(); }

        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    private void sortSongsByTitle() {
        sortButton.setText(getString(R.string.sort_by_title_short));

        listOfSongs.sort(SongModel.SongsTitleComparator);

        if (songsListAdapter != null){ songsListAdapter.notifyDataSetChanged(); }

        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();

    }

    private void sortSongsByAlbum() {
        sortButton.setText(getString(R.string.sort_by_album_short));

        listOfSongs.sort(SongModel.SongsAlbumComparator);

        if (songsListAdapter != null){ songsListAdapter.notifyDataSetChanged(); }

        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();
    }

    private void sortSongsByDuration() {
        sortButton.setText(getString(R.string.sort_by_duration_short));

        listOfSongs.sort(SongModel.SongsDurationComparator);

        if (songsListAdapter != null){ songsListAdapter.notifyDataSetChanged(); }

        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();
    }


    /**
     * Sets the default colors first so a theme change undoes earlier overrides; only "whitteme"
     * turns these texts black.
     */
    private void setTheme() {
        noSongsInFavoritesInfo.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
        shuffleButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_300));
        sortButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_300));

        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "whitteme":
                shuffleButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                sortButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                noSongsInFavoritesInfo.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
        }
    }

    /**
     * Runs on every resume, so each return to the tab while online requests a new ad; offline the
     * ad view is hidden.
     */
    private void setAdVisibility() {
        if(Utils.getInstance().isNetworkAvailable()){
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }
    }
}
