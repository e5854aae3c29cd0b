/*
 * Shows a list of tracks supplied by ViewModelAudiusTracks, with actions to play them all, reload
 * them, and sort them in memory by artist or title. onViewCreated fills the list with 50 null
 * placeholders and binds it. onStart then observes the view model: its loading flag toggles the
 * progress bar, and its track list replaces the placeholders in place. Because the list field is
 * final and only mutated, the one adapter created in onViewCreated stays bound and needs only
 * notifyDataSetChanged. Play-all sets the queue in SongsProvider, writes the start position to the
 * default shared preferences and starts MusicService in the foreground.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.viewmodels.ViewModelAudiusTracks;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class FragmentTracks extends Fragment {
    private  RecyclerView songsList;
    private SongListRecycleAdapter songsListAdapter;
    private RelativeLayout playAllButton;
    private MaterialTextView tracksCountView;
    /**
     * The adapter shares this list by reference, so it is cleared, filled and sorted in place and
     * never reassigned.
     */
    private final ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private PopupMenu popup;
    private MaterialTextView sortButton;
    private MaterialTextView reloadButton;
    private ProgressBar progressIndicator;
    private AdView mAdView;
    /**
     * Obtained through ViewModelProvider with this fragment as owner, so the same instance
     * survives configuration changes while the fragment lives.
     */
    private ViewModelAudiusTracks viewModelTracks;
    private ImageView internetIcon;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FragmentTracks() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tracks, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //updating current app tab
        MusicPlayer.getInstance().setCurrentMainTab(2);

        //set ads
        mAdView = view.findViewById(R.id.adView_tracks_fragment);

        //setting view items
        progressIndicator = view.findViewById(R.id.loading_content_tracks_fragment);
        // The spinner is tinted only when it has an indeterminate drawable and the fragment is
        // attached to an activity.
        if ((progressIndicator.getIndeterminateDrawable() != null) && (getActivity() != null)) {
            DrawableCompat.setTint(progressIndicator.getIndeterminateDrawable(), getActivity().getColor(R.color.amber_material_500));
        }
        tracksCountView = view.findViewById(R.id.play_count_label_button_tracks_fragment);

        playAllButton = view.findViewById(R.id.action_holder_left_tracks_fragment);
        playAllButton.setOnClickListener(playAllClickListener);

        internetIcon = view.findViewById(R.id.internet_icon_tracks_fragment);
        internetIcon.setOnClickListener(internetImageClickListener);

        reloadButton = view.findViewById(R.id.reload_button_tracks_fragment);
        reloadButton.setOnClickListener(view1 -> reloadTracks());

        sortButton = view.findViewById(R.id.sort_button_tracks_fragment);
        sortButton.setOnClickListener(sortButtonClickListener);

        songsList = view.findViewById(R.id.song_list_tracks_fragment);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(songsList.getContext());
        songsList.setLayoutManager(layoutManager);

        //placeholder items shown until the tracks are loaded
        for (int i = 0; i<50; i++) {
            // Until tracks arrive, the count label reads " (50)" and play-all ignores clicks,
            // because the first item is null.
            listOfSongs.add(null);
        }
        songsListAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.noMenu);
        songsList.setAdapter(songsListAdapter);

    }

    @Override
    public void onStart() {
        super.onStart();
        //observing view model data
        viewModelTracks = new ViewModelProvider(this).get(ViewModelAudiusTracks.class);
        // getViewLifecycleOwner ties both observers to the view, so they stop when the view is
        // destroyed. onStart runs after onViewCreated, so the progress bar and count label already
        // exist when the first values are delivered.
        viewModelTracks.getIsLoading().observe(getViewLifecycleOwner(), this::showProgressBar);
        viewModelTracks.getTracks().observe(getViewLifecycleOwner(), this::getTracksObserverMethod);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTheme();

        //update number of tracks
        String labelText = " (" + listOfSongs.size() + ")";
        // Read on every resume; before any tracks load, this counts the placeholders.
        tracksCountView.setText(labelText);

        //setting ad banner;
        setAdVisibility();
    }


    //LISTENER
    private final View.OnClickListener internetImageClickListener = view -> new MaterialAlertDialogBuilder(requireContext()
    ).setTitle(getString(R.string.general_need_internet_title)
    ).setMessage(getString(R.string.general_need_internet_explanation)
    ).setNegativeButton(getString(R.string.ok), (di, i) -> {}).show();


    private final View.OnClickListener sortButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //if list is empty don't do anything
            if (listOfSongs.size() == 0) {
                // The size check counts the null placeholders too, so the menu also opens before
                // tracks load.
                return;
            }

            //create pop up menu and handle clicks
            popup = new PopupMenu(v.getContext(), v);
            MenuInflater inflater = popup.getMenuInflater();
            // The menu is shared with the songs screen; its album and duration items are hidden
            // below, leaving artist and title.
            inflater.inflate(R.menu.sort_songs_menu, popup.getMenu());

            //hide not used options
            popup.getMenu().findItem(R.id.sort_by_album).setVisible(false);
            popup.getMenu().findItem(R.id.sort_by_duration).setVisible(false);

            popup.setOnMenuItemClickListener(item2 -> {
                int itemId = item2.getItemId();
                if (itemId == R.id.sort_by_artist) {
                    sortByArtist();
                } else if (itemId == R.id.sort_by_title) {
                    sortByTitle();
                }
                return true;
            });
            popup.show();
        }
    };

    private final View.OnClickListener playAllClickListener = view -> {
        // Returns when the list is empty or its first entry is still a null placeholder.
        if (listOfSongs.size() == 0 || listOfSongs.get(0) == null) return;

        SharedPreferences mGeneralData = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());

        //update playing queue
        SongsProvider.getInstance().setSelectedSongs(listOfSongs, 0);

        // Unlike the songs screen, nothing is written to the database; the queue lives only in
        // SongsProvider and in these preferences.
        SharedPreferences.Editor mGeneralDataEditor = mGeneralData.edit();
        mGeneralDataEditor.putInt("musicservicesongposition", 0);
        mGeneralDataEditor.putBoolean("issongloaded", true);
        mGeneralDataEditor.apply();

        Intent serviceIntent = new Intent(MusicPlayer.getContext(), MusicService.class);
        serviceIntent.setAction("PLAY_FROM_START");
        MusicPlayer.getContext().startForegroundService(serviceIntent);
    };


    //METHODS
    private void reloadTracks() {
        // Reload does nothing while offline; when online it asks the view model to load again, and
        // the results arrive through the observers set in onStart.
        boolean networkAvailable = Utils.getInstance().isNetworkAvailable();
        if (!networkAvailable) return;
        viewModelTracks.startLoadTracks();
    }


    public void sortByArtist() {
        sortButton.setText(getString(R.string.sort_by_artist_short));
        // Sorts in place and refreshes the same adapter; the order is not saved, so the next track
        // delivery replaces it with the order the view model gives.
        Collections.sort(listOfSongs, SongModel.SongsArtistComparator);
        songsListAdapter.notifyDataSetChanged();
    }


    /**
     * Same as sortByArtist, using the title comparator.
     */
    public void sortByTitle() {
        sortButton.setText(getString(R.string.sort_by_title_short));
        Collections.sort(listOfSongs, SongModel.SongsTitleComparator);
        songsListAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the loading observer: true shows the spinner, false removes it from the layout.
     */
    private void showProgressBar(boolean isLoading) {
        int visibility = isLoading ? View.VISIBLE : View.GONE;
        progressIndicator.setVisibility(visibility);
    }

    /**
     * Replaces the contents instead of the list object so the adapter's reference stays valid; the
     * adapter check skips the refresh if it has not been created yet.
     */
    private void getTracksObserverMethod(ArrayList<SongModel> list) {
        listOfSongs.clear();
        listOfSongs.addAll(list);
        String labelText = " (" + listOfSongs.size() + ")";
        tracksCountView.setText(labelText);
        if (songsListAdapter != null) {
            songsListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only picks a random start and writes it, with the shuffle flag, to preferences; it does not
     * set the queue or start the service. Example: 20 tracks give nextInt(20), an index from 0 to
     * 19, while 0 or 1 track gives 0.
     */
    public void shuffleAllSongs() {
        Random rand = new Random();
        int lRandomNumber;

        int numberOfSelectedSongs = listOfSongs.size();
        if (numberOfSelectedSongs > 1) {
            lRandomNumber = rand.nextInt(numberOfSelectedSongs);
        } else {
            lRandomNumber = 0;
        }

        SharedPreferences mGeneralData = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor mGeneralDataEditor = mGeneralData.edit();
        mGeneralDataEditor.putInt("musicservicesongposition", lRandomNumber);
        mGeneralDataEditor.putBoolean("nowplayingisshuffleengaged", true);
        mGeneralDataEditor.apply();
    }

    private void setTheme() {
        //setting sort and reload button colors
        sortButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_300));
        reloadButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_300));

        //setting white theme colors
        Utils utils = Utils.getInstance();
        // equals is called on the stored theme string, so that value must not be null; only
        // "whitteme" switches both buttons to black.
        if (utils.getSharedPrefVars().getTheme().equals("whitteme")) {
            sortButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
            reloadButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
        }
    }


    /**
     * Checked on every resume: when online the banner is shown and a new ad is requested, when
     * offline it is hidden.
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
