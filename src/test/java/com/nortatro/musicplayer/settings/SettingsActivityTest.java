/*
 * Drives the settings screen opened from the app tab. It checks that its checkboxes write their
 * preference keys and that the screen applies them on resume. It also checks that the minimum song
 * duration dialog stores a value that filters the next library scan, and that every theme in the
 * theme dialog is stored, with its colours carried to other screens. Results are read from the
 * application's default shared preferences.
 */
package com.nortatro.musicplayer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.Screens;
import com.nortatro.TestSupport;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.about.AboutActivity;
import com.nortatro.musicplayer.library.LibraryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private SettingsActivity settings;

    @Before
    public void openSettings() {
        settings = Screens.fromAppTab(R.id.settings_button_app_fragment, SettingsActivity.class);
    }

    @Test
    public void togglesAreStoredAndReadAndConsentButtonFollowsStandIn() {
        // The boxes and keys arrays run in parallel: the view at index i writes the key at index
        // i, seven pairs in all, and one click is expected to turn each from false to true.
        int[] boxes = {R.id.reload_songs_cb_settings_activity, R.id.awake_now_play_value_settings_activity,
                R.id.awake_general_value_settings_activity, R.id.min_song_dur_cb_settings_activity,
                R.id.use_transparency_value_settings_activity, R.id.headphones_disconnected_value_settings_activity,
                R.id.remove_bck_image_blur_value_settings_activity};
        String[] keys = {"reloadsongsonstart", "awakenowplay", "awakegeneral", "minsongdurationcb",
                "usetransparencyvalue", "headphonesdisconnctedcalue", "removebckimageblurvalue"};
        for (int i = 0; i < boxes.length; i++) {
            settings.findViewById(boxes[i]).performClick();
            assertTrue(keys[i], prefs.getBoolean(keys[i], false));
        }
        // Pausing and resuming the shown screen makes it apply the stored toggles. The blurred
        // album art becomes GONE, the window gains FLAG_KEEP_SCREEN_ON and the consent button is
        // disabled.
        TestSupport.shown.pause().resume();
        assertEquals(View.GONE, settings.findViewById(R.id.blurred_album_art_settings_activity).getVisibility());
        assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(settings.findViewById(R.id.select_consent_button_settings_activity).isEnabled());
    }

    @Test
    public void minimumDurationAppliesToTheNextScan() {
        // Each inserted song has its duration in milliseconds, so it stores 8000 and 20000 for the
        // 8 and 20 second songs.
        for (long seconds : new long[]{8, 20}) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.DISPLAY_NAME, "song" + seconds + ".mp3");
            song.put(MediaStore.Audio.Media.TITLE, "Song " + seconds);
            song.put(MediaStore.Audio.Media.DURATION, seconds * 1000);
            settings.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        // The duration filter and reload-on-start are switched on so that the scan below applies
        // the limit.
        settings.findViewById(R.id.min_song_dur_cb_settings_activity).performClick();
        settings.findViewById(R.id.reload_songs_cb_settings_activity).performClick();
        TextView value = settings.findViewById(R.id.min_song_value_settings_activity);
        enterMinimumDuration(value, "10");
        assertEquals(10, prefs.getInt("minsongdurationtime", 0));
        assertEquals("10 seconds", value.getText().toString());

        // Opening local music from the start screen triggers the scan: with a 10 second minimum
        // the 8 second song is dropped and only Song 20 reaches the database.
        Screens.start().findViewById(R.id.local_music_button_main_activity).performClick();
        Screens.next(LibraryActivity.class);
        ArrayList<SongModel> scanned = new DatabaseHandler(settings).getAllSongs();
        assertEquals(1, scanned.size());
        assertEquals("Song 20", scanned.get(0).getTitle());
    }

    @Test
    public void emptyMinimumDurationGivesDefault() {
        TextView value = settings.findViewById(R.id.min_song_value_settings_activity);
        enterMinimumDuration(value, "");
        assertEquals(5, prefs.getInt("minsongdurationtime", 0));
        assertEquals("5 seconds", value.getText().toString());
    }

    /**
     * Clicking the value opens the dialog, which is taken as the latest dialog. The helper then
     * types the text and presses OK, and the dialog must be closed afterwards.
     */
    private static void enterMinimumDuration(TextView value, String text) {
        value.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_field_song_min_dur_dialog)).setText(text);
        dialog.findViewById(R.id.dialogOK_song_min_dur_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void themeDialogStoresEachThemeAndScreensTakeItsColours() {
        // The colours and themes arrays run in parallel, twelve entries each. The button id is
        // looked up by name as colour + "_button_select_theme_dialog", and each pass reopens the
        // dialog.
        String[] colours = {"black", "white", "blue_gray", "pink", "blue", "gray", "teal", "purple", "green", "lime", "yellow", "red"};
        String[] themes = {"blacktheme", "whitteme", "bluegraytheme", "pinktheme", "bluepinktheme", "graytheme",
                "tealtheme", "purpletheme", "greentheme", "limetheme", "yellowtheme", "redtheme"};
        for (int i = 0; i < colours.length; i++) {
            settings.findViewById(R.id.select_theme_value_settings_activity).performClick();
            int button = settings.getResources().getIdentifier(colours[i] + "_button_select_theme_dialog", "id", settings.getPackageName());
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            assertEquals(themes[i], prefs.getString("apptheme", null));
        }
        // The last theme chosen is red, so after resume both this screen and the About screen must
        // use red_material_800 as their background.
        int red = ContextCompat.getColor(settings, R.color.red_material_800);
        TestSupport.shown.pause().resume();
        assertEquals(red, background(settings.findViewById(R.id.main_layout_settings_activity)));
        AboutActivity about = Screens.fromAppTab(R.id.about_button_app_fragment, AboutActivity.class);
        assertEquals(red, background(about.findViewById(R.id.main_layout_about_activity)));
    }

    /**
     * The helper casts the background to ColorDrawable, so a view with any other background fails
     * the test with a ClassCastException.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
