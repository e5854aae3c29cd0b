/*
 * Fills a RecyclerView with artist rows. A null entry in the list becomes a loading row, and every
 * other entry becomes a normal row with the artist's name, album and song counts, artwork and two
 * tap targets. The artwork depends on Utils: when isAudius is set, one profile picture is loaded
 * from a URL; otherwise up to four local images fill tiles, or a default picture is shown. Tapping
 * shuffle builds a track list, hands it to SongsProvider and preferences, and starts MusicService.
 * Tapping the info area opens the matching artist details screen. The constructor's context serves
 * string lookups, the database, the service start and the activity start.
 */
package com.nortatro.listadapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.viewholders.ArtistListViewHolder;
import com.nortatro.listadapters.viewholders.ArtistLoadingListViewHolder;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.artist.ArtistDetailsActivity;
import com.nortatro.musicplayer.artistaudius.ArtistAudiusDetailsActivity;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class ArtistRecycleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Codes returned by getItemViewType and read back in onCreateViewHolder. Any code other than
     * VIEW_TYPE_NORMAL builds a loading row.
     */
    private final int VIEW_TYPE_NORMAL = 0;
    private final int  VIEW_TYPE_LOADING = 1;
    private ArrayList<ArtistModel> artists = new ArrayList<>();
    private Context context;


    /**
     * The list is kept by reference. A null element in it is shown as a loading row rather than an
     * artist.
     */
    public ArtistRecycleListAdapter(ArrayList<ArtistModel> artistModels, Context ctx) {
        this.artists = artistModels;
        this.context = ctx;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_NORMAL) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_view_item_artist, parent, false);
            return new ArtistListViewHolder(context, view);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_view_item_artist_loading,parent, false);
            return new ArtistLoadingListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a loading row the model is null. It only reaches populateLoadingView, which does not
        // read it.
        ArtistModel model = artists.get(position);

        if(holder instanceof ArtistListViewHolder) {
            populateNormalView((ArtistListViewHolder) holder, model, position);
        } else if (holder instanceof ArtistLoadingListViewHolder) {
            populateLoadingView((ArtistLoadingListViewHolder) holder, model);
        }

    }

    @Override
    public int getItemCount() {
        return artists == null ? 0: artists.size();
    }


    @Override
    public  int getItemViewType(int position) {
        // Decides the row type from the entry itself. For example, a list of [A, B, null] gives
        // normal, normal, loading.
        return artists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    private void populateNormalView( ArtistListViewHolder holder, ArtistModel artistModel, int position) {
        holder.getTitle().setText(artistModel.getTitle());

        String numberOfAlbums;
        // Only a count of exactly 1 uses the singular string. For example, 1 gives "1 " plus the
        // album string, while 0 or 3 use the plural one.
        if(artistModel.getNumberOfAlbums() == 1) {
            numberOfAlbums = artistModel.getNumberOfAlbums() + " " + this.context.getResources().getString(R.string.album_artist_details_activity);
        }else
        {
            numberOfAlbums = artistModel.getNumberOfAlbums() + " " + this.context.getResources().getString(R.string.albumss_artist_details_activity);
        }
        holder.getNumOfAlbums().setText(numberOfAlbums);

        String numberOfSongs;
        if (artistModel.getNumberOfSongs() == 1) {
            numberOfSongs = artistModel.getNumberOfSongs() + " " + this.context.getResources().getString(R.string.song_artist_details_activity);
        }else {
            numberOfSongs = artistModel.getNumberOfSongs() + " " + this.context.getResources().getString(R.string.songss_artist_details_activity);
        }
        holder.getNumOfSongs().setText(numberOfSongs);

        // All five images are made visible first because a recycled holder may still have them
        // hidden from a row that used the default-picture branch.
        holder.getArtistImage().setVisibility(View.VISIBLE);
        holder.getArtistImage_1().setVisibility(View.VISIBLE);
        holder.getArtistImage_2().setVisibility(View.VISIBLE);
        holder.getArtistImage_3().setVisibility(View.VISIBLE);
        holder.getArtistImage_4().setVisibility(View.VISIBLE);

        // Any exception while choosing artwork is printed and binding carries on, so both click
        // listeners below are still attached. One example is calling equals on a null image
        // string.
        try {
            if(Utils.getInstance().isAudius()) {
                // The shuffle button is only hidden here; its listener is still set further down.
                holder.getShuffleButton().setVisibility(View.INVISIBLE);
                holder.getArtistImage().setVisibility(View.VISIBLE);
                // The default picture is drawn first and stays when the profile URL is null or
                // empty. Otherwise that load is cleared and Picasso replaces it.
                GlideApp.with(holder.getArtistImage().getContext()).load(R.drawable.def_artist).centerInside().apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.getArtistImage());
                if(artistModel.getProfilePicture640URL() != null && !artistModel.getProfilePicture640URL().equals("")) {
                    GlideApp.with(holder.getArtistImage().getContext()).clear(holder.getArtistImage());
                    Picasso.get().load(artistModel.getProfilePicture640URL())
                            .transform(new PicassoRoundedCorners(0,10,0xFF000000))
                            .fit()
                            .into(holder.getArtistImage());
                }

            }else if (artistModel.getArtistImage().equals("") && artistModel.getArtistImage_1().equals("") && artistModel.getArtistImage_2().equals("") && artistModel.getArtistImage_3().equals("")){
                // Reached only when all four local image strings are empty. Only the default
                // picture is shown, and the four tiles are hidden.
                GlideApp.with(holder.getArtistImage().getContext()).load(R.drawable.def_artist).centerInside().apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.getArtistImage());
                holder.getArtistImage_1().setVisibility(View.GONE);
                holder.getArtistImage_2().setVisibility(View.GONE);
                holder.getArtistImage_3().setVisibility(View.GONE);
                holder.getArtistImage_4().setVisibility(View.GONE);
            } else {
                // Otherwise the tiles replace the single image, and each string fills the tile one
                // number higher. getArtistImage goes to tile 1, getArtistImage_1 to tile 2,
                // getArtistImage_2 to tile 3 and getArtistImage_3 to tile 4. An empty string gives
                // its tile no_cover.
                int drawable = R.drawable.no_cover;
                Bitmap thumbnail = null;
                // Tiles ask for 100 by 100 thumbnails, smaller than the album grid's 500 because
                // four share one row.
                Size size = new Size(100,100);
                holder.getArtistImage().setVisibility(View.GONE);

                if(!artistModel.getArtistImage().equals("")) {


                    // After Q the string is read as a content Uri and turned into a rounded
                    // thumbnail. On Q and earlier it is read as a file path and loaded by Glide,
                    // with no_cover on error.
                    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
                        try {
                            Uri uri = Uri.parse(artistModel.getArtistImage());
                            thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                    uri, size, null);

                            Bitmap scaledBitmap = Utils.getRoundedCornerBitmap(thumbnail,10);
                            holder.getArtistImage_1().setImageBitmap(scaledBitmap);
                        } catch (Exception er) {
                            er.printStackTrace();
                            GlideApp.with(holder.getArtistImage_1().getContext()).load(drawable).centerInside().into(holder.getArtistImage_1());
                        }
                    }else {
                        GlideApp.with(holder.getArtistImage_1().getContext())
                                .load(new File(artistModel.getArtistImage())).error(R.drawable.no_cover).fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.getArtistImage_1());
                    }
                }else {
                    GlideApp.with(holder.getArtistImage_1().getContext()).load(drawable).centerInside().into(holder.getArtistImage_1());
                }

                // Same steps for the second string, drawn into tile 2.
                if(!artistModel.getArtistImage_1().equals("")) {

                    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
                        try {
                            Uri uri = Uri.parse(artistModel.getArtistImage_1());
                            thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                    uri, size, null);

                            Bitmap scaledBitmap = Utils.getRoundedCornerBitmap(thumbnail,10);
                            holder.getArtistImage_2().setImageBitmap(scaledBitmap);
                        } catch (Exception er) {
                            er.printStackTrace();
                            GlideApp.with(holder.getArtistImage_2().getContext()).load(drawable).centerInside().into(holder.getArtistImage_2());
                        }
                    }else {
                        GlideApp.with(holder.getArtistImage_2().getContext())
                                .load(new File(artistModel.getArtistImage_1())).error(R.drawable.no_cover).fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.getArtistImage_2());
                    }
                }else {
                    GlideApp.with(holder.getArtistImage_2().getContext()).load(drawable).centerInside().into(holder.getArtistImage_2());
                }

                if(!artistModel.getArtistImage_2().equals("")) {

                    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
                        try {
                            Uri uri = Uri.parse(artistModel.getArtistImage_2());
                            thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                    uri, size, null);

                            Bitmap scaledBitmap = Utils.getRoundedCornerBitmap(thumbnail,10);
                            holder.getArtistImage_3().setImageBitmap(scaledBitmap);
                        } catch (Exception er) {
                            er.printStackTrace();
                            GlideApp.with(holder.getArtistImage_3().getContext()).load(drawable).centerInside().into(holder.getArtistImage_3());
                        }
                    }else {
                        GlideApp.with(holder.getArtistImage_3().getContext())
                                .load(new File(artistModel.getArtistImage_2())).error(R.drawable.no_cover).fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.getArtistImage_3());
                    }
                }else {
                    GlideApp.with(holder.getArtistImage_3().getContext()).load(drawable).centerInside().into(holder.getArtistImage_3());
                }

                if(!artistModel.getArtistImage_3().equals("")) {

                    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
                        try {
                            Uri uri = Uri.parse(artistModel.getArtistImage_3());
                            thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                    uri, size, null);

                            Bitmap scaledBitmap = Utils.getRoundedCornerBitmap(thumbnail,10);
                            holder.getArtistImage_4().setImageBitmap(scaledBitmap);
                        } catch (Exception er) {
                            er.printStackTrace();
                            GlideApp.with(holder.getArtistImage_4().getContext()).load(drawable).centerInside().into(holder.getArtistImage_4());
                        }
                    }else {
                        GlideApp.with(holder.getArtistImage_4().getContext())
                                .load(new File(artistModel.getArtistImage_3())).error(R.drawable.no_cover).fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.getArtistImage_4());
                    }
                }else {
                    GlideApp.with(holder.getArtistImage_4().getContext()).load(drawable).centerInside().into(holder.getArtistImage_4());
                }
            }
        }catch (Exception er) {
            er.printStackTrace();
        }

        // Builds the track list when tapped, not at bind time, so it reflects the database at that
        // moment.
        holder.getShuffleButton().setOnClickListener( v -> {

            ArrayList<SongModel> artistTracks = new ArrayList<>();
            // With isAudius set and no network, the tracks come from AudiusController's stored
            // selection instead of the database.
            if(Utils.getInstance().isAudius() && !Utils.getInstance().isNetworkAvailable() ) {
                artistTracks = AudiusController.getInstance().getSelectedArtistsTracks();
            }
            else{
                // Any other case reads the artist's songs from the database by title, sorted with
                // the "artistsongssortbytitle" key.
                DatabaseHandler dbHandler = new DatabaseHandler(this.context);
                artistTracks = dbHandler.getAllSongsByArtist(artistModel.getTitle(),"artistsongssortbytitle");
                // A non-empty result replaces the stored selected-songs table, so the selection
                // matches what is about to play.
                if(artistTracks.size() != 0) {
                    dbHandler.deleteAllSelectedSongs();
                    dbHandler.addSelectedSongs(artistTracks);

                }else {
                    // When the artist has no songs in the database, the previously stored
                    // selection is played instead.
                    artistTracks = dbHandler.getAllSelectedSongs();
                }
                // The handler is closed once here after both branches, before the list is used.
                dbHandler.close();
            }
            // An empty list ends the tap without touching preferences or the service.
            if(artistTracks.size()!= 0) {
                int selectedSongIndex;
                // A single track always starts at index 0. Larger lists start at a random track.
                if(artistTracks.size() < 2) {
                    selectedSongIndex = 0;
                }
                else{
                    Random rand = new Random();
                    // This picks from 0 to size - 1; with 5 tracks the start index is 0..4.
                    selectedSongIndex =rand.nextInt(artistTracks.size());
                }
                // The list and start index go to SongsProvider, and the same index is saved in
                // preferences. For example, index 3 stores musicservicesongposition = 3 and turns
                // shuffle on.
                SongsProvider.getInstance().setSelectedSongs(artistTracks, selectedSongIndex);
                SharedPreferences _sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor editor = _sharedPref.edit();
                editor.putInt("musicservicesongposition", selectedSongIndex);
                editor.putBoolean("nowplayingisshuffleengaged", true);
                // apply() updates the in-memory preferences at once, so these values are in place
                // before the service start request below.
                editor.apply();

                Intent musicService = new Intent(this.context, MusicService.class);
                // The PLAY_FROM_START action is what MusicService is asked to do with the prepared
                // list.
                musicService.setAction("PLAY_FROM_START");
                this.context.startForegroundService(musicService);
            }
        });

        // The detail screen is chosen the same way as the artwork. isAudius opens the streaming
        // artist screen with STREAMING_SONG "yes", and otherwise the local one gets "no".
        holder.getArtistInfoBackground().setOnClickListener( v ->  {
            Intent artistDetailsIntent;
            if(Utils.getInstance().isAudius()) {
                artistDetailsIntent = new Intent(this.context, ArtistAudiusDetailsActivity.class);
                artistDetailsIntent.putExtra("STREAMING_SONG", "yes");
            }else {
                artistDetailsIntent = new Intent(this.context, ArtistDetailsActivity.class );
                artistDetailsIntent.putExtra("STREAMING_SONG", "no");
            }

            artistDetailsIntent.putExtra("STARTED_FROM", "");
            // Title and id are read from the list at click time, using the position captured when
            // the row was bound.
            artistDetailsIntent.putExtra("ARTIST_TITLE", artists.get(position).getTitle());
            artistDetailsIntent.putExtra("ARTIST_ID", artists.get(position).getId());
            this.context.startActivity(artistDetailsIntent);

        });
    }

    /**
     * Empty, so a loading row shows its inflated layout unchanged.
     */
    private  void populateLoadingView( ArtistLoadingListViewHolder holder, ArtistModel artistModel) {
    }

}
