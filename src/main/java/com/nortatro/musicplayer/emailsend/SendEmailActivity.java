/*
 * Hosts the email form fragment inside a themed screen with a toolbar up button and an optional
 * blurred album art background. onCreate sets up the window, toolbar and view references and then
 * places the fragment. Each time the screen returns, onResume reapplies the keep-screen-on flag,
 * theme colors, background visibility and the blurred image, reading every choice from the shared
 * preferences held by Utils. onStop drops the background bitmap, which onResume loads again.
 */
package com.nortatro.musicplayer.emailsend;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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

/**
 * Lint annotation marking the class as needing API 21 or higher; it adds no runtime check.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SendEmailActivity extends AppCompatActivity {

    private CoordinatorLayout mainLayout;
    private ImageView backgroundImage;
    private LinearLayout gradientBackground;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_email_activity);

        // Passing false lets the content draw behind the system bars instead of being inset by
        // them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        Toolbar toolbar = findViewById(R.id.toolbar_send_email_activity);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null; the up arrow enabled here arrives as
        // android.R.id.home in onOptionsItemSelected.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.send_email_activity_title));
        }

        // Kept in fields because onResume, onStop and setTheme use them after onCreate.
        mainLayout = findViewById(R.id.main_layout_send_email_activity);
        backgroundImage = findViewById(R.id.blurred_album_art_send_email_activity);
        gradientBackground = findViewById(R.id.gradient_background_email_activity);

        // Called on every onCreate, including recreation; replace puts a new fragment instance
        // into the container either way, swapping out any fragment already there.
        setFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only adds the flag; nothing in this class clears it.
        if(Utils.getInstance().getSharedPrefVars().isAwakeGeneral()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Reapplied on each resume so that a theme changed elsewhere shows when the user comes
        // back.
        setTheme();
        // With transparency on, both background layers are hidden. Otherwise the image shows, and
        // the gradient shows too unless the blurred-background preference is set, in which case it
        // is hidden again.
        if(Utils.getInstance().getSharedPrefVars().isUseTransparency()) {
            backgroundImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        } else {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPaddingRelative(v.getPaddingStart(),
                        v.getPaddingTop(),
                        v.getPaddingEnd(),
                        v.getPaddingBottom());
                return insets;
            });
            gradientBackground.setVisibility(View.VISIBLE);
            if(Utils.getInstance().getSharedPrefVars().isBckImageBlurred()) {
                gradientBackground.setVisibility(View.GONE);
            }
        }
        // Runs even when the image view is hidden, using the currently selected song from
        // SongsProvider.
        Utils.getInstance().setBlurredImage(this, backgroundImage, SongsProvider.getInstance().getSelectedSong());

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the bitmap while the screen is not visible; onResume sets it again through
        // setBlurredImage.
        backgroundImage.setImageBitmap(null);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow arrives with id android.R.id.home and acts as back; other items go
        // to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container_send_email_activity, new FragmentSendEmail());
        ft.commit();
    }

    /**
     * Maps the stored theme string to a gradient drawable and a base color. A value not listed
     * matches no case and leaves both backgrounds as they were, whether from the layout or an
     * earlier call.
     */
    private void setTheme() {
        switch(Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;
            // Spelled as the fragment checks it; both places must match the stored string for the
            // light colors to apply.
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800_50_precent));
                break;
        }
    }
}
