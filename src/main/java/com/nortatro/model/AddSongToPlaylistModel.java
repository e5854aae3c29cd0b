package com.nortatro.model;

/**
 * A song in the "add songs to playlist" list, with a flag telling whether it is (or is to be) in
 * the playlist. Being a SongModel, it sorts with the SongModel comparators.
 */
public class AddSongToPlaylistModel extends SongModel {

    private boolean isInPlaylist = false;

    public AddSongToPlaylistModel() {
    }

    public boolean isInPlaylist() {
        return isInPlaylist;
    }

    public void setIsInPlaylist(boolean isInPlaylist) {
        this.isInPlaylist = isInPlaylist;
    }
}
