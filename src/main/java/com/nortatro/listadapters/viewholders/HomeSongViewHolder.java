/*
 * Holds one song item in a home list: the album image, the item layout, and the title and artist
 * texts, all found by id in the constructor. Before returning, the constructor applies the saved
 * theme, making the title white and tinting the artist for each theme. No click listeners are
 * registered here. The getters expose all four views, including the layout, to the binding code.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class HomeSongViewHolder extends RecyclerView.ViewHolder {

    private ImageView albumImage;
    private RelativeLayout layout;
    /**
     * Declared as plain TextView rather than MaterialTextView, so the getters return the plain
     * type.
     */
    private TextView songTitle;
    private TextView songArtist;

    public HomeSongViewHolder(@NonNull View itemView) {
        super(itemView);

        songTitle = itemView.findViewById(R.id.title_home_track_list_item);
        songArtist = itemView.findViewById(R.id.artist_home_track_list_item);
        albumImage = itemView.findViewById(R.id.image_home_track_list_item);
        layout = itemView.findViewById(R.id.track_item_home_track_list_item);

        // The artist goes first and the title second, matching setTheme's parameter order;
        // swapping them would colour the wrong text.
        setTheme(songArtist, songTitle);
    }

    /**
     * The title starts white, and only whitteme turns it black, along with the artist. blacktheme
     * makes the artist white, and the other listed themes tint the artist with their material 100
     * shade. A theme string that is not listed leaves the artist in its layout colour.
     */
    private void setTheme(TextView artist, TextView title){

        title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));

        // Theme names must match exactly, because a Java switch on a String compares with equals;
        // a null from getTheme would throw NullPointerException here.
        switch (Utils.getInstance().getSharedPrefVars().getTheme()){
            case "bluegraytheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_gray_material_100));
                break;
            case "redtheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.red_material_100));
                break;
            case "yellowtheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.yellow_material_100));
                break;
            case "bluepinktheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_material_100));
                break;
            case "greentheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.green_material_100));
                break;
            case "whitteme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
            case "blacktheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
                break;
            case "limetheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.lime_material_100));
                break;
            case "pinktheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.pink_material_100));
                break;
            case "tealtheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.teal_material_100));
                break;
            case "graytheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_100));
                break;
            case "purpletheme":
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.purple_material_100));
                break;
        }
    }

    public ImageView getAlbumImage() {
        return albumImage;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public TextView getSongArtist() {
        return songArtist;
    }

    public TextView getSongTitle() {
        return songTitle;
    }
}
