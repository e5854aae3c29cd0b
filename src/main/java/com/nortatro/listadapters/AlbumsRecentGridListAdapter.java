/*
 * Fills a grid of recent albums from a list held as given, recycling item views through a holder
 * stored in each view's tag. getView inflates or reuses an item, reapplies theme colors, writes
 * title and artist, then takes one of three cover paths: a content-URI thumbnail above API level
 * Q, a Glide file load at Q and below, or a padded placeholder when there is no path. Count, items
 * and views all read the list directly on every call.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortatro.model.AlbumModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.Utils;

import java.io.File;
import java.util.List;

/**
 * this is simple adapter for a grid of recent albums.
 * We just provide Title, artist, album cover path, default album cover when there is no path of
 * album cover and listOfAlbums.
 */

public class AlbumsRecentGridListAdapter extends BaseAdapter {
    /**
     * Used both as the source of the layout inflater and for color lookups.
     */
    private final Activity context;
    private final List<AlbumModel> listOfAlbums;




    public AlbumsRecentGridListAdapter(Activity context, List<AlbumModel> albumsList){
        this.context = context;
        this.listOfAlbums = albumsList;

    }


    @Override
    public int getCount() {
        return listOfAlbums.size();
    }

    @Override
    public Object getItem(int position) {
        return listOfAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an album's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means nothing can be recycled, so a new item is inflated and its child views
        // are cached in a ViewHolder stored as the tag.
        if(view == null){
            // With a null root the attach flag has no effect and the returned view is the inflated
            // item itself.
            view = context.getLayoutInflater().inflate(R.layout.albums_grid_recent_view_item,null,true);
            holder = new ViewHolder();
            
            holder.txtTitle = view.findViewById(R.id.album_title_albums_recent_grid_item);
            holder.txtArtist = view.findViewById(R.id.album_artist_albums_recent_grid_item);
            holder.albumCover = view.findViewById(R.id.albums_image_albums_recent_grid_item);
            holder.textHolder = view.findViewById(R.id.text_holder_recent_view_item);
            holder.itemHolder = view.findViewById(R.id.albums_recent_holder_recent_album_item);
            setTheme(holder.itemHolder, holder.txtTitle,holder.txtArtist);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
            // A recycled view keeps the colors from its previous use, so the theme is applied
            // again here too.
            setTheme(holder.itemHolder, holder.txtTitle,holder.txtArtist);
        }

        AlbumModel currentAlbum = listOfAlbums.get(position);
        // A null title or artist skips setText, leaving whatever text the view already shows.
        if(listOfAlbums.get(position).getTitle() != null)
            holder.txtTitle.setText(currentAlbum.getTitle());
        if(listOfAlbums.get(position).getArtist()!= null)
            holder.txtArtist.setText(currentAlbum.getArtist());

        // A null or empty path goes straight to the placeholder branch.
        if (currentAlbum.getAlbumArtPath()!= null && !currentAlbum.getAlbumArtPath().equals("")) {
            // Above Q the path is parsed as a content URI and a thumbnail is requested from the
            // content resolver; at Q and below it is treated as a file path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ) {

                // Thumbnail requested within 500 by 500 pixels.
                Size size = new Size(500,500);
                try {
                    Uri uri = Uri.parse(currentAlbum.getAlbumArtPath());
                    Bitmap bitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size, null);
                    // Padding goes back to 0 because a recycled view may still carry the 40-pixel
                    // placeholder padding.
                    holder.albumCover.setPadding(0,0,0,0);
                    holder.albumCover.setScaleType(ImageView.ScaleType.FIT_XY);

                    // A Utils helper rounds the corners with radius 10 before the bitmap is
                    // displayed.
                    Bitmap roundedBitmap = Utils.getRoundedCornerBitmap(bitmap, 10);
                    holder.albumCover.setImageBitmap(roundedBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.albumCover.setPadding(40,40,40,40);
                    holder.albumCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    GlideApp.with(holder.albumCover.getContext())
                            .load(R.drawable.no_cover)
                            .centerInside()
                            .into(holder.albumCover);
                }
            }else {
                // Glide shows no_cover if the file load fails, but here it keeps zero padding and
                // FIT_XY instead of the padded look used elsewhere.
                holder.albumCover.setPadding(0,0,0,0);
                holder.albumCover.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideApp.with(holder.albumCover.getContext())
                        .load(new File(currentAlbum.getAlbumArtPath()))
                        .error(R.drawable.no_cover)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(holder.albumCover);
            }

        }else {
            // Same placeholder look as the thumbnail failure path.
            holder.albumCover.setPadding(40,40,40,40);
            holder.albumCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            GlideApp.with(holder.albumCover.getContext())
                    .load(R.drawable.no_cover)
                    .centerInside()
                    .into(holder.albumCover);
        }

        return view;
    }

    /**
     * Text starts white on each call so that a theme change or a recycled view does not keep old
     * colors. Only blacktheme and whitteme set the holder background, and whitteme also turns both
     * texts black; any other theme leaves the holder background as it was.
     */
    private void setTheme(RelativeLayout holder, TextView titleView,TextView artistView){
        artistView.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        titleView.setTextColor(ContextCompat.getColor(context, R.color.white_color));

        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "blacktheme":
                holder.setBackgroundColor(ContextCompat.getColor(context, R.color.black_color_50_precent));
                break;
            case "whitteme":
                holder.setBackgroundColor(ContextCompat.getColor(context, R.color.white_color_50_present));
                artistView.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                titleView.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                break;
        }

    }

    /**
     * Caches an item's child views so recycled items skip findViewById.
     */
    static class ViewHolder {
        TextView txtTitle;
        TextView txtArtist;
        ImageView albumCover;
        RelativeLayout textHolder;
        RelativeLayout itemHolder;

    }

}
