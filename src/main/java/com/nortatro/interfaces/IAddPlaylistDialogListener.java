/*
 * Callbacks to confirm with a title and description, or cancel.
 */
package com.nortatro.interfaces;

public interface IAddPlaylistDialogListener {

    boolean ok(String title,String desc);
    void cancel();
}
