/*
 * Shows one artist's songs, and for local libraries their albums, in a tabbed pager, along with a
 * now-playing strip, a sort menu and a shuffle button. onCreate works out which artist to show
 * from saved state, launch extras or shared preferences, and writes the result back to
 * preferences. It then counts songs and albums from either AudiusController or the local
 * DatabaseHandler and builds the pager. The tabs are driven by local broadcasts: sort choices and
 * refresh requests go out on "artistdetailstosongstab" or "artistdetailstoalbumstab", and a
 * receiver registered in onCreate and removed in onDestroy listens on "musicservicetonaowplaying".
 * Shuffle fills SongsProvider with the artist's songs, stores a random start position in
 * preferences, and starts MusicService and NowPlayingActivity. setTheme recolours the views from
 * the "apptheme" preference at creation and on every resume.
 */
package com.nortatro.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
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
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ArtistDetailsActivity extends MyActivity {

    private RelativeLayout backButtonHolder;
    private RelativeLayout mainLayout;
    private LinearLayout gradientBackground;
    private LinearLayout fragmentContainer;
    /**
     * Starts GONE in onCreate and hides itself when tapped; sortMode hides it together with
     * contextButtonsHolder before sending a sort broadcast.
     */
    private RelativeLayout contextOptionsHolder;
    private RelativeLayout contextButtonsHolder;
    private RelativeLayout moreButtonHolder;
    private RelativeLayout upperHolder;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Tracks which tab is on screen, so the sort button can choose between the songs menu and the
     * albums menu.
     */
    private ViewPagerAdapter adapter;
    private TextView artistTitleTextView;
    private TextView artistTextDetailsTextView;
    private Typeface typefaceLight;
    private ImageView blurredImage;
    private ImageView shuffleButton;
    /**
     * Holds the text "yes" for an artist from the streaming catalogue; any other value, including
     * the empty fallback from preferences, selects the local database path in onCreate.
     */
    private String streamingSong = null;
    /**
     * artistId is used for the AudiusController lookup and is handed to the songs tab, while
     * artistTitle is the key for every local database query in this class.
     */
    private String artistId = null;
    private String artistTitle = null;
    /**
     * In this class startedFrom is only carried through instance state and preferences, alongside
     * the other three artist values.
     */
    private String startedFrom = null ;
    private ImageView sortButton;
    /**
     * Rebuilt on every sort-button click, so each popup's menu and listener match the tab that was
     * visible at that moment.
     */
    private PopupMenu popup;
    private Toolbar toolbar;

    private ImageView albumArtSmallImage;
    private ImageView fastBackwardButton;
    private TextView songTitle;
    private TextView songArtist;
    private ImageView playPauseButton;
    private ImageView fastForwardButton;
    private ImageView showHideButton;

    /**
     * Both flags come from shared preferences; isUseTransparency is read again in onResume, while
     * isBckImageBlurred keeps the value read in onCreate.
     */
    private boolean isUseTransparency;
    private boolean isBckImageBlurred;

    private String theme;
    /**
     * Event name under which shuffleSongs logs its analytics event, with the pressed button as a
     * bundle parameter.
     */
    private String fireBaseActivityTitle = "artist_details_activity";

    private FirebaseAnalytics mFirebaseAnalytics;


//---------------------Abstract Methods Implementations for Options play area--------------------
//##############################################################################################################################################################################################################################
//##############################################################################################################################################################################################################################
    @Override
    public ImageView getFastForward() {
        // Overrides of MyActivity methods that return views bound in onCreate; until
        // setContentView and the findViewById calls have run, these fields are still null.
        return fastForwardButton;
    }

    @Override
    public ImageView getFastBackward() {
        return fastBackwardButton;
    }


    @Override
    public RelativeLayout getOptionsButtonHolder() {
        // The holder reported to the base class is contextButtonsHolder, not moreButtonHolder;
        // here moreButtonHolder only receives themed backgrounds in setTheme.
        return contextButtonsHolder;
    }

    @Override
    public ImageView getAlbumArtSmallImage() {
        return albumArtSmallImage;
    }


    @Override
    public ImageView getBlurredImage() {
        return blurredImage;
    }


    @Override
    public RelativeLayout getContextOptionsHolder() {
        return contextOptionsHolder;
    }

    @Override
    public LinearLayout getNowPlayingFragmentHolder() {
        // The now-playing fragment holder is fragmentContainer, which setTheme also gives a
        // theme-specific background.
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

    @Override
    public boolean getIsUseTransparency() {
        // Returns the preference as last read, which is in onCreate or in the most recent
        // onResume.
        return isUseTransparency;
    }

    @Override
    public boolean getIsBckImageBlurred() {
        return isBckImageBlurred;
    }
//##############################################################################################################################################################################################################################
//##############################################################################################################################################################################################################################



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or every lookup would return
        // null.
        setContentView(R.layout.artist_details_activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        //---------------------read shared preferences---------------------------------
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Keep-screen-on is only applied here at creation; the transparency, blur and theme values
        // are used later by setTheme and the visibility block.
        boolean keepScreenOn = sharedPreferences.getBoolean("awakegeneral", false);
        isUseTransparency = sharedPreferences.getBoolean("usetransparencyvalue", false);
        isBckImageBlurred = sharedPreferences.getBoolean("removebckimageblurvalue", false);
        theme = sharedPreferences.getString("apptheme", "pinktheme");
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        //----------------------------------------------------------------------------------------------------

        //--------------------initialize option play area----------------------------------------------------
        fastForwardButton = (ImageView)findViewById(R.id.fast_forward_button_artist_details);
        fastBackwardButton = (ImageView)findViewById(R.id.fast_rewind_button_artist_details);
        moreButtonHolder = (RelativeLayout)findViewById(R.id.options_button_holder_artist_details);
        sortButton = (ImageView)findViewById(R.id.sort_artist_details);
        albumArtSmallImage = (ImageView)findViewById(R.id.album_art_artist_details);
        showHideButton = (ImageView)findViewById(R.id.show_context_song_list_button_artist_details_activity);
        songTitle = (TextView)findViewById(R.id.song_title_artist_details);
        songArtist = (TextView)findViewById(R.id.song_artist_artist_details);
        playPauseButton = (ImageView)findViewById(R.id.play_pause_button_artist_details);
        fragmentContainer = (LinearLayout)findViewById(R.id.fragment_container_artist_details);
        contextButtonsHolder = (RelativeLayout)findViewById(R.id.options_buttons_holder_artist_details);
        contextOptionsHolder = (RelativeLayout)findViewById(R.id.context_song_list_holder_artist_details_activity);
        // The context panel starts hidden; tapping it clears any attached animation first and then
        // hides it, the same two steps sortMode uses.
        contextOptionsHolder.setVisibility(View.GONE);
        contextOptionsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextOptionsHolder.clearAnimation();
                contextOptionsHolder.setVisibility(View.GONE);
            }
        });
        //--------------------------------------------------------------------------------------------------


        typefaceLight = Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");
        mainLayout = (RelativeLayout)findViewById(R.id.main_layout_artists_details_activity);
        gradientBackground = (LinearLayout) findViewById(R.id.gradient_background_artist_details_activity);
        backButtonHolder = (RelativeLayout) findViewById(R.id.back_button_artists_details_activity);
        backButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        artistTextDetailsTextView = (TextView) findViewById(R.id.details_artist_details_activity);
        upperHolder = (RelativeLayout) findViewById(R.id.upper_holder_artists_details_activity);
        // bringToFront moves the upper holder to the end of its parent's child list, so it draws
        // over the blurred image and gradient laid out in the same parent.
        upperHolder.bringToFront();
        shuffleButton = (ImageView) findViewById(R.id.shuffle_button_artist_details_activity);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shuffleSongs();
            }
        });

        blurredImage = (ImageView) findViewById(R.id.blurred_album_art_artist_details_activity);

        // setTheme dereferences songTitle, sortButton, showHideButton, both seek buttons and every
        // holder, so it has to run after all of them are bound above.
        setTheme();

        // With transparency on, both background layers are hidden. Otherwise both are shown and
        // the gradient is then hidden again when the blur flag is set; for example, transparency
        // false and blur true leaves only blurredImage visible. onResume repeats this block.
        if(isUseTransparency){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if(isBckImageBlurred){
                gradientBackground.setVisibility(View.GONE);
            }
        }


        // A recreated activity takes the four values from its own saved bundle. A fresh launch
        // takes each one from the intent extras, falling back per key to the copy kept in shared
        // preferences.
        if (savedInstanceState != null)
        {
            startedFrom = savedInstanceState.getString("started_from");
            artistTitle = savedInstanceState.getString("artist_title");
            artistId = savedInstanceState.getString("artist_id");
            streamingSong = savedInstanceState.getString("streaming_song");
        } else //else get the extra instance data
        {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing intent or missing extras is treated as an empty bundle, so every key below
            // falls through to the preference fallback instead of throwing.
            Bundle extras = (getIntent() != null && getIntent().getExtras() != null) ? getIntent().getExtras() : new Bundle();
            artistTitle = extras.getString("ARTIST_TITLE");
            // When launched without extras, the values are those last stored by
            // writeToSharedPreferences; if nothing was ever stored, each one becomes an empty
            // string.
            if(artistTitle == null){
                artistTitle = sharedPrefs.getString("artiststitleartistdetails","");
            }
            startedFrom = extras.getString("STARTED_FROM");
            if(startedFrom == null){
                startedFrom = sharedPrefs.getString("artistdetaislstartedfrom","");
            }
            artistId = extras.getString("ARTIST_ID");
            if(artistId == null){
                artistId = sharedPrefs.getString("artistdetailsartistid","");
            }
            streamingSong = extras.getString("STREAMING_SONG");
            if(streamingSong == null){
                streamingSong = sharedPrefs.getString("artistdetailsstrasmingsong","");
            }
        }

        // The resolved values are persisted straight away, so a later launch without extras
        // reopens this same artist.
        writeToSharedPreferences();



        artistTitleTextView = (TextView) findViewById(R.id.title_artist_details_activity);
        artistTitleTextView.setText(artistTitle);
        artistTitleTextView.setTypeface(typefaceLight);
        int albumItem;
        int amountOfsongs;

        // Streaming artists take both counts from the AudiusController model looked up by
        // artistId, and shuffle is hidden for them. Local artists are counted by querying the
        // database by artistTitle.
        if(streamingSong!=null && streamingSong.equals("yes")) {
            shuffleButton.setVisibility(View.GONE);
            AudiusController audiusController = AudiusController.getInstance();
            ArtistModel artistModel = audiusController.getArtist(artistId);
            amountOfsongs = artistModel.getNumberOfSongs();
            albumItem = artistModel.getNumberOfAlbums();
        }else{
            DatabaseHandler db = new DatabaseHandler(this);
            // The sort key only changes the order of the returned lists; only their sizes are used
            // here.
            amountOfsongs = db.getAllSongsByArtist(artistTitle,"artistsongssortbytitle").size();
            albumItem = db.getAllAlbumsByArtist(artistTitle,"artistalbumssotrtbytitle").size();
            db.close();
        }


        // Builds a line such as "<albums label> 3  <songs label> 12", with two spaces between the
        // album part and the song part.
        String textViewString = getResources().getString(R.string.albums_artist_details_activity) + " " + String.format("%d", albumItem) + "  " + getResources().getString(R.string.songs_artist_details_activity) + " " + String.format("%d", amountOfsongs);
        artistTextDetailsTextView.setText(textViewString);
        artistTextDetailsTextView.setTypeface(typefaceLight);
        toolbar = (Toolbar) findViewById(R.id.toolbar_artist_details_activity);

        viewPager = (ViewPager) findViewById(R.id.viewpager_artist_details_activity);
        // The adapter is set before setupWithViewPager, so the tabs take their titles from the
        // adapter's getPageTitle.
        setupViewPager(viewPager);
        // Passing true as the first argument reverses the drawing order, letting
        // ZoomOutPageTransformer shrink and fade pages during swipes.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        tabLayout = (TabLayout) findViewById(R.id.tabs_artist_details_activity);
        tabLayout.setupWithViewPager(viewPager);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup = new PopupMenu(ArtistDetailsActivity.this,v);
                MenuInflater inflater = popup.getMenuInflater();
                // The fragment comes from the adapter's setPrimaryItem tracking. The songs-tab and
                // albums-tab checks each inflate their own menu and listener; before the pager
                // reports a primary item, neither check matches.
                Fragment fragment = adapter.getCurrentFragment();
                if(fragment instanceof  ArtistSongsTabActivity){
                    inflater.inflate(R.menu.sort_artist_songs_menu,popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId())
                            {
                                case R.id.sort_by_title_artist_songs:
                                    // Each string passed to sortMode must match one of its case
                                    // labels exactly as spelled; the same strings also serve as
                                    // DatabaseHandler sort keys in onCreate and shuffleSongs.
                                    sortMode("artistsongssortbytitle");
                                    break;
                                case R.id.sort_by_album_artist_songs:
                                    sortMode("artistsongssortbyalbum");
                                    break;
                                case R.id.sort_by_duration_artist_songs:
                                    sortMode("artistsongssortbyduration");
                                    break;

                            }
                            return true;
                        }
                    });
                }
                if(fragment instanceof ArtistAlbumTabActivity){
                    inflater.inflate(R.menu.sort_artist_albums_menu,popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId())
                            {
                                case R.id.sort_by_title_artist_albums:
                                    sortMode("artistalbumssotrtbytitle");
                                    break;
                                case R.id.sort_by_duration_artist_albums:
                                    sortMode("artistalbumssortbyduration");
                                    break;

                            }
                            return true;
                        }
                    });
                }
                popup.show();
            }
        });

        // Registered here and unregistered in onDestroy, so the receiver keeps running while the
        // activity is stopped but still alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("musicservicetonaowplaying"));
    }
    @Override
    protected void onStart(){
        super.onStart();
        // The now-playing fragment is shown on every start. The ad is requested only when a
        // network is available; otherwise the ad view is collapsed.
        Utils.getInstance().displayNowPlayingFragment(this);

        AdView mAdView = (AdView) findViewById(R.id.adView_artists_details_activity);


        if (Utils.getInstance().isNetworkAvailable()){
            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else {
            mAdView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Releases the bitmaps held by the blurred background and small album-art views while the
        // activity is not visible; onStart and onResume call displayNowPlayingFragment again.
        getBlurredImage().setImageBitmap(null);
        getAlbumArtSmallImage().setImageBitmap(null);
    }

    @Override
    protected void onDestroy() {
        // Unregistering mirrors the registration in onCreate, so no broadcast reaches the receiver
        // once the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Persists the artist values before leaving, so the preference fallback in onCreate points
        // at this artist.
        writeToSharedPreferences();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // startedFrom, artistTitle, artistId and streamingSong go into the bundle.
        super.onSaveInstanceState(savedInstanceState);
        // These bundle keys differ from both the intent extra keys and the preference keys;
        // onCreate reads each of the three key sets in its own branch.
        savedInstanceState.putString("started_from", startedFrom);
        savedInstanceState.putString("artist_title", artistTitle);
        savedInstanceState.putString("artist_id", artistId);
        savedInstanceState.putString("streaming_song", streamingSong);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //------------------------To update the theme---------------------------
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Re-reading the theme and transparency here applies changes made on other screens when
        // the user returns; setTheme resets the white default icons before applying the theme.
        isUseTransparency = sharedPreferences.getBoolean("usetransparencyvalue",false);
        theme = sharedPreferences.getString("apptheme", "pinktheme");
        setTheme();

        if(isUseTransparency){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if(isBckImageBlurred){
                gradientBackground.setVisibility(View.GONE);
            }
        }
        //----------------------------------------------------------------------

        //---------------------------------To initialize nowplaying fragment---------------------
        Utils.getInstance().displayNowPlayingFragment(this);
        //----------------------------------------------------------------------------------------

        //----To initialize the songs tab from artistdetailsactivity and ti present the correct songs---
        Intent refreshSongsTabIntent = new Intent("artistdetailstosongstab");
        // Tells the songs tab to reload; the extra's value is the string "true", not a boolean,
        // and the receiver in this class sends the same message after each track change.
        refreshSongsTabIntent.putExtra("refresh", "true");
        LocalBroadcastManager.getInstance(ArtistDetailsActivity.this).sendBroadcast(refreshSongsTabIntent);
        //----------------------------------------------------------------------------------------

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request code are handled. Settings.System.canWrite is true only
        // once the app holds permission to change system settings; the default ringtone is then
        // set to MainActivity.songUri, and any exception is printed rather than rethrown.
        if (requestCode == 666) {
            if(Settings.System.canWrite(this)){
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            this, RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Runs on each "musicservicetonaowplaying" broadcast. It records the new position, refreshes
     * the songs tab and the now-playing strip, remembers the current song's path, and updates play
     * statistics for local songs.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is read from SongsProvider when the broadcast arrives, so it reflects
            // whatever selection was set most recently, for example by shuffleSongs.
            ArrayList<SongModel> listOfSongs = SongsProvider.getInstance().getSelectedSongs();
            int currentSongPos = intent.getExtras().getInt("songPosition");

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // The position and the song path are staged on the same editor and saved together by
            // the single apply() further down.
            editor.putInt("songpositionnowplaying", currentSongPos);
            Intent refreshSongTab = new Intent("artistdetailstosongstab");
            refreshSongTab.putExtra("refresh","true");
            LocalBroadcastManager.getInstance(ArtistDetailsActivity.this).sendBroadcast(refreshSongTab);
            Utils.getInstance().displayNowPlayingFragment(ArtistDetailsActivity.this);

            SongModel currentSong;


            // A one-song list always uses index 0, whatever position the broadcast carried; longer
            // lists index directly with currentSongPos.
            if(listOfSongs.size() == 1){
                currentSong = listOfSongs.get(0);
            }else {
                currentSong = listOfSongs.get(currentSongPos);
            }
            editor.putString("previouslyclickedsonglistitem", currentSong.getSongPath());
            editor.apply();

            // Streamed songs are skipped, so play counts and last-played dates are kept only for
            // songs in the local database.
            if(!currentSong.isStreamSong()) {
                DatabaseHandler db = new DatabaseHandler(ArtistDetailsActivity.this);
                db.incrementSongsPlayCounter(currentSong);
                db.addNowPlayDate(currentSong);
                db.close();
            }

        }
    };

    /**
     * The songs tab is always first and receives artistId. The albums tab is added only outside
     * Audius mode, so the pager has one tab there and two otherwise.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ArtistSongsTabActivity(artistId), getResources().getString(R.string.songs_activity_title));
        if(!Utils.getInstance().isAudius()) {
            adapter.addFragment(new ArtistAlbumTabActivity(), getResources().getString(R.string.albums_activity_title));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds fragments and titles in two parallel lists, and remembers which fragment the pager
     * last reported as visible.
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
            // ViewPager calls setPrimaryItem with the object of the page currently in front;
            // caching it lets the sort button know which tab is visible without asking the pager.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);

            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager rather than creating a new one, so page
            // positions map to the order addFragment was called.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragment and title are added in the same call, which keeps both lists aligned by index
         * for getItem and getPageTitle.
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

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Position is the page's offset from centre in page widths. Pages fully off screen are
            // made transparent. Within one page of centre, the scale is 1 minus the offset,
            // floored at 0.85. For example, offset 0.1 gives scale 0.9 and alpha 0.5 + (0.9 -
            // 0.85) / 0.15 * 0.5 ≈ 0.667, while offset 0.5 is clamped to 0.85 and alpha 0.5.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // With a 1000 by 1600 page at scale 0.9, vertMargin is 80 and horzMargin 50. A
                // page to the right then shifts by -50 + 40 = -10, and a page to the left by 50 -
                // 40 = 10, pulling the shrunken pages toward the centre.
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
     * Hides the context panels, then broadcasts the chosen sort key to the tab it concerns: song
     * keys go on "artistdetailstosongstab" and album keys on "artistdetailstoalbumstab", each
     * under the "sortMode" extra.
     */
    private void sortMode(String sortMode){
        contextOptionsHolder.clearAnimation();
        contextOptionsHolder.setVisibility(View.GONE);
        contextButtonsHolder.setVisibility(View.GONE);
        Intent intent = null;
        switch (sortMode){
            case "artistsongssortbytitle":
                intent = new Intent("artistdetailstosongstab");
                intent.putExtra("sortMode","artistsongssortbytitle");
                break;
            case "artistsongssortbyalbum":
                intent = new Intent("artistdetailstosongstab");
                intent.putExtra("sortMode","artistsongssortbyalbum");
                break;
            case "artistsongssortbyduration":
                intent = new Intent("artistdetailstosongstab");
                intent.putExtra("sortMode","artistsongssortbyduration");
                break;
            case "artistalbumssotrtbytitle":
                intent = new Intent("artistdetailstoalbumstab");
                intent.putExtra("sortMode","artistalbumssotrtbytitle");
                break;
            case "artistalbumssortbyduration":
                intent = new Intent("artistdetailstoalbumstab");
                intent.putExtra("sortMode","artistalbumssortbyduration");
                break;

        }
            // Sent through LocalBroadcastManager, so only receivers inside this app see the sort
            // request.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Stores the four artist values under the preference keys that onCreate falls back to when a
     * launch carries no extras.
     */
    private void writeToSharedPreferences(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString("artiststitleartistdetails", artistTitle);
        editor.putString("artistdetaislstartedfrom", startedFrom);
        editor.putString("artistdetailsartistid", artistId);
        editor.putString("artistdetailsstrasmingsong", streamingSong);
        editor.apply();
    }

    /**
     * Logs the press, builds the artist's song list, and then, for a non-empty list, picks a
     * random start, stores shuffle state and starts playback together with NowPlayingActivity.
     */
    private void shuffleSongs(){
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "shuffle_songs");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        ArrayList<SongModel> listOfSongs = new ArrayList<>();
        // Outside Audius mode, or whenever a network is available, songs come from the local
        // database by artist title; only in Audius mode while offline are the artist's tracks
        // taken from AudiusController.
        if (!(Utils.getInstance().isAudius()) || Utils.getInstance().isNetworkAvailable()) {
            DatabaseHandler db = new DatabaseHandler(this);
            listOfSongs = db.getAllSongsByArtist(artistTitle, "artistsongssortbytitle");

            // A non-empty result replaces the stored selected-songs table; an empty one leaves
            // that table untouched and falls back to whatever selection it already held.
            if(listOfSongs.size() != 0) {
                db.deleteAllSelectedSongs();
                db.addSelectedSongs(listOfSongs);
            }else {
                listOfSongs = db.getAllSelectedSongs();
            }
            db.close();
        }else {
            AudiusController audiusController = AudiusController.getInstance();
            listOfSongs = audiusController.getSelectedArtistsTracks();
        }



        // With an empty list nothing is stored or started, and the button press has no effect
        // beyond the analytics event.
        if(listOfSongs.size() != 0) {
            SongsProvider.getInstance().setSelectedSongs(listOfSongs);
            int songPosition = 0;

            if(listOfSongs.size() > 1){
                // nextInt(n) returns a value from 0 to n-1; for five songs a result of 3 makes
                // listOfSongs.get(3) the first track and sends 3 as SONG_POSITION.
                songPosition = new Random().nextInt(listOfSongs.size());
            }


            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The start index and the shuffle flag are saved in preferences before the service is
            // started, together with the selection just placed in SongsProvider.
            editor.putInt("musicservicesongposition", songPosition);
            editor.putBoolean("nowplayingisshuffleengaged", true);
            editor.apply();


            Intent startServiceintent = new Intent(this, MusicService.class);
            Intent startNowPlayingActivityIntent = new Intent(this, NowPlayingActivity.class);
            // PLAY_FROM_START is the action MusicService receives, with the chosen SongModel
            // passed in the SONG extra.
            startServiceintent.setAction("PLAY_FROM_START");

            // For a single song, both branches send index 0, so the start index always matches the
            // position stored in preferences.
            if(listOfSongs.size() > 1){
                startServiceintent.putExtra("SONG", listOfSongs.get(songPosition));
                startNowPlayingActivityIntent.putExtra("SONG_POSITION", songPosition);
            }else {
                startServiceintent.putExtra("SONG", listOfSongs.get(0));
                startNowPlayingActivityIntent.putExtra("SONG_POSITION", 0);
            }
            // From Android 8.0 (API 26), startForegroundService is used to start the service;
            // earlier versions use plain startService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(startServiceintent);
            }else {
                startService(startServiceintent);
            }
            // NowPlayingActivity is opened with its list shown and the song marked as playing,
            // alongside the SONG_POSITION set above.
            startNowPlayingActivityIntent.putExtra("IS_LIST_VISIBLE", true);
            startNowPlayingActivityIntent.putExtra("IS_SONG_PLAYING", true);
            startNowPlayingActivityIntent.putExtra("REGULAR_GO_BACK", true);
            startActivity(startNowPlayingActivityIntent);
        }
    }

    private void setTheme() {
        // The white text and white icons are set first, so that re-running this from onResume
        // after the "whitteme" theme restores the light icons before the switch applies the new
        // theme.
        songTitle.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        sortButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_sort_white));
        showHideButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_white));
        fastBackwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_rewind_white));
        fastForwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_forward_white));
        // Each case sets the gradient, the fragment holder, the main background, both context
        // holders and the more-button background. A theme string matching no case keeps the white
        // defaults and whatever backgrounds were set before.
        switch(theme){
            case  "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                fragmentContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color_50_precent));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color_50_precent));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_black));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            // This is the only case that switches the song title text and the four icons to their
            // black variants, for contrast on the light backgrounds.
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                fragmentContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white_darker));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color_50_present));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_white));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                songTitle.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                sortButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_sort_black));
                showHideButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_more_vert_black));
                fastBackwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_rewind_black));
                fastForwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_forward_black));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_purple));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_900_50_present));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_purple));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_900));
                break;
            // "pinktheme" is also the default when the preference is unset; its context panel
            // reuses the translucent purple colour rather than a pink one.
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_pink));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_900_50_present));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_pink));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_900));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_green));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_900_50_present));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_green));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_900));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_yellow));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow_material_900_50_present));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_yellow));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_900));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_red));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_900_50_present));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_red));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_900));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_blue));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_material_900_50_precent));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_blue));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_900));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_teal));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.teal_material_900_50_precent));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_teal));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_900));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_lime));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.lime_material_900_50_present));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_lime));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_900));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_gray));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_900_50_present));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_gray));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_900));
                break;
            // "bluegraytheme" uses the gradient and now-playing drawables that carry no colour
            // suffix.
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                fragmentContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                contextOptionsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_900_50_present));
                moreButtonHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.options_button_costumization_blue_gray));
                contextButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_900));
                break;
        }
    }
}
