/*
 * Hosts the settings screen. onCreate draws the layout edge to edge, installs the toolbar with an
 * up arrow, binds the background views and places a FragmentSettings in its container. Each
 * onResume reapplies the keep-screen-on flag, the theme, the background visibility and the blurred
 * image of the selected song from the values held by Utils, so changes made in the fragment take
 * effect the next time this activity resumes. onStop drops the background bitmap, which onResume
 * sets again.
 */
package com.nortatro.musicplayer.settings;

import android.os.Bundle;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortatro.controllers.SongsProvider;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class SettingsActivity extends AppCompatActivity {

    private CoordinatorLayout mainLayout;
    private ImageView backgroundImage;
    private LinearLayout gradientBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // With false the content draws behind the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        Toolbar toolbar = findViewById(R.id.toolbar_settings_activity);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The guard skips the up arrow and title if no support action bar is available.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.settings_activity_title));
        }

        //setup main layout
        mainLayout = findViewById(R.id.main_layout_settings_activity);
        backgroundImage = findViewById(R.id.blurred_album_art_settings_activity);
        gradientBackground = findViewById(R.id.gradient_background_settings_activity);

        // setFragment runs on every onCreate, including after recreation; replace swaps any
        // fragment restored into the container for a new one.
        setFragment();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is only added when the setting is on; nothing here clears it.
        if (Utils.getInstance().getSharedPrefVars().isAwakeGeneral()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The theme is applied before the visibility checks, so the gradient gets its drawable
        // even when it ends up hidden.
        setTheme();

        // With transparency on, both background views are hidden and only the main layout colour
        // shows.
        if (Utils.getInstance().getSharedPrefVars().isUseTransparency()) {
            backgroundImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);

        } else {

            backgroundImage.setVisibility(View.VISIBLE);

            backgroundImage.setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPaddingRelative(
                        v.getPaddingStart(),
                        v.getPaddingTop(),
                        v.getPaddingEnd(),
                        v.getPaddingBottom()
                );

                // Return the insets
                return insets;
            });

            gradientBackground.setVisibility(View.VISIBLE);

            // The gradient is shown first and hidden again when the blur setting is on, so the
            // image shows without the overlay.
            if (Utils.getInstance().getSharedPrefVars().isBckImageBlurred()) {
                gradientBackground.setVisibility(View.GONE);
            }
        }

        // The blurred image is loaded in both branches, even when the image view is hidden.
        Utils.getInstance().setBlurredImage(this, backgroundImage, SongsProvider.getInstance().getSelectedSong());

    }

    @Override
    protected void onStop() {
        super.onStop();

        //clear bck image
        backgroundImage.setImageBitmap(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow and is handled like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setFragment() {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container_settings_activity, new FragmentSettings());

        // commit schedules the transaction; it runs asynchronously on the main thread.
        transaction.commit();

    }

    private void setTheme() {
        //change background theme
        String theme = Utils.getInstance().getSharedPrefVars().getTheme();

        // Switching on a null string throws NullPointerException; a string that matches no case
        // leaves both backgrounds as they were.
        switch (theme) {
            case "bluegraytheme":
                //change background
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;

            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;

            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;

            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;

            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800_50_precent));
                break;

            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;

            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;

            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;

            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;

            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
            // Only this exact string selects the white theme.
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
        }

    }
}
