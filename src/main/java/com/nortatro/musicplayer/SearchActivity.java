/*
 * Searches the local music database as the user types and shows matching songs, albums and
 * artists. onCreate reads display preferences, finds the views and installs the click handlers.
 * onPostCreate attaches a text watcher that runs searchAll on every edit; searchAll refills the
 * shared result lists and swaps in new adapters. The click handlers read those same lists by the
 * tapped position, so lists and adapters must stay in step. onResume rereads the theme and
 * transparency preferences and recolors the views through setTheme.
 */
package com.nortatro.musicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsRecentGridListAdapter;
import com.nortatro.listadapters.ArtistSearchResultListAdapter;
import com.nortatro.listadapters.RecentSongListAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchActivity extends MyActivity {
    /**
     * isUseTransparency hides both background layers; isBckImageBlurred hides only the gradient,
     * and only when transparency is off. Both are read in onCreate and again in onResume.
     */
    private boolean isUseTransparency, isBckImageBlurred;
    /**
     * Preference key that setTheme matches against its cases; the default is "pinktheme".
     */
    private String theme;
    private ListView songListView, artistListView;
    private EditText searchText;
    private GridView albumsGridView;
    private ImageView backButton, blurredImage;
    private TextView searchInfo;
    /**
     * Emptied in place on an empty search and replaced by a new list from the database otherwise;
     * the song click handler indexes it with the tapped row position.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private ArrayList<AlbumModel> albums = new ArrayList<>();
    private ArrayList<ArtistModel> artists = new ArrayList<>();
    private RecentSongListAdapter songAdapter;
    private AlbumsRecentGridListAdapter albumsAdapter;
    private ArtistSearchResultListAdapter artistAdapter;
    /**
     * Latest text seen by the search field watcher, written to the saved state under the key
     * "searchTerm".
     */
    private String searchTerm;
    private RelativeLayout mainLayout;
    private LinearLayout gradientBackground;

    /**
     * Returns the transparency flag as last read from preferences, which is false until onCreate
     * runs.
     */
    public boolean getIsUseTransparency() {
        return isUseTransparency;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        //set up the preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read only here, so a change to this preference applies the next time the activity is
        // created, not on resume.
        boolean isStayAwake = sharedPrefs.getBoolean("awakegeneral", false);
        isUseTransparency = sharedPrefs.getBoolean("usetransparencyvalue", false);
        isBckImageBlurred = sharedPrefs.getBoolean("removebckimageblurvalue", false);
        theme = sharedPrefs.getString("apptheme","pinktheme");
        //main layout
        mainLayout = (RelativeLayout) findViewById(R.id.search_activity);
        //init list views
        songListView = (ListView) findViewById(R.id.search_songs_list_search_activity);
        artistListView = (ListView) findViewById(R.id.search_artists_grid_view_search_activity);
        albumsGridView = (GridView) findViewById(R.id.search_albums_grid_view_search_activity);
        searchText = (EditText) findViewById(R.id.search_input_search_activity);
        searchInfo = (TextView) findViewById(R.id.search_info_search_activity);
        backButton = (ImageView) findViewById(R.id.back_button_search_activity);
        //gradient background
        blurredImage = (ImageView) findViewById(R.id.blurred_album_art_search_activity);
        gradientBackground = (LinearLayout) findViewById(R.id.gradient_background_search_activity);
        //get use transparency value
        if(isUseTransparency){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if(isBckImageBlurred){
                gradientBackground.setVisibility(View.GONE);
            }
        }
        //stay awake on if set
        if(isStayAwake){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        //set back button listener
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });
        //set element on clicked listener
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                //close the keyboard
                InputMethodManager IMM = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
                // This hides the soft keyboard if it is showing.
                IMM.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                //save the current music list state
                //clear selected song list
                DatabaseHandler db = new DatabaseHandler(SearchActivity.this);
                // Deleting before adding makes the stored selection exactly the current results
                // instead of appending to an earlier queue.
                db.deleteAllSelectedSongs();
                db.addSelectedSongs(listOfSongs);
                db.addNowPlayDate(listOfSongs.get(i));
                db.close();
                //song provider
                SongsProvider songsProvider = SongsProvider.getInstance();
                songsProvider.setSelectedSongs(listOfSongs);
                //set the number of played song
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor ed = sharedPrefs.edit();
                ed.putBoolean("issongloaded", true);
                // Stores the tapped index within the full result list, so tapping the third row
                // stores 2; the player uses it as the position in the selection just saved.
                ed.putInt("musicservicesongposition", i);
                ed.apply();
                //play the selected element from recent songs
                Intent musicServiceIntent = new Intent(SearchActivity.this, MusicService.class);
                musicServiceIntent.setAction("PLAY_FROM_START");
                musicServiceIntent.putExtra("SONG", (Serializable) listOfSongs.get(i));
                // On API 26 and later the service is started as a foreground service; older
                // versions use a plain start.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(musicServiceIntent);
                }else {
                    startService(musicServiceIntent);
                }
            }
        });
        //albums grid view on click listener
        albumsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id){
                //close the keyboard
                InputMethodManager IMM = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
                IMM.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                //send the album name , and go to album songs activity
                Intent intent = new Intent(SearchActivity.this, AlbumsSongsActivity.class);
                // Passes the album title rather than an id, tagged with the origin "Recent".
                intent.putExtra("STARTED_FROM","Recent");
                intent.putExtra("ALBUMS_TITLE", albums.get(position).getTitle());
                startActivity(intent);
            }
        });
        //artists list view on click listener
        artistListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id){
                //close the keyboard
                InputMethodManager IMM = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
                IMM.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                //send the artist name , and go to artist details activity
                Intent intent = new Intent(SearchActivity.this, ArtistDetailsActivity.class);
                // Passes the artist title with an empty origin tag.
                intent.putExtra("STARTED_FROM", "");
                intent.putExtra("ARTIST_TITLE", artists.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * Rereading the preferences here lets changes made on another screen take effect when the user
     * returns, without recreating the activity.
     */
    protected void onResume() {
        super.onResume();
        //set up the preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        isUseTransparency = sharedPrefs.getBoolean("usetransparencyvalue", false);
        isBckImageBlurred = sharedPrefs.getBoolean("removebckimageblurvalue", false);
        theme = sharedPrefs.getString("apptheme","pinktheme");
        // setTheme sets the gradient drawable whether or not it is visible, so the visibility pass
        // below decides what actually shows.
        setTheme();
        //get use transparency value
        if(isUseTransparency){
            blurredImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }else{
            blurredImage.setVisibility(View.VISIBLE);
            gradientBackground.setVisibility(View.VISIBLE);
            if(isBckImageBlurred){
                gradientBackground.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the search text is saved; the result lists themselves are not put in the bundle.
     */
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("searchTerm", searchTerm);
    }

    /**
     * The watcher is attached here, after the framework has restored view state, so text restored
     * into the field does not itself run searchAll; only later edits do.
     */
    protected void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
        //sets the on change listener on the search bar
        searchText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after){
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }

            @Override
            public void afterTextChanged(Editable s){
                // Every single edit triggers a full set of database queries, one per keystroke.
                searchTerm = s.toString();
                searchAll(s.toString());
            }
        });
    }


    /**
     * Queries songs, albums and artists for the term, fills in per-artist counts and images, then
     * shows either the album grid or the artist list, plus the song list. A null term returns
     * before any view is touched; an empty term clears all three lists.
     */
    private void searchAll(String s){
        if(s == null){
            return;
        }
        DatabaseHandler db = new DatabaseHandler(this);
        // Clearing keeps the same list objects, so all three lists end up empty and both views
        // show nothing.
        if(s.isEmpty()){
            listOfSongs.clear();
            albums.clear();
            artists.clear();
        }else{
            // A non-empty term replaces each list with a new one from the database; the old
            // adapters still hold the previous lists until new adapters are set below.
            listOfSongs = db.getSongByNameOrPartOfName(s);
            albums = db.getAlbumsByName(s);
            artists = db.getArtistByNameOrPartOfName(s);
        }
        // Albums and artists share one slot: the album grid is shown only when no artist matches.
        // For example, a term matching 3 albums and 0 artists shows the grid, but if 1 artist also
        // matches, the grid is hidden and the 3 albums are not shown.
        if(artists.size() == 0){
            //show albums grid
            albumsGridView.setVisibility(View.VISIBLE);
            artistListView.setVisibility(View.GONE);
            albumsAdapter = new AlbumsRecentGridListAdapter(this, albums);
            albumsGridView.setAdapter(albumsAdapter);
        }else{
            for(ArtistModel artist : artists){
                // Each matching artist costs two more queries: one to count its albums and one to
                // load its songs, whose size gives the song count.
                int numberOfAlbums = db.getAllAlbumsByArtist(artist.getTitle(), "artistalbumssotrtbytitle").size();
                artist.setNumberOfAlbums(numberOfAlbums);
                ArrayList<SongModel> songsList = db.getAllSongsByArtist(artist.getTitle(), "artistsongssortbytitle");
                artist.setNumberOfSongs(songsList.size());
                //fill the first empty artist image slot with each song's album art
                for(SongModel song : songsList){
                    if(song.getAlbumArtLocal() != null && !song.getAlbumArtLocal().equals("")){
                        // The slots are compared with equals, so their getters must return
                        // non-null; an empty string marks a free slot.
                        if(artist.getArtistImage().equals("")){
                            artist.setArtistImage(song.getAlbumArtLocal());
                        }else{
                            if(artist.getArtistImage_1().equals("")){
                                artist.setArtistImage_1(song.getAlbumArtLocal());
                            }else{
                                if(artist.getArtistImage_2().equals("")){
                                    artist.setArtistImage_2(song.getAlbumArtLocal());
                                }else{
                                    if(artist.getArtistImage_3().equals("")){
                                        artist.setArtistImage_3(song.getAlbumArtLocal());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //show artist list
            albumsGridView.setVisibility(View.GONE);
            artistListView.setVisibility(View.VISIBLE);
            artistAdapter = new ArtistSearchResultListAdapter(this, artists);
            artistListView.setAdapter(artistAdapter);
        }
        // The song adapter is rebuilt on every search in both branches, so an empty list clears
        // the song view.
        songAdapter = new RecentSongListAdapter(this,listOfSongs);
        songListView.setAdapter(songAdapter);
        // The handler is closed only after the artist loop, because that loop still queries it.
        db.close();
    }

    /**
     * Sets white text on the search field and info label first, then the switch picks the
     * gradient, the field background and the main layout color for the theme key. A key that
     * matches no case leaves those backgrounds unchanged and only the white text applied.
     */
    private void setTheme(){
        searchText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        searchInfo.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        switch(theme){
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_pink));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_purple));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_lime));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_teal));
                // This theme uses a 50 percent variant of its color for the main layout, unlike
                // the others.
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800_50_precent));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_gray));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_yellow));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_green));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_black));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_red));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_blue));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            // The key is matched exactly as spelled. With a white background, this branch switches
            // both texts to black, replacing the white set above the switch.
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_white));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                searchText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                searchInfo.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                break;
        }
    }
}
