/*
 * Runs the full-screen now-playing screen for whatever song SongsProvider reports as selected. It
 * shows the title, the artist, a sharp cover, a blurred background cover and the elapsed and total
 * time, and it turns button presses into action intents (PLAY, PAUSE, SEEK, PLAY_FROM_START) sent
 * to MusicService. The service reports song changes through the local broadcast
 * "musicservicetonaowplaying"; the receiver then redraws everything and restarts a Handler loop
 * that polls the playback position to move the seek bar. Repeat, shuffle, the back mode and the
 * caller tag live in fields, go into the instance bundle on recreation and are mirrored to default
 * SharedPreferences so a fresh start can restore them. For local songs it also writes play counts,
 * play dates and favorites through DatabaseHandler, and every tenth skip forward shows a loaded
 * interstitial if there is one.
 */
package com.nortatro.musicplayer.nowplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Size;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddSongToCustomPLDialog;
import com.nortatro.dialogs.NowPlayBottomDialog;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.album.AlbumDetailsActivity;
import com.nortatro.musicplayer.artist.ArtistDetailsActivity;
import com.nortatro.musicplayer.artistaudius.ArtistAudiusDetailsActivity;
import com.nortatro.musicplayer.library.LibraryActivity;
import com.nortatro.musicplayer.share.ShareActivity;
import com.nortatro.utils.Enums;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * The activity is its own seek bar listener, so drag events arrive in onStartTrackingTouch and
 * onStopTrackingTouch below. onProgressChanged stays empty because a seek is sent only once the
 * finger lifts.
 */
public class NowPlayingActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener {

    /**
     * Tapping it calls onBackPressed, so the on-screen button and the system back key follow the
     * same isRegularBack logic.
     */
    private RelativeLayout backButton;

    //// sharing
    private ImageView shareButton;
    ////


    private ImageView songsDialogButton;

    /**
     * Only restyled in this class: setTheme gives it a per-theme bottom decoration drawable.
     */
    private LinearLayout mainBottomHolderView;


    /**
     * A new PopupMenu is built on every tap of the more button, so item visibility reflects the
     * song selected at that moment.
     */
    private PopupMenu popup;

    private TextView nowPlayingArtist;
    private TextView nowNowPlayingSongTitle;
    private ImageView nowPlayingAlbumArt;
    private LinearLayout songControl;
    private LinearLayout bottomControlsHolder;
    private View gradientEffect;
    private RelativeLayout seekBarHolder;
    private SeekBar seekBar;
    private ImageView playPauseImage;

    /**
     * Full-screen background filled by displayBlurredAlbumArt or displayRandomImage. setTheme puts
     * a MULTIPLY color filter on it that also tints every image loaded into it later.
     */
    private ImageView blurredAlbumArt;

    private TextView currentSongTime;
    private TextView totalSongTime;

    // milliseconds
    private long oldCurrentDuration = -1;
    /**
     * Set by updateProgressBar and read by mUpdateTimeTask as the total for the seek bar
     * percentage. It stays 0 until a song has been shown.
     */
    private long totalSongDuration = 0;

    /**
     * Visible only when the blurred-background preference is off; setTheme picks its gradient
     * drawable per theme.
     */
    private LinearLayout gradientBackground;

    private ImageView repeatSongButton;
    /**
     * Only a display and persistence flag in this class: toggling it swaps the icon and writes
     * nowplayingisrepeatengaged, and no intent goes to the service.
     */
    private boolean isRepeatEngaged;

    private ImageView favoritesButton;

    private ImageView shuffleListButton;
    /**
     * Same as isRepeatEngaged, stored under nowplayingisshuffleengaged; shuffleList sends nothing
     * to the service either.
     */
    private boolean isShuffleEngaged;

    private ImageView moreButton;
    /**
     * Chooses what back does: true pops to the previous screen, false opens LibraryActivity. It
     * comes from the saved bundle, the REGULAR_GO_BACK extra or the nowplayingisregularback
     * preference, and onResume reads it again from that preference each time.
     */
    private boolean isRegularBack;

    private ImageView fastForward;
    private ImageView fastRewind;

    /**
     * Counts skip-forward presses since the last ad check. It resets to 0 at 10 and is not saved,
     * so a recreated activity starts counting from 0 again.
     */
    private int fastForwardCounter = 0;


    ////
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Null until the load callback delivers an ad, and set back to null after the ad is dismissed,
     * fails to show or fails to load. showInterstitial checks it before use.
     */
    private InterstitialAd interstitialAd;
    ////

    //// analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Every analytics event of this screen uses this one event name; the pressed button or menu
     * item is told apart only by the bundle parameter.
     */
    private String fireBaseActivityTitle = "now_play_activity";
    ////


    private String startedFrom = null;



