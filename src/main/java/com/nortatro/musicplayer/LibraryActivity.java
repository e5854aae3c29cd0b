/*
 * Runs the music library screen: a tabbed pager of library fragments, a small now-playing bar, and
 * a row of settings, email, search and more-apps buttons, all styled from shared preferences.
 * onCreate reads the preferences, binds every view, fills the pager, calls setTheme and registers
 * a local broadcast receiver. onResume reads the same preferences again and repeats the theme and
 * background steps, so changes made in other screens show when the user returns. The overridden
 * getters hand the now-playing views to code that works against MyActivity. When the receiver
 * hears that a new track is playing, it stores the position, refreshes the now-playing fragment
 * and, for local songs, updates play statistics in the database.
 */
package com.nortatro.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.RateAppDialog;
import com.nortatro.model.SongModel;
import com.nortatro.utils.SlidingTabLayout;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Views bound in onCreate are used without null checks by onResume, onStop, setTheme and the
 * receiver, so onCreate must bind them before any of those run.
 */
public class LibraryActivity extends MyActivity {
    private ImageView mainSongSelector;
    private ImageView emailButton,moreAppsButton,settingsButton;
    private ProgressBar loadingContent;
    private ImageView albumArtSmallImage,fastForwardButton,fastBackwardButton,showHideButton;
    private TextView songTitle, songArtist;
    private RelativeLayout contextSongListHolder;
    private ImageView playPauseButton;
    private ImageView blurredImage;
    /**
     * Both flags are read from preferences in onCreate and again in onResume. Together they decide
     * which background layers show, and the getters below expose them.
     */
    private boolean isUseTransparency,isBckImageBlurred;
    private RelativeLayout mainLayout;
    private LinearLayout gradientBackground,nowPlayingFragmentHolder;
    private RelativeLayout optionsButtonHolder,optionsButtonsHolder;
    private ImageView optionsSearchButton;
    /**
     * Holds the "apptheme" preference, defaulting to "pinktheme". It picks the case in setTheme
     * and the icon restored when the context panel is closed.
     */
    private String theme;
    /**
     * Only one group of these fragments is created, chosen by isAudius() in onCreate; the fields
     * of the other group stay null.
     */
    private FragmentAudiusArtist fragmentAudiusArtist;
    private FragmentAudiusPlaylist fragmentAudiusPlaylist;
    private FragmentTracks fragmentTracks;
    private FragmentSongs fragmentSongs;
    private FragmentAlbums fragmentAlbums;
    private FragmentPlaylists fragmentPlaylists;
    private FragmentArtist fragmentArtist;
    private FragmentRecent fragmentRecent;
    private FragmentFavorites fragmentFavorites;
    private SlidingTabLayout tabs;
    private ViewPager viewPager;
    private CustomPagerAdapter mCustomPagerAdapter;
    private AdView mAdView;

    /**
     * These overrides give code written against MyActivity access to this screen's now-playing
     * views and flags. getOptionsButtonHolder returns optionsButtonsHolder, the panel that
     * onResume hides, not the similarly named optionsButtonHolder.
     */
    @Override
    public ImageView getAlbumArtSmallImage() {
        return albumArtSmallImage;
    }

    @Override
    public ImageView getBlurredImage() {
        return this.blurredImage;
    }

    @Override
    public RelativeLayout getContextOptionsHolder() {
        return this.contextSongListHolder;
    }

    @Override
    public LinearLayout getNowPlayingFragmentHolder() {
        return this.nowPlayingFragmentHolder;
    }

    @Override
    public RelativeLayout getOptionsButtonHolder() {
        return this.optionsButtonsHolder;
    }

    @Override
    public TextView getSongArtist() {
        return this.songArtist;
    }

    @Override
    public TextView getSongTitle() {
        return this.songTitle;
    }

    @Override
    public ImageView getPlayPauseButton() {
        return this.playPauseButton;
    }

    @Override
    public ImageView getShowHideButton() {
        return this.showHideButton;
    }

    @Override
    public boolean getIsUseTransparency() {
        return this.isUseTransparency;
    }

    @Override
    public ImageView getFastForward() {
        return this.fastForwardButton;
    }

    @Override
    public ImageView getFastBackward() {
        return this.fastBackwardButton;
    }

    @Override
    public boolean getIsBckImageBlurred() {
        return this.isBckImageBlurred;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity);

