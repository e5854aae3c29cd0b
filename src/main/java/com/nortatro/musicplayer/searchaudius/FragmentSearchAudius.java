/*
 * Hosts a search screen for Audius tracks: the text field keeps searchTerm current, and the search
 * button passes it to searchAll. searchAll fills the list with 50 null placeholder rows and shows
 * the progress bar. It then cancels the running LoadAudiusSearchTracks and starts a new one with
 * the URL-encoded term. setLoadedTracks swaps in the tracks held by AudiusController, or shows the
 * nothing-found label when there are none. The views and the adapter are set in onViewCreated, so
 * searchAll, setLoadedTracks and onResume all rely on that having run first.
 */
package com.nortatro.musicplayer.searchaudius;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.AudiusController;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.loaders.LoadAudiusSearchTracks;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Enums;

import java.util.ArrayList;

public class FragmentSearchAudius extends Fragment
{
    private MaterialButton        searchButton;
    private TextInputEditText     searchText;
    private RecyclerView          songsList;
    private MaterialTextView      notingFoundLabel;
    private ProgressBar           loadingTracksProgressBar;
    /**
     * Current loader, replaced by a new instance for every non-empty search after the previous one
     * is cancelled.
     */
    private LoadAudiusSearchTracks searchTracksTask;
    private ImageView             searchImage;
    private ImageView             internetIcon;

