/*
 * Shows one album's art, title, artist, length, track count and song list, and hosts the
 * mini-player fragment below them. The album title comes from the launching intent, or else from a
 * stored preference, and is written back so a later launch without it reopens the same album.
 * Theme and background visibility come from default shared preferences, read in onCreate and again
 * in onResume. A local broadcast receiver, live from onCreate to onDestroy, records the playing
 * song and refreshes the list. The shuffle button loads the album into the selected-songs table,
 * picks a random start and launches playback and the now-playing screen.
 */
package com.nortatro.musicplayer.album;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Size;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddSongToCustomPLDialog;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.nowplay.FragmentNowPlay;
import com.nortatro.musicplayer.nowplay.NowPlayingActivity;
import com.nortatro.utils.Enums;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Lists the songs of one album, looked up by title, with the mini-player below them.
 */
public class AlbumDetailsActivity extends AppCompatActivity {

    /**
     * Hidden when transparency is on, shown otherwise; onStop clears its bitmap.
     */
    private ImageView blurredImage;
    /**
     * Tinted by setTheme; hidden when transparency is on, or when transparency is off and the
     * background-blur preference is set.
     */
    private LinearLayout gradientBackground;
    private ImageView albumArt;
    private TextView albumTitle;
    private TextView albumArtist;
    private TextView albumLength;
    private RelativeLayout backHolder;
    private RecyclerView albumSongs;
    /**
     * Starts as an empty list, so the playlist dialog gets an empty list rather than null when no
     * album matches the title.
     */
    private ArrayList<SongModel> albumSongsList = new ArrayList<>();
    /**
     * Null when getAllAlbumByTitle finds no match; the views then keep their layout content and
     * shuffleSongs returns at once.
     */
    private AlbumModel album;
    private ImageView moreButton;
    private ImageView shuffleButton;
    private TextView numOfTracks;
    /**
     * Gets a blurred copy of the art below API level R, or the same unblurred thumbnail as
     * albumArt from R on.
     */
    private ImageView blurredAlbumArt;
    private RelativeLayout mainLayout;
    private LinearLayout fragmentContainer;
    /**
     * Created only when the album is found, which is why every later use checks it for null.
     */
    private SongListRecycleAdapter songsListAdapter;
    private AppCompatActivity activity;
    /**
     * Set from the ALBUMS_TITLE extra, else from the stored "albumtitlealbumssongs" value, whose
     * default is the empty string.
     */
    private String alTitle = null;
    /**
     * Set from the STARTED_FROM extra, else from the stored "albumssongsstartedfrom" value, with
     * an empty-string default.
     */
    private String startedFrom = null;
    private boolean isUseTransparency;
    /**
     * Read only in onCreate; onResume re-reads transparency and theme but reuses this value.
     */
    private boolean isBckImageBlurred;
    /**
     * Matched against the cases in setTheme; the default "pinktheme" applies when nothing is
     * stored.
     */
    private String theme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.albums_songs_activity);
        activity = AlbumDetailsActivity.this;

        /** Reading preferences boolean value for visibility settings */
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The keep-screen-on flag is only added here when the preference is true; nothing in this
        // class clears it.
        boolean isKeepScreenOn = sharedPref.getBoolean("awakegeneral", false);
        isUseTransparency = sharedPref.getBoolean("usetransparencyvalue", false);
        isBckImageBlurred = sharedPref.getBoolean("removebckimageblurvalue", false);
        theme = sharedPref.getString("apptheme" , "pinktheme");

        if(isKeepScreenOn){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // All views must be found before setTheme and the visibility block, which dereference
        // them.
        fragmentContainer = findViewById(R.id.fragment_container_albums_songs);
        mainLayout = findViewById(R.id.albums_songs_main_layout);
        gradientBackground = findViewById(R.id.gradient_background_albums_songs_activity);
        albumArt = findViewById(R.id.album_art_albums_songs_activity);
        albumTitle = findViewById(R.id.album_title_albums_songs_activity);
        albumArtist = findViewById(R.id.artist_title_albums_songs_activity);
        albumLength = findViewById(R.id.length_albums_songs_activity);
        backHolder = findViewById(R.id.back_button_albums_songs_activity);
        albumSongs = findViewById(R.id.songs_list_albums_songs_activity);
        moreButton = findViewById(R.id.more_button_songs_activity);
        // Both buttons forward to private methods of this activity, so their handlers can use the
        // loaded album and song list.
        moreButton.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreButtonPressed(v);
            }
        });
        numOfTracks = findViewById(R.id.number_of_tracks_albums_songs_activity);
        shuffleButton = findViewById(R.id.shuffle_button_songs_activity);
        shuffleButton.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleSongs();
            }
        });
        blurredImage = findViewById(R.id.blurred_album_art_albums_songs_activity);
        blurredAlbumArt = findViewById(R.id.album_image_albums_songs_activity);

        /** Set theme on the activity */
        setTheme();

        /** Set background depending if device uses transparency layout */
        if(isUseTransparency){
            // Three outcomes: transparency on hides both backgrounds; transparency off with the
            // blur preference shows only the blurred image; transparency off without it shows
            // both.
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if(isBckImageBlurred){
                gradientBackground.setVisibility(View.GONE);
            }
        }

        /** Detect back button press on the top of the activity */
        backHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /** Get album title from intent */
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getString returns null when the extra is absent, which triggers the preference
            // fallback below.
            alTitle = getIntent().getExtras().getString("ALBUMS_TITLE");
        }

        /** If album title is null read from shared preferences */
        if(alTitle == null){
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // Without a stored value this yields "", and the lookup below then searches for an
            // empty title.
            alTitle = settings.getString("albumtitlealbumssongs" , "");
        }

        /** Get the starting point of the activity from intent */
        if (getIntent() != null && getIntent().getExtras() != null) {
            startedFrom = getIntent().getExtras().getString("STARTED_FROM");
        }

        /** If startedFrom is null get data from shared preferences */
        if(startedFrom == null){
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // Same fallback as for the title: an intent extra first, then the stored value.
            startedFrom = settings.getString("albumssongsstartedfrom" , "");
        }

        /** Write album title to shared preferences */
        writeToSharedPreferences();

        /** Get the targeted album */
        DatabaseHandler db = new DatabaseHandler(this);
        // The handler stays open through the block below, which also counts and lists the album's
        // songs, and is closed after it whether or not an album matched.
        album = db.getAllAlbumByTitle(alTitle);

        // Every view update and the adapter set-up depend on a matched album.
        if (album != null) {
            /** initialize blur transformation */
            BlurTransformation blurTransformation = new BlurTransformation(activity, 10);

            /** if album has no album image load default */
            if (!album.getAlbumArtPath().equals("")) {
                // From API level R, the art path is parsed as a content Uri and a 500 by 500
                // thumbnail is loaded through ContentResolver.loadThumbnail; the same unblurred
                // bitmap goes to both image views.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    Size thumbnailSize;
                    thumbnailSize = new Size(500, 500);
                    try {
                        Uri songUri = Uri.parse(album.getAlbumArtPath());
                        ContentResolver contentResolver = MusicPlayer.getContext().getContentResolver();

                        Bitmap tempImage;
                        tempImage = contentResolver.loadThumbnail(songUri , thumbnailSize, null);
                        if(albumArt != null){
                            albumArt.setImageBitmap(tempImage);
                        }
                        if(blurredAlbumArt != null){
                            blurredAlbumArt.setImageBitmap(tempImage);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // If loading the thumbnail throws, only albumArt gets the gray
                        // placeholder; blurredAlbumArt keeps whatever it showed before.
                        Picasso.get()
                                .load(R.drawable.no_album_cover_gray)
                                .transform(new PicassoRoundedCorners(0, 100, Color.BLACK))
                                .fit()
                                .into(albumArt);
                    }
                }else{
                    // Below API level R, the art path is read as a file path; a blurred copy goes
                    // to blurredAlbumArt and a rounded copy to albumArt, each skipped if its view
                    // is missing.
                    if (blurredAlbumArt != null) {
                        Picasso.get()
                                .load(new File(album.getAlbumArtPath()))
                                .transform(blurTransformation)
                                .into(blurredAlbumArt);
                    }

                    if (albumArt != null) {
                        Picasso.get()
                                .load(new File(album.getAlbumArtPath()))
                                .transform(new PicassoRoundedCorners(0, 20, Color.BLACK))
                                .fit()
                                .into(albumArt);
                    }
                }
            } else {
                // An empty art path puts the placeholder into albumArt only; blurredAlbumArt is
                // left as the layout provides it.
                Picasso.get()
                        .load(R.drawable.no_cover)
                        .into(albumArt);
            }

            /** set album title */
            albumTitle.setText(album.getTitle());

            /** set album artist */
            albumArtist.setText(album.getArtist());

            /** shape album length string */
            String length = getResources().getString(R.string.time_albums_details_activity) + " " + album.getLength();

            /** set album length */
            albumLength.setText(length);

            /** shape number of songs in album string */
            String numberOfTracks = getResources().getString(R.string.num_of_tracks_albums_details_activity) + " " + db.getAllAlbumSongs(album.getTitle()).size();

            /** set number of songs in album */
            numOfTracks.setText(numberOfTracks);

            /** retrieve all album songs */
            albumSongsList = db.getAllAlbumSongs(album.getTitle());

            /** set-up adapter for listing album songs */
            albumSongs.setLayoutManager(new LinearLayoutManager(this));
            // The adapter holds the list just fetched; the track count shown above comes from a
            // separate call to getAllAlbumSongs for the same title.
            songsListAdapter = new SongListRecycleAdapter(albumSongsList, this, Enums.WhatSongsMenu.albumsSongs);
            albumSongs.setAdapter(songsListAdapter);
            songsListAdapter.notifyDataSetChanged();

        }
        /** close database access */
        db.close();

        // A tapped row is played by SongListRecycleAdapter, which fills SongsProvider and starts
        // MusicService with PLAY_FROM_START.

        // The mini-player follows the service's broadcasts on its own.
        if (savedInstanceState == null) {
            // The FragmentManager restores the mini-player itself after recreation, so adding it
            // only on a fresh start avoids a second copy in the container.
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.fragment_container_albums_songs, FragmentNowPlay.class, null)
                    .commit();
        }

        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // lifetime of the activity, including while it is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("musicservicetonaowplaying"));

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the receiver from touching the adapter or
        // database after teardown begins.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Fires on each "musicservicetonaowplaying" broadcast from the music service. The broadcast
     * carries no extras; the playing song's position is read from SongsProvider, whose
     * selected-songs list that index refers to.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SongsProvider songsProvider = SongsProvider.getInstance();
            ArrayList<SongModel> selectedSongs = songsProvider.getSelectedSongs();
            int songPositionFromMusicService = songsProvider.getSongPosition();

            // The position and the playing song's path are saved under the now-playing keys before
            // the list is refreshed.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("songpositionnowplaying", songPositionFromMusicService);
            int selectedSongsListLength = selectedSongs.size();
            SongModel selectedSong;

            // With a one-song list, item 0 is used whatever position the provider reports; for
            // example, a stored position of 4 still picks item 0. Otherwise the position indexes
            // the list directly and must lie between 0 and size minus 1.
            if (selectedSongsListLength == 1) {
                selectedSong = selectedSongs.get(0);
            } else {
                selectedSong = selectedSongs.get(songPositionFromMusicService);
            }

            editor.putString("previouslyclickedsonglistitem", selectedSong.getSongPath());
            editor.apply();

            // The adapter is null when no album matched, and there is then no list to refresh.
            if (songsListAdapter != null) {
                songsListAdapter.notifyDataSetChanged();
            }

            // The same choice rule as above picks the song whose play statistics are updated.
            SongModel song;
            if (selectedSongsListLength == 1) {
                song = selectedSongs.get(0);
            } else {
                song = selectedSongs.get(songPositionFromMusicService);
            }
            // Stream songs are skipped; for local songs the play counter and the last-played date
            // are updated, with a database handler opened and closed for each broadcast.
            if (!song.isStreamSong()) {
                DatabaseHandler db = new DatabaseHandler(AlbumDetailsActivity.this);
                db.incrementSongsPlayCounter(song);
                db.addNowPlayDate(song);
                db.close();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The ad view is looked up on every start, and a fresh ad is requested each time the
        // network is available.
        AdView adView = findViewById(R.id.adView_albums_songs_activity);

        if (Utils.getInstance().isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // Without a network the ad view is hidden so it takes no space.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        /** Nulify blurred image and album art image views */
        blurredImage.setImageBitmap(null);
    }

    /**
     * The title is stored before super.onBackPressed finishes the activity.
     */
    @Override
    public void onBackPressed() {
        /** save album title to shared preferences */
        writeToSharedPreferences();

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Transparency and theme are re-read so changes made in settings while this screen was
        // away take effect on return.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        isUseTransparency = sharedPref.getBoolean("usetransparencyvalue", false);
        theme = sharedPref.getString("apptheme", "pinktheme");
        setTheme();

        /** Set background depending if device uses transparency layout */
        if(isUseTransparency){
            // Same three-way background choice as in onCreate, using the blur preference read
            // there.
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if(isBckImageBlurred){
                gradientBackground.setVisibility(View.GONE);
            }
        }

        // Refreshes the list highlight, since the song may have changed while the activity was
        // paused.
        /** adapter only exists when the album was found */
        if (songsListAdapter != null) {
            songsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the write-settings request's result. The ringtone is set only if the app can now
        // write system settings. It uses the Uri held in MainActivity.songUri, and failures are
        // only logged.
        if (requestCode == MainActivity.REQUEST_WRITE_SETTINGS) {
            if (Settings.System.canWrite(this)) {
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The popup is anchored to the pressed view and filled from the album songs menu resource.
     */
    private void moreButtonPressed(View v){
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.albums_songs_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                /** handle click on add album to custom playlist option */
                if (item.getItemId() == R.id.add_album_to_pl_albums_songs_menu) {
                    // The dialog gets albumSongsList, the same list the adapter shows, so the
                    // whole album is offered for the chosen playlist.
                    AddSongToCustomPLDialog dialog = new AddSongToCustomPLDialog(AlbumDetailsActivity.this, albumSongsList);
                    dialog.setTitle(getResources().getString(R.string.now_playing_activity_select_custom_playlist));
                    dialog.show();
                }
                // Returns true for any item, handled or not, marking every click as consumed.
                return true;
            }
        });
        popup.show();
    }

    /**
     * Stores alTitle so a later launch whose intent lacks ALBUMS_TITLE reopens this album; called
     * from onCreate and onBackPressed. startedFrom is not written here.
     */
    private void writeToSharedPreferences(){
        /** get access to sharedpreferences variables */
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();

        /** write album title to shared preferences */
        editor.putString("albumtitlealbumssongs", alTitle);
        // apply queues the write asynchronously; it does not wait for the disk write to finish.
        editor.apply();
    }

    /**
     * Replaces the selected-songs table with this album, picks a random start and launches
     * playback; a missing album returns at once.
     */
    private void shuffleSongs(){
        if (album == null) {
            return;
        }
        DatabaseHandler db = new DatabaseHandler(this);
        // Clearing first leaves the table holding only this album's songs, so the count and
        // indexes below refer to it alone.
        db.deleteAllSelectedSongs();
        db.addSelectedSongs(db.getAllAlbumSongs(album.getTitle()));
        SongsProvider songsProvider = SongsProvider.getInstance();
        // The size is read back from the table rather than the fetched list, so it counts what the
        // table holds after the insert.
        int truncatedSelectedSongListSize = db.getNumberOfSelectedSongs();

        if(truncatedSelectedSongListSize != 0) {
            Random random = new Random();

            /** Generate random index for song */
            int randomSongIndex = 0;
            // nextInt(n) returns 0 to n minus 1; for 12 tracks the start index is between 0 and
            // 11. A single track keeps index 0 without drawing a number.
            if (truncatedSelectedSongListSize > 1) {
                randomSongIndex = random.nextInt(truncatedSelectedSongListSize);
            }

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = preferences.edit();
            // Start position and shuffle flag are stored before the service starts, so they are
            // queued ahead of playback.
            editor.putInt("musicservicesongposition", randomSongIndex);
            editor.putBoolean("nowplayingisshuffleengaged", true);
            editor.apply();
            // The provider gets a fresh list from the table with the same index; the broadcast
            // receiver later reads this list and position.
            songsProvider.setSelectedSongs(db.getAllSelectedSongs(), randomSongIndex);

            // For index 0 the else branch puts the first song, so in both branches the song at
            // randomSongIndex is sent; each getAllSelectedSongs call queries the table again.
            Intent msi = new Intent(this, MusicService.class);
            msi.setAction("PLAY_FROM_START");
            if (randomSongIndex > 0) {
                msi.putExtra("SONG", db.getAllSelectedSongs().get(randomSongIndex));
            } else {
                msi.putExtra("SONG", db.getAllSelectedSongs().get(0));
            }

            // From API level 26 a service started this way must call startForeground soon after
            // starting, or the system stops it; older levels use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(msi);
            } else {
                startService(msi);
            }

            // The now-playing screen opens with the same index the service starts from, with its
            // list shown and playback flagged as running.
            Intent intent = new Intent(this, NowPlayingActivity.class);

            if (randomSongIndex > 0) {
                intent.putExtra("SONG_POSITION", randomSongIndex);
            } else {
                intent.putExtra("SONG_POSITION", 0);
            }

            intent.putExtra("IS_LIST_VISIBLE", true);
            intent.putExtra("IS_SONG_PLAYING", true);
            intent.putExtra("REGULAR_GO_BACK", true);
            startActivity(intent);
        }else{
            // An album with no songs in the table only shows a short toast; no service or screen
            // is started.
            Toast.makeText(this , R.string.no_songs_in_album, Toast.LENGTH_SHORT).show();
        }
        // The handler is closed in both branches, after all table reads are done.
        db.close();
    }

    /**
     * Colours the backgrounds and the mini-player container after the stored theme.
     */
    private void setTheme(){
        // A theme string matching no case changes nothing, so the backgrounds keep their layout
        // defaults. "blacktheme" and "whitteme" give the mini-player container a plain colour
        // instead of a drawable.
        switch (theme){
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.pink_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this , R.drawable.now_play_fragment_costumization_pink));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.pink_material_800));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.blue_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this , R.drawable.now_play_fragment_costumization_blue));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.blue_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.teal_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this , R.drawable.now_play_fragment_costumization_teal));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.teal_material_800));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.purple_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this , R.drawable.now_play_fragment_costumization_purple));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.purple_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.lime_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this , R.drawable.now_play_fragment_costumization_lime));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.lime_material_800));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.red_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this , R.drawable.now_play_fragment_costumization_red));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.red_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.yellow_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this , R.drawable.now_play_fragment_costumization_yellow));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.yellow_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.green_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this , R.drawable.now_play_fragment_costumization_green));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.green_material_800));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.gray_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this , R.drawable.now_play_fragment_costumization_gray));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.gray_material_800));
                break;
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this , R.drawable.now_play_fragment_costumization));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.blue_gray_material_800));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.black_gradient_background));
                fragmentContainer.setBackgroundColor(ContextCompat.getColor(this , R.color.black_color_50_precent));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.black_color));
                break;
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this , R.drawable.white_gradient_background));
                fragmentContainer.setBackgroundColor(ContextCompat.getColor(this , R.color.white_darker));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this , R.color.white_color));
                break;
        }
    }
}
