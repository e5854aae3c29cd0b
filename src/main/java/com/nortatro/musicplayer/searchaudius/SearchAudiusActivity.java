/*
 * Hosts FragmentSearchAudius under a toolbar with an up arrow, over a themed background. onCreate
 * inflates the layout, lets content draw behind the system bars, finds the background views and
 * places the fragment. Each onResume re-reads the shared preferences to set keep-screen-on, the
 * gradient and colour of the chosen theme, which background layers show, and the blurred art of
 * the selected song. onStop drops that bitmap, so it is loaded again on the next resume. onResume
 * and setTheme use the view fields, which onCreate sets before any resume.
 */
package com.nortatro.musicplayer.searchaudius;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortatro.controllers.SongsProvider;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class SearchAudiusActivity extends AppCompatActivity
{
    /**
     * Gradient layer whose drawable setTheme picks by theme; hidden when transparency is on or the
     * background image is blurred.
     */
    private LinearLayout      gradientBackground;
    /**
     * Shows the blurred art of the selected song; its bitmap is set on each resume and cleared on
     * stop.
     */
    private ImageView        backgroundImage;
    /**
     * Root layout whose solid background colour follows the theme.
     */
    private CoordinatorLayout mainLayout;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );

        setContentView ( R.layout.search_audius_activity );
        // With false, the window does not fit content to the system bars, so the layout draws edge
        // to edge and must handle insets itself.
        WindowCompat.setDecorFitsSystemWindows ( getWindow ( ), false );

        // Get views by their id

        Toolbar toolbar = findViewById ( R.id.toolbar_search_audius_activity );

        // The toolbar becomes the action bar, so the home arrow enabled below reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar ( toolbar );
        ActionBar supportActionBar = getSupportActionBar ( );
        if ( supportActionBar != null )
        {
            supportActionBar.setDisplayHomeAsUpEnabled ( true );
            supportActionBar.setTitle ( getString ( R.string.search_audius_activity_title ) );
        }
        mainLayout = findViewById ( R.id.main_layout_search_audius_activity);
        backgroundImage = findViewById ( R.id.blurred_album_art_search_audius_activity);
        gradientBackground = findViewById ( R.id.gradient_background_search_audius_activity);
        // Runs on every create, so after a configuration change a new fragment replaces the one
        // restored in the container.
        setFragment ( );
    }

    @Override
    protected void onResume ( )
    {
        super.onResume ( );

        // The keep-screen-on preference is read on each resume. The flag is added or cleared here.
        if ( Utils.getInstance ( ).getSharedPrefVars ( ).isAwakeGeneral ( ) )
            getWindow ( ).addFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        else
            getWindow ( ).clearFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        // Applied on each resume, so a theme changed elsewhere shows on returning here.
        setTheme ( );

        // With transparency on, both background layers are hidden and the root colour from
        // setTheme shows behind the content.
        if ( Utils.getInstance ( ).getSharedPrefVars ( ).isUseTransparency ( ) )
        {
            backgroundImage.setVisibility ( View.GONE );
            gradientBackground.setVisibility ( View.GONE );
        }
        else
        {
            backgroundImage.setVisibility ( View.VISIBLE );
            // Setting this listener replaces the view's default inset handling; it re-applies the
            // current padding, so the image keeps its padding whatever the system bars are.
            backgroundImage.setOnApplyWindowInsetsListener ( (v,insets) ->
            {
                v.setPaddingRelative(v.getPaddingStart(),v.getPaddingTop(),v.getPaddingEnd(),v.getPaddingBottom());
                return insets;
            } );
            gradientBackground.setVisibility ( View.VISIBLE );
            // A blurred image hides the gradient; otherwise both layers stay visible.
            if ( Utils.getInstance ( ).getSharedPrefVars ( ).isBckImageBlurred ( ) )
                gradientBackground.setVisibility ( View.GONE );
        }
        // Called even when the layers are hidden, so the image is loaded whatever the transparency
        // setting.
        Utils.getInstance ( ).setBlurredImage ( this, backgroundImage,
                SongsProvider.getInstance ( ).getSelectedSong ( ) );
    }

    @Override
    protected void onStop ( )
    {
        super.onStop ( );
        // Drops the view's reference to the bitmap while the activity is stopped; onResume sets
        // the image again.
        backgroundImage.setImageBitmap ( null );
    }

    @Override
    public boolean onOptionsItemSelected ( @NonNull MenuItem item )
    {
        switch ( item.getItemId ( ) )
        {
            case android.R.id.home:
                // The up arrow behaves like the system back button.
                onBackPressed ( );
                return true;
            default:
                return super.onOptionsItemSelected ( item );
        }
    }