    /**
     * The order of steps matters. Views must be found before setTheme styles them. setTheme runs
     * before the repeat, shuffle, favorites and play/pause icons are chosen, so those state-based
     * choices overwrite its defaults. State is restored before writeToSharedPreferences stores it
     * back. The receiver is registered last, after every view it touches exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.now_playing_activity);

        // Lets the layout draw under the status and navigation bars instead of being inset by the
        // window.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            //// analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ////

        //// ads
        loadAd();
        ////


        if(Utils.getInstance().getSharedPrefVars().isAwakeNowPlay()
                || Utils.getInstance().getSharedPrefVars().isAwakeGeneral()){

            // Keeps the display on while this window is shown if either keep-awake preference is
            // set. The flag belongs to this window, so nothing here clears it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        gradientEffect = findViewById(R.id.gradient_effect_now_playing);

        songsDialogButton = findViewById(R.id.song_list_dialog_now_playing);

        // Opens the song list as a bottom sheet fragment. A new instance is made per tap and not
        // kept in a field.
        songsDialogButton.setOnClickListener(v -> {


            NowPlayBottomDialog modalBottomSheet = new NowPlayBottomDialog();
            modalBottomSheet.show(getSupportFragmentManager(), "ModalBottomSheet");
        });

        mainBottomHolderView = findViewById(R.id.main_bottom_controls_holder_now_playing);

        nowPlayingAlbumArt = findViewById(R.id.album_art_now_playing);
        nowPlayingArtist = findViewById(R.id.artist_title_now_playing);
        nowNowPlayingSongTitle = findViewById(R.id.songs_title_now_playing);
        songControl = findViewById(R.id.song_control_now_playing);
        bottomControlsHolder = findViewById(R.id.bottom_controls_holder_now_playing);
        backButton = findViewById(R.id.back_button_now_playing);
        seekBarHolder = findViewById(R.id.seek_bar_holder_now_playing);
        seekBar = findViewById(R.id.song_progress_bar_now_playing);
        favoritesButton = findViewById(R.id.favorite_now_playing);
        currentSongTime = findViewById(R.id.song_current_duration_label_now_playing);
        totalSongTime = findViewById(R.id.song_total_duration_label_now_playing);
        gradientBackground = findViewById(R.id.gradient_background_now_play_activity);
        playPauseImage = findViewById(R.id.play_pause_image_now_playing);
        repeatSongButton = findViewById(R.id.repeat_song_now_playing);
        shuffleListButton = findViewById(R.id.shuffle_list_now_playing);
        moreButton = findViewById(R.id.more_button_now_playing);
        fastForward = findViewById(R.id.fast_forward_image_now_playing);
        fastRewind = findViewById(R.id.fast_rewind_image_now_playing);


        blurredAlbumArt = findViewById(R.id.blurred_album_art_now_playing);

        blurredAlbumArt.setOnApplyWindowInsetsListener((v, windowInsets) -> {

            v.setPaddingRelative(
                    v.getPaddingStart(),
                    v.getPaddingTop(),
                    v.getPaddingEnd(),
                    v.getPaddingBottom()
            );

            return windowInsets;
        });

        shareButton = findViewById(R.id.share_now_playing);
        shareButton.setOnClickListener(v -> shareToSocial());


        // Sets a first favorites icon and listener from the global isAudius flag. When a song is
        // selected, the per-song check further down replaces both the icon and the listener, so
        // this choice lasts only when no song is selected.
        if (Utils.getInstance().isAudius()) {

            if(Utils.getInstance().getSharedPrefVars().getTheme().equals("whitteme")) {

                favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_perm_scan_wifi_24_black));

            } else {

                favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_perm_scan_wifi_24_white));
            }

            // In this mode a tap only opens the needs-internet dialog defined near the end of the
            // class.
            favoritesButton.setOnClickListener(internetImageClickListener);

        } else {

            favoritesButton.setOnClickListener(favoritesButtonClickListener);
        }

        // setting seek bar as visible
        seekBarHolder.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);

        // setting the listener to the seekbar
        seekBar.setOnSeekBarChangeListener(this);


        // The gradient layer is hidden when the blurred background is wanted and shown otherwise.
        if (Utils.getInstance().getSharedPrefVars().isBckImageBlurred()) {

            gradientBackground.setVisibility(View.GONE);

        } else {

            gradientBackground.setVisibility(View.VISIBLE);
        }


        // back button
        backButton.setOnClickListener(view -> onBackPressed());

        // changing the play/pause icon

        playPauseImage.setOnClickListener(view -> playPauseAction());


        // repeating song button
        repeatSongButton.setOnClickListener(view -> repeatSong());


        // suffle list button
        shuffleListButton.setOnClickListener(view -> shuffleList());


        // more button
        moreButton.setOnClickListener(view -> {

            //// analytics
            Bundle bundle = new Bundle();
            bundle.putString("button_pressed","more_button");
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundle);
            ////

            popup = new PopupMenu(this,view);
            popup.getMenuInflater().inflate(R.menu.now_playing_menu,popup.getMenu());
            Menu popupMenu = popup.getMenu();

            // The favorites entry is hidden in every case; favorites are toggled only through
            // favoritesButton.
            popupMenu.findItem(R.id.add_remove_from_favorites_now_playing).setVisible(false);


            // Streamed songs lose the playlist, album and ringtone entries. The artist entry stays
            // because goToArtist has its own path for streamed songs. With no song selected, every
            // entry except favorites stays visible.
            if(SongsProvider.getInstance().getSelectedSong() != null
                    && SongsProvider.getInstance().getSelectedSong().isStreamSong()){


                //// hide menu items for streaming songs
                popupMenu.findItem(R.id.add_to_playlist_now_playing).setVisible(false);
                popupMenu.findItem(R.id.go_to_album_now_playing).setVisible(false);
                popupMenu.findItem(R.id.set_as_ringtone).setVisible(false);
            }



            // Dispatches by item id. Playlist, album and artist each check the selected song
            // themselves, so with nothing selected those taps do nothing after logging analytics.
            popup.setOnMenuItemClickListener(item -> {

                int itemId = item.getItemId();

                if (itemId == R.id.add_to_playlist_now_playing) {

                    addToCustomPlaylist();

                } else if (itemId == R.id.go_to_album_now_playing) {

                    goToAlbum();

                } else if (itemId == R.id.go_to_artist_now_playing) {

                    goToArtist();

                } else if (itemId == R.id.set_as_ringtone) {

                    // The song lists' ringtone steps; their write-settings request returns to
                    // onActivityResult here.
                    new SongListRecycleAdapter(new ArrayList<>(), this, Enums.WhatSongsMenu.nowPlay)
                            .setAsRingtone(SongsProvider.getInstance().getSelectedSong());
                }

                // Every item counts as handled.
                return true;

            });



            popup.show();





        });

        // fast forward/rewind
        fastForward.setOnClickListener(view -> fastForwardAction());

        fastRewind.setOnClickListener(view -> fastRewindAction());


        // Paints every icon and label in the theme defaults. The state-dependent icons chosen
        // later in onCreate then overwrite the repeat, shuffle, favorites and play/pause images.
        setTheme();


        // Restore priority is the saved instance bundle first, then intent extras, then stored
        // preferences. For example, a rotation with repeat on brings back is_repeat_engaged = true
        // from the bundle without reading any preference.
        if (savedInstanceState != null) {

            isRepeatEngaged = savedInstanceState.getBoolean("is_repeat_engaged");
            isShuffleEngaged = savedInstanceState.getBoolean("is_shuffle_engaged");
            isRegularBack = savedInstanceState.getBoolean("is_regular_back");

            // May come back null if startedFrom was null when the bundle was saved.
            startedFrom = savedInstanceState.getString("started_from");


        } else {


            SharedPreferences sharedPreferences;

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            // receive from intent
            if (getIntent() != null && getIntent().getExtras() != null) {

                // A missing REGULAR_GO_BACK key reads as false, so an intent with other extras but
                // not this one makes back open LibraryActivity. A missing STARTED_FROM leaves
                // startedFrom null.
                isRegularBack = getIntent().getExtras().getBoolean("REGULAR_GO_BACK");

                startedFrom = getIntent().getExtras().getString("STARTED_FROM");

            } else {


                // With no extras, the values stored by the previous session are used. startedFrom
                // is still null at this point on a fresh creation, so the check below always reads
                // the preference, which defaults to an empty string.
                isRegularBack = sharedPreferences.getBoolean("nowplayingisregularback", false);

                if (startedFrom == null) {

                    startedFrom = sharedPreferences.getString("nowplayingstartedfromstring", "");
                }

            }


            // On a fresh start, repeat and shuffle come only from preferences, never from the
            // intent.
            isRepeatEngaged = sharedPreferences.getBoolean("nowplayingisrepeatengaged", false);
            isShuffleEngaged = sharedPreferences.getBoolean("nowplayingisshuffleengaged", false);

        }



        // Stores the just-restored values at once. onResume runs next and reads
        // nowplayingisregularback, so it sees the value chosen above.
        writeToSharedPreferences();

        // The play icon is the default and is replaced below only when a selected song reports
        // that it is playing.
        playPauseImage.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_full_play_icon));

        // Everything below depends on a selected song. With none, the isAudius-based favorites
        // setup, the default play icon and the theme icons stay, and no progress loop starts.
        SongModel songModel = SongsProvider.getInstance().getSelectedSong();

        if (songModel != null) {


            // Shows the total time and starts the position polling loop from the song's duration
            // in milliseconds.
            updateProgressBar(songModel.getDurationInt());


            if (!songModel.isStreamSong()) {

                // Local songs always get the favorites toggle here, overriding the isAudius-based
                // listener chosen earlier.
                favoritesButton.setOnClickListener(favoritesButtonClickListener);

                // Runs only on a fresh creation, so recreation after a configuration change does
                // not count another play and date entry.
                if (savedInstanceState == null) {
                    incrementSongPlayCount();
                    addNowPlayDateToSong();
                }


                // is song in favorites
                if (songModel.isInFavorites()) {

                    // A filled heart when the song is a favorite and an outline otherwise. The
                    // black variants are used only for the whitteme theme.
                    switch(Utils.getInstance().getSharedPrefVars().getTheme()){

                        case "whitteme":

                            favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_favorite_black));

                            break;

                        default:
                            favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_favorite_white));

                            break;
                    }

                } else {
                    switch(Utils.getInstance().getSharedPrefVars().getTheme()){

                        case "whitteme":

                            favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_favorite_black_outlined));
                            break;

                        default:
                            favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_favorite_white_outline));

                            break;
                    }
                }

            } else {


                if(Utils.getInstance().getSharedPrefVars().getTheme().equals("whitteme")) {

                    favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_perm_scan_wifi_24_black));

                } else {

                    favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_perm_scan_wifi_24_white));
                }

                // Streamed songs get the needs-internet dialog instead of the toggle; the toggle
                // itself would also refuse them with a toast.
                favoritesButton.setOnClickListener(internetImageClickListener);
            }


            if (songModel.IsSongPlaying()) {


                playPauseImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_full_pause));

            } else {


                playPauseImage.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_full_play_icon));
            }


        }


        // An engaged repeat uses the amber icon in every theme. Otherwise the icon follows the
        // theme and is black only for whitteme.
        if (isRepeatEngaged) {


            repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_repeat_amber_500));

        } else {


            if(Utils.getInstance().getSharedPrefVars().getTheme().equals("whitteme")) {

                repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_repeat_black));

            } else {
                repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_repeat_white));
            }
        }


        // Same rule as repeat: amber when engaged, otherwise black for whitteme and white for
        // every other theme.
        if (isShuffleEngaged) {


            shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_shuffle_amber_500));

        } else {


            if(Utils.getInstance().getSharedPrefVars().getTheme().equals("whitteme")) {

                shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_shuffle_black));

            } else {

                shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_shuffle_white));
            }
        }


        // update song data
        displayNowPlayingSongData();


        // Register mMessageReceiver to receive messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));
    }

    /**
     * Runs on every start, not only on creation, so coming back to this screen reloads the blurred
     * background for whatever song is selected by then.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // May be null; displayBlurredAlbumArt checks for that and then leaves the background
        // untouched.
        SongModel songModel = SongsProvider.getInstance().getSelectedSong();

        // sets the album art blurred background
        displayBlurredAlbumArt(songModel);

    }

    /**
     * Undoes the registration made at the end of onCreate and drops any pending poll, so neither
     * touches the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {

        // Unregister the receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Removing the task also ends a loop that was still reposting itself every second.
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    /**
     * Persists state first, then branches on isRegularBack. With false it starts LibraryActivity
     * on top and leaves this activity in the back stack. With true it stores false under
     * nowplayingisregularback before the normal back. That store comes after the write above so it
     * is not overwritten, and the next opening without extras then defaults to the library route.
     */
    @Override
    public void onBackPressed() {


            writeToSharedPreferences();


            if (!isRegularBack) {


                Intent intent = new Intent(this, LibraryActivity.class);
                startActivity(intent);

            } else {


                SharedPreferences sharedPreferences;
                SharedPreferences.Editor editor;

                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                editor = sharedPreferences.edit();

                editor.putBoolean("nowplayingisregularback", false);
                editor.apply();

                super.onBackPressed();

            }

    }

