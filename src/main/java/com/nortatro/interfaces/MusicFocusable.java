package com.nortatro.interfaces;

/**
 * Receives audio focus changes from AudioFocusHelper.
 */
public interface MusicFocusable {

    /**
     * Audio focus was gained; playback may be loud again.
     */
    void onGainedAudioFocus();

    /**
     * Audio focus was lost. canDuck tells whether playing on at a low volume is allowed.
     */
    void onLostAudioFocus(boolean canDuck);
}
