/*
 * Adapter for artist search results. Each row shows the artist's title in Roboto Light and an
 * image taken from the first non-empty of four ArtistModel fields, checked in a fixed order. Rows
 * are recycled through a ViewHolder kept in the view's tag. Above API 29, the chosen value is
 * parsed as a content URI and loaded as a 100x100 thumbnail, with a gray placeholder on failure.
 * At 29 or below, it is loaded as a file path by Picasso, or no_cover is shown when all four
 * fields are empty.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatro.model.ArtistModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ArtistSearchResultListAdapter extends BaseAdapter {

    private final Activity context;
    private final ArrayList<ArtistModel> artistList;
    private Typeface typeface;

    public ArtistSearchResultListAdapter(Activity context, ArrayList<ArtistModel> artistList) {
        super();
        this.context = context;
        this.artistList = artistList;
        // The font is loaded from assets once and shared by every row, rather than once per
        // getView call.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
    }

    @Override
    public int getCount() {
        return artistList.size();
    }

    @Override
    public Object getItem(int position) {
        return artistList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.artist_search_result_list_view, null, true);

            viewHolder = new ViewHolder();
            viewHolder.artistImage = convertView.findViewById(R.id.artist_image_artist_sr_item_view);
            viewHolder.title = convertView.findViewById(R.id.artist_title_artist_sr_item_view);
            viewHolder.title.setTypeface(typeface);
            // The typeface is set only when a row is created; recycled rows keep it.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ArtistModel artist = artistList.get(position);
        viewHolder.title.setText(artistList.get(position).getTitle());

        if (android.os.Build.VERSION.SDK_INT > 29) {
            Size size = new Size(100, 100);
            // Stays Uri.EMPTY when every field is null or empty. The load below is still
            // attempted, and any exception it throws ends in the gray placeholder.
            Uri uri = Uri.EMPTY;
            // Priority is artistImage, then _1, _2, _3. Example: with artistImage null and both _1
            // and _2 set, only _1 is used.
            if (artist.getArtistImage() != null && !artist.getArtistImage().equals("")) {
                uri = Uri.parse(artist.getArtistImage());
            } else if (artist.getArtistImage_1() != null && !artist.getArtistImage_1().equals("")){
                uri = Uri.parse(artist.getArtistImage_1());
            } else if (artist.getArtistImage_2() != null && !artist.getArtistImage_2().equals("")) {
                uri = Uri.parse(artist.getArtistImage_2());
            } else if (artist.getArtistImage_3() != null && !artist.getArtistImage_3().equals("")) {
                uri = Uri.parse(artist.getArtistImage_3());
            }

            try {
                // Runs synchronously on the thread calling getView, so a slow provider delays the
                // row.
                Bitmap artistImage = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                        uri, size, null);
                viewHolder.artistImage.setImageBitmap(artistImage);
            } catch (Exception e) {
                e.printStackTrace();
                int radius = 0; // corner radius, higher value = more rounded
                int margin = 10; // crop margin, set to 0 for corners with no crop
                // This branch shows no_album_cover_gray, while the older-API branch falls back to
                // no_cover.
                Picasso.with(context).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(radius, margin, Color.BLACK)).fit().into(viewHolder.artistImage);
            }
        } else {

            // Same field priority as the URI branch, but each value is opened as a file.
            if (artist.getArtistImage() != null && !artist.getArtistImage().equals("")) {
                Picasso.with(context).load(new File(artist.getArtistImage())).fit().into(viewHolder.artistImage);
            } else if (artist.getArtistImage_1() != null && !artist.getArtistImage_1().equals("")){
                Picasso.with(context).load(new File(artist.getArtistImage_1())).fit().into(viewHolder.artistImage);
            } else if (artist.getArtistImage_2() != null && !artist.getArtistImage_2().equals("")) {
                Picasso.with(context).load(new File(artist.getArtistImage_2())).fit().into(viewHolder.artistImage);
            } else if (artist.getArtistImage_3()!= null && !artist.getArtistImage_3().equals("")) {
                Picasso.with(context).load(new File(artist.getArtistImage_3())).fit().into(viewHolder.artistImage);
            } else {
                // Unlike the file branches, the placeholder is loaded without fit().
                Picasso.with(context).load(R.drawable.no_cover).into(viewHolder.artistImage);
            }
        }

        return convertView;
    }

    /**
     * Kept in the row's tag so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        private TextView title;
        private ImageView artistImage;
    }
}
