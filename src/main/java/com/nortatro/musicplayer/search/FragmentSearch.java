/*
 * Runs a library search for the search screen and shows up to three result sections: songs, albums
 * and artists. The text watcher copies the input into the `searchTerm` field, and the search
 * button passes that field to `searchAll`. `searchAll` queries `DatabaseHandler` once for each
 * kind and shows or hides each label and list depending on whether results came back. It then
 * rebuilds the three adapters around the current lists. The label colours are set once when the
 * view is created, based on the saved theme preference.
 */
package com.nortatro.musicplayer.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsSearchResultsAdapter;
import com.nortatro.listadapters.ArtistSearchResultsAdapter;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FragmentSearch extends Fragment {

    private TextInputEditText searchText;
    private MaterialButton searchButton;
    private ImageView searchImage;
    private TextView albumsLabel, artistLabel, songsLabel;
    private RecyclerView artistListView, albumsListView, songListView;
    private ArtistSearchResultsAdapter artistAdapter;
    private AlbumsSearchResultsAdapter albumsAdapter;
    private SongListRecycleAdapter songAdapter;
    /**
     * Starts as "" so a tap on the button before any typing takes the empty-term branch of
     * `searchAll`.
     */
    private String searchTerm = "";

    /**
     * These lists start empty and back the initial adapters; `searchAll` either clears them in
     * place or replaces the references with the database results.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private ArrayList<AlbumModel> listOfAlbums = new ArrayList<>();
    private ArrayList<ArtistModel> listOfArtists = new ArrayList<>();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    /**
     * All section labels start hidden and stay hidden until a search returns matches for that
     * section.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchImage = view.findViewById(R.id.search_image_search_fragment);
        albumsLabel = view.findViewById(R.id.albums_label_search_fragment); albumsLabel.setVisibility(View.GONE);
        artistLabel = view.findViewById(R.id.artist_label_search_fragment); artistLabel.setVisibility(View.GONE);
        songsLabel = view.findViewById(R.id.songs_label_search_fragment); songsLabel.setVisibility(View.GONE);

        // The song list gets a vertical layout manager here but no adapter until the first search
        // builds one.
        songListView = view.findViewById(R.id.search_songs_list_search_fragment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(songListView.getContext());
        songListView.setLayoutManager(linearLayoutManager);


        artistListView = view.findViewById(R.id.search_artists_grid_view_search_fragment);
        albumsListView = view.findViewById(R.id.search_albums_grid_view_search_fragment);
        searchText = view.findViewById(R.id.search_input_search_fragment);

        // The album and artist rows start with adapters over the empty lists and scroll
        // horizontally.
        albumsAdapter = new AlbumsSearchResultsAdapter(listOfAlbums);
        albumsListView.setAdapter(albumsAdapter);
        albumsListView.hasFixedSize();
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        albumsListView.setLayoutManager(horizontalLayoutManagaer);

        artistAdapter = new ArtistSearchResultsAdapter(listOfArtists, getActivity());
        artistListView.setAdapter(artistAdapter);
        artistListView.hasFixedSize();
        LinearLayoutManager horizontalLayoutManagaer2
                = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        artistListView.setLayoutManager(horizontalLayoutManagaer2);




        searchButton = view.findViewById(R.id.search_button_search_fragment);
        // Reads the field, not the edit text, so the watcher below must have run for the latest
        // input to be searched.
        searchButton.setOnClickListener((view1) ->{
            searchAll(searchTerm);
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {

                // Only the final text matters: typing "ro" and then deleting one character leaves
                // `searchTerm` as "r".
                searchTerm = editable.toString();
            }
        });

        setTheme();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the current term under the key "searchTerm".
        savedInstanceState.putString("searchTerm", searchTerm);
    }

    /**
     * Runs the three lookups, updates section visibility and then rebinds all three list views, in
     * that order.
     */
    private void searchAll(String searchTerm){
        // A null term changes nothing, so the search picture also stays visible.
        if(searchTerm == null)
            return;

        // The picture is hidden on any non-null search, including an empty one; nothing in this
        // class makes it visible again.
        searchImage.setVisibility(View.GONE);

        // A new handler is opened for each search and closed at the end of this method.
        DatabaseHandler dbHandler = new DatabaseHandler(getContext());

        // An empty term hides every section and empties the lists in place, so the adapters built
        // below show nothing.
        if(searchTerm.isEmpty()) {
            albumsLabel.setVisibility(View.GONE);
            artistLabel.setVisibility(View.GONE);
            songsLabel.setVisibility(View.GONE);
            songListView.setVisibility(View.GONE);
            artistListView.setVisibility(View.GONE);
            albumsListView.setVisibility(View.GONE);

            listOfSongs.clear();
            listOfAlbums.clear();
            listOfArtists.clear();
        }
        else {
            // The fields now point to the returned lists. For example, if a term returns 3 songs,
            // 0 albums and 2 artists, the song and artist sections become visible and the album
            // section is hidden.
            listOfSongs = dbHandler.getSongByNameOrPartOfName(searchTerm);
            listOfAlbums = dbHandler.getAlbumsBySearchTerm(searchTerm);
            listOfArtists = dbHandler.getArtistByNameOrPartOfName(searchTerm);

            // Each section is visible only when its list has at least one entry; otherwise its
            // label and list are hidden together.
            if(listOfSongs.size() != 0) {
                songsLabel.setVisibility(View.VISIBLE);
                songListView.setVisibility(View.VISIBLE);
            }
            else {
                songsLabel.setVisibility(View.GONE);
                songListView.setVisibility(View.GONE);
            }

            if(listOfAlbums.size() != 0) {
                albumsLabel.setVisibility(View.VISIBLE);
                albumsListView.setVisibility(View.VISIBLE);
            }
            else {
                albumsLabel.setVisibility(View.GONE);
                albumsListView.setVisibility(View.GONE);
            }

            if(listOfArtists.size() != 0) {
                artistLabel.setVisibility(View.VISIBLE);
                artistListView.setVisibility(View.VISIBLE);
            }
            else {
                artistLabel.setVisibility(View.GONE);
                artistListView.setVisibility(View.GONE);
            }
        }

        // Adapters are rebuilt in both branches so that each list view is bound to whatever list
        // its field references now.
        albumsAdapter = new AlbumsSearchResultsAdapter(listOfAlbums);
        albumsListView.setAdapter(albumsAdapter);

        artistAdapter = new ArtistSearchResultsAdapter(listOfArtists, getActivity());
        artistListView.setAdapter(artistAdapter);

        // The song adapter is built with the songs menu kind.
        songAdapter = new SongListRecycleAdapter(listOfSongs, getActivity(), Enums.WhatSongsMenu.songs);
        songListView.setAdapter(songAdapter);

        dbHandler.close();
    }

    /**
     * Labels default to white; only the "whitteme" theme switches them to black, and any other
     * theme value keeps them white.
     */
    private void setTheme(){
        artistLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        albumsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        songsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));

        switch (Utils.getInstance().getSharedPrefVars().getTheme()){
            case ("whitteme"):{
                artistLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
                albumsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
                songsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));

                break;
            }
        }
    }
}
