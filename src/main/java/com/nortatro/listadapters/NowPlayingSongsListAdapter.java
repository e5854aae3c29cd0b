/*
 * Binds SongModel entries into now-playing list rows showing title, artist, duration and album
 * art. The theme is read from the "apptheme" preference once, in the constructor, and applied to
 * every row by setTheme, so a later preference change reaches only a newly built adapter. Album
 * art comes from a URL for stream songs, from a content URI thumbnail above API 29, or from a file
 * path on older versions, with a placeholder when there is none.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class NowPlayingSongsListAdapter extends BaseAdapter {
    private final Activity context;
    private final ArrayList<SongModel> songsList;
    /**
     * The default is replaced in the constructor, and setTheme switches on this cached value
     * rather than rereading preferences.
     */
    private String theme = "pinktheme";


    static class ViewHolder {
        private TextView songTitle;
        private TextView songArtist;
        private TextView songDuration;
        private ImageView albumCover;
    }

    public NowPlayingSongsListAdapter(Activity context,
                                      ArrayList<SongModel> songsList) {
        super();
        this.context = context;
        this.songsList = songsList;
        SharedPreferences priority = PreferenceManager.getDefaultSharedPreferences(context);
        theme = priority.getString("apptheme", "pinktheme");
    }

    @Override
    public int getCount() {
        return songsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; only getCount, getItemId and getView expose the list's
        // contents.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row inflates the layout and caches its children in a ViewHolder tag, while a
        // recycled row reuses that tag. Both are restyled from the cached theme.
        if (view == null) {

            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.now_playing_song_list_item, null, true);
            holder = new ViewHolder();

            holder.albumCover = (ImageView) view.findViewById(R.id.album_image_now_play_song_list_item);
            holder.songTitle = (TextView) view.findViewById(R.id.songs_title_now_playing_item);
            holder.songArtist = (TextView) view.findViewById(R.id.artist_title_now_playing_item);
            holder.songDuration = (TextView) view.findViewById(R.id.song_duration_now_playing_item);


            holder.songTitle.setTypeface(Utils.getInstance().getFont());
            holder.songArtist.setTypeface(Utils.getInstance().getFont());
            holder.songDuration.setTypeface(Utils.getInstance().getFont());

            setTheme(holder.songArtist, holder.songTitle, holder.songDuration);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            setTheme(holder.songArtist, holder.songTitle, holder.songDuration);
        }

        SongModel currentSong = songsList.get(position);
        holder.songTitle.setText(currentSong.getTitle());
        holder.songArtist.setText(currentSong.getArtist());
        holder.songDuration.setText(currentSong.getDuration());

        // Exceptions while loading art are printed and swallowed, leaving the text set and the
        // image as it was, which may be the row's previous song's art.
        try {
            // A stream song with an empty URL falls through to the local-art checks below. For a
            // stream song, a null URL throws on equals and ends in the outer catch.
            if (currentSong.isStreamSong() && !currentSong.getAlbumArtURL().equals("")) {
                Picasso.with(MusicPlayer.getContext()).
                        load(currentSong.getAlbumArtURL()).
                        transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).
                        fit().
                        into(holder.albumCover);
            } else {
                if (currentSong.getAlbumArtLocal() != null && !currentSong.getAlbumArtLocal().equals("")) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        Size size = new Size(100, 100);
                        try {
                            // Cancels any pending Picasso load for this recycled ImageView;
                            // otherwise that load could finish later and overwrite the bitmap set
                            // directly below.
                            Picasso.with(MusicPlayer.getContext()).cancelRequest(holder.albumCover);
                            Uri albumUri = Uri.parse(currentSong.getAlbumArtLocal());
                            // loadThumbnail decodes synchronously on the calling thread and bounds
                            // the result to 100 by 100 pixels.
                            Bitmap thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                    albumUri, size, null);
                            holder.albumCover.setImageBitmap(thumbnail);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the URI fails to parse or resolve, the gray placeholder is shown
                            // with a PicassoRoundedCorners(0, 100, BLACK) transform.
                            Picasso.with(MusicPlayer.getContext()).
                                    load(R.drawable.no_album_cover_gray).
                                    transform(new PicassoRoundedCorners(0, 100, Color.BLACK)).
                                    fit().
                                    into(holder.albumCover);
                        }
                    } else {
                        Picasso.with(MusicPlayer.getContext()).
                                load(new File(currentSong.getAlbumArtLocal())).
                                transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).
                                fit().
                                into(holder.albumCover);
                    }
                } else {
                    // With no local art the plain no_cover placeholder is used, loaded with the
                    // Activity, whereas the other branches use MusicPlayer.getContext().
                    Picasso.with(context).load(R.drawable.no_cover).into(holder.albumCover);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }


    /**
     * Title and duration start white, and the artist color then follows the cached theme.
     * "whitteme" turns all three black, and "blacktheme" makes the artist white. An unrecognised
     * theme leaves the artist color as the view already had it.
     */
    private void setTheme(TextView songArtistPaymentMethodView, TextView songTitlePaymentMethodView, TextView songDurationPaymentMethodView) {

        songTitlePaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        songDurationPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        switch (theme) {
            case "graytheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.gray_material_300));
                break;
            case "greentheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.green_material_300));
                break;

            case "whitteme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                songTitlePaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                songDurationPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            case "blacktheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                break;
            case "bluegraytheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_300));
                break;

            case "pinktheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.pink_material_300));
                break;
            case "yellowtheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_300));
                break;
            case "bluepinktheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.blue_material_300));
                break;
            case "purpletheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.purple_material_300));
                break;
            case "redtheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.red_material_300));
                break;
            case "tealtheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.teal_material_300));
                break;
            case "limetheme":
                songArtistPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.lime_material_300));
                break;
        }
    }
}
