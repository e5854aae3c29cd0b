package com.nortatro.interfaces;

/**
 * Buttons of DeleteSongFromFavorites: ok when the song is to be removed, cancel otherwise.
 */
public interface IDeleteSongFromFavorites {
    void ok();
    void cancel();
}
