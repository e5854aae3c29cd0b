package com.nortatro.interfaces;

/**
 * Buttons of DeleteAllSongsFromPLDialog: ok when all songs are to be removed, cancel otherwise.
 */
public interface IDeleteAllSongsFromPL {
    void ok();
    void cancel();
}
