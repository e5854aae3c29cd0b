/*
 * Callbacks an album grid cell fires, each carrying the cell's adapter position.
 */
package com.nortatro.listadapters.interfaces;

public interface IAlbumsGridRecycleClicks {
    void playAllSongs(int position);
    void openAlbumDetails(int position);
}
