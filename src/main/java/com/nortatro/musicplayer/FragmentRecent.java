/*
 * Shows recently played songs in a list and recently played albums in a grid, both loaded once
 * from the database in onCreate and bound when the view is built. Tapping a song makes the whole
 * recent list the current selection, both in the database and in SongsProvider, and records a play
 * date for that song. It also saves the position and path to shared preferences, starts
 * MusicService with PLAY_FROM_START and shows the now-playing fragment. Tapping an album opens
 * AlbumsSongsActivity with its title and "Recent" as the origin. Nothing reloads on resume, so
 * both lists reflect the state when onCreate ran.
 */
package com.nortatro.musicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsRecentGridListAdapter;
import com.nortatro.listadapters.RecentSongListAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class FragmentRecent extends Fragment {

    /**
     * The constructor sets empty lists so these fields are never null before onCreate replaces
     * them.
     */
    private ArrayList<SongModel> listOfSongs;
    private RecentSongListAdapter songAdapter;
    private ListView songList;

    private ArrayList<AlbumModel> albums;
    private AlbumsRecentGridListAdapter adapter;
    private GridView albumsList;

    public FragmentRecent(){
        //needed
        listOfSongs = new ArrayList<>();
        albums = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent,container,false);

        songList = view.findViewById(R.id.songs_list_recent_fragment);
        // onCreate runs before onCreateView in the fragment lifecycle, so both adapters already
        // exist when bound here.
        songList.setAdapter(songAdapter);

        albumsList = view.findViewById(R.id.albums_grid_view_recent_fragment);
        albumsList.setAdapter(adapter);

        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DatabaseHandler db = new DatabaseHandler(getLifecycleActivity());
                // Clearing first makes the stored selection exactly the recent list rather than an
                // append to an older one.
                db.deleteAllSelectedSongs();
                db.addSelectedSongs(listOfSongs);
                db.addNowPlayDate(listOfSongs.get(i));
                db.close();
                SongsProvider songsProvider = SongsProvider.getInstance();
                songsProvider.setSelectedSongs(listOfSongs);

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                // i indexes listOfSongs, the list just stored as the selection; tapping the third
                // row stores 2.
                editor.putInt("musicservicesongposition",i);
                editor.putBoolean("issongloaded",true);
                editor.putString("previouslyclickedsonglistitem", listOfSongs.get(i).getSongPath());
                editor.apply();
                Intent intent = new Intent(getLifecycleActivity(), MusicService.class);
                intent.setAction("PLAY_FROM_START");
                // The cast requires SongModel to implement Serializable; otherwise it throws
                // ClassCastException when a song is tapped.
                intent.putExtra("SONG", (Serializable) listOfSongs.get(i));
                // From API 26 on, a service started from the background must be started this way
                // and must then call startForeground itself.
                if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                    getLifecycleActivity().startForegroundService(intent);
                else
                    getLifecycleActivity().startService(intent);
                Utils.getInstance().displayNowPlayingFragment((MyActivity) getLifecycleActivity());
            }
        });

        albumsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getLifecycleActivity(), AlbumsSongsActivity.class);
                intent.putExtra("STARTED_FROM",  "Recent");
                intent.putExtra("ALBUMS_TITLE", albums.get(i).getTitle());
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is read here once; later plays do not update these lists until the fragment
        // is created again.
        DatabaseHandler db = new DatabaseHandler(getLifecycleActivity());
        listOfSongs = db.getRecentPlayedSongs();
        albums = db.getAllRecentAlbums();
        db.close();
        adapter = new AlbumsRecentGridListAdapter(getLifecycleActivity(),albums);
        songAdapter = new RecentSongListAdapter(getLifecycleActivity(),listOfSongs);
    }

}
