/*
 * Shows one artist's detail screen for streamed tracks. It resolves the artist title, id, origin
 * and streaming flag from saved state, then from the launching intent, then from default shared
 * preferences, and writes them back so that a later launch without extras can reuse them. When the
 * streaming flag is "yes", it asks AudiusController for the artist's counts and profile picture,
 * and it fills a one-tab ViewPager with an ArtistSongsTabActivity built from the artist id. The
 * sort popup, onResume and the music-service receiver reach the tabs only through local broadcasts
 * on "artistdetailstosongstab" or "artistdetailstoalbumstab". The shuffle button loads the
 * artist's songs into SongsProvider, picks a random start index and starts MusicService and
 * NowPlayingActivity with that index.
 */
package com.nortatro.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Activity whose overridden getters give the MyActivity base class the now-playing controls found
 * in onCreate. Each getter returns null until onCreate has run its findViewById calls.
 */
public class ArtistAudiusDetailsActivity extends MyActivity {

    /**
     * Holds the now-playing fragment. Its background is replaced by setTheme for every known
     * theme.
     */
    private LinearLayout fragmentContainer;

    private TextView songTitle;
    private TextView songArtist;

    private ImageView playPauseButton;
    private ImageView showHideButton;

    private ImageView fastForwardButton;
    private ImageView fastBackwardButton;

    private RelativeLayout moreButtonHolder;
    private ImageView blurredImage;
    private ImageView albumArtSmallImage;

    /**
     * Overlay that starts hidden. It hides again on any tap on itself and before each sort, with
     * its animation cleared first so that a running animation does not leave it visible.
     */
    private RelativeLayout contextOptionsHolder;
    /**
     * Returned by getOptionsButtonHolder and hidden by sortMode. It is a different view from
     * moreButtonHolder, which only gets a themed background.
     */
    private RelativeLayout contextButtonsHolder;


    private RelativeLayout mainLayout;


    /**
     * Hidden when transparency is on, and also when isBckImageBlurred is true, even if
     * transparency is off.
     */
    private LinearLayout gradientBackground;

    private RelativeLayout backButtonHolder;
    private TextView artistTitleTextView;
    private TextView artistTextDetailsTextView;
    private RelativeLayout upperHolder;
    private ImageView shuffleButton;
    private ImageView artistProfileImage;

    private ImageView sortButton;
    /**
     * Rebuilt on every tap of the sort button, so each popup gets a fresh menu that matches the
     * tab shown at that moment.
     */
    private PopupMenu popup;

    /**
     * Preference value from "apptheme", defaulting to "pinktheme". An unknown value leaves only
     * the white text and icon defaults that setTheme applies first.
     */
    private String theme;
    private Toolbar toolbar;
    private Typeface typefaceLight;
    /**
     * Only the exact string "yes" selects the streaming path in onCreate. Any other value,
     * including the empty fallback, keeps both counts at zero and the default cover.
     */
    private String streamingSong = null;
    /**
     * Passed to AudiusController.getArtist and to the songs tab's constructor. It must be resolved
     * before setupViewPager runs.
     */
    private String artistId = null;

    private String artistTitle = null;
    /**
     * Carried through saved state and shared preferences together with the other three launch
     * values.
     */
    private String startedFrom = null;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Created in setupViewPager. The sort button reads its current fragment to decide which menu
     * to inflate.
     */
    private ViewPagerAdapter adapter;

    /**
     * Read from preferences in onCreate and read again in every onResume, so a change made on
     * another screen applies on return.
     */
    private boolean isUseTransparency;
    /**
     * Read from preferences only in onCreate, so a changed value takes effect the next time the
     * activity is created.
     */
    private boolean isBckImageBlurred;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Event name under which shuffleSongs logs the shuffle button press to Firebase Analytics.
     */
    private String fireBaseActivityTitle = "artist_audius_details_activity";


    /**
     * Android creates activities through a no-argument constructor. All setup happens in onCreate.
     */
    public ArtistAudiusDetailsActivity(){

    }


    @Override
    public ImageView getFastForward() {
        return fastForwardButton;
    }

    @Override
    public ImageView getFastBackward() {
        return fastBackwardButton;
    }

    /**
     * Returns contextButtonsHolder, the options buttons row, and not moreButtonHolder.
     */
    @Override
    public RelativeLayout getOptionsButtonHolder() {
        return contextButtonsHolder;
    }

