/*
 * Holds the views of one artist row: a main image plus four more image slots, a title, song and
 * album counts, a shuffle button and the info background, all found by id in the constructor.
 * Before returning, the constructor applies the saved theme. The title goes white, the shuffle
 * icon is loaded in white through Picasso, and both count texts take a theme tint. The holder
 * registers no click listeners; the getters expose every view so binding code can fill and wire
 * them.
 */
package com.nortatro.listadapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

public class ArtistListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Supplied by the creator and used for every colour lookup in setTheme, where the other
     * holders here call MusicPlayer.getContext() instead.
     */
    private Context context;

    private ImageView artistImage;
    /**
     * Four further image slots, each with its own id and getter; nothing in this class writes to
     * them.
     */
    private ImageView artistImage_1;
    private ImageView artistImage_2;
    private ImageView artistImage_3;
    private ImageView artistImage_4;
    private TextView title;
    private TextView numOfSongs;
    private TextView numOfAlbums;
    private ImageView shuffleButton;
    /**
     * Root of the row, found by the artist_list_item_holder id; setTheme leaves it alone, and its
     * getter lets binding code style it.
     */
    private RelativeLayout artistInfoBackground;

    public ArtistListViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;

        artistImage = itemView.findViewById(R.id.artist_image_artist_item_view);
        artistImage_1 = itemView.findViewById(R.id.artist_image_artist_item_view_1);
        artistImage_2 = itemView.findViewById(R.id.artist_image_artist_item_view_2);
        artistImage_3 = itemView.findViewById(R.id.artist_image_artist_item_view_3);
        artistImage_4 = itemView.findViewById(R.id.artist_image_artist_item_view_4);
        title = itemView.findViewById(R.id.artist_title_artist_item_view);
        numOfAlbums = itemView.findViewById(R.id.number_of_albums_artist_item_view);
        numOfSongs = itemView.findViewById(R.id.number_of_songs_artist_item_view);
        shuffleButton = itemView.findViewById(R.id.shuffle_all_artist_item_view);
        artistInfoBackground = itemView.findViewById(R.id.artist_list_item_holder);

        // The fields are passed as arguments and are assigned just above, so the lookups must stay
        // before this call.
        setTheme(title, numOfAlbums, numOfSongs, shuffleButton);
    }

    /**
     * The parameters shadow the same-named fields, so this method acts on its arguments; as the
     * constructor calls it, they are the same views.
     */
    private void setTheme(TextView title,
                          TextView numOfAlbums,
                          TextView numOfSongs,
                          ImageView shuffleButton){

        title.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        // This is the default icon. whitteme then issues a second Picasso load of the black icon
        // into the same view.
        Picasso.get().load(R.mipmap.ic_shuffle_white).into(shuffleButton);

        // Most themes tint both counts with their material 100 shade, yellow and lime use the 300
        // shade, and blacktheme uses white_darker. A theme string that matches no case leaves the
        // counts in their layout colour, while the title has already been made white.
        switch (Utils.getInstance().getSharedPrefVars().getTheme()){
            case "bluegraytheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_100));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_100));
                break;
            case "redtheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.red_material_100));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.red_material_100));
                break;
            case "yellowtheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_300));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_300));
                break;
            case "bluepinktheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.blue_material_100));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.blue_material_100));
                break;
            case "greentheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.green_material_100));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.green_material_100));
                break;
            // The only case that recolours the title: the title and both counts turn black, and
            // the shuffle icon is reloaded in black.
            case "whitteme":
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                title.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                Picasso.get().load(R.mipmap.ic_shuffle_black).into(shuffleButton);
                break;
            case "blacktheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.white_darker));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.white_darker));
                break;
            case "limetheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.lime_material_300));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.lime_material_300));
                break;
            case "pinktheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.pink_material_100));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.pink_material_100));
                break;
            case "tealtheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.teal_material_100));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.teal_material_100));
                break;
            case "graytheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.gray_material_100));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.gray_material_100));
                break;
            case "purpletheme":
                numOfSongs.setTextColor(ContextCompat.getColor(context, R.color.purple_material_100));
                numOfAlbums.setTextColor(ContextCompat.getColor(context, R.color.purple_material_100));
                break;
        }
    }

    /**
     * Getters return the view instances found in the constructor, so binding code writes straight
     * into this row.
     */
    public ImageView getArtistImage() {
        return artistImage;
    }

    public ImageView getArtistImage_1() {
        return artistImage_1;
    }

    public ImageView getArtistImage_2() {
        return artistImage_2;
    }

    public ImageView getArtistImage_3() {
        return artistImage_3;
    }

    public ImageView getArtistImage_4() {
        return artistImage_4;
    }

    public RelativeLayout getArtistInfoBackground() {
        return artistInfoBackground;
    }

    public TextView getNumOfAlbums() {
        return numOfAlbums;
    }

    public TextView getNumOfSongs() {
        return numOfSongs;
    }

    public ImageView getShuffleButton() {
        return shuffleButton;
    }

    public TextView getTitle() {
        return title;
    }
}
