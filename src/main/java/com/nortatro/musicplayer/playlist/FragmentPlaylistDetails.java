/*
 * Shows the songs of one playlist, loaded either from the local database (by name for four
 * built-in lists, otherwise by id) or, in Audius mode, by a background loader that calls back
 * setPlaylistAudiusSongs. onViewCreated reads the arguments, wires the buttons and fills the list
 * with null placeholder rows; onResume then reloads the songs and reapplies the theme on every
 * return. The selectedSongs field is shared by display, sorting, shuffle and play-all; sorting
 * reorders it in place and stores the chosen mode in preferences. Shuffle and play-all hand the
 * list to SongsProvider, store a start position, then start MusicService with PLAY_FROM_START.
 */
package com.nortatro.musicplayer.playlist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.DeleteAllSongsFromPLDialog;
import com.nortatro.interfaces.IDeleteAllSongsFromPL;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.loaders.LoadAudiusPlaylistSongs;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class FragmentPlaylistDetails extends Fragment{

    private TextView noSongsInListTextView;

    /**
     * The list being shown; it is reassigned on each load rather than refilled, so the adapter is
     * rebuilt whenever real songs arrive.
     */
    private ArrayList<SongModel> selectedSongs;
    /**
     * Stays null until onViewCreated builds it, which is why each sort method checks it before
     * notifying.
     */
    private SongListRecycleAdapter adapter;

    private RecyclerView songListListView;

    private ProgressBar loadingContent;
    private ImageView internetIcon;

    private MaterialTextView shuffleButton;
    private MaterialTextView sortSongListButton;
    private MaterialTextView editSongListButton;
    private MaterialTextView deleteAllSongsButton;
    private MaterialTextView songsCountView;
    /**
     * Chooses which database query getSongList runs; any name other than the four built-in ones is
     * treated as a user playlist.
     */
    private String playlistName = "";
    private long playlistId;
    /**
     * Only the Audius loader uses this id; local lists use playlistId.
     */
    private String playlistStringId = "";
    /**
     * Replaced by the stored preference in onViewCreated and overwritten by every sort, so the
     * last sort chosen is reapplied on the next load.
     */
    private String sortMode = "songsortmodebyartist";
    private RelativeLayout playAllHolder;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Every analytics event here uses this one name; the button_pressed parameter tells the taps
     * apart.
     */
    private String fireBaseActivityTitle = "playlist_details_fragment";
    
    public FragmentPlaylistDetails() {
        // The list must exist before onViewCreated adds the placeholder rows to it.
        selectedSongs = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_details, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        Bundle bundle = getArguments();

        // Without arguments the name stays "" and the id stays 0, so getSongList falls to its
        // default case and queries user playlist 0.
        if (bundle != null) {
            playlistName = bundle.getString("playlist_details_activity_playlist_name");
            playlistStringId = bundle.getString("playlist_details_activity_playlist_string_id");
            playlistId =  bundle.getLong("playlist_details_activity_playlist_id");
        }

        songsCountView = view.findViewById(R.id.play_count_label_button_songs_fragment);
        playAllHolder = view.findViewById(R.id.action_holder_left_playlist_details);
        playAllHolder.setOnClickListener(playAllClickListener);

        loadingContent = view.findViewById(R.id.loading_content_playlist_details_activity);
        internetIcon = view.findViewById(R.id.internet_icon_playlist_details_fragment);

        // The spinner and the internet icon only apply in Audius mode, where songs come over the
        // network.
        if (!Utils.getInstance().isAudius()) {
            loadingContent.setVisibility(View.GONE);
            internetIcon.setVisibility(View.GONE);
        } else {
            // Tinting needs the activity for the color, so it is skipped when the fragment has
            // none.
            if (loadingContent.getIndeterminateDrawable() != null
                    && getActivity() != null) {
                DrawableCompat.setTint(loadingContent.getIndeterminateDrawable(),
                        getActivity().getColor(R.color.amber_material_500));
            }

            internetIcon.setVisibility(View.VISIBLE);
            internetIcon.setOnClickListener(internetImageClickListener);
        }

        editSongListButton = view.findViewById(R.id.edit_songs_fav_playlist_details);
        // Hidden until getSongList decides which buttons fit this playlist.
        editSongListButton.setVisibility(View.GONE);
        editSongListButton.setOnClickListener(v -> editSongs());

        sortSongListButton = view.findViewById(R.id.sort_songs_fav_playlist_details);
        sortSongListButton.setOnClickListener(this::sortPlaylistSongs);

        deleteAllSongsButton = view.findViewById(R.id.delete_all_songs_fav_playlist_details);
        deleteAllSongsButton.setVisibility(View.GONE);
        deleteAllSongsButton.setOnClickListener(v -> deleteAllFavoriteSongs());

        noSongsInListTextView = view.findViewById(R.id.no_songs_in_list_playlistdetails_activtiy);
        noSongsInListTextView.setVisibility(View.GONE);

        songListListView = view.findViewById(R.id.playlistdetails_songs_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(songListListView.getContext());
        songListListView.setLayoutManager(layoutManager);

        // Placeholder rows shown until the real song list is loaded
        for (int i = 0; i < 50; i++) {
            selectedSongs.add(null);
        }

        // The noMenu mode means the placeholder rows get no song menu; play-all and shuffle also
        // return early while the first row is null.
        adapter = new SongListRecycleAdapter(selectedSongs, getActivity(),
                Enums.WhatSongsMenu.noMenu);
        songListListView.setAdapter(adapter);
        songListListView.setVisibility(View.VISIBLE);

        shuffleButton = view.findViewById(R.id.shuffle_songs_playlist_details);
        shuffleButton.setVisibility(View.GONE);
        shuffleButton.setOnClickListener(v -> shuffleSongs());

        // Read once per view creation; it is applied only after getSongList has loaded the real
        // songs.
        sortMode = getSortMode();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running on every resume makes changes made in PlaylistAddSongsToList appear when the
        // user comes back.
        getSongList();
        setTheme();
    }

    private String getSortMode() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());

        return sharedPreferences.getString("playlistsongsortmode",
                "songsortmodebyartist");
    }

    /**
     * Opens the song editor for this playlist under the PL_ID extra; the edited list is shown by
     * the reload in onResume.
     */
    private void editSongs() {

        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "edit_songs_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        Intent intent = new Intent(getContext(), PlaylistAddSongsToList.class);
        intent.putExtra("PL_ID", playlistId);
        startActivity(intent);
    }

    /**
     * Maps a stored mode key to its sort method; a null or unknown key leaves the loaded order.
     * Each branch also rewrites the preference with the same key.
     */
    private void sortSongs(String sortMode) {

        if (sortMode == null)
            return;

        switch (sortMode) {

            case "songsortmodebyartist":
                sortSongsByArtist();
                break;

            case "songsortmodebytitle":
                sortSongsByTitle();
                break;

            case "songsortmodebyalbum":
                sortSongsByAlbum();
                break;

            case "songsortmodebyduration":
                sortSongsByDuration();
                break;
        }
    }

    private void sortPlaylistSongs(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "sort_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        PopupMenu pm = new PopupMenu(v.getContext(), v);
        MenuInflater menuInflater = pm.getMenuInflater();
        menuInflater.inflate(R.menu.sort_songs_menu, pm.getMenu());
        // Returning true marks the click as handled; an item id with no match changes nothing.
        pm.setOnMenuItemClickListener(item -> {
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
            return true;
        });
        pm.show();
    }

    /**
     * All four sort methods follow one order: label, in-place sort, redraw, then sortMode is set
     * before writeToSharedPreferences, which reads that field.
     */
    private void sortSongsByArtist() {
        sortSongListButton.setText(getString(R.string.sort_by_artist_short));
        selectedSongs.sort(SongModel.SongsArtistComparator);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    private void sortSongsByTitle() {
        sortSongListButton.setText(getString(R.string.sort_by_title_short));
        selectedSongs.sort(SongModel.SongsTitleComparator);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();
    }

    private void sortSongsByAlbum() {
        sortSongListButton.setText(getString(R.string.sort_by_album_short));
        selectedSongs.sort(SongModel.SongsAlbumComparator);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();
    }

    private void sortSongsByDuration() {
        sortSongListButton.setText(getString(R.string.sort_by_duration_short));
        selectedSongs.sort(SongModel.SongsDurationComparator);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached; the catch
     * lets the sort stay on screen without being saved.
     */
    private void writeToSharedPreferences() {
        try {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(requireContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("playlistsongsortmode",
                    sortMode);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void shuffleSongs() {

        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "shuffle_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        // Skips an empty list and the placeholder state, where the first row is still null.
        if (selectedSongs.size() == 0 || selectedSongs.get(0) == null)
            return;

        // Replaces the stored selected-songs table with this list, so the count below is read back
        // from the database.
        DatabaseHandler db = new DatabaseHandler(getContext());
        db.deleteAllSelectedSongs();
        db.addSelectedSongs(selectedSongs);

        Random rand = new Random();
        int numberOfSelectedSongs = db.getNumberOfSelectedSongs();
        int int_random;

        // Start index for the shuffled queue. With more than one song it is drawn from 0 to count
        // - 1; for example, 5 songs give nextInt(5), so 0 to 4. A single song always starts at 0.
        if ((numberOfSelectedSongs - 1) > 0)
            int_random = rand.nextInt(numberOfSelectedSongs);
        else if ((numberOfSelectedSongs - 1) == 0)
            int_random = 0;
        else
            int_random = 1;

        // Closed only after the count is read, since that read needs the open handle.
        db.close();
        // The provider and the preferences receive the queue and start index before the service is
        // started, so both are set when PLAY_FROM_START arrives.
        SongsProvider.getInstance().setSelectedSongs(selectedSongs, int_random);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same position key as play-all, but only shuffle sets the shuffle flag; play-all leaves
        // it as it was.
        editor.putInt("musicservicesongposition", int_random);
        editor.putBoolean("nowplayingisshuffleengaged", true);
        editor.apply();

        Intent myIntent = new Intent(getContext(), MusicService.class);
        myIntent.setAction("PLAY_FROM_START");
        getContext().startForegroundService(myIntent);
    }

    /**
     * Shows all four buttons, then hides those that do not fit: favorites keep delete-all only,
     * the other three built-in lists keep neither, user playlists keep edit only, and Audius lists
     * keep neither.
     */
    private void getSongList() {
        shuffleButton.setVisibility(View.VISIBLE);
        sortSongListButton.setVisibility(View.VISIBLE);

        editSongListButton.setVisibility(View.VISIBLE);
        deleteAllSongsButton.setVisibility(View.VISIBLE);

        // In Audius mode the list is not replaced here; the loader fills it later. Without a
        // network the loader never starts, so the spinner and the placeholders remain.
        if (Utils.getInstance().isAudius()) {
            loadingContent.setVisibility(View.VISIBLE);
            loadPlaylistSongs();
            editSongListButton.setVisibility(View.GONE);
            deleteAllSongsButton.setVisibility(View.GONE);
        } else {
            // Clearing first matters only when the query below returns its own list; the
            // reassignment then drops the old one.
            selectedSongs.clear();
            DatabaseHandler db = new DatabaseHandler(getContext());

            switch (playlistName) {
                case "Favorite songs":
                    selectedSongs = db.getFavoriteSongs();
                    editSongListButton.setVisibility(View.GONE);
                    break;

                case "Recently played":
                    selectedSongs = db.getRecentPlayedSongs();
                    editSongListButton.setVisibility(View.GONE);
                    deleteAllSongsButton.setVisibility(View.GONE);
                    break;

                case "Recently added":
                    selectedSongs = db.getRecentlyAddedPlaylist();
                    editSongListButton.setVisibility(View.GONE);
                    deleteAllSongsButton.setVisibility(View.GONE);
                    break;

                case "Most played songs":
                    selectedSongs = db.getMostPlayedSongs();
                    editSongListButton.setVisibility(View.GONE);
                    deleteAllSongsButton.setVisibility(View.GONE);
                    break;

                default:
                    selectedSongs = db.getUsersPlaylistSongs(playlistId);
                    deleteAllSongsButton.setVisibility(View.GONE);
                    break;
            }
            db.close();
        }

        // Three outcomes: an empty list shows the message; a real first song rebuilds the adapter;
        // a null first song (placeholders still waiting in Audius mode) changes nothing.
        if (selectedSongs.size() == 0) {
            songListListView.setVisibility(View.GONE);
            noSongsInListTextView.setVisibility(View.VISIBLE);
        } else if (selectedSongs.get(0) != null) {
            songListListView.setVisibility(View.VISIBLE);
            noSongsInListTextView.setVisibility(View.GONE);
            // Favorites get their own menu mode in the adapter; every other local list uses the
            // plain songs menu.
            if (playlistName.equals("Favorite songs")) {
                adapter = new SongListRecycleAdapter(selectedSongs,
                        getActivity(), Enums.WhatSongsMenu.favorites);
            } else {
                adapter = new SongListRecycleAdapter(selectedSongs,
                        getActivity(), Enums.WhatSongsMenu.songs);
            }
            songListListView.setAdapter(adapter);
            // Sorting after setAdapter lets the in-place sort be redrawn through the new adapter;
            // it also saves the mode again.
            sortSongs(sortMode);
            // Shown beside the label, for example 12 songs give " (12)".
            String tmp = " (" + selectedSongs.size() + ")";
            songsCountView.setText(tmp);
        }
    }

    /**
     * Passes this fragment to the loader so that it can call setPlaylistAudiusSongs when the songs
     * are ready.
     */
    private void loadPlaylistSongs() {
        if (!Utils.getInstance().isNetworkAvailable()) {
            return;
        }
        LoadAudiusPlaylistSongs loadAudiusPlaylistSongs = new
                LoadAudiusPlaylistSongs(this, playlistStringId);
        loadAudiusPlaylistSongs.execute();
    }

    /**
     * Callback from the Audius loader; the songs are taken from AudiusController instead of being
     * passed in. The clear() empties the placeholder list before the field is pointed at the new
     * one.
     */
    public void setPlaylistAudiusSongs() {
        loadingContent.setVisibility(View.GONE);
        selectedSongs.clear();
        selectedSongs = AudiusController.getInstance().getSelectedSongs();
        if (selectedSongs.size() == 0) {
            songListListView.setVisibility(View.GONE);
            noSongsInListTextView.setVisibility(View.VISIBLE);
        } else {
            songListListView.setVisibility(View.VISIBLE);
            noSongsInListTextView.setVisibility(View.GONE);

            adapter = new SongListRecycleAdapter(selectedSongs,
                    getActivity(), Enums.WhatSongsMenu.noMenu);
            songListListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            sortSongs(sortMode);
        }
        // Unlike getSongList, the count is updated even when no songs came back, so an empty
        // result shows " (0)".
        String tmp = " (" + selectedSongs.size() + ")";
        songsCountView.setText(tmp);
    }

    /**
     * Reloads only local lists; Audius lists are loaded once per resume by the loader.
     */
    public void refreshSongList() {
        if (!Utils.getInstance().isAudius()) {
            getSongList();
        }
    }

    /**
     * The button is only visible for Favorite songs, so clearing every favorite matches the list
     * on screen.
     */
    private void deleteAllFavoriteSongs() {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "delete_all_favorites_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        DeleteAllSongsFromPLDialog deleteAllSongsFromPLDialog = new DeleteAllSongsFromPLDialog(getContext(), new IDeleteAllSongsFromPL() {
            @Override
            public void ok() {
                DatabaseHandler db = new DatabaseHandler(getContext());
                db.clearAllFavorites();
                db.close();
                // A new list, since the old one may be the player's queue.
                selectedSongs = new ArrayList<>();
                String tmp = " (" + selectedSongs.size() + ")";
                songsCountView.setText(tmp);
                songListListView.setVisibility(View.GONE);
                noSongsInListTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void cancel() {

            }
        });

        deleteAllSongsFromPLDialog.setTitle(getResources().getString(R.string.favorite_playlists_delete_all_songs_title));
        deleteAllSongsFromPLDialog.show();
    }

    /**
     * Explains why the Audius lists need the internet; the single button only closes the dialog.
     */
    private final View.OnClickListener internetImageClickListener = view -> new
            MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.general_need_internet_title))
            .setMessage(getString(R.string.general_need_internet_explanation))
            .setNegativeButton(getString(R.string.ok), (dialog, which) -> {
            })
            .show();

    private final View.OnClickListener playAllClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Same guard as shuffle: nothing plays while the list is empty or still holds
            // placeholders.
            if (selectedSongs.size() == 0 || selectedSongs.get(0) == null)
                return;

            // Only the first song is checked; for stream songs the database is left as it was and
            // the queue goes to SongsProvider alone.
            if (!selectedSongs.get(0).isStreamSong()) {
                DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());
                db.deleteAllSelectedSongs();
                db.addSelectedSongs(selectedSongs);
                // Records the play date of the first song, the one the service starts from at
                // position 0.
                db.addNowPlayDate(selectedSongs.get(0));
                db.close();
            }

            SongsProvider.getInstance().setSelectedSongs(selectedSongs, 0);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("musicservicesongposition", 0);
            // Play-all starts at position 0 and sets issongloaded, which shuffle does not set.
            editor.putBoolean("issongloaded", true);
            editor.apply();

            Intent myIntent = new Intent(MusicPlayer.getContext(), MusicService.class);
            myIntent.setAction("PLAY_FROM_START");
            MusicPlayer.getContext().startForegroundService(myIntent);
        }
    };

    /**
     * Sets the default gray first, then switches to black for the whitteme key; any other theme
     * keeps gray. It runs on every resume, so a theme change shows on return.
     */
    private void setTheme() {

        shuffleButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_300));
        deleteAllSongsButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_300));
        editSongListButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_300));
        sortSongListButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_300));

        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {

            case "whitteme":
                shuffleButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                deleteAllSongsButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                editSongListButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                sortSongListButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
        }
    }
}
