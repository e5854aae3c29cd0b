/*
 * Callback pair for loading playlists: success receives the whole list, and failure receives
 * nothing.
 */
package com.nortatro.repositories.interfaces;

import com.nortatro.model.PlaylistModel;

import java.util.ArrayList;

public interface IGetAllPlaylists {
    void onActionSuccess(ArrayList<PlaylistModel> playlistModels);
    void onActionFailure();
}
