/*
 * Hosts the music library screen: a library fragment chosen by the selected music source, a
 * now-playing fragment below it, and a themed background that is a gradient, a blurred album-art
 * image, or neither when transparency is on. onCreate binds the views and registers a local
 * broadcast receiver that refreshes the blurred art and the now-playing visibility, and onDestroy
 * unregisters it. onStart swaps in the library fragment. onResume reapplies the theme and
 * background preferences and swaps in a fresh now-playing fragment, so preference changes made
 * elsewhere show on return. The now-playing container is visible only while a song is selected.
 */
package com.nortatro.musicplayer.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.controllers.SongsProvider;
import com.nortatro.dialogs.RateAppDialog;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.viewmodels.ViewModelPlaylists;
import com.nortatro.musicplayer.nowplay.FragmentNowPlay;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

public class LibraryActivity extends FragmentActivity {
    private ImageView blurredImage;
    private LinearLayout gradientBackground;
    private CoordinatorLayout mainLayout;
    private FragmentContainerView nowPlayHolder;
    /**
     * Set only when the source is local; ViewModelProvider scopes it to this activity, so each
     * onStart gets back the same instance instead of a new one.
     */
    private ViewModelPlaylists viewModelPlaylists;

    /**
     * Reads the selected song when the broadcast arrives rather than from the intent, so the
     * intent's extras are not used; the now-playing container then follows whether a song is
     * selected.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.getInstance().setBlurredImage(LibraryActivity.this, blurredImage, SongsProvider.getInstance().getSelectedSong());
            showHideNowPlayFragment();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity);
        // Draw the content behind the system bars
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // Read only at creation, so a change to the keep-awake preference takes effect the next
        // time the activity is created.
        if (Utils.getInstance().getSharedPrefVars().isAwakeGeneral()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mainLayout = findViewById(R.id.library_main_layout);
        gradientBackground = findViewById(R.id.gradient_background_library_activity);
        blurredImage = findViewById(R.id.blurred_album_art_library_activity);
        nowPlayHolder = findViewById(R.id.fragment_now_play_container_library);
        // Registered here and removed in onDestroy, so broadcasts keep refreshing the background
        // and now-playing container even while the activity is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));
        checkRating();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from another activity replaces the library fragment
        // with a new instance and its pages are rebuilt.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (Utils.getInstance().getMusicSourceSelected() == Enums.MusicSourceSelected.local) {
            viewModelPlaylists = new ViewModelProvider(this).get(ViewModelPlaylists.class);
            transaction.replace(R.id.fragment_container_library_activity, new LibraryFragment());
        }
        else if (Utils.getInstance().getMusicSourceSelected() == Enums.MusicSourceSelected.audius) {
            transaction.replace(R.id.fragment_container_library_activity, new LibraryAudiusFragment());
        }
        // If the source matches neither branch, an empty transaction is committed and the
        // container keeps whatever it already held.
        transaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the blurred bitmap while the activity is not visible; onResume sets it again from
        // the selected song.
        blurredImage.setImageBitmap(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setTheme();

        // With transparency on, both background layers are hidden so only the main layout colour
        // from setTheme shows. Otherwise the gradient is drawn only when the blurred-background
        // preference is off: for example, transparency off and blur on leaves just the blurred
        // image visible.
        if (Utils.getInstance().getSharedPrefVars().isUseTransparency()) {
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }
        else {
            blurredImage.setVisibility(View.VISIBLE);
            blurredImage.setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPaddingRelative(v.getPaddingStart(), v.getPaddingTop(), v.getPaddingEnd(), v.getPaddingBottom());
                return insets;
            });
            gradientBackground.setVisibility(View.VISIBLE);
            if (Utils.getInstance().getSharedPrefVars().isBckImageBlurred()) {
                gradientBackground.setVisibility(View.GONE);
            }
        }

        Utils.getInstance().setBlurredImage(LibraryActivity.this, blurredImage, SongsProvider.getInstance().getSelectedSong());

        // A new now-playing fragment replaces the old one on every resume, so it is rebuilt each
        // time the activity returns to the foreground.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_now_play_container_library, new FragmentNowPlay());
        transaction.commit();

        // Runs after the replace; it only toggles the container's visibility, so the fragment
        // exists even while hidden.
        showHideNowPlayFragment();
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the home screen instead of finishing, which leaves this activity in
        // its task. FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a context
        // that is not an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MusicPlayer.getContext().startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the write-settings request is handled. Write permission is checked again because the user can
        // return from the settings screen without granting it. Failures are logged and ignored.
        if (requestCode == MainActivity.REQUEST_WRITE_SETTINGS) {
            if (Settings.System.canWrite(this)) {
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            this, RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }


    /*--------------------------------------------------------------------------------------------*/
    /*---COMMON METHODS-----------------------------------------------------------------------------*/

    private void showHideNowPlayFragment() {
        // Visibility depends only on whether a song is selected; called from onResume and from the
        // broadcast receiver.
        if (SongsProvider.getInstance().getSelectedSong() != null) {
            nowPlayHolder.setVisibility(View.VISIBLE);
        }
        else {
            nowPlayHolder.setVisibility(View.GONE);
        }
    }

    private void setTheme() {
        // Each known theme key sets a gradient drawable and a base layout colour as a pair. An
        // unknown key falls to default and leaves both as they were, either from the layout or
        // from an earlier call.
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800_50_precent));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
            default:
                break;
        }
    }

    private void checkRating() {
        // The dialog shows whenever the stored counter is a multiple of three, zero included:
        // counters 0, 3 and 6 show it, while 4 and 5 do not. This method only reads the counter,
        // so how often the dialog appears depends on where the counter is changed.
        if (Utils.getInstance().getSharedPrefVars().getCounterRating() % 3 == 0) {
            new RateAppDialog(this).show();
        }
    }
}
