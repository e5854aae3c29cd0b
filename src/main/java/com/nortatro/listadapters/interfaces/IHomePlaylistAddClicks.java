/*
 * Callback that HomePlaylistAddViewHolder calls when its add item is tapped, with no position.
 */
package com.nortatro.listadapters.interfaces;

public interface IHomePlaylistAddClicks {
    void addPlaylist();
}
