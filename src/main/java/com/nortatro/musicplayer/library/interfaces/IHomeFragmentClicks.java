/*
 * Callbacks for home screen actions; playlists are identified by an integer ID.
 */
package com.nortatro.musicplayer.library.interfaces;

public interface IHomeFragmentClicks{
    void playAllSongs(int mode);
    void addNewPlaylist();
    void startPlaylist(int playlistID);
}
