/*
 * Shows every album in a grid with a menu to sort them by artist or by title. onCreate takes the
 * sort mode from saved state or the "albumssortmode" preference, loads albums from the database
 * and builds the adapter. onCreateView, which runs after it, attaches that adapter and wires up
 * clicks, the sort menu and the theme icon. Picking a sort option re-queries, swaps the adapter
 * and persists the choice. onResume re-reads the theme so the sort icon follows theme changes, and
 * tapping an album opens AlbumsSongsActivity for its title.
 */
package com.nortatro.musicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsGridListAdapter;
import com.nortatro.model.AlbumModel;

import java.util.ArrayList;

public class FragmentAlbums extends Fragment {

    //Object_Declaration
    private GridView grid;
    /**
     * Indexed by grid position in the click listener and checked for emptiness before the sort
     * menu opens. Each sort replaces it with a new list.
     */
    private ArrayList<AlbumModel> albums;
    private AlbumsGridListAdapter adapter;
    private PopupMenu popup;
    private ImageView sortButton;
    private RelativeLayout optionsHolder;

    //Variable_Declaration
    private String theme;
    /**
     * Only "albumsortmodebyartist" and "albumsortmodebytitle" select a sorted query. Any other
     * value, null included, loads albums through getAllAlbums.
     */
    private String sortMode = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root_view = inflater.inflate(R.layout.fragment_albums,container,false);

        //1) Get_Grid_View
        grid = root_view.findViewById(R.id.albums_grid_view_albums_fragment);
        grid.setVisibility(View.VISIBLE);
        // The adapter was built in onCreate, which runs before this method.
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                Intent intent = new Intent(getLifecycleActivity(), AlbumsSongsActivity.class);
                intent.putExtra("STARTED_FROM", "Albums");
                intent.putExtra("ALBUMS_TITLE", albums.get(position).getTitle());
                startActivity(intent);

            }
        });

        //2) Initialize_Views
        sortButton = root_view.findViewById(R.id.sort_button_albums_fragment);
        optionsHolder = root_view.findViewById(R.id.options_buttons_holder_albums_fragment);
        // Defaults to "pinktheme" when no theme is stored.
        theme = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity()).getString("apptheme", "pinktheme");

        //3) Set_Theme
        setTheme();

        //4) Set_On_Click_Listeners
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no albums there is nothing to sort, so no menu is shown.
                if(albums.size() == 0) {
                    return;
                }

                popup = new PopupMenu(getLifecycleActivity(), view);
                popup.getMenuInflater().inflate(R.menu.sort_albums_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        int itemId = item.getItemId();

                        if (itemId == R.id.sort_by_artist_albums_menu) {
                            // sortMode has to be set before sortAlbums runs, since sortAlbums
                            // switches on this field and also persists it.
                            sortMode = "albumsortmodebyartist";
                            sortAlbums();
                        } else if (itemId == R.id.sort_by_title_albums_menu) {
                            sortMode = "albumsortmodebytitle";
                            sortAlbums();
                        }

                        // Returns true for any item, so the click counts as handled even when it
                        // matches neither id.
                        return true;
                    }
                });

                popup.show();

            }
        });


        return root_view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //0) Restore_Variable_State
        if (savedInstanceState != null) {
            // A recreated fragment keeps the mode it saved, which can be null if none was saved.
            sortMode = savedInstanceState.getString("sort_mode");
        } else {
            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
            sortMode = setting.getString("albumssortmode", "");
        }

        if(sortMode != null) {
            // An empty stored value, as when no mode was ever saved, becomes
            // "songsortmodebyartist". That value matches neither album mode, so step 3 falls
            // through to getAllAlbums.
            if(sortMode.equals("")) {
                sortMode = "songsortmodebyartist";
            }
        }

        //1) Initialize_Datastructures
        albums = new ArrayList<>();

        //2) Database_Handler
        DatabaseHandler dbHandler = new DatabaseHandler(getLifecycleActivity());

        //3) Get_Albums
        if ("albumsortmodebyartist".equals(sortMode) || "albumsortmodebytitle".equals(sortMode)) {
            albums = dbHandler.getAlbumsSortedBy(sortMode);
        } else {
            albums = dbHandler.getAllAlbums();
        }

        //4) Close_Database
        dbHandler.close();

        //5) Set_Adapter
        adapter = new AlbumsGridListAdapter(getLifecycleActivity(), albums);
    }

    @Override
    public void onResume() {
        super.onResume();
        theme = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity()).getString("apptheme", "pinktheme");
        // Applied again on every resume, so a theme changed elsewhere updates the sort icon
        // without rebuilding the view.
        setTheme();
    }


    //Utilities
    public void sortAlbums() {

        //1) Database_Handler
        DatabaseHandler dbHandler = new DatabaseHandler(getLifecycleActivity());

        //2) Get_Albums
        switch(sortMode){

            // Reached only from the menu after sortMode was set to one of these two values.
            case "albumsortmodebyartist" :
                albums = dbHandler.getAlbumsSortedBy("albumsortmodebyartist");
                break;

            case "albumsortmodebytitle" :
                albums = dbHandler.getAlbumsSortedBy("albumsortmodebytitle");
                break;
        }

        //3) Close_Database
        dbHandler.close();

        //4) Update_Adapter
        adapter = new AlbumsGridListAdapter(getLifecycleActivity(), albums);
        // A new adapter is needed because albums now points to the newly queried list.
        grid.setAdapter(adapter);

        //5) Write_To_Shared_Preferences
        writeToSharedPreferences();

    }

    private void writeToSharedPreferences() {

        //1) Sort_mode
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("albumssortmode", sortMode);

        //4) Apply_Change
        editor.apply();
    }

    //Set_Theme
    private void setTheme() {

        // The white icon is the default. Only the "whitteme" theme switches it to black, and every
        // other theme keeps white.
        sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_sort_white));

        switch (theme) {
            case "whitteme":
                sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_sort_black));
                break;
        }

    }

}
