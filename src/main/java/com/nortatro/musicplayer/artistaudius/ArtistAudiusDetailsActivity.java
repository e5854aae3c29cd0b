/*
 * Shows one artist's details and track list, lets the user play all tracks or a shuffled one, and
 * keeps the background in step with the current song and theme. onCreate resolves the artist id,
 * title, origin and streaming flag, saves them to default shared preferences, fills the header
 * from AudiusController when the streaming flag is "yes", and then starts LoadAudiusArtistSongs.
 * That loader reports back through setLoadedTracks, which swaps the null placeholder rows for the
 * loaded tracks. Play-all and shuffle hand a song list to SongsProvider, store the start position
 * in preferences and start MusicService with the PLAY_FROM_START action. A local broadcast
 * refreshes the blurred background, and onResume reapplies theme and transparency.
 */
package com.nortatro.musicplayer.artistaudius;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.WindowCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.loaders.LoadAudiusArtistSongs;
import com.nortatro.loaders.interfaces.ILoadAudiusArtistsSongs;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Enums;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements ILoadAudiusArtistsSongs so that the loader started in getSongs can call
 * setLoadedTracks on this activity once the tracks are available.
 */
public class ArtistAudiusDetailsActivity extends AppCompatActivity implements ILoadAudiusArtistsSongs {



    /**
     * View references are looked up once in onCreate; onResume, setTheme and the receiver reuse
     * them, so they must be assigned before those run.
     */
    private ProgressBar progressIndicator;
    private ImageView internetIcon;
    private LinearLayout gradientBackground;
    private CoordinatorLayout mainLayout;
    private MaterialTextView shuffleSongs;
    private RelativeLayout playALlHolder;
    private MaterialTextView artistTitleTextView;
    private MaterialTextView artistTextDetailsTextView;
    private MaterialTextView locationTextView;
    private SongListRecycleAdapter songsAdapter;
    private ImageView blurredImage;
    private ImageView artistCoverPhoto;
    private ImageView artistImage;
    private RecyclerView songsListView;
    private LinearLayout locationHolder;


