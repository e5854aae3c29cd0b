/*
 * Shows a list of artists and opens a detail screen when one is tapped. getArtists uses the
 * AudiusController's selected artists when that list is non-empty, and otherwise starts a
 * LoadAudiusArtists task that is handed this fragment. setLoadedArtists is public and rebuilds the
 * adapter from the controller's current list. The refresh button always starts a new load. The
 * host activity's progress bar is shown before a load starts and hidden by setLoadedArtists.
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
import com.nortatro.listadapters.ArtistsListAdapter;
import com.nortatro.loaders.LoadAudiusArtists;
import com.nortatro.model.ArtistModel;

import java.util.ArrayList;

public class FragmentAudiusArtist extends Fragment {

    private ListView listView;
    private ArtistsListAdapter artistsListAdapter;
    private ArrayList<ArtistModel> artists = new ArrayList<>();
    private ImageView refreshButton;

    private String fireBaseActivityTitle = "artist_adapter_audius";
    private FirebaseAnalytics mFirebaseAnalytics;
    private String fragment_instance_name = "";

    private LibraryActivity activity;

    public FragmentAudiusArtist() {
    }

    /**
     * Only this constructor sets analytics and the instance name, so a fragment made with the
     * empty constructor logs no click events and has a null activity.
     */
    public FragmentAudiusArtist(LibraryActivity activity) {
        this.activity = activity;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        this.fragment_instance_name = this.getClass().getName();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audius_artist, container, false);


        listView = view.findViewById(R.id.artists_list_fragment_audius_artist);
        listView.setVisibility(View.VISIBLE);


        // When the controller already has artists, setLoadedArtists runs here and installs an
        // adapter before the lines below replace it with a new one over the same list.
        getArtists();



        // artists is either the empty initial list or the controller's list assigned in
        // setLoadedArtists.
        artistsListAdapter = new ArtistsListAdapter(getLifecycleActivity(), artists);
        listView.setAdapter(artistsListAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                bundle.putString("calling_activity",  fragment_instance_name);
                bundle.putString("list_item_pressed",  "artist_list_item");
                if(mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

                Intent intent = new Intent(getLifecycleActivity(), ArtistAudiusDetailsActivity.class);
                intent.putExtra("STREAMING_SONG", "yes");
                intent.putExtra("STARTED_FROM", "");
                // position indexes the artists field, which setLoadedArtists points at the
                // controller's list, so taps match the rows the adapter shows.
                intent.putExtra("ARTIST_TITLE", artists.get(position).getTitle());
                intent.putExtra("ARTIST_ID", artists.get(position).getId());
                startActivity(intent);
            }
        });

        refreshButton = view.findViewById(R.id.reload_button_fragment_audius_artist);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshArtists();
            }
        });


        setTheme();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        setTheme();
    }




    /**
     * Unlike getArtists, this skips the cache check and always starts a new load.
     */
    private void refreshArtists() {
        if(activity != null)
            activity.showProgressBar();
        new LoadAudiusArtists(this).execute();
    }

    private void getArtists() {
        if(activity != null)
            activity.showProgressBar();

        // An empty selected-artists list counts as not yet loaded and triggers the loader.
        if(AudiusController.getInstance().getSelectedArtists().size() != 0) {
            setLoadedArtists();
        } else {
            new LoadAudiusArtists(this).execute();
        }
    }

    public void setLoadedArtists() {
        // The field is replaced with the list the controller returns, and the click handler
        // indexes that same list from now on.
        artists = AudiusController.getInstance().getSelectedArtists();
        // A fresh adapter is built because the old one still wraps the previous list object.
        artistsListAdapter = new ArtistsListAdapter(getLifecycleActivity(), artists);
        listView.setAdapter(artistsListAdapter);
        artistsListAdapter.notifyDataSetChanged();
        if(activity != null)
            activity.hideProgressBar();
    }



    /**
     * refreshButton must already be set, so this runs only after onCreateView has found it, and
     * again in onResume.
     */
    private void setTheme() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        String theme = sharedPrefs.getString("apptheme", "pinktheme");

        refreshButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_main_selector_white));
        // The white icon is the default; only the "whitteme" preference value switches to black,
        // and a missing preference falls back to "pinktheme", which keeps white.
        if (theme.equals("whitteme")) {
            refreshButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_main_selector_black));
        }
    }

}
