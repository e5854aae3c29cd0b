package com.nortatro;

import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.utils.Utils;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Robolectric keeps one class loader for all tests of a run, so the app's singletons would carry
 * one test's application context and state into the next. Each test starts from none.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() {
        for (Class<?> type : new Class<?>[]{Utils.class, SongsProvider.class, AudiusController.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Robolectric creates a manifest's content providers only when they are first asked for, while a
     * device creates them at start; Picasso takes its context from its provider's onCreate.
     */
    public static void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.nortatro.musicplayer.com.squareup.picasso");
    }
}