        // init variables from settings
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LibraryActivity.this);
        // The keep-awake flag is only ever added here and never cleared, so turning the preference
        // off takes effect only when the activity is created again.
        boolean isKeepAwake = sharedPrefs.getBoolean("awakegeneral", false);
        isUseTransparency = sharedPrefs.getBoolean("usetransparencyvalue",false);
        isBckImageBlurred = sharedPrefs.getBoolean("removebckimageblurvalue",false);
        // checkRating only reads this counter; nothing in this class writes it back.
        int asktoratecount = sharedPrefs.getInt("asktoratecount",0);
        theme = sharedPrefs.getString("apptheme","pinktheme");
        checkRating(asktoratecount);
        if (isKeepAwake) {
            LibraryActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The main selector opens MainActivity as a new screen on top of this one.
        mainSongSelector = (ImageView) findViewById(R.id.main_song_selector_library_activity);
        mainSongSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(LibraryActivity.this,MainActivity.class);
                startActivity(mainIntent);
            }
        });

        loadingContent = (ProgressBar) findViewById(R.id.loading_content_library_activity);
        // The loading spinner stays visible only in the isAudius() mode; there, hideProgressBar
        // and showProgressBar toggle it later.
        if (!Utils.getInstance().isAudius()){
            loadingContent.setVisibility(View.GONE);
        }

        fastForwardButton = (ImageView)findViewById(R.id.fast_forward_button_library);
        fastBackwardButton = (ImageView)findViewById(R.id.fast_rewind_button_library);
        albumArtSmallImage = (ImageView)findViewById(R.id.album_art_library);
        showHideButton = (ImageView)findViewById(R.id.show_context_song_list_button_library);
        songTitle = (TextView)findViewById(R.id.song_title_library);
        songArtist = (TextView)findViewById(R.id.song_artist_library);
        playPauseButton = (ImageView)findViewById(R.id.play_pause_button_library);

        // ad
        mAdView = (AdView)findViewById(R.id.adView_library_activity);

        mainLayout = findViewById(R.id.library_main_layout);
        gradientBackground = findViewById(R.id.gradient_background_library_activity);
        blurredImage = (ImageView)findViewById(R.id.blurred_album_art_library_activity);
        // Background layers by flags: with transparency on, both the blurred image and the
        // gradient are hidden. With transparency off, both show, unless the blur flag is set, in
        // which case only the blurred image shows. onResume repeats the same table.
        if (isUseTransparency){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }
        else {
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if (isBckImageBlurred){
               gradientBackground.setVisibility(View.GONE);
            }
        }

        contextSongListHolder = (RelativeLayout)findViewById(R.id.context_song_list_holder_library);
        nowPlayingFragmentHolder = (LinearLayout) findViewById(R.id.fragment_container_library_activity);
        optionsButtonsHolder = (RelativeLayout)findViewById(R.id.options_buttons_holder_library);
        optionsButtonHolder = (RelativeLayout)findViewById(R.id.options_button_holder_library);
        settingsButton = (ImageView)findViewById(R.id.settings_library);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSettingsActivity();
            }
        });
        emailButton = (ImageView)findViewById(R.id.email_library);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailUs();
            }
        });
        moreAppsButton = (ImageView)findViewById(R.id.more_apps_library);
        // The more-apps button is hidden on every start, but it keeps its listener, and setTheme
        // still assigns its icon.
        moreAppsButton.setVisibility(View.GONE);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreApps();
            }
        });
        optionsSearchButton = (ImageView)findViewById(R.id.search_library);
        optionsSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchActivity();
            }
        });

        // The context panel starts hidden. Tapping the panel itself clears any running view
        // animation before hiding it, since a view with an active animation can keep drawing after
        // it is set to GONE.
        contextSongListHolder.setVisibility(View.GONE);
        contextSongListHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextSongListHolder.clearAnimation();
                contextSongListHolder.setVisibility(View.GONE);
                // The restored icon must match setTheme: black for "whitteme", white for every
                // other theme.
                if (theme.equals("whitteme")){
                ImageView showHiddenButton = (ImageView)findViewById(R.id.show_context_song_list_button_library);
                showHiddenButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.mipmap.ic_more_vert_black));
                }
                else {
                    ImageView showHiddenButton = (ImageView)findViewById(R.id.show_context_song_list_button_library);
                    showHiddenButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.ic_more_vert_white));
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager_library_activity);
        mCustomPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(),LibraryActivity.this);
        // The order of addFragment calls fixes tab positions. In isAudius() mode there are three
        // tabs: tracks, artists, playlists. Otherwise there are seven, with FragmentTracks first
        // under the trending title and then favorites, songs, albums, artists, playlists and
        // recent.
        if (Utils.getInstance().isAudius()){
            fragmentTracks = new FragmentTracks(LibraryActivity.this);
            fragmentAudiusArtist = new FragmentAudiusArtist(LibraryActivity.this);
            fragmentAudiusPlaylist = new FragmentAudiusPlaylist(LibraryActivity.this);
            mCustomPagerAdapter.addFragment(fragmentTracks, getResources().getString(R.string.library_activity_songs));
            mCustomPagerAdapter.addFragment(fragmentAudiusArtist, getResources().getString(R.string.library_activity_artists));
            mCustomPagerAdapter.addFragment(fragmentAudiusPlaylist, getResources().getString(R.string.library_activity_playlists));
        }
        else {
            fragmentTracks = new FragmentTracks(LibraryActivity.this);
            fragmentSongs = new FragmentSongs();
            fragmentAlbums = new FragmentAlbums();
            fragmentArtist = new FragmentArtist(LibraryActivity.this);
            fragmentPlaylists = new FragmentPlaylists(LibraryActivity.this);
            fragmentRecent = new FragmentRecent();
            fragmentFavorites = new FragmentFavorites();

            mCustomPagerAdapter.addFragment(fragmentTracks,getResources().getString(R.string.library_activity_audius_trending));
            mCustomPagerAdapter.addFragment(fragmentFavorites, getResources().getString(R.string.library_activity_favorites));
            mCustomPagerAdapter.addFragment(fragmentSongs,getResources().getString(R.string.library_activity_songs));
            mCustomPagerAdapter.addFragment(fragmentAlbums,getResources().getString(R.string.library_activity_albums));
            mCustomPagerAdapter.addFragment(fragmentArtist, getResources().getString(R.string.library_activity_artists));
            mCustomPagerAdapter.addFragment(fragmentPlaylists,getResources().getString(R.string.library_activity_playlists));
            mCustomPagerAdapter.addFragment(fragmentRecent, getResources().getString(R.string.library_activity_recent));
        }
        // The adapter is attached only after every addFragment call, because the pager asks the
        // adapter for its count and pages when it is set.
        viewPager.setAdapter(mCustomPagerAdapter);
        // Page 0 is the first fragment added: FragmentTracks in both modes.
        viewPager.setCurrentItem(0);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // The tab strip is bound to the pager after the adapter is set, so it can build one tab
        // per adapter page from getPageTitle.
        tabs = (SlidingTabLayout) findViewById(R.id.tabs_library_activity);
        tabs.setSelectedIndicatorColors(ContextCompat.getColor(LibraryActivity.this,R.color.amber_material_500));
        tabs.setDistributeEvenly(false);
        tabs.setViewPager(viewPager);
        tabs.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // setTheme dereferences most of the views bound above, so it has to run after all the
        // findViewById calls.
        setTheme();

        Utils.getInstance().displayNowPlayingFragment(this);
        // The action string must match the broadcaster's exactly, character for character, or
        // onReceive never fires. This registration is paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new ad request is built on every onStart while the network is available; without a
        // network the ad view is hidden, not left empty.
        if (Utils.getInstance().isNetworkAvailable()){
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the bitmaps releases the views' references to them while the screen is not
        // visible.
        getBlurredImage().setImageBitmap(null); // set img to null
        getAlbumArtSmallImage().setImageBitmap(null);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy, so no broadcast reaches this activity
        // after it starts being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both option panels are closed on every return to the screen, so the screen never reopens
        // with a panel left open from before.
        optionsButtonsHolder.setVisibility(View.GONE);
        contextSongListHolder.clearAnimation();
        contextSongListHolder.setVisibility(View.GONE);
        // Preferences are read again here because the settings screen can change transparency,
        // blur and theme while this activity is stopped.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LibraryActivity.this);
        isUseTransparency = sharedPrefs.getBoolean("usetransparencyvalue",false);
        isBckImageBlurred = sharedPrefs.getBoolean("removebckimageblurvalue",false);
        theme = sharedPrefs.getString("apptheme","pinktheme");
        tabs.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        setTheme();
        if (isUseTransparency){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }
        else {
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if (isBckImageBlurred){
                gradientBackground.setVisibility(View.GONE);
            }
        }
        Utils.getInstance().displayNowPlayingFragment(this);
    }

    /**
     * Back sends the user to the home screen rather than finishing this activity, which keeps it
     * in its task. FLAG_ACTIVITY_NEW_TASK lets the launch work even when the context used is not
     * an activity.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MusicPlayer.getContext().startActivity(startMain);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the request with code 666 returns, the ringtone is set to MainActivity.songUri
        // only if the app can now write system settings. If the call throws, the stack trace is
        // printed and the exception is swallowed.
        if (requestCode == 666) {
            if (Settings.System.canWrite(this)) {
                try{
                    RingtoneManager.setActualDefaultRingtoneUri(LibraryActivity.this, RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles "now playing" broadcasts: it persists the new position under
     * "songpositionnowplaying", refreshes the now-playing fragment, and records a play for the
     * matching song.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry extras; if "songPosition" is absent, getInt returns 0.
            int songPosition = intent.getExtras().getInt("songPosition");
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt("songpositionnowplaying",songPosition);
            editor.apply();
            Utils.getInstance().displayNowPlayingFragment(LibraryActivity.this);
            SongModel selectedSong = null;
            // Choosing the song: an empty list gives none. A one-item list always gives item 0,
            // whatever the position. A longer list uses the position only if it is in range; for
            // example, size 3 with position 5 gives none, and no statistics are written.
            if (SongsProvider.getInstance().getSelectedSongs().size() != 0) {
                if (SongsProvider.getInstance().getSelectedSongs().size() == 1) {
                    selectedSong = SongsProvider.getInstance().getSelectedSongs().get(0);
                }
                else {
                    if (songPosition < SongsProvider.getInstance().getSelectedSongs().size()){
                        selectedSong = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                    }
                }
            }
            if (selectedSong != null){
                // Stream songs are skipped, so the play counter and play date are stored for local
                // songs only.
                if (!selectedSong.isStreamSong()){
                    // One handler is opened per broadcast and closed right after the two writes.
                    DatabaseHandler dbHandler = new DatabaseHandler(LibraryActivity.this);
                    dbHandler.incrementSongsPlayCounter(selectedSong);
                    dbHandler.addNowPlayDate(selectedSong);
                    dbHandler.close();
                }
            }
        }
    };

    private void startSettingsActivity(){
        Intent settingsIntent = new Intent(LibraryActivity.this,SettingsActivity.class);
        startActivity(settingsIntent);
    }

    /**
     * Pages near the centre shrink to no less than 85% and fade to no less than 50% opacity, while
     * pages beyond one page width are made fully transparent.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            // A position of 0 is the centred page, -1 is one full page to the left and 1 is one
            // full page to the right.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example at position 0.1: the scale is max(0.85, 0.9) = 0.9, so each margin is 5%
                // of the page height or width. At position 0.5 the scale is clamped to 0.85.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // The translation moves a shrunken page back toward the centre, which removes the
                // gap that scaling about the page's middle would leave between neighbours.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // Opacity follows the scale linearly. At scale 0.9, alpha is 0.5 + (0.05 / 0.15) ×
                // 0.5 ≈ 0.67; at scale 1 it is 1, and at 0.85 it is 0.5.
                view.setScaleY(scaleFactor);
                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Serves a fixed list of fragments and titles, which must be filled through addFragment before
     * the adapter is attached to the pager.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter {
        Context mContext;
        public CustomPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }
        /**
         * The two lists run in parallel: addFragment appends to both, so index i in one always
         * matches index i in the other.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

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

    private void emailUs(){
        Intent sendEmailActivityIntent = new Intent(LibraryActivity.this,SendEmailActivity.class);
        startActivity(sendEmailActivityIntent);
    }

    /**
     * The search screen follows the same isAudius() switch as the pager, so search and tabs always
     * work on the same source.
     */
    private void startSearchActivity(){
        Intent searchActivityIntent;
        if (Utils.getInstance().isAudius()){
            searchActivityIntent = new Intent(LibraryActivity.this, SearchAudiusActivity.class);
        }
        else {
            searchActivityIntent = new Intent(LibraryActivity.this, SearchActivity.class);
        }
        startActivity(searchActivityIntent);
    }

    /**
     * The null checks matter because these are public and can be called before onCreate has bound
     * the spinner.
     */
    public void hideProgressBar(){
        if (loadingContent != null){
            loadingContent.setVisibility(View.GONE);
        }
    }

    public void showProgressBar(){
        if (loadingContent != null){
            loadingContent.setVisibility(View.VISIBLE);
        }
    }

    private void openMoreApps(){
        // If no app can handle this market link, startActivity throws, and the user gets a toast
        // instead of a crash.
        Uri uri = Uri.parse("market://search?q=pub:samplestudio");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(LibraryActivity.this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Styles the screen in two passes. First it sets white icons, white title text and the amber
     * spinner tint for every theme; then the switch sets backgrounds for the chosen theme.
     */
    private void setTheme(){
        DrawableCompat.setTint(loadingContent.getIndeterminateDrawable(),getColor(R.color.amber_material_500));
        songTitle.setTextColor(ContextCompat.getColor(LibraryActivity.this, R.color.white_color));
        optionsSearchButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.mipmap.ic_search_white));
        showHideButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.ic_more_vert_white));
        emailButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this, R.mipmap.ic_email_white));
        moreAppsButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.mipmap.ic_more_apps_white));
        settingsButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this, R.mipmap.ic_settings_white));
        fastBackwardButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this, R.mipmap.ic_fast_rewind_white));
        fastForwardButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this, R.mipmap.ic_fast_forward_white));
        // A theme string with no matching case changes no backgrounds, so only the white defaults
        // from the first pass are applied.
        switch (theme){
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.pink_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.now_play_fragment_costumization_pink));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.pink_material_900_50_precent));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_pink));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.pink_material_900));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.pink_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.green_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.now_play_fragment_costumization_green));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.green_material_900_50_present));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_green));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.green_material_900));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.green_material_800));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.blue_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.now_play_fragment_costumization_blue));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.blue_material_900_50_precent));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_blue));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.blue_material_900));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.blue_material_800));
                break;
            // Only the white theme overrides the first pass, swapping the title colour and every
            // toolbar and transport icon to black so they stay readable on white.
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.white_gradient_background));
                nowPlayingFragmentHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.white_darker));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.white_color_50_present));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_white));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.white_color));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.white_color));
                songTitle.setTextColor(ContextCompat.getColor(LibraryActivity.this,R.color.black_color));
                optionsSearchButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.mipmap.ic_search_black));
                showHideButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.mipmap.ic_more_vert_black));
                settingsButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.mipmap.ic_settings_black));
                emailButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.mipmap.ic_email_black));
                moreAppsButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.mipmap.ic_more_apps_black));
                fastBackwardButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this, R.mipmap.ic_fast_rewind_black));
                fastForwardButton.setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this, R.mipmap.ic_fast_forward_black));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.black_gradient_background));
                nowPlayingFragmentHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.black_color_50_precent));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.black_color_50_precent));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_black));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.black_color));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.black_color));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.lime_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.now_play_fragment_costumization_lime));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.lime_material_900_50_present));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_lime));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.lime_material_900));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.lime_material_800));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.gray_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.now_play_fragment_costumization_gray));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.gray_material_900_50_present));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_gray));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.gray_material_900));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.gray_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.teal_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.now_play_fragment_costumization_teal));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.teal_material_900_transparent));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_teal));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.teal_material_900));
                // Unlike the other cases, the teal case uses a half-transparent colour for the
                // main layout background.
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.teal_material_800_50_precent));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.red_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.now_play_fragment_costumization_red));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.red_material_900_50_present));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_red));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.red_material_900));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.red_material_800));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.purple_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.now_play_fragment_costumization_purple));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.purple_material_900_50_present));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_purple));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.purple_material_900));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.purple_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.yellow_gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.now_play_fragment_costumization_yellow));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.yellow_material_900_50_present));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_yellow));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.yellow_material_900));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.yellow_material_800));
                break;
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.gradient_background));
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.now_play_fragment_costumization));
                contextSongListHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.blue_gray_material_900_50_present));
                optionsButtonHolder.setBackground(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.options_button_costumization_blue_gray));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.blue_gray_material_900));
                mainLayout.setBackgroundColor(ContextCompat.getColor(LibraryActivity.this,R.color.blue_gray_material_800));
                break;
        }
    }

    /**
     * The rating dialog appears only when the stored counter equals exactly 5; any other value,
     * including values above 5, shows nothing.
     */
    private void checkRating(int times){
        if (times == 5){
            RateAppDialog rateAppDialog = new RateAppDialog(this);
            rateAppDialog.show();
        }
    }
}
