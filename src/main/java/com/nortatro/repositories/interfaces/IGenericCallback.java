/*
 * Callback pair with no arguments, used by PlaylistRepository when deleting and editing playlists.
 */
package com.nortatro.repositories.interfaces;

public interface IGenericCallback {
    void onActionSuccess();

    void onActionFailure();
}
