/*
 * Adapter for choosing songs to add to a playlist. Each row shows a song's title and artist from
 * songsList, with a checkbox that mirrors its isInPlaylist flag. Toggling the checkbox writes the
 * flag back into that same model object, so the caller reads the selection from songsList
 * afterwards. The ArrayAdapter superclass receives itemsList, which sets the row count, while row
 * contents come from songsList by position. The two lists must therefore have the same length and
 * order.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nortatro.model.AddSongToPlaylistModel;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class AddSongsToPlaylistListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final ArrayList<AddSongToPlaylistModel> songsList;
    private final String theme;

    public AddSongsToPlaylistListAdapter (Activity context, ArrayList<AddSongToPlaylistModel> songsList, ArrayList<String> itemsList, String theme) {
        super(context, R.layout.add_song_to_playlist_list_view_item, itemsList);
        this.context = context;
        this.songsList = songsList;
        this.theme = theme;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call and the recycled view is ignored, so no listener
        // from another position can linger on a reused checkbox.
        View listViewItem = inflater.inflate(R.layout.add_song_to_playlist_list_view_item, null, true);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.songTitle = listViewItem.findViewById(R.id.add_songs_list_view_item_title);
        viewHolder.songTitle.setTypeface(Utils.getInstance().getFont());
        viewHolder.songArtist =listViewItem.findViewById(R.id.add_songs_list_view_item_artist);
        viewHolder.songArtist.setTypeface(Utils.getInstance().getFont());
        viewHolder.checkBox = listViewItem.findViewById(R.id.add_songs_list_check_box);
        viewHolder.songTitle.setText(songsList.get(position).getTitle());
        viewHolder.songArtist.setText(songsList.get(position).getArtist());
        // The initial state is set before the listener is attached, so showing a row never writes
        // back to the model.
        viewHolder.checkBox.setChecked(songsList.get(position).isInPlaylist());

        // A null theme would throw here. "whitteme" gets black text and a black checkbox
        // background; every other theme gets white text and no checkbox background.
        if (theme.equals("whitteme")){
            viewHolder.songTitle.setTextColor(context.getResources().getColor(R.color.black_color));
            viewHolder.songArtist.setTextColor(context.getResources().getColor(R.color.black_color));
            viewHolder.checkBox.setBackgroundColor(context.getResources().getColor(R.color.black_color));
        } else {
            viewHolder.songTitle.setTextColor(context.getResources().getColor(R.color.white_color));
            viewHolder.songArtist.setTextColor(context.getResources().getColor(R.color.white_color));
            viewHolder.checkBox.setBackgroundResource(0);
        }

        // The final position is captured, so each row's listener updates only its own model entry.
        viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                   songsList.get(position).setIsInPlaylist(true);
                } else {
                   songsList.get(position).setIsInPlaylist(false);
                }
            }
        });

        return listViewItem;
    }

    /**
     * Created on every getView call and never stored as a tag; it only groups the view lookups.
     */
    static class ViewHolder {
        private TextView songTitle, songArtist;
        private CheckBox checkBox;
    }
}
