/*
 * Shows the songs currently selected in the player as a vertical list inside a bottom sheet.
 * onCreate takes the selected songs from the SongsProvider singleton, onCreateView inflates the
 * sheet layout, and onViewCreated builds the adapter over that list and then applies the theme
 * color. The fragment lifecycle calls them in that order, so the adapter is built over the list
 * fetched in onCreate rather than the initial empty one.
 */
package com.nortatro.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.listadapters.SongListRecycleAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

/**
 * Class to display selected songs in the player in bottom sheet dialog.
 */
public class NowPlayBottomDialog extends BottomSheetDialogFragment {
    /**
     * Starts empty and is replaced in onCreate, before any view exists.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private SongListRecycleAdapter listAdapter;
    /**
     * Assigned in onViewCreated; setTheme reads it, so it cannot be called earlier.
     */
    private RelativeLayout mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.now_playing_bottom_sheet, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainLayout = view.findViewById(R.id.main_layout_now_play_bottom_dialog);
        final RecyclerView listViewSongs = view.findViewById(R.id.list_of_songs_now_playing);
        // The adapter receives the app-wide context from MusicPlayer and the noMenu option as they
        // stand.
        listAdapter = new SongListRecycleAdapter(listOfSongs, MusicPlayer.getContext(), Enums.WhatSongsMenu.noMenu);
        // LinearLayoutManager lays the rows out vertically by default.
        listViewSongs.setLayoutManager(new LinearLayoutManager(listViewSongs.getContext()));
        listViewSongs.setAdapter(listAdapter);

        // Runs last, once mainLayout has been assigned above.
        setTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView and onViewCreated, so the list is in place when the adapter is
        // built.
        listOfSongs = SongsProvider.getInstance().getSelectedSongs();
    }

    /**
     * Sets a solid background color for the saved theme: "whitteme" gets black and "blacktheme"
     * gets white, the other names get the matching material shade, and an unmatched name keeps the
     * layout's color.
     */
    private void setTheme() {
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "whitteme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
            case "blacktheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
                break;
            case "bluepinktheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_material_900));
                break;
            case "bluegraytheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_gray_material_800));
                break;
            case "graytheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_800));
                break;
            case "greentheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.green_material_800));
                break;
            case "redtheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.red_material_800));
                break;
            case "pinktheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.pink_material_800));
                break;
            case "yellowtheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.yellow_material_800));
                break;
            case "tealtheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.teal_material_800));
                break;
            case "purpletheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.purple_material_800));
                break;
            case "limetheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.lime_material_800));
                break;
        }
    }
}
