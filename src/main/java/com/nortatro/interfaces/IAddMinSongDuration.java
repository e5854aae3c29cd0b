package com.nortatro.interfaces;

/**
 * AddMinSongDurationDialog passes the entered minimum duration in seconds to ok. The dialog's
 * cancel button only dismisses it and does not call cancel.
 */
public interface IAddMinSongDuration {
    void ok(int seconds);
    void cancel();
}
