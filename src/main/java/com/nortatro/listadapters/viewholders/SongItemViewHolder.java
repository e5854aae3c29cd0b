/*
 * Caches the album image, more button, title, artist and two container layouts of a song row. It
 * colours the title and artist once, in the constructor, from the theme saved in shared
 * preferences. No click listeners are attached here; the getters expose the more button, its
 * holder and the row container so an adapter can wire clicks and bind data. The colour rules match
 * the song selection holder, so a change to one should be mirrored in the other.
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

public class SongItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView albumImage;
    private ImageView moreButton;
    private TextView songTitle;
    private TextView songArtist;
    private RelativeLayout holder;
    private RelativeLayout moreButtonHolder;


    public SongItemViewHolder(@NonNull View itemView) {
        super(itemView);

        this.albumImage = itemView.findViewById(R.id.album_image_song_list_item);
        this.moreButton = itemView.findViewById(R.id.more_button_song_item);
        this.songTitle = itemView.findViewById(R.id.song_list_view_item_title);
        this.songArtist = itemView.findViewById(R.id.song_list_view_item_artist);
        this.holder = itemView.findViewById(R.id.song_list_item_all_holder);
        this.moreButtonHolder = itemView.findViewById(R.id.song_list_view_item_time_holder);

        setTheme(this.songArtist, this.songTitle);
    }

    /**
     * Sets the title to white first, and the switch may then override it. The artist takes the
     * theme's 100 shade, so "graytheme" gives gray_material_100. It is white for "blacktheme" and
     * black for "whitteme". An unmatched theme leaves the artist with its layout colour.
     */
    private void setTheme(TextView artist, TextView title)
    {
        // 標題
        title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));

        // 記得也要改選取歌曲顯示等 And Selected Song Display
        // 副標題
        switch (Utils.getInstance().getSharedPrefVars().getTheme())
        {
            case "blacktheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
                break;
            }
            // This is the only case that changes the title, replacing the white set above so that
            // both texts are black.
            case "whitteme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
            }
            case "limetheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.lime_material_100));
                break;
            }
            case "purpletheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.purple_material_100));
                break;
            }
            case "tealtheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.teal_material_100));
                break;
            }
            case "pinktheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.pink_material_100));
                break;
            }

            case "greentheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.green_material_100));
                 break;
            }
            // "bluepinktheme" uses the blue shade rather than a pink one, matching the other
            // holders.
            case "bluepinktheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_material_100));
                break;
            }
            case "yellowtheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.yellow_material_100));
                break;

            }

            case "redtheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.red_material_100));
                break;
            }
            case "graytheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_100));
                break;
            }
            case "bluegraytheme": {
                artist.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_gray_material_100));
                break;
            }

        }
    }

    /**
     * Exposes both container layouts so that click targets and highlighting can be set per row by
     * the adapter.
     */
    public ImageView getAlbumImage() {
        return albumImage;
    }

    public RelativeLayout getHolder() {
        return holder;
    }

    public ImageView getMoreButton() {
        return moreButton;
    }

    public RelativeLayout getMoreButtonHolder() {
        return moreButtonHolder;
    }

    public TextView getSongArtist() {
        return songArtist;
    }

    public TextView getSongTitle() {
        return songTitle;
    }
}
