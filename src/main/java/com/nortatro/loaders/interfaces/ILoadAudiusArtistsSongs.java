/*
 * Declares a single no-argument callback, setLoadedTracks, for implementers to provide.
 */
package com.nortatro.loaders.interfaces;

public interface ILoadAudiusArtistsSongs {
    void setLoadedTracks();
}