    /**
     * Rebuilt on each search and on each non-empty result, so it is not a fixed instance; the
     * empty branches refresh whichever adapter is current.
     */
    private SongListRecycleAdapter songsListAdapter;
    /**
     * Mirrors the input text and starts empty, so a tap before any typing takes the empty-search
     * branch.
     */
    private String                 searchTerm                 = "";
    /**
     * Handed to each adapter when it is built and reassigned on searches and results, so over time
     * this field can point at different lists.
     */
    private ArrayList<SongModel>   listOfSongs                = new ArrayList<>();
    private String                 fireBaseActivityTitle      = "search_audius_activity";

    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState )
    {
        return inflater.inflate ( R.layout.fragment_search_audius, container, false);
    }

    @Override
    public void onViewCreated ( View view, @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated ( view, savedInstanceState );

        // connect firebase analytics tool
        mFirebaseAnalytics = FirebaseAnalytics.getInstance ( getContext ( ) );

        // Created here so searchAll can call cancel on it even before the first search.
        searchTracksTask = new LoadAudiusSearchTracks ( this );

        // Connect views with thier Ids:

        internetIcon = view.findViewById ( R.id.internet_icon_search_audius_fragment );
        internetIcon.setOnClickListener ( internetImageClickListener );

        notingFoundLabel = view.findViewById ( R.id.nothing_found_info_search_audius_activity );
        notingFoundLabel.setVisibility  ( View.GONE );

        searchImage = view.findViewById ( R.id.search_image_search_audius_fragment );

        loadingTracksProgressBar = view.findViewById ( R.id.loading_content_search_audius_fragment);
        // INVISIBLE rather than GONE keeps the bar's layout space, so showing it later does not
        // shift the other views.
        loadingTracksProgressBar.setVisibility ( View.INVISIBLE );

        // The colour is resolved through the activity, so a detached fragment skips the tint and
        // the bar keeps its default colour.
        if ( getActivity ( ) != null )
        {
            DrawableCompat.setTint ( loadingTracksProgressBar.getIndeterminateDrawable ( ),
                    getActivity ( ).getColor ( R.color.amber_material_500 ) );
        }

        searchText = view.findViewById ( R.id.search_input_search_audius_fragment );

        songsList = view.findViewById ( R.id.search_songs_list_search_audius_fragment );
        LinearLayoutManager layoutManager = new LinearLayoutManager ( songsList.getContext ( ) );
        songsList.setLayoutManager ( layoutManager );
        // Starts on the empty listOfSongs, so no rows show until a search.
        songsListAdapter = new SongListRecycleAdapter ( listOfSongs, getActivity ( ) ,
                Enums.WhatSongsMenu.noMenu);
        songsList.setAdapter ( songsListAdapter );

        searchText.addTextChangedListener ( new TextWatcher ( )
        {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after )
            {
            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count )
            {
            }

            @Override
            public void afterTextChanged ( Editable s )
            {
                // The text is only stored; a search waits for the button, so typing does not start
                // a request.
                searchTerm = s.toString ( );
            }

        } );

        searchButton = view.findViewById ( R.id.search_button_search_audius_fragment );
        searchButton.setOnClickListener ( view1 -> searchAll ( searchTerm ) );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // toggleSoftInputFromWindow flips the keyboard state, so the keyboard appears only if it
        // was hidden when the fragment resumed.
        InputMethodManager imm = ( InputMethodManager ) getActivity ( ).getSystemService ( Context.INPUT_METHOD_SERVICE );
        imm.toggleSoftInputFromWindow ( searchText.getApplicationWindowToken ( ), InputMethodManager.SHOW_FORCED, 0 );
    }

    private void searchAll (String searchTerm )
    {
        if ( searchTerm == null )
            return;

        if ( !searchTerm.isEmpty ( ) )
        {

            // placeholder rows shown while the search is loading
            listOfSongs = new ArrayList<> ( );
            // A fresh list of 50 nulls goes to a new adapter so placeholder rows appear at once,
            // which requires the adapter to accept null items.
            for ( int i = 0; i < 50; i++ )
                listOfSongs.add ( null );


            searchImage.setVisibility ( View.GONE );
            notingFoundLabel.setVisibility ( View.GONE );
            loadingTracksProgressBar.setVisibility ( View.VISIBLE );
            songsListAdapter = new SongListRecycleAdapter ( listOfSongs, getActivity ( ) ,
                    Enums.WhatSongsMenu.noMenu );
            songsList.setAdapter ( songsListAdapter );
            songsListAdapter.notifyDataSetChanged ( );


            // Stops the earlier search so its results do not land after the new one starts; a new
            // loader is then made instead of running the cancelled one again.
            searchTracksTask.cancel ( true );

            searchTracksTask = new LoadAudiusSearchTracks ( this );
            // Uri.encode percent-encodes the term, so "lo fi" is passed as "lo%20fi".
            searchTracksTask.execute ( Uri.encode ( searchTerm ), null, "" );
        }
        else
        {
            // An empty term makes no request; it clears the current list and refreshes the current
            // adapter, leaving no rows.
            listOfSongs.clear ( );
            songsListAdapter.notifyDataSetChanged ( );
        }
    }

    public void setLoadedTracks()
    {
        searchImage.setVisibility ( View.GONE );
        // This empties the list the current adapter holds, such as the 50 placeholders, before
        // listOfSongs is pointed at the controller's tracks.
        listOfSongs.clear ( );
        listOfSongs = AudiusController.getInstance ( ).getSelectedTracks ( );

        if ( listOfSongs.size ( ) != 0 )
        {
            songsListAdapter = new SongListRecycleAdapter ( listOfSongs, getActivity ( ) ,
                    Enums.WhatSongsMenu.noMenu );
            songsList.setAdapter ( songsListAdapter );
            songsListAdapter.notifyDataSetChanged ( );
            loadingTracksProgressBar.setVisibility ( View.INVISIBLE );
        }
        else
        {
            // The adapter still holds the list cleared above, so this refresh removes the
            // placeholder rows before the nothing-found label appears.
            songsListAdapter.notifyDataSetChanged ( );
            loadingTracksProgressBar.setVisibility ( View.INVISIBLE );
            notingFoundLabel.setVisibility ( View.VISIBLE );
        }
    }

    View.OnClickListener internetImageClickListener = new View.OnClickListener ( )
    {
        @Override
        public void onClick ( View v )
        {
            // requireContext throws if the fragment is detached; the OK handler is empty, so the
            // button only closes the dialog.
            new MaterialAlertDialogBuilder ( requireContext ( ) )
                    .setTitle ( getString ( R.string.general_need_internet_title ) )
                    .setMessage ( getString ( R.string.general_need_internet_explanation ) )
                    .setNegativeButton ( getString ( R.string.ok ), ( dialogInterface, i ) -> {

                    } )
                    .show ( );
        }
    };
}
