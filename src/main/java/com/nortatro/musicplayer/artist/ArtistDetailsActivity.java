/*
 * Builds the artist details screen and hosts ArtistDetailsFragment inside it. onCreate fills four
 * strings (title, id, origin, streaming flag) from saved state. Without saved state, each comes
 * from its intent extra, or else from the value last stored in default SharedPreferences. It then
 * writes them back to those preferences and passes title, id and streaming flag to the fragment as
 * arguments. Each onResume reapplies theme colours, background visibility and the blurred image of
 * the selected song, and onStop drops that bitmap. Because the written keys are the same ones read
 * as fallbacks, a launch without extras shows the last artist again.
 */
package com.nortatro.musicplayer.artist;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortatro.controllers.SongsProvider;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

 /*
  Activity that hosts the artist details screen
    -> themed, optionally blurred background
    -> artist details fragment
 */

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class ArtistDetailsActivity extends AppCompatActivity
{
    // Argument keys for the fragment bundle. ArtistDetailsFragment declares the same string values
    // and reads its arguments with them, so both sets must stay equal.
    public static final String STREAMING_SONG_FAD = "streaming_song_fad";
    public static final String ARTIST_ID_FAD = "artist_id_fad";
    public static final String ARTIST_TITLE_FAD = "artist_title_fad";

    // Starts as an empty string, but onCreate can replace it with the value read from state,
    // extras or preferences.
    private String streamingSong = "";
    private String artistId = "";
    private String artistTitle = "";
    // Resolved and persisted like the other three values, but setFragment does not pass it to the
    // fragment.
    private String startedFrom = "";
    private ImageView backgroundImage;
    private LinearLayout gradientBackground;
    private CoordinatorLayout mainLayout;

    // Lyfecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_details_activity_new);
        // Lets content draw behind the system bars, so the background image and gradient can fill
        // the whole window.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        mainLayout = findViewById(R.id.main_layout_artist_new_activity);
        backgroundImage = findViewById(R.id.blurred_album_art_artist_new_activity);
        gradientBackground = findViewById(R.id.gradient_background_artist_new_activity);
        Toolbar toolbar = findViewById(R.id.toolbar_artist_new_activity);

        // Saved state takes priority over the intent. Title, id, origin and streaming song are
        // restored here.
        if (savedInstanceState != null)
        {
            // Only this lookup has a default, so a missing "streaming_song" key gives "" while the
            // three below give null.
            streamingSong = savedInstanceState.getString("streaming_song", "");
            startedFrom = savedInstanceState.getString("started_from");
            artistTitle = savedInstanceState.getString("artist_title");
            artistId = savedInstanceState.getString("artist_id");
        }
        else
        {
            // An empty Bundle stands in when there is no intent or no extras, so each getString
            // below returns null and falls through to preferences.
            Bundle extras = getIntent() != null && getIntent().getExtras() != null
                    ? getIntent().getExtras() : new Bundle();
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(this);

            // Each value is resolved as extra, then stored preference, then "". For example, a
            // launch without ARTIST_TITLE after artist X was last shown restores the title X.
            artistTitle = extras.getString("ARTIST_TITLE");
            if (artistTitle == null)
            {
                artistTitle = sp.getString("artiststitleartistdetails", "");
            }

            startedFrom = extras.getString("STARTED_FROM");
            if (startedFrom == null)
            {
                startedFrom = sp.getString("artistdetaislstartedfrom", "");
            }

            artistId = extras.getString("ARTIST_ID");
            if (artistId == null)
            {
                artistId = sp.getString("artistdetailsartistid", "");
            }

            streamingSong = extras.getString("STREAMING_SONG");
            if (streamingSong == null)
            {
                streamingSong = sp.getString("artistdetailsstrasmingsong", "");
            }
        }

        // The toolbar must become the support action bar before getSupportActionBar can return it.
        // The Up arrow it shows is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(artistTitle);
        }

        // Persisting before the fragment is created lets ArtistSongsTabActivity, and later
        // launches without extras, read the current artist from preferences.
        writeToSharedPreferences();
        // Runs on every onCreate, recreation included. Because setFragment uses replace, it swaps
        // out a restored fragment rather than stacking a second one.
        setFragment();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read at the top of onCreate, or restored values come back
        // empty or null.
        outState.putString("streaming_song", streamingSong);
        outState.putString("started_from", startedFrom);
        outState.putString("artist_title", artistTitle);
        outState.putString("artist_id", artistId);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Adds the keep-screen-on flag when the general awake preference is set.
        if (Utils.getInstance().getSharedPrefVars().isAwakeGeneral())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Colours are applied before visibility is decided, so whichever background layers stay
        // visible already carry the current theme.
        setTheme();

        // With transparency on, both layers are hidden and only mainLayout's theme colour shows.
        // With it off, the image is shown, and the gradient is shown only when the image is not
        // blurred.
        if(Utils.getInstance().getSharedPrefVars().isUseTransparency())
        {
            backgroundImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }
        else
        {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPaddingRelative(v.getPaddingStart(), v.getPaddingTop(), v.getPaddingEnd(), v.getPaddingBottom());
                return insets;
            });
            gradientBackground.setVisibility(View.VISIBLE);
            if(Utils.getInstance().getSharedPrefVars().isBckImageBlurred()){
                gradientBackground.setVisibility(View.GONE);
            }
        }

        // Runs whatever the visibility, loading the blurred image for the song SongsProvider
        // currently reports as selected.
        Utils.getInstance().setBlurredImage(this, backgroundImage, SongsProvider.getInstance().getSelectedSong());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Drops the bitmap while the screen is not visible. onResume loads it again on return.
        backgroundImage.setImageBitmap(null);
    }

    // ActionBar and menu stuff

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // Up is treated as a back press, so it returns to the previous screen.
        if (item.getItemId() == android.R.id.home)
        { // Respond to the action bar's Up/Home button
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Helpher methods

    protected void setFragment()
    {
        // Wraps the resolved values in an arguments bundle, so the fragment reads them from its
        // arguments instead of from this activity.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Bundle data = new Bundle();
        data.putString(STREAMING_SONG_FAD,streamingSong);
        data.putString(ARTIST_ID_FAD,artistId);
        data.putString(ARTIST_TITLE_FAD,artistTitle);
        ArtistDetailsFragment artistDetailsFragment = new ArtistDetailsFragment();
        artistDetailsFragment.setArguments(data);

        // replace clears whatever occupies the container before adding the new fragment.
        transaction.replace(R.id.fragment_container_artist_new_activity, artistDetailsFragment);

        // commit is asynchronous, so the fragment's view setup runs after onCreate returns.
        transaction.commit();
    }

    // apply writes in the background. The keys are the fallbacks read in onCreate, and
    // ArtistSongsTabActivity reads the title and id keys too.
    private void writeToSharedPreferences()
    {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("artiststitleartistdetails", artistTitle);
        editor.putString("artistdetaislstartedfrom", startedFrom);
        editor.putString("artistdetailsartistid", artistId);
        editor.putString("artistdetailsstrasmingsong", streamingSong);
        editor.apply();
    }

    // Maps the stored theme name to a gradient drawable and a main background colour. A name that
    // matches no case leaves both views with their current backgrounds.
    private void setTheme()
    {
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