    /**
     * Reads the back mode again on every resume, so any value stored under nowplayingisregularback
     * while this screen was in the background replaces the field.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        isRegularBack = sharedPreferences.getBoolean("nowplayingisregularback", false);


    }

    //*************************************************************************************************************
    //-----------------------SAVING THE ACTIVITY STATE--------------------------------------------------


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the four fields that onCreate reads back when savedInstanceState is not null. The
        // keys here must match those reads exactly.
        super.onSaveInstanceState(outState);

        outState.putString("started_from", startedFrom);
        outState.putBoolean("is_repeat_engaged", isRepeatEngaged);
        outState.putBoolean("is_shuffle_engaged", isShuffleEngaged);
        outState.putBoolean("is_regular_back", isRegularBack);
    }

    //*************************************************************************************************************
    //-----------------------ACTIVITY RESULT--------------------------------------------------


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the return from the system write-settings screen that the ringtone menu item
        // opens. The ringtone is set only if writing is now allowed, using the Uri held in
        // MainActivity.songUri. Without the permission, or when setting it throws, the current
        // ringtone stays and the exception is only printed.
        super.onActivityResult(requestCode, resultCode, data);

        // code for setting the ringtone:

        if (requestCode == MainActivity.REQUEST_WRITE_SETTINGS) {

            // Checked again on return because the user can come back without granting the
            // permission.
            if (Settings.System.canWrite(this)) {

                try {

                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

    }


    //********************************************************************************************************************
    //----------------------------------------------------- SEEKBAR INTERFACE METHODS --------------------------------------------------------------


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Stops the polling task so it does not move the thumb while the user is dragging it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // removing messages from seek bar thread change when the user clicks seek bar
        mHandler.removeCallbacks(mUpdateTimeTask);

    }

    /**
     * Converts the final progress into a position with progressToTimer and the song's duration,
     * sends it in a SEEK intent, then restarts polling. The removeCallbacks call comes first
     * because updateProgressBar posts one more task, and a still-queued task would otherwise run
     * alongside the new one. With no song selected, the thumb stays where it was dropped and
     * polling does not resume.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // removing messages from seek bar thread change when the user clicks seek bar
        mHandler.removeCallbacks(mUpdateTimeTask);

        SongModel songModel = SongsProvider.getInstance().getSelectedSong();

        if (songModel != null) {

            int totalDuration = songModel.getDurationInt();

            int currentPosition = Utils.getInstance().progressToTimer(
                    seekBar.getProgress(), totalDuration
            );

            // The seek reaches the service as a foreground service start with action SEEK and the
            // position under the seekTo extra.
            Intent intent = new Intent(this, MusicService.class);
            intent.setAction("SEEK");
            intent.putExtra("seekTo", currentPosition);
            startForegroundService(intent);

            // Restarts the polling that onStartTrackingTouch stopped.
            updateProgressBar(totalDuration);

        }
    }


    //****************************************************************************************************
    //----------------------------------------- BROADCAST RECEIVER --------------------------------------------------------------------------

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Runs for every message on musicservicetonaowplaying without reading the intent's
        // contents. It redraws title, artist and both covers, records a play and a play date for
        // local songs, restarts polling, sets the play/pause icon and persists state. A null
        // selected song makes the message do nothing at all.
        @Override
        public void onReceive(Context context, Intent intent) {

            SongModel availableSong = SongsProvider.getInstance().getSelectedSong();

            if (availableSong != null) {

                displayNowPlayingSongData();
                displayBlurredAlbumArt(availableSong);

                if (!availableSong.isStreamSong()) {

                    incrementSongPlayCount();
                    addNowPlayDateToSong();
                }

                updateProgressBar(availableSong.getDurationInt());


                if (SongsProvider.getInstance().getSelectedSong().IsSongPlaying()) {


                    playPauseImage.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this,R.mipmap.ic_full_pause));

                } else {


                    playPauseImage.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this,R.mipmap.ic_full_play_icon));
                }


                // Persisting on each reported song change keeps the stored state current even if
                // the activity is killed without onSaveInstanceState.
                writeToSharedPreferences();
            }

        }

    };


    //****************************************************************************************************
    //----------------------------------------- BUTTON ACTIONS --------------------------------------------------------------------------

    private void playPauseAction() {



        //// analytics
        Bundle bundle = new Bundle();
        // Decides between pause and play from the stored issongplayinggeneral flag, not from the
        // song model, and flips that flag itself. For example, a stored true sends PAUSE, stores
        // false and shows the play icon, and the next tap then sends PLAY and stores true.
        bundle.putString("button_pressed","play_pause_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundle);
        ////

        Intent intent = new Intent(this, MusicService.class);

        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The stored flag defaults to false, so with no stored value the first tap sends PLAY.
        boolean isSongPlaying = sharedPreferences.getBoolean("issongplayinggeneral", false);

        editor = sharedPreferences.edit();

        // pauses
        if (isSongPlaying) {

            intent.setAction("PAUSE");
            startForegroundService(intent);
            editor.putBoolean("issongplayinggeneral", false);

            Picasso.get().load(R.mipmap.ic_full_play_icon).into(playPauseImage);


        } else { // resumes

            intent.setAction("PLAY");
            startForegroundService(intent);
            editor.putBoolean("issongplayinggeneral", true);

            Picasso.get().load(R.mipmap.ic_full_pause).into(playPauseImage);


        }

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next tap already reads the new value.
        editor.apply();

    }

    /**
     * Asks SongsProvider for the next song, plays it, then counts the press. Presses 1 to 9 only
     * raise the counter. Press 10 sets it back to 0 and shows the interstitial if one is loaded,
     * and press 20 checks again.
     */
    private void fastForwardAction() {

        //// analytics
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed","ff_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundle);
        ////

