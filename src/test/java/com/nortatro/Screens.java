package com.nortatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;


import com.google.android.material.tabs.TabLayout;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.LibraryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * Walks the app as a user does, from the start screen on: each screen is the activity the one
 * before it started.
 */
public final class Screens {

    /** The screen {@link #next} built last, to pause and resume it. */
    public static ActivityController<? extends Activity> shown;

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

    /** Builds the activity started next (waiting up to 10 s for background work), of the given type. */
    public static <T extends Activity> T next(Class<T> type) {
        long end = SystemClock.uptimeMillis() + 10000;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        shown = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(shown.get());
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
