/*
 * Shows a share screen for one song: the launching intent supplies its title, artist, image URLs
 * and a stream flag, which fill a preview card. Pressing the button captures that card as a
 * bitmap, saves it to the MediaStore and offers the saved image through a system share chooser.
 * onCreate reads the extras and wires the views, and setImages picks how to load the artwork.
 * onResume reapplies the keep-screen-on, theme and background preferences on every return to the
 * foreground. onStop clears the blurred background bitmap, and onResume sets it again.
 */
package com.nortatro.musicplayer.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Size;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class ShareActivity extends AppCompatActivity {

    // Extras
    public static final String SONG_TITLE = "transfer_song_title_share_activity";
    public static final String SONG_ARTIST = "transfer_song_artist_share_activity";
    public static final String SONG_URL = "transfer_song_url_share_activity";
    public static final String SONG_URL_LOCAL = "transfer_song_url_local_share_activity";
    public static final String SONG_URL_LARGE = "transfer_song_url_large_share_activity";
    public static final String SONG_IS_STREAM = "transfer_song_is_stream_share_activity";

    /**
     * These defaults are replaced in onCreate by getStringExtra, which yields null for any extra
     * the caller did not set.
     */
    private String songTitle = "";
    private String songArtist = "";
    private String songUrl = "";
    private String songUrlLocal = "";
    private String songUrlLarge = "";

    // Layout variables
    private CoordinatorLayout mainLayout;
    private ImageView shareBckImage;
    private RelativeLayout previewContainer;
    private Button shareButton;
    private TextView songTitleView;
    private TextView songArtistView;

    private ImageView backgroundImage;
    private ImageView artistImage;
    private LinearLayout gradientBackground;

    // Others
    private boolean isStreamSong;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Used as the analytics event name for button presses on this screen.
     */
    private String fireBaseActivityTitle = "share_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        // Allow edge to edge display
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        songTitle = getIntent().getStringExtra(SONG_TITLE);
        songArtist = getIntent().getStringExtra(SONG_ARTIST);
        songUrl = getIntent().getStringExtra(SONG_URL);
        songUrlLocal = getIntent().getStringExtra(SONG_URL_LOCAL);
        songUrlLarge = getIntent().getStringExtra(SONG_URL_LARGE);
        isStreamSong = getIntent().getBooleanExtra(SONG_IS_STREAM, false);

        Toolbar toolbar = findViewById(R.id.toolbar_share_activity);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.share_title_share_activity));
        }

        mainLayout = findViewById(R.id.main_layout_share_activity);
        backgroundImage = findViewById(R.id.blurred_album_art_share_activity);
        gradientBackground = findViewById(R.id.gradient_background_share_activity);
        artistImage = findViewById(R.id.artist_image_share_activity);
        shareBckImage = findViewById(R.id.bck_image_share_activity);
        previewContainer = findViewById(R.id.preview_container_share_activity);
        songTitleView = findViewById(R.id.song_title_share_activity);
        songArtistView = findViewById(R.id.song_artist_share_activity);
        shareButton = findViewById(R.id.share_button_share_activity);
        shareButton.setOnClickListener(v -> share());

        // The texts are set straight from the extras, so a missing extra leaves the view empty.
        songTitleView.setText(songTitle);
        songArtistView.setText(songArtist);
        setImages(songUrl, songUrlLocal, songUrlLarge, isStreamSong);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keep the screen on if enabled.
        if(Utils.getInstance().getSharedPrefVars().isAwakeGeneral()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Runs before the visibility checks; it only sets backgrounds and never changes
        // visibility.
        setTheme();

        // Transparency mode hides both background layers. Otherwise the blurred image shows, and
        // the gradient overlay shows only when the blurred-image preference is off.
        if (Utils.getInstance().getSharedPrefVars().isUseTransparency()) {
            backgroundImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        } else {
            backgroundImage.setVisibility(View.VISIBLE);

            backgroundImage.setOnApplyWindowInsetsListener((v, windowInsets) -> {
                v.setPaddingRelative(
                        v.getPaddingStart(),
                        v.getPaddingTop(),
                        v.getPaddingEnd(),
                        v.getPaddingBottom()
                );
                return windowInsets;
            });

            gradientBackground.setVisibility(View.VISIBLE);
            if (Utils.getInstance().getSharedPrefVars().isBckImageBlurred()) {
                gradientBackground.setVisibility(View.GONE);
            }
        }

        // The blurred image comes from the player's selected song, not from this screen's extras,
        // and is set even when the view was just hidden.
        Utils.getInstance().setBlurredImage(this, backgroundImage, SongsProvider.getInstance().getSelectedSong());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the background bitmap while the screen is not visible; onResume loads it again.
        backgroundImage.setImageBitmap(null);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs the press, captures the preview card into a bitmap, then shares it. The capture runs in
     * a posted runnable so that it happens after the forced layout below has been processed on the
     * UI thread.
     */
    private void share() {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "share_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        previewContainer.setDrawingCacheEnabled(true);

        // Lay out the preview at its measured size
        previewContainer.measure(
                View.MeasureSpec.makeMeasureSpec(previewContainer.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(previewContainer.getMeasuredHeight(), View.MeasureSpec.EXACTLY)
        );
        // Places the card at its own origin so the drawing cache covers it from its top-left
        // corner.
        previewContainer.layout(
                0,
                0,
                previewContainer.getMeasuredWidth(),
                previewContainer.getMeasuredHeight()
        );

        previewContainer.buildDrawingCache(true);

        previewContainer.post(() -> {
            // createBitmap copies the cache, so the bitmap stays valid after the drawing cache is
            // turned off below.
            Bitmap viewBitmap = Bitmap.createBitmap(previewContainer.getDrawingCache());
            Uri imageUri = getImageUri(this, viewBitmap);

            // A reference comparison works here because getImageUri returns the shared Uri.EMPTY
            // constant on failure.
            if (imageUri != Uri.EMPTY) {
                createInstagramIntent(imageUri);
                previewContainer.setDrawingCacheEnabled(false);
            } else {
                Toast.makeText(MusicPlayer.getContext(), getString(R.string.error_loading_image_share_activity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the bitmap into the shared image gallery under the title "listen_share" and returns
     * the content URI of the new entry. If the insert fails, insertImage returns null and the
     * method returns Uri.EMPTY, which share treats as an error.
     */
    public Uri getImageUri(@NonNull Context context, @NonNull Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "listen_share", null);
        if (path == null) {
            return Uri.EMPTY;
        } else {
            return Uri.parse(path);
        }
    }

    private void createInstagramIntent(Uri uri) {
        // A generic ACTION_SEND with an image MIME type, so the chooser lists every app that
        // accepts an image stream, not only one target.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to_share_activity)));
    }

    /**
     * onCreate passes songUrl as the first parameter, the local URL second and the large URL
     * third. For a streamed song that URL must be non-empty, and the artwork then comes from the
     * large URL. A null songUrl with the stream flag set throws inside the try and is caught
     * below, leaving the placeholders.
     */
    private void setImages(String title, String imageURLSmall, String imageURLLarge, boolean isStreamSongParam) {
        try {
            if (isStreamSongParam && !title.equals("")) {

                // The background copy is blurred with radius 90 and sampling 1; the current
                // drawable serves as the placeholder, so the old image stays until the load
                // finishes.
                Picasso.get()
                        .load(imageURLLarge)
                        .placeholder(shareBckImage.getDrawable())
                        .transform(new BlurTransformation(this, 90, 1))
                        .fit()
                        .into(shareBckImage);
                Picasso.get()
                        .load(imageURLLarge)
                        .placeholder(artistImage.getDrawable())
                        .fit()
                        .into(artistImage);

            } else if (!isStreamSongParam && imageURLSmall != null && !imageURLSmall.equals("")) {

                // On releases newer than Android 10 the local URL is parsed as a content URI and
                // read through ContentResolver.loadThumbnail instead of Picasso.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                    // Upper bound for the decoded thumbnail. The platform scales it to fit, so a
                    // 1000x1000 cover comes back at about 500x500.
                    Size imageSize = new Size(500, 500);
                    try {
                        Uri imageUri = Uri.parse(imageURLSmall);
                        // Decodes the thumbnail twice: one copy for the blurred background (radius
                        // 50, sampling 1 via Utils.transform) and one for the sharp artist image.
                        Bitmap bitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(imageUri, imageSize, null);
                        Bitmap smallArtBitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(imageUri, imageSize, null);

                        shareBckImage.setImageBitmap(Utils.getInstance().transform(bitmap, 50, 1, this));
                        artistImage.setImageBitmap(smallArtBitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Older releases load the local URL through Picasso, with the same blur
                    // settings as the stream branch.
                    Picasso.get()
                            .load(imageURLSmall)
                            .placeholder(shareBckImage.getDrawable())
                            .transform(new BlurTransformation(this, 90, 1))
                            .fit()
                            .into(shareBckImage);
                    Picasso.get()
                            .load(imageURLSmall)
                            .placeholder(artistImage.getDrawable())
                            .fit()
                            .into(artistImage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches the stored theme key against these literal strings, so the keys must match exactly
     * as spelled here. An unknown key leaves both backgrounds as the layout defines them.
     */
    private void setTheme() {
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800_50_precent));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
        }
    }
}
