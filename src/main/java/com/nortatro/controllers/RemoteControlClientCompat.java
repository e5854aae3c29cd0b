package com.nortatro.controllers;

/**
 * Remote control hook that MusicService tells about playback state changes. MusicService never
 * creates one (its field stays null), so nothing is forwarded anywhere.
 */
public class RemoteControlClientCompat {

    /**
     * Takes one of the RemoteControlClient.PLAYSTATE_* values.
     */
    public void setPlaybackState(int state) {
    }
}
