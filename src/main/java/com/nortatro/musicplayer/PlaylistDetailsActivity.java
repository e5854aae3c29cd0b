/*
 * Shows the songs of one playlist, picked by the intent extras, and starts playback from them.
 * Songs come from the local database, chosen by the playlist name for the built-in lists and by id
 * otherwise, or, when Utils.isAudius() is true, from an asynchronous loader whose results arrive
 * through setPlaylistAudiusSongs. Tapping a song or pressing shuffle copies the whole list into
 * the shared selected-songs stores, saves the start position in default preferences and starts
 * MusicService with PLAY_FROM_START. A local broadcast from the service updates the highlighted
 * row and the play statistics. The sort choice is kept in preferences and reapplied, together with
 * theme and transparency, on every onResume, which also rebuilds the list.
 */
package com.nortatro.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.DeleteAllSongsFromPLDialog;
import com.nortatro.dialogs.DeleteSongFromFavorites;
import com.nortatro.interfaces.IDeleteAllSongsFromPL;
import com.nortatro.interfaces.IDeleteSongFromFavorites;
import com.nortatro.listadapters.SongsListAdapter;
import com.nortatro.loaders.LoadAudiusPlaylistSongs;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

public class PlaylistDetailsActivity extends MyActivity {

    /**
     * Full-screen gradient layer, hidden when transparency is on or when isBckImageBlurred is set;
     * its drawable is picked by setTheme.
     */
    private LinearLayout gradientBackground;

    /**
     * Exposed through getBlurredImage; its bitmap is dropped in onStop.
     */
    private ImageView blurredImage;
    private ImageView fastForwardButton;
    private ImageView fastBackwardButton;
    private ImageView deleteAllSongsButton;
    private ImageView shuffleButton;


    private RelativeLayout backButton;
    private ImageView albumArtSmallImage;
    private TextView songTitle;
    private TextView songArtist;
    private ImageView playPauseButton;
    private LinearLayout nowPlayingFragmentHolder;
    /**
     * Chooses the database query in getSongList by matching fixed names such as "Recently added".
     * It must be non-null before getSongList runs outside Audius mode, since a switch on a null
     * String throws NullPointerException.
     */
    private String playlistName = null;
    /**
     * Remote playlist key handed to LoadAudiusPlaylistSongs.
     */
    private String playlistStringId = "";
    /**
     * Read from an int extra and widened to long. It selects the rows of a user playlist and is
     * passed on to PlaylistAddSongsToList.
     */
    private long playlistId;

    /**
     * Overwritten from the "playlistsongsortmode" preference in onResume. Each sort method sets it
     * and writes it back.
     */
    private String sortMode = "songsortmodebyartist";

    private TextView noSongsInListTextView;

    private RelativeLayout mainLayout;
    private TextView playlistNameTextView;
    private ListView songListListView;

    private SongsListAdapter adapter;
    /**
     * The list the ListView shows; the adapter is built over this same object. In-place sorts
     * therefore show up after notifyDataSetChanged, but reassigning the field needs a new adapter,
     * which is why every reload creates one.
     */
    private ArrayList<SongModel> selectedSongs = new ArrayList<>();

    private ProgressBar loadingContent;
    private ImageView editSongListButton;
    private ImageView sortSongListButton;

    /**
     * Both flags are read from preferences in onCreate; only isUseTransparency is re-read in
     * onResume.
     */
    private boolean isUseTransparency;
    private boolean isBckImageBlurred;
    private String theme;