//region Fragments Section
    protected void setFragment ( )
    {
        // replace removes whatever fragment is already in the container, and commit schedules the
        // change instead of running it at once.
        FragmentManager fragmentManager = getSupportFragmentManager ( );
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction ( );

        Fragment fSearchAudius = new FragmentSearchAudius ( );
        fragmentTransaction.replace ( R.id.fragment_container_search_audius_activity, fSearchAudius );
        fragmentTransaction.commit ( );
    }

    //end region
    private void setTheme ( )
    {
        // Matches the saved theme name exactly; a name with no case leaves the gradient and root
        // colour as the layout or an earlier call set them.
        switch ( Utils.getInstance ( ).getSharedPrefVars ( ).getTheme ( ) )
        {
            case "graytheme":
                gradientBackground.setBackground (
                        ContextCompat.getDrawable ( this, R.drawable.gray_gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.gray_material_800 ) );
                break;
            case "redtheme":
                gradientBackground
                        .setBackground ( ContextCompat.getDrawable ( this, R.drawable.red_gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.red_material_800 ) );
                break;
            case "yellowtheme":
                gradientBackground.setBackground (
                        ContextCompat.getDrawable ( this, R.drawable.yellow_gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.yellow_material_800 ) );
                break;
            case "pinktheme":
                gradientBackground.setBackground (
                        ContextCompat.getDrawable ( this, R.drawable.pink_gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.pink_material_800 ) );
                break;
            case "purpletheme":
                gradientBackground.setBackground (
                        ContextCompat.getDrawable ( this, R.drawable.purple_gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.purple_material_800 ) );
                break;
            case "limetheme":
                gradientBackground.setBackground (
                        ContextCompat.getDrawable ( this, R.drawable.lime_gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.lime_material_800 ) );
                break;
            case "tealtheme":
                gradientBackground.setBackground (
                        ContextCompat.getDrawable ( this, R.drawable.teal_gradient_background ) );
                // Teal alone takes its root colour from teal_material_800_50_precent rather than a
                // plain 800 shade.
                mainLayout.setBackgroundColor (
                        ContextCompat.getColor ( this, R.color.teal_material_800_50_precent ) );
                break;
            case "greentheme":
                gradientBackground.setBackground (
                        ContextCompat.getDrawable ( this, R.drawable.green_gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.green_material_800 ) );
                break;
            case "bluepinktheme":
                gradientBackground.setBackground (
                        ContextCompat.getDrawable ( this, R.drawable.blue_gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.blue_material_800 ) );
                break;
            case "blacktheme":
                gradientBackground.setBackground (
                        ContextCompat.getDrawable ( this, R.drawable.black_gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.black_color ) );
                break;
            case "whitteme":
                gradientBackground.setBackground (
                        ContextCompat.getDrawable ( this, R.drawable.white_gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.white_color ) );
                break;
            case "bluegraytheme":
                gradientBackground
                        .setBackground ( ContextCompat.getDrawable ( this, R.drawable.gradient_background ) );
                mainLayout.setBackgroundColor ( ContextCompat.getColor ( this, R.color.blue_gray_material_800 ) );
                break;
        }
    }

}
