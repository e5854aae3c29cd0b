/*
 * Binds a RecyclerView of songs with checkboxes, used to pick which songs belong in a playlist.
 * Each row shows the title and artist and a check state read from its model; toggling the box
 * writes the new state back into that model, and unchecking also notifies the click callback.
 * Album art starts as a placeholder, then on API levels above Q a thumbnail is loaded from the
 * stored string as a content Uri through the ContentResolver, while on older levels the string is
 * loaded as a file path through Glide, falling back to the placeholder on failure.
 */
package com.nortatro.listadapters;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortatro.listadapters.interfaces.ISelectSongsClicks;
import com.nortatro.listadapters.viewholders.SelectSongsViewHolder;
import com.nortatro.model.AddSongToPlaylistModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.GlideApp;

import java.io.File;
import java.util.ArrayList;

public class SelectSongsAdapter extends RecyclerView.Adapter< SelectSongsViewHolder>
{

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private ArrayList< AddSongToPlaylistModel > songList;
    /**
     * Requested size for thumbnails loaded through the ContentResolver.
     */
    private Size thumbSize;

    /**
     * Called only when a box goes from checked to unchecked, never on checking.
     */
    private ISelectSongsClicks iSelectSongsClicks;

    public SelectSongsAdapter( ArrayList< AddSongToPlaylistModel > songList, ISelectSongsClicks iSelectSongsClicks )
    {
        this.songList = new ArrayList<>();
        this.songList = songList;

        thumbSize = new Size( 100, 100 );

        this.iSelectSongsClicks = iSelectSongsClicks;
    }// #SelectSongsAdapter

    @NonNull
    @Override
    public SelectSongsViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int itemType )
    {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // so the layout params resolve.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_select_songs, parent, false );
        return new SelectSongsViewHolder( view );
    }// #onCreateViewHolder

    @Override
    public void onBindViewHolder( @NonNull SelectSongsViewHolder holder, int itemPosition )
    {
        AddSongToPlaylistModel addSongToPlaylistModel = songList.get( itemPosition );

        holder.getTitle().setText( addSongToPlaylistModel.getTitle() );

        holder.getArtist().setText( addSongToPlaylistModel.getArtist() );

        // Cleared before setChecked so that restoring a recycled row's state cannot fire the
        // previous row's listener, which would write into the wrong model or call songUnchecked.
        holder.getCheckBox().setOnCheckedChangeListener( null );
        holder.getCheckBox().setChecked( addSongToPlaylistModel.isInPlaylist() );
        holder.getCheckBox().setOnCheckedChangeListener(
                ( buttonView, isChecked ) -> {
                    holder.getCheckBox().setChecked( isChecked );
                    // The model is what rebinding reads, so the choice survives the row being
                    // recycled.
                    addSongToPlaylistModel.setIsInPlaylist( isChecked );

                    if ( ! isChecked )
                        iSelectSongsClicks.songUnchecked();
                } );

        try
        {
            // Drawing the placeholder first keeps a recycled row from showing the previous song's
            // art.
            GlideApp.with( MusicPlayer.getContext() )
                    .load( R.drawable.no_cover ).centerInside()
                    .into( holder.getAlbumArt() );

            // A null or empty path means no art, so the placeholder stays.
            if ( addSongToPlaylistModel.getAlbumArtLocal() != null && ! addSongToPlaylistModel.getAlbumArtLocal().equals( "" ) )
            {

                if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.Q )
                {
                    try
                    {
                        Uri uri = Uri.parse( addSongToPlaylistModel.getAlbumArtLocal() );
                        // Runs synchronously while the row is being bound.
                        Bitmap thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail( uri, thumbSize, null );

                        // Clearing Glide's request on this view stops the pending placeholder load
                        // from later overwriting the bitmap set directly.
                        GlideApp.with( MusicPlayer.getContext() ).clear( holder.getAlbumArt() );
                        holder.getAlbumArt().setImageBitmap( thumbnail );

                    }// #try
                    catch ( Exception ex )
                    {
                        ex.printStackTrace();
                        GlideApp.with( MusicPlayer.getContext() )
                                .load( R.drawable.no_cover ).centerInside()
                                .into( holder.getAlbumArt() );
                    }
                }// #if SDK > 29
                else
                {
                    // error() swaps in the placeholder if the file cannot be loaded.
                    GlideApp.with( MusicPlayer.getContext() )
                            .load( new File( addSongToPlaylistModel.getAlbumArtLocal() ) )
                            .error( R.drawable.no_cover )
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into( holder.getAlbumArt() );
                }
            }// #if
            else
            {
                GlideApp.with( MusicPlayer.getContext() )
                        .load( R.drawable.no_cover ).centerInside()
                        .into( holder.getAlbumArt() );
            }// #else

        }// #try
        catch ( Exception ex )
        {
            // Errors are only logged; the row keeps whatever image it last received.
            ex.printStackTrace();
        }
    }// #onBindViewHolder

    @Override
    public int getItemCount()
    {
        return ( songList == null ) ? 0 : songList.size();
    }// #getItemCount
}
