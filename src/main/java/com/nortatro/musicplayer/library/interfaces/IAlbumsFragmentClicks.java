/*
 * Declares click callbacks for album items, each keyed by an album ID string.
 */
package com.nortatro.musicplayer.library.interfaces;

public interface IAlbumsFragmentClicks {
    void openAlbumDetails(String albumID);
    void playAllSongs(String albumID);
}
