/*
 * Row click callbacks keyed by adapter position; moreButton also receives the view that was
 * clicked.
 */
package com.nortatro.listadapters.interfaces;

import android.view.View;

public interface IPlaylistClicks {
    void itemClick(int position);
    void moreButton(View view, int position);
}
