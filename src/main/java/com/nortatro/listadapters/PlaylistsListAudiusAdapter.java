/*
 * Feeds a ListView with playlists, showing artwork, name and description for each. getView reuses
 * a row when the list passes one back, keeping its child views in a ViewHolder stored as the row's
 * tag, and reapplies the text colours from the current theme on every call. Artwork is loaded with
 * Picasso only when Utils reports the Audius mode; otherwise the image view is left untouched.
 */
package com.nortatro.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlaylistsListAudiusAdapter extends BaseAdapter {

    /**
     * Overwritten by the constructor argument, so the empty list is discarded; getCount and
     * getItem read this field directly.
     */
    private ArrayList<PlaylistModel> playlists = new ArrayList<>();
    private Activity activity;

    public PlaylistsListAudiusAdapter(Activity activity, ArrayList<PlaylistModel> songs) {
        this.activity = activity;
        this.playlists = songs;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a playlist if the list changes.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            // With a null parent the attach flag has no effect and the row is returned unattached,
            // which the ListView then adds itself.
            view = inflater.inflate(R.layout.playlist_audius_list_view_item, null, true);
            viewHolder.playlistImage = view.findViewById(R.id.audius_playlist_list_view_item_art_image_view);
            viewHolder.playlistName = view.findViewById(R.id.audius_playlist_list_view_item_title);
            viewHolder.playlistDesc = view.findViewById(R.id.audius_playlist_list_view_item_artist);
            // Colours are set on both paths because a reused row may have been themed under an
            // earlier theme.
            setTheme(viewHolder.playlistDesc, viewHolder.playlistName);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            setTheme(viewHolder.playlistDesc, viewHolder.playlistName);
        }
        //Set playlist artwork
        if (Utils.getInstance().isAudius()) {
            // An empty URL cancels any pending Picasso load into this reused image view and clears
            // it, so a late result or an earlier row's art does not show here.
            if (!playlists.get(position).getArtWorkUrl().equals("")) {
                try {
                    Picasso.get().load(playlists.get(position).getArtWorkUrl()).transform(new PicassoRoundedCorners(0, 10, Color.BLACK)).fit().
                            into(viewHolder.playlistImage);
                } catch (Exception e) {
                    // A failure while setting up the request is only logged.
                    e.printStackTrace();
                }
            } else {
                Picasso.get().cancelRequest(viewHolder.playlistImage);
                viewHolder.playlistImage.setImageDrawable(null);
            }
        }

        //Set the name of the playlist
        viewHolder.playlistName.setText(playlists.get(position).getName());
        //Set the description of the playlist
        if (!playlists.get(position).getDescription().equals("null")) {
            // The literal text "null" is treated as no description and cleared.
            viewHolder.playlistDesc.setText(playlists.get(position).getDescription());
        } else {
            viewHolder.playlistDesc.setText("");
        }
        return view;
    }

    private void setTheme(TextView desc, TextView name) {
        // White is the default title colour; only the whitteme theme overrides it, turning both
        // texts black.
        name.setTextColor(ContextCompat.getColor(activity, R.color.white_color));
        // Any theme string not listed leaves the description colour as it was, from the layout or
        // an earlier call.
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "whitteme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.black_color));
                name.setTextColor(ContextCompat.getColor(activity, R.color.black_color));
                break;
            case "graytheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.gray_material_100));
                break;
            case "blacktheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.white_color));
                break;
            case "bluegraytheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.blue_gray_material_100));
                break;
            case "pinktheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.pink_material_100));
                break;
            case "greentheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.green_material_100));
                break;
            case "purpletheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.purple_material_100));
                break;
            case "tealtheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.teal_material_100));
                break;
            case "limetheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.lime_material_100));
                break;
            case "redtheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.red_material_100));
                break;
            case "yellowtheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.yellow_material_100));
                break;
            case "bluepinktheme":
                desc.setTextColor(ContextCompat.getColor(activity, R.color.blue_material_100));
                break;
        }
    }

    /**
     * Cached child views of one row, stored as the row's tag and read back on reuse.
     */
    private class ViewHolder {
        private ImageView playlistImage;
        private TextView playlistName;
        private TextView playlistDesc;
    }

}
