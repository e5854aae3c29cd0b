/*
 * Binds a list of PlaylistModel objects to ListView rows, filling each row's title, description
 * and duration text and, in Audius mode, its cover art. getView inflates one of two row layouts
 * depending on Utils.getInstance().isAudius(), keeps the child views in a ViewHolder stored as the
 * row's tag, and re-applies the theme colours on every bind, whether the row is new or recycled.
 * setTheme reads the "apptheme" preference on each call, so a theme change shows up as rows are
 * rebound. updateItems swaps in a new backing list and asks the ListView to rebind through
 * notifyDataSetChanged.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.graphics.Color;
import android.preference.PreferenceManager;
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

public class PlaylistsListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The constructor replaces this initial list with the caller's list by plain assignment, so
     * later changes the caller makes to that list show up in getCount and getView.
     */
    private ArrayList <PlaylistModel> playlists = new ArrayList<>();

    public PlaylistsListAdapter (Activity activity, ArrayList <PlaylistModel> playlists) {
        super();
        this.activity = activity;
        this.playlists = playlists;

    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int i) {
        return playlists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row slot rather than a particular
        // playlist when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView=view;
        final ViewHolder viewHolder;
        if (view==null) {
            viewHolder= new ViewHolder();

            LayoutInflater inflater = activity.getLayoutInflater();

            if (Utils.getInstance().isAudius()) {
                // With a null parent the inflated layout's own root view is returned and the true
                // flag has no effect.
                rowView = inflater.inflate(R.layout.playlist_audius_list_view_item,
                        null, true);
                viewHolder.playlistImage = (ImageView)rowView.findViewById(R.id.playlist_list_view_item_art_image_view);
            }

            else {
                rowView = inflater.inflate(R.layout.playlist_list_view_item,
                        null, true);
            }
            viewHolder.playlistName = (TextView) rowView.findViewById(R.id.playlist_list_view_item_title);
            viewHolder.playlistName.setTypeface(Utils.getInstance().getFont());

            viewHolder.playlistDesc = (TextView)rowView.findViewById(R.id.playlist_list_view_item_artist);
            viewHolder.playlistDesc.setTypeface(Utils.getInstance().getFont());

            viewHolder.playlistLength = (TextView) rowView.findViewById(R.id.playlist_list_view_item_time);
            viewHolder.playlistLength.setTypeface(Utils.getInstance().getFont());

            // Theming happens before the holder is stored as the tag, so a new row is already
            // coloured on its first bind.
            setTheme(viewHolder.playlistDesc, viewHolder.playlistName);
            rowView.setTag(viewHolder);
        }


else {
            // The tag set when this adapter inflated the row; the row is re-themed because the
            // preference may have changed since then.
            viewHolder= (ViewHolder) view.getTag();
            setTheme(viewHolder.playlistDesc, viewHolder.playlistName);
        }
        // Only the Audius layout has an art view, so the isAudius check keeps Picasso away from
        // the null playlistImage of plain rows. An empty URL skips the load and clears the art.
        if (Utils.getInstance().isAudius() && !playlists.get(i).getArtWorkUrl().equals("")) {
            try {
                // fit() sizes the image to the ImageView's laid-out bounds; any exception while
                // building the request is only printed, leaving whatever image the view already
                // had.
                Picasso.with(activity).load(playlists.get(i).getArtWorkUrl()).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(viewHolder.playlistImage);


            }
           catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Utils.getInstance().isAudius()) {
            // Cancelling first stops a load started for the playlist this recycled row showed
            // before from arriving after the art is cleared.
            Picasso.with(activity).cancelRequest(viewHolder.playlistImage);
            viewHolder.playlistImage.setImageDrawable(null);
        }


        // All three texts are set on every bind, overwriting whatever a recycled row showed
        // before.
        viewHolder.playlistName.setText(playlists.get(i).getName());
        viewHolder.playlistDesc.setText(playlists.get(i).getDescription());
        viewHolder.playlistLength.setText(playlists.get(i).getTotalDuration());

        return rowView;
    }
    /**
     * When a different list is passed, clear() empties the list object held until now, which is
     * the one the caller passed in earlier, before the reference moves to the new list.
     */
    public void updateItems(ArrayList<PlaylistModel> playlists) {
        if (this.playlists != playlists) {
            this.playlists.clear();
        }
        this.playlists = playlists;

        notifyDataSetChanged();
    }

    private void setTheme(TextView playlistDesc, TextView playlistName) {
        // When no theme has been stored, the pink theme is used.
        String theme = PreferenceManager.getDefaultSharedPreferences(activity).getString("apptheme", "pinktheme");
        // The name is always set to white first; only "whitteme" overrides it. For example
        // "redtheme" gives a white name and a red_material_300 description.
        playlistName.setTextColor(ContextCompat.getColor(activity, R.color.white_color));

        switch (theme) {
            case "pinktheme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.pink_material_300));

                break;
            case "bluepinktheme":
                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.blue_material_300));

                break;
            case "redtheme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.red_material_300));

                break;
            case "yellowtheme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.yellow_material_300));
                break;
            case "greentheme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.green_material_300));
                break;
            case "tealtheme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.teal_material_300));
                break;
            case "graytheme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.gray_material_300));
                break;
            case "bluegraytheme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.blue_gray_material_300));
                break;
            case "limetheme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.lime_material_300));
                break;
            case "purpletheme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.purple_material_300));
                break;

            case "blacktheme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.white_color));

                break;

            case "whitteme":

                playlistDesc.setTextColor(ContextCompat.getColor(activity, R.color.black_color));

                playlistName.setTextColor(ContextCompat.getColor(activity, R.color.black_color));

                break;
            // An unmatched theme leaves the description colour untouched: the layout default on a
            // new row, or the colour from its previous bind on a recycled one.
            default:

                break;
        }
    }

    /**
     * Cached child views of one row; playlistImage is looked up only for the Audius layout.
     */
    private class ViewHolder {
        private TextView playlistName;
        private TextView playlistDesc;
        private ImageView playlistImage;

        private TextView playlistLength;
    }

}
