/*
 * Lists the user's playlists and carries out the actions that the list adapter calls back through
 * IPlaylistOperations. Data comes from the activity-scoped ViewModelPlaylists: onStart asks it to
 * reload, and the observer set in onViewCreated copies each delivered list into the playlists
 * field and rebuilds the adapter. Play, shuffle, add-to-playlist and add-to-favorites all fetch
 * songs through getSongsForPl. The two playback paths write the selected-songs table,
 * SongsProvider and shared preferences before sending PLAY_FROM_START to MusicService.
 * openPlaylistDetails can only find playlists that an observer delivery has already placed in the
 * playlists field.
 */
package com.nortatro.musicplayer.library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddPlaylistBottomDialog;
import com.nortatro.dialogs.AddSongToCustomPLDialog;
import com.nortatro.dialogs.DeletePlaylistDialog;
import com.nortatro.interfaces.IDeletePlaylist;
import com.nortatro.listadapters.PlaylistRecycleAdapter;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.interfaces.IPlaylistOperations;
import com.nortatro.musicplayer.library.viewmodels.ViewModelPlaylists;
import com.nortatro.musicplayer.playlist.PlaylistAddSongsToList;
import com.nortatro.musicplayer.playlist.PlaylistDetailsActivity;
import com.nortatro.utils.ConstantsInter;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class FragmentPlaylists extends Fragment implements IPlaylistOperations {

    private PlaylistRecycleAdapter playlistsListAdapter;
    private RecyclerView listOfPlaylists;
    private MaterialTextView numOfPlaylists;
    private MaterialTextView addNewPlaylist;
    /**
     * Holds the add/edit dialog opened last, either by addNewPlaylist or by editPlaylist. The
     * added and edited observers dismiss it; it is null until one of those dialogs has been shown.
     */
    private AddPlaylistBottomDialog addPlaylistDialog;
    /**
     * Mirrors the last list the view model delivered. The adapter is built over this same
     * instance, and getPlaylist searches it.
     */
    private ArrayList<PlaylistModel> playlists = new ArrayList<>();
    private ViewModelPlaylists viewModelPlaylists;
    private AdView mAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Used as the event name for every analytics event this fragment logs; only the bundle keys
     * and values differ between actions.
     */
    private String fireBaseActivityTitle = "fragment_playlist";

    public FragmentPlaylists() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tells the MusicPlayer singleton which main tab is now current; FragmentRecent passes its
        // own value the same way.
        MusicPlayer.getInstance().setCurrentMainTab(3);

        mAdView = view.findViewById(R.id.adView_playlist_fragment);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        numOfPlaylists = view.findViewById(R.id.num_count_label_button_playlist_fragment);
        listOfPlaylists = view.findViewById(R.id.playlists_playlist_list_fragment);

        // The RecyclerView lays out nothing until it has a layout manager, so this is set before
        // any observer attaches an adapter.
        listOfPlaylists.setLayoutManager(new LinearLayoutManager(getContext()));

        addNewPlaylist = view.findViewById(R.id.add_new_playlist_fragment);
        addNewPlaylist.setOnClickListener(icon -> {
            addNewPlaylist();
        });

        // The view model is scoped to the activity, so the same instance is shared with anything
        // else in that activity. The observers are bound to this fragment's view lifecycle.
        viewModelPlaylists = new ViewModelProvider(requireActivity()).get(ViewModelPlaylists.class);
        viewModelPlaylists.getAllPlaylists().observe(getViewLifecycleOwner(), this::getAllPlaylistsObserverMethod);
        viewModelPlaylists.getPlaylistAddedStatus().observe(getViewLifecycleOwner(), this::getPlaylistAddedObserverMethod);
        viewModelPlaylists.getPlaylistEditedStatus().observe(getViewLifecycleOwner(), this::getPlaylistEditedObserverMethods);
        viewModelPlaylists.getStartPlaylistSongAdding().observe(getViewLifecycleOwner(), this::getStartPlaylistSongAddingObserverMethod);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the details or song-picker activities reloads the
        // list, and the reload reaches the screen through getAllPlaylistsObserverMethod.
        viewModelPlaylists.loadAllPlaylists();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme and ads are reapplied on each resume, so a theme change or a change in the network
        // made elsewhere shows up when the user comes back.
        setTheme();
        setAdVisibility();
    }

    @Override
    public void editPlaylist(int playlistId) {
        // Passes the edit operation and the id in the arguments. The dialog is stored in the field
        // so that a successful edit, reported through getPlaylistEditedObserverMethods, dismisses
        // it. It uses the same tag as the add dialog.
        addPlaylistDialog = new AddPlaylistBottomDialog();
        Bundle dialogData = new Bundle();
        dialogData.putSerializable("playlist_operation", Enums.PlayListsAddEdit.edit);
        dialogData.putInt("playlist_id", playlistId);
        addPlaylistDialog.setArguments(dialogData);
        addPlaylistDialog.show(getChildFragmentManager(), "add_edit_playlist_dialog");

    }

    @Override
    public void deletePlaylist(int id) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "delete_pl_item");
        // The analytics event is logged before any dialog appears, so it counts taps even when the
        // user later cancels.
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        // The playlist is deleted through the view model only when the user confirms; cancel
        // leaves everything unchanged.
        IDeletePlaylist iDeletePlaylist = new IDeletePlaylist() {
            @Override
            public void ok() {
                viewModelPlaylists.deletePlaylist(id);
            }

            @Override
            public void cancel() {

            }
        };

        DeletePlaylistDialog deleteConfirmDialog = new DeletePlaylistDialog(getContext(), iDeletePlaylist);
        deleteConfirmDialog.setTitle(MusicPlayer.getContext().getResources().getString(R.string.playlists_delete_playlist));
        deleteConfirmDialog.show();

    }

    @Override
    public void playAllSongs(String stringPlaylistId, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "play_all_songs_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        // The event is already logged at this point. With no context (the fragment is detached)
        // nothing else runs, because the database handler, the toast and the service call all need
        // one.
        if (getContext() == null) {
            return;
        }

        ArrayList<SongModel> playlistSongs = getSongsForPl(stringPlaylistId, id);
        // An empty playlist stops here with a toast, so the get(0) calls below always have an
        // element.
        if (playlistSongs.size() == 0) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.playlist_is_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // Replaces the whole selected-songs table with this playlist and stamps the first song's
        // now-play date. The handler is closed before the service is started.
        DatabaseHandler dbHandler = new DatabaseHandler(getContext());
        dbHandler.deleteAllSelectedSongs();
        dbHandler.addSelectedSongs(playlistSongs);
        dbHandler.addNowPlayDate(playlistSongs.get(0));
        dbHandler.close();

        // The in-memory queue starts at index 0, which matches the position written to preferences
        // below.
        SongsProvider.getInstance().setSelectedSongs(playlistSongs, 0);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor sharedPrefsEditor = preferences.edit();

        // Stores position 0, the loaded flag and the first song's path. apply() writes
        // asynchronously, but the in-memory preferences already hold the new values when the
        // service is started.
        sharedPrefsEditor.putInt("musicservicesongposition", 0);
        sharedPrefsEditor.putBoolean("issongloaded", true);
        sharedPrefsEditor.putString("previouslyclickedsonglistitem", playlistSongs.get(0).getSongPath());
        sharedPrefsEditor.apply();

        Intent playIntent = new Intent(getContext(), MusicService.class);
        playIntent.setAction("PLAY_FROM_START");
        // Asks MusicService to play from the start of the queue that was just stored.
        getContext().startForegroundService(playIntent);

    }

    @Override
    public void shuffleSongs(String stringPlaylistId, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "shuffle_songs_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        if (getContext() == null) {
            return;
        }

        ArrayList<SongModel> playlistSongs = getSongsForPl(stringPlaylistId, id);

        // An empty playlist stops here with a toast, so nothing below touches the queue or the
        // service.
        if (playlistSongs.size() == 0) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.playlist_is_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        DatabaseHandler dbHandler = new DatabaseHandler(getContext());
        dbHandler.deleteAllSelectedSongs();
        dbHandler.addSelectedSongs(playlistSongs);

        Random random = new Random();
        int index = 0;
        // The count is read back from the selected-songs table after the insert, not from
        // playlistSongs.size().
        int songsCount = dbHandler.getNumberOfSelectedSongs();
        dbHandler.close();

        if (songsCount > 1) {
            // nextInt(songsCount) yields 0 to songsCount - 1. For example, 5 songs give
            // nextInt(5), a start index of 0 to 4.
            index = random.nextInt(songsCount);
        } else if (songsCount == 1) {
            // A single song has to start at 0, because nextInt is not used for that case.
            index = 0;
        } else {
            index = 1;
        }

        // The queue keeps the playlist's own order and only the start index is random; any further
        // shuffling depends on the shuffle flag written below.
        SongsProvider.getInstance().setSelectedSongs(playlistSongs, index);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor sharedPrefsEditor = preferences.edit();

        sharedPrefsEditor.putInt("musicservicesongposition", index);
        // Unlike playAllSongs, this path writes neither issongloaded nor the previously clicked
        // path, and it adds no now-play date.
        sharedPrefsEditor.putBoolean("nowplayingisshuffleengaged", true);
        sharedPrefsEditor.apply();

        Intent i = new Intent(getContext(), MusicService.class);
        i.setAction("PLAY_FROM_START");
        getContext().startForegroundService(i);
    }

    @Override
    public void editSongs(int id) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "edit_songs_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), PlaylistAddSongsToList.class);
        // The id is widened to long so that PL_ID has the same type as the extra sent from
        // getStartPlaylistSongAddingObserverMethod.
        intent.putExtra("PL_ID", (long) id);
        getContext().startActivity(intent);
    }

    @Override
    public void addSongsToPlaylist(String stringPlaylistId, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "add_songs_to_pl_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        if (getContext() == null) {
            return;
        }
        ArrayList<SongModel> playlistSongs = getSongsForPl(stringPlaylistId, id);

        if (playlistSongs.size() == 0) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.playlist_is_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // Hands every song of the playlist to the dialog, which asks for the custom playlist to
        // add them to.
        AddSongToCustomPLDialog addSongDialog = new AddSongToCustomPLDialog(getContext(), playlistSongs);
        addSongDialog.setTitle(getContext().getResources().getString(R.string.now_playing_activity_select_custom_playlist));
        addSongDialog.show();
    }

    @Override
    public void addSongsToFavorites(String stringPlaylistId, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "add_to_favorites_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        if (getContext() == null) {
            return;
        }
        ArrayList<SongModel> playlistSongs = getSongsForPl(stringPlaylistId, id);

        if (playlistSongs.size() == 0) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.playlist_is_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        DatabaseHandler dbh = new DatabaseHandler(getContext());

        // Each song is reloaded from the database by its path, marked as a favorite and saved, so
        // the write goes through the stored record and not the playlist's copy.
        for (SongModel song : playlistSongs) {
            SongModel dbSong = dbh.getSongByPath(song.getSongPath());
            dbSong.setIsInFavorites(true);
            dbh.changeSong(dbSong, false);
        }
        Toast.makeText(getContext(), R.string.now_playing_activity_song_added_to_favorites, Toast.LENGTH_SHORT).show();
        dbh.close();

        // The local broadcast lets other screens listening for this action refresh their
        // favorites. The reload then updates this list through its observer.
        Intent in = new Intent("songaddedorremovedfromfavorites");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(in);
        viewModelPlaylists.loadAllPlaylists();
    }

    @Override
    public void openPlaylistDetails(int playlistId) {
        Bundle bundle = new Bundle();
        bundle.putString("list_item_pressed", "list_of_playlists");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        // Looks only in the cached list, so a tap made before the first delivery, or with an
        // unknown id, does nothing.
        PlaylistModel playlist = getPlaylist(playlistId);
        if (playlist != null) {
            // The details screen receives the playlist's name, numeric id and string id through
            // default preferences under playlistdetails_ keys; the intent carries no extras.
            SharedPreferences listPreference = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = listPreference.edit();
            editor.putString("playlistdetails_pl_name", playlist.getName());
            editor.putInt("playlistdetails_pl_id", playlist.getId());
            editor.putString("playlistdetails_pl_str_id", playlist.getStringId());
            editor.apply();

            Intent intent = new Intent(getActivity(), PlaylistDetailsActivity.class);
            startActivity(intent);

        }
    }

    /**
     * Observer methods
     */
    private void getAllPlaylistsObserverMethod(ArrayList<PlaylistModel> allPlaylists) {
        // Clearing and refilling keeps the same list instance, which the new adapter below is
        // built over.
        this.playlists.clear();
        this.playlists.addAll(allPlaylists);
        // For example, four playlists give the text " (4)".
        String playlistsCount = " (" + this.playlists.size() + ")";
        numOfPlaylists.setText(playlistsCount);
        // A new adapter is created on every delivery instead of notifying the existing one.
        playlistsListAdapter = new PlaylistRecycleAdapter(playlists, this);
        listOfPlaylists.setAdapter(playlistsListAdapter);

    }

    private void getPlaylistAddedObserverMethod(ConstantsInter.PlaylistAdded status) {
        // Only success closes the dialog; any other status leaves it open so the user can change
        // the input.
        switch (status) {
            case success:
                if (addPlaylistDialog != null) {
                    addPlaylistDialog.dismiss();
                }
                break;
            default:

                break;
        }
    }

    private void getPlaylistEditedObserverMethods(ConstantsInter.PlaylistEdited status) {
        // Handles edits the same way the added observer handles new playlists: only success
        // dismisses the shared dialog.
        switch (status) {
            case success:
                if (addPlaylistDialog != null) {
                    addPlaylistDialog.dismiss();
                }
                break;
            default:

                break;
        }
    }

    private void getStartPlaylistSongAddingObserverMethod(long playlistId) {
        // -1 means no pending request to add songs, so no activity is opened.
        if (playlistId == -1) {
            return;
        }
        Intent intent = new Intent(getContext(), PlaylistAddSongsToList.class);
        intent.putExtra("PL_ID", playlistId);
        startActivity(intent);

    }

    /**
     * Get all songs for playlists
     */
    private ArrayList<SongModel> getSongsForPl(String stringId, int id) {
        ArrayList<SongModel> playlistSongs = new ArrayList<>();
        DatabaseHandler dbHandler = new DatabaseHandler(MusicPlayer.getContext());

        // Switching on a String throws NullPointerException when stringId is null. Four fixed
        // names pick built-in queries; any other string id falls through to the user's playlist
        // looked up by the numeric id.
        switch (stringId) {
            case "Recently played":
                playlistSongs = dbHandler.getRecentPlayedSongs();
                break;

            case "Recently added":
                playlistSongs = dbHandler.getRecentlyAddedPlaylist();
                break;

            case "Favorite songs":
                playlistSongs = dbHandler.getFavoriteSongs();
                break;

            case "Most played songs":
                playlistSongs = dbHandler.getMostPlayedSongs();
                break;
            default:
                playlistSongs = dbHandler.getUsersPlaylistSongs(id);
                break;
        }

        dbHandler.close();
        return playlistSongs;
    }

    private void addNewPlaylist() {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "add_new_playlist_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        addPlaylistDialog = new AddPlaylistBottomDialog();
        Bundle dialogData = new Bundle();
        dialogData.putSerializable("playlist_operation", Enums.PlayListsAddEdit.add);
        addPlaylistDialog.setArguments(dialogData);
        addPlaylistDialog.show(getChildFragmentManager(), "add_edit_playlist_dialog");
    }

    /**
     * Get playlist model by id
     */
    private PlaylistModel getPlaylist(int id) {
        // Linear search that returns the first matching id, or null when none matches.
        for (PlaylistModel p : playlists) {
            if (p.getId() == id) {
                return p;
            }
        }
        return null;
    }

    private void setTheme() {
        // Gray is set first as the default. Only the "whitteme" theme replaces it with black; any
        // other theme value keeps gray.
        addNewPlaylist.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_material_300));
        String theme = Utils.getInstance().getSharedPrefVars().getTheme();
        if (theme.equals("whitteme")) {
            addNewPlaylist.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_color));
        }
    }

    private void setAdVisibility() {
        // With a network the banner is shown and a new ad request is made on each resume; without
        // one the banner is removed from the layout.
        if (Utils.getInstance().isNetworkAvailable() == true) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
}
