/*
 * Home screen that lets the user choose between playing music stored on the device and streaming
 * music, and that also gathers ad consent and starts the Mobile Ads SDK. A tap or long press first
 * checks runtime permissions: read access to audio or storage, plus the notification permission on
 * API 33 and above. When a permission is missing, the handler requests it with code 1, 2 or 3, and
 * onRequestPermissionsResult either resumes the same step or restores the idle look. The local
 * path goes through startLoadingOfSongs, which either runs LoadAllSongs or opens the library at
 * once. The streaming path runs LoadAudiusHost. The preventClick flag is shared by every handler
 * and blocks new taps while a load is in progress, and only the denial paths, the no-network path
 * and startLibraryActivity clear it.
 */
package com.nortatro.musicplayer;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.loaders.LoadAllSongs;
import com.nortatro.loaders.LoadAudiusHost;
import com.nortatro.musicplayer.library.LibraryActivity;
import com.nortatro.musicplayer.onboarding.OnBoardingActivity;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the button views and the in-progress flag. onStart fills the preferences field that the
 * click handlers write to.
 */
public class MainActivity extends AppCompatActivity {

    public static final String TAG = "MainActivity";
    public static final int REQUEST_WRITE_SETTINGS = 666;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String fireBaseActivityTitle = "main_activity";

    private ImageView blurredImage, internetIcon;
    private RelativeLayout loadLocalMusicButton, streamMusicButton;
    public static Uri songUri;
    private TextView streamingTitle, loadingText, alfaLabel, playerLabel, reloadText;
    /**
     * Set to true when a load or permission request starts, so a second tap or long press is
     * ignored. It is cleared by the denial branches, the no-network branch and
     * startLibraryActivity.
     */
    private boolean preventClick;
    private Animation animBlink;
    /**
     * Assigned in onStart, which always runs before the views can deliver clicks, so the handlers
     * can use it without a null check.
     */
    private SharedPreferences preferences;

