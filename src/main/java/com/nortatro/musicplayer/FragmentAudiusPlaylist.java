/*
 * Shows the Audius playlists as a list and opens a playlist detail screen on tap. setPlaylists
 * runs from both onCreateView and onResume, and acts only when Utils reports Audius mode. It then
 * requires a network connection and either reads the controller's playlists if they are loaded, or
 * starts a LoadAudiusPlaylists task handed this fragment. setPlaylistsFromAudius is public and
 * builds a fresh adapter from the controller. The theme is read in onResume, and setTheme depends
 * on that value.
 */
package com.nortatro.musicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.AudiusController;
import com.nortatro.listadapters.PlaylistsListAdapter;
import com.nortatro.loaders.LoadAudiusPlaylists;
import com.nortatro.model.PlaylistModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FragmentAudiusPlaylist extends Fragment {

    private ArrayList<PlaylistModel> playlists;
    private ListView listOfPlaylists;
    private PlaylistsListAdapter adapter;
    private ImageView refreshPlaylists;

    private String fireBaseActivityTitle = "fragment_playlist_audius";

    private String theme;
    private LibraryActivity activity;

    private FirebaseAnalytics mFirebaseAnalytics;

    public FragmentAudiusPlaylist() {
    }

    public FragmentAudiusPlaylist(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        View view = inflater.inflate(R.layout.fragment_audius_playlist, container, false);

        listOfPlaylists = view.findViewById(R.id.playlist_list_fragment_audius_playlist);
        registerForContextMenu(listOfPlaylists);
        // On a first creation adapter is still null, so the list stays empty until
        // setPlaylistsFromAudius installs one.
        listOfPlaylists.setAdapter(adapter);
        listOfPlaylists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getLifecycleActivity(), PlaylistDetailsActivity.class);
                // Rows only exist once an adapter built from playlists is set, so playlists is
                // non-null when a row is tapped.
                intent.putExtra("PL_NAME", playlists.get(position).getName());
                intent.putExtra("PL_ID", playlists.get(position).getId());
                intent.putExtra("PL_STR_ID", playlists.get(position).getStringId());
                startActivity(intent);
            }
        });

        refreshPlaylists = view.findViewById(R.id.reload_button_fragment_audius_playlist);
        refreshPlaylists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadPlaylists();
            }
        });

        // Because onResume calls this again, loaded playlists are applied twice when the fragment
        // first appears.
        setPlaylists();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        // theme is only assigned here, before setTheme, which reads it in a switch and would fail
        // on null.
        theme = sharedPrefs.getString("apptheme", "pinktheme");
        setTheme();
        setPlaylists();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void reloadPlaylists() {
        // With no network the tap does nothing, and no progress bar is shown.
        if (Utils.getInstance().isNetworkAvailable()) {
            if(activity != null)
                activity.showProgressBar();
            new LoadAudiusPlaylists(this).execute();
        }

    }

    private void setPlaylists() {

        // Outside Audius mode the list is left as it is and the progress bar is never shown.
        if(Utils.getInstance().isAudius()) {
            if(activity != null)
                activity.showProgressBar();
            loadPlaylistsFromAudius();
        }
    }

    private void loadPlaylistsFromAudius() {

        // Hides the progress bar that setPlaylists just showed, since no load will run to hide it.
        if (!Utils.getInstance().isNetworkAvailable()) {
            if(activity != null)
                activity.hideProgressBar();
            return;
        }

        // The controller's loaded flag decides between the cached playlists and a new network
        // load.
        if(AudiusController.getInstance().arePlaylistsLoaded()) {
            setPlaylistsFromAudius();
        } else {
            new LoadAudiusPlaylists(this).execute();
        }


    }

    public void setPlaylistsFromAudius() {
        playlists = AudiusController.getInstance().getSelectedPlaylist();
        adapter = new PlaylistsListAdapter(getLifecycleActivity(), playlists);
        listOfPlaylists.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if(activity != null)
            activity.hideProgressBar();
    }


    private void setTheme() {
        // The white icon is the default, and only the "whitteme" value switches to the black one.
        refreshPlaylists.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_main_selector_white));

        switch (theme) {
            case "whitteme":
                refreshPlaylists.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_main_selector_black));
                break;
            default:
        }

    }


}
