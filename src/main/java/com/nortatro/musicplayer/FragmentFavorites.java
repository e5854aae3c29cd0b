/*
 * Shows the favorite songs in a list and starts playback from them. The list is loaded with
 * DatabaseHandler.getFavoriteSongs and shown through a SongsListAdapter. The click handlers read
 * rows from listOfSongs by position, so the list and adapter are always replaced together. Tapping
 * a row or the shuffle button copies the whole list into the selected songs table and into
 * SongsProvider, stores the start position in default shared preferences and starts MusicService
 * with the PLAY_FROM_START action. Long press, the sort popup and the
 * "songaddedorremovedfromfavorites" local broadcast each reload listOfSongs and rebuild the
 * adapter. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.nortatro.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.DeleteSongFromFavorites;
import com.nortatro.interfaces.IDeleteSongFromFavorites;
import com.nortatro.listadapters.SongsListAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * Fragment that owns the favorites list view, its empty-state text and the shuffle and sort
 * buttons.
 */
public class FragmentFavorites extends Fragment {

    private ListView songsList;
    private TextView noSongsInFavoritesInfo;
    /**
     * Set in onCreate from the saved bundle or the "songsortmode" preference, where "" becomes
     * "songsortmodebyartist". Each sort method overwrites it and writes it back to that
     * preference.
     */
    private String sortMode = null;
    /**
     * Rows shown on screen; every position from a click, long press or shuffle indexes into this
     * list, so it must match what the adapter shows.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private SongsListAdapter songsListAdapter;
    /**
     * Runs for each "songaddedorremovedfromfavorites" local broadcast and reloads the favorites
     * unless Utils reports isAudius, in which case the list is left as it is.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Utils.getInstance().isAudius()) {
                return;
            }
            refreshSongList();
        }
    };
    /**
     * A new popup is built on each tap of the sort button.
     */
    private PopupMenu popup;
    private ImageView shuffleButton, sortButton;
    /**
     * Value of the "apptheme" preference, default "pinktheme"; setTheme switches on it.
     */
    private String theme;
    private RelativeLayout optionsHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        noSongsInFavoritesInfo = (TextView) rootView.findViewById(R.id.no_songs_info_favorites_fragment);
        shuffleButton = (ImageView)rootView.findViewById(R.id.shuffle_button_favorites_fragment);
        sortButton = (ImageView)rootView.findViewById(R.id.sort_button_favorites_fragment);
        optionsHolder = (RelativeLayout)rootView.findViewById(R.id.options_buttons_holder_favorites_fragment);
        songsList = (ListView)rootView.findViewById(R.id.songs_favorites_fragment);
        // The theme must be read, and all views found, before setTheme, since setTheme uses both.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        theme = preferences.getString("apptheme","pinktheme");
        setTheme();
        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                try{
                    // Hides the soft keyboard before playback. When no view has focus,
                    // getCurrentFocus returns null; the exception is printed and the click goes
                    // on.
                    InputMethodManager inputMethodManager= (InputMethodManager)getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getLifecycleActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Playback state lives in the default preferences of the application context,
                // shared with the rest of the player.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                // "issongplayinggeneral" is false by default, so the first tap after a fresh
                // install always starts playback.
                boolean isSongPlaying = sharedPreferences.getBoolean("issongplayinggeneral", false);
                boolean isDiffSong = false;
                if(isSongPlaying){
                    // Example: row 3 is playing with path P stored. Tapping row 3 while it still
                    // holds P does nothing. After a re-sort puts another song at row 3, its path
                    // differs, so playback restarts.
                    if(sharedPreferences.getInt("musicservicesongposition", 0) != position
                            || !listOfSongs.get(position).getSongPath().equals(sharedPreferences.getString("previouslyclickedsonglistitem", "")))
                        isDiffSong = true;
                }

                // Playback restarts only when nothing is playing or the stored position or song differs.
                // Tapping the row of the playing song does nothing. The comparison is by index
                // and by the last clicked song path.
                if(!isSongPlaying || (isSongPlaying && isDiffSong)){
                    // A fresh handler is opened for this click and closed only after the selected
                    // songs have been read back for the SONG extra.
                    DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
                    //First delete all the songs from 'selectedsongs' table.
                    databaseHandler.deleteAllSelectedSongs();
                    //Now add all favorite songs to 'selectedsongs' table.
                    databaseHandler.addSelectedSongs(listOfSongs);
                    // Records a now-play date for the clicked song only, not for the rest of the
                    // list.
                    databaseHandler.addNowPlayDate(listOfSongs.get(position));
                    //Let SongsProvider fetch them
                    SongsProvider.getInstance().setSelectedSongs(listOfSongs);
                    // Position and path are saved so the next tap can be compared against them.
                    SharedPreferences.Editor editSharedPrefs = sharedPreferences.edit();
                    editSharedPrefs.putInt("musicservicesongposition", position);
                    editSharedPrefs.putBoolean("issongloaded", true);
                    editSharedPrefs.putString("previouslyclickedsonglistitem",listOfSongs.get(position).getSongPath());
                    editSharedPrefs.apply();
                    //Start MusicPlayer service
                    Intent startMusicPlayerService = new Intent(getLifecycleActivity(), MusicService.class);
                    startMusicPlayerService.setAction("PLAY_FROM_START");
                    // The playing flag is put after the first apply, so a second apply is needed
                    // to write it.
                    editSharedPrefs.putBoolean("issongplayinggeneral", true);
                    editSharedPrefs.apply();
                    //Select the clicked song
                    startMusicPlayerService.putExtra("SONG", (Serializable) databaseHandler.getAllSelectedSongs().get(position));
                    //Start the service
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 a background start must use startForegroundService, and the
                        // service must then call startForeground.
                        getLifecycleActivity().startForegroundService(startMusicPlayerService);
                    }
                    else {
                        getLifecycleActivity().startService(startMusicPlayerService);
                    }
                    databaseHandler.close();
                    // The cast requires the host activity to be a MyActivity.
                    Utils.getInstance().displayNowPlayingFragment((MyActivity)getLifecycleActivity());
                }
            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shuffleAllSongs();
            }
        });
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty list no sort menu is shown at all.
                if(listOfSongs.size() == 0)
                    return;
                popup = new PopupMenu(getLifecycleActivity(), view);
                popup.getMenuInflater().inflate(R.menu.sort_songs_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // One handler per menu choice, closed after the sort whatever item was
                        // picked; item ids not in the switch change nothing.
                        DatabaseHandler db = new DatabaseHandler(getLifecycleActivity());
                        switch (item.getItemId()) {
                            case R.id.sort_by_artist:
                                sortByArtist(db);
                                break;
                            case R.id.sort_by_title:
                                sortByTitle(db);
                                break;
                            case R.id.sort_by_album:
                                sortByAlbum(db);
                                break;
                            case R.id.sort_by_duration:
                                sortByDuration(db);
                                break;
                        }
                        // Each sort method has already used db by this point, so closing here is
                        // safe for all four cases.
                        db.close();
                        return true;
                    }
                });

                popup.show();
            }
        });
        // Initial load of the favorites when the view is created; refreshSongList repeats these
        // steps later.
        DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
        listOfSongs = databaseHandler.getFavoriteSongs();
        databaseHandler.close();
        // The empty-state text and the list are mutually exclusive: exactly one of them is
        // visible.
        if(listOfSongs.size() == 0){
            if(noSongsInFavoritesInfo != null){
                noSongsInFavoritesInfo.setVisibility(View.VISIBLE);
            }
            if(songsList != null){
                songsList.setVisibility(View.GONE);
            }
        }
        else{
            if(noSongsInFavoritesInfo != null){
                noSongsInFavoritesInfo.setVisibility(View.GONE);
            }
            if(songsList != null){
                songsList.setVisibility(View.VISIBLE);
            }
        }
        // The adapter is bound to the current listOfSongs instance; replacing the list later needs
        // a new adapter.
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
        songsList.setAdapter(songsListAdapter);
        // Returning true consumes the long press, so the item click listener does not also start
        // playback.
        songsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only opens the confirmation dialog; the list changes later in the dialog's ok
                // callback.
                deleteSongFromFavorites(position);
                songsListAdapter.notifyDataSetChanged();
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved bundle wins over the stored preference.
        if (savedInstanceState != null) {
            sortMode = savedInstanceState.getString("sort_mode");
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
            sortMode = preferences.getString("songsortmode", "");
        }
        // Bundle.getString returns null for a missing key, so the "" check is guarded.
        if(sortMode != null) {
            if (sortMode.equals(""))
                sortMode = "songsortmodebyartist";
        }
        // The filter's action must match the one sent when a song's favorite state changes, or the
        // list will not refresh.
        LocalBroadcastManager.getInstance(this.getLifecycleActivity()).registerReceiver(mMessageReceiver, new IntentFilter("songaddedorremovedfromfavorites"));
    }

    @Override
    public void onDestroy() {
        // Unregisters the same receiver instance registered in onCreate.
        LocalBroadcastManager.getInstance(this.getLifecycleActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the theme on each resume applies a theme changed elsewhere while this
        // fragment was paused.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        theme = preferences.getString("apptheme","pinktheme");
        setTheme();
    }

    /**
     * Reloads favorites from the database, updates visibility and rebuilds the adapter. Any
     * exception is printed and the old list stays on screen.
     */
    private void refreshSongList(){
        try {
            DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
            listOfSongs = databaseHandler.getFavoriteSongs();
            databaseHandler.close();
            if(listOfSongs.size() == 0){
                if(noSongsInFavoritesInfo != null){
                    noSongsInFavoritesInfo.setVisibility(View.VISIBLE);
                }
                if(songsList != null){
                    songsList.setVisibility(View.GONE);
                }
            }
            else{
                if(noSongsInFavoritesInfo != null){
                    noSongsInFavoritesInfo.setVisibility(View.GONE);
                }
                if(songsList != null){
                    songsList.setVisibility(View.VISIBLE);
                }
            }
            songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
            // The view can be gone when a broadcast arrives, so the adapter is only set when the
            // list view exists.
            if(songsList != null)
            songsList.setAdapter(songsListAdapter);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shows a confirmation dialog; cancel leaves everything as it is.
     */
    private void deleteSongFromFavorites(final int position) {
        DeleteSongFromFavorites deleteSongFromPlaylist = new DeleteSongFromFavorites(getLifecycleActivity(), new IDeleteSongFromFavorites() {
            @Override
            public void cancel() {
                //Nothing happens
            }

            @Override
            public void ok() {
                DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
                boolean isSongRemovedFromSelectedSongs = false;
                // Position indexes listOfSongs, the list shown on screen.
                SongModel tempSong = listOfSongs.get(position);
                // Scans the selected songs table for a song with the same path; the result is
                // passed to changeSong as its second argument.
                for (SongModel songModel : databaseHandler.getAllSelectedSongs()) {
                    if(songModel.getSongPath().equals(tempSong.getSongPath()))
                    {
                        isSongRemovedFromSelectedSongs = true;
                        break;
                    }
                }
                // The favorite flag is cleared on the model before changeSong writes it to the
                // database.
                tempSong.setIsInFavorites(false);
                databaseHandler.changeSong(tempSong, isSongRemovedFromSelectedSongs);
                databaseHandler.close();
                // Reloads the list so the removed song no longer shows.
                refreshSongList();
            }
        });
        deleteSongFromPlaylist.setTitle(getResources().getString(R.string.favorite_playlist_delete_song));
        deleteSongFromPlaylist.show();
    }

    /**
     * Starts playback of the favorites from a random song and opens NowPlayingActivity; with no
     * favorites it only shows a toast.
     */
    private void shuffleAllSongs(){
        if(listOfSongs.size() > 0) {
            DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
            // Same table and SongsProvider setup as a row tap, so the service plays from the
            // favorites.
            databaseHandler.deleteAllSelectedSongs();
            databaseHandler.addSelectedSongs(listOfSongs);
            SongsProvider.getInstance().setSelectedSongs(listOfSongs);
            Random generator = new Random();
            // The count is read back from the database after the insert, not taken from
            // listOfSongs.
            int numberOfSelectedSongs = databaseHandler.getNumberOfSelectedSongs();
            int songPositionInArrayList = 0;
            // nextInt(n) returns 0 to n - 1. With 5 selected songs the index is 0 to 4. With
            // one song the index stays 0.
            if (numberOfSelectedSongs > 1)
                songPositionInArrayList = generator.nextInt(numberOfSelectedSongs);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editSharedPrefs = sharedPreferences.edit();
            editSharedPrefs.putInt("musicservicesongposition", songPositionInArrayList);
            // Marks shuffle as engaged for the now playing screen and the service.
            editSharedPrefs.putBoolean("nowplayingisshuffleengaged", true);
            editSharedPrefs.apply();
            //Start MusicPlayer service
            Intent startMusicPlayerService = new Intent(getLifecycleActivity(), MusicService.class);
            startMusicPlayerService.setAction("PLAY_FROM_START");
            // Index 0 starts the first selected song, or the first of all songs
            // when selectedsongs is empty. Only 1 and above use the drawn row.
            if (songPositionInArrayList > 0)
                startMusicPlayerService.putExtra("SONG", (Serializable) databaseHandler.getAllSelectedSongs().get(songPositionInArrayList));
            else {
                // If the selected table is empty, the first song of all songs is used; if that is
                // also empty, no SONG extra is set.
                if (databaseHandler.getAllSelectedSongs().size() == 0) {
                    if (databaseHandler.getAllSongs().size() > 0)
                        startMusicPlayerService.putExtra("SONG", (Serializable) databaseHandler.getAllSongs().get(0));
                } else
                    startMusicPlayerService.putExtra("SONG", (Serializable) databaseHandler.getAllSelectedSongs().get(0));
            }
            //Start the service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Same API 26 rule as for a row tap.
                getLifecycleActivity().startForegroundService(startMusicPlayerService);
            } else {
                getLifecycleActivity().startService(startMusicPlayerService);
            }
            Intent intent = new Intent(getLifecycleActivity(), NowPlayingActivity.class);
            // Follows the same rule as the SONG extra, so 0 opens the now playing screen
            // at position 0.
            if (songPositionInArrayList > 0)
                intent.putExtra("SONG_POSITION", songPositionInArrayList);
            else
                intent.putExtra("SONG_POSITION", 0);
            // These extras tell NowPlayingActivity to show the list, treat the song as playing and
            // use its regular back behavior.
            intent.putExtra("IS_LIST_VISIBLE", true);
            intent.putExtra("IS_SONG_PLAYING", true);
            intent.putExtra("REGULAR_GO_BACK", true);
            startActivity(intent);
            // The handler is closed only after every database read for the extras is done.
            databaseHandler.close();
        }
        else{
            Toast.makeText(getLifecycleActivity().getApplicationContext(), R.string.favorite_playlist_no_songs, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores sortMode under "songsortmode", the key onCreate reads when there is no saved bundle.
     */
    private void writeToSharedPreferences(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString("songsortmode", sortMode);
        ed.apply();
    }

    /**
     * Each sort method follows the same steps: query with the mode key, rebuild the adapter over
     * the new list, record the mode, then persist it. The same string is both the query argument
     * and the stored preference value.
     */
    public void sortByArtist(DatabaseHandler db){
        listOfSongs = db.getSongsSortedBy("songsortmodebyartist");
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    /**
     * Same steps as sortByArtist with the title key.
     */
    public void sortByTitle(DatabaseHandler db){
        listOfSongs = db.getSongsSortedBy("songsortmodebytitle");
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();
    }

    /**
     * Same steps as sortByArtist with the album key.
     */
    public void sortByAlbum(DatabaseHandler db){
        listOfSongs = db.getSongsSortedBy("songsortmodebyalbum");
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();
    }

    /**
     * Same steps as sortByArtist with the duration key.
     */
    public void sortByDuration(DatabaseHandler db){
        listOfSongs = db.getSongsSortedBy("songsortmodebyduration");
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();
    }

    /**
     * Sets white icons and white text first as the default. Only the "whitteme" case swaps them to
     * black; every other listed theme and any unknown value keeps white.
     */
    private void setTheme() {
        noSongsInFavoritesInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        shuffleButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_shuffle_white));
        sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_sort_white));
        switch (theme){
            case "pinktheme":
                break;
            case "bluetheme":
                break;
            case "darktheme":
                break;
            case "greentheme":
                break;
            case "tealtheme":
                break;
            case "whitteme":
                shuffleButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_shuffle_black));
                sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_sort_black));
                noSongsInFavoritesInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
                break;
            case "orangetheme":
                break;
            case "purpletheme":
                break;
            case "blacktheme":
                break;
        }
    }
}
