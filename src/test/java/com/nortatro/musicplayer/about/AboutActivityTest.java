/*
 * Opens the about screen through its button on the app tab, as a user would. It then checks the
 * version text, the change-list text and the action bar title against the app's string resources.
 */
package com.nortatro.musicplayer.about;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.nortatro.Screens;
import com.nortatro.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndTexts() {
        AboutActivity about = Screens.fromAppTab(R.id.about_button_app_fragment, AboutActivity.class);
        assertEquals(about.getString(R.string.version_about_activity), text(about, R.id.app_version_about_fragment));
        assertEquals(about.getString(R.string.changes_about_activity), text(about, R.id.what_is_new_text_about_fragment));
        assertEquals(about.getString(R.string.title_about_activity), about.getSupportActionBar().getTitle().toString());
    }

    /**
     * Reads the text of the view with this id. It throws ClassCastException if that view is not a
     * TextView.
     */
    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }
}
