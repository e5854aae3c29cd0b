/*
 * Shows the songs stored in the local database and lets the user play a tapped song, shuffle the
 * whole list, or re-sort it. onCreate loads the list and builds the adapter before onCreateView
 * binds them to the ListView. Each sort replaces both listOfSongs and the adapter and saves the
 * chosen mode under "songsortmode". Playing or shuffling stores the list through DatabaseHandler
 * and SongsProvider, writes the position and flags to the default SharedPreferences, and sends a
 * "PLAY_FROM_START" intent carrying the SongModel to MusicService. The position stored there only
 * matches the song sent if all of these use the same list order.
 */
package com.nortatro.musicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.SongsListAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * FRAGMENT WITH 'ALL SONGS' SCROLLABLE LIST VIEW
 * CLICK ON ANY ITEM STARTS PLAYBACK AND SHOWS THE NOW PLAYING FRAGMENT
 * SORTING IS DONE THROUGH THE DATABASE HANDLER
 * A SEPARATE TEXT VIEW IS SHOWN WHEN NO SONGS ARE FOUND IN THE DEVICE
 */
public class FragmentSongs extends Fragment {

    /**
     * Replaced on every sort, so a ListView position always indexes this list in its current
     * order; this is the list handed to the database and to SongsProvider on play or shuffle.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private SongsListAdapter songsListAdapter;
    private ListView songsList;
    private ImageView shuffleButton, sortButton;
    private PopupMenu popup;

    /**
     * Holds one of the "songsortmodeby..." keys: restored in onCreate, set by each sort method,
     * and persisted by writeToSharedPreferences.
     */
    private String sortMode = null;
    private String theme;

    private TextView noSongsLoaded;
    private RelativeLayout optionsHolder;

