/*
 * Callback pair for adding a playlist: success carries the new id as a long, and failure carries
 * nothing.
 */
package com.nortatro.repositories.interfaces;

public interface IAddPlaylistCallback {
    void onActionSuccess(long id);
    void onActionFailure();
}
