/*
 * Shows one artist's albums as a grid and keeps that grid in step with sort changes broadcast
 * under "artistdetailstoalbumstab". onCreate takes the artist title and sort mode from saved state
 * after recreation, or from default shared preferences otherwise. It then stores the sort mode
 * back and registers the receiver. onCreateView runs after onCreate and queries the database with
 * those two values. The receiver re-queries with the new sort mode and swaps in a fresh adapter,
 * and onDestroy unregisters it. Tapping an album opens AlbumsSongsActivity for that album's title.
 */
package com.nortatro.musicplayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsGridListAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class ArtistAlbumTabActivity extends Fragment {
    //Object_Declaration
    private GridView gridView;
    private AlbumsGridListAdapter albumsGridListAdapter;
    /**
     * Shared with the click listener, which indexes it by grid position, so it has to stay the
     * same list the current adapter was built from.
     */
    private ArrayList<AlbumModel> albums;

    //Variable_Declaration
    private String artistTitle = null;
    /**
     * Persisted under "artistalbumssortmode" and passed unchanged to getAllAlbumsByArtist.
     */
    private String sortMode = null;

    //Empty_Constructor_Needed
    public ArtistAlbumTabActivity () {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //1) Declare_Object
        final View root_view = inflator.inflate(R.layout.artists_albums_tab_activity  , container, false);
        albums = new ArrayList<>();

        //2) Get_Albums
        DatabaseHandler dbHandler = new DatabaseHandler(getLifecycleActivity());
        // Replaces the empty list made just above, so the query result alone decides what the grid
        // shows.
        albums = dbHandler.getAllAlbumsByArtist(artistTitle, sortMode);
        dbHandler.close();

        //3) Get_Adapter
        albumsGridListAdapter = new AlbumsGridListAdapter(getLifecycleActivity(), albums);
        gridView = root_view.findViewById(R.id.albums_grid_view_artist_albums_tab_activity);

        //3) Set_Grid_View
        int orientation = getResources().getConfiguration().orientation ;

        // Two columns in portrait and four otherwise, read from the configuration each time the
        // view is created.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(2) ;
        } else {
            gridView.setNumColumns(4) ;
        }

        gridView.setAdapter(albumsGridListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                Intent intent = new Intent(getLifecycleActivity(), AlbumsSongsActivity.class);
                intent.putExtra("STARTED_FROM", "Artist");
                // The position maps straight into albums because the adapter was built from this
                // same list.
                intent.putExtra("ALBUMS_TITLE", albums.get(position).getTitle());
                startActivity(intent);
            }
        });

        return root_view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //-1) If_Option_Chosen Keep_Screen_On
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        // When the "awakegeneral" setting is on, the flag is added to the host activity's whole
        // window, and nothing in this class clears it.
        if(setting.getBoolean("awakegeneral", false)) {
            getLifecycleActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //0) Restore_Variable_State
        if (savedInstanceState != null) {
            // After recreation the bundle written by onSaveInstanceState takes priority over
            // preferences.
            sortMode = savedInstanceState.getString("sort_mode");
            artistTitle = savedInstanceState.getString("artist_title");
        } else {

            if (artistTitle == null) {
                // On a fresh instance the title comes from "artiststitleartistdetails", and an
                // absent key yields an empty title.
                artistTitle = setting.getString("artiststitleartistdetails", "");
            }

            sortMode = setting.getString("artistalbumssortmode", "");
        }

        //1) Write_To_Shared_Preferences
        writeToSharedPreferences();

        //2) Register_Broadcast_Manager
        LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(mMessageReceiver, new IntentFilter("artistdetailstoalbumstab"));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sort_mode", sortMode);
        outState.putString("artist_title", artistTitle);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver, which touches gridView and
        // albums, stops getting broadcasts once the fragment is destroyed.
        LocalBroadcastManager.getInstance(getLifecycleActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }



    //Broadcast_Reciever
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @SuppressLint("RestrictedApi")
        @Override
        public void onReceive(Context context, Intent intent) {

            // In Audius mode broadcasts are ignored and the grid keeps its current list and order.
            if (Utils.getInstance().isAudius()) {
                return;
            }

            // Expects the broadcast's extras to carry "sortMode". The value is persisted below, so
            // the next fresh instance starts with it.
            sortMode = intent.getExtras().getString("sortMode");
            DatabaseHandler dbHandler = new DatabaseHandler(getLifecycleActivity());
            albums = dbHandler.getAllAlbumsByArtist(artistTitle, sortMode);
            dbHandler.close();
            albumsGridListAdapter = new AlbumsGridListAdapter(getLifecycleActivity(), albums);
            // A new adapter is needed because albums now points to a new list, while the old
            // adapter was built from the previous one.
            gridView.setAdapter(albumsGridListAdapter);

            //Write_To_Shared_Preferences
            writeToSharedPreferences();
        }
    };

    /**
     * Only the sort mode is written here. The artist title is read from preferences but not stored
     * back.
     */
    private void writeToSharedPreferences() {

        //1) Sort_mode
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("artistalbumssortmode", sortMode);

        //4) Apply_Change
        editor.apply();
    }
}
