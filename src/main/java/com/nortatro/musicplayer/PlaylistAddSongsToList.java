/*
 * Lists every song in the database, marks the ones already in a given playlist, and saves the
 * marked ones to that playlist when done is pressed. onCreate applies the keep-screen-on,
 * transparency and theme preferences. It then takes the playlist id from saved state, the intent
 * extras or preferences, in that order, and writes it back to preferences. Songs come from
 * DatabaseHandler and are flagged by matching song paths. The done button collects the flagged
 * paths, passes them to addSongsToPlaylist and leaves the activity. onResume re-reads the theme
 * and transparency so changes made elsewhere show on return.
 */
package com.nortatro.musicplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AddSongsToPlaylistListAdapter;
import com.nortatro.model.AddSongToPlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class PlaylistAddSongsToList extends Activity{

    /**
     * Kept in the saved-state bundle as "playlistId" and in preferences as
     * "playlistaddsongstolistplid", so it survives recreation with or without extras.
     */
    private long playListID;
    /**
     * Starts empty, so the size check in onCreate always loads the songs from the database on
     * creation.
     */
    private ArrayList<AddSongToPlaylistModel> listOfSongs = new ArrayList<AddSongToPlaylistModel>();
    private ListView songsList;
    private AddSongsToPlaylistListAdapter adapter;
    /**
     * doneButtonImage is recoloured by setTheme; doneButton is the view that takes the click.
     */
    private RelativeLayout doneButton, doneButtonImage, mainLayout;
    private LinearLayout gradientBackground;
    private ImageView blurredImage;
    private String theme;
    private TextView activityTitle, doneButtonText;
    /**
     * When true, the blurred image and gradient background are hidden.
     */
    private boolean isUseTransparency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_add_songs_to_list_activity);

        // get shared preferences and save in variable
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // get the option for screen awake checkbox
        boolean isAwakeChecked = settings.getBoolean("awakegeneral",false);
        isUseTransparency = settings.getBoolean("usetransparencyvalue",false);
        // get the theme
        theme = settings.getString("apptheme","pinktheme");
        // if is checked than apply the awake flags so the screen won't go to sleep
        if(isAwakeChecked)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // These views must be found before setTheme below, which sets colours and backgrounds on
        // them.
        doneButtonImage = (RelativeLayout)findViewById(R.id.playlists_add_songs_done_button);
        mainLayout = (RelativeLayout)findViewById(R.id.playlists_add_songs_main_layout);
        gradientBackground = (LinearLayout) findViewById(R.id.gradient_background_add_song_to_playlist_activity);
        blurredImage = (ImageView) findViewById(R.id.blurred_album_art_playlist_add_songs_activity);
        activityTitle = (TextView) findViewById(R.id.playlists_add_songs_title);
        activityTitle.setTypeface(Utils.getInstance().getFont());
        doneButtonText = (TextView) findViewById(R.id.back_button_text_songs_activity);
        doneButtonText.setTypeface(Utils.getInstance().getFont());
        setTheme();
        // Transparency hides the blurred art and the gradient; otherwise both are shown.
        if(isUseTransparency){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
        }

        //get the playlist id from the saved state, the intent extras or the preferences
        if(savedInstanceState != null) {
            //get the savedInstanceState playlist id
            playListID = savedInstanceState.getLong("playlistId");
        }else{
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Example: launched with a PL_ID extra of 12 the id is 12; if extras exist but lack
            // PL_ID, Bundle.getLong gives 0.
            if(getIntent() != null && getIntent().getExtras()!= null){
                //try to get the extras
                playListID = getIntent().getExtras().getLong("PL_ID");
            }else{
                // With no extras the id saved by an earlier visit is reused, or 0 if none was
                // stored.
                playListID = prefs.getLong("playlistaddsongstolistplid",0);
            }
        }
        //write the playlist id to shared preferences
        writeToSharedPreferences();

        //get the UI elements
        songsList = (ListView) findViewById(R.id.playlists_add_songs_songs_list);
        doneButton = (RelativeLayout) findViewById(R.id.playlists_add_songs_back_holder);

        //check if the list is empty
        if(listOfSongs.size() == 0){
            //get all songs
            DatabaseHandler databaseHandler = new DatabaseHandler(this);
            // Replaces the empty starting list with every song from the database.
            listOfSongs = databaseHandler.getAllSongsPlaylistModel();
            //get songs if this playlist has songs
            ArrayList<String> allPlSongs = databaseHandler.getAllPlaylistsSongs(playListID);
            // The handler is closed only after both queries, since both use it.
            databaseHandler.close();

            //check if playlist contains any songs
            if(allPlSongs.size() > 0){

                //loop all the songs
                for(AddSongToPlaylistModel song : listOfSongs){
                    //loop all the playlist songs
                    for(String path : allPlSongs){
                        //check if the song is in playlist
                        if(song.getSongPath().equals(path)){
                            // Every song is compared with every playlist path, e.g. 1000 songs and
                            // 50 paths make 50,000 comparisons; the flag is only ever set to true,
                            // so a repeated path has no further effect.
                            song.setIsInPlaylist(true);
                        }
                    }
                }
            }
        }
        // Titles are collected in the same order as listOfSongs, so index i in both lists refers
        // to the same song.
        ArrayList<String> listOfAlphabets = new ArrayList<>();
        for(SongModel song: listOfSongs){
            listOfAlphabets.add(song.getTitle());
        }
        // The done handler reads the isInPlaylist flags from the same song objects handed to the
        // adapter here.
        adapter = new AddSongsToPlaylistListAdapter(this,listOfSongs, listOfAlphabets, theme);
        songsList.setAdapter(adapter);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flagged song is collected, including ones that were already in the
                // playlist when the screen opened.
                ArrayList<String> songsToAdd = new ArrayList<String>();
                //loop the listOfSongs to find which ones are in the playlist
                //and insert them
                for(AddSongToPlaylistModel song : listOfSongs){
                    if(song.isInPlaylist()){
                        songsToAdd.add(song.getSongPath());
                    }
                }

                DatabaseHandler db = new DatabaseHandler(PlaylistAddSongsToList.this);
                // The playlist id and the flagged paths are the only data passed to the database.
                db.addSongsToPlaylist(playListID,songsToAdd);
                db.close();

                // The activity is left right after the save.
                onBackPressed();

                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    //if there is an orientation change store variables
    protected void onSaveInstanceState(Bundle instate){
        super.onSaveInstanceState(instate);
        // Saved so an orientation change restores the same playlist without consulting extras or
        // preferences.
        instate.putLong("playlistId",playListID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // get shared preferences and save in variable
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Re-read on every resume so a transparency or theme change made on another screen applies
        // here too.
        isUseTransparency = settings.getBoolean("usetransparencyvalue",false);
        // get the theme
        theme = settings.getString("apptheme","pinktheme");

        // Runs after onCreate has found the views, so setTheme has all its targets.
        setTheme();
        if(isUseTransparency){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
        }
    }

    //saves the id of the playlist to preferences only
    //does not save to database
    private void writeToSharedPreferences(){

        // apply() writes asynchronously, and onCreate calls this on every creation, so the stored
        // id always follows the playlist currently shown.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong("playlistaddsongstolistplid", playListID);
        editor.apply();
    }


    /**
     * Title colour, done image and done text are first reset to the white defaults, so switching
     * away from "whitteme" on resume undoes its black overrides.
     */
    private void setTheme() {
        activityTitle.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        doneButtonImage.setBackground(ContextCompat.getDrawable(this, R.drawable.done_button_image_costumization));
        doneButtonText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        // A theme string matching no case leaves the gradient and main layout backgrounds
        // unchanged.
        switch (theme){
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            // Only this theme also switches the title, done image and done text to their black
            // variants for contrast with the white background.
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                activityTitle.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                doneButtonImage.setBackground(ContextCompat.getDrawable(this, R.drawable.done_button_image_costumization_black));
                doneButtonText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;
        }

    }
}
