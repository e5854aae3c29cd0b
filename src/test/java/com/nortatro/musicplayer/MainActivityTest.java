/*
 * Robolectric tests of the start screen. Each test clears shared singletons and builds a fully
 * set-up MainActivity. One test checks that both entry buttons are shown, clickable and labelled.
 * The other refuses audio permission and checks the explanation dialog, then checks that the local
 * button still reacts.
 */
package com.nortatro.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.nortatro.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // This runs before the activity is built, so the new activity does not see state left by
        // an earlier test.
        TestSupport.resetSingletons();
        // setup() takes the activity through create, start and resume, so its views are attached
        // and isShown() can return true.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startScreenShowsLocalAndStreamingButtons() {
        View local = activity.findViewById(R.id.local_music_button_main_activity);
        View stream = activity.findViewById(R.id.streaming_music_button_main_activity);
        // isShown() is true only when the view and all of its ancestors are visible and attached
        // to a window.
        assertTrue(local.isShown() && local.hasOnClickListeners());
        assertTrue(stream.isShown() && stream.hasOnClickListeners());
        assertEquals(activity.getString(R.string.load_local_music_main_activity),
                ((TextView) activity.findViewById(R.id.select_local_main_activity)).getText().toString());
        assertEquals(activity.getString(R.string.stream_music_main_activity),
                ((TextView) activity.findViewById(R.id.select_streaming_main_activity)).getText().toString());
    }

    @Test
    public void refusedAudioPermissionShowsExplanationAndButtonWorksAgain() {
        View local = activity.findViewById(R.id.local_music_button_main_activity);
        local.performClick();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Robolectric only records the permission request, so the test sends the denial back
        // itself, under request code 1.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the message view of a standard alert dialog.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.you_must_allow_reading_from_storage), message.getText().toString());

        TextView localText = activity.findViewById(R.id.select_local_main_activity);
        assertEquals(activity.getString(R.string.load_local_music_main_activity), localText.getText().toString());
        // After the denial, a second click must still react: the label switching to the loading
        // text shows that the button was not left inert.
        local.performClick();
        assertEquals(activity.getString(R.string.main_activity_loading), localText.getText().toString());
    }
}
