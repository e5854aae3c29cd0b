package com.nortatro.listadapters;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.nortatro.listadapters.interfaces.IAlbumsGridRecycleClicks;
import com.nortatro.listadapters.viewholders.AlbumsGridViewHolder;
import com.nortatro.model.AlbumModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.interfaces.IAlbumsFragmentClicks;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that shows albums in a grid, with title, artist, songs count
 * and cover of each album.
 */
public class AlbumsGridRecycleAdapter extends RecyclerView.Adapter<AlbumsGridViewHolder> {

    private ArrayList<AlbumModel> albums = new ArrayList<>();//this is the list which will have data of all albums
    private Size thumbSize;
    private IAlbumsFragmentClicks iAlbumsFragmentClicks; //for handling clicks from albums fragment



    /**
     * The caller's list is kept by reference, not copied, so later changes to it show here once
     * the adapter is notified. Every cover thumbnail is requested at 500 x 500.
     */
    public AlbumsGridRecycleAdapter(ArrayList<AlbumModel> albumModels ,IAlbumsFragmentClicks iAlbumsFragmentClicks){
        /*
            simply assigning the albumModels and the click handler
         */
        albums = albumModels;
        thumbSize = new Size(500,500);
        this.iAlbumsFragmentClicks = iAlbumsFragmentClicks;

    }


    @NonNull
    @Override
    public AlbumsGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /*
            the following code inflates the layout for each album and return the {@link AlbumsGridViewHolder}
         */
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.albums_grid_view_item, parent, false);
        // Clicks report the album title, not the position, so callers look albums up by title.
        return new AlbumsGridViewHolder(view, new IAlbumsGridRecycleClicks() {
            @Override
            public void playAllSongs(int position) {
                iAlbumsFragmentClicks.playAllSongs(albums.get(position).getTitle());
            }

            @Override
            public void openAlbumDetails(int position) {
                iAlbumsFragmentClicks.openAlbumDetails(albums.get(position).getTitle());
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumsGridViewHolder holder, int position) {
        /*
            the following code fills the data in the viewholder which we fetched from AlbumModel
         */
        AlbumModel currentAlbum = albums.get(position);
        holder.getTitle().setText(currentAlbum.getTitle());
        holder.getArtist().setText(currentAlbum.getArtist());

        // Only a count of exactly 1 uses the singular string; 0 and every other count use the
        // plural one. For example, 1 gives "1 " plus the singular text, and 12 gives "12 " plus
        // the plural text.
        int numberOfSongs = currentAlbum.getNumberOfSongs();
        String songsCounTxt;
        if(numberOfSongs==1) songsCounTxt = numberOfSongs+" "+MusicPlayer.getContext().getString(R.string.song_albums_activity);
        else  songsCounTxt = numberOfSongs+" "+MusicPlayer.getContext().getString(R.string.songs_albums_activity);
        holder.getSongsCount().setText(songsCounTxt) ;

        //loading the cover art of each album
        if (currentAlbum.getAlbumArtPath()!= null && !currentAlbum.getAlbumArtPath().equals("")) {
            // From API 30 on, the stored path is treated as a content URI, and the thumbnail is
            // loaded synchronously through the ContentResolver. Older versions read it as a file
            // path through Glide.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ) {
                try {
                    Uri uri = Uri.parse(currentAlbum.getAlbumArtPath());
                    Bitmap bitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, thumbSize, null);
                    // Padding and scale type are set in every branch because holders are recycled
                    // and would otherwise keep the previous album's settings.
                    holder.getCover().setPadding(0,0,0,0);
                    holder.getCover().setScaleType(ImageView.ScaleType.FIT_XY);

                    //making the bitmap rounded corner to show it in the app cards views
                    Bitmap roundedBitmap = Utils.getRoundedCornerBitmap(bitmap, 20);
                    holder.getCover().setImageBitmap(roundedBitmap);
                } catch (Exception e) {
                    // Any failure while loading or rounding falls back to the placeholder cover,
                    // with the same corner radius of 20.
                    e.printStackTrace();
                    holder.getCover().setPadding(0,0,0,0);
                    holder.getCover().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideApp.with(holder.getCover().getContext())
                            .load(R.drawable.no_album_cover)
                            .transform(new CenterCrop(), new RoundedCorners(20))
                            .into(holder.getCover());
                }
            } else {
                holder.getCover().setPadding(0,0,0,0);
                holder.getCover().setScaleType(ImageView.ScaleType.FIT_XY);
                GlideApp.with(holder.getCover().getContext())
                        .load(new File(currentAlbum.getAlbumArtPath()))
                        .error(R.drawable.no_album_cover) //if error occurs while setting the file then set the default cover
                        .transform(new CenterCrop(), new RoundedCorners(20))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(holder.getCover());
            }
        } else {
            // A null or empty path goes straight to the placeholder.
            holder.getCover().setPadding(0,0,0,0);
            holder.getCover().setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideApp.with(holder.getCover().getContext())
                    .load(R.drawable.no_album_cover)
                    .transform(new CenterCrop(), new RoundedCorners(20))
                    .into(holder.getCover());
        }

    }


    /*

       tell the list adapter how many items in our dataset exists
     */

    @Override
    public int getItemCount() { return albums == null ? 0 : albums.size(); }
}
