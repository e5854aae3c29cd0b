/*
 * Holds three nested enums for song-menu context, music source and playlist add-or-edit mode; the
 * public constructor does nothing.
 */
package com.nortatro.utils;

public class Enums {

    public Enums() {
    }

    public enum WhatSongsMenu {
        noMenu, favorites, songs, albumsSongs, nowPlay, artistSongs
    }

    public enum MusicSourceSelected {
        local, audius
    }

    public enum PlayListsAddEdit {
        notSelected, add, edit
    }

}
