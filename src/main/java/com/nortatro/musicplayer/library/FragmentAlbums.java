/*
 * Shows the library's albums as a two-column grid with a count, a sort menu and a banner ad, and
 * handles the grid's clicks. onCreate reads the saved sort mode and loads the albums from the
 * database. onViewCreated wraps that list in an adapter, and onResume shows its size. Picking a
 * sort from the popup sets sortMode, reloads the list through sortAlbums, installs a new adapter
 * and saves the mode. Playing an album rebuilds the database's selected-songs list and starts
 * MusicService from the first song.
 */
package com.nortatro.musicplayer.library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textview.MaterialTextView;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsGridRecycleAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.album.AlbumDetailsActivity;
import com.nortatro.musicplayer.library.interfaces.IAlbumsFragmentClicks;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FragmentAlbums extends Fragment implements IAlbumsFragmentClicks {

    private AdView mAdView;

    private RecyclerView albumsGrid;

    private PopupMenu popup;
    private MaterialTextView sortButton;
    /**
     * This code only ever writes "albumsortmodebyartist" or "albumsortmodebytitle" here. The menu
     * listener sets it, sortAlbums reads it and writeToSharedPreferences saves it.
     */
    private String sortMode=null;

    private MaterialTextView numOfAlbums;

    private AlbumsGridRecycleAdapter adapter;
    /**
     * Each load assigns a new list object rather than mutating this one, so every load needs a new
     * adapter bound to it.
     */
    private ArrayList<AlbumModel> albums=new ArrayList<>();

    public FragmentAlbums() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_albums, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Records this screen as main tab 6 in the app-wide MusicPlayer state each time the view
        // is built.
        MusicPlayer.getInstance().setCurrentMainTab(6);

        mAdView = view.findViewById(R.id.adView_albums_fragment);
        numOfAlbums=view.findViewById(R.id.num_count_label_button_albums_fragment);

        albumsGrid=view.findViewById(R.id.albums_grid_view_albums_fragment);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        albumsGrid.setLayoutManager(gridLayoutManager);
        // Binds the list loaded in onCreate, which runs before onViewCreated. Passing the fragment
        // routes grid taps back to playAllSongs and openAlbumDetails.
        adapter=new AlbumsGridRecycleAdapter(albums,this);
        albumsGrid.setAdapter(adapter);

        sortButton=view.findViewById(R.id.sort_button_albums_fragment);
        sortButton.setOnClickListener(sortButtonClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every sort writes its mode to the preference "albumssortmode", so a new or recreated
        // fragment opens in the current mode. A missing preference reads as "", meaning artist order.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sortMode = prefs.getString("albumssortmode", "");
        if( sortMode.equals(""))
            sortMode="albumsortmodebyartist";

        // Albums load once per fragment creation, in the sort mode. onResume only shows the count
        // of whatever list is current.
        DatabaseHandler db = new DatabaseHandler(getActivity());
        albums = db.getAlbumsSortedBy(sortMode);
        db.close();
        adapter=new AlbumsGridRecycleAdapter(albums,this);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();

        setTheme();

        // For example, 12 albums show as " (12)". The count is redrawn on every resume, but the
        // list is not reloaded here.
        String num_of_songs_text = " (" + albums.size() + ")";
        numOfAlbums.setText(num_of_songs_text);

        setAdVisibility();
    }

    /**
     * Reloads the albums in the order named by sortMode, relabels the sort button to match,
     * rebinds the grid and saves the mode. Any other mode leaves the list and label unchanged but
     * is still saved. It needs a live view, since it touches sortButton and albumsGrid.
     */
    public void sortAlbums() {

        DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());

        switch (sortMode) {
            case "albumsortmodebytitle":
                sortButton.setText(getString(R.string.sort_by_album_short));
                albums = db.getAlbumsSortedBy("albumsortmodebytitle");
                break;
            case "albumsortmodebyartist":
                sortButton.setText(getString(R.string.sort_by_artist_short));
                albums = db.getAlbumsSortedBy("albumsortmodebyartist");
                break;
        }
        db.close();
        // The adapter is set again rather than notified because albums now refers to a different
        // list object.
        adapter = new AlbumsGridRecycleAdapter(albums,this);
        albumsGrid.setAdapter(adapter);

        writeToSharedPreferences();
    }

    private void writeToSharedPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("albumssortmode",sortMode);
        editor.apply();

    }

    /**
     * Builds a new popup on every tap, anchored to the tapped view. Each menu item sets sortMode
     * before calling sortAlbums, which reads it; any other item is consumed without action.
     */
    private final View.OnClickListener sortButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            popup = new PopupMenu(v.getContext(), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.sort_albums_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(item -> {
                int itemId = item.getItemId();
                if (itemId == R.id.sort_by_artist_albums_menu) {
                    sortMode = "albumsortmodebyartist";
                    sortAlbums();
                } else if (itemId == R.id.sort_by_title_albums_menu) {
                    sortMode = "albumsortmodebytitle";
                    sortAlbums();
                }
                return true;
            });
            popup.show();
        }
    };

    private void setTheme(){

        // Gray is the default, and only the "whitteme" theme switches the sort label to black.
        sortButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(),R.color.gray_material_300));

        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "whitteme":
                sortButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(),R.color.black_color));
                break;
        }

    }

    /**
     * Replaces the selection with the named album's songs. If any exist, it passes them to
     * SongsProvider at index 0, stores position 0 for the service and starts MusicService with
     * PLAY_FROM_START. An empty album only shows a toast.
     */
    @Override
    public void playAllSongs(String albumTitle) {
        DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());

        // Clearing first makes the selection exactly this album's songs instead of adding them to
        // the previous selection.
        db.deleteAllSelectedSongs();
        db.addSelectedSongs(db.getAllAlbumSongs(albumTitle));

        if(db.getNumberOfSelectedSongs()!=0){

            SongsProvider.getInstance().setSelectedSongs(db.getAllSelectedSongs(),0 );

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("musicservicesongposition", 0);
            editor.apply();

            Intent playerIntent = new Intent(MusicPlayer.getContext(), MusicService.class);
            playerIntent.setAction("PLAY_FROM_START");

            // Without an attached activity the service is not started, though the selection and
            // the saved position are already written.
            if (getActivity() != null)
                getActivity().startForegroundService(playerIntent);

        } else Toast.makeText(MusicPlayer.getContext(), R.string.no_songs_in_album, Toast.LENGTH_SHORT).show();

        db.close();
    }

    /**
     * Opens the album screen with the title and the "Albums" origin. NEW_TASK is needed because it
     * starts from the application context rather than from an activity.
     */
    @Override
    public void openAlbumDetails(String albumTitle) {
        Intent intent = new Intent(MusicPlayer.getContext(), AlbumDetailsActivity.class);
        intent.putExtra("STARTED_FROM","Albums");
        intent.putExtra("ALBUMS_TITLE",albumTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MusicPlayer.getContext().startActivity(intent);
    }

    /**
     * While the network is available, the banner is shown and reloaded with a new request on every
     * resume; otherwise it is hidden.
     */
    private void setAdVisibility() {
        if (Utils.getInstance().isNetworkAvailable()) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else mAdView.setVisibility(View.GONE);
    }
}
