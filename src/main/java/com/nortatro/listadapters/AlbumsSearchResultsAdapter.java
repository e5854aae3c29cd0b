/*
 * Shows album search results in a RecyclerView grid: each cell gets the album title, the artist
 * and a cover, and tapping it opens AlbumDetailsActivity. onBindViewHolder picks the cover source.
 * On releases after Android Q it asks the content resolver for a thumbnail. On Q and earlier Glide
 * loads the path as a file. When the album has no art path, or the thumbnail load throws, the
 * bundled no_cover drawable is shown. The ViewHolder finds its views once and applies the saved
 * theme's colors when it is created.
 */
package com.nortatro.listadapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortatro.model.AlbumModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.album.AlbumDetailsActivity;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class AlbumsSearchResultsAdapter extends RecyclerView.Adapter<AlbumsSearchResultsAdapter.ViewHolder> {

    private ArrayList<AlbumModel> albumModels = new ArrayList<>();

    /**
     * The list is stored by reference and not copied, so this adapter reads whatever the caller's
     * list holds at bind time.
     */
    public AlbumsSearchResultsAdapter(ArrayList<AlbumModel> albumModels) {
        this.albumModels = albumModels;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.albums_grid_search_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AlbumModel albumModel = albumModels.get(position);
        holder.albumTitle.setText(albumModel.getTitle());
        holder.albumArtist.setText(albumModel.getArtist());
        // no_cover is the fallback for both a missing art path and a failed thumbnail load.
        Integer drawable = R.drawable.no_cover;
        // A null or empty art path goes straight to the padded placeholder branch at the end.
        if(albumModel.getAlbumArtPath() != null && !albumModel.getAlbumArtPath().equals("")) {
            // loadThumbnail is used only on releases newer than Q. On Q itself and earlier the
            // path is treated as a file on disk and handed to Glide.
            if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
                Bitmap thumbnail = null;
                // Requested bounds for the thumbnail, 500 by 500 pixels.
                Size size = new Size(500,500);

                try {
                    Uri uri = Uri.parse(albumModel.getAlbumArtPath());
                    thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                            uri, size, null);
                    // Padding and scale type are set in every branch because holders are recycled.
                    // A cell that last showed the placeholder would otherwise keep its 40-pixel
                    // inset and CENTER_INSIDE scaling under a real cover.
                    holder.albumCover.setPadding(0,0,0,0);
                    holder.albumCover.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Rounds the thumbnail's corners with radius 10 before it is shown.
                    Bitmap scaledBitmap = Utils.getRoundedCornerBitmap(thumbnail,10);
                    holder.albumCover.setImageBitmap(scaledBitmap);
                } catch (Exception er) {
                    er.printStackTrace();
                    holder.albumCover.setPadding(40,40 ,40,40);
                    holder.albumCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    GlideApp.with(holder.albumCover.getContext()).load(drawable).centerInside().into(holder.albumCover);
                }
            }
            else {
                holder.albumCover.setPadding(0,0,0,0);
                holder.albumCover.setScaleType(ImageView.ScaleType.FIT_XY);

                // If the file cannot be decoded, Glide's error() shows no_cover, so this branch
                // needs no try block.
                GlideApp.with(holder.albumCover.getContext())
                        .load(new File(albumModel.getAlbumArtPath())).error(R.drawable.no_cover).fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.albumCover);
            }
        }else {
            holder.albumCover.setPadding(40,40 ,40,40);
            holder.albumCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            GlideApp.with(holder.albumCover.getContext()).load(drawable).centerInside().into(holder.albumCover);
        }

        // The listener captures this cell's albumModel and passes only its title as ALBUMS_TITLE,
        // with STARTED_FROM set to Search.
        holder.layout.setOnClickListener(v -> {
            Intent albumDetailsIntent = new Intent(MusicPlayer.getContext(), AlbumDetailsActivity.class );
            albumDetailsIntent.putExtra("STARTED_FROM", "Search");
            albumDetailsIntent.putExtra("ALBUMS_TITLE", albumModel.getTitle());
            // The activity is started from MusicPlayer.getContext() rather than the view's
            // context. NEW_TASK lets that start succeed even when that context is not an Activity.
            albumDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MusicPlayer.getContext().startActivity(albumDetailsIntent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return albumModels == null ? 0 : albumModels.size();
    }

    public  static  class ViewHolder extends  RecyclerView.ViewHolder {
        private TextView albumTitle;
        private TextView albumArtist;
        private RelativeLayout layout;
        private ImageView albumCover;

        public ViewHolder(View itemView) {
            super(itemView);
            this.albumTitle = itemView.findViewById(R.id.album_title_albums_search_grid_item);
            this.albumArtist = itemView.findViewById(R.id.album_artist_albums_search_grid_item);
            this.albumCover = itemView.findViewById(R.id.albums_image_albums_search_grid_item);
            this.layout = itemView.findViewById(R.id.albums_holder_search_album_item);
            setTheme(layout, albumTitle, albumArtist);
        }
        /**
         * Both texts start white. "blacktheme" adds a half-transparent black background, and
         * "whitteme" a half-transparent white one with black texts. Any other value keeps the
         * layout's inflated background. This runs once per holder, so a theme change reaches only
         * holders created afterwards.
         */
        private void setTheme(RelativeLayout layout, TextView txtView1, TextView txtView2) {

            txtView1.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
            txtView2.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));

            switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
                case "blacktheme":
                    layout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color_50_precent));
                    break;
                case "whitteme":
                    layout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color_50_present));
                    txtView1.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                    txtView2.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                    break;
                default:

                    break;
            }
        }

    }
}
