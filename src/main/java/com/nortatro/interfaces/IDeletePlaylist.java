package com.nortatro.interfaces;

/**
 * Buttons of DeletePlaylistDialog: ok when the playlist is to be deleted, cancel when it is kept.
 */
public interface IDeletePlaylist {
    void ok();
    void cancel();
}