    public FragmentSongs() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_songs, container, false);

        noSongsLoaded = v.findViewById(R.id.no_songs_info_songs_fragment);
        shuffleButton = v.findViewById(R.id.shuffle_button_songs_fragment);
        sortButton = v.findViewById(R.id.sort_button_songs_fragment);

        optionsHolder = v.findViewById(R.id.options_buttons_holder_songs_fragment);

        songsList = v.findViewById(R.id.songs_songs_list_fragment);
        // The adapter already exists here because the fragment lifecycle runs onCreate before
        // onCreateView.
        songsList.setAdapter(songsListAdapter);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        theme = preferences.getString("apptheme", "pinktheme");
        setTheme();

        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                // Example: if a song is playing and the stored position is 3, tapping row 3 does
                // nothing and tapping row 5 sets this flag and restarts playback; if nothing is
                // playing, any tap plays.
                boolean isSongChanged = false;
                if (sharedPreferences.getBoolean("issongplayinggeneral", false)) {
                    int previouslySelected = sharedPreferences.getInt("musicservicesongposition", 0);
                    if (previouslySelected != position)
                        isSongChanged = true;
                }
                boolean isSongPlaying = sharedPreferences.getBoolean("issongplayinggeneral", false);
                // isSongChanged can only be true while a song is playing, so this amounts to "not
                // playing, or a different row was tapped".
                if ((!isSongPlaying) || (isSongPlaying && isSongChanged)) {

                    // The database is updated before the preferences and the service start, so the
                    // stored selection is already in place when the service is asked to play.
                    DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
                    databaseHandler.deleteAllSelectedSongs();
                    databaseHandler.addSelectedSongs(listOfSongs);
                    databaseHandler.addNowPlayDate(listOfSongs.get(position));
                    databaseHandler.close();

                    // Keeps the in-memory selection in the same order as the stored one, so
                    // "musicservicesongposition" points at the same song in both.
                    SongsProvider.getInstance().setSelectedSongs(listOfSongs);

                    /** THIS PART SENDS THE NECESSARY INFORMATION TO MUSIC SERVICE (REGARDING THE SONG POSITION) **/

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Index into listOfSongs in its current sort order, not a database id.
                    editor.putInt("musicservicesongposition", position);
                    editor.putBoolean("issongloaded", true);
                    editor.putString("previouslyclickedsonglistitem", listOfSongs.get(position).getSongPath());
                    editor.putBoolean("issongplayinggeneral", true);
                    editor.apply();

                    Intent i = new Intent(getLifecycleActivity(), MusicService.class);
                    i.setAction("PLAY_FROM_START");
                    i.putExtra("SONG", listOfSongs.get(position));
                    // From Android O onward, a service started this way must call startForeground
                    // soon after it starts, or the system stops it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getLifecycleActivity().startForegroundService(i);
                    } else {
                        getLifecycleActivity().startService(i);
                    }
                    // The cast needs the host activity to extend MyActivity; any other host throws
                    // ClassCastException.
                    Utils.getInstance().displayNowPlayingFragment((MyActivity) getLifecycleActivity());
                }
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list, shuffleAllSongs would reach a get(0) on an empty list and
                // throw, so a toast is shown instead.
                if (listOfSongs.size() != 0) {
                    shuffleAllSongs();
                } else {
                    Toast.makeText(MusicPlayer.getInstance().getApplicationContext(), R.string.songs_activity_no_songs_in_device, Toast.LENGTH_LONG).show();
                }
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no songs, the sort button does nothing and no menu is shown.
                if (listOfSongs.size() == 0)
                    return;

                popup = new PopupMenu(getLifecycleActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.sort_songs_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // One handler is opened for each menu choice and closed after the switch;
                        // the sort methods use it but do not close it.
                        DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());

                        // An id not matched here changes nothing, but the handler is still closed
                        // and the click is still reported as handled.
                        switch (item.getItemId()) {
                            case R.id.sort_by_artist:
                                sortByArtist(databaseHandler);
                                break;
                            case R.id.sort_by_title:
                                sortByTitle(databaseHandler);
                                break;
                            case R.id.sort_by_album:
                                sortByAlbum(databaseHandler);
                                break;
                            case R.id.sort_by_duration:
                                sortByDuration(databaseHandler);
                                break;
                        }
                        databaseHandler.close();
                        return true;
                    }
                });
                popup.show();
            }
        });

        /* IF ZERO SONGS INSTALLED IN THE DEVICE */
        if (listOfSongs.size() == 0) {
            // Visibility is chosen once, when the view is created; sorting never changes the song
            // count, so it is not checked again.
            if (noSongsLoaded != null)
                noSongsLoaded.setVisibility(View.VISIBLE);
            if (songsList != null)
                songsList.setVisibility(View.GONE);
        } else {
            if (noSongsLoaded != null)
                noSongsLoaded.setVisibility(View.GONE);
            if (songsList != null)
                songsList.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the stored preference; getString returns null if the key
        // is missing, which the null check below tolerates.
        if (savedInstanceState != null) {
            sortMode = savedInstanceState.getString("sort_mode");
        } else {
            sortMode = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity()).getString("songsortmode", "");
        }

        // The empty-string default from preferences becomes artist mode; a null from saved state
        // is left as is.
        if (sortMode != null) {
            if (sortMode.equals(""))
                sortMode = "songsortmodebyartist";
        }

        /* LOADING THE LIST OF SONGS FROM THE DATABASE AND PASSING IT TO THE ADAPTER */
        DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
        // Loaded once per fragment creation; the rows keep the getAllSongs order until a sort is
        // chosen.
        listOfSongs = databaseHandler.getAllSongs();
        databaseHandler.close();

        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
    }

    public void onResume() {
        super.onResume();

        // The theme is read again on resume, because the preference can change while the fragment
        // is not in front.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        theme = preferences.getString("apptheme", "pinktheme");
        setTheme();
    }

    private void shuffleAllSongs() {

        // The handler stays open until the intent is built, because the fallback below may call
        // getAllSongs on it.
        DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
        databaseHandler.deleteAllSelectedSongs();
        databaseHandler.addSelectedSongs(listOfSongs);

        SongsProvider.getInstance().setSelectedSongs(listOfSongs);

        /** GENERATES RANDOM BETWEEN 0 (INCLUDING ZERO) AND TOTAL NUMBER OF SONGS MINUS ONE **/

        Random random = new Random();
        // The count is read back from the database after addSelectedSongs, not taken from
        // listOfSongs.size().
        int randomSelectMaximum = databaseHandler.getNumberOfSelectedSongs();
        int randomSelectedSongPosition;
        if (randomSelectMaximum > 1) {
            // With 5 songs, nextInt(5) returns 0 to 4, so every song can be picked.
            randomSelectedSongPosition = random.nextInt(randomSelectMaximum);
        } else {
            // With zero or one song the position is 0; nextInt(0) would throw
            // IllegalArgumentException.
            randomSelectedSongPosition = 0;
        }

        /** SENDING THE SONG POSITION TO THE SHARED PREFERENCES **/
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences((MusicPlayer.getContext()));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("musicservicesongposition", randomSelectedSongPosition);
        // The shuffle flag is written together with the position in a single apply.
        editor.putBoolean("nowplayingisshuffleengaged", true);
        editor.apply();

        /** STARTING THE MUSIC SERVICE FOR THE RANDOM SELECTED SONG **/
        Intent i = new Intent(getLifecycleActivity(), MusicService.class);
        i.setAction("PLAY_FROM_START");
        // Position 0 takes the fallback path: if SongsProvider holds nothing but the database has
        // songs, the first song from getAllSongs is sent; otherwise the first selected song is
        // sent.
        if (randomSelectedSongPosition > 0) {
            i.putExtra("SONG", SongsProvider.getInstance().getSelectedSongs().get(randomSelectedSongPosition));
        } else {
            if (SongsProvider.getInstance().getSelectedSongs().size() == 0 && databaseHandler.getAllSongs().size() > 0) {
                i.putExtra("SONG", databaseHandler.getAllSongs().get(0));
            } else {
                i.putExtra("SONG", SongsProvider.getInstance().getSelectedSongs().get(0));
            }

        }

        databaseHandler.close();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getLifecycleActivity().startForegroundService(i);
        } else {
            getLifecycleActivity().startService(i);
        }

        /** SENDING THE USER TO THE NOW PLAYING ACTIVITY **/
        Intent startNowPlayingActivityIntent = new Intent(getLifecycleActivity(), NowPlayingActivity.class);

        // Both branches pass the same value, because the position is never negative and is 0 in
        // the else case.
        if (randomSelectedSongPosition > 0) {
            startNowPlayingActivityIntent.putExtra("SONG_POSITION", randomSelectedSongPosition);
        } else {
            startNowPlayingActivityIntent.putExtra("SONG_POSITION", 0);
        }

        // Extras read by NowPlayingActivity; SONG_POSITION matches the value stored in
        // "musicservicesongposition".
        startNowPlayingActivityIntent.putExtra("IS_LIST_VISIBLE", true);
        startNowPlayingActivityIntent.putExtra("IS_SONG_PLAYING", true);
        startNowPlayingActivityIntent.putExtra("REGULAR_GO_BACK", true);

        startActivity(startNowPlayingActivityIntent);
    }

    /**
     * Persists whichever mode the caller just set; the next onCreate without saved state reads it
     * back.
     */
    private void writeToSharedPreferences(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("songsortmode", sortMode);
        editor.apply();
    }

    /**
     * Each sort method fetches the list ordered by its key, builds a new adapter, binds it, then
     * records and saves the mode; for example, picking title stores "songsortmodebytitle" under
     * "songsortmode".
     */
    public void sortByArtist(DatabaseHandler databaseHandler) {
        listOfSongs = databaseHandler.getSongsSortedBy("songsortmodebyartist");
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    /**
     * Same steps as sortByArtist, with the title key.
     */
    public void sortByTitle(DatabaseHandler databaseHandler) {
        listOfSongs = databaseHandler.getSongsSortedBy("songsortmodebytitle");
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();
    }

    /**
     * Same steps as sortByArtist, with the album key.
     */
    public void sortByAlbum(DatabaseHandler databaseHandler) {
        listOfSongs = databaseHandler.getSongsSortedBy("songsortmodebyalbum");
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();
    }

    /**
     * Same steps as sortByArtist, with the duration key.
     */
    public void sortByDuration(DatabaseHandler databaseHandler) {
        listOfSongs = databaseHandler.getSongsSortedBy("songsortmodebyduration");
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
        songsList.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();
    }

    /**
     * White icons are the default; "pinktheme" and any unmatched value keep them, and only
     * "whitteme" switches both buttons to black.
     */
    private void setTheme() {
        shuffleButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_shuffle_white));
        sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_sort_white));

        switch (theme) {
            case "pinktheme":
                break;
            case "whitteme":
                shuffleButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_shuffle_black));
                sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_sort_black));
                break;
        }
    }
}
