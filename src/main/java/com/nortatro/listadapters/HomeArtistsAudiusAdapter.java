/*
 * Shows artist cards with the title, song count, location, a profile picture and a cover photo,
 * and opens ArtistAudiusDetailsActivity on tap. A null entry in the list stands for a loading row.
 * getItemViewType maps a null to VIEW_TYPE_LOADING, onCreateViewHolder inflates the loading layout
 * for it, and binding that row does nothing. The caller therefore controls where loading rows
 * appear by inserting or removing nulls and notifying the adapter. Each image starts as no_cover
 * and is replaced by Picasso only when its URL is present.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.listadapters.viewholders.HomeArtistAudiusLoadingViewHolder;
import com.nortatro.listadapters.viewholders.HomeArtistAudiusViewHolder;
import com.nortatro.model.ArtistModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.artistaudius.ArtistAudiusDetailsActivity;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.PicassoRoundedCorners;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeArtistsAudiusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private ArrayList<ArtistModel> artistsList;
    /**
     * These are the codes returned by getItemViewType; onCreateViewHolder gives the loading layout
     * to any value other than VIEW_TYPE_NORMAL.
     */
    private final int VIEW_TYPE_NORMAL = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public HomeArtistsAudiusAdapter(ArrayList<ArtistModel> artistsList, Activity context) {
        this.artistsList = new ArrayList<>();
        this.artistsList = artistsList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_NORMAL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_home_artist_audius, parent, false);
            viewHolder = new HomeArtistAudiusViewHolder(v);
        } else {
            View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_artist_audius_loading, parent, false);
            viewHolder = new HomeArtistAudiusLoadingViewHolder(loadingView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This is null for a loading row and is only dereferenced on the normal path.
        ArtistModel artistModel = artistsList.get(position);

        if (holder instanceof HomeArtistAudiusViewHolder) {
            populateNormalView((HomeArtistAudiusViewHolder) holder, artistModel);
        } else if (holder instanceof HomeArtistAudiusLoadingViewHolder) {
            populateLoadingView((HomeArtistAudiusLoadingViewHolder) holder, artistModel);
        }
    }

    @Override
    public int getItemCount() {
        return artistsList == null ? 0 : artistsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return artistsList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    private void populateNormalView(HomeArtistAudiusViewHolder holder, ArtistModel model) {
        holder.getArtistTitle().setText(model.getTitle());

        String songs = "";
        // Only exactly one song uses the singular resource; 0 and 2 or more use the plural. For
        // example, 3 gives "3 " followed by the songs_albums_activity string.
        if (model.getNumberOfSongs() == 1) {
            songs = model.getNumberOfSongs() + " " + MusicPlayer.getContext().getString(R.string.song_albums_activity);
        } else {
            songs = model.getNumberOfSongs() + " " + MusicPlayer.getContext().getString(R.string.songs_albums_activity);
        }

        holder.getSongsCount().setText(songs);

        holder.getLocation().setText(model.getLocation());

        try {
            // Any Picasso load left over from this view's previous artist is cancelled, then
            // no_cover is shown until the new URL, if there is one, loads.
            Picasso.get().cancelRequest(holder.getArtistImage());
            GlideApp
                    .with(holder.getArtistImage().getContext())
                    .load(R.drawable.no_cover)
                    .centerInside()
                    .into(holder.getArtistImage());

            if (model.getProfilePicture640URL() != null && !model.getProfilePicture640URL().equals("")) {
                Picasso.get()
                        .load(model.getProfilePicture640URL())
                        .transform(new PicassoRoundedCorners(0, 10, Color.BLACK))
                        .fit()
                        .into(holder.getArtistImage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is a separate try, so a failure with the profile picture does not skip the cover
        // photo, and the reverse.
        try {
            GlideApp
                    .with(holder.getCoverImage().getContext())
                    .load(R.drawable.no_cover)
                    .centerInside()
                    .into(holder.getCoverImage());

            // This uses the same rule as the profile picture: a null or empty URL keeps no_cover
            // in place.
            if (model.getCoverPhoto480URL() != null && !model.getCoverPhoto480URL().equals("")) {
                Picasso.get()
                        .load(model.getCoverPhoto480URL())
                        .transform(new PicassoRoundedCorners(0, 10, Color.BLACK))
                        .fit()
                        .into(holder.getCoverImage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The listener is set on every bind with this model captured. ARTIST_ID and ARTIST_TITLE
        // identify the artist to the details screen, and STREAMING_SONG is "yes".
        holder.getLayout().setOnClickListener(view -> {
            Intent intent = new Intent(context, ArtistAudiusDetailsActivity.class);
            intent.putExtra("STREAMING_SONG", "yes");

            intent.putExtra("STARTED_FROM", "");
            intent.putExtra("ARTIST_TITLE", model.getTitle());
            intent.putExtra("ARTIST_ID", model.getId());
            context.startActivity(intent);
        });


    }

    /**
     * Loading rows have no data to show, and model is null here.
     */
    private void populateLoadingView(HomeArtistAudiusLoadingViewHolder holder, ArtistModel model) {

    }
}
