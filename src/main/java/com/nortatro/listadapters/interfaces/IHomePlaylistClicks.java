/*
 * Callbacks HomePlaylistViewHolder calls with the tapped row's adapter position, one for the row
 * and one for its play button.
 */
package com.nortatro.listadapters.interfaces;

public interface IHomePlaylistClicks {
    void playAllSongs(int position);
    void openPlaylist(int position);
}
