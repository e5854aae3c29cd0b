/*
 * Shows one playlist, whose name, numeric id and string id are read from default shared
 * preferences, and passes them to FragmentPlaylistDetails as arguments. A FragmentNowPlay is added
 * to a second container only on a fresh start. onResume refreshes the fragment's song list and
 * applies the theme and background. A local broadcast receiver, registered in onCreate and removed
 * in onDestroy, redraws the blurred background when the "musicservicetonaowplaying" action
 * arrives. onStart loads a banner ad only when the network is available.
 */
package com.nortatro.musicplayer.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.nowplay.FragmentNowPlay;
import com.nortatro.utils.Utils;

public class PlaylistDetailsActivity extends AppCompatActivity {

    /**
     * Keys for the argument bundle that onCreate builds for FragmentPlaylistDetails.
     */
    public static final String PLAYLIST_NAME = "playlist_details_activity_playlist_name";
    public static final String PLAYLIST_ID = "playlist_details_activity_playlist_id";
    public static final String PLAYLIST_STRING_ID = "playlist_details_activity_playlist_string_id";

    private FragmentPlaylistDetails fragmentPlaylistDetails;

    private String playlistName = null;
    private long playlistId;
    private String playlistStringId = "";

    private ImageView backgroundImage;
    private CoordinatorLayout mainLayout;
    private LinearLayout gradientBackground;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.playlist_details_activity);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        //Check if this activity is restored after configuration change.
        if (savedInstanceState == null) {
            // Runs only on a fresh start. After a configuration change the fragment manager
            // restores the existing fragment, so adding it again would put a second copy in the
            // container.
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.fragment_now_play_container_playlist_details_activity, FragmentNowPlay.class, null)
                    .commit();
        }

        //check screen always on
        if (Utils.getInstance().getSharedPrefVars().isAwakeGeneral()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //get the playlist details from shared prefs
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PlaylistDetailsActivity.this);
        // Read from preferences rather than the intent, with "" when the key is absent.
        playlistName = sharedPrefs.getString("playlistdetails_pl_name", "");
        // The id is read with getInt and stored in a long field, with 0 when the key is absent.
        playlistId = sharedPrefs.getInt("playlistdetails_pl_id", 0);
        playlistStringId = sharedPrefs.getString("playlistdetails_pl_str_id", "");

        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_playlist_details_activity);
        setSupportActionBar(toolbar);

        //setup action bar home back button and title
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(playlistName);
        }

        //get the ui elements
        mainLayout = findViewById(R.id.main_layout_playlist_details_activity);
        backgroundImage = findViewById(R.id.blurred_album_art_playlist_details_activity);
        gradientBackground = findViewById(R.id.gradient_background_playlist_details_activity);

        //setup playlist fragment
        fragmentPlaylistDetails = new FragmentPlaylistDetails();

        //send the playlist details values to the fragment via a bundle
        Bundle bundle = new Bundle();
        bundle.putString(PLAYLIST_NAME, playlistName);
        bundle.putString(PLAYLIST_STRING_ID, playlistStringId);
        bundle.putLong(PLAYLIST_ID, playlistId);

        fragmentPlaylistDetails.setArguments(bundle);

        // Must run after setArguments so that the fragment finds the bundle when it starts.
        setFragment(fragmentPlaylistDetails);

        // Registered in onCreate rather than onStart, so background updates also arrive while the
        // screen is stopped, until onDestroy.
        LocalBroadcastManager.getInstance(PlaylistDetailsActivity.this).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));

    }

    @Override
    protected void onStart() {
        super.onStart();

        //setup ads
        AdView mAdView = findViewById(R.id.adView_playlist_details_activity);
        // When the network is unavailable the ad view is hidden and no request is made.
        if (Utils.getInstance().isNetworkAvailable()) { //show ad only if user has internet connection
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so songs added in another screen show up when the user comes back
        // here.
        if (fragmentPlaylistDetails != null)
            fragmentPlaylistDetails.refreshSongList();

        //check screen always on
        if (Utils.getInstance().getSharedPrefVars().isAwakeGeneral()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //set theme
        setTheme();

        //set background image
        if (Utils.getInstance().getSharedPrefVars().isUseTransparency()) {
            backgroundImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        } else {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setOnApplyWindowInsetsListener((view, windowInsets) -> {
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(),
                        view.getPaddingEnd(), view.getPaddingBottom());
                return windowInsets;
            });

            // The gradient is shown by default and hidden when the blurred-background preference
            // is on.
            gradientBackground.setVisibility(View.VISIBLE);
            if (Utils.getInstance().getSharedPrefVars().isBckImageBlurred()) {
                gradientBackground.setVisibility(View.GONE);
            }
        }
        Utils.getInstance().setBlurredImage(PlaylistDetailsActivity.this, backgroundImage, SongsProvider.getInstance().getSelectedSong());

    }

    @Override
    protected void onStop() {
        super.onStop();

        //Clear blurred image
        backgroundImage.setImageBitmap(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setFragment(FragmentPlaylistDetails fragmentPlaylistDetails) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction.replace(R.id.fragment_container_playlist_details_activity, fragmentPlaylistDetails);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        LocalBroadcastManager.getInstance(PlaylistDetailsActivity.this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    //set the theme
    private void setTheme() {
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
                backgroundColor = R.color.teal_material_800_50_precent;
                break;

            case "purpletheme":
                backgroundDrawable = R.drawable.purple_gradient_background;
                backgroundColor = R.color.purple_material_800;
                break;

            case "limetheme":
                backgroundDrawable = R.drawable.lime_gradient_background;
                backgroundColor = R.color.lime_material_800;
                break;

            // An unrecognised theme string returns early, so no resource id of 0 reaches
            // ContextCompat and the current backgrounds stay as they are.
            default:
                //unknown theme: leave the backgrounds unchanged
                return;
        }

        // Resources are resolved through the activity context here.
        gradientBackground.setBackground(ContextCompat.getDrawable(PlaylistDetailsActivity.this, backgroundDrawable));
        mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsActivity.this, backgroundColor));
    }

    //broadcast receiver to refresh the blurred background on song change
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the song currently selected in SongsProvider and ignores the intent's contents.
            Utils.getInstance().setBlurredImage(PlaylistDetailsActivity.this, backgroundImage, SongsProvider.getInstance().getSelectedSong());
        }
    };
}
