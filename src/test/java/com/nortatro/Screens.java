package com.nortatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;


import com.google.android.material.tabs.TabLayout;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.LibraryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Walks the app as a user does, from the start screen on: each screen is the activity the one
 * before it started.
 */
public final class Screens {

    private Screens() {
    }

    /** The start screen of a user who has finished onboarding, offline: no test reaches out. */
    public static MainActivity start() {
        TestSupport.resetSingletons();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isonboardingshown", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The screen the app started last, once its background work is done; it must be of the given type. */
    public static <T extends Activity> T next(Class<T> type) {
        TestSupport.settle();
        Activity started = TestSupport.openStartedActivity();
        assertEquals(type, started.getClass());
        return type.cast(started);
    }

    /** Start screen on the media stand-in's device music, "local" with its permissions granted, then the given library tab. */
    public static LibraryActivity library(int tab) {
        Application app = RuntimeEnvironment.getApplication();
        LocalMedia.install(app);
        start().findViewById(R.id.local_music_button_main_activity).performClick();
        LibraryActivity library = next(LibraryActivity.class);
        TabLayout tabs = library.findViewById(R.id.tab_layout_library_fragment);
        tabs.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return library;
    }

    /** The screen that a button of the library's App tab opens. */
    public static <T extends Activity> T fromAppTab(int button, Class<T> type) {
        library(0).findViewById(button).performClick();
        return next(type);
    }
}
