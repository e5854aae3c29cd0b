/*
 * Shows recently played songs in a list and recent albums in a grid. Both lists are read from the
 * database once, in onCreate, where the adapters are built; onViewCreated attaches the adapters
 * and click handlers. Tapping a song makes the recent list the playback queue and starts
 * MusicService at that position. Tapping an album opens AlbumDetailsActivity with the album title
 * and "Recent" as its origin.
 */
package com.nortatro.musicplayer.library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsRecentGridListAdapter;
import com.nortatro.listadapters.RecentSongListAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.album.AlbumDetailsActivity;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FragmentRecent extends Fragment {

    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private ArrayList<AlbumModel> albums = new ArrayList<>();
    private AlbumsRecentGridListAdapter adapter;
    private RecentSongListAdapter songAdapter;
    private ListView songList;
    private GridView albumsList;
    private AdView mAdView;

    public FragmentRecent() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records this tab as current in MusicPlayer, in the same way FragmentPlaylists does.
        MusicPlayer.getInstance().setCurrentMainTab(8);
        mAdView = view.findViewById(R.id.adView_recent_fragment);
        songList = view.findViewById(R.id.songs_list_recent_fragment);
        // The adapters already exist here because onCreate runs before onCreateView and
        // onViewCreated.
        songList.setAdapter(songAdapter);

        albumsList = view.findViewById(R.id.albums_grid_view_recent_fragment);
        albumsList.setAdapter(adapter);

        // The whole recent list becomes the queue, and the tap position works both as the start
        // index and as the index into listOfSongs, since the adapter shows that same list. For
        // example, tapping the third row stores position 2 and that song's path.
        songList.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, itemView, position, rowId) -> {
            DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
            dbHandler.deleteAllSelectedSongs();
            dbHandler.addSelectedSongs(listOfSongs);
            // Only the tapped song gets a now-play date.
            dbHandler.addNowPlayDate(listOfSongs.get(position));
            dbHandler.close();

            SongsProvider.getInstance().setSelectedSongs(listOfSongs, position);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor sp1 = sp.edit();
            sp1.putInt("musicservicesongposition", position);
            sp1.putBoolean("issongloaded", true);
            sp1.putString("previouslyclickedsonglistitem", listOfSongs.get(position).getSongPath());
            sp1.apply();

            Intent playIntent = new Intent(getActivity(), MusicService.class);
            playIntent.setAction("PLAY_FROM_START");
            getActivity().startForegroundService(playIntent);
        });

        albumsList.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, itemView, position, rowId) -> {
            Intent intent = new Intent(getActivity(), AlbumDetailsActivity.class);
            intent.putExtra("STARTED_FROM", "Recent");
            // Works because the grid's adapter was built over this same albums list, so grid
            // positions match list indexes.
            intent.putExtra("ALBUMS_TITLE", albums.get(position).getTitle());
            startActivity(intent);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
        // Loaded once per fragment instance. Songs played later appear only when the fragment is
        // created again, because nothing reloads these lists.
        listOfSongs = dbHandler.getRecentPlayedSongs();
        albums = dbHandler.getAllRecentAlbums();
        dbHandler.close();

        adapter = new AlbumsRecentGridListAdapter(getActivity(), albums);
        songAdapter = new RecentSongListAdapter(getActivity(), listOfSongs);

    }

    @Override
    public void onResume() {
        super.onResume();
        setAdVisibility();
    }

    private void setAdVisibility(){
        // Rechecked on each resume: with a network a new ad is requested; without one the banner
        // is hidden with GONE.
        if(Utils.getInstance().isNetworkAvailable() == true){
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }
    }
}
