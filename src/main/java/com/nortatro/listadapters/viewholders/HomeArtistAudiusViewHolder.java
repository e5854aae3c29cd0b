/*
 * Holds the views of one artist card in a home list: the artist image, a cover image, the card
 * layout, and texts for title, location and song count. The constructor finds them by id and then
 * colours the title from the saved theme. No click listeners are set here. The getters, including
 * one for the layout, hand every view to the binding code.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class HomeArtistAudiusViewHolder extends RecyclerView.ViewHolder {

    private ImageView artistImage;
    private ImageView coverImage;
    private RelativeLayout layout;
    private MaterialTextView artistTitle;
    private MaterialTextView location;
    private MaterialTextView songsCount;


    public HomeArtistAudiusViewHolder(@NonNull View itemView) {
        super(itemView);

        songsCount = itemView.findViewById(R.id.songs_count_artist_audius_list_item);
        location = itemView.findViewById(R.id.location_artist_audius_list_item);
        artistTitle = itemView.findViewById(R.id.title_artist_audius_list_item);
        artistImage = itemView.findViewById(R.id.image_home_artist_audius_list_item);
        layout = itemView.findViewById(R.id.artist_item_home_artist_audius_list_item);
        coverImage = itemView.findViewById(R.id.cover_image_home_artist_audius_adapter);

        // Runs after the lookups because it writes to artistTitle; the theme is read once, when
        // the holder is created.
        setTheme(artistTitle);
    }

    /**
     * Sets the title white, and only whitteme switches it to black; every other listed theme, and
     * any unlisted string, keeps it white. The location and song count texts are not touched and
     * keep their layout colours.
     */
    private void setTheme(TextView title){

        title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));

        switch (Utils.getInstance().getSharedPrefVars().getTheme()){
            case "bluegraytheme":
                break;
            case "redtheme":
                break;
            case "yellowtheme":
                break;
            case "bluepinktheme":
                break;
            case "greentheme":
                break;
            case "whitteme":
                title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
            case "blacktheme":
                break;
            case "limetheme":
                break;
            case "pinktheme":
                break;
            case "tealtheme":
                break;
            case "graytheme":
                break;
            case "purpletheme":
                break;
        }
    }

    public ImageView getArtistImage() {
        return artistImage;
    }

    public MaterialTextView getArtistTitle() {
        return artistTitle;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public MaterialTextView getLocation() {
        return location;
    }

    public MaterialTextView getSongsCount() {
        return songsCount;
    }
}
