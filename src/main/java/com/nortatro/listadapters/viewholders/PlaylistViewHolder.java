/*
 * Holds the views of one playlist row in a RecyclerView. It sends taps on the row body and on its
 * more button to the IPlaylistClicks callback, along with the row's adapter position. It colours
 * the row's texts from the saved theme once, during construction. The genres list gets a
 * horizontal layout manager here, so a genre adapter attached later during binding lays its items
 * out in a single row. Getters expose the text views and the genre list so an adapter can fill
 * them.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.listadapters.interfaces.IPlaylistClicks;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

/**
 * Acts as the click listener for its own row, so one handler serves both clickable views and tells
 * them apart by view id.
 */
public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private ImageView moreButton;
    private IPlaylistClicks iPlaylistClicks;
    private RelativeLayout mainHolder;
    private MaterialTextView name;
    private MaterialTextView description;
    private MaterialTextView numberOfTracks;
    private MaterialTextView trackLabel;
    private RecyclerView genresList;


    public PlaylistViewHolder(@NonNull View itemView, IPlaylistClicks iPlaylistClicks) {
        super(itemView);

        this.iPlaylistClicks = iPlaylistClicks;
        this.mainHolder = itemView.findViewById(R.id.main_holder_playlist_list_item);
        // Clicks on the row body and on the more button both go to onClick of this holder.
        this.mainHolder.setOnClickListener(this);
        this.name = itemView.findViewById(R.id.title_playlist_list_item);
        this.description = itemView.findViewById(R.id.description_playlist_list_item);
        this.numberOfTracks = itemView.findViewById(R.id.tracks_num_playlist_list_item);
        this.trackLabel = itemView.findViewById(R.id.tracks_label_playlist_list_item);
        this.moreButton = itemView.findViewById(R.id.more_button_playlist_list_item);
        this.moreButton.setOnClickListener(this);

        this.genresList = itemView.findViewById(R.id.genres_list_playlist_list_item);
        // Horizontal and not reversed, so genre chips run left to right in one scrolling line.
        this.genresList.setLayoutManager(new LinearLayoutManager(MusicPlayer.getContext(), RecyclerView.HORIZONTAL, false));

        // Colours are applied only here, in the constructor, so rebinding a recycled holder does
        // not re-read the theme.
        setTheme(description, name, numberOfTracks, trackLabel);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.main_holder_playlist_list_item)
        {
            // The position can be RecyclerView.NO_POSITION (-1) when the holder is no longer
            // bound, and it is passed to the callback unchanged.
            this.iPlaylistClicks.itemClick(getBindingAdapterPosition());
        }

        else if(v.getId() == R.id.more_button_playlist_list_item)
        {
            // The tapped view is passed along with the position, so the callback has the button to
            // anchor a menu to.
            this.iPlaylistClicks.moreButton(v, getBindingAdapterPosition());
        }
    }

    /**
     * Title, track count and track label are always white. Only the description follows the theme,
     * taking the light 100 shade of that theme's colour; for example, "tealtheme" gives
     * teal_material_100. A theme string that matches no case leaves the description with the
     * colour from its layout.
     */
    private void setTheme(MaterialTextView description, MaterialTextView title, MaterialTextView tracksNum, MaterialTextView tracksLabel)
    {
        //頭銜文字顏色
        title.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
        tracksNum.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
        tracksLabel.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));

        // 描述內文字顏色
        switch (Utils.getInstance().getSharedPrefVars().getTheme())
        {
            case "limetheme": {
                description.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.lime_material_100));
                break;
            }
            case "purpletheme": {
                description.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.purple_material_100));
                break;
            }
            case "tealtheme": {
                description.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.teal_material_100));
                break;
            }
            case "pinktheme": {
                description.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.pink_material_100));
                break;
            }

            case "greentheme": {
                description.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.green_material_100));
                break;
            }
            // "bluepinktheme" maps to the blue shade, the same as in the song item holders.
            case "bluepinktheme": {
                description.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_material_100));
                break;
            }
            case "yellowtheme": {
                description.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.yellow_material_100));
                break;
            }

            case "redtheme": {
                description.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.red_material_100));
                break;
            }
            case "graytheme": {
                description.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_100));
                break;
            }
            case "bluegraytheme": {
                description.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_gray_material_100));
                break;
            }


        }
    }

    /**
     * These accessors let the adapter set the text and attach the genre adapter in
     * onBindViewHolder.
     */
    public MaterialTextView getDescription() {
        return description;
    }

    public RecyclerView getGenresList() {
        return genresList;
    }

    public MaterialTextView getName() {
        return name;
    }

    public MaterialTextView getNumberOfTracks() {
        return numberOfTracks;
    }

    public MaterialTextView getTrackLabel() {
        return trackLabel;
    }
}