    private ConsentInformation consentInformation;
    /**
     * Initialisation can be reached twice, once directly from onCreate and once from the consent
     * callback. The atomic flag lets only the first caller through.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Information dialog only: the button's handler is empty, so pressing it just dismisses the
     * dialog.
     */
    private View.OnClickListener internetImageClickListener = view -> {
        // Notify user that internet is required for the app
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this);
        builder.setTitle(getString(R.string.general_need_internet_title))
                .setMessage(getString(R.string.general_need_internet_explanation))
                .setNegativeButton(getString(R.string.ok), (dialogInterface, i) -> {

                });
        builder.show();
    };

    private View.OnClickListener streamMusicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignores the tap while an earlier load or permission request is still pending.
            if (preventClick)
                return;

            // Logs an analytics event named "main_activity" with button_pressed set to
            // stream_music, so the two buttons can be told apart.
            Bundle bundle = new Bundle();
            bundle.putString("button_pressed", "stream_music");
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

            // Without a network the button goes back to its idle text and background and a toast
            // is shown. preventClick stays false, so the user can try again.
            if (!Utils.getInstance().isNetworkAvailable()) {
                preventClick = false;
                streamingTitle.clearAnimation();
                streamingTitle.setText(getResources().getString(R.string.stream_music_main_activity));
                streamMusicButton.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.glass_button_stream));
                Toast.makeText(getApplicationContext(), getString(R.string.no_internet_main_activity), Toast.LENGTH_SHORT).show();
            } else {
                preventClick = true;

                // Clears the playing and loaded flags before a new source is chosen. apply()
                // writes in the background and does not block the click.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("issongplayinggeneral", false);
                editor.putBoolean("issongloaded", false);
                editor.apply();

                // On API 33 and above, streaming needs the notification permission first. When it
                // is already granted, the loading look is shown and the host lookup starts at
                // once. Otherwise, request code 2 hands control to onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On api 33 and above the notification permission must be granted first
                    if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        streamMusicButton.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.glass_button_stream_border));
                        streamingTitle.setText(getResources().getString(R.string.loading_from_audius_api));
                        streamingTitle.setAnimation(animBlink);
                        // Get the host using AsyncTask
                        getAudiusHost();
                    } else {
                        // preventClick stays true while the system dialog is open. Case 2 of
                        // onRequestPermissionsResult clears it if the user refuses.
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
                    }
                } else {
                    streamMusicButton.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.glass_button_stream_border));
                    streamingTitle.setText(getResources().getString(R.string.loading_from_audius_api));
                    streamingTitle.setAnimation(animBlink);
                    // Get the host using AsyncTask
                    getAudiusHost();
                }
            }
        }
    };

    private View.OnClickListener loadLocalMusicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (preventClick)
                return;

            Bundle bundle = new Bundle();
            bundle.putString("button_pressed", "local_music");
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("issongplayinggeneral", false);
            editor.putBoolean("issongloaded", false);
            editor.apply();

            // Set before the permission branch, so a tap during the system permission dialog or
            // during loading is ignored.
            preventClick = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // If the api version is at least 33 then need to ask this new permission
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED)
                    startLoadingOfSongs(false);
                else
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 1);
            } else {
                // Below API 33 the older storage permission covers reading audio files. A refusal
                // is handled in case 1 of onRequestPermissionsResult, which resets this button.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    startLoadingOfSongs(false);
                else
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }

            // The loading look is applied after the branch in every case: when loading started and
            // when a permission request went out.
            loadLocalMusicButton.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.glass_button_stream_border));
            loadingText.setText(getResources().getString(R.string.main_activity_loading));
            loadingText.setAnimation(animBlink);
        }
    };

    /**
     * A long press forces a full rescan by passing true to startLoadingOfSongs. Returning true
     * consumes the event, so the normal click listener does not also fire.
     */
    private View.OnLongClickListener localMusicLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (preventClick)
                return false;

            Bundle bundle = new Bundle();
            bundle.putString("button_pressed", "local_music");
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

            // Unlike a tap, a long press does not reset the issongplayinggeneral and issongloaded
            // flags before loading.
            preventClick = true;
            loadLocalMusicButton.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.glass_button_stream_border));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // If the api version is at least 33 then need to ask this new permission
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED)
                    startLoadingOfSongs(true);
                else
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 1);
            } else {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    startLoadingOfSongs(true);
                else
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }

            // Both the loading label and the reload label blink, which shows that a rescan rather
            // than a normal load is running.
            loadingText.setText(getResources().getString(R.string.main_activity_loading));
            loadingText.setAnimation(animBlink);
            reloadText.setText(getResources().getString(R.string.main_activity_reloading_local_music));
            reloadText.setAnimation(animBlink);

            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable edge-to-edge screen
        setContentView(R.layout.activity_main);
        // With decor fitting disabled, the layout draws behind the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);

        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_text_animation);

        blurredImage = findViewById(R.id.blurred_album_art_main_activity);
        blurredImage.setOnApplyWindowInsetsListener((view, windowInsets) -> {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
            return windowInsets;
        });

        internetIcon = findViewById(R.id.internet_icon_main_activity);
        internetIcon.setOnClickListener(internetImageClickListener);

        loadLocalMusicButton = findViewById(R.id.local_music_button_main_activity);
        streamMusicButton = findViewById(R.id.streaming_music_button_main_activity);

        streamingTitle = findViewById(R.id.select_streaming_main_activity);
        loadingText = findViewById(R.id.select_local_main_activity);
        reloadText = findViewById(R.id.reload_local_main_activity);
        // The long-press hint is forced visible whatever the layout sets.
        reloadText.setVisibility(View.VISIBLE);
        alfaLabel = findViewById(R.id.alfa_text_main_activity);
        playerLabel = findViewById(R.id.player_text_main_activity);

        streamMusicButton.setOnClickListener(streamMusicClickListener);
        loadLocalMusicButton.setOnClickListener(loadLocalMusicClickListener);
        loadLocalMusicButton.setOnLongClickListener(localMusicLongClickListener);

        // Increment the rating count variable value in shared prefs
        checkRating();

        // The consent request is sent with the user not tagged as under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation =
                UserMessagingPlatform.getConsentInformation(/* context= */ this);
        // The update runs asynchronously. On success, a consent form is loaded and shown only if
        // one is required. Whether or not the form fails, the callback then checks whether ads may
        // be requested.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            formError -> {
                                if (formError != null) {
                                    // Consent gathering failed.
                                    Log.w(TAG, String.format("%s: %s",
                                            formError.getErrorCode(),
                                            formError.getMessage()));
                                }

                                // Checked even after a form error, because consent stored earlier
                                // can still allow ads.
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                }
        );
        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            // This can run before the asynchronous callback above. If both reach initialisation,
            // the atomic flag in initializeMobileAdsSdk lets only one through.
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the old value: the first caller sees false and initialises, and every
        // later caller sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reads the app's default preferences file, the same one startLoadingOfSongs reads through
        // the activity context.
        preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());

        boolean useTransparencyValue = preferences.getBoolean("usetransparencyvalue", false);
        boolean removeBckImageBlurValue = preferences.getBoolean("removebckimageblurvalue", false);
        boolean awakeGeneral = preferences.getBoolean("awakegeneral", false);
        // Defaults apply when a key is missing: "pinktheme" for the theme, 0 for the rating count
        // and false for each switch.
        String selectedAppTheme = preferences.getString("apptheme", "pinktheme");
        int ratingCount = preferences.getInt("asktoratecount", 0);

        // Each onStart copies these values into the shared holder in Utils, so changes made on
        // other screens are picked up when the user comes back here.
        Utils.getInstance().getSharedPrefVars().setTheme(selectedAppTheme);
        Utils.getInstance().getSharedPrefVars().setBckImageBlurred(removeBckImageBlurValue);
        Utils.getInstance().getSharedPrefVars().setUseTransparency(useTransparencyValue);
        Utils.getInstance().getSharedPrefVars().setAwakeGeneral(awakeGeneral);
        Utils.getInstance().getSharedPrefVars().setCounterRating(ratingCount);

        // Check if onboarding is shown
        boolean isOnboardingShown = preferences.getBoolean("isonboardingshown", false);
        // The onboarding screen is launched on every onStart for as long as isonboardingshown
        // remains false.
        if (!isOnboardingShown) {
            // Start the onboarding activity
            startActivity(new Intent(MainActivity.this, OnBoardingActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes: 1 is audio or storage read access for a tap or long press, 2 is
        // notification access before streaming, 3 is notification access before loading local
        // music.
        switch (requestCode) {
            // Audio/storage read permission -> Load local music
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Always passes false, so a load started by a long press and resumed here
                    // rescans only if the library is empty or reloadsongsonstart is set.
                    startLoadingOfSongs(false);
                } else {
                    // On refusal or cancellation, the local button returns to its idle labels and
                    // background and becomes clickable again before the explanation is shown.
                    loadingText.clearAnimation();
                    loadingText.setText(getString(R.string.load_local_music_main_activity));
                    reloadText.clearAnimation();
                    reloadText.setText(getString(R.string.main_activity_long_press_to_reload));
                    loadLocalMusicButton.setBackground(getDrawable(R.drawable.glass_button_local));
                    preventClick = false;

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    // Not cancelable, so the user must press OK to close the explanation.
                    builder.setMessage(getString(R.string.you_must_allow_reading_from_storage))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.general_ok), (dialog, id) -> {
                                dialog.cancel();
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle(getString(R.string.general_permission_explanation));
                    alert.show();
                }
                break;

            }
            // Notification permission on Android 13+ before streaming
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Get the host using AsyncTask
                    getAudiusHost();
                } else {
                    // Refusing the notification permission returns the streaming button to its
                    // idle state so the user can tap it again.
                    preventClick = false;
                    streamingTitle.clearAnimation();
                    streamingTitle.setText(getResources().getString(R.string.stream_music_main_activity));
                    streamMusicButton.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.glass_button_stream));

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(getString(R.string.general_notification_per_explanation))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.general_ok), (dialog, id) -> {
                                dialog.cancel();
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle(getString(R.string.general_permission_explanation));
                    alert.show();
                }
                break;

            }
            // Notification permission on Android 13+ before loading local music
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calls startLoadingOfSongs again. That method checks the notification
                    // permission a second time, which now passes, and then decides between
                    // rescanning and opening the library.
                    startLoadingOfSongs(false);
                } else {
                    // Here preventClick is cleared before the views are reset, the reverse of case
                    // 1. The order has no effect, since both run on the main thread.
                    preventClick = false;
                    loadingText.clearAnimation();
                    loadingText.setText(getString(R.string.load_local_music_main_activity));
                    reloadText.clearAnimation();
                    reloadText.setText(getString(R.string.main_activity_long_press_to_reload));
                    loadLocalMusicButton.setBackground(getDrawable(R.drawable.glass_button_local));

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(getString(R.string.general_notification_per_explanation))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.general_ok), (dialog, id) -> {
                                dialog.cancel();
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle(getString(R.string.general_permission_explanation));
                    alert.show();
                }
                break;

            }
        }
    }

    /**
     * Decides between a rescan and opening the library. Examples: a long press (true) always
     * rescans; a tap with 0 songs in the database rescans; a tap with 250 songs and
     * reloadsongsonstart off goes straight to the library.
     */
    private void startLoadingOfSongs(boolean reloadLocalMusic) {
        DatabaseHandler dbh = new DatabaseHandler(MainActivity.this);

        // On API 33 and above, nothing is counted until the notification permission is granted.
        // Request code 3 brings control back to this method through case 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // If api level is at least 33 then the notification permission must be granted
                int numberOfSongs = dbh.getNumberOfSongs();
                dbh.close();

                SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                boolean reloadSongsOnStart = defaultSP.getBoolean("reloadsongsonstart", false);

                // Any one of the three conditions is enough to start LoadAllSongs. LoadAllSongs
                // receives this activity and runs asynchronously, so this method returns before
                // loading ends.
                if (reloadLocalMusic || numberOfSongs == 0 || reloadSongsOnStart) {
                    // Load songs using AsyncTask
                    new LoadAllSongs(MainActivity.this).execute();
                } else {
                    startLibraryActivity(Enums.MusicSourceSelected.local);
                }
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 3);
            }
        } else {
            // The database handler is opened at the top of the method and used here for the song
            // count on older API levels.
            int numberOfSongs = dbh.getNumberOfSongs();

            SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            boolean reloadSongsOnStart = defaultSP.getBoolean("reloadsongsonstart", false);

            if (reloadLocalMusic || numberOfSongs == 0 || reloadSongsOnStart) {
                // Load songs using AsyncTask
                new LoadAllSongs(MainActivity.this).execute();
            } else {
                startLibraryActivity(Enums.MusicSourceSelected.local);
            }
        }

        // Runs after either branch, including when only the permission request was sent.
        dbh.close();
    }

    // Called once the songs are loaded
    public void songsAreLoaded() {
        // Songs are loaded start library activity
        startLibraryActivity(Enums.MusicSourceSelected.local);
    }

    private void getAudiusHost() {
        // LoadAudiusHost receives this activity and runs asynchronously, so the click handler
        // returns at once with the button still showing the loading look.
        new LoadAudiusHost(MainActivity.this).execute();
    }

    /**
     * Public entry point into the library: it records the chosen source in Utils, sets main tab
     * index 1, resets both buttons to idle and then starts LibraryActivity.
     */
    public void startLibraryActivity(Enums.MusicSourceSelected musicSourceSelected) {
        MusicPlayer.getInstance().setCurrentMainTab(1);
        Utils.getInstance().setMusicSourceSelected(musicSourceSelected);
        // Leaving for the library puts both buttons back to their idle look so they work on return.
        preventClick = false;
        loadingText.clearAnimation();
        loadingText.setText(getString(R.string.load_local_music_main_activity));
        reloadText.clearAnimation();
        reloadText.setText(getString(R.string.main_activity_long_press_to_reload));
        loadLocalMusicButton.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.glass_button_local));
        streamingTitle.clearAnimation();
        streamingTitle.setText(getResources().getString(R.string.stream_music_main_activity));
        streamMusicButton.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.glass_button_stream));

        // This activity is not finished, so it stays on the back stack. Returning to it runs
        // onStart again, which refreshes the cached preferences.
        startActivity(new Intent(MainActivity.this, LibraryActivity.class));
    }

    // Increments the ask-to-rate counter until it reaches 100
    private void checkRating() {
        // Uses the same default preferences file that onStart reads to fill the rating counter in
        // Utils.
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());

        int val = getPrefs.getInt("asktoratecount", 0);

        // Counts only up to 100: a stored 99 becomes 100, and a stored 100 is left unchanged on
        // every later call.
        if (val != 100) {
            SharedPreferences.Editor e = getPrefs.edit();
            val++;
            e.putInt("asktoratecount", val);
            e.apply();
        }
    }

}
