/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.nortatro.musicplayer.library.viewmodels;

public class ViewModelAudiusPlaylists {

}
