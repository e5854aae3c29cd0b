/*
 * Checks the rate-the-app dialog on the library: the asktoratecount counter is preset so the next
 * start is the third, then the dialog's Later and Rate buttons are pressed and their effects on
 * the counter and on the started intent are checked.
 */
package com.nortatro.musicplayer.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortatro.Screens;
import com.nortatro.dialogs.RateAppDialog;
import com.nortatro.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** The start screen counts each start; the library asks at every third. */
    private Dialog thirdStart() {
        // commit writes at once, so the start below sees a count of 2 and asks on this third
        // start.
        prefs.edit().putInt("asktoratecount", 2).commit();
        Screens.library(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateAppDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void laterResetsCountAndRateOpensStore() {
        Dialog dialog = thirdStart();
        dialog.findViewById(R.id.rate_later_rate_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, prefs.getInt("asktoratecount", -1));

        // thirdStart presets the counter to 2 again, so the dialog reappears even though Later
        // reset it to 0; Rate stores 100 and opens the store page.
        thirdStart().findViewById(R.id.rate_rate_dialog).performClick();
        assertEquals(100, prefs.getInt("asktoratecount", -1));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.nortatro.musicplayer", store.getDataString());
    }
}
