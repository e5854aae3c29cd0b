/*
 * Declares the actions a playlist item can trigger; every method takes the integer playlist ID,
 * and the play, shuffle and both add methods also take the playlist name.
 */
package com.nortatro.musicplayer.library.interfaces;

public interface IPlaylistOperations {
    void openPlaylistDetails(int playlistID);
    void playAllSongs(String playlistName, int playlistID);
    void shuffleSongs(String playlistName, int playlistID);
    void editSongs(int playlistID);
    void addSongsToFavorites(String playlistName, int playlistID);
    void addSongsToPlaylist(String playlistName, int playlistID);
    void editPlaylist(int playlistID);
    void deletePlaylist(int playlistID);
}
