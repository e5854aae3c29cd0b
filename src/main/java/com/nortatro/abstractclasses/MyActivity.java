/*
 * Abstract FragmentActivity base whose getters all return null or false, so code holding a
 * MyActivity can ask for now-playing widgets, layout holders and two display flags without knowing
 * the concrete screen.
 */
package com.nortatro.abstractclasses;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Subclasses override only the getters their layout backs, so callers must expect null views and
 * false flags from any getter left as is.
 */
public abstract class MyActivity extends FragmentActivity {

    public ImageView getAlbumArtSmallImage() {
        return null;
    }

    public TextView getSongTitle() {
        return null;
    }

    public TextView getSongArtist() {
        return null;
    }

    public ImageView getFastForward() {
        return null;
    }

    public ImageView getFastBackward() {
        return null;
    }

    public ImageView getPlayPauseButton() {
        return null;
    }

    public ImageView getShowHideButton() {
        return null;
    }

    public ImageView getBlurredImage() {
        return null;
    }

    public boolean getIsBckImageBlurred() {
        return false;
    }

    public boolean getIsUseTransparency() {
        return false;
    }

    public LinearLayout getNowPlayingFragmentHolder() {return null; }

    public RelativeLayout getOptionsButtonHolder() {return null;}

    public RelativeLayout getContextOptionsHolder() {return null;}
}
