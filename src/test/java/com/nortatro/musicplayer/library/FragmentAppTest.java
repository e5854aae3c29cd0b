/*
 * Checks, under Robolectric, that each of five buttons on the library's app tab starts its own
 * screen, by clicking each in turn and matching the next started intent to the expected activity
 * class.
 */
package com.nortatro.musicplayer.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortatro.Screens;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.about.AboutActivity;
import com.nortatro.musicplayer.emailsend.SendEmailActivity;
import com.nortatro.musicplayer.search.SearchActivity;
import com.nortatro.musicplayer.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentAppTest {

    @Test
    public void appTabButtonsOpenTheirScreens() {
        LibraryActivity library = Screens.library(0);
        // Buttons and expected screens are paired by index, so both arrays must keep the same
        // order and length; for example, the second button, search, must start SearchActivity.
        int[] buttons = {R.id.select_music_source_button_app_fragment, R.id.search_button_app_fragment,
                R.id.settings_button_app_fragment, R.id.email_us_button_app_fragment, R.id.about_button_app_fragment};
        Class<?>[] screens = {MainActivity.class, SearchActivity.class, SettingsActivity.class,
                SendEmailActivity.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            library.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn of the loop reads
            // only the start caused by its own click.
            Intent started = shadowOf(library).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
