/*
 * An empty Fragment subclass with no members of its own.
 */
package com.nortatro.musicplayer;

import androidx.fragment.app.Fragment;

public class NowPlayLyricsTabActivity extends Fragment {
}
