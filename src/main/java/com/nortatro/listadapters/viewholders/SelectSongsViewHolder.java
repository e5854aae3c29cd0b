/*
 * Holds the title, artist, album art and checkbox of one row in a song selection list, and colours
 * the title and artist from the saved theme when the holder is built. No listeners are set here,
 * so the checkbox state and the image are left entirely to whoever binds the row through the
 * getters.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class SelectSongsViewHolder extends RecyclerView.ViewHolder {
    private MaterialTextView title;
    private MaterialTextView artist;
    private CheckBox checkBox;
    private ImageView albumArt;

    public SelectSongsViewHolder(@NonNull View itemView)
    {
        super(itemView);
        this.title = itemView.findViewById(R.id.song_title_select_songs_list_item);
        this.artist = itemView.findViewById(R.id.song_artist_select_song_list_item);
        this.albumArt = itemView.findViewById(R.id.album_image_select_songs_list_item);
        this.checkBox = itemView.findViewById(R.id.check_box_select_songs_list_item);

        setTheme();
    }

    private void setTheme()
    {
        // Holds a colour resource id chosen by the switch and resolved once after it; each listed
        // theme replaces this initial 0.
        int artistColor = 0;
        // White is the default title colour, and only "whitteme" overrides it below.
        this.title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
        switch (Utils.getInstance().getSharedPrefVars().getTheme())
        {
            case "blacktheme": {
                artistColor = R.color.white_color;
                break;
            }
            // The theme key is matched exactly as spelled here; this case turns both the artist
            // and the title black.
            case "whitteme": {
                artistColor = R.color.black_color;
                this.title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
            }
            case "limetheme": {
                artistColor = R.color.lime_material_100;
                break;
            }
            case "purpletheme": {
                artistColor = R.color.purple_material_100;
                break;
            }
            case "tealtheme": {
                artistColor = R.color.teal_material_100;
                break;
            }
            case "pinktheme": {
                artistColor = R.color.pink_material_100;
                break;
            }

            case "greentheme": {
                artistColor = R.color.green_material_100;
                break;
            }
            case "bluepinktheme": {
                artistColor = R.color.blue_material_100;
                break;
            }
            case "yellowtheme": {
                artistColor = R.color.yellow_material_100;
                break;

            }

            case "redtheme": {
                artistColor = R.color.red_material_100;
                break;
            }
            case "graytheme": {
                artistColor = R.color.gray_material_100;
                break;
            }
            case "bluegraytheme": {
                artistColor = R.color.blue_gray_material_100;
                break;
            }

        }

        // Resolves the chosen resource in one call, so adding a theme only needs a new case that
        // sets artistColor.
        this.artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), artistColor));
    }

    /**
     * Getters let the adapter fill the texts, load art and read or set the checkbox during
     * binding.
     */
    public ImageView getAlbumArt() {
        return albumArt;
    }

    public MaterialTextView getArtist() {
        return artist;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public MaterialTextView getTitle() {
        return title;
    }
}
