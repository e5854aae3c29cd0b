/*
 * Shows the about screen: a full-screen activity with a toolbar whose up button closes it, and a
 * FragmentAbout in its container. onCreate builds the layout once and adds the fragment. Each time
 * the screen returns to the foreground, onResume rereads the shared preferences and applies them:
 * the screen-awake flag, the theme colours, and whether the album-art background and gradient
 * overlay show. onStop releases the background bitmap and the next onResume sets it again from the
 * selected song, so these two methods must stay paired.
 */
package com.nortatro.musicplayer.about;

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
import androidx.fragment.app.FragmentTransaction;

import com.nortatro.controllers.SongsProvider;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class AboutActivity extends AppCompatActivity {
    /**
     * These views are looked up in onCreate and restyled in every onResume, which always runs
     * after onCreate, so they are non-null there.
     */
    private CoordinatorLayout mainLayout;
    private ImageView backgroundImage;
    private LinearLayout gradientBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);
        // Make the screen fullscreen
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // Setup of toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_about_activity);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar can return null, hence the guard; the up arrow enabled here reaches
        // onOptionsItemSelected as android.R.id.home.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_about_activity));
        }

        mainLayout = findViewById(R.id.main_layout_about_activity);
        backgroundImage = findViewById(R.id.blurred_album_art_about_activity);
        gradientBackground = findViewById(R.id.gradient_background_about_activity);
        // This runs on every creation, including after a configuration change; replace swaps out
        // any fragment already in the container, so the container ends up holding one
        // FragmentAbout.
        setFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keep screen awake
        if (Utils.getInstance().getSharedPrefVars().isAwakeGeneral()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Set the correct theme colors
        setTheme();

        // Set blurred image if is needed to set
        if (Utils.getInstance().getSharedPrefVars().isUseTransparency()) {
            backgroundImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        } else {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setOnApplyWindowInsetsListener((view, windowInsets) -> {
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
                return windowInsets;
            });

            gradientBackground.setVisibility(View.VISIBLE);
            // Hide the gradient background when the image is blurred
            if (Utils.getInstance().getSharedPrefVars().isBckImageBlurred()) {
                gradientBackground.setVisibility(View.GONE);
            }
        }
        // Called whichever branch ran above, so the image view is refilled after onStop cleared
        // it.
        Utils.getInstance().setBlurredImage(this, backgroundImage, SongsProvider.getInstance().getSelectedSong());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the bitmap while the activity is not visible; onResume sets it again.
        backgroundImage.setImageBitmap(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int clickedButton = item.getItemId();
        // Returning true marks the up-arrow click as handled; any other item goes to the
        // superclass.
        if (clickedButton == android.R.id.home) {
            // Click on the back button
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void setFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commit schedules the transaction instead of running it at once.
        transaction.replace(R.id.fragment_container_about_activity, new FragmentAbout());
        transaction.commit();
    }

    private void setTheme() {
        // Each theme key picks a gradient drawable and a matching solid colour for the root
        // layout; a key that matches no case leaves both as the layout defines them or as an
        // earlier resume set them.
        String theme = Utils.getInstance().getSharedPrefVars().getTheme();

        switch (theme) {
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800_50_precent));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
        }
    }
}
