/*
 * Checks the song row's "Set as ringtone" menu entry in both states of the WRITE_SETTINGS app op.
 * With the op errored, the menu still creates a MediaStore entry for the song flagged as a
 * ringtone and keeps its URI in MainActivity.songUri, but asks for the settings permission and
 * writes Settings.System.RINGTONE only when the activity result comes back. With the op allowed, a
 * second tap writes a new entry at once and shows a toast. setAsRingtone opens the menu and
 * assertRingtoneEntry reads the entry back.
 */
package com.nortatro.listadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.Screens;
import com.nortatro.TestSupport;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetAsRingtoneTest {

    @Test
    public void songMenuSetsRingtoneWhenSettingsMayBeWritten() {
        LibraryActivity library = Screens.library(5);
        // The first row of the Songs list, which assertRingtoneEntry expects to be Morning Tide.
        View row = ((RecyclerView) library.findViewById(R.id.songs_songs_list_fragment)).getChildAt(0);
        AppOpsManager appOps = library.getSystemService(AppOpsManager.class);

        // MODE_ERRORED denies this package the right to write system settings, which sends the
        // menu down the permission-request path.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), library.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Cleared so the next check proves the menu set it.
        MainActivity.songUri = null;
        setAsRingtone(row);
        assertRingtoneEntry(library, MainActivity.songUri);
        assertNull(Settings.System.getString(library.getContentResolver(), Settings.System.RINGTONE));
        ShadowActivity.IntentForResult asked = shadowOf(library).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertEquals("package:com.nortatro.musicplayer", asked.intent.getDataString());
        // The request must use code 666 and carry the package URI; receiveResult below finds the
        // request again by this intent.
        assertEquals(666, asked.requestCode);
        assertEquals(0, asked.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK); // a new task answers at once with a cancel

        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), library.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result code is a cancel, yet the ringtone is written, so the activity goes by the
        // write permission, now allowed, rather than by the code.
        shadowOf(library).receiveResult(asked.intent, Activity.RESULT_CANCELED, null); // the user comes back with Back
        assertEquals(MainActivity.songUri.toString(),
                Settings.System.getString(library.getContentResolver(), Settings.System.RINGTONE));

        setAsRingtone(row);
        String ringtone = Settings.System.getString(library.getContentResolver(), Settings.System.RINGTONE);
        // A different URI from songUri shows that each tap makes a fresh MediaStore entry rather
        // than reusing the first.
        assertNotEquals(MainActivity.songUri.toString(), ringtone); // the menu set a new entry itself
        assertRingtoneEntry(library, Uri.parse(ringtone));
        assertEquals(library.getString(R.string.ringtone_changed), ShadowToast.getTextOfLatestToast());
    }

    /** The song's new MediaStore entry, flagged as a ringtone. */
    private static void assertRingtoneEntry(LibraryActivity library, Uri entry) {
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_RINGTONE};
        // moveToFirst fails if the URI has no row; the row must carry the first song's title and
        // IS_RINGTONE set to 1.
        try (Cursor row = library.getContentResolver().query(entry, columns, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Morning Tide", row.getString(0));
            assertEquals(1, row.getInt(1));
        }
    }

    /** Opens the row's ⋮ menu and taps "Set as ringtone" in the popup's list. */
    private static void setAsRingtone(View row) {
        // The row's time holder opens the popup menu; chooseMenuItem then picks the entry from it.
        row.findViewById(R.id.song_list_view_item_time_holder).performClick();
        TestSupport.chooseMenuItem(R.id.set_as_ringtone);
    }
}
