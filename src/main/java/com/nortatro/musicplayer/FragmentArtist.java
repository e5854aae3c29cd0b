/*
 * Lists all artists and opens ArtistDetailsActivity for the tapped one. When the view is created,
 * getArtists loads the artists and then runs two queries per artist. They set album and song
 * counts and fill up to four images from the songs' local album art. The adapter is then built
 * from that list. Clicks are logged to Firebase Analytics only when the fragment came from the
 * LibraryActivity constructor, the one place the analytics instance is created.
 */
package com.nortatro.musicplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.ArtistsListAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;

import java.util.ArrayList;

public class FragmentArtist extends Fragment {

    //Object_Declaration
    private ListView lv;
    private ArtistsListAdapter artistsListAdapter;
    private LibraryActivity activity;
    private FirebaseAnalytics mFirebaseAnalytics;

    //Variable_Declaration
    private ArrayList<ArtistModel> artists = new ArrayList<ArtistModel>();
    /**
     * Event name used for each artist-click log entry.
     */
    private String fireBaseActivityTitle = "artist_adapter";
    /**
     * Filled with the class name by the same constructor that creates the analytics instance, so
     * every logged event carries it.
     */
    private String fragment_instance_name = "";

    public FragmentArtist () {
    }

    public FragmentArtist(LibraryActivity activity) {
        //Instantiate_FireBase_Object
        this.activity = activity;
        // With the no-argument constructor this stays null, and the click listener skips logging.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        fragment_instance_name = this.getClass().getName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //1) Declare_Object
        final View root_view = inflator.inflate(R.layout.fragment_artist  , container, false);

        //2) Get_List_View
        lv = root_view.findViewById(R.id.artists_list_artist_fragment);
        lv.setVisibility(View.VISIBLE);

        //3) Get_Artists
        getArtists();

        //4) Get_And_Set_Adapter
        artistsListAdapter = new ArtistsListAdapter(getLifecycleActivity() ,artists);
        lv.setAdapter(artistsListAdapter);

        //5) On_Item_Click
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle params = new Bundle();
                params.putString("calling_activity", fragment_instance_name);
                params.putString("list_item_pressed", "artist_list_item");

                // upload params to FireBase Analytics
                if (mFirebaseAnalytics != null) {
                    // Each event records this class's name and the fixed item label
                    // "artist_list_item".
                    mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);
                }

                Intent intent = new Intent(getLifecycleActivity(), ArtistDetailsActivity.class);
                intent.putExtra("STREAMING_SONG", "no");
                intent.putExtra("STARTED_FROM", "");
                // The title and id come from artists at the tapped position. This matches the
                // adapter because both use the same list.
                intent.putExtra("ARTIST_TITLE", artists.get(position).getTitle());
                intent.putExtra("ARTIST_ID", artists.get(position).getId());
                startActivity(intent);
            }
        });

        return root_view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    //Get_Artists
    private void getArtists() {

        DatabaseHandler dbHandler = new DatabaseHandler(getLifecycleActivity());
        // One handler serves the artist list and both per-artist queries and is closed only after
        // the loop, so N artists cost 2N + 1 queries.
        artists = dbHandler.getAllArtists();

        for (ArtistModel artist : artists) {

            //1) Get_Number_Of_Albums
            ArrayList<AlbumModel> albums = dbHandler.getAllAlbumsByArtist(artist.getTitle(), "artistalbumssotrtbytitle");
            // Only the size of the result is kept, as the album count shown for the artist.
            artist.setNumberOfAlbums(albums.size());

            //2) Get_Number_Of_Songs and pictures
            ArrayList<SongModel> songs = dbHandler.getAllSongsByArtist(artist.getTitle(), "artistsongssortbytitle");
            artist.setNumberOfSongs(songs.size());

            for (SongModel song : songs) {

                // Songs without local album art never fill an image slot.
                if (song.getAlbumArtLocal() == null || song.getAlbumArtLocal().equals("")) {
                    continue;
                }

                // The four slots fill in song order with the first four non-empty arts, repeats
                // included. For arts A, A, B, C, D the slots become A, A, B, C, and D is dropped.
                // These equals calls expect each slot to start as an empty string.
                if (artist.getArtistImage().equals("")) {
                    artist.setArtistImage(song.getAlbumArtLocal());

                } else if (artist.getArtistImage_1().equals("")) {
                    artist.setArtistImage_1(song.getAlbumArtLocal());

                } else if (artist.getArtistImage_2().equals("")) {
                    artist.setArtistImage_2(song.getAlbumArtLocal());

                } else if (artist.getArtistImage_3().equals("")) {
                    artist.setArtistImage_3(song.getAlbumArtLocal());
                }
            }
        }
        dbHandler.close();
    }

}
