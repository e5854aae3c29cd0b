/*
 * Lets the user tick songs to add to one playlist. All songs come from the database, and those
 * already in the playlist start checked. The playlist id comes from the saved state, the launching
 * intent or a shared preference, in that order, and is written back to that preference. onResume
 * builds the list and adapter once; select-all, sort and the adapter's songUnchecked callback then
 * change that same list and the select-all label. Done sends the checked song paths to the
 * database, broadcasts a refresh for the home playlist list and leaves the screen.
 */
package com.nortatro.musicplayer.playlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.SelectSongsAdapter;
import com.nortatro.listadapters.interfaces.ISelectSongsClicks;
import com.nortatro.model.AddSongToPlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class PlaylistAddSongsToList extends AppCompatActivity implements ISelectSongsClicks {

    /**
     * Drives the select-all button label. It is recomputed when onResume first loads the list, flipped by
     * the button, and cleared by songUnchecked.
     */
    boolean areAllSongsSelected = true;
    //songs list from db
    private ArrayList<AddSongToPlaylistModel> listOfSongs = new ArrayList<>();

    /**
     * Given its layout manager in onCreate and its adapter on the first onResume.
     */
    private RecyclerView songsList;
    private CoordinatorLayout mainLayout;
    private ImageView blurredImage;
    private LinearLayout gradientBackground;

    private FirebaseAnalytics mFirebaseAnalytics;
    private String fireBaseActivityTitle = "add_songs_to_pl_activity";

    /**
     * Id of the playlist being edited. It is 0 when no source supplies one.
     */
    private long playListID;

    private MaterialTextView selectAllButton, sortButton;

    private MaterialButton doneButton;

    private SelectSongsAdapter selectSongsAdapter;

    //select all button click listener
    private final View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onClick(View v) {

            // The flag is flipped before it is applied. Example: with 3 songs, 1 already in the
            // playlist, load sets the flag to false; one click makes it true, checks all 3 and
            // sets the label to de-select all.
            areAllSongsSelected = !areAllSongsSelected;

            //mark every song as selected or unselected
            for (AddSongToPlaylistModel eachSong : listOfSongs) {
                eachSong.setIsInPlaylist(areAllSongsSelected);
            }
            // The null check covers a click before onResume has built the adapter, since the
            // listener is only attached there.
            if (selectSongsAdapter != null)
                selectSongsAdapter.notifyDataSetChanged();

            if (areAllSongsSelected) {
                selectAllButton.setText(PlaylistAddSongsToList.this.getString(R.string.playlists_de_select_all));
            } else {
                selectAllButton.setText(PlaylistAddSongsToList.this.getString(R.string.playlists_select_all));
            }

        }
    };

    private final View.OnClickListener doneButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle bundle = new Bundle();
            bundle.putString("button_pressed", "done_button");
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

            //collect the paths of the selected songs
            ArrayList<String> listOfSongsToAdd = new ArrayList<>();
            // Every checked song is collected, including ones that were already in the playlist at
            // load time. Unchecked songs are simply left out of the list passed to
            // addSongsToPlaylist.
            for (AddSongToPlaylistModel eachSong : listOfSongs) {
                if (eachSong.isInPlaylist()) {
                    listOfSongsToAdd.add(eachSong.getSongPath());
                }
            }

            // Opened and closed within the click, so no database handle is held between clicks.
            DatabaseHandler db = new DatabaseHandler(PlaylistAddSongsToList.this);
            db.addSongsToPlaylist(playListID, listOfSongsToAdd);
            db.close();

            //send broadcast to the playlist list adapter to refresh num of songs in playlists
            LocalBroadcastManager.getInstance(MusicPlayer.getContext().getApplicationContext()).sendBroadcast(new Intent("refresh_home_playlist_adapter"));

            //exit activity
            PlaylistAddSongsToList.this.onBackPressed();

        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.playlist_add_songs_to_list_activity);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        //firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //check screen always on
        if (Utils.getInstance().getSharedPrefVars().isAwakeGeneral()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_playlist_add_songs_activity);
        setSupportActionBar(toolbar);

        //setup action bar home back button and title
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.playlists_select_songs));
        }

        //save intent values
        if (savedInstanceState != null) {  //Screen configuration changed
            // After a configuration change the saved id wins, so the intent and the preference are
            // not read again.
            playListID = savedInstanceState.getLong("playlistId");
        } else { //newly created activity

            //shared prefs
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PlaylistAddSongsToList.this);

            //intent values
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                // getLong returns 0 if the extras lack "PL_ID".
                playListID = bundle.getLong("PL_ID");
            } else { //get shared pref values
                // Used when the activity starts with no extras; it falls back to the id stored by
                // the last run, or 0 if none was stored.
                playListID = sharedPrefs.getLong("playlistaddsongstolistplid", 0);
            }
        }

        //keep the shared pref value in sync with the current playlist id
        writeToSharedPreferences();

        //get ui elements
        selectAllButton = findViewById(R.id.select_all_button_playlist_add_songs_activity);
        sortButton = findViewById(R.id.sort_button_playlist_add_songs_activity);
        mainLayout = findViewById(R.id.playlists_add_songs_main_layout);
        gradientBackground = findViewById(R.id.gradient_background_add_song_to_playlist_activity);
        blurredImage = findViewById(R.id.blurred_album_art_playlist_add_songs_activity);
        doneButton = findViewById(R.id.done_add_songs_activity);

        songsList = findViewById(R.id.playlists_add_songs_songs_list);
        // Uses the list's own context; without a layout manager the RecyclerView lays out no rows.
        LinearLayoutManager songsListLayoutManager = new LinearLayoutManager(songsList.getContext());
        songsList.setLayoutManager(songsListLayoutManager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        //save the selected playlist id
        outState.putLong("playlistId", playListID);

    }

    /**
     * The list is loaded from the database on the first resume only. Checks not yet saved with
     * Done, and any chosen sort order, are kept on later resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //set theme
        setTheme();

        //set background image
        if (Utils.getInstance().getSharedPrefVars().isUseTransparency()) {
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        } else {
            blurredImage.setVisibility(View.VISIBLE);
            blurredImage.setOnApplyWindowInsetsListener((view, windowInsets) -> {
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(),
                        view.getPaddingEnd(), view.getPaddingBottom());
                return windowInsets;
            });

            if (Utils.getInstance().getSharedPrefVars().isBckImageBlurred()) {
                gradientBackground.setVisibility(View.VISIBLE);
            }
        }
        Utils.getInstance().setBlurredImage(PlaylistAddSongsToList.this, blurredImage, SongsProvider.getInstance().getSelectedSong());

        // Loads only while no adapter exists, so unsaved checks and the sort order survive leaving
        // the screen and coming back.
        if (selectSongsAdapter == null) {
        //fill songs list
        DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());
        // Replaces the empty list created with the field, and the adapter below holds this new
        // list.
        listOfSongs = db.getAllSongsPlaylistModel();
        ArrayList<String> playlistSongsPaths = db.getAllPlaylistsSongs(playListID);
        db.close();

        //mark the songs that are already in the playlist
        for (String playlistPath : playlistSongsPaths) {
            // Compares every playlist path with every song, so it takes playlist size times
            // library size steps. A path that matches several songs checks all of them.
            for (AddSongToPlaylistModel eachSong : listOfSongs) {
                if (eachSong.getSongPath().equals(playlistPath)) {
                    eachSong.setIsInPlaylist(true);
                }
            }
        }

        //update select all button text
        areAllSongsSelected = true;
        // Stops at the first unchecked song. An empty library leaves the flag true, so the label
        // reads de-select all.
        for (AddSongToPlaylistModel eachSong : listOfSongs) {
            if (!eachSong.isInPlaylist()) {
                areAllSongsSelected = false;
                break;
            }
        }
        if (areAllSongsSelected) {
            selectAllButton.setText(PlaylistAddSongsToList.this.getString(R.string.playlists_de_select_all));
        } else {
            selectAllButton.setText(PlaylistAddSongsToList.this.getString(R.string.playlists_select_all));
        }

        //fill songs list
        selectSongsAdapter = new SelectSongsAdapter(listOfSongs, PlaylistAddSongsToList.this);
        // The adapter is built once, around the freshly loaded list.
        songsList.setAdapter(selectSongsAdapter);
        }

        //add event listeners
        selectAllButton.setOnClickListener(selectAllClickListener);

        // The listeners are reattached on every resume; each call replaces the previous listener.
        sortButton.setOnClickListener(this::sortPlaylistSongs);

        doneButton.setOnClickListener(doneButtonClickListener);
    }

    @Override
    protected void onStop() {
        // The bitmap is dropped while the screen is stopped, and onResume draws it again through
        // setBlurredImage.
        super.onStop();

        //Clear blurred image
        blurredImage.setImageBitmap(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar up arrow behaves like the back button; returning true marks the item as
            // handled.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //a song is unchecked in adapter. indicate that all songs are not selected
    @Override
    public void songUnchecked() {

        // Clears the flag and the label without rescanning the list. Only the select-all button or
        // a fresh load sets the flag back to true.
        areAllSongsSelected = false;
        selectAllButton.setText(PlaylistAddSongsToList.this.getString(R.string.playlists_select_all));
    }

    //sort button click listener
    private void sortPlaylistSongs(View sortButton) {

        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "sort_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        // The popup is anchored to the tapped sort label and built from the sort_songs_menu
        // resource.
        PopupMenu popup = new PopupMenu(sortButton.getContext(), sortButton);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.sort_songs_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(menuItem -> {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.sort_by_artist) {
                sortSongsByArtist();
            } else if (itemId == R.id.sort_by_title) {
                sortSongsByTitle();
            } else if (itemId == R.id.sort_by_album) {
                sortSongsByAlbum();
            } else if (itemId == R.id.sort_by_duration) {
                sortSongsByDuration();
            }
            // Returns true for any item, including ids that match no sort, so the click is always
            // treated as handled.
            return true;
        });

        popup.show();
    }

    private void sortSongsByArtist() {
        // The label shows the active sort key. The list is sorted in place, so checked states stay
        // with their songs.
        sortButton.setText(getString(R.string.sort_by_artist_short));

        //sort the list
        listOfSongs.sort(SongModel.SongsArtistComparator);

        //update list
        if (selectSongsAdapter != null)
            selectSongsAdapter.notifyDataSetChanged();
    }

    private void sortSongsByTitle() {
        // Same steps as the artist sort, using the title comparator.
        sortButton.setText(getString(R.string.sort_by_title_short));

        //sort the list
        listOfSongs.sort(SongModel.SongsTitleComparator);

        //update list
        if (selectSongsAdapter != null)
            selectSongsAdapter.notifyDataSetChanged();
    }

    private void sortSongsByAlbum() {
        // Same steps as the artist sort, using the album comparator.
        sortButton.setText(getString(R.string.sort_by_album_short));

        //sort the list
        listOfSongs.sort(SongModel.SongsAlbumComparator);

        //update list
        if (selectSongsAdapter != null)
            selectSongsAdapter.notifyDataSetChanged();
    }

    private void sortSongsByDuration() {
        // Same steps as the artist sort, using the duration comparator.
        sortButton.setText(getString(R.string.sort_by_duration_short));

        //sort the list
        listOfSongs.sort(SongModel.SongsDurationComparator);

        //update list
        if (selectSongsAdapter != null)
            selectSongsAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the preference equal to the current id, so a later launch without extras reopens the
     * same playlist.
     */
    @SuppressLint("ApplySharedPref")
    private void writeToSharedPreferences() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PlaylistAddSongsToList.this);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putLong("playlistaddsongstolistplid", playListID);
        // apply writes in the background and does not wait for the disk.
        editor.apply();
    }

    private void setTheme() {
        // Both ids start at 0, and each listed theme string sets both together.
        int backgroundDrawable = 0, backgroundColor = 0;
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "whitteme":
                backgroundDrawable = R.drawable.white_gradient_background;
                backgroundColor = R.color.white_color;
                break;

            case "blacktheme":
                backgroundDrawable = R.drawable.black_gradient_background;
                backgroundColor = R.color.black_color;
                break;

            case "bluegraytheme":
                backgroundDrawable = R.drawable.gradient_background;
                backgroundColor = R.color.blue_gray_material_800;
                break;

            case "graytheme":
                backgroundDrawable = R.drawable.gray_gradient_background;
                backgroundColor = R.color.gray_material_800;
                break;

            case "redtheme":
                backgroundDrawable = R.drawable.red_gradient_background;
                backgroundColor = R.color.red_material_800;
                break;

            case "yellowtheme":
                backgroundDrawable = R.drawable.yellow_gradient_background;
                backgroundColor = R.color.yellow_material_800;
                break;

            case "bluepinktheme":
                backgroundDrawable = R.drawable.blue_gradient_background;
                backgroundColor = R.color.blue_material_800;
                break;

            case "greentheme":
                backgroundDrawable = R.drawable.green_gradient_background;
                backgroundColor = R.color.green_material_800;
                break;

            case "pinktheme":
                backgroundDrawable = R.drawable.pink_gradient_background;
                backgroundColor = R.color.pink_material_800;
                break;

            case "tealtheme":
                backgroundDrawable = R.drawable.teal_gradient_background;
                backgroundColor = R.color.teal_material_800;
                break;

            case "purpletheme":
                backgroundDrawable = R.drawable.purple_gradient_background;
                backgroundColor = R.color.purple_material_800;
                break;

            case "limetheme":
                backgroundDrawable = R.drawable.lime_gradient_background;
                backgroundColor = R.color.lime_material_800;
                break;
        }

        // The gradient drawable and the solid color are both resolved through the application
        // context from MusicPlayer.
        gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), backgroundDrawable));
        mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), backgroundColor));
    }
}
