/*
 * Shows one artist's song count, album count, songs and albums below a nested now-playing
 * fragment. Sort modes come from default preferences, and artist id, title and streaming flag come
 * from the arguments set by ArtistDetailsActivity. Local songs and albums come from
 * DatabaseHandler, keyed by artist title. In Audius mode, songs load asynchronously through
 * LoadAudiusArtistSongs, which calls setLoadedTracks back to read them from AudiusController. Ads
 * load on each onStart, and only when a network is available.
 */
package com.nortatro.musicplayer.artist;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.AudiusController;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsSearchResultsAdapter;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.loaders.LoadAudiusArtistSongs;
import com.nortatro.loaders.interfaces.ILoadAudiusArtistsSongs;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.nowplay.FragmentNowPlay;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

/**
 * Implements ILoadAudiusArtistsSongs so the Audius loader can report finished tracks through
 * setLoadedTracks.
 */
public class ArtistDetailsFragment extends Fragment implements ILoadAudiusArtistsSongs
{
    public static final String STREAMING_SONG_FAD = "streaming_song_fad";
    public static final String ARTIST_ID_FAD = "artist_id_fad";
    public static final String ARTIST_TITLE_FAD = "artist_title_fad";
    /**
     * Both lists are bound in onViewCreated. getSongs, getAlbums and setLoadedTracks later swap in
     * new adapters over freshly loaded lists.
     */
    private RecyclerView albumsListView,songsListView;
    private SongListRecycleAdapter songsAdapter;
    private AlbumsSearchResultsAdapter albumsAdapter;
    private String songsSortMode = "", albumsSortMode = "";
    private String streamingSong = "";
    private String artistId = "";
    private String artistTitle = "";
    private ArrayList<AlbumModel> listOfAlbums = new ArrayList<>();
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private ImageView needInternetIcon;
    private LinearLayout albumsHolder;
    private MaterialTextView artistInfoView;
    private AdView mAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String fireBaseActivityTitle = "artist_details_activity";

