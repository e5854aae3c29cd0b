/*
 * Runs the full-screen player. On creation it restores which song is current and whether it is
 * playing, then shows the album art and a timed seek bar, and turns button taps into action
 * intents for MusicService. The current track is found by songPosition in the SongsProvider
 * selected list, or in the database's selected list for play counts, playlists and albums.
 * MusicService reports track changes back through a local broadcast that rewrites songPosition and
 * the play state. State is mirrored into default SharedPreferences by writeToSharedPreferences, so
 * a launch with no extras or saved state can pick up where the last one stopped. A search mode
 * swaps the tabs and controls for a song list, and banner and interstitial ads load alongside.
 */
package com.nortatro.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Size;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddSongToCustomPLDialog;
import com.nortatro.listadapters.NowPlayingSongsListAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * The activity is its own seek-bar listener: touching the bar pauses the once-a-second progress
 * refresh, and releasing it sends a SEEK intent to MusicService and restarts the refresh.
 */
public class NowPlayingActivity extends MyActivity implements SeekBar.OnSeekBarChangeListener {

    private ImageView playPauseImage, repeatSongButton, shuffleListButton, searchButton;
    private Animation animFadeIn, animFadeOut;
    private ViewPagerAdapter adapter;

    private ImageView fastForward, fastRewind;

    /**
     * These flags only drive the repeat and shuffle icons and the persisted
     * "nowplayingisrepeatengaged" and "nowplayingisshuffleengaged" preferences; nothing in this
     * class sends them to the service.
     */
    private boolean isRepeatEngaged, isShuffleEngaged;
    private PopupMenu popup;

    private RelativeLayout backButton, seekBarHolder;

    private SeekBar seekBar;
    private TextView currentSongTime, totalSongTime;
    private LinearLayout gradientBackground;
    private RelativeLayout barsHolder, addHolder;
    private ImageView blurredAlbumArt;
    private NowPlayAlbumArtTabActivity nowPlayAlbumArtTabActivity;
    private NowPlaySongListTabActivity nowPlaySongListTabActivity;
    private NowPlayingSongsListAdapter listAdapter;
    private ImageView moreButton, favoritesButton;

    /**
     * True while the search field is open. It is saved with the instance state together with
     * searchTerm, so that onCreate can reopen search and rerun the query after recreation.
     */
    private boolean isSearchVisible;

    /**
     * Holds the last playback position in milliseconds that mUpdateTimeTask drew. The task reposts
     * itself only when a new reading differs from this value.
     */
    private long oldCurrentDuration;

    private LinearLayout songControl;
    private ListView searchListView;
    private EditText searchText;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;

    private String theme;

    private boolean isBckImageBlurred;

    private String searchTerm;

    /**
     * showSearchList treats isListVisible as an instruction for its next call, not as the current
     * state. When it is true, that call shows the list and sets it to false; when it is false, the
     * call shows the player controls and sets it to true. Callers therefore set it to the mode
     * they want before calling.
     */
    private boolean isSongPLaying, isListVisible;
    /**
     * Index into SongsProvider's selected songs. Several lookups accept a value equal to the list
     * size and fall back to the last entry, and lists with one song ignore this index.
     */
    private int songPosition;
    /**
     * Counts taps on fast-forward only. On the tenth tap it resets to zero and an interstitial is
     * shown if one has loaded.
     */
    private int fastForwardCounter;

    /**
     * Taken from the intent extra, the saved state or the preferences, and written back by
     * writeToSharedPreferences; no other code in this class reads it.
     */
    private String startedFrom;
    private AdView mAdView;
    /**
     * Decides what back does. When false, back opens LibraryActivity. When true, back clears the
     * stored flag and finishes normally. onResume re-reads it from preferences, so a value written
     * elsewhere while this screen was hidden takes effect.
     */
    private boolean isRegularBack;

    /**
     * Base-class accessor for the full-screen background image that displayAlbumArts loads the
     * blurred art into.
     */
    @Override
    public ImageView getBlurredImage() {
        return blurredAlbumArt;
    }

    /**
     * Delegates to the album-art tab fragment created in onCreate. displayAlbumArts loads the
     * default cover into this view when a song has no art.
     */
    @Override
    public ImageView getAlbumArtSmallImage() {
        return nowPlayAlbumArtTabActivity.getNowPlayingAlbumArt();
    }

    @Override
    public boolean getIsBckImageBlurred() {
        return isBckImageBlurred;
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to the
     * main looper; mUpdateTimeTask runs here and updates views directly.
     */
    private Handler mHandler = new Handler();
    /**
     * Null until a load succeeds, and set back to null after the ad is dismissed or fails to show.
     * As a result, each loaded ad can be shown once.
     */
    private InterstitialAd mInterstitialAd;
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.now_playing_activity);

        // Initialization completes asynchronously with an empty callback, and loadAd is called
        // straight after without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadAd();

        // Starting value for the last drawn position; updateProgressBar overwrites it before the
        // first tick runs.
        oldCurrentDuration = -1;
        searchListOfSongs = new ArrayList<>();
        fastForwardCounter = 0;
        startedFrom = null;
        isListVisible = false;
        isSearchVisible = false;
        songPosition = 0;

        animFadeIn = AnimationUtils.loadAnimation(MusicPlayer.getContext().getApplicationContext(), R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(MusicPlayer.getContext().getApplicationContext(), R.anim.fade_out);

        boolean awakeWhenOnNowPlaying;
        boolean awakeGeneral;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The screen stays on if either the now-playing setting or the general setting is true.
        // The flag is added to this activity's window only.
        awakeWhenOnNowPlaying = sharedPreferences.getBoolean("awakenowplay", false);
        awakeGeneral = sharedPreferences.getBoolean("awakegeneral", false);
        isBckImageBlurred = sharedPreferences.getBoolean("removebckimageblurvalue", false);
        theme = sharedPreferences.getString("apptheme", "pinktheme");

        if (awakeWhenOnNowPlaying || awakeGeneral) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The bars stay hidden until the restored play state is known near the end of onCreate.
        barsHolder = (RelativeLayout) findViewById(R.id.bars_holder_now_playing);
        barsHolder.setVisibility(View.GONE);

        toolbar = (Toolbar) findViewById(R.id.toolbar_now_playing_activity);

        viewPager = (ViewPager) findViewById(R.id.viewpager_now_playing_activity);
        // Both tab fragments are created here and kept in fields, because getAlbumArtSmallImage
        // later reads the album-art fragment's image view.
        nowPlayAlbumArtTabActivity = new NowPlayAlbumArtTabActivity();
        nowPlaySongListTabActivity = new NowPlaySongListTabActivity();
        setupViewPager(viewPager, nowPlayAlbumArtTabActivity, nowPlaySongListTabActivity);
        // Passing true draws pages in reverse order, so ZoomOutPageTransformer's scaled and faded
        // pages overlap correctly while swiping.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        tabLayout = (TabLayout) findViewById(R.id.tabs_now_playing_activity);
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.activity_title_now_playing).setVisibility(View.GONE);