    /**
     * Receives "musicservicetonaowplaying" broadcasts carrying a "songPosition" extra. From them
     * it stores the now-playing position and path, refreshes the list highlight and the
     * now-playing bar, and updates play statistics for local songs.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast position is used as an index into this shared list rather than into
            // selectedSongs, whose order may have been changed by sorting.
            ArrayList<SongModel> masterListSongs = SongsProvider.getInstance().getSelectedSongs();
            Bundle bundle = intent.getExtras();
            // The intent must carry extras, or getInt is called on null. A missing key yields 0.
            int nowPlayingSongPosition = bundle.getInt("songPosition");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("songpositionnowplaying", nowPlayingSongPosition);
            Utils.getInstance().displayNowPlayingFragment(PlaylistDetailsActivity.this);
            SongModel nowPlayingSong;
            int sizeOfList = masterListSongs.size();

            // A single-song list always resolves to index 0 whatever position was sent; the code
            // expects the list to be non-empty.
            if (sizeOfList == 1) {
                nowPlayingSong = masterListSongs.get(0);
            } else {
                nowPlayingSong = masterListSongs.get(nowPlayingSongPosition);
            }

            // nowPlayingSong comes from this same list, so the loop stops at the first entry
            // sharing its path. The path is therefore written whenever that entry's path equals
            // itself.
            for (int i = 0; i < sizeOfList; i++) {
                if (masterListSongs.get(i).getSongPath().equals(nowPlayingSong.getSongPath())) {
                    editor.putString("previouslyclickedsonglistitem", nowPlayingSong.getSongPath());
                    break;
                }
            }

            // apply updates the in-memory preferences at once, so the adapter refresh below
            // already sees the new previouslyclickedsonglistitem.
            editor.apply();
            if (adapter != null) {
                // adapter is null until getSongList or onResume has attached one.
                adapter.notifyDataSetChanged();
            }
            if (sizeOfList == 1) {
                nowPlayingSong = masterListSongs.get(0);
            } else {
                nowPlayingSong = masterListSongs.get(nowPlayingSongPosition);
            }

            // Stream songs are skipped. For local songs the play counter is incremented and the
            // play date recorded, each through a short-lived DatabaseHandler that is closed right
            // after.
            if (!nowPlayingSong.isStreamSong()) {
                DatabaseHandler databaseHandler = new DatabaseHandler(PlaylistDetailsActivity.this);
                databaseHandler.incrementSongsPlayCounter(nowPlayingSong);
                databaseHandler.addNowPlayDate(nowPlayingSong);
                databaseHandler.close();
            }
        }
    };

    /**
     * This and the following getters override MyActivity and expose this screen's views and
     * display flags to shared code that receives the activity, such as
     * Utils.displayNowPlayingFragment.
     */
    @Override
    public ImageView getAlbumArtSmallImage() {
        return albumArtSmallImage;
    }

    @Override
    public ImageView getBlurredImage() {
        return blurredImage;
    }

    @Override
    public LinearLayout getNowPlayingFragmentHolder() {
        return nowPlayingFragmentHolder;
    }

    @Override
    public TextView getSongArtist() {
        return songArtist;
    }

    @Override
    public TextView getSongTitle() {
        return songTitle;
    }

    @Override
    public ImageView getPlayPauseButton() {
        return playPauseButton;
    }

    @Override
    public boolean getIsUseTransparency() {
        return isUseTransparency;
    }

    @Override
    public ImageView getFastForward() {
        return fastForwardButton;
    }

    @Override
    public ImageView getFastBackward() {
        return fastBackwardButton;
    }

    @Override
    public boolean getIsBckImageBlurred() {
        return isBckImageBlurred;
    }

