/*
 * Shows a list of artists delivered by a view model, with a count, a progress bar, a refresh
 * button and a banner ad. Until data arrives, the list holds 50 null placeholder rows. The
 * fragment observes two values from the view model. The loading flag toggles the progress bar.
 * Each artist list replaces the rows in place, updates the count and is appended to
 * AudiusController's shared selected-artists list, which is cleared when the view is built. The
 * refresh button asks the view model to load again.
 */
package com.nortatro.musicplayer.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.nortatro.controllers.AudiusController;
import com.nortatro.listadapters.ArtistRecycleListAdapter;
import com.nortatro.model.ArtistModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.viewmodels.ViewModelAudiusArtists;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FragmentAudiusArtist extends Fragment {

    private AdView mAdView;
    private ProgressBar progressIndicator;
    private ViewModelAudiusArtists viewModelAudiusArtists;
    private ImageView internetIcon;
    private MaterialTextView numOfArtists;
    private RecyclerView listView;
    /**
     * The adapter holds this same list object, so it is cleared and refilled rather than
     * reassigned.
     */
    private ArrayList<ArtistModel> artists= new ArrayList<>();
    private ArtistRecycleListAdapter artistsListAdapter;
    private MaterialTextView refreshButton;

    public FragmentAudiusArtist() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audius_artist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Marks this screen as main tab 3 in the shared MusicPlayer state.
        MusicPlayer.getInstance().setCurrentMainTab(3);

        mAdView = view.findViewById(R.id.adView_fragment_audius_artist);

        progressIndicator = view.findViewById(R.id.loading_content_fragment_audius_artist);

        // Tints the spinner amber only when it has an indeterminate drawable and the fragment is
        // attached.
        if (progressIndicator.getIndeterminateDrawable() != null && getActivity() != null) {
            DrawableCompat.setTint(progressIndicator.getIndeterminateDrawable(), getActivity().getColor(R.color.amber_material_500));
        }

        numOfArtists=view.findViewById(R.id.num_count_label_button_fragment_audius_artist);

        internetIcon=view.findViewById(R.id.internet_icon_audius_artists_fragment);
        internetIcon.setOnClickListener(internetImageClickListener);

        listView = view.findViewById(R.id.artists_list_fragment_audius_artist);
        LinearLayoutManager linearLayoutManager_1 = new LinearLayoutManager(listView.getContext());
        listView.setLayoutManager(linearLayoutManager_1);
        listView.setVisibility(View.VISIBLE);

        // Placeholder rows shown until the artists are loaded
        for (int index=0;index<50;index++){
            // The adapter therefore has to accept null entries.
            artists.add(null);
        }

        artistsListAdapter=new ArtistRecycleListAdapter(artists,getActivity());
        listView.setAdapter(artistsListAdapter);

        refreshButton=view.findViewById(R.id.reload_button_fragment_audius_artist);
        refreshButton.setOnClickListener(view1 -> refreshArtists());

        // Cleared once per view build; each artist list delivered afterwards is added to it.
        AudiusController.getInstance().getSelectedArtists().clear();

        // The view model is scoped to the fragment and outlives view recreation. The observers
        // are added once per view and stop with the view lifecycle.
        viewModelAudiusArtists = new ViewModelProvider(this).get(ViewModelAudiusArtists.class);
        viewModelAudiusArtists.getIsLoading().observe(getViewLifecycleOwner(), this::showProgressBarObserverMethod);
        viewModelAudiusArtists.getArtists().observe(getViewLifecycleOwner(), this::getArtistsObserverMethod);
    }

    @Override
    public void onResume() {
        super.onResume();

        setTheme();
        setAdVisibility();

    }

    /**
     * True shows the progress bar; false removes it from the layout.
     */
    private void showProgressBarObserverMethod(boolean isLoading) {
        int visibility;
        if (isLoading) visibility = View.VISIBLE;
        else
            visibility = View.GONE;
        progressIndicator.setVisibility(visibility);
    }

    /**
     * Runs for each artist list from the view model. It drops the placeholders, so an empty result
     * shows no rows and " (0)". The controller's list is added to, not replaced, so each delivery
     * appends its artists there.
     */
    private void getArtistsObserverMethod(ArrayList<ArtistModel> artistsArray) {

        artists.clear();
        artists.addAll(artistsArray);
        String num_of_artists_text = " (" + artists.size() + ")";
        numOfArtists.setText(num_of_artists_text);

        AudiusController.getInstance().getSelectedArtists().addAll(artistsArray);

        artistsListAdapter.notifyDataSetChanged();

    }

    /**
     * Only starts the load; results come back through the two observers.
     */
    private void refreshArtists(){
        viewModelAudiusArtists.startLoadingArtists();
    }

    /**
     * Sets a black label for the "whitteme" theme and gray for any other, on every resume.
     */
    private void setTheme(){

        if (Utils.getInstance().getSharedPrefVars().getTheme().equals("whitteme")){
            refreshButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
        }else{
            refreshButton.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_300));
        }
    }

    private void setAdVisibility() {
        if (Utils.getInstance().isNetworkAvailable()) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else mAdView.setVisibility(View.GONE);
    }

    /**
     * Explains that internet is needed; the OK button only closes the dialog.
     */
    View.OnClickListener internetImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new MaterialAlertDialogBuilder(requireContext())
                    .setTitle(getString(R.string.general_need_internet_title))
                    .setMessage(getString(R.string.general_need_internet_explanation))
                    .setNegativeButton(getString(R.string.ok), (dialog, which) -> {

                    })
                    .show();
        }
    };
}