    /**
     * The four launch values come from saved state, intent extras or preferences, and are written
     * back by onSaveInstanceState and writeToSharedPreferences. streamingSong acts as a flag
     * compared against "yes".
     */
    private String streamingSong = null;
    private String artistId = null;
    private String artistTitle = null;
    private String startedFrom = null;
    /**
     * Backs the adapter and the play-all action. It starts as 50 nulls and is replaced by
     * reference in setLoadedTracks, so a null first entry means the tracks have not loaded yet.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Event name used for every analytics event this screen logs; the pressed button goes in the
     * "button_pressed" parameter.
     */
    private String fireBaseActivityTitle = "artist_audius_details_activity";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_audius_details_activity);
        // Lets the layout draw behind the system bars instead of being inset by them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        // Keeps the screen on while this window is visible, but only when the user preference asks
        // for it; nothing here clears the flag.
        if(Utils.getInstance().getSharedPrefVars().isAwakeGeneral()){

            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        Toolbar toolbar = findViewById(R.id.toolbar_artist_audius_details_activity);
        // Blanks the toolbar title because the artist name is shown in its own text view further
        // down.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow this enables is handled in onOptionsItemSelected as a back press.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        progressIndicator= findViewById(R.id.loading_progress_artist_audius_details_activity);
        // Tints only when the bar has an indeterminate drawable, which avoids passing null to
        // DrawableCompat.
        if (progressIndicator.getIndeterminateDrawable() != null) {
            DrawableCompat.setTint(progressIndicator.getIndeterminateDrawable(), this.getColor(R.color.amber_material_500));
        }

        internetIcon= findViewById(R.id.internet_icon_artist_audius_details_activity);
        internetIcon.setOnClickListener(internetImageClickListener);

        shuffleSongs=findViewById(R.id.shuffle_1_button_artist_audius_details_activity);
        shuffleSongs.setOnClickListener(view -> shuffleSongs());

        playALlHolder=findViewById(R.id.action_holder_left_artist_audius_details_activity);
        playALlHolder.setOnClickListener(playAllClickLister);

        locationHolder=findViewById(R.id.location_holder_artist_audius_details_activity);
        locationTextView=findViewById(R.id.location_artist_audius_details_activity);
        artistCoverPhoto = findViewById(R.id.artist_profile_image_artist_audius_details_activity);
        artistImage = findViewById(R.id.image_artist_audius_details_activity);

        mainLayout=findViewById(R.id.main_layout_artists_audius_details_activity);

        gradientBackground=findViewById(R.id.gradient_background_artist_audius_details_activity);
        artistTextDetailsTextView=findViewById(R.id.details_artist_audius_details_activity);

        blurredImage=findViewById(R.id.blurred_album_art_artist_audius_details_activity);
        songsListView = findViewById(R.id.songs_list_artist_audius_details_activity);
        LinearLayoutManager linearLayout = new LinearLayoutManager(songsListView.getContext());
        songsListView.setLayoutManager(linearLayout);

        // placeholder rows shown until the artist's tracks are loaded
        for(int x=0;x<50;x++){

            // The adapter and the play-all guard both see these nulls. Play-all refuses to start
            // while get(0) is still null.
            listOfSongs.add(null);
        }

        songsAdapter = new SongListRecycleAdapter(listOfSongs, ArtistAudiusDetailsActivity.this, Enums.WhatSongsMenu.artistSongs );
        songsListView.setAdapter(songsAdapter);

        // Transparency hides both the blurred image and the gradient; otherwise the blurred image
        // shows and the gradient is hidden only when the blurred-background setting is on.
        // onResume repeats this so a changed setting applies on return.
        if(Utils.getInstance().getSharedPrefVars().isUseTransparency()){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);

            if(Utils.getInstance().getSharedPrefVars().isBckImageBlurred()){
                gradientBackground.setVisibility(View.GONE);
            }
        }


        // Saved state wins over everything. Without it, each intent extra is read on its own and
        // falls back to the last value in preferences, so a partial intent mixes new and
        // remembered values. With neither source, all four stay null.
        if (savedInstanceState != null) {
            startedFrom = savedInstanceState.getString("started_from");
            artistTitle = savedInstanceState.getString("artist_title");
            artistId = savedInstanceState.getString("artist_id");
            streamingSong = savedInstanceState.getString("streaming_song");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);


            artistTitle = getIntent().getExtras().getString("ARTIST_TITLE");

            if (artistTitle == null) {
                // Falls back to the value writeToSharedPreferences stored on an earlier visit, or
                // "" if none was stored.
                artistTitle = sharedPrefs.getString("artiststitleartistdetails", "");
            }

            startedFrom = getIntent().getExtras().getString("STARTED_FROM");

            if (startedFrom == null) {
                startedFrom = sharedPrefs.getString("artistdetaislstartedfrom", "");
            }

            artistId = getIntent().getExtras().getString("ARTIST_ID");


            if (artistId == null) {
                artistId = sharedPrefs.getString("artistdetailsartistid", "");
            }

            streamingSong = getIntent().getExtras().getString("STREAMING_SONG");

            if (streamingSong == null) {
                streamingSong = sharedPrefs.getString("artistdetailsstrasmingsong", "");
            }
        }

        // Persists the resolved values right away, so a later launch without extras can restore
        // this artist.
        writeToSharedPreferences();

        artistTitleTextView = findViewById(R.id.title_artist_audius_details_activity);
        artistTitleTextView.setText(artistTitle);



        int numberofsongs = 0;
        int numberofalbums = 0;
        ArtistModel selectedArtist=null;

        // The artist is looked up in AudiusController only for the streaming case. Otherwise
        // selectedArtist stays null and the whole header block below is skipped, leaving the
        // layout defaults.
        if(streamingSong!=null&&streamingSong.equals("yes")){


            selectedArtist= AudiusController.getInstance().getArtist(artistId);

            numberofsongs=selectedArtist.getNumberOfSongs();


            numberofalbums=selectedArtist.getNumberOfAlbums();
        }

        if(selectedArtist!=null){


            String albumstext = getResources().getString(R.string.albums_artist_details_activity);

            // The singular label is chosen only for a count of exactly 1; zero and larger counts
            // use the plural.
            if (selectedArtist.getNumberOfAlbums() == 1) {
                albumstext = getResources().getString(R.string.album_artist_details_activity);
            }

            String songstext = getResources().getString(R.string.songs_artist_details_activity);

            if (selectedArtist.getNumberOfSongs() == 1) {
                songstext = getResources().getString(R.string.song_artist_details_activity);
            }

            // For 1 album and 12 songs this yields the singular album label, " 1", two spaces, the
            // plural songs label and " 12".
            String artistDetailsText = albumstext + " " + numberofalbums + "  " + songstext + " " + numberofsongs;

           artistTextDetailsTextView.setText(artistDetailsText);

            // An empty location hides the whole location row rather than showing a blank label.
            if (!selectedArtist.getLocation().equals("")) {

                locationHolder.setVisibility(View.VISIBLE);
                locationTextView.setText(selectedArtist.getLocation());
            } else {
                locationHolder.setVisibility(View.GONE);
            }

            // Each image load sits in its own try block, so a failure loading the cover does not
            // stop the profile picture from loading.
            try {

                if (selectedArtist.getCoverPhoto480URL() != null && !selectedArtist.getCoverPhoto480URL().equals("")) {

                    // With no cover URL, artistCoverPhoto keeps whatever the layout gave it;
                    // unlike the profile image, it gets no placeholder.
                    Picasso.get().load(selectedArtist.getCoverPhoto480URL()).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(artistCoverPhoto);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {


                if (selectedArtist.getProfilePicture640URL() != null && !selectedArtist.getProfilePicture640URL().equals("")) {

                    Picasso.get().load(selectedArtist.getProfilePicture640URL()).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(artistImage);
                } else {

                    // Missing profile picture URL falls back to the bundled no_cover drawable,
                    // loaded through Glide instead of Picasso.
                    GlideApp.with(artistImage.getContext()).load(R.drawable.no_cover).centerInside().into(artistImage);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }








        // Loading starts only after the adapter is attached, so the placeholder rows show until
        // setLoadedTracks replaces them.
        getSongs();



        // Registered at the end of onCreate and unregistered in onDestroy, so the receiver lives
        // for the whole activity lifetime, including while stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Drops the blurred bitmap while the screen is not visible; onResume sets it again through
        // setBlurredImage.
        blurredImage.setImageBitmap(null);
    }

    @Override
    public void onBackPressed() {
        // Saves the current values before leaving, so the next launch without extras reopens this
        // artist.
        writeToSharedPreferences();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys differ from both the intent extra keys and the preference keys; onCreate
        // reads them back only from savedInstanceState.
        outState.putString("started_from", startedFrom);
        outState.putString("artist_title", artistTitle);
        outState.putString("artist_id", artistId);
        outState.putString("streaming_song", streamingSong);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme is reapplied on every resume so a theme changed elsewhere shows when the user
        // returns.
        setTheme();

        if(Utils.getInstance().getSharedPrefVars().isUseTransparency()){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);

            if(Utils.getInstance().getSharedPrefVars().isBckImageBlurred()){
                gradientBackground.setVisibility(View.GONE);
            }
        }

        // The background follows whichever song SongsProvider currently has selected, not anything
        // specific to this artist.
        Utils.getInstance().setBlurredImage(ArtistAudiusDetailsActivity.this, blurredImage, SongsProvider.getInstance().getSelectedSong());

        // Notifies any listener for "artistdetailstosongstab" with refresh set to "true" each time
        // this screen resumes.
        Intent refreshPlaylist = new Intent("artistdetailstosongstab");
        refreshPlaylist.putExtra("refresh", "true");
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshPlaylist);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                // Routes the toolbar up arrow through onBackPressed so the values are persisted
                // exactly as for the hardware back key.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setLoadedTracks() {
        // INVISIBLE keeps the spinner's space in the layout while hiding it.
        progressIndicator.setVisibility(View.INVISIBLE);
        // Clears the current list, at first the placeholder list, before the field is pointed at
        // the controller's track list. A new adapter is then built around that list and attached.
        listOfSongs.clear();
        listOfSongs = AudiusController.getInstance().getSelectedArtistsTracks();
        songsAdapter=new SongListRecycleAdapter(listOfSongs, ArtistAudiusDetailsActivity.this, Enums.WhatSongsMenu.artistSongs);
        songsListView.setAdapter(songsAdapter);
        songsAdapter.notifyDataSetChanged();
    }

    private final View.OnClickListener playAllClickLister = v -> {

        // Does nothing when the list is empty or still holds placeholders, which the null first
        // entry signals.
        if(listOfSongs.size()==0 || listOfSongs.get(0)==null){return;}

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());

        // The queue starts at index 0, which matches the position stored under
        // "musicservicesongposition" below.
        SongsProvider.getInstance().setSelectedSongs(listOfSongs, 0);

        SharedPreferences.Editor editorShared = sharedPrefs.edit();

        editorShared.putInt("musicservicesongposition", 0);

        // Marks a song as loaded for the service; unlike shuffle, play-all does not touch the
        // shuffle flag.
        editorShared.putBoolean("issongloaded",  true);
        editorShared.apply();

        Intent intent = new Intent(MusicPlayer.getContext(), MusicService.class);

        intent.setAction("PLAY_FROM_START");

        // Started through the application context, so the service start does not depend on this
        // activity staying alive.
        MusicPlayer.getContext().startForegroundService(intent);
    };

    private void writeToSharedPreferences() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ArtistAudiusDetailsActivity.this);

        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putString("artiststitleartistdetails", artistTitle);
        editor.putString("artistdetaislstartedfrom", startedFrom);
        editor.putString("artistdetailsartistid", artistId);
        editor.putString("artistdetailsstrasmingsong", streamingSong);
        editor.apply();
    }

    private void getSongs() {

        // Passes this activity as the callback, which is how setLoadedTracks gets invoked.
        new LoadAudiusArtistSongs(artistId, this).execute();
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any broadcast on the registered action triggers this refresh; the intent's extras
            // are ignored.
            Utils.getInstance().setBlurredImage(ArtistAudiusDetailsActivity.this, blurredImage, SongsProvider.getInstance().getSelectedSong());

        }
    };

    private void shuffleSongs() {

        Bundle params=new Bundle();
        params.putString("button_pressed", "shuffle_songs");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);

        // Reads the controller's track list directly instead of listOfSongs, so the placeholder
        // nulls never reach the player. If the controller holds no tracks, nothing happens.
        ArrayList <SongModel> songs = AudiusController.getInstance().getSelectedArtistsTracks();

        final int nPlayables =  songs.size();
        if (nPlayables != 0) {
            int clickedItem;
            // With a single track the index is fixed at 0 and no Random is created.
            if (nPlayables == 1)
                clickedItem = 0;

            else {
                final Random random = new Random();



                // nextInt(nPlayables) returns 0 to nPlayables-1; for 7 tracks the start index is
                // one of 0 through 6.
                clickedItem = random.nextInt(nPlayables);

            }

            SongsProvider.getInstance().setSelectedSongs(songs, clickedItem);


            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());

            SharedPreferences.Editor editorShared = sharedPrefs.edit();

            editorShared.putInt("musicservicesongposition", clickedItem);

            // Turns shuffle on for playback; the chosen index is only the first song played.
            editorShared.putBoolean("nowplayingisshuffleengaged",  true);
            editorShared.apply();

            Intent intent = new Intent(this, MusicService.class);
            intent.setAction("PLAY_FROM_START");
            this.startForegroundService(intent);
        }
    }

    private final View.OnClickListener internetImageClickListener = v -> {

        // Explains why an internet connection is needed. The single OK button simply dismisses the
        // dialog.
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(ArtistAudiusDetailsActivity.this);

        alert.setTitle(getString(R.string.general_need_internet_title));

        alert.setMessage(getString(R.string.general_need_internet_explanation));
        alert.setNegativeButton(getString(R.string.ok), (dialog, which) -> {
        });
        alert.show();
    };

    private void setTheme() {

        // The stored theme name picks a gradient drawable and a base colour. A name matching no
        // case leaves both backgrounds as they were, since there is no default branch.
        String nowTheme = Utils.getInstance().getSharedPrefVars().getTheme();


        switch (nowTheme) {
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
            case "bluegraytheme":
                // This theme uses the generic gradient_background drawable rather than a
                // colour-named one.
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
        }
    }

}