    @Override
    public ImageView getAlbumArtSmallImage() {
        return albumArtSmallImage;
    }

    @Override
    public ImageView getBlurredImage(){
        return blurredImage;
    }

    @Override
    public RelativeLayout getContextOptionsHolder() {
        return contextOptionsHolder;
    }

    @Override
    public LinearLayout getNowPlayingFragmentHolder() {
        return fragmentContainer;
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
    public ImageView getShowHideButton() {
        return showHideButton;
    }

    /**
     * Returns the value last read from preferences in onCreate or onResume.
     */
    @Override
    public boolean getIsUseTransparency() {
        return isUseTransparency;
    }

    @Override
    public boolean getIsBckImageBlurred() {
        return isBckImageBlurred;
    }



    /**
     * Order matters here. Views are bound before setTheme touches them, and launch values are
     * resolved before the title, the counts and the ViewPager use them, because the songs tab is
     * built with artistId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_audius_details_activity);
        // Uses the application context from MusicPlayer, so the analytics instance does not hold
        // on to this activity.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Every flag defaults to false when the preference was never written, and the theme
        // defaults to the pink theme.
        boolean isWakeScreen = myPrefs.getBoolean("awakegeneral", false);
        isUseTransparency = myPrefs.getBoolean("usetransparencyvalue", false);
        isBckImageBlurred = myPrefs.getBoolean("removebckimageblurvalue",false);
        theme = myPrefs.getString("apptheme", "pinktheme");


        // Keeps the display on only while this window is shown. The flag is tied to the window,
        // not to the whole app.
        if(isWakeScreen)
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        artistProfileImage = findViewById(R.id.artist_profile_image_artist_audius_details_activity);

        fastForwardButton = findViewById(R.id.fast_forward_button_artist_audius_details);
        fastBackwardButton = findViewById(R.id.fast_rewind_button_artist_audius_details);

        moreButtonHolder = findViewById(R.id.options_button_holder_artist_audius_details);

        sortButton = findViewById(R.id.sort_artist_audius_details);
        albumArtSmallImage = findViewById(R.id.album_art_artist_audius_details);

        showHideButton = findViewById(R.id.show_context_song_list_button_artist_audius_details_activity);

        songTitle = findViewById(R.id.song_title_artist_audius_details);
        songArtist = findViewById(R.id.song_artist_artist_audius_details);
        playPauseButton = findViewById(R.id.play_pause_button_artist_audius_details);

        fragmentContainer = findViewById(R.id.fragment_container_artist_audius_details);

        contextButtonsHolder = findViewById(R.id.options_buttons_holder_artist_audius_details);
        contextOptionsHolder = findViewById(R.id.context_song_list_holder_artist_audius_details_activity);
        // The overlay starts hidden. The show-hide button handled through the base class is what
        // can reveal it later.
        contextOptionsHolder.setVisibility(View.GONE);
        contextOptionsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextOptionsHolder.clearAnimation();
                contextOptionsHolder.setVisibility(View.GONE);
            }
        });

        typefaceLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

        mainLayout = findViewById(R.id.main_layout_artists_audius_details_activity);

        gradientBackground = findViewById(R.id.gradient_background_artist_audius_details_activity);

        backButtonHolder = findViewById(R.id.back_button_artists_audius_details_activity);
        backButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArtistAudiusDetailsActivity.this.onBackPressed();
            }
        });

        artistTextDetailsTextView = findViewById(R.id.details_artist_audius_details_activity);

        upperHolder = findViewById(R.id.upper_holder_artists_audius_details_activity);
        // Brings the header above its sibling views so that the pager or the background images do
        // not cover it.
        upperHolder.bringToFront();

        shuffleButton = findViewById(R.id.shuffle_button_artist_audius_details_activity);
        // Shuffle is wired here, but the button is hidden further down when the artist comes from
        // streaming.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleSongs();
            }
        });

        blurredImage = findViewById(R.id.blurred_album_art_artist_audius_details_activity);

        // setTheme touches the title, the icons and every holder found above, so it has to run
        // after all of them are bound.
        setTheme();


        // With transparency on, both background layers are hidden. Without it, the blurred image
        // shows, and the gradient shows only when isBckImageBlurred is false.
        if(isUseTransparency){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if(isBckImageBlurred)
                gradientBackground.setVisibility(View.GONE);
        }

        // checks if activity has intent or it is restarted
        if(savedInstanceState != null){
            // A recreated activity takes all four values from the bundle that onSaveInstanceState
            // wrote, and ignores the intent.
            startedFrom = savedInstanceState.getString("started_from");
            artistTitle = savedInstanceState.getString("artist_title");
            artistId = savedInstanceState.getString("artist_id");
            streamingSong = savedInstanceState.getString("streaming_song");


        }else if(getIntent() != null){
            // Each missing intent extra falls back on its own to the value last written by
            // writeToSharedPreferences, or to "" if none was ever stored.
            artistTitle = getIntent().getStringExtra("ARTIST_TITLE");
            if(artistTitle == null){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                artistTitle = pref.getString("artiststitleartistdetails", "");
            }

            startedFrom = getIntent().getStringExtra("STARTED_FROM");
            if(startedFrom == null){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                startedFrom = pref.getString("artistdetaislstartedfrom", "");
            }

            artistId = getIntent().getStringExtra("ARTIST_ID");
            if(artistId == null){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                artistId = pref.getString("artistdetailsartistid", "");
            }

            streamingSong = getIntent().getStringExtra("STREAMING_SONG");
            if(streamingSong == null){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                streamingSong = pref.getString("artistdetailsstrasmingsong", "");
            }
        }

        // Stores the resolved values at once, so that a later launch whose intent lacks extras
        // reopens the same artist.
        writeToSharedPreferences();

        artistTitleTextView = findViewById(R.id.title_artist_audius_details_activity);
        artistTitleTextView.setText(artistTitle);
        artistTitleTextView.setTypeface(typefaceLight);

        int numberOfSongs = 0;
        int numberOfAlbums = 0;

        // Stays null unless the streaming branch runs. The Picasso block below checks for null
        // before reading a URL.
        ArtistModel artist = null;

        // Comparing against the literal "yes" also covers the null case, because of the null check
        // placed before equals.
        if(streamingSong != null && streamingSong.equals("yes")){
            // This is an artist of streaming song / data from audius

            // hide the shuffle button
            shuffleButton.setVisibility(View.GONE);

            // The returned artist is used at once for counts and, below, for the profile picture
            // URL.
            artist = AudiusController.getInstance().getArtist(artistId);
            numberOfSongs = artist.getNumberOfSongs();
            numberOfAlbums = artist.getNumberOfAlbums();

        }

        // Builds one line from two resource labels and two counts. With 3 albums and 12 songs the
        // text is the albums label, a space, "3", two spaces, the songs label, a space and "12".
        String numberofAlbums = getResources().getString(R.string.albums_artist_details_activity)+" "+
                String.format("%d",numberOfAlbums)+"  "+getResources().getString(R.string.songs_artist_details_activity)+" "+String.format("%d",numberOfSongs);
        artistTextDetailsTextView.setText(numberofAlbums);
        artistTextDetailsTextView.setTypeface(typefaceLight);

        try{
            // A null or empty 640 URL falls back to the no_cover drawable. Only a real URL is
            // loaded with the rounded-corner transform and fitted to the view.
            if(artist != null && artist.getProfilePicture640URL() != null && !artist.getProfilePicture640URL().equals("")){
                Picasso.with(this).load(artist.getProfilePicture640URL())
                        .transform(new PicassoRoundedCorners(0,5,Color.BLACK)).fit().into(artistProfileImage);
            }else{
                Picasso.with(this).load(R.drawable.no_cover).into(artistProfileImage);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar_artist_audius_details_activity);

        viewPager = findViewById(R.id.viewpager_artist_audius_details_activity);
        // Must come after artistId is resolved, because setupViewPager passes it to the songs tab.
        setupViewPager(viewPager);
        // Passing true draws pages in reverse order, so the page moving in ends up on top during
        // the zoom-out transition.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        tabLayout = findViewById(R.id.tabs_artist_audius_details_activity);
        // Builds one tab per adapter page, using getPageTitle for the labels.
        tabLayout.setupWithViewPager(viewPager);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup = new PopupMenu(ArtistAudiusDetailsActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();

                // Comes from the adapter's setPrimaryItem tracking. If it is neither tab type,
                // nothing is inflated and the popup opens with no items.
                Fragment fr = adapter.getCurrentFragment();

                // Songs tab: title, album and duration sorts, each sent to the songs-tab broadcast
                // through sortMode.
                if(fr instanceof ArtistSongsTabActivity){
                    inflater.inflate(R.menu.sort_artist_songs_menu, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                case R.id.sort_by_title_artist_songs:
                                    sortMode("artistsongssortbytitle");
                                    return true;
                                case R.id.sort_by_album_artist_songs:
                                    sortMode("artistsongssortbyalbum");
                                    return true;

                                case R.id.sort_by_duration_artist_songs:
                                    sortMode("artistsongssortbyduration");
                                    return true;

                            }
                            // Items not listed above are still reported as handled, so the click
                            // goes no further.
                            return true;
                        }
                    });
                }if(fr instanceof ArtistAlbumTabActivity){
                    inflater.inflate(R.menu.sort_artist_albums_menu, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                case R.id.sort_by_title_artist_albums:
                                    sortMode("artistalbumssotrtbytitle");
                                    return true;
                                case R.id.sort_by_duration_artist_albums:
                                    sortMode("artistalbumssortbyduration");
                                    return true;

                            }
                            return true;
                        }
                    });
                }

                popup.show();

            }
        });

        // Listens for the music service's song-change broadcast. It is unregistered in onDestroy,
        // so it stays active while the activity is stopped but not yet destroyed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("musicservicetonaowplaying"));
    }

    /**
     * For each song change: stores the new position, tells the songs tab to refresh, shows the
     * now-playing fragment, remembers the song's path and counts the play for local songs. All of
     * it works on SongsProvider's current selection.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ArrayList<SongModel> songs = SongsProvider.getInstance().getSelectedSongs();
            // getInt returns 0 when the extra is missing, which selects the first song.
            int songPosition = intent.getExtras().getInt("songPosition");

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = prefs.edit();
            // Nothing is stored until apply runs further down, so the position and the song path
            // are written in one batch.
            editor.putInt("songpositionnowplaying", songPosition);

            Intent intent0 = new Intent("artistdetailstosongstab");
            intent0.putExtra("refresh", "true");
            LocalBroadcastManager.getInstance(ArtistAudiusDetailsActivity.this).sendBroadcast(intent0);

            Utils.getInstance().displayNowPlayingFragment(ArtistAudiusDetailsActivity.this);

            SongModel song;
            // A one-song list uses index 0 whatever position arrived. For example, position 3 with
            // one song still plays songs.get(0).
            if (songs.size() == 1) {
                song = songs.get(0);
            } else {
                song = songs.get(songPosition);
            }
            editor.putString("previouslyclickedsonglistitem", song.getSongPath());
            editor.apply();

            // do not register the song that comes from audius
            if(!song.isStreamSong()) {
                // increment play counter for the newly playing song and add the now play date
                DatabaseHandler dbHandler = new DatabaseHandler(ArtistAudiusDetailsActivity.this);
                dbHandler.incrementSongsPlayCounter(song);
                dbHandler.addNowPlayDate(song);
                dbHandler.close();
            }

        }
    };


    /**
     * Runs each time the screen becomes visible. It shows the now-playing fragment and requests an
     * ad only when Utils reports a network.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Utils.getInstance().displayNowPlayingFragment(this);
        AdView mAdView = findViewById(R.id.adView_artists_audius_details_activity);
        boolean isNetworkAvailable = Utils.getInstance().isNetworkAvailable();
        if(isNetworkAvailable) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            // Without a network the ad view is hidden instead of being asked to load.
            mAdView.setVisibility(View.GONE);
        }
    }



    /**
     * Drops the images held by the blurred background and the small album art while the screen is
     * not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        getBlurredImage().setImageBitmap(null);
        getAlbumArtSmallImage().setImageBitmap(null);
    }


    /**
     * Saves the current values before leaving, so a launch without extras reopens this artist.
     */
    @Override
    public void onBackPressed() {
        writeToSharedPreferences();
        super.onBackPressed();
    }

    /**
     * Writes the same four keys that onCreate reads first when savedInstanceState is not null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("started_from", startedFrom);
        outState.putString("artist_title", artistTitle);
        outState.putString("artist_id", artistId);
        outState.putString("streaming_song", streamingSong);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made at the end of onCreate, before the base class tears the
        // activity down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    /**
     * Rereads transparency and theme on each return, so settings changed elsewhere take effect
     * without recreating the activity. The blur flag is not reread here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        isUseTransparency = myPrefs.getBoolean("usetransparencyvalue", false);
        theme = myPrefs.getString("apptheme", "pinktheme");
        // setTheme resets the white defaults before the switch. A move away from the white theme
        // therefore restores the white icons and title.
        setTheme();

        if(isUseTransparency){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if(isBckImageBlurred)
                gradientBackground.setVisibility(View.GONE);
        }

        Utils.getInstance().displayNowPlayingFragment(this);

        // send the intent saying that it's refresh needed
        Intent intent = new Intent("artistdetailstosongstab");
        intent.putExtra("refresh","true");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }



    /**
     * Builds a single Songs page bound to artistId, with its title from resources. Tabs and
     * sorting act on this adapter.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ArtistSongsTabActivity(artistId), getResources().getString(R.string.songs_activity_title));
        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps fragments and titles in two parallel lists, where index i of each belongs to the same
     * page, and tracks the page the pager shows as primary.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Null until the pager first calls setPrimaryItem.
         */
        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Compares by identity and updates only when the primary page actually changes, then
            // lets the base class do its own work.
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

        /**
         * Adds to both lists together, so getItem and getPageTitle stay aligned by index.
         */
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
     * Hides both option overlays, then maps the mode string to a broadcast. Song modes go to
     * "artistdetailstosongstab" and album modes to "artistdetailstoalbumstab". The extra carries
     * the same string. For example, "artistsongssortbyduration" becomes the songs-tab action with
     * sortMode "artistsongssortbyduration".
     */
    private void sortMode(String mode){
        contextOptionsHolder.clearAnimation();
        contextOptionsHolder.setVisibility(View.GONE);
        contextButtonsHolder.setVisibility(View.GONE);


        Intent intent = null;
        // Case labels must match the strings passed by the popup listeners exactly, spelling
        // included, or no case runs.
        switch (mode){
            case "artistsongssortbytitle": {
                intent = new Intent("artistdetailstosongstab");
                intent.putExtra("sortMode", "artistsongssortbytitle");
                break;
            }
            case "artistalbumssotrtbytitle":{
                intent = new Intent("artistdetailstoalbumstab");
                intent.putExtra("sortMode", "artistalbumssotrtbytitle");
                break;
            }

            case "artistsongssortbyduration":{
                intent = new Intent("artistdetailstosongstab");
                intent.putExtra("sortMode", "artistsongssortbyduration");
                break;
            }
            case "artistsongssortbyalbum":{
                intent = new Intent("artistdetailstosongstab");
                intent.putExtra("sortMode", "artistsongssortbyalbum");
                break;
            }
            case "artistalbumssortbyduration":{
                intent = new Intent("artistdetailstoalbumstab");
                intent.putExtra("sortMode", "artistalbumssortbyduration");
                break;
            }
        }
        // Sends sort mode to currently running fragment

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Persists the four launch values under the keys that onCreate falls back to when the intent
     * lacks extras. apply writes in the background.
     */
    private void writeToSharedPreferences(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("artiststitleartistdetails", artistTitle);
        editor.putString("artistdetaislstartedfrom", startedFrom);
        editor.putString("artistdetailsartistid", artistId);
        editor.putString("artistdetailsstrasmingsong", streamingSong);
        editor.apply();
    }

    /**
     * Logs the press, picks the song source, stores the list in SongsProvider, records a random
     * start position with the shuffle flag, then starts the service and the now-playing screen.
     */
    private void shuffleSongs(){

        // log the shuffle button press
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "shuffle_songs");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        ArrayList<SongModel> selectedSongs = new ArrayList<>();

        // Offline in Audius mode, the controller's tracks for the selected artist are used.
        // Otherwise the artist's local songs are read from the database, sorted by title.
        if(Utils.getInstance().isAudius() && !Utils.getInstance().isNetworkAvailable()){
            selectedSongs = AudiusController.getInstance().getSelectedArtistsTracks();
        }else {
            DatabaseHandler dbHandler = new DatabaseHandler(this);
            selectedSongs = dbHandler.getAllSongsByArtist(artistTitle, "artistsongssortbytitle");
            // A non-empty result replaces the stored selected-songs table. An empty one keeps that
            // table and falls back to the songs it already holds.
            if (selectedSongs.size() != 0) {
                dbHandler.deleteAllSelectedSongs();
                dbHandler.addSelectedSongs(selectedSongs);
            } else {
                selectedSongs = dbHandler.getAllSelectedSongs();
            }
            dbHandler.close();
        }

        // With no songs from either source, neither the service nor the activity is started.
        if(selectedSongs.size() == 0)
            return;

        // Puts the list in SongsProvider, where the receiver above reads it to resolve song
        // positions.
        SongsProvider.getInstance().setSelectedSongs(selectedSongs);

        // The default of 0 only survives when there is exactly one song. With more songs,
        // nextInt(size) draws from 0 to size - 1. For example, 5 songs give 0..4.
        int songPosition = 0;

        if(selectedSongs.size() > 1){
            Random rand = new Random();
            songPosition = rand.nextInt(selectedSongs.size());
        }

        // The position and shuffle flag are stored before the service starts.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
        editor.putInt("musicservicesongposition", songPosition);
        editor.putBoolean("nowplayingisshuffleengaged", true);
        editor.apply();

        Intent intentService = new Intent(this, MusicService.class);
        Intent intentNowPlaying = new Intent(this, NowPlayingActivity.class);

        // The service receives the action "PLAY_FROM_START" together with the chosen song.
        intentService.setAction("PLAY_FROM_START");

        // With several songs, playback starts at the drawn index; a single song starts at index 0.
        // The service and NowPlayingActivity get the same start index from this branch.
        if(selectedSongs.size() > 1) {
            intentService.putExtra("SONG", selectedSongs.get(songPosition));
            intentNowPlaying.putExtra("SONG_POSITION",songPosition);
        }else {
            intentService.putExtra("SONG", selectedSongs.get(0));
            intentNowPlaying.putExtra("SONG_POSITION", 0);
        }

        // From Android 8.0 (API 26) the foreground variant is used. A service started this way is
        // expected to call startForeground soon after.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(intentService);
        }else {
            startService(intentService);
        }

        // Tells NowPlayingActivity that the list is shown, that a song is playing and how to
        // navigate back.
        intentNowPlaying.putExtra("IS_LIST_VISIBLE",true);
        intentNowPlaying.putExtra("IS_SONG_PLAYING",true);
        intentNowPlaying.putExtra("REGULAR_GO_BACK", true);
        startActivity(intentNowPlaying);

    }

