/*
 * Lists every artist in the local database with album and song counts, up to four cover images
 * each and a total count, plus a banner ad. The list loads from onViewCreated, so it is rebuilt
 * whenever the view is, while onResume only refreshes the ad.
 */
package com.nortatro.musicplayer.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.ArtistRecycleListAdapter;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FragmentArtist extends Fragment {

    private MaterialTextView numOfArtist;
    private RecyclerView artistListView;
    private ArrayList<ArtistModel> artists= new ArrayList<>();
    private ArtistRecycleListAdapter artistsListAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String fireBaseActivityTitle="artist_adapter";
    private String fragment_instance_name = "";
    private AdView mAdView;

    public FragmentArtist() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Marks this screen as main tab 7 in the shared MusicPlayer state.
        MusicPlayer.getInstance().setCurrentMainTab(7);

        mAdView = view.findViewById(R.id.adView_artist_fragment);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        fragment_instance_name = this.getClass().getName();

        numOfArtist=view.findViewById(R.id.num_count_label_button_artist_fragment);
        artistListView = view.findViewById(R.id.artists_list_artist_fragment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(artistListView.getContext());
        artistListView.setLayoutManager(linearLayoutManager);
        artistListView.setVisibility(View.VISIBLE);
        // Starts with the empty list; getArtists below replaces both the list and the adapter.
        artistsListAdapter=new ArtistRecycleListAdapter(artists,getActivity());
        artistListView.setAdapter(artistsListAdapter);

        getArtists();

    }

    @Override
    public void onResume() {
        super.onResume();

        setAdVisibility();

    }

    /**
     * Loads all artists, then queries each artist's albums and songs to fill the counts and image
     * slots. Only then does it close the database and bind a new adapter, all on the calling
     * thread.
     */
    private void getArtists(){
        DatabaseHandler db = new DatabaseHandler(MusicPlayer.getContext());

        artists = db.getAllArtists();
        for (ArtistModel artist : artists){
            // Only the size of the album list is kept; the sort-mode string just sets the query's
            // order.
            artist.setNumberOfAlbums(db.getAllAlbumsByArtist(artist.getTitle(),"artistalbumssotrtbytitle").size());
            ArrayList<SongModel> songs = db.getAllSongsByArtist(artist.getTitle(),"artistsongssortbytitle");
            artist.setNumberOfSongs(songs.size());

            // Fills the four image slots in order with the local album art of the first songs that
            // have any. For example, songs with art A, none, B, C, D and E give slots A, B, C and
            // D, and E is ignored. An empty string marks a free slot, so each image getter must
            // return non-null.
            for(SongModel song : songs) {

                if (song.getAlbumArtLocal() != null && !song.getAlbumArtLocal().equals("")){
                if (artist.getArtistImage().equals("")){
                    artist.setArtistImage(song.getAlbumArtLocal());
                }else if(artist.getArtistImage_1().equals("")){
                    artist.setArtistImage_1(song.getAlbumArtLocal());
                }else if(artist.getArtistImage_2().equals("")){
                    artist.setArtistImage_2(song.getAlbumArtLocal());
                }else if(artist.getArtistImage_3().equals("")){
                    artist.setArtistImage_3(song.getAlbumArtLocal());
                }
            }
        }
        }

        db.close();

        artistsListAdapter=new ArtistRecycleListAdapter(artists,getActivity());
        artistListView.setAdapter(artistsListAdapter);

        // Shows the total as, for example, " (25)".
        String num_of_artists_text = " (" + artists.size() + ")";
        numOfArtist.setText(num_of_artists_text);
    }

    /**
     * While online, a new banner request is made on every resume; offline, the banner is hidden.
     */
    private void setAdVisibility() {
        if (Utils.getInstance().isNetworkAvailable()) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else mAdView.setVisibility(View.GONE);
    }

}