        playSong(SongsProvider.getInstance().getNextSong());


        // Counted even when playSong found no next song and only showed the error toast.
        fastForwardCounter++;


        if(fastForwardCounter == 10) {

            fastForwardCounter = 0;

            //// show interstitial if available - ad implementation
            showInterstitial();
            ////

        }

    }

    /**
     * Works like skip forward but with the previous song, and without the counter or the ad check.
     */
    private void fastRewindAction() {

        //// analytics
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed","fb_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundle);
        ////

        playSong(SongsProvider.getInstance().getPreviousSong());
    }


    //****************************************************************************************************
    //----------------------------------------- DISPLAY THE BLURRED ALBUM ART ---------------------------------------------------------------------

    // Loads and blurs the album art into the background image view
    private void displayBlurredAlbumArt(SongModel songModel) {

        // Picks a source for the background. A streamed song loads its large cover URL, a local
        // song loads getAlbumArtLocal, and a missing cover falls back to displayRandomImage. The
        // current drawable is passed as Picasso's placeholder, so the old background stays until
        // the new one is ready. Any exception, including a null getAlbumArtURL on a streamed song,
        // is caught by the outer catch and leaves the previous image in place.
        try {


            if (songModel != null) {

                if (songModel.isStreamSong()) {

                    // Emptiness is tested on getAlbumArtURL, while the image actually loaded is
                    // getAlbumArtURLLarge.
                    if (!songModel.getAlbumArtURL().equals("")) {

                        Picasso
                                .get()
                                .load(songModel.getAlbumArtURLLarge())
                                .placeholder(blurredAlbumArt.getDrawable())
                                .transform(new BlurTransformation(this, 90, 1))
                                .fit()
                                .into(blurredAlbumArt);


                    } else {

                        displayRandomImage();

                    }

                } else {

                    if (songModel.getAlbumArtLocal() != null && !songModel.getAlbumArtLocal().equals("")) {

                        // Above SDK level Q the local value is read as a content Uri through
                        // ContentResolver.loadThumbnail at 500 by 500 and blurred with
                        // Utils.transform. Lower levels hand the same string to Picasso, whose
                        // error callback falls back to a random image.
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                            Size size = new Size(500, 500);

                                try {

                                    Uri uri = Uri.parse(songModel.getAlbumArtLocal());

                                    Bitmap imgBit = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri,size,null);

                                    blurredAlbumArt.setImageBitmap(Utils.getInstance().transform(imgBit,50,1,this));

                                } catch (Exception e) {
                                    e.printStackTrace();

                                    // A Uri that cannot be read falls back to a random background
                                    // instead of keeping the old one.
                                    displayRandomImage();

                                }
                        }else{

                            Picasso
                                    .get()
                                    .load(songModel.getAlbumArtLocal())
                                    .placeholder(blurredAlbumArt.getDrawable())
                                    .transform(new BlurTransformation(this, 90, 1))
                                    .fit()
                                    .into(blurredAlbumArt,new Callback() {
                                        // Nothing more is needed on success because Picasso has
                                        // already set the image.
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {

                                            // The same fallback as the thumbnail path, reached
                                            // here through Picasso's error callback.
                                            displayRandomImage();
                                        }
                                    });
                        }

                    } else {

                        displayRandomImage();

                    }

                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * nextInt(5) yields 0 to 4, one value per background drawable, so the default branch is never
     * taken. For example, x = 2 picks defbck3.
     */
    private void displayRandomImage() {


        Random random = new Random();

        int x = random.nextInt(5);

        int imageToDisplay;

        switch (x) {

            case 0:
                imageToDisplay = R.drawable.defbck1;
                break;

            case 1:
                imageToDisplay = R.drawable.defbck2;
                break;

            case 2:
                imageToDisplay = R.drawable.defbck3;
                break;

            case 3:
                imageToDisplay = R.drawable.defbck4;
                break;

            case 4:
                imageToDisplay = R.drawable.defbck5;
                break;

            default:

                imageToDisplay = R.drawable.defbck1;

        }


        // The chosen image is blurred like a real cover but loaded without fit(), unlike the cover
        // paths, so Picasso decodes it at its own size and the ImageView scales it.
        Picasso
                .get()
                .load(imageToDisplay)
                .placeholder(blurredAlbumArt.getDrawable())
                .transform(new BlurTransformation(this, 90, 1))
                .into(blurredAlbumArt);
    }


    //****************************************************************************************************
    //----------------------------------------- UPDATE THE SEEK BAR WHILE THE SONG IS PLAYING --------------------------------------------------------------------------

    private Handler mHandler = new Handler();

    /**
     * Stores the duration for the polling task, shows it as the total time, then schedules the
     * first poll 100 ms later. Setting oldCurrentDuration to 666 makes that first poll redraw
     * unless the service reports exactly 666 ms. Each call posts one more task; only
     * onStopTrackingTouch removes pending ones before calling.
     */
    public void updateProgressBar(int songDuration) {

        totalSongDuration = songDuration;

        String totalDuration = "";

        totalDuration = "" + Utils.getInstance().milliSecondsToTimer(totalSongDuration);

        totalSongTime.setText(totalDuration); // total song duration as text

        oldCurrentDuration = 666;

        // update progress bar thread in 100 ms
        mHandler.postDelayed(mUpdateTimeTask, 100);

    }

    // Updates the current time and the seek bar; reposts itself only while the position changes
    private Runnable mUpdateTimeTask = new Runnable() {
        // Polls MusicService for the position. Only when it differs from the last poll does it
        // update the label and the seek bar and schedule itself 1000 ms later. A repeated position
        // means no repost, so the loop ends until updateProgressBar starts it again. For example,
        // polls at 12000 then 13000 ms keep it going, and two polls both at 13000 stop it.
        public void run() {

            // A static call on MusicService; the activity holds no binding to the service.
            long currentDuration = MusicService.returnCurrentSongMilliseconds();

            if (oldCurrentDuration != currentDuration) {


                oldCurrentDuration = currentDuration;

                String currentDurationText = "" + Utils.getInstance().milliSecondsToTimer(currentDuration);

                // Displaying time completed playing
                currentSongTime.setText(currentDurationText);

                // Updating progress bar
                int progress = (Utils.getInstance().getProgressPercentage(currentDuration, totalSongDuration));

                seekBar.setProgress(progress);

                // Running this again after 1000 milliseconds
                mHandler.postDelayed(this, 1000);

            }

        }
    };


    //****************************************************************************************************
    //----------------------------------------- DISPLAYING THE INFO ABOUT THE SELECTED SONG --------------------------------------------------------------------------

    private void displayNowPlayingSongData() {


        // Sets title and artist, then the sharp cover. Streamed songs load getAlbumArtURL with
        // rounded corners. Local songs use loadThumbnail above SDK Q or Glide from a file path
        // below it. Each missing or failing case shows no_cover. With no selected song, the views
        // keep whatever they showed before.
        SongModel selectedSong = SongsProvider.getInstance().getSelectedSong();


        if (selectedSong != null) {

            nowPlayingArtist.setText(selectedSong.getArtist());
            nowNowPlayingSongTitle.setText(selectedSong.getTitle());

            try {




                if (selectedSong.isStreamSong()) {

                    // Unlike the blurred path, this one checks for null before comparing, so a
                    // null URL shows no_cover instead of throwing.
                    if (selectedSong.getAlbumArtURL() != null && !selectedSong.getAlbumArtURL().equals("")) {

                        Picasso

                                .get()
                                .load(selectedSong.getAlbumArtURL())
                                .transform(new PicassoRoundedCorners(0, 60, Color.BLACK))
                                .fit()
                                .into(nowPlayingAlbumArt);

                    } else {

                        // if no cover display a replacement
                        GlideApp
                                .with(nowPlayingAlbumArt.getContext())
                                .load(R.drawable.no_cover)
                                .centerInside()
                                .into(nowPlayingAlbumArt);
                    }

                } else {

                    if (selectedSong.getAlbumArtLocal() != null && !selectedSong.getAlbumArtLocal().equals("")) {

                        // The two branches read getAlbumArtLocal differently: as a content Uri
                        // above Q and as a file path through File below it.
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                            Size size = new Size(500, 500);

                            try {

                                Uri uri = Uri.parse(selectedSong.getAlbumArtLocal());

                                // The 60 passed here matches the 60 given to PicassoRoundedCorners
                                // for streamed covers, so both kinds of cover get the same corner
                                // value.
                                Bitmap imgBit = Utils.getRoundedCornerBitmap(MusicPlayer.getContext().getContentResolver().loadThumbnail(uri,size,null),60);

                                nowPlayingAlbumArt.setImageBitmap(imgBit);

                            } catch (Exception e) {
                                e.printStackTrace();

                                // if no cover display a replacement
                                GlideApp
                                        .with(nowPlayingAlbumArt.getContext())
                                        .load(R.drawable.no_cover)
                                        .centerInside()
                                        .into(nowPlayingAlbumArt);

                            }
                        }else{

                            // Glide's error drawable takes the place of a file that cannot be
                            // found or decoded.
                            GlideApp
                                    .with(nowPlayingAlbumArt.getContext())
                                    .load(new File(selectedSong.getAlbumArtLocal()))
                                    .error(R.drawable.no_cover)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .into(nowPlayingAlbumArt);
                        }

                    } else {


                        // if no cover display a replacement
                        GlideApp
                                .with(nowPlayingAlbumArt.getContext())
                                .load(R.drawable.no_cover)
                                .centerInside()
                                .into(nowPlayingAlbumArt);


                    }

                }


            } catch (Exception e) {

                e.printStackTrace();
            }
        }


    }


    //****************************************************************************************************
    //----------------------------------------- SERVICE CALLING METHOD --------------------------------------------------------------------------


    // FOR OTHER METHODS --------------

    private void playSong(SongModel songModel) {

        // The song argument only decides whether anything is sent: the PLAY_FROM_START intent
        // carries no extras. The playing and loaded flags are stored as true right away. A null
        // song only shows an error toast and changes no stored flag.
        if (songModel != null) {


            Intent intent = new Intent(this, MusicService.class);
            intent.setAction("PLAY_FROM_START");

            startForegroundService(intent);

            SharedPreferences prefs;
            SharedPreferences.Editor editor;

            prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            editor = prefs.edit();

            // This stored true is what playPauseAction reads, so after a skip the next play/pause
            // tap sends PAUSE.
            editor.putBoolean("issongplayinggeneral", true);
            editor.putBoolean("issongloaded", true);
            editor.apply();


        } else {


            Toast.makeText(this, R.string.now_playing_activity_song_play_error, Toast.LENGTH_SHORT).show();
        }
    }

    // ----------------------------------------------------------------------------------


    //****************************************************************************************************
    //----------------------------------------- WRITES INFO TO SHARED PREFERENCES --------------------------------------------------------------------------

    private void writeToSharedPreferences() {

        // Mirrors the four state fields under the keys that onCreate and onResume read, and always
        // marks a song as loaded. A null startedFrom goes to putString, which the
        // SharedPreferences editor treats as removing the key, so a later read gets its
        // empty-string default.
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        editor = sharedPreferences.edit();

        editor.putString("nowplayingstartedfromstring", startedFrom);

        editor.putBoolean("nowplayingisrepeatengaged", isRepeatEngaged);
        editor.putBoolean("nowplayingisshuffleengaged", isShuffleEngaged);
        editor.putBoolean("issongloaded", true);
        editor.putBoolean("nowplayingisregularback", isRegularBack);
        editor.apply();

    }

    //**************************************************************************************************
    //--------------------------------------- SHUFFLE AND REPEAT METHODS  -------------------------------------------------------------------

    private void repeatSong() {

        //// analytics
        Bundle bundle = new Bundle();
        // Toggles the flag, swaps the icon (amber when on, themed when off), shows a toast and
        // persists right away so a fresh start restores the new value.
        bundle.putString("button_pressed", "repeat_button");

        if (mFirebaseAnalytics != null) {

            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
        ////

        if (isRepeatEngaged) {

            isRepeatEngaged = false;

            if(Utils.getInstance().getSharedPrefVars().getTheme().equals("whitteme")) {

                repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_repeat_black));

            } else {
                repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_repeat_white));
            }

            Toast.makeText(this, R.string.now_playing_activity_repeat_song_off, Toast.LENGTH_SHORT).show();
        } else {

            isRepeatEngaged = true;

            repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_repeat_amber_500));
            Toast.makeText(this, R.string.now_playing_activity_repeat_song_on, Toast.LENGTH_SHORT).show();
        }

        writeToSharedPreferences();

    }

    /**
     * The same toggle pattern as repeatSong for the shuffle flag, icon and stored key.
     */
    private void shuffleList() {

        //// analytics
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed","shuffle_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundle);
        ////


        if (isShuffleEngaged) {

            isShuffleEngaged = false;

            if(Utils.getInstance().getSharedPrefVars().getTheme().equals("whitteme")) {

                shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_shuffle_black));

            } else {

                shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_shuffle_white));
            }


            Toast.makeText(this, R.string.now_playing_activity_shuffle_off, Toast.LENGTH_SHORT).show();
        } else {

            isShuffleEngaged = true;

            shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_shuffle_amber_500));
            Toast.makeText(this, R.string.now_playing_activity_shuffle_on, Toast.LENGTH_SHORT).show();
        }

        writeToSharedPreferences();

    }

    // Database start -----------------------------------------------

    private void incrementSongPlayCount() {


        // Opens a DatabaseHandler for one update and closes it at once. A null selected song skips
        // the update but still closes the handler.
        DatabaseHandler db = new DatabaseHandler(this);
        SongModel songModel = SongsProvider.getInstance().getSelectedSong();

        if (songModel != null) {

            db.incrementSongsPlayCounter(songModel);
        }

        db.close();
    }

    /**
     * Same pattern for the play date. onCreate and the receiver call it right after
     * incrementSongPlayCount, and only for local songs.
     */
    private void addNowPlayDateToSong() {

        DatabaseHandler db = new DatabaseHandler(this);
        SongModel songModel = SongsProvider.getInstance().getSelectedSong();

        if (songModel != null) {

            db.addNowPlayDate(songModel);
        }

        db.close();
    }

    // Database end -------------------------------------------------


    //************************************************************************************
    //----------------------------------------- MORE MENU OPTIONS  --------------------------------------------------------------------------


    private void addToCustomPlaylist() {


        //// analytics
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed","add_to_custom_pl_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundle);
        ////

        DatabaseHandler db = new DatabaseHandler(this);

        SongModel songModel = SongsProvider.getInstance().getSelectedSong();

        if (songModel != null) {

            // Only the song's path goes to the dialog, together with this activity as its context.
            String path = songModel.getSongPath();

            db.close();

            // dialog for adding song to the selected playlist
            AddSongToCustomPLDialog dialog = new AddSongToCustomPLDialog(this, path);
            dialog.setTitle(getResources().getString(R.string.now_playing_activity_select_custom_playlist));
            dialog.show();
        }

    }


    /**
     * Opens the album screen by album title with an empty STARTED_FROM. The menu hides this item
     * for streamed songs, so it is reached only while a local song was selected when the menu
     * opened.
     */
    private void goToAlbum() {


        //// analytics
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed","go_to_album_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundle);
        ////


        SongModel songModel = SongsProvider.getInstance().getSelectedSong();

        if (songModel != null) {


            Intent intent = new Intent(this, AlbumDetailsActivity.class);
            intent.putExtra("STARTED_FROM", "");
            intent.putExtra("ALBUMS_TITLE", songModel.getAlbum());
            startActivity(intent);
        }

    }

    /**
     * Streamed songs go to ArtistAudiusDetailsActivity keyed by artist ID with an empty title.
     * Local songs go to ArtistDetailsActivity keyed by artist name with an empty ID. Both extras
     * are always sent, so each screen gets one filled and one empty value, plus STREAMING_SONG as
     * the string yes or no.
     */
    private void goToArtist() {


        //// analytics
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed","go_to_artist_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundle);
        ////

        SongModel songModel = SongsProvider.getInstance().getSelectedSong();


        if (songModel != null) {


            Intent intent;

            String strArtist = "";
            String strArtistID = "";

            if(songModel.isStreamSong()) {

                 intent = new Intent(this, ArtistAudiusDetailsActivity.class);
                 intent.putExtra("STREAMING_SONG","yes");

                strArtistID = songModel.getArtistID();

            } else {

                intent = new Intent(this, ArtistDetailsActivity.class);

                strArtist = songModel.getArtist();

                intent.putExtra("STREAMING_SONG","no");

            }


            intent.putExtra("STARTED_FROM","");
            intent.putExtra("ARTIST_TITLE",strArtist);
            intent.putExtra("ARTIST_ID",strArtistID);
            startActivity(intent);
        }

    }

    ///****************************************** sharing***************************************
    private void shareToSocial(){

        //// analytics
        Bundle bundle = new Bundle();
        // The analytics event is logged before the null check, so a tap with no selected song
        // still counts and then returns without opening anything.
        bundle.putString("button_pressed","share_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundle);
        ////

        SongModel songModel = SongsProvider.getInstance().getSelectedSong();

        if (songModel == null) {
            return;
        }

        Intent intent = new Intent(MusicPlayer.getContext(), ShareActivity.class);
        // Album art values are passed as
        // they are, so ShareActivity gets empty or null ones unchanged.
        intent.putExtra("transfer_song_title_share_activity",songModel.getTitle());
        intent.putExtra("transfer_song_artist_share_activity",songModel.getArtist());
        intent.putExtra("transfer_song_url_share_activity",songModel.getAlbumArtURL());
        intent.putExtra("transfer_song_url_large_share_activity",songModel.getAlbumArtURLLarge());
        intent.putExtra("transfer_song_url_local_share_activity",songModel.getAlbumArtLocal());
        // The stream flag travels as a boolean, so ShareActivity knows which cover fields apply.
        intent.putExtra("transfer_song_is_stream_share_activity",songModel.isStreamSong());
        startActivity(intent);
    }


    ///**************************************************************************
    //----------------------------------------- FAVORITES METHOD --------------------------------------------------------------------------

    private final View.OnClickListener favoritesButtonClickListener = new View.OnClickListener() {
        // For a local song it flips the favorite state, updates the icon, shows a toast, sets
        // isInFavorites on the song, writes it with changeSong and then sends
        // songaddedorremovedfromfavorites as a local broadcast for any registered receiver.
        // Streamed songs get a refusal toast and nothing is written. Any exception ends in the
        // failure toast.
        @Override
        public void onClick(View view) {

            //// analytics
            Bundle bundle = new Bundle();
            bundle.putString("button_pressed","favorites_button");
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundle);
            ////

            try {

                SongModel currentSong = SongsProvider.getInstance().getSelectedSong();

                // A null selected song throws here and is reported by the failure toast in the
                // catch.
                if (!currentSong.isStreamSong()) {


                    // remove from favorites
                    if (currentSong.isInFavorites()) {


                        switch(Utils.getInstance().getSharedPrefVars().getTheme()){

                            case "whitteme":

                                favoritesButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_favorite_black_outlined));

                                break;

                            default:
                                favoritesButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_favorite_white_outline));

                                break;
                        }

                        Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_song_removed_from_favorites, Toast.LENGTH_SHORT).show();
                        currentSong.setIsInFavorites(false);

                    } else {


                        switch(Utils.getInstance().getSharedPrefVars().getTheme()){

                            case "whitteme":

                                favoritesButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_favorite_black));

                                break;

                            default:
                                favoritesButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_favorite_white));

                                break;
                        }


                        Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_song_added_to_favorites, Toast.LENGTH_SHORT).show();
                        currentSong.setIsInFavorites(true);

                    }


                    DatabaseHandler db = new DatabaseHandler(NowPlayingActivity.this);
                    db.changeSong(currentSong, true);
                    db.close();

                    //// send broadcast that song added to favorites
                    Intent intent = new Intent("songaddedorremovedfromfavorites");

                    LocalBroadcastManager.getInstance(NowPlayingActivity.this).sendBroadcast(intent);

                } else {

                    Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_cant_to_add_song_to_favorites, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {


                Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_failed_to_add_song_to_favorites, Toast.LENGTH_SHORT).show();
            }
        }
    };

    //////////////
    private final View.OnClickListener internetImageClickListener = view ->

            new MaterialAlertDialogBuilder(NowPlayingActivity.this)
            .setTitle(getString(R.string.general_need_internet_title))
            .setMessage(getString(R.string.general_need_internet_explanation))
            .setNegativeButton(getString(R.string.ok), (dialog, which) -> {

            }).show();
    /////


    //****************************************************************************************************
    //----------------------------------------- THEME COLOR/IMAGES/TEXT CHANGE  --------------------------------------------------------------------------
    private void setTheme() {


// for all themes - create a standard icon image
        songsDialogButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_view_list_24));

        // Default icons and white labels for every theme come first. The switch below then
        // overrides only what each theme changes.
        shareButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.ic_baseline_share_24));
        moreButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.ic_more_vert_white));
        backButton.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.go_back_image_pressed));
        shuffleListButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_shuffle_white));
        repeatSongButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_repeat_white));
        fastForward.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_fast_forward_white));
        fastRewind.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_fast_rewind_white));


        seekBar.setProgressDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seekbar_progress));
        currentSongTime.setTextColor(ContextCompat.getColor(NowPlayingActivity.this, R.color.white_color));
        totalSongTime.setTextColor(ContextCompat.getColor(NowPlayingActivity.this, R.color.white_color));
        seekBar.setBackgroundColor(ContextCompat.getColor(NowPlayingActivity.this, R.color.white_color));

        nowNowPlayingSongTitle.setTextColor(ContextCompat.getColor(NowPlayingActivity.this, R.color.white_color));

        // Each case sets the gradient, the seek bar thumb, the background tint and the bottom
        // decoration; whitteme also turns icons and labels black. A theme name that matches no
        // case keeps the defaults and leaves those four as the layout defined them.
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {

            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.lime_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_lime));
                // MULTIPLY can only keep or darken each color channel, so the blurred cover is
                // tinted toward the theme color and never brightened.
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.lime_material_200), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_lime_theme));
                break;

            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.purple_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_purple));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.purple_material_200), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_purple_theme));
                break;

            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.teal_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_teal));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.teal_material_200), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_teal_theme));
                break;

            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.pink_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_pink));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.pink_material_200), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_pink_theme));
                break;

            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.blue_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_blue));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.blue_material_200), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_blue_theme));
                break;

            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.green_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_green));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.green_material_200), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_green_theme));
                break;

            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.black_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_black));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.black_lighter), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_black_theme));
                break;

            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.white_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_white));
                // whitteme reverses the defaults: a black seek bar background, the white-theme
                // progress drawable and black time labels.
                seekBar.setBackgroundColor(ContextCompat.getColor(NowPlayingActivity.this, R.color.black_color));
                seekBar.setProgressDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seekbar_progress_white));
                currentSongTime.setTextColor(ContextCompat.getColor(NowPlayingActivity.this, R.color.black_color));
                totalSongTime.setTextColor(ContextCompat.getColor(NowPlayingActivity.this, R.color.black_color));

                shareButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.ic_baseline_share_24_black));

                songsDialogButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.ic_baseline_view_list_24_black));
                moreButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_more_vert_black));
                backButton.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.go_back_image_pressed_black));
                shuffleListButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_shuffle_black));
                repeatSongButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_repeat_black));
                fastForward.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_fast_forward_black));
                fastRewind.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_fast_rewind_black));

                // In whitteme the wifi icon is made black here as well when isAudius is set. The
                // per-song check later in onCreate still decides the final favorites icon.
                if(Utils.getInstance().isAudius()) {

                    favoritesButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.ic_baseline_perm_scan_wifi_24_black));
                }

                // A lighter tint than the colored themes use, so the black text set next stays
                // readable on the blurred background.
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.white_darker), PorterDuff.Mode.MULTIPLY);
                nowNowPlayingSongTitle.setTextColor(ContextCompat.getColor(NowPlayingActivity.this, R.color.black_color));
                nowPlayingArtist.setTextColor(ContextCompat.getColor(NowPlayingActivity.this, R.color.black_color));
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_white_theme));

                break;

            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.yellow_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_yellow));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.yellow_material_200), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_yellow_theme));
                break;

            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.red_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_red));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.red_material_200), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_red_theme));
                break;

            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.gray_gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_gray));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.gray_material_200), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_gray_theme));
                break;


            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.gradient_background));
                seekBar.setThumb(ContextCompat.getDrawable(NowPlayingActivity.this, R.drawable.seek_bar_tumb_blue_gray));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(NowPlayingActivity.this, R.color.blue_gray_material_200), PorterDuff.Mode.MULTIPLY);
                mainBottomHolderView.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_decoration_blue_gray_theme));
                break;

        }
    }



    ///**************************************************************************
    //----------------------------------------- INTERSTITIAL START --------------------------------------------------------------------------
    public void loadAd() {

        // Requests one interstitial asynchronously. Within this class only onCreate calls loadAd,
        // so the tenth skip shows whatever has arrived by then, and nothing requests another ad
        // after the reference is cleared.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {



            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedInterstitialAd) {

                interstitialAd = loadedInterstitialAd;



                // Attached right after loading so that a dismissal or a show failure clears the
                // reference, and showInterstitial then skips until another ad is stored.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // Called when fullscreen content is dismissed.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.

                            interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            // Called when fullscreen content failed to show.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.

                            interstitialAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            // Called when fullscreen content is shown.
                        }
                    });


            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                // Handle the error

                interstitialAd = null;

            }
        });
    }


    /**
     * Does nothing when no ad has loaded yet or the last one was already used, so a tenth skip
     * then passes without an ad.
     */
    private void showInterstitial() {

        // Show the ad if it's ready.
        if (interstitialAd != null ) {

            // show needs an Activity and is given this one.
            interstitialAd.show(this);

        }
    }
    ///**************************************************************************
    //----------------------------------------- INTERSTITIAL END --------------------------------------------------------------------------
}
