/*
 * Hosts `FragmentSearch` inside a full-screen activity that has a toolbar with an up arrow. It
 * styles its background from the shared preferences each time it resumes. `onResume` applies the
 * keep-screen-on flag, the theme gradient and colour, and the transparency and blur options. It
 * then loads a blurred image of the selected song into the background view. `onStop` clears that
 * bitmap, so each later resume loads the image again.
 */
package com.nortatro.musicplayer.search;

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

public class SearchActivity extends AppCompatActivity {

    private CoordinatorLayout mainLayout;
    private ImageView backgroundImage;
    private LinearLayout gradientBackground;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);

        // Lets the layout draw behind the system bars instead of being inset by them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        Toolbar myToolbar = findViewById(R.id.toolbar_search_activity);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow reports `android.R.id.home`, which `onOptionsItemSelected` turns into a
            // back press.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.search_activity_title));
        }

        mainLayout = findViewById(R.id.main_layout_search_activity);
        backgroundImage = findViewById(R.id.blurred_album_art_search_activity);
        gradientBackground = findViewById(R.id.gradient_background_search_activity);

        // Runs on the first onCreate only; on recreation the restored fragment is kept.
        if (savedInstanceState == null)
            setFragment();
    }

    @Override
    protected void onResume(){
        super.onResume();

        // The flag follows the current preference on every resume.
        if(Utils.getInstance().getSharedPrefVars().isAwakeGeneral())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The theme is applied before the visibility choices below, so the gradient drawable is
        // already in place whether or not it ends up visible.
        setTheme();

        // With transparency on, both the image and the gradient are hidden, so only the theme
        // colour of the main layout shows.
        if(Utils.getInstance().getSharedPrefVars().isUseTransparency()) {
            backgroundImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }
        else{
            backgroundImage.setVisibility(View.VISIBLE);

            // The listener reapplies the view's own current padding and passes the insets on, so
            // the image's padding is not changed by the system-bar insets.
            backgroundImage.setOnApplyWindowInsetsListener((view, windowInsets) -> {
                view.setPaddingRelative(view.getPaddingStart(),
                        view.getPaddingTop(),
                        view.getPaddingEnd(),
                        view.getPaddingBottom());

                // Return the insets unchanged
                return windowInsets;
            });

            gradientBackground.setVisibility(View.VISIBLE);

            // A blurred background hides the gradient overlay, leaving only the image.
            if(Utils.getInstance().getSharedPrefVars().isBckImageBlurred())
                gradientBackground.setVisibility(View.GONE);
        }

        // Runs in both branches, so the image is loaded even when transparency has hidden the
        // view.
        Utils.getInstance().setBlurredImage(this, backgroundImage, SongsProvider.getInstance().getSelectedSong());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the bitmap while the activity is not visible; `onResume` reloads it.
        backgroundImage.setImageBitmap(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Consumes the up-arrow tap as a back press and returns true so the default handling is
        // skipped.
        if (id == android.R.id.home) {
            this.onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called only from `onCreate` when there is no saved state, so a restored fragment is never
     * duplicated.
     */
    protected void setFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        FragmentSearch fragmentSearch = new FragmentSearch();

        // Replace, rather than add, leaves this fragment as the only one in the container; the
        // commit is scheduled, not run immediately.
        fragmentTransaction.replace(R.id.fragment_container_search_activity, fragmentSearch);
        fragmentTransaction.commit();
    }

    /**
     * Each recognised theme sets a matching gradient drawable and a background colour for the main
     * layout.
     */
    private void setTheme() {
        int colorTo;

        // A theme value that matches no case leaves both the gradient and the layout background as
        // the layout file defines them.
        switch (Utils.getInstance().getSharedPrefVars().getTheme()){
            case ("purpletheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                colorTo = ContextCompat.getColor(this, R.color.purple_material_800);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("tealtheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                colorTo = ContextCompat.getColor(this, R.color.teal_material_800_50_precent);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("pinktheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                colorTo = ContextCompat.getColor(this, R.color.pink_material_800);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("greentheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                colorTo = ContextCompat.getColor(this, R.color.green_material_800);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("bluepinktheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                colorTo = ContextCompat.getColor(this, R.color.blue_material_800);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("bluegraytheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                colorTo = ContextCompat.getColor(this, R.color.blue_gray_material_800);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("graytheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                colorTo = ContextCompat.getColor(this, R.color.gray_material_800);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("whitteme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                colorTo = ContextCompat.getColor(this, R.color.white_color);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("redtheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                colorTo = ContextCompat.getColor(this, R.color.red_material_800);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("yellowtheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));

                colorTo = ContextCompat.getColor(this, R.color.yellow_material_800);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("blacktheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));

                colorTo = ContextCompat.getColor(this, R.color.black_color);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
            case ("limetheme"):{
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                colorTo = ContextCompat.getColor(this, R.color.lime_material_800);
                mainLayout.setBackgroundColor(colorTo);
                break;
            }
        }
    }
}
