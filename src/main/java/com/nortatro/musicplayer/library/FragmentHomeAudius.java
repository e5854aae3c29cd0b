/*
 * Shows trending Audius tracks and Audius artists in two horizontal lists on the home tab. Each
 * list is seeded with 50 null entries before its adapter is built, and the first emission from its
 * view model clears them and fills in real items. Each artist emission is also copied into
 * AudiusController's selected artists, which this fragment empties once per view. Label colors
 * follow the stored theme and are reapplied on every resume.
 */
package com.nortatro.musicplayer.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.AudiusController;
import com.nortatro.listadapters.HomeArtistsAudiusAdapter;
import com.nortatro.listadapters.HomeSongsAdapter;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.viewmodels.ViewModelAudiusArtists;
import com.nortatro.musicplayer.library.viewmodels.ViewModelAudiusTracks;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FragmentHomeAudius extends Fragment {

    // view elements
    private RecyclerView trackList, artistsList;
    private HomeSongsAdapter audiusSongsAdapter;
    private TextView audiusTracksLabel, artistLebel;
    // helper variables
    private ArrayList<SongModel> listAudiusOfSongs = new ArrayList<>();
    private ArrayList<ArtistModel> listOfArtists = new ArrayList<>();
    private HomeArtistsAudiusAdapter homeArtistsAudiusAdapter;
    private ViewModelAudiusTracks viewModelTracks;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ViewModelAudiusArtists viewModelAudiusArtists;
    private String fireBaseActivityTitle = "home_audius_fragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_audius, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MusicPlayer.getInstance().setCurrentMainTab(1); // mark the home tab as the current main tab

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        // INITIALIZE  VIEW ELEMENTS
        audiusTracksLabel = view.findViewById(R.id.trending_audius_label_home_audius_fragment);
        artistLebel = view.findViewById(R.id.artist_audius_label_home_audius_fragment);

        // Fifty nulls give the adapter fifty rows before any artist loads, so the adapter must
        // accept null items.
        for (int i = 0; i < 50; i++) {
            listOfArtists.add(null);
        }
        homeArtistsAudiusAdapter = new HomeArtistsAudiusAdapter(listOfArtists, getActivity());
        artistsList = view.findViewById(R.id.audius_artist_list_home_audius_fragment);
        artistsList.setAdapter(homeArtistsAudiusAdapter);
        artistsList.hasFixedSize();
        artistsList.setLayoutManager(new LinearLayoutManager(getActivity(), 0,
                false));

        // Same fifty-entry seeding for the track list.
        for (int i = 0; i < 50; i++) {
            listAudiusOfSongs.add(null);
        }
        audiusSongsAdapter = new HomeSongsAdapter(listAudiusOfSongs, getActivity());
        trackList = view.findViewById(R.id.tracks_list_home_audius_fragment);
        trackList.setAdapter(audiusSongsAdapter);
        trackList.hasFixedSize();
        trackList.setLayoutManager(new LinearLayoutManager(getActivity(), 0,
                false));

        // Created with new rather than ViewModelProvider, so each view gets fresh view model
        // objects that are not kept in the fragment's ViewModelStore.
        viewModelTracks = new ViewModelAudiusTracks();

        // The emitted list replaces the placeholders in place, which keeps the instance the
        // adapter holds.
        viewModelTracks.getTracks().observe(getViewLifecycleOwner(), (ArrayList<SongModel> list) -> {
            listAudiusOfSongs.clear();
            listAudiusOfSongs.addAll(list);
            audiusSongsAdapter.notifyDataSetChanged();
        });


        viewModelAudiusArtists = new ViewModelAudiusArtists();
        // Cleared once here, not on each emission, so repeated artist emissions during one view
        // keep appending to the controller's list.
        AudiusController.getInstance().getSelectedArtists().clear();
        viewModelAudiusArtists.getArtists().observe(getViewLifecycleOwner(), (ArrayList<ArtistModel> list) -> {
            listOfArtists.clear();
            listOfArtists.addAll(list);
            AudiusController.getInstance().getSelectedArtists().addAll(list);
            homeArtistsAudiusAdapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is applied in onResume rather than onViewCreated, so returning to the tab
        // picks up a changed theme.
        setTheme();
    }

    private void setTheme() {
        // White is the default, and only whitteme switches both labels to black.
        audiusTracksLabel.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
        artistLebel.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "whitteme":
                audiusTracksLabel.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                artistLebel.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
            default:
                break;
        }
    }
}