    /**
     * First resets the title and icons to white, then lets the theme switch replace backgrounds.
     * Because of the reset, repeated calls from onResume do not keep colors left by an earlier
     * theme.
     */
    private void setTheme() {
        songTitle.setTextColor(ContextCompat.getColor(this, R.color.white_color));

        sortButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_sort_white));
        showHideButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_white));

        fastBackwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_rewind_white));
        fastForwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_forward_white));

        // Each known theme sets the same five views: gradient, fragment holder, main background,
        // context overlay and the two button holders.
        switch (theme) {
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_pink));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_900_50_present));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_pink));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_900));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_green));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_900_50_present));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_green));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_900));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_blue));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_900_50_precent));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_blue));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_900));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_yellow));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_900_50_present));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_yellow));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_900));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_red));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_900_50_present));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_red));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_900));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_gray));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_900_50_present));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_gray));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_900));
                break;
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_900_50_present));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_blue_gray));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_900));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_purple));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_900_50_present));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_purple));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_900));
                break;

            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_teal));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_900_50_precent));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_teal));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_900));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_lime));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_900_50_present));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_lime));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_900));
                break;
            // The light theme uses plain colors for the fragment holder and, further down,
            // switches the title and icons to black so they stay readable on white.
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                fragmentContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white_darker));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color_50_present));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_white));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));

                songTitle.setTextColor(ContextCompat.getColor(this, R.color.black_color));

                sortButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_sort_black));
                showHideButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_more_vert_black));
                fastBackwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_rewind_black));
                fastForwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_forward_black));
                break;
            // The dark theme keeps the white title and icons from the reset above and only swaps
            // backgrounds.
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                fragmentContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color_50_precent));

                // set bck background
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));

                // set context holder
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color_50_precent));

                // set more button holder
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_black));

                // options button holder
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            // An unrecognized theme changes no backgrounds and keeps whatever the layout or an
            // earlier call set.
            default:
                break;

        }
    }


    /**
     * Shrinks and fades pages as they slide. For position 0.1, scale is max(0.85, 0.9) = 0.9 and
     * alpha is 0.5 + 0.05/0.15 × 0.5 ≈ 0.67. For position 0.5 or more, scale stays at 0.85 and
     * alpha at 0.5.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Each margin is half of the size the page loses by shrinking. At scale 0.85 on a
                // 1000-pixel-wide page, horzMargin is 1000 × 0.15 / 2 = 75.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Pages left of center move right and pages right of center move left, so shrunken
                // pages stay close to the center, offset by half the vertical margin.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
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




}
