/*
 * Shows the playlists returned by AudiusController in a list and opens a details screen for the
 * one the user taps. Each resume applies the theme and, when Utils reports Audius mode, either
 * uses the playlists AudiusController already holds or starts a LoadAudiusPlaylists task that is
 * given this fragment. setPlaylistsFromAudius is public; it swaps in the controller's list, builds
 * a new adapter, hides the spinner and updates the count label. The refresh button always starts a
 * new load while the network is available. The tapped playlist reaches the details screen through
 * default shared preferences, not intent extras.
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
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.AudiusController;
import com.nortatro.listadapters.PlaylistsListAudiusAdapter;
import com.nortatro.loaders.LoadAudiusPlaylists;
import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.playlist.PlaylistDetailsActivity;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FragmentAudiusPlaylist extends Fragment {

    private FirebaseAnalytics mFirebaseAnalytics;

    private AdView mAdView;
    /**
     * Starts empty, so the first onResume shows " (0)" until a load completes; the click handler
     * indexes it by row position, so it must be the same list the adapter shows.
     */
    private ArrayList<PlaylistModel> playlists = new ArrayList<>();
    private PlaylistsListAudiusAdapter adapter;
    private MaterialTextView numOfPlaylists;
    private ListView listOfPlaylists;
    private MaterialTextView refreshPlaylists;
    private CircularProgressIndicator progressIndicator;
    private ImageView internetIcon;

    private String fireBaseActivityTitle = "fragment_playlist_audius";

    /**
     * Explains why the internet icon is shown; the negative button has an empty handler and only
     * closes the dialog.
     */
    View.OnClickListener internetImageClickListener = view -> new MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.general_need_internet_title))
            .setMessage(getString(R.string.general_need_internet_explanation))
            .setNegativeButton(getString(R.string.ok), (dialog, which) -> {})
            .show();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_audius_playlist, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MusicPlayer.getInstance().setCurrentMainTab(4);

        mAdView = view.findViewById(R.id.adView_fragment_audius_playlist);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        progressIndicator = view.findViewById(R.id.progress_bar_fragment_audius_playlist);
        // Stays hidden until setPlaylists or reloadPlaylists starts a load; setPlaylistsFromAudius
        // hides it again.
        progressIndicator.setVisibility(View.GONE);
        numOfPlaylists = view.findViewById(R.id.num_count_label_button_fragment_audius_playlist);
        internetIcon = view.findViewById(R.id.internet_icon_audius_playlists_fragment);
        internetIcon.setOnClickListener(internetImageClickListener);

        listOfPlaylists = view.findViewById(R.id.playlist_list_fragment_audius_playlist);
        registerForContextMenu(listOfPlaylists);
        // On first creation no adapter has been built yet, so the list stays empty until
        // setPlaylistsFromAudius installs one.
        listOfPlaylists.setAdapter(adapter);
        listOfPlaylists.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view1, position, id) -> {
            // Writes the tapped playlist's name, numeric id and string id under the
            // playlistdetails_* keys, then starts PlaylistDetailsActivity with a plain intent.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("playlistdetails_pl_name", playlists.get(position).getName());
            editor.putInt("playlistdetails_pl_id", playlists.get(position).getId());
            editor.putString("playlistdetails_pl_str_id", playlists.get(position).getStringId());
            editor.apply();

            Intent intent = new Intent(MusicPlayer.getContext(), PlaylistDetailsActivity.class);
            startActivity(intent);
        });

        refreshPlaylists = view.findViewById(R.id.reload_button_fragment_audius_playlist);
        refreshPlaylists.setOnClickListener(v -> reloadPlaylists());
    }

    @Override
    public void onResume() {
        super.onResume();
        setTheme();
        setPlaylists();

        // For example, 3 playlists gives " (3)"; when the data comes from an asynchronous load,
        // setPlaylistsFromAudius rewrites this label.
        String numPlText = " (" + playlists.size() + ")";
        numOfPlaylists.setText(numPlText);
        setAdVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unlike setPlaylists, this ignores whether playlists are already loaded and always fetches
     * again; offline it does nothing and leaves the spinner hidden.
     */
    private void reloadPlaylists(){

        if(Utils.getInstance().isNetworkAvailable()){
            progressIndicator.setVisibility(View.VISIBLE);
            new LoadAudiusPlaylists(this).execute();
        }

    }

    /**
     * Outside Audius mode the list, count and spinner are left as they are.
     */
    private void setPlaylists(){
        if(Utils.getInstance().isAudius()){
            progressIndicator.setVisibility(View.VISIBLE);
            loadPlaylistsFromAudius();
        }
    }

    /**
     * When offline the spinner is hidden right away, because no load is started that could hide it
     * later.
     */
    private void loadPlaylistsFromAudius(){
        if(Utils.getInstance().isNetworkAvailable()){
            if(AudiusController.getInstance().arePlaylistsLoaded()){
                setPlaylistsFromAudius();
            }else{ new LoadAudiusPlaylists(this).execute(); }
        }else{progressIndicator.setVisibility(View.GONE);}
    }

    /**
     * Builds a new adapter around the controller's list on each call, so the click handler and the
     * adapter share the same playlists reference.
     */
    public void setPlaylistsFromAudius(){
        this.playlists = AudiusController.getInstance().getSelectedPlaylist();
        adapter = new PlaylistsListAudiusAdapter(getActivity(), playlists);
        listOfPlaylists.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        progressIndicator.setVisibility(View.GONE);

        String numPlText = " (" + playlists.size() + ")";
        numOfPlaylists.setText(numPlText);
    }

    /**
     * Resets to the default gray first so that leaving the "whitteme" theme restores it; only
     * "whitteme" switches the text to black.
     */
    private void setTheme(){
        refreshPlaylists.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_300));

        switch (Utils.getInstance().getSharedPrefVars().getTheme()){
            case "whitteme":
                refreshPlaylists.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
        }
    }

    /**
     * Runs on every resume, so a new ad request is made each time the tab returns while online;
     * offline the ad view is hidden.
     */
    private void setAdVisibility() {
        if(Utils.getInstance().isNetworkAvailable()){
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }
    }
}
