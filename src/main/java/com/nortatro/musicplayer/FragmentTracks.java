/*
 * Lists tracks taken from AudiusController and fetches them with LoadAudiusTracks when they are
 * not already loaded, but only while a network is available. setLoadedTracks rebuilds the adapter
 * from AudiusController's selected tracks and hides the progress bar that loading showed. Tapping
 * a track hands the list to both AudiusController and SongsProvider, writes the position and flags
 * to SharedPreferences, and sends "PLAY_FROM_START" with the SongModel to MusicService. Sorting
 * happens in memory with SongModel comparators, without the database.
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

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.listadapters.SongsListAdapter;
import com.nortatro.loaders.LoadAudiusTracks;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Fragment listing the tracks loaded from Audius.
 */
public class FragmentTracks extends Fragment {

    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private SongsListAdapter songsListAdapter;
    private ListView songsList;
    private ImageView reloadButton, sortButton;
    private PopupMenu popup;

    /**
     * Null when the framework uses the no-argument constructor, so every use is null-checked.
     */
    private LibraryActivity activity;

    public FragmentTracks() {
        // Required empty public constructor
    }

    /**
     * The activity passed here is used only to show and hide its progress bar.
     */
    public FragmentTracks(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tracks, container, false);

        reloadButton = v.findViewById(R.id.reload_button_tracks_fragment);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadTracks();
            }
        });

        sortButton = v.findViewById(R.id.sort_button_tracks_fragment);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no tracks, the sort button shows no menu.
                if(listOfSongs.size() == 0)
                    return;

                popup = new PopupMenu(getLifecycleActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.sort_songs_menu, popup.getMenu());
                // Only artist and title stay visible, since only those two have in-memory sorts
                // here.
                popup.getMenu().findItem(R.id.sort_by_album).setVisible(false);
                popup.getMenu().findItem(R.id.sort_by_duration).setVisible(false);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.sort_by_artist:
                                sortByArtist();
                                break;
                            case R.id.sort_by_title:
                                sortByTitle();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        songsList = v.findViewById(R.id.songs_tracks_list_fragment);

        // On first creation the adapter is still null; getTracks binds a real one later.
        songsList.setAdapter(songsListAdapter);
        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The same list object is passed to both controllers, so they agree on the order
                // the position below refers to.
                AudiusController.getInstance().setSelectedSongs(listOfSongs);
                SongsProvider.getInstance().setSelectedSongs(listOfSongs);

                /** THIS PART SENDS THE NECESSARY INFORMATION TO MUSIC SERVICE (REGARDING THE SONG POSITION) **/
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Sorting reorders listOfSongs in place, so this position follows the order the
                // user sees.
                editor.putInt("musicservicesongposition", position);
                editor.putBoolean("issongloaded", true);
                editor.putString("previouslyclickedsonglistitem", listOfSongs.get(position).getSongPath());
                editor.putBoolean("issongplayinggeneral", true);
                editor.apply();

                Intent i = new Intent(getLifecycleActivity(), MusicService.class);
                i.setAction("PLAY_FROM_START");
                i.putExtra("SONG", listOfSongs.get(position));

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    getLifecycleActivity().startForegroundService(i);
                } else {
                    getLifecycleActivity().startService(i);
                }

                Utils.getInstance().displayNowPlayingFragment((MyActivity)getLifecycleActivity());
            }
        });

        // Called after songsList is assigned, because the cached path calls setLoadedTracks at
        // once, and that uses songsList.
        getTracks();

        // Needs both buttons found above, since setTheme sets their icons.
        setTheme();
        return v;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    public void onResume() {
        super.onResume();
        setTheme();
    }

    /**
     * Unlike getTracks, this always starts a new fetch, even when tracks are already loaded.
     */
    private void reloadTracks(){
        /** nothing is done if the app is not connected to WiFi or mobile data */

        if (!Utils.getInstance().isNetworkAvailable()) {
            return;
        }

        if (activity != null)
            activity.showProgressBar();

        // The progress bar shown above is hidden in setLoadedTracks.
        new LoadAudiusTracks(this).execute();
    }

    private void getTracks(){

        /** nothing is done if the app is not connected to WiFi or mobile data */

        if (!Utils.getInstance().isNetworkAvailable()) {
            return;
        }

        if (activity != null)
            activity.showProgressBar();

        // Cached tracks are bound synchronously; otherwise the loader runs in the background.
        if(AudiusController.getInstance().areTracksLoaded()){
            setLoadedTracks();
        } else {
            new LoadAudiusTracks(this).execute();
        }
    }

    public void setLoadedTracks(){
        // Later sorts reorder the list returned here in place.
        listOfSongs = AudiusController.getInstance().getSelectedTracks();
        songsListAdapter = new SongsListAdapter(getLifecycleActivity(), listOfSongs);
        songsList.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();

        if(activity != null)
            activity.hideProgressBar();
    }

    public void sortByArtist(){
        // Sorts listOfSongs in place, then redraws the rows.
        Collections.sort(listOfSongs, SongModel.SongsArtistComparator);
        songsListAdapter.notifyDataSetChanged();
    }

    public void sortByTitle(){
        Collections.sort(listOfSongs, SongModel.SongsTitleComparator);
        songsListAdapter.notifyDataSetChanged();
    }

    /**
     * Picks a random position within listOfSongs, then stores it together with the shuffle flag in
     * SharedPreferences.
     */
    public void shuffleAllSongs(){
        /** Generates a random number */

        Random random = new Random();
        int randomSelectMaximum = listOfSongs.size();
        int randomSelectedSongPosition;

        if(randomSelectMaximum > 1){
            // With 5 tracks, nextInt(5) returns 0 to 4, so every track can be picked.
            randomSelectedSongPosition = random.nextInt(randomSelectMaximum);
        } else {
            // With zero or one track the position is 0; nextInt(0) would throw
            // IllegalArgumentException.
            randomSelectedSongPosition = 0;
        }

        /** Sending the song position to the shared preferences */

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences((MusicPlayer.getContext()));
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putInt("musicservicesongposition", randomSelectedSongPosition);
        editor.putBoolean("nowplayingisshuffleengaged", true);
        editor.apply();
    }

    private void setTheme(){

        // The theme is read on each call, so onResume picks up changes.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        String theme = sharedPreferences.getString("apptheme", "pinktheme");

        sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.mipmap.ic_sort_white));
        reloadButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_main_selector_white));

        // Only "whitteme" switches to black icons; every other value keeps the white ones set
        // above.
        if(theme.equals("whitteme")){
            sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_sort_black));
            reloadButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_main_selector_black));
        }
    }
}
