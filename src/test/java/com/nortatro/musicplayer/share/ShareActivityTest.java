package com.nortatro.musicplayer.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.Screens;
import com.nortatro.TestSupport;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void miniPlayerShareHandsSongCardToChooser() {
        LibraryActivity library = Screens.library(5);
        ((RecyclerView) library.findViewById(R.id.songs_songs_list_fragment)).getChildAt(0).performClick();
        // Pausing, resuming and idling the looper let the now-playing part update for the started
        // song before its share button is pressed.
        TestSupport.shown.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        library.findViewById(R.id.share_button_now_play_fragment).performClick();

        ShareActivity share = Screens.next(ShareActivity.class);
        assertEquals("Morning Tide", ((TextView) share.findViewById(R.id.song_title_share_activity)).getText().toString());
        share.findViewById(R.id.share_button_share_activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT, so the action, type and
        // stream are read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri card = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Querying the MIME_TYPE column confirms the shared URI points to a stored JPEG;
        // moveToFirst must succeed for a row to exist, and the try block closes the cursor.
        try (Cursor image = share.getContentResolver().query(card, new String[]{MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            assertTrue(image.moveToFirst());
            assertEquals("image/jpeg", image.getString(0));
        }
    }
}