        mAdView = findViewById(R.id.adView_now_play_activity);

        addHolder = findViewById(R.id.add_container_now_play_activity);

        searchListView = (ListView) findViewById(R.id.search_list_of_songs_now_playing);
        searchListView.setVisibility(View.GONE);

        songControl = (LinearLayout) findViewById(R.id.song_control_now_playing);

        backButton = (RelativeLayout) findViewById(R.id.back_button_now_playing);
        searchButton = (ImageView) findViewById(R.id.search_button_now_playing_activity);
        searchText = (EditText) findViewById(R.id.search_input_now_playing_activity);
        searchText.setVisibility(View.GONE);

        seekBarHolder = (RelativeLayout) findViewById(R.id.seek_bar_holder_now_playing);

        seekBar = (SeekBar) findViewById(R.id.song_progress_bar_now_playing);
        favoritesButton = (ImageView) findViewById(R.id.favorite_now_playing);

        currentSongTime = (TextView) findViewById(R.id.song_current_duration_label_now_playing);
        totalSongTime = (TextView) findViewById(R.id.song_total_duration_label_now_playing);
        gradientBackground = (LinearLayout) findViewById(R.id.gradient_background_now_play_activity);
        playPauseImage = (ImageView) findViewById(R.id.play_pause_image_now_playing);
        repeatSongButton = (ImageView) findViewById(R.id.repeat_song_now_playing);
        shuffleListButton = (ImageView) findViewById(R.id.shuffle_list_now_playing);
        moreButton = (ImageView) findViewById(R.id.more_button_now_playing);

        fastForward = (ImageView) findViewById(R.id.fast_forward_image_now_playing);
        fastRewind = (ImageView) findViewById(R.id.fast_rewind_image_now_playing);
        blurredAlbumArt = (ImageView) findViewById(R.id.blured_album_art_now_playing);

        // In Audius mode, as reported by Utils, the favorites button is hidden. The same check is
        // repeated wherever the controls are shown again.
        if (Utils.getInstance().isAudius()) {
            favoritesButton.setVisibility(View.GONE);
        } else {
            favoritesButton.setVisibility(View.VISIBLE);
        }

        seekBarHolder.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        currentSongTime.setTypeface(typeface);
        totalSongTime.setTypeface(typeface);

