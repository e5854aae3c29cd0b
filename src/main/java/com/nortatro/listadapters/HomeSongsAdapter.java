/*
 * Binds a list of songs to a RecyclerView on the home screen, where a null entry stands for a
 * loading row and any other entry for a normal track row. getItemViewType picks the row kind from
 * the entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills normal
 * rows with title, artist and cover art. Tapping a track passes the whole list and the tapped
 * position to the database (local songs only), to SongsProvider and to shared preferences, then
 * starts MusicService with the PLAY_FROM_START action.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.viewholders.HomeSongLoadingViewHolder;
import com.nortatro.listadapters.viewholders.HomeSongViewHolder;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class HomeSongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and checked in onCreateViewHolder, so the two values
     * must stay distinct.
     */
    private final int VIEW_TYPE_NORMAL = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Backing list shared with the caller and not copied here; null entries render as loading
     * rows, and a null list yields zero items.
     */
    private ArrayList<SongModel> songList;
    private ArrayList<SongModel> original = new ArrayList<>();
    private Activity context;
    private Drawable noCoverDrawable;
    /**
     * Requested size for content-resolver thumbnails, 300 by 300 pixels, used only on the
     * newer-API branch of populateNormalView.
     */
    private Size thumbSize;

    public HomeSongsAdapter(ArrayList<SongModel> songModels, Activity context) {
        this.context = context;
        this.songList = songModels;
        thumbSize = new Size(300, 300);
        // Loaded once here and reused as the background for every row whose cover cannot be shown.
        noCoverDrawable = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.no_cover_bck, null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_home_track, parent, false);
            return new HomeSongViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_home_track_loading, parent, false);
            return new HomeSongLoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the type check, so for a loading row this is null and populateLoadingView
        // receives that null.
        SongModel song = songList.get(position);
        if (holder instanceof HomeSongViewHolder) {
            populateNormalView((HomeSongViewHolder) holder, song, position);
        } else if (holder instanceof HomeSongLoadingViewHolder) {
            populateLoadingView((HomeSongLoadingViewHolder) holder, song);
        }
    }


    @Override
    public int getItemCount() {
        return songList == null ? 0 : songList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot in the list marks a loading row, and getItemCount still counts it.
        return songList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    private void populateNormalView(HomeSongViewHolder holder, SongModel song, int position) {
        holder.getSongTitle().setText(song.getTitle());
        holder.getSongArtist().setText(song.getArtist());

        try {
            // Stream songs with a non-empty art URL go to Picasso with rounded corners; a stream
            // song with an empty URL falls through to the local-art check below.
            if (song.isStreamSong() && !song.getAlbumArtURL().equals("")) {
                Picasso.get().load(song.getAlbumArtURL()).transform(new PicassoRoundedCorners(0, 20, Color.BLACK)).fit().
                        into(holder.getAlbumImage());
            } else if (song.getAlbumArtLocal() != null && !song.getAlbumArtLocal().equals("")) {

                // Above Android Q (API 30 and later) the local art string is parsed as a content
                // Uri and a thumbnail is decoded synchronously on this thread; older versions load
                // it as a file path through Glide.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    try {
                        // Clears the placeholder background and padding a recycled row may carry,
                        // so the rounded bitmap fills the view.
                        holder.getAlbumImage().setBackgroundResource(0);
                        holder.getAlbumImage().setPadding(0, 0, 0, 0);
                        Uri songUri = Uri.parse(song.getAlbumArtLocal());
                        Bitmap bMap = MusicPlayer.getContext().getContentResolver().loadThumbnail(songUri, thumbSize, null);
                        // Corner radius 20 matches the Picasso transform used for stream art.
                        bMap = Utils.getRoundedCornerBitmap(bMap, 20);
                        holder.getAlbumImage().setImageBitmap(bMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.getAlbumImage().setBackground(noCoverDrawable);
                        GlideApp.with(holder.getAlbumImage().getContext()).load(R.drawable.no_cover).centerInside().into(holder.getAlbumImage());
                    }
                } else {
                    GlideApp.with(holder.getAlbumImage().getContext()).load(new File(song.getAlbumArtLocal()))
                            .error(R.drawable.no_cover).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            holder.getAlbumImage().setBackground(noCoverDrawable);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                            .fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.getAlbumImage());
                }
            } else {
                // No art of any kind gets the same fallback as the thumbnail failure path.
                holder.getAlbumImage().setBackground(noCoverDrawable);
                GlideApp.with(holder.getAlbumImage().getContext()).load(R.drawable.no_cover).centerInside().into(holder.getAlbumImage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.getLayout().setOnClickListener(v -> {
            // Only local songs are written to the database: the selected-songs table is cleared
            // and refilled with the whole current list, and the tapped song gets a now-playing
            // date.
            if (!song.isStreamSong()) {
                DatabaseHandler databaseHandler = new DatabaseHandler(context);
                databaseHandler.deleteAllSelectedSongs();
                databaseHandler.addSelectedSongs(songList);
                databaseHandler.addNowPlayDate(song);
                databaseHandler.close();
            }

            // position is the value captured at bind time and is used as the index into songList
            // for the playback queue.
            SongsProvider.getInstance().setSelectedSongs(songList, position);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // apply() writes to disk in the background, but the new values are visible at once to
            // readers of the same preferences, before the service is started below.
            edit.putInt("musicservicesongposition", position);
            edit.putBoolean("issongloaded", true);
            edit.putString("previouslyclickedsonglistitem", song.getSongPath());
            edit.putBoolean("issongplayinggeneral", true);
            edit.apply();

            Intent intent = new Intent(context, MusicService.class);
            intent.setAction("PLAY_FROM_START");
            // startForegroundService needs API 26 or later.
            context.startForegroundService(intent);
        });

    }

    private void populateLoadingView(HomeSongLoadingViewHolder holder, SongModel song) {

    }
}