    /**
     * Opens an information dialog explaining the internet requirement. Its OK button has an empty
     * handler, so clicking it only closes the dialog.
     */
    private final View.OnClickListener internetImageClickListener = view ->
    {
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());
        materialAlertDialogBuilder.setTitle(getString(R.string.general_need_internet_title))
                .setMessage(getString(R.string.general_need_internet_explanation))
                .setNegativeButton(getString(R.string.ok), (dialog, id) -> {
                }).show();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_artist_details_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MusicPlayer.getContext());
        // The defaults apply only when nothing is stored. ArtistSongsTabActivity writes
        // "artistsongssortmode" when its sort changes.
        songsSortMode = sp.getString("artistsongssortmode", "songsortmodebyartist");
        albumsSortMode = sp.getString("artistalbumssortmode", "albumsortmodebyartist");

        // Fragments
        if(savedInstanceState == null)
        {
            // Added only on first creation, because the fragment manager restores it on recreation
            // and a second add would stack a duplicate. It uses this fragment's child manager, so it
            // is removed together with this fragment.
            getChildFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.fragment_now_play_artist_details_fragment, FragmentNowPlay.class, null)
                    .commit();
        }

        // Getting storing data that was passed with the bundle
        Bundle data = getArguments();
        // With no arguments the fields keep their "" defaults. A bundle that lacks a key sets that
        // field to null instead.
        if(data != null)
        {
            streamingSong = data.getString(STREAMING_SONG_FAD);
            artistId = data.getString(ARTIST_ID_FAD);
            artistTitle = data.getString(ARTIST_TITLE_FAD);
        }

        // Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        // Find views
        albumsHolder = view.findViewById(R.id.albums_holder_artist_details_fragment);
        // In Audius mode the album strip is hidden, although getAlbums still queries the local
        // database for it.
        if (Utils.getInstance().isAudius())
        {
            albumsHolder.setVisibility(View.GONE);
        }

        mAdView = view.findViewById(R.id.adView_new_artists_details_fragment);
        artistInfoView = view.findViewById(R.id.artist_info_label_artist_details_fragment);
        needInternetIcon = view.findViewById(R.id.need_internet_icon_artist_details_fragment);

        // The tappable icon appears only in Audius mode, where the songs come over the network.
        if (Utils.getInstance().isAudius())
        {
            needInternetIcon.setVisibility(View.VISIBLE);
            needInternetIcon.setOnClickListener(internetImageClickListener);
        }
        else
        {
            needInternetIcon.setVisibility(View.GONE);
        }

        // Initialize recycle list of albums
        albumsListView = view.findViewById(R.id.albums_list_artist_details_fragment);
        // Starts on an empty list so the view has an adapter before any data is loaded.
        albumsAdapter = new AlbumsSearchResultsAdapter(listOfAlbums);
        albumsListView.hasFixedSize();
        // Albums scroll horizontally, while songs use the default vertical layout.
        albumsListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        albumsListView.setAdapter(albumsAdapter);

        // Initialize recycle list of songs
        songsListView = view.findViewById(R.id.songs_list_artist_details_fragment);
        RecyclerView.LayoutManager songsLayoutManager = new LinearLayoutManager(songsListView.getContext());
        songsListView.setLayoutManager(songsLayoutManager);
        songsAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.artistSongs);
        songsListView.setAdapter(songsAdapter);

        // Populate views
        showArtistInfo();
        // Called in this order after both lists exist. In Audius mode the song list fills later,
        // when the loader calls setLoadedTracks.
        getSongs();
        getAlbums();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Checked on every start, so the ad reappears or hides as connectivity changes between
        // visits.
        if (Utils.getInstance().isNetworkAvailable())
        {
            mAdView.setVisibility(View.VISIBLE);
            // Google ad
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else
        {
            mAdView.setVisibility(View.GONE);
        }
    }

    // Helper methods

    private void showArtistInfo()
    {
        // Builds the count label from two sources. The flag chosen here is streamingSong, while
        // getSongs chooses its source by Utils.isAudius().
        int numberOfSongs = 0;
        int numberOfAlbums = 0;

        // Comparing against "yes" this way round also covers a null flag, which falls to the
        // database branch.
        if (streamingSong != null && streamingSong.equals("yes"))
        {
            ArtistModel artistModel = AudiusController.getInstance().getArtist(artistId);
            numberOfSongs = artistModel.getNumberOfSongs();
            numberOfAlbums = artistModel.getNumberOfAlbums();
        }
        else
        {
            // Only list sizes are used here, so the fixed sort modes do not affect the counts.
            DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());
            numberOfSongs = db.getAllSongsByArtist(artistTitle,
                    "artistsongssortbytitle").size();
            numberOfAlbums = db.getAllAlbumsByArtist(artistTitle,
                    "artistalbumssotrtbytitle").size();
            db.close();
        }

        // Example: with 3 albums and 12 songs the text is the albums label, " 3", two spaces, then
        // the songs label and " 12".
        String artistInfo = getResources().getString(R.string.albums_artist_details_activity) + " " + numberOfAlbums + "  "
                + getResources().getString(R.string.songs_artist_details_activity) + " " + numberOfSongs;

        artistInfoView.setText(artistInfo);
    }

    /**
     * The local branch replaces the list and adapter at once. The Audius branch returns right away
     * and leaves the empty list in place until setLoadedTracks runs.
     */
    private void getSongs()
    {
        if (Utils.getInstance().isAudius())
        {
            LoadAudiusArtistSongs load = new LoadAudiusArtistSongs(artistId, this);
            // Starts the asynchronous load. This fragment is passed as the callback target.
            load.execute();
        } else
        {
            DatabaseHandler db = new DatabaseHandler(getActivity());
            listOfSongs = db.getAllSongsByArtist(artistTitle, songsSortMode);
            db.close();

            songsAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.artistSongs);
            songsListView.setAdapter(songsAdapter);
        }
    }

    /**
     * Takes the tracks from AudiusController's shared state rather than from a parameter. It uses
     * songsListView, which exists because the load starts from onViewCreated.
     */
    @Override
    public void setLoadedTracks()
    {
        listOfSongs = AudiusController.getInstance().getSelectedArtistsTracks();

        songsAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.artistSongs);
        songsListView.setAdapter(songsAdapter);
        songsAdapter.notifyDataSetChanged();
    }

    /**
     * Reads albums by artist title using albumsSortMode, then binds a new adapter to the album
     * strip.
     */
    private void getAlbums(){
        DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());
        listOfAlbums = db.getAllAlbumsByArtist(artistTitle, albumsSortMode);
        db.close();

        albumsAdapter = new AlbumsSearchResultsAdapter(listOfAlbums);
        albumsListView.setAdapter(albumsAdapter);
    }

    // Getters

    public String getArtistID(){
        // Returns the id taken from the arguments, or "" when no arguments were given.
        return artistId;
    }
}
