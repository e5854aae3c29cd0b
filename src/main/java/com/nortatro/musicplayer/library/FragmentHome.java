/*
 * Builds the home tab of the library with three horizontal lists (recent songs, most played songs
 * and the user's playlists), four library counts, and buttons for shuffle-all, favorites and the
 * two song sections. ViewModelHome feeds the lists and counts through LiveData observers tied to
 * the view lifecycle. Two sources trigger a reload of the playlists: the activity-scoped
 * ViewModelPlaylists and a local broadcast. Opening a playlist writes its name and id to the
 * default SharedPreferences and then starts PlaylistDetailsActivity with no extras. Starting
 * playback writes the queue to the database and SongsProvider, then sends PLAY_FROM_START to
 * MusicService.
 */
package com.nortatro.musicplayer.library;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddPlaylistBottomDialog;
import com.nortatro.listadapters.HomePlaylistAdapter;
import com.nortatro.listadapters.HomeSongsAdapter;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.interfaces.IHomeFragmentClicks;
import com.nortatro.musicplayer.library.viewmodels.ViewModelHome;
import com.nortatro.musicplayer.library.viewmodels.ViewModelPlaylists;
import com.nortatro.musicplayer.playlist.PlaylistDetailsActivity;
import com.nortatro.utils.ConstantsInter;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class FragmentHome extends Fragment implements IHomeFragmentClicks {

    // view elements
    private RelativeLayout recentSongsHolder, mostPlayedHolder;
    private RecyclerView recentSongList, mostPlayedSongList, myPlaylistsListView;
    private TextView recentSongsLabel, mostPlayedSongsLabel;
    private ImageView openRecentButton, openMostPlayedButton;
    private TextView songsLabel, albumsLabel, artistLabel, playlistLabel;
    private TextView songsNumber, albumsNumber, artistNumber, playlistNumber;
    private MaterialTextView myPlaylistsLabel;
    // helper views
    private RelativeLayout shuffleButton,favoritesButton;

    private MaterialTextView shuffleLabel,favoritesLabel;

    // helper variables
    private HomeSongsAdapter recentSongsAdapter, mostPlayedSongsAdapter;
    private HomePlaylistAdapter homePlaylistAdapter;
    /**
     * These three lists are the same instances given to the adapters, so they must be changed in
     * place (clear, add) and followed by a notify call; assigning a new list to a field would
     * leave its adapter showing the old one.
     */
    private ArrayList<SongModel> listOfRecentSongs = new ArrayList<>();
    private ArrayList<SongModel> listOfMostPlayedSongs = new ArrayList<>();
    private ArrayList<PlaylistModel> playlists = new ArrayList<>();
    private ViewModelHome viewModelHome;
    private ViewModelPlaylists viewModelPlaylists;
    /**
     * Holds the last dialog opened by addNewPlaylist so that a successful add can dismiss it; it
     * stays null until the first add.
     */
    private AddPlaylistBottomDialog addPlaylistDialog;
    /**
     * Built in onViewCreated, registered in onStart and unregistered in onStop, so it only reacts
     * while the fragment is started.
     */
    private BroadcastReceiver notifyAdapterBroadcast;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MusicPlayer.getInstance().setCurrentMainTab(1); // mark the home tab as the current main tab

        // INITIALIZE  VIEW ELEMENTS
        recentSongsHolder = view.findViewById(R.id.recent_songs_holder_home_fragment);
        mostPlayedHolder = view.findViewById(R.id.most_played_songs_holder_home_fragment);
        shuffleButton = view.findViewById(R.id.shuffle_button_home_fragment);
        shuffleButton.setOnClickListener(shuffleButtonClick);
        favoritesButton = view.findViewById(R.id.favorites_button_home_fragment);
        favoritesButton.setOnClickListener(favoritesButtonClick);
        myPlaylistsLabel = view.findViewById(R.id.my_playlists_label_home_fragment);
        openRecentButton = view.findViewById(R.id.open_recent_button_home_fragment);
        openRecentButton.setOnClickListener(openRecentPlaylist);
        openMostPlayedButton = view.findViewById(R.id.open_most_played_button_home_fragment);
        openMostPlayedButton.setOnClickListener(openMostPlayedPlaylist);
        shuffleLabel = view.findViewById(R.id.shuffle_label_home_fragment);
        favoritesLabel = view.findViewById(R.id.favorites_label_home_fragment);

        songsLabel = view.findViewById(R.id.label_songs_home_fragment);
        songsNumber = view.findViewById(R.id.num_songs_home_fragment);
        albumsLabel = view.findViewById(R.id.label_albums_home_fragment);
        albumsNumber = view.findViewById(R.id.num_albums_home_fragment);
        artistLabel = view.findViewById(R.id.label_artist_home_fragment);
        artistNumber = view.findViewById(R.id.num_artist_home_fragment);
        playlistLabel = view.findViewById(R.id.label_playlists_home_fragment);
        playlistNumber = view.findViewById(R.id.num_playlists_home_fragment);

        recentSongsLabel = view.findViewById(R.id.recent_songs_label_home_fragment);
        mostPlayedSongsLabel = view.findViewById(R.id.most_played_songs_label_home_fragment);

        // Each song section gets its own adapter over its own list. Orientation 0 in
        // LinearLayoutManager is horizontal, and false keeps items in normal rather than reversed
        // order.
        recentSongsAdapter = new HomeSongsAdapter(listOfRecentSongs, getActivity());
        recentSongList = view.findViewById(R.id.recent_songs_list_home_fragment);
        recentSongList.setAdapter(recentSongsAdapter);
        recentSongList.hasFixedSize();
        recentSongList.setLayoutManager(new LinearLayoutManager(getActivity(), 0,
                false));

        mostPlayedSongsAdapter = new HomeSongsAdapter(listOfMostPlayedSongs, getActivity());
        mostPlayedSongList = view.findViewById(R.id.most_played_songs_list_home_fragment);
        mostPlayedSongList.setAdapter(mostPlayedSongsAdapter);
        mostPlayedSongList.hasFixedSize();
        mostPlayedSongList.setLayoutManager(new LinearLayoutManager(getActivity(), 0,
                false));


        // The playlist adapter receives this fragment as its click handler, together with the
        // shared playlists list.
        homePlaylistAdapter = new HomePlaylistAdapter(this, playlists);
        myPlaylistsListView = view.findViewById(R.id.my_playlists_list_home_fragment);
        myPlaylistsListView.setAdapter(homePlaylistAdapter);
        myPlaylistsListView.hasFixedSize();
        myPlaylistsListView.setLayoutManager(new LinearLayoutManager(getActivity(), 0,
                false));

        // receiver that reloads the playlists when a local broadcast asks for it
        notifyAdapterBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // viewModelHome is assigned below, before onStart registers this receiver; a
                // broadcast that found it unset would be dropped instead of dereferencing null.
                if (viewModelHome != null) {
                    viewModelHome.startLoadingMyPlaylists();
                }
            }
        };

        // Needs every view looked up above, because it colors them directly. The theme is read
        // only here, so a theme change shows the next time the view is created.
        setTheme();

        // observe view model results
        viewModelHome = new ViewModelProvider(this).get(ViewModelHome.class);

        // Each emission carries a single song, which is appended. The pager can bring back this
        // same fragment with a new view model that delivers every song again, so the lists start
        // empty with each view.
        listOfRecentSongs.clear();
        listOfMostPlayedSongs.clear();
        // Observers use the view lifecycle owner, so they stop when this view is destroyed and a
        // recreated view attaches fresh ones instead of stacking extras. Example: three emitted
        // songs leave the list with three entries after three full rebinds.
        viewModelHome.getRecentTracks().observe(getViewLifecycleOwner(), (SongModel song) -> {
            listOfRecentSongs.add(song);
            recentSongsAdapter.notifyDataSetChanged();
        });

        viewModelHome.getMostPlayedTracks().observe(getViewLifecycleOwner(), (SongModel song) -> {
            listOfMostPlayedSongs.add(song);
            mostPlayedSongsAdapter.notifyDataSetChanged();
        });

        // Playlists arrive as a whole list that replaces the current contents.
        viewModelHome.getMyPlaylists().observe(getViewLifecycleOwner(), this::onGetMyPlaylistsObserveMethod);

        // Each count observer writes its value straight into the matching TextView.
        viewModelHome.getNumOfSongs().observe(getViewLifecycleOwner(), numOfSongs ->  songsNumber.setText(numOfSongs));
        viewModelHome.getNumOfAlbums().observe(getViewLifecycleOwner(), numOfAlbums ->  albumsNumber.setText(numOfAlbums));
        viewModelHome.getNumOfArtists().observe(getViewLifecycleOwner(), numOfArtists ->  artistNumber.setText(numOfArtists));
        viewModelHome.getNumOfPlaylists().observe(getViewLifecycleOwner(), numOfPlaylists ->  playlistNumber.setText(numOfPlaylists));

        // These booleans show or hide the whole section holder; GONE rather than INVISIBLE, so an
        // empty section takes no space.
        viewModelHome.getAreThereRecentSongs().observe(getViewLifecycleOwner(), this::onAreThereRecentSongsObserverMethod);
        viewModelHome.getAreThereMostPlayedSongs().observe(getViewLifecycleOwner(), this::onAreThereMostPlayedSongsObserverMethod);

        // Scoped to the activity rather than this fragment, so any component that gets
        // ViewModelPlaylists from the same activity shares this instance.
        viewModelPlaylists = new ViewModelProvider(requireActivity()).get(ViewModelPlaylists.class);
        // Only the success value of each status is acted on, and the handlers reload data through
        // viewModelHome.
        viewModelPlaylists.getPlaylistAddedStatus().observe(getViewLifecycleOwner(), this::getPlaylistAddedObserverMethod);
        viewModelPlaylists.getPlaylistEditedStatus().observe(getViewLifecycleOwner(), this::getPlaylistEditedObserverMethods);
    }

    @Override
    public void onStart() {
        super.onStart();

        // initialize broadcast for reloading playlists and register it
        if (getContext() != null) {
            // Registered with LocalBroadcastManager, so only in-process broadcasts carrying the
            // action refresh_home_playlist_adapter reach the receiver. When getContext() is null,
            // the receiver is not registered at all.
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getContext());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("refresh_home_playlist_adapter");
            bm.registerReceiver(notifyAdapterBroadcast, intentFilter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getContext() != null) {
            // Undoes the registration made in onStart.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notifyAdapterBroadcast);
        }
    }


    @Override
    public void startPlaylist(int position) {
        // The int is matched against playlist ids by getPlaylist, not used as an index. An unknown
        // id or a detached fragment makes the call do nothing.
        PlaylistModel playlist = getPlaylist(position);
        if (getActivity() == null || playlist == null) { return; }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor spe = sharedPrefs.edit();
        // The playlist to show is passed only through these preference keys. apply() updates the
        // in-memory preferences at once, so they are in place before startActivity runs.
        spe.putString("playlistdetails_pl_name", playlist.getName());
        spe.putInt("playlistdetails_pl_id", playlist.getId());
        spe.putString("playlistdetails_pl_str_id", ""); // Reset the string id
        spe.apply();
        Intent intent = new Intent(getActivity(), PlaylistDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public void addNewPlaylist() {
        // The playlist_operation argument tells the dialog to add rather than edit. The dialog is
        // shown on the child fragment manager, and the reference is kept so
        // getPlaylistAddedObserverMethod can dismiss it.
        addPlaylistDialog = new AddPlaylistBottomDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("playlist_operation", Enums.PlayListsAddEdit.add);
        addPlaylistDialog.setArguments(bundle);
        addPlaylistDialog.show(getChildFragmentManager(), "add_edit_playlist_dialog");
    }

    @Override
    public void playAllSongs(int position) {
        PlaylistModel playlist = getPlaylist(position);
        if (getActivity() == null || playlist == null) { return; }
        ArrayList<SongModel> listToStartPlayingWith = new ArrayList<>();
        // The handler is closed on both exit paths below.
        DatabaseHandler databaseHandler = new DatabaseHandler(MusicPlayer.getContext());
        // The four built-in names select a dedicated query, and any other name falls back to the
        // user playlist with this id. Example: a playlist named Favorite songs loads
        // getFavoriteSongs whatever its id.
        switch (playlist.getName()) {
            case "Most played songs":
                listToStartPlayingWith = databaseHandler.getMostPlayedSongs();
                break;
            case "Recently added":
                listToStartPlayingWith = databaseHandler.getRecentlyAddedPlaylist();
                break;
            case "Favorite songs":
                listToStartPlayingWith = databaseHandler.getFavoriteSongs();
                break;
            case "Recently played":
                listToStartPlayingWith = databaseHandler.getRecentPlayedSongs();
                break;
            default:
                listToStartPlayingWith = databaseHandler.getUsersPlaylistSongs(playlist.getId());
                break;
        }
        // An empty list stops here with nothing queued and no service started.
        if (listToStartPlayingWith.size() == 0) {
            databaseHandler.close();
            return;
        }
        // Playback always begins at the first song of the list.
        int startPosition = 0;
        // The selected-songs table and the now-play date are written only when the first song is
        // not a stream song. A list that starts with a stream song goes to SongsProvider without
        // touching them.
        if (!listToStartPlayingWith.get(startPosition).isStreamSong()) {
            databaseHandler.deleteAllSelectedSongs();
            databaseHandler.addSelectedSongs(listToStartPlayingWith);
            databaseHandler.addNowPlayDate(listToStartPlayingWith.get(startPosition));
        }
        // The database is closed before the service starts, and the queue is handed over in memory
        // through SongsProvider.
        databaseHandler.close();
        SongsProvider.getInstance().setSelectedSongs(listToStartPlayingWith, startPosition);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor spe = sharedPrefs.edit();
        // The intent carries only the PLAY_FROM_START action, so the start position and the loaded
        // flag are written to preferences first.
        spe.putInt("musicservicesongposition", startPosition);
        spe.putBoolean("issongloaded", true);
        spe.apply();
        Intent intent = new Intent(MusicPlayer.getContext(), MusicService.class);
        intent.setAction("PLAY_FROM_START");
        // startForegroundService needs API 26 or higher, and the started service must call
        // startForeground promptly.
        MusicPlayer.getContext().startForegroundService(intent);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onGetMyPlaylistsObserveMethod(ArrayList<PlaylistModel> list) {
        // Clears and refills in place to keep the list instance the adapter holds.
        playlists.clear();
        playlists.addAll(list);
        homePlaylistAdapter.notifyDataSetChanged();
    }

    private void onAreThereRecentSongsObserverMethod(Boolean areThere) {
        // areThere must be non-null, because unboxing a null Boolean throws NullPointerException.
        if (areThere) {
            recentSongsHolder.setVisibility(View.VISIBLE);
        } else {
            recentSongsHolder.setVisibility(View.GONE);
        }
    }

    private void onAreThereMostPlayedSongsObserverMethod(Boolean areThere) {
        if (areThere) {
            mostPlayedHolder.setVisibility(View.VISIBLE);
        } else {
            mostPlayedHolder.setVisibility(View.GONE);
        }
    }

    private void getPlaylistAddedObserverMethod(ConstantsInter.PlaylistAdded operationStatus) {
        // Only success acts. A successful add reloads the playlists, calls loadDbStats, and then
        // dismisses the dialog if this fragment opened one.
        switch (operationStatus) {
            case success:
                viewModelHome.startLoadingMyPlaylists();
                viewModelHome.loadDbStats();
                if (addPlaylistDialog != null) {
                    addPlaylistDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void getPlaylistEditedObserverMethods(ConstantsInter.PlaylistEdited operationStatus) {
        // A successful edit reloads only the playlist list; loadDbStats is not called here.
        switch (operationStatus) {
            case success:
                viewModelHome.startLoadingMyPlaylists();
                break;
            default:
                break;
        }
    }

    private void setTheme() {
        // Defaults are applied first: a white arrow, white values and titles, and gray labels. The
        // whitteme case then overrides several of them with black, and any other theme value keeps
        // the defaults.
        openRecentButton.setImageDrawable(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.ic_baseline_keyboard_arrow_right_24_white));

        int textColor = ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color);
        int labelColor = ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_400);
        shuffleLabel.setTextColor(textColor);
        favoritesLabel.setTextColor(textColor);

        recentSongsLabel.setTextColor(textColor);
        mostPlayedSongsLabel.setTextColor(textColor);

        songsNumber.setTextColor(textColor);
        albumsNumber.setTextColor(textColor);
        artistNumber.setTextColor(textColor);
        playlistNumber.setTextColor(textColor);

        myPlaylistsLabel.setTextColor(textColor);

        songsLabel.setTextColor(labelColor);
        albumsLabel.setTextColor(labelColor);
        artistLabel.setTextColor(labelColor);
        playlistLabel.setTextColor(labelColor);

        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            // Under this theme the arrow icon turns black, and the count labels switch from gray
            // to black along with the numbers and section titles.
            case "whitteme":
                openRecentButton.setImageDrawable(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.ic_baseline_keyboard_arrow_right_24_black));
                int myColor = ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color);

                recentSongsLabel.setTextColor(myColor);
                mostPlayedSongsLabel.setTextColor(myColor);

                songsLabel.setTextColor(myColor);
                songsNumber.setTextColor(myColor);
                albumsLabel.setTextColor(myColor);
                albumsNumber.setTextColor(myColor);
                artistLabel.setTextColor(myColor);
                artistNumber.setTextColor(myColor);
                playlistLabel.setTextColor(myColor);
                playlistNumber.setTextColor(myColor);

                myPlaylistsLabel.setTextColor(myColor);
                break;
            default:
                break;
        }
    }

    /**
     * Linear search by id equality that returns the first match. It returns null when no playlist
     * has that id, including before the first playlist emission while the list is still empty.
     */
    private PlaylistModel getPlaylist(int position) {
        for (PlaylistModel model : playlists) {
            if (model.getId() == position) {
                return model;
            }
        }
        return null;
    }

    /**
     * The three navigation listeners follow the same steps as startPlaylist, but with a fixed name
     * and id. Each does nothing when the fragment is detached.
     */
    private final View.OnClickListener openRecentPlaylist = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) { return; }
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor spe = sharedPrefs.edit();
            spe.putString("playlistdetails_pl_name", "Recently played");
            // Fixed id written alongside the Recently played name.
            spe.putInt("playlistdetails_pl_id", 3);
            spe.putString("playlistdetails_pl_str_id", ""); // Reset the string id
            spe.apply();
            Intent intent = new Intent(getActivity(), PlaylistDetailsActivity.class);
            startActivity(intent);
        }
    };

    private final View.OnClickListener openMostPlayedPlaylist = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) { return; }
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor spe = sharedPrefs.edit();
            spe.putString("playlistdetails_pl_name", "Most played songs");
            // Fixed id written alongside the Most played songs name.
            spe.putInt("playlistdetails_pl_id", 2);
            spe.putString("playlistdetails_pl_str_id", ""); // Reset the string id
            spe.apply();
            Intent intent = new Intent(getActivity(), PlaylistDetailsActivity.class);
            startActivity(intent);
        }
    };

    private final View.OnClickListener shuffleButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selected-songs table is cleared before the emptiness check, so with no songs it
            // is left empty and only a toast appears. The toast uses the application context
            // because the activity may be null on this path.
            DatabaseHandler databaseHandler = new DatabaseHandler(MusicPlayer.getContext());
            databaseHandler.deleteAllSelectedSongs();
            ArrayList<SongModel> listToStartPlayingWith = databaseHandler.getAllSongs();
            if (listToStartPlayingWith.size() == 0 || getActivity() == null) {
                Toast.makeText(MusicPlayer.getInstance().getApplicationContext(),
                        R.string.songs_activity_no_songs_in_device, Toast.LENGTH_LONG).show();
                databaseHandler.close();
                return;
            }
            // The whole library becomes the queue in its stored order. Shuffling is flagged
            // through preferences, and only the start point is random.
            databaseHandler.addSelectedSongs(listToStartPlayingWith);
            Random rn = new Random();
            int numberOfSongs = listToStartPlayingWith.size();
            int startPosition;
            // Picks the start uniformly: with 12 songs, nextInt(12) returns 0 to 11. A single song
            // starts at 0.
            if (numberOfSongs > 1) {
                startPosition = rn.nextInt(numberOfSongs);
            } else if (numberOfSongs == 1) {
                startPosition = 0;
            } else {
                startPosition = 1;
            }
            databaseHandler.close();
            SongsProvider.getInstance().setSelectedSongs(listToStartPlayingWith, startPosition);
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor spe = sharedPrefs.edit();
            spe.putInt("musicservicesongposition", startPosition);
            // This path writes the shuffle flag but not issongloaded, and it starts the service
            // from the activity instead of MusicPlayer's context.
            spe.putBoolean("nowplayingisshuffleengaged", true);
            spe.apply();
            Intent intent = new Intent(getActivity(), MusicService.class);
            intent.setAction("PLAY_FROM_START");
            getActivity().startForegroundService(intent);
        }
    };

    private final View.OnClickListener favoritesButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) { return; }
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor spe = sharedPrefs.edit();
            spe.putString("playlistdetails_pl_name", "Favorite songs");
            spe.putInt("playlistdetails_pl_id", 1);
            spe.putString("playlistdetails_pl_str_id", ""); // Reset the string id
            spe.apply();
            Intent intent = new Intent(getActivity(), PlaylistDetailsActivity.class);
            startActivity(intent);
        }
    };
}