    /**
     * The order matters here. Every view must be looked up before setTheme and getSongList run,
     * because both touch those views, and the extras must be read before getSongList, which
     * depends on playlistName and the ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_details_activity);
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // "awakegeneral" keeps the screen on for as long as this window is shown.
        boolean isWakeLockSet = defaultPreferences.getBoolean("awakegeneral", false);
        isUseTransparency = defaultPreferences.getBoolean("usetransparencyvalue", false);
        isBckImageBlurred = defaultPreferences.getBoolean("removebckimageblurvalue", false);
        theme = defaultPreferences.getString("apptheme", "pinktheme");

        if (isWakeLockSet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        loadingContent = findViewById(R.id.loading_content_playlist_details_activity);
        // Outside Audius mode the spinner is hidden at once; in Audius mode getSongList shows it
        // and setPlaylistAudiusSongs hides it.
        if (!Utils.getInstance().isAudius()) {
            loadingContent.setVisibility(View.GONE);
        }
        fastForwardButton = findViewById(R.id.fast_forward_button_playlist_details);
        fastBackwardButton = findViewById(R.id.fast_rewind_button_playlist_details);
        editSongListButton = findViewById(R.id.edit_songs_fav_playlist_details);
        // The action buttons start hidden; getSongList shows or hides each one according to the
        // kind of playlist.
        editSongListButton.setVisibility(View.GONE);
        editSongListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editSongs();
            }
        });

        sortSongListButton = findViewById(R.id.sort_songs_fav_playlist_details);
        sortSongListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortPlaylistSongs(view);
            }
        });

        deleteAllSongsButton = findViewById(R.id.delete_all_songs_fav_playlist_details);
        deleteAllSongsButton.setVisibility(View.GONE);
        deleteAllSongsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAllFavoriteSongs();
            }
        });

        albumArtSmallImage = findViewById(R.id.album_art_playlist_details);
        songTitle = findViewById(R.id.song_title_playlist_details);
        songArtist = findViewById(R.id.song_artist_playlist_details);
        playPauseButton = findViewById(R.id.play_pause_button_playlist_details);
        mainLayout = findViewById(R.id.playlistdetails_main_layout);
        gradientBackground = findViewById(R.id.gradient_background_playlist_details_activity);
        noSongsInListTextView = findViewById(R.id.no_songs_in_list_playlistdetails_activtiy);
        noSongsInListTextView.setVisibility(View.GONE);
        nowPlayingFragmentHolder = findViewById(R.id.fragment_container_playlist_details);
        backButton = findViewById(R.id.playlistdetails_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        playlistNameTextView = findViewById(R.id.playlistdetails_title);
        songListListView = findViewById(R.id.playlistdetails_songs_list);
        blurredImage = findViewById(R.id.blurred_album_art_playlist_details_activity);
        shuffleButton = findViewById(R.id.shuffle_songs_playlist_details);
        shuffleButton.setVisibility(View.GONE);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shuffleSongs();
            }
        });
        
        setTheme();


        // Transparency hides both background layers. Otherwise the blurred image is shown, and the
        // gradient is shown only while isBckImageBlurred is false. This block is repeated in
        // onResume.
        if (isUseTransparency) {
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        } else {
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if (isBckImageBlurred) {
                gradientBackground.setVisibility(View.GONE);
            }
        }

        // requireNonNull throws if the activity is started without extras. Bundle.getInt returns 0
        // when "PL_ID" is absent or was stored with another type, such as a long.
        playlistStringId = Objects.requireNonNull(getIntent().getExtras()).getString("PL_STR_ID");
        playlistName = getIntent().getExtras().getString("PL_NAME");
        playlistId = (long) getIntent().getExtras().getInt("PL_ID");

        playlistNameTextView.setTypeface(Utils.getInstance().getFont());
        noSongsInListTextView.setTypeface(Utils.getInstance().getFont());
        playlistNameTextView.setText(playlistName);

        // onResume always follows onCreate and loads the list again, attaching a fresh adapter.
        getSongList();

        // The index i points into selectedSongs as read at click time, so it matches whichever
        // list the adapter was last built from.
        songListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Remote songs go to AudiusController. For local songs the selected-songs table is
                // replaced wholesale with this list and the tapped song's play date is recorded.
                if (Utils.getInstance().isAudius()) {
                    AudiusController.getInstance().setSelectedSongs(selectedSongs);
                } else {
                    DatabaseHandler databaseHandler = new DatabaseHandler(PlaylistDetailsActivity.this);
                    databaseHandler.deleteAllSelectedSongs();
                    databaseHandler.addSelectedSongs(selectedSongs);
                    databaseHandler.addNowPlayDate(selectedSongs.get(i));
                    databaseHandler.close();
                }

                // SongsProvider is updated in both modes; the broadcast receiver above resolves
                // positions against it.
                SongsProvider.getInstance().setSelectedSongs(selectedSongs);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stores the start index, marks a song as loaded and saves the tapped path that
                // the list uses to highlight the playing row.
                editor.putInt("musicservicesongposition", i);
                editor.putBoolean("issongloaded", true);
                editor.putString("previouslyclickedsonglistitem", selectedSongs.get(i).getSongPath());
                editor.apply();

                Intent intent = new Intent(PlaylistDetailsActivity.this, MusicService.class);
                intent.setAction("PLAY_FROM_START");

                // The SongModel travels as a Serializable extra; the cast throws
                // ClassCastException unless SongModel implements Serializable.
                intent.putExtra("SONG", (Serializable) selectedSongs.get(i));
                // From Android O on, services started while the app may be in the background must
                // be started with startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                Utils.getInstance().displayNowPlayingFragment(PlaylistDetailsActivity.this);
            }
        });

        // Registered here and removed only in onDestroy, so broadcasts are handled even while the
        // activity is stopped.
        LocalBroadcastManager.getInstance(PlaylistDetailsActivity.this).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));
    }

    /**
     * The now-playing bar is refreshed each time the screen becomes visible. The ad is requested
     * only when a network is available and is hidden otherwise.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Utils.getInstance().displayNowPlayingFragment(this);

        AdView adView = findViewById(R.id.adView_playlist_details_activity);
        if (Utils.getInstance().isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the two album-art bitmaps while the activity is not visible; onStart redisplays the
     * now-playing bar before the screen shows again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        getBlurredImage().setImageBitmap(null);
        getAlbumArtSmallImage().setImageBitmap(null);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        LocalBroadcastManager.getInstance(PlaylistDetailsActivity.this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Re-reads theme, transparency and sort mode, since they may have changed on another screen,
     * then reloads the list and applies the saved sort order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        isUseTransparency = defaultPreferences.getBoolean("usetransparencyvalue", false);
        theme = defaultPreferences.getString("apptheme", "pinktheme");

        // The same key that writeToSharedPreferences writes, so the last sort chosen anywhere that
        // uses this key is applied here. It defaults to sorting by artist.
        sortMode = defaultPreferences.getString("playlistsongsortmode", "songsortmodebyartist");

        setTheme();

        if (isUseTransparency) {
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        } else {
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if (isBckImageBlurred) {
                gradientBackground.setVisibility(View.GONE);
            }
        }

        getSongList();
        Utils.getInstance().displayNowPlayingFragment(this);
        // An adapter is attached even when the list is empty, so the sort calls below and later
        // sort-menu picks never dereference a null adapter.
        adapter = new SongsListAdapter(this, selectedSongs);
        adapter.notifyDataSetChanged();
        songListListView.setAdapter(adapter);

        // An unknown mode string leaves the list unsorted. Each matching case sorts in place and
        // writes the same mode back to preferences.
        switch (sortMode) {
            case "songsortmodebytitle":
                sortSongsByTitle();
                break;
            case "songsortmodebyalbum":
                sortSongsByAlbum();
                break;
            case "songsortmodebyartist":
                sortSongsByArtist();
                break;
            case "songsortmodebyduration":
                sortSongsByDuration();
                break;
        }
    }

    /**
     * Opens the song picker for this user playlist, passing the id as a long "PL_ID" extra.
     */
    private void editSongs() {
        Intent intent = new Intent(PlaylistDetailsActivity.this, PlaylistAddSongsToList.class);
        intent.putExtra("PL_ID", playlistId);
        startActivity(intent);
    }

