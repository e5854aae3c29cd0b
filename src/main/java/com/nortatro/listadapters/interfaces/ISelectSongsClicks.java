/*
 * A single callback with no arguments, so the listener learns that the event happened but not
 * which row raised it.
 */
package com.nortatro.listadapters.interfaces;

public interface ISelectSongsClicks {
    void songUnchecked();
}