        // With the "removebckimageblurvalue" setting on, the gradient overlay is hidden and only
        // the blurred art shows as background.
        if (isBckImageBlurred) {
            gradientBackground.setVisibility(View.GONE);
        } else {
            gradientBackground.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // isSongPLaying picks the action. Pausing sends PAUSE; otherwise the song at songPosition
        // is sent with "PLAY", which, unlike the skip buttons, does not use "PLAY_FROM_START".
        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSongPLaying) {
                    pauseCurrentlyPlayedSong();
                } else {
                    playSongFromList(songPosition, "PLAY");
                }
            }
        });


        repeatSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatSong();
            }
        });

        shuffleListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleList();
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the filtered search list, so the chosen song is matched
                // back to its index in the full selected list by song path. If no path matches,
                // songPosition keeps its old value.
                if (position < searchListOfSongs.size()) {
                    SongModel song = searchListOfSongs.get(position);
                    int size = SongsProvider.getInstance().getSelectedSongs().size();
                    for (int i = 0; i < size; i++) {
                        if (SongsProvider.getInstance().getSelectedSongs().get(i).getSongPath().equals(song.getSongPath())) {
                            songPosition = i;
                            break;
                        }
                    }

                    // This toggles the soft keyboard rather than hiding it, so the result depends
                    // on whether the keyboard is open at that moment.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
                    playSongFromList(songPosition, "PLAY_FROM_START");
                    // Setting the flag to false first makes showSearchList restore the player
                    // controls and flip the flag back to true; the search mode is then marked
                    // closed.
                    isListVisible = false;
                    showSearchList();
                    isSearchVisible = false;
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on every tap, so the menu items hidden for streamed songs
                // always reflect the current song.
                popup = new PopupMenu(NowPlayingActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.now_playing_menu, popup.getMenu());

                // The favorites entry is always hidden from this menu, because the toolbar heart
                // button handles favorites.
                popup.getMenu().findItem(R.id.add_remove_from_favorites_now_playing).setVisible(false);

                boolean isStream = false;
                // The index can be out of range for the selected list. Any exception is treated as
                // a local song, which leaves every menu entry visible.
                try {
                    isStream = SongsProvider.getInstance().getSelectedSongs().get(songPosition).isStreamSong();
                } catch (Exception e) {
                    e.printStackTrace();
                    isStream = false;
                }

                if (isStream) {
                    popup.getMenu().findItem(R.id.add_to_playlist_now_playing).setVisible(false);
                    popup.getMenu().findItem(R.id.go_to_album_now_playing).setVisible(false);
                    popup.getMenu().findItem(R.id.set_as_ringtone).setVisible(false);
                }

                // Only three item ids are acted on. Any other item, including set_as_ringtone, is
                // consumed by returning true and does nothing.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.add_to_playlist_now_playing) {
                            addToCustomPlaylist();
                        } else if (itemId == R.id.go_to_album_now_playing) {
                            goToAlbum();
                        } else if (itemId == R.id.go_to_artist_now_playing) {
                            goToArtist();
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });


        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<SongModel> selectedSongs = SongsProvider.getInstance().getSelectedSongs();
                    SongModel song;

                    // With a single selected song, index 0 is used whatever songPosition holds,
                    // matching the lookup in playSongFromList.
                    if (selectedSongs.size() == 1) {
                        song = selectedSongs.get(0);
                    } else {
                        song = selectedSongs.get(songPosition);
                    }

                    if (song.isStreamSong()) {
                        Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_cant_to_add_song_to_favorites, Toast.LENGTH_SHORT).show();
                    } else {
                        // The heart toggles. The new icon depends on whether the theme is
                        // "whitteme" (dark icons) or any other theme (light icons), and the song's
                        // flag is flipped after the toast.
                        if (song.isInFavorites()) {
                            if (theme.equals("whitteme")) {
                                favoritesButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_favorite_black_outlined));
                            } else {
                                favoritesButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_favorite_white_outline));
                            }
                            Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_song_removed_from_favorites, Toast.LENGTH_SHORT).show();
                            song.setIsInFavorites(false);
                        } else {
                            if (theme.equals("whitteme")) {
                                favoritesButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_favorite_black));
                            } else {
                                favoritesButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_favorite_white));
                            }
                            Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_song_added_to_favorites, Toast.LENGTH_SHORT).show();
                            song.setIsInFavorites(true);
                        }
                        // The changed flag is written through changeSong, and a local broadcast
                        // then tells any listening screens that favorites changed.
                        DatabaseHandler db = new DatabaseHandler(NowPlayingActivity.this);
                        db.changeSong(song, true);
                        db.close();

                        Intent intent1 = new Intent("songaddedorremovedfromfavorites");
                        LocalBroadcastManager.getInstance(NowPlayingActivity.this).sendBroadcast(intent1);
                    }
                } catch (Exception e) {
                    // Any exception in the lookup, the database write or the broadcast shows the
                    // generic failure toast instead.
                    Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_failed_to_add_song_to_favorites, Toast.LENGTH_SHORT).show();
                }
            }
        });

        fastForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances with wrap-around. For example, with 5 songs, position 4 becomes 5,
                // equals the size and resets to 0. The song then restarts from the beginning.
                songPosition++;
                if (songPosition == SongsProvider.getInstance().getSelectedSongs().size()) {
                    songPosition = 0;
                }
                playSongFromList(songPosition, "PLAY_FROM_START");

                // The counter is only reset when an interstitial is attempted, so the ad is tried
                // on taps 10, 20, 30 and so on.
                fastForwardCounter++;
                if (fastForwardCounter == 10) {
                    fastForwardCounter = 0;
                    showInterstitial();
                }
            }
        });

        fastRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back with wrap-around. For example, position 0 becomes -1 and is moved to
                // size - 1, the last song.
                songPosition--;
                if (songPosition < 0) {
                    songPosition = SongsProvider.getInstance().getSelectedSongs().size() - 1;
                }
                playSongFromList(songPosition, "PLAY_FROM_START");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing search hides the field, brings the banner back, and resets the list
                // adapter to the whole selected list. isListVisible is set to false so that the
                // showSearchList call at the end restores the player.
                if (isSearchVisible) {
                    isSearchVisible = false;
                    searchText.setVisibility(View.GONE);
                    mAdView.setVisibility(View.VISIBLE);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
                    if (theme.equals("whitteme")) {
                        searchButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_search_black));
                    } else {
                        searchButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_search_white));
                    }
                    listAdapter = new NowPlayingSongsListAdapter(NowPlayingActivity.this, SongsProvider.getInstance().getSelectedSongs());
                    searchListView.setAdapter(listAdapter);
                    isListVisible = false;
                    moreButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    seekBarHolder.setVisibility(View.VISIBLE);

                    if (Utils.getInstance().isAudius()) {
                        favoritesButton.setVisibility(View.GONE);
                    } else {
                        favoritesButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Opening search hides the banner and the player controls and forces the
                    // keyboard. isListVisible is set to true so that the final showSearchList call
                    // makes the list view visible again after it is hidden here.
                    isSearchVisible = true;
                    mAdView.setVisibility(View.GONE);
                    searchText.setVisibility(View.VISIBLE);
                    searchText.setFocusableInTouchMode(true);
                    searchText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    if (theme.equals("whitteme")) {
                        searchButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_close_search_black));
                    } else {
                        searchButton.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_close_search_white));
                    }
                    isListVisible = true;
                    searchListView.setVisibility(View.GONE);
                    favoritesButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    seekBarHolder.setVisibility(View.GONE);
                }
                showSearchList();
            }
        });

        // The theme is applied before the repeat, shuffle, favorites and play icons are chosen, so
        // those later choices override the theme's default icons.
        setTheme();



        // State comes from one of three sources, in order of precedence: the saved instance state
        // after recreation, then the launching intent's extras, then the values last written to
        // preferences.
        if (savedInstanceState != null) {
            songPosition = savedInstanceState.getInt("song_position");
            isListVisible = savedInstanceState.getBoolean("is_list_visible");
            isSongPLaying = savedInstanceState.getBoolean("is_song_playing");
            startedFrom = savedInstanceState.getString("started_from");
            isRepeatEngaged = savedInstanceState.getBoolean("is_repeat_engaged");
            isShuffleEngaged = savedInstanceState.getBoolean("is_shuffle_engaged");
            isRegularBack = savedInstanceState.getBoolean("is_regular_back");
            isSearchVisible = savedInstanceState.getBoolean("isSearchVisible");
            searchTerm = savedInstanceState.getString("searchTerm");
        } else {
            SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
            if (getIntent() != null && getIntent().getExtras() != null) {
                // A missing extra reads as false, 0 or null, so callers must supply every extra or
                // the defaults apply.
                isRegularBack = getIntent().getExtras().getBoolean("REGULAR_GO_BACK");

                songPosition = getIntent().getExtras().getInt("SONG_POSITION");
                isSongPLaying = getIntent().getExtras().getBoolean("IS_SONG_PLAYING");
                isListVisible = getIntent().getExtras().getBoolean("IS_LIST_VISIBLE");
                startedFrom = getIntent().getExtras().getString("STARTED_FROM");
            } else {
                isRegularBack = sharedPreferences2.getBoolean("nowplayingisregularback", false);

                songPosition = sharedPreferences2.getInt("songpositionnowplaying", 0);
                isSongPLaying = sharedPreferences2.getBoolean("issongplayinggeneral", false);
                isListVisible = sharedPreferences2.getBoolean("islistvisiblenowplaying", false);
                if (startedFrom == null) {
                    startedFrom = sharedPreferences2.getString("nowplayingstartedfromstring", "");
                }
            }

            // Repeat and shuffle are not carried by the intent. In both first-launch branches they
            // always come from preferences.
            isRepeatEngaged = sharedPreferences2.getBoolean("nowplayingisrepeatengaged", false);
            isShuffleEngaged = sharedPreferences2.getBoolean("nowplayingisshuffleengaged", false);
        }
        // This persists the restored state at once, including "issongloaded" set to true, so that
        // preferences match what this screen now shows.
        writeToSharedPreferences();
        SongModel song = null;

        ArrayList<SongModel> listOfSongs = new ArrayList<>();

        // The position is clamped before indexing. For example, a stored position of 5 with only 3
        // selected songs becomes 0. When nothing is selected, the adapter gets an empty list and
        // no song is chosen.
        if (SongsProvider.getInstance().getSelectedSongs().size() != 0) {
            if (songPosition >= SongsProvider.getInstance().getSelectedSongs().size()) {
                songPosition = 0;
            }
            song = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
            listOfSongs = SongsProvider.getInstance().getSelectedSongs();
        }

        listAdapter = new NowPlayingSongsListAdapter(this, listOfSongs);
        searchListView.setAdapter(listAdapter);

        // This runs on every onCreate, including recreation. It starts the progress refresh and,
        // for local songs only, bumps the play count, stamps the play date and sets the filled or
        // outlined heart.
        if (song != null) {
            updateProgressBar(song.getDurationInt());
            if (!song.isStreamSong()) {
                incrementSongPlayCount();
                addNowPlayDateToSong();
                if (song.isInFavorites()) {
                    if (theme.equals("whitteme")) {
                        favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_favorite_black));
                    } else {
                        favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_favorite_white));
                    }
                } else {
                    if (theme.equals("whitteme")) {
                        favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_favorite_black_outlined));
                    } else {
                        favoritesButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_favorite_white_outline));
                    }
                }
            }
        }

        // Reopens search after recreation with the same views the search button shows. It then
        // reruns the query with the saved term, which is null if nothing was typed.
        if (isSearchVisible) {
            mAdView.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);
            searchText.setFocusableInTouchMode(true);
            searchText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            if (theme.equals("whitteme")) {
                searchButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_close_search_black));
            } else {
                searchButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_close_search_white));
            }
            isListVisible = true;
            searchListView.setVisibility(View.VISIBLE);
            favoritesButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            seekBarHolder.setVisibility(View.GONE);
            showSearchList();
            searchSongs(searchTerm);
        }

        if (isRepeatEngaged) {
            repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_repeat_amber_500));
        } else {
            if (theme.equals("whitteme")) {
                repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_repeat_black));
            } else {
                repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_repeat_white));
            }
        }

        if (isShuffleEngaged) {
            shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_shuffle_amber_500));
        } else {
            if (theme.equals("whitteme")) {
                shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_shuffle_black));
            } else {
                shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_shuffle_white));
            }
        }

        // The play button shows the opposite of the current state: the pause icon while playing,
        // the play icon otherwise.
        if (isSongPLaying) {
            playPauseImage.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_full_pause));
            barsHolder.setVisibility(View.VISIBLE);
        } else {
            playPauseImage.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_full_play_icon));
            barsHolder.setVisibility(View.GONE);
        }

        // Registered here and unregistered in onDestroy, so broadcasts from MusicService update
        // this screen for its whole lifetime, including while it is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Album art is reloaded on every start. A position equal to the list size falls back to
        // the last song, and a larger position loads nothing.
        if (SongsProvider.getInstance().getSelectedSongs().size() > 0) {
            SongModel song = null;
            if (SongsProvider.getInstance().getSelectedSongs().size() == 1) {
                song = SongsProvider.getInstance().getSelectedSongs().get(0);
            } else {
                if (songPosition < SongsProvider.getInstance().getSelectedSongs().size()) {
                    song = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                }
                if (songPosition == SongsProvider.getInstance().getSelectedSongs().size()) {
                    song = SongsProvider.getInstance().getSelectedSongs().get(songPosition - 1);
                }
            }
            if (song != null) {
                displayAlbumArts(song);
            }
        }

        // With a network connection the banner is shown and a fresh ad is requested on every
        // start. When "issongloaded" is false, the banner is also pinned to the bottom.
        if (Utils.getInstance().isNetworkAvailable()) {
            mAdView.setVisibility(View.VISIBLE);
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("issongloaded", false)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(params);
            }

            AdRequest adRequest1 = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest1);
        } else {
            // Without a network connection the banner is removed and the seek-bar holder is pinned
            // to the bottom of the layout in its place.
            mAdView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekBarHolder.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            seekBarHolder.setLayoutParams(params);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The watcher is attached in onPostCreate, which runs after onRestoreInstanceState, so the
        // EditText's restored text does not fire it; onCreate has already run the saved query.
        searchText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every edit stores the term for onSaveInstanceState and rebuilds the result list.
                searchTerm = s.toString();
                searchSongs(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending progress ticks are removed so that none runs against views of a destroyed
        // activity.
        mHandler.removeCallbacks(mUpdateTimeTask);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Ticks stop while the thumb is dragged so that the timer does not move the thumb out from
        // under the user.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The seek is sent only when songPosition indexes a real song. Utils converts the bar's
        // progress and the song's duration into a position, which is sent as seekTo together with
        // the song.
        if (SongsProvider.getInstance().getSelectedSongs().size() != 0) {
            if (SongsProvider.getInstance().getSelectedSongs().size() > songPosition) {
                SongModel song = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                int totalSongDuration = song.getDurationInt();
                int currentPosition = Utils.getInstance().progressToTimer(seekBar.getProgress(), totalSongDuration);
                Intent intent = new Intent(this, MusicService.class);
                intent.setAction("SEEK");
                intent.putExtra("seekTo", currentPosition);
                intent.putExtra("SONG", song);
                // From API 26 (Android O) onward the service is started with
                // startForegroundService. The same choice is made wherever an intent goes to
                // MusicService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                // Restarts the refresh loop, which onStartTrackingTouch stopped.
                updateProgressBar(totalSongDuration);
            }
        }
    }

    /**
     * Pages shrink and fade as they leave the centre. For example, at position 0.1 scaleFactor is
     * 0.9 and alpha is 0.5 + (0.05 / 0.15) * 0.5, about 0.67. From 0.15 on, scaleFactor stays at
     * MIN_SCALE and alpha at MIN_ALPHA.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: for a 1000x2000 page at scale 0.9, vertMargin is 100 and horzMargin is
                // 50. A page on the right is then shifted by -50 + 50 = 0.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    @Override
    protected void onResume() {
        // isRegularBack is refreshed from preferences each time the screen resumes, overriding the
        // value from onCreate.
        super.onResume();
        isRegularBack = PreferenceManager.getDefaultSharedPreferences(NowPlayingActivity.this).getBoolean("nowplayingisregularback", false);
    }

    @Override
    public void onBackPressed() {
        // State is saved before either branch, so a new NowPlayingActivity or another screen can
        // read the latest position and flags.
        writeToSharedPreferences();
        if (!isRegularBack) {
            // When back is not "regular", LibraryActivity is started on top and this activity is
            // not finished.
            startActivity(new Intent(this, LibraryActivity.class));
        } else {
            // The stored flag is reset to false before finishing, so the next launch without
            // extras defaults to opening LibraryActivity on back.
            SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences2.edit();
            editor.putBoolean("nowplayingisregularback", false);
            editor.apply();
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here are the ones read in onCreate's savedInstanceState branch;
        // renaming one breaks restoration after rotation.
        outState.putInt("song_position",songPosition);
        outState.putBoolean("is_list_visible",isListVisible);
        outState.putBoolean("is_song_playing",isSongPLaying);
        outState.putString("started_from",startedFrom);
        outState.putBoolean("is_repeat_engaged",isRepeatEngaged);
        outState.putBoolean("is_shuffle_engaged",isShuffleEngaged);
        outState.putBoolean("is_regular_back",isRegularBack);
        outState.putBoolean("isSearchVisible", isSearchVisible);
        outState.putString("searchTerm", searchTerm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // When request code 666 returns, the ringtone is set only if the app can now write
            // system settings, using the URI held in MainActivity.songUri. Failures are printed
            // and otherwise ignored.
            case 666:
                if (Settings.System.canWrite(this)) {
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Picks a background source. Streamed songs with an art URL use the large URL, blurred. Local
     * songs with an art value use a thumbnail or a blurred file. Anything else gets the default
     * small cover and one of five blurred stock backgrounds.
     */
    private void displayAlbumArts(SongModel song) {
        try {
            // The emptiness check is on getAlbumArtURL, but the image loaded is
            // getAlbumArtURLLarge. BlurTransformation here uses radius 25 and sampling 1.
            if (song.isStreamSong() && !song.getAlbumArtURL().equals("")) {
                Picasso.with(this)
                        .load(song.getAlbumArtURLLarge())
                        .transform(new BlurTransformation(this, 25, 1))
                        .fit()
                        .into(blurredAlbumArt);
            } else {
                if (!song.isStreamSong() && (song.getAlbumArtLocal() != null && !song.getAlbumArtLocal().equals(""))) {
                    // On API levels above 29, the stored value is parsed as a content URI and a
                    // 500x500 thumbnail is set without blur. If that throws, the value is loaded
                    // as a file path through Picasso with blur.
                    if (Build.VERSION.SDK_INT > 29) {
                        Size size = new Size(500, 500);
                        try {
                            Uri uri = Uri.parse(song.getAlbumArtLocal());
                            Bitmap imgThumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size, null);
                            blurredAlbumArt.setImageBitmap(imgThumbnail);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Picasso.with(this)
                                    .load(new File(song.getAlbumArtLocal()))
                                    .transform(new BlurTransformation(this, 25, 1))
                                    .fit()
                                    .into(blurredAlbumArt);
                        }
                    } else {
                        Picasso.with(this)
                                .load(new File(song.getAlbumArtLocal()))
                                .transform(new BlurTransformation(this, 25, 1))
                                .fit()
                                .into(blurredAlbumArt);
                    }
                } else {
                    // With no art, the default cover goes into the album-art tab's image, and the
                    // background is a stock image blurred at radius 10.
                    Picasso.with(this)
                            .load(R.drawable.no_album_cover)
                            .into(getAlbumArtSmallImage());
                    Random rn = new Random();

                    BlurTransformation transformation = new BlurTransformation(this, 10);
                    // nextInt(5) returns 0 to 4, one value for each of the five backgrounds, so
                    // each background is picked with equal chance on every call.
                    int answer = rn.nextInt(5);
                    switch (answer) {
                        case 0:
                            Picasso.with(this)
                                    .load(R.drawable.defbck1)
                                    .transform(transformation)
                                    .into(getBlurredImage());
                            break;
                        case 1:
                            Picasso.with(this)
                                    .load(R.drawable.defbck2)
                                    .transform(transformation)
                                    .into(getBlurredImage());
                            break;
                        case 2:
                            Picasso.with(this)
                                    .load(R.drawable.defbck3)
                                    .transform(transformation)
                                    .into(getBlurredImage());
                            break;
                        case 3:
                            Picasso.with(this)
                                    .load(R.drawable.defbck4)
                                    .transform(transformation)
                                    .into(getBlurredImage());
                            break;
                        case 4:
                            Picasso.with(this)
                                    .load(R.drawable.defbck5)
                                    .transform(transformation)
                                    .into(getBlurredImage());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the art lookup is printed and swallowed, leaving whichever images
            // were last loaded.
            e.printStackTrace();
        }
    }

    /**
     * Receives "musicservicetonaowplaying" broadcasts. It takes the new position from the extras,
     * refreshes art and progress, reads the play state from preferences, and persists everything.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast must carry extras, and the "songPosition" extra becomes the current
            // index.
            songPosition = intent.getExtras().getInt("songPosition");
            SongModel song = null;
            int size = SongsProvider.getInstance().getSelectedSongs().size();
            if (size > 0) {
                if (size == 1) {
                    song = SongsProvider.getInstance().getSelectedSongs().get(0);
                } else {
                    // A position equal to the size maps to the last song. For example, with 4
                    // songs, position 4 resolves to index 3.
                    if (songPosition == size) {
                        song = SongsProvider.getInstance().getSelectedSongs().get(songPosition - 1);
                    } else {
                        song = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                    }
                }
            }

            if (song != null) {
                displayAlbumArts(song);
                if (!song.isStreamSong()) {
                    incrementSongPlayCount();
                    addNowPlayDateToSong();
                }

                int totalTime = song.getDurationInt();
                updateProgressBar(totalTime);
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NowPlayingActivity.this);
            // The play state is taken from "issongplayinggeneral" in preferences, not from the
            // broadcast. The sender must write that key before broadcasting.
            isSongPLaying = sharedPreferences.getBoolean("issongplayinggeneral", false);
            if (isSongPLaying) {
                playPauseImage.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_full_pause));
                barsHolder.setVisibility(View.VISIBLE);
            } else {
                playPauseImage.setImageDrawable(ContextCompat.getDrawable(NowPlayingActivity.this, R.mipmap.ic_full_play_icon));
                barsHolder.setVisibility(View.GONE);
            }
            writeToSharedPreferences();
        }
    };

    /**
     * Duration of the current song, passed to milliSecondsToTimer and used as the 100 percent
     * reference for getProgressPercentage.
     */
    private long totalSongDuration;

    /**
     * One tick of the progress refresh. It reads the service's position, redraws the time label
     * and the bar, and schedules itself one second later.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long currentDuration = MusicService.returnCurrentSongMiliseconds();
            // If the position has not changed since the last tick (for example while paused), the
            // task does not repost, so the loop stays stopped until updateProgressBar or a seek
            // starts it again.
            if (oldCurrentDuration != currentDuration) {
                oldCurrentDuration = currentDuration;
                String currentDurationStr = Utils.getInstance().milliSecondsToTimer(currentDuration) + "";
                currentSongTime.setText("" + currentDurationStr);
                int progress = Utils.getInstance().getProgressPercentage(currentDuration, totalSongDuration);
                seekBar.setProgress(progress);
                mHandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Sets the total-time label and restarts the refresh loop 100 ms later.
     */
    public void updateProgressBar(int totalSongDuration) {
        this.totalSongDuration = 0;
        this.totalSongDuration = totalSongDuration;
        String totalDurationStr = Utils.getInstance().milliSecondsToTimer(this.totalSongDuration) + "";
        totalSongTime.setText("" + totalDurationStr);
        // Makes the next reading differ from the stored one so that the first tick redraws and
        // reposts, unless the service reports exactly this value.
        oldCurrentDuration = 666;
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private void playSongFromList(int position, String action) {
        playPauseImage.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_full_pause));
        barsHolder.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        seekBarHolder.setVisibility(View.VISIBLE);

        if (Utils.getInstance().isAudius()) {
            favoritesButton.setVisibility(View.GONE);
        } else {
            favoritesButton.setVisibility(View.VISIBLE);
        }

        SongModel song = null;

        // A single-song list ignores position, as in the favorites handler. An empty list leaves
        // song null and shows the error toast.
        if (SongsProvider.getInstance().getSelectedSongs().size() != 0) {
            if (SongsProvider.getInstance().getSelectedSongs().size() == 1) {
                song = SongsProvider.getInstance().getSelectedSongs().get(0);
            } else {
                song = SongsProvider.getInstance().getSelectedSongs().get(position);
            }
        }

        if (song != null) {
            updateProgressBar(song.getDurationInt());
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The service's position key is written before the service is started, so MusicService
            // can read the new index.
            editor.putInt("musicservicesongposition", position);
            editor.apply();
            Intent i = new Intent(this, MusicService.class);
            // Only "PLAY" and "PLAY_FROM_START" set an action. Any other string would send the
            // intent with no action.
            if (action.equals("PLAY")) {
                i.setAction("PLAY");
            }
            if (action.equals("PLAY_FROM_START")) {
                i.setAction("PLAY_FROM_START");
            }

            i.putExtra("SONG", song);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(i);
            } else {
                startService(i);
            }
            // Local state is updated only after the service has been asked to play, then
            // persisted. isListVisible is set to true so that a following showSearchList call
            // shows the player.
            isSongPLaying = true;
            songPosition = position;
            isListVisible = true;
            writeToSharedPreferences();

            displayAlbumArts(song);

            // Play counts and play dates are recorded for local songs only; streamed songs skip
            // the database.
            if (!song.isStreamSong()) {
                incrementSongPlayCount();
                addNowPlayDateToSong();
            }
        } else {
            Toast.makeText(this, R.string.now_playing_activity_song_play_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After sending PAUSE, only "issongplayinggeneral" is written, not the full set, so the
     * broadcast receiver and the next launch see the paused state.
     */
    private void pauseCurrentlyPlayedSong() {
        Intent i = new Intent(this, MusicService.class);
        i.setAction("PAUSE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(i);
        } else {
            startService(i);
        }
        playPauseImage.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_full_play_icon));
        barsHolder.setVisibility(View.GONE);
        isSongPLaying = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NowPlayingActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("issongplayinggeneral", isSongPLaying);
        editor.apply();
    }

    /**
     * Every key written here pairs with a read in onCreate's preference branch. apply() updates
     * the in-memory preferences at once and writes to disk later.
     */
    private void writeToSharedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NowPlayingActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("songpositionnowplaying", songPosition);
        editor.putBoolean("issongplayinggeneral", isSongPLaying);
        editor.putBoolean("islistvisiblenowplaying", isListVisible);
        editor.putString("nowplayingstartedfromstring", startedFrom);
        editor.putBoolean("nowplayingisrepeatengaged", isRepeatEngaged);
        editor.putBoolean("nowplayingisshuffleengaged", isShuffleEngaged);
        editor.putBoolean("issongloaded", true);
        editor.putBoolean("nowplayingisregularback", isRegularBack);
        editor.apply();
    }

    /**
     * Toggles repeat. The amber icon means on, and the theme's plain icon means off. The toast
     * reports the new state and the flag is persisted.
     */
    private void repeatSong() {
        if (isRepeatEngaged) {
            isRepeatEngaged = false;
            if (theme.equals("whitteme")) {
                repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_repeat_black));
            } else {
                repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_repeat_white));
            }
            Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_repeat_song_off, Toast.LENGTH_SHORT).show();
        } else {
            isRepeatEngaged = true;
            repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_repeat_amber_500));
            Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_repeat_song_on, Toast.LENGTH_SHORT).show();
        }
        writeToSharedPreferences();
    }

    /**
     * Toggles shuffle with the same icon, toast and persistence pattern as repeatSong.
     */
    private void shuffleList() {
        if (isShuffleEngaged) {
            isShuffleEngaged = false;
            if (theme.equals("whitteme")) {
                shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_shuffle_black));
            } else {
                shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_shuffle_white));
            }
            Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_shuffle_off, Toast.LENGTH_SHORT).show();
        } else {
            isShuffleEngaged = true;
            shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_shuffle_amber_500));
            Toast.makeText(NowPlayingActivity.this, R.string.now_playing_activity_shuffle_on, Toast.LENGTH_SHORT).show();
        }
        writeToSharedPreferences();
    }

    /**
     * The song is resolved from the database's selected songs, not from SongsProvider, so the two
     * lists must keep the same order for the index to match. A position equal to the size counts
     * the last song.
     */
    private void incrementSongPlayCount() {
        SongModel song = null;
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> selectedSongs = db.getAllSelectedSongs();
        if (db.getAllSelectedSongs().size() > 0) {
            if (db.getNumberOfSelectedSongs() == 1) {
                song = selectedSongs.get(0);
            } else {
                if (selectedSongs.size() > songPosition) {
                    song = selectedSongs.get(songPosition);
                } else {
                    if (selectedSongs.size() == songPosition) {
                        song = selectedSongs.get(songPosition - 1);
                    } else if (selectedSongs.size() == 1) {
                        song = selectedSongs.get(0);
                    }
                }
            }

            if (song != null) {
                db.incrementSongsPlayCounter(song);
            }
            // The database is closed inside the non-empty branch only.
            db.close();
        }
    }

    /**
     * Uses the same index resolution as incrementSongPlayCount, but stamps the play date instead
     * of the counter.
     */
    private void addNowPlayDateToSong() {
        SongModel song = null;
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> selectedSongs = db.getAllSelectedSongs();
        if (db.getAllSelectedSongs().size() > 0) {
            if (db.getNumberOfSelectedSongs() == 1) {
                song = selectedSongs.get(0);
            } else {
                if (selectedSongs.size() > songPosition) {
                    song = selectedSongs.get(songPosition);
                } else {
                    if (selectedSongs.size() == songPosition) {
                        song = selectedSongs.get(songPosition - 1);
                    } else if (selectedSongs.size() == 1) {
                        song = selectedSongs.get(0);
                    }
                }
            }

            if (song != null) {
                db.addNowPlayDate(song);
            }
            db.close();
        }
    }

    /**
     * Backs the search list adapter. The item click handler indexes into it, so it must hold the
     * same list the adapter shows.
     */
    private ArrayList<SongModel> searchListOfSongs = new ArrayList<>();

    /**
     * Swaps between list mode and player mode based on isListVisible. The blurred background stays
     * visible in both modes.
     */
    private void showSearchList() {
        if (isListVisible) {
            blurredAlbumArt.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.VISIBLE);
            songControl.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            favoritesButton.setVisibility(View.GONE);
            isListVisible = false;
            // In list mode this points at the full selected list, until a search replaces it.
            searchListOfSongs = SongsProvider.getInstance().getSelectedSongs();
        } else {
            blurredAlbumArt.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
            songControl.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            isListVisible = true;
            backButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            if (Utils.getInstance().isAudius()) {
                favoritesButton.setVisibility(View.GONE);
            } else {
                favoritesButton.setVisibility(View.VISIBLE);
            }
            searchText.setVisibility(View.GONE);
            if (theme.equals("whitteme")) {
                searchButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_search_black));
            } else {
                searchButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_search_white));
            }
        }
    }

    /**
     * Resolves the song like incrementSongPlayCount and passes its file path, not its title, to
     * the playlist dialog.
     */
    private void addToCustomPlaylist() {
        SongModel song = null;
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> selectedSongs = db.getAllSelectedSongs();
        if (db.getAllSelectedSongs().size() > 0) {
            if (db.getNumberOfSelectedSongs() == 1) {
                song = selectedSongs.get(0);
            } else {
                if (selectedSongs.size() > songPosition) {
                    song = selectedSongs.get(songPosition);
                } else {
                    if (selectedSongs.size() == songPosition) {
                        song = selectedSongs.get(songPosition - 1);
                    } else if (selectedSongs.size() == 1) {
                        song = selectedSongs.get(0);
                    }
                }
            }
        }

        // The database is closed only when a song is found.
        if (song != null) {
            String songTitle = song.getSongPath();
            db.close();
            AddSongToCustomPLDialog dialog = new AddSongToCustomPLDialog(this, songTitle);
            dialog.setTitle(getResources().getString(R.string.now_playing_activity_select_custom_playlist));
            dialog.show();
        }
    }

    /**
     * Opens the album screen for the current song. The song is found from the database list, and
     * its album name is passed as ALBUMS_TITLE.
     */
    private void goToAlbum() {
        SongModel song = null;
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> selectedSongs = db.getAllSelectedSongs();
        if (db.getAllSelectedSongs().size() > 0) {

            if (db.getNumberOfSelectedSongs() == 1) {
                song = selectedSongs.get(0);
            } else {
                if (selectedSongs.size() > songPosition) {
                    song = selectedSongs.get(songPosition);
                } else {
                    if (selectedSongs.size() == songPosition) {
                        song = selectedSongs.get(songPosition - 1);
                    } else if (selectedSongs.size() == 1) {
                        song = selectedSongs.get(0);
                    }
                }
            }
        }
        db.close();
        if (song != null) {
            Intent intent = new Intent(this, AlbumsSongsActivity.class);
            intent.putExtra("STARTED_FROM", "");
            intent.putExtra("ALBUMS_TITLE", song.getAlbum());
            startActivity(intent);
        }
    }

    /**
     * Resolves the song from SongsProvider. An index past the end (other than exactly the size)
     * falls back to the first song, not to null.
     */
    private void goToArtist() {
        SongModel song = null;
        ArrayList<SongModel> selectedSongs = SongsProvider.getInstance().getSelectedSongs();
        if (selectedSongs.size() > 0) {
            if (selectedSongs.size() == 1) {
                song = selectedSongs.get(0);
            } else {
                if (selectedSongs.size() > songPosition) {
                    song = selectedSongs.get(songPosition);
                } else {
                    if (selectedSongs.size() == songPosition) {
                        song = selectedSongs.get(songPosition - 1);
                    } else {
                        song = selectedSongs.get(0);
                    }
                }
            }
        }
        if (song != null) {
            String artist;
            String artistID;
            Intent intent;
            // Streamed songs open the Audius artist screen with the artist id and an empty name.
            // Local songs open the local artist screen with the name and an empty id.
            if (song.isStreamSong()) {
                intent = new Intent(this, ArtistAudiusDetailsActivity.class);
                intent.putExtra("STREAMING_SONG", "yes");
                artist = "";
                artistID = song.getArtistID();
            } else {
                intent = new Intent(this, ArtistDetailsActivity.class);
                artist = song.getArtist();
                artistID = "";
                intent.putExtra("STREAMING_SONG", "no");
            }

            intent.putExtra("STARTED_FROM", "");
            intent.putExtra("ARTIST_TITLE", artist);
            intent.putExtra("ARTIST_ID", artistID);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the search results and binds a new adapter each time.
     */
    private void searchSongs(String stringForSearch) {
        // Only an empty string clears the results. A null term goes to the lookup branch.
        if (stringForSearch != null && stringForSearch.isEmpty()) {
            searchListOfSongs = new ArrayList<>();
        } else {
            // In Audius mode the whole AudiusController selected list is shown regardless of the
            // term; otherwise the database is queried with the term.
            if (Utils.getInstance().isAudius()) {
                searchListOfSongs = AudiusController.getInstance().getSelectedSongs();
            } else {
                DatabaseHandler db = new DatabaseHandler(this);
                searchListOfSongs = db.getSelectedSongByNameOrPartOfName(stringForSearch);
                db.close();
            }
        }

        listAdapter = new NowPlayingSongsListAdapter(this, searchListOfSongs);
        searchListView.setAdapter(listAdapter);
    }

    /**
     * Tab order follows the order of addFragment calls: song info at index 0, shown first, and the
     * song list at index 1.
     */
    private void setupViewPager(final ViewPager viewPager, NowPlayAlbumArtTabActivity nowPlayingSongArtTab,
                                NowPlaySongListTabActivity nowPlaySongListTab) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(nowPlayingSongArtTab, getResources().getString(R.string.now_playing_activity_song_info_tab_title));
        adapter.addFragment(nowPlaySongListTab, getResources().getString(R.string.now_playing_activity_song_list_tab_title));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * mFragmentList and mFragmentTitleList are parallel lists, so entry i of each describes the
     * same tab; addFragment is the only place that fills them.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager currently shows, so getCurrentFragment returns the
            // fragment on screen.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * White defaults are set first, then the theme's case overrides backgrounds, the thumb and the
     * overlay tint. An unrecognised theme name keeps only the defaults.
     */
    private void setTheme() {
        searchText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        searchButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_search_white));
        moreButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_white));
        backButton.setBackground((ContextCompat.getDrawable(this, R.drawable.go_back_image_pressed)));
        shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_shuffle_white));
        repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_repeat_white));
        fastForward.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_forward_white));
        fastRewind.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_rewind_white));
        seekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.seekbar_progress));
        currentSongTime.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        totalSongTime.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        seekBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
        switch (theme) {
            case "pinktheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_pink));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_900_30_precent));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_900_30_precent));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_pink));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_900_30_precent));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.pink_material_200), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            case "tealtheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_teal));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_900_30_precent));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_900_30_precent));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_teal));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_900_30_precent));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.teal_material_200), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            // "whitteme" is the only case that also swaps the text colours, the icons and the
            // seek-bar progress drawable to black, matching the icon checks elsewhere in this
            // class.
            case "whitteme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_white));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.white_darker));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_darker));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_darker));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_white));
                seekBar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                seekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.seekbar_progress_white));
                currentSongTime.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                totalSongTime.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                searchText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                searchButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_search_black));
                moreButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_more_vert_black));
                backButton.setBackground((ContextCompat.getDrawable(this, R.drawable.go_back_image_pressed_black)));
                shuffleListButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_shuffle_black));
                repeatSongButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_repeat_black));
                fastForward.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_forward_black));
                fastRewind.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_rewind_black));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.white_darker), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            case "redtheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_red));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_900_30_present));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_900_30_present));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_red));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_900_30_present));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.red_material_200), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            case "yellowtheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_yellow));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_700_30_present));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_700_30_present));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_yellow));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_700_30_present));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.yellow_material_200), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            case "blacktheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_black));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.black_lighter));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.black_lighter));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_black));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.black_lighter));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.black_lighter), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            case "bluepinktheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_blue));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_900_30_precent));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_900_30_precent));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_blue));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_900_30_precent));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.blue_material_200), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            case "greentheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_green));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_900_30_present));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_900_30_present));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_green));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_900_30_present));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.green_material_200), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            case "purpletheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_purple));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_900_30_present));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_900_30_present));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_purple));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_900_30_present));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.purple_material_200), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            case "limetheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_lime));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_900_30_present));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_900_30_present));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_lime));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_900_30_present));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.lime_material_200), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            case "bluegraytheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_900_30_present));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_900_30_present));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_blue_gray));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_900_30_present));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.blue_gray_material_200), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
            case "graytheme": {
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_gray));
                songControl.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_900_30_present));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_900_30_present));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_gray));
                addHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_900_30_present));
                blurredAlbumArt.setColorFilter(ContextCompat.getColor(this, R.color.gray_material_200), android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            }
        }
    }

    /**
     * Requests an interstitial. The loaded ad is kept in mInterstitialAd, and its full-screen
     * callbacks clear the field again once it is dismissed or fails to show.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                AD_UNIT_ID,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        mInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        mInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    private void showInterstitial() {
        // Does nothing when no ad has loaded or the last one has been consumed, so the
        // fast-forward trigger can fire safely at any time.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(NowPlayingActivity.this);
        }
    }
}
