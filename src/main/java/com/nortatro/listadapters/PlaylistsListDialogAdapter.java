/*
 * Feeds a ListView with playlists as plain text rows of name and description. getView reuses a row
 * passed back by the list, finding its two text views through a ViewHolder kept as the row's tag,
 * and recolours them from the current theme on every call before setting the text. Unlike the
 * artwork adapter, the description is shown exactly as stored, with no special handling of the
 * text null.
 */
package com.nortatro.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class PlaylistsListDialogAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument; getCount and getItem index it directly, so it must not
     * be null.
     */
    private ArrayList<PlaylistModel> playlists = new ArrayList<>();
    private Activity activity;

    public PlaylistsListDialogAdapter(Activity activity, ArrayList<PlaylistModel> playlists) {
        this.activity = activity;
        this.playlists = playlists;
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
        // The row id is the position itself.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            // Passing no parent returns a detached row, which the ListView adds itself.
            view = inflater.inflate(R.layout.playlist_list_simple_view_item, null, true);
            viewHolder.playlistName = view.findViewById(R.id.title_playlist_list_simple_item);
            viewHolder.playlistDesc = view.findViewById(R.id.description_playlist_list_simple_item);
            setTheme(viewHolder.playlistDesc, viewHolder.playlistName);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // Reapplied on reuse so a recycled row picks up the theme current at this call.
            setTheme(viewHolder.playlistDesc, viewHolder.playlistName);
        }

        //Set the name and description of the playlist
        viewHolder.playlistName.setText(playlists.get(position).getName());
        viewHolder.playlistDesc.setText(playlists.get(position).getDescription());

        return view;
    }

    private void setTheme(TextView desc, TextView name) {
        // Title defaults to white, and only the whitteme case changes it, to black alongside the
        // description.
        name.setTextColor(ContextCompat.getColor(activity, R.color.white_color));
        // An unmatched theme string leaves the description colour unchanged.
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
     * Holds the two text views of one row so reuse skips findViewById.
     */
    private class ViewHolder {
        private TextView playlistName;
        private TextView playlistDesc;
    }

}