    /**
     * Sorts selectedSongs in place with the comparator defined in SongModel, refreshes the adapter
     * over the same list and persists the mode. The three sort methods below follow the same
     * steps.
     */
    private void sortSongsByArtist() {
        Collections.sort(selectedSongs, SongModel.SongsArtistComparator);
        adapter.notifyDataSetChanged();
        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    private void sortSongsByTitle() {
        Collections.sort(selectedSongs, SongModel.SongsTitleComparator);
        adapter.notifyDataSetChanged();
        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();
    }

    private void sortSongsByAlbum() {
        Collections.sort(selectedSongs, SongModel.SongsAlbumComparator);
        adapter.notifyDataSetChanged();
        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();
    }

    private void sortSongsByDuration() {
        Collections.sort(selectedSongs, SongModel.SongsDurationComparator);
        adapter.notifyDataSetChanged();
        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();
    }

    /**
     * Saves sortMode with apply, which writes to disk asynchronously while updating memory
     * immediately.
     */
    private void writeToSharedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("playlistsongsortmode", sortMode);
        editor.apply();
    }

    /**
     * Replaces selectedSongs with a new list, first shows all four action buttons and then hides
     * the ones that do not fit the source. For "Favorite songs", shuffle, sort and delete-all stay
     * visible; for user playlists, shuffle, sort and edit do.
     */
    private void getSongList() {
        selectedSongs = new ArrayList<>();
        shuffleButton.setVisibility(View.VISIBLE);
        sortSongListButton.setVisibility(View.VISIBLE);
        editSongListButton.setVisibility(View.VISIBLE);
        deleteAllSongsButton.setVisibility(View.VISIBLE);

        // The loader runs asynchronously, so selectedSongs is still empty when the size check
        // below runs; the "no songs" text shows until setPlaylistAudiusSongs replaces it.
        if (Utils.getInstance().isAudius()) {
            loadingContent.setVisibility(View.VISIBLE);
            loadPlaylistSongs(playlistStringId);
            editSongListButton.setVisibility(View.GONE);
            deleteAllSongsButton.setVisibility(View.GONE);
        } else {
            DatabaseHandler databaseHandler = new DatabaseHandler(this);
            // Names are compared exactly, including case. Any other name is treated as a user
            // playlist and loaded by playlistId.
            switch (playlistName) {
                case "Recently added":
                    selectedSongs = databaseHandler.getRecentlyAddedPlaylist();
                    editSongListButton.setVisibility(View.GONE);
                    deleteAllSongsButton.setVisibility(View.GONE);
                    break;
                case "Recently played":
                    selectedSongs = databaseHandler.getRecentPlayedSongs();
                    editSongListButton.setVisibility(View.GONE);
                    deleteAllSongsButton.setVisibility(View.GONE);
                    break;
                case "Most played songs":
                    selectedSongs = databaseHandler.getMostPlayedSongs();
                    editSongListButton.setVisibility(View.GONE);
                    deleteAllSongsButton.setVisibility(View.GONE);
                    break;
                case "Favorite songs":
                    selectedSongs = databaseHandler.getFavoriteSongs();
                    // Only favorites get long-click removal. The listener returns true to consume
                    // the long press, so the item click does not also fire.
                    songListListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
                            deleteSongFromFavorites(position);
                            // This refresh runs right after the dialog opens, before the user
                            // answers; the list actually changes in the dialog's ok callback
                            // through getSongList.
                            adapter.notifyDataSetChanged();
                            return true;
                        }
                    });
                    editSongListButton.setVisibility(View.GONE);
                    break;
                default:
                    selectedSongs = databaseHandler.getUsersPlaylistSongs(playlistId);
                    deleteAllSongsButton.setVisibility(View.GONE);
            }
            // Each database access opens its own DatabaseHandler and closes it once the rows are
            // read.
            databaseHandler.close();
        }

        // For an empty list no new adapter is set, so the ListView keeps whatever adapter it had;
        // it is hidden in favour of the message.
        if (selectedSongs.size() == 0) {
            songListListView.setVisibility(View.GONE);
            noSongsInListTextView.setVisibility(View.VISIBLE);
        } else {
            songListListView.setVisibility(View.VISIBLE);
            noSongsInListTextView.setVisibility(View.GONE);
            adapter = new SongsListAdapter(this, selectedSongs);
            songListListView.setAdapter(adapter);
        }
    }

    /**
     * Without a network connection no loader is started, so the spinner keeps showing and the list
     * stays empty.
     */
    private void loadPlaylistSongs (String playlistId) {
        if (!Utils.getInstance().isNetworkAvailable()) {
            return;
        }
        new LoadAudiusPlaylistSongs(this, playlistStringId).execute();
    }

    /**
     * Installs the songs held by AudiusController as the visible list. It reads the controller
     * instead of taking a parameter, so the controller must be filled before this runs.
     */
    public void setPlaylistAudiusSongs () {
        loadingContent.setVisibility(View.GONE);
        selectedSongs = AudiusController.getInstance().getSelectedSongs();

        if (selectedSongs.size() == 0) {
            songListListView.setVisibility(View.GONE);
            noSongsInListTextView.setVisibility(View.VISIBLE);
        } else {
            songListListView.setVisibility(View.VISIBLE);
            noSongsInListTextView.setVisibility(View.GONE);
            adapter = new SongsListAdapter(this, selectedSongs);
            songListListView.setAdapter(adapter);
        }
    }

    /**
     * Asks for confirmation and then clears every favorite in the database and shows the empty
     * message. selectedSongs itself is left unchanged; cancel does nothing.
     */
    private void deleteAllFavoriteSongs() {
        DeleteAllSongsFromPLDialog deleteAllSongsFromPLDialog = new DeleteAllSongsFromPLDialog(PlaylistDetailsActivity.this,
                new IDeleteAllSongsFromPL() {
                    @Override
                    public void ok() {
                        DatabaseHandler databaseHandler = new DatabaseHandler(PlaylistDetailsActivity.this);
                        databaseHandler.clearAllFavorites();
                        databaseHandler.close();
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
     * position is captured when the dialog opens and indexes selectedSongs when ok runs. The song
     * is flagged as not a favorite and saved, and getSongList then rebuilds the list and its
     * adapter from the database.
     */
    private void deleteSongFromFavorites(final int position) {
        DeleteSongFromFavorites deleteSongFromFavorites = new DeleteSongFromFavorites(PlaylistDetailsActivity.this, new IDeleteSongFromFavorites() {
            @Override
            public void ok() {
                DatabaseHandler databaseHandler = new DatabaseHandler(PlaylistDetailsActivity.this);
                SongModel songToDelete = selectedSongs.get(position);
                songToDelete.setIsInFavorites(false);
                databaseHandler.changeSong(songToDelete, true);
                databaseHandler.close();
                getSongList();
            }

            @Override
            public void cancel() {

            }
        });
        deleteSongFromFavorites.setTitle(getResources().getString(R.string.favorite_playlist_delete_song));
        deleteSongFromFavorites.show();
    }

    /**
     * Starts shuffled playback from a random song and opens NowPlayingActivity. The list is copied
     * to the database and to SongsProvider, as on a normal tap.
     */
    private void shuffleSongs() {

        //no songs in the list
        if (selectedSongs.size() == 0) {
            return;
        }

        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        databaseHandler.deleteAllSelectedSongs();
        databaseHandler.addSelectedSongs(selectedSongs);

        SongsProvider.getInstance().setSelectedSongs(selectedSongs);

        Random randomGenerator = new Random();

        // Counted from the table just refilled, so it matches the list size when the insert
        // succeeds. nextInt(n) returns 0 to n-1; with 5 songs the start index is 0 to 4. A single
        // song always starts at 0.
        int listSize = databaseHandler.getNumberOfSelectedSongs();

        int selectedSongId = 0;
        if (listSize > 1) {
            selectedSongId = randomGenerator.nextInt(listSize);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("musicservicesongposition", selectedSongId);
        // Sets the shuffle flag in preferences. The tapped-path key is not written here, unlike on
        // a normal tap.
        editor.putBoolean("nowplayingisshuffleengaged", true);
        editor.apply();

        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("PLAY_FROM_START");
        // Both branches pick the song at selectedSongId, because the else branch runs only when it
        // is 0. The song is taken from the database copy rather than from selectedSongs.
        if (selectedSongId > 0) {
            intent.putExtra("SONG", (Serializable) databaseHandler.getAllSelectedSongs().get(selectedSongId));
        } else {
            intent.putExtra("SONG", (Serializable) databaseHandler.getAllSelectedSongs().get(0));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        Intent nowPlayingIntent = new Intent(this, NowPlayingActivity.class);

        // As above, both branches send selectedSongId; it must stay consistent with
        // "musicservicesongposition".
        if (selectedSongId > 0) {
            nowPlayingIntent.putExtra("SONG_POSITION", selectedSongId);
        } else {
            nowPlayingIntent.putExtra("SONG_POSITION", 0);
        }

        // Closed only after the last getAllSelectedSongs read, which the extras above need.
        databaseHandler.close();
        nowPlayingIntent.putExtra("IS_LIST_VISIBLE", true);
        nowPlayingIntent.putExtra("IS_SONG_PLAYING", true);
        nowPlayingIntent.putExtra("REGULAR_GO_BACK", true);
        startActivity(nowPlayingIntent);
    }

    /**
     * Shows the sort menu anchored to the tapped button. Every item id, including one not handled,
     * returns true to mark the click as handled.
     */
    private void sortPlaylistSongs(View view) {
        final PopupMenu sortMenu = new PopupMenu(this, view);
        sortMenu.getMenuInflater().inflate(R.menu.sort_songs_menu, sortMenu.getMenu());
        sortMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.sort_by_artist) {
                    sortSongsByArtist();
                } else if (id == R.id.sort_by_title) {
                    sortSongsByTitle();
                } else if (id == R.id.sort_by_album) {
                    sortSongsByAlbum();
                } else if (id == R.id.sort_by_duration) {
                    sortSongsByDuration();
                }
                return true;
            }
        });
        sortMenu.show();
    }

    /**
     * Applies the white-icon defaults first and then lets the theme switch override them. Because
     * onResume calls this again, leaving the white theme resets text and icons to white. An
     * unknown theme key keeps only these defaults and the previous backgrounds.
     */
    private void setTheme() {
        // The spinner tint is the same amber for every theme.
        DrawableCompat.setTint(loadingContent.getIndeterminateDrawable(), getColor(R.color.amber_material_500));
        playlistNameTextView.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        songTitle.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        backButton.setBackground(ContextCompat.getDrawable(this, R.drawable.go_back_image_pressed));
        noSongsInListTextView.setTextColor(ContextCompat.getColor(this, R.color.white_color));

        Picasso.with(this).load(R.mipmap.ic_shuffle_white).into(shuffleButton);
        Picasso.with(this).load(R.mipmap.ic_edit_list_white).into(editSongListButton);
        Picasso.with(this).load(R.mipmap.ic_clear_list_white).into(deleteAllSongsButton);
        Picasso.with(this).load(R.mipmap.ic_sort_white).into(sortSongListButton);
        Picasso.with(this).load(R.mipmap.ic_fast_rewind_white).into(fastBackwardButton);
        Picasso.with(this).load(R.mipmap.ic_fast_forward_white).into(fastForwardButton);

        // Keys are the values stored under "apptheme", whose default is "pinktheme". Each case
        // sets the gradient, the now-playing bar background and the main background color.
        switch (theme) {
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_red));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_purple));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_green));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_pink));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_blue));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            // The black and white themes give the now-playing bar a flat color instead of a
            // drawable.
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                nowPlayingFragmentHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color_50_precent));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_yellow));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_gray));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_lime));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_teal));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                break;
            // The white theme is the only case that switches text, the back button and all six
            // icons to black versions so they stay visible on the light background.
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                nowPlayingFragmentHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_darker));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                playlistNameTextView.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                songTitle.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                backButton.setBackground(ContextCompat.getDrawable(this, R.drawable.go_back_image_pressed_black));
                noSongsInListTextView.setTextColor(ContextCompat.getColor(this, R.color.black_color));

                Picasso.with(this).load(R.mipmap.ic_shuffle_black).into(shuffleButton);
                Picasso.with(this).load(R.mipmap.ic_edit_list_black).into(editSongListButton);
                Picasso.with(this).load(R.mipmap.ic_clear_list_black).into(deleteAllSongsButton);
                Picasso.with(this).load(R.mipmap.ic_sort_black).into(sortSongListButton);
                Picasso.with(this).load(R.mipmap.ic_fast_rewind_black).into(fastBackwardButton);
                Picasso.with(this).load(R.mipmap.ic_fast_forward_black).into(fastForwardButton);
                break;
        }
    }
}
