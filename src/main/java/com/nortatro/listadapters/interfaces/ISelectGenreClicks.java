/*
 * Callback that GenresAddViewHolder calls with the adapter position of the genre row that was
 * tapped.
 */
package com.nortatro.listadapters.interfaces;

public interface ISelectGenreClicks {
    void selectGenre(int position);
}
