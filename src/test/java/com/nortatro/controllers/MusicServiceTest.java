/*
 * Drives playback through the app's own screens: play() opens the library, taps a row of the Songs
 * tab and runs the services that tap started, and each test then reads the Robolectric shadows of
 * the media player, audio manager, notification manager and the running MusicService. The first
 * test checks that one tap starts the file with full audio focus and shows the same title and
 * artist in the foreground notification and the mini player, then lets the song run out to reach
 * the next one. The second presses the notification's buttons, calls the focus listener directly
 * and ends by closing the service. play() must run first because it sets `library`, which
 * miniPlayer() reads.
 */
package com.nortatro.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortatro.Screens;
import com.nortatro.StartApp;
import com.nortatro.TestSupport;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.LibraryActivity;
import com.nortatro.musicplayer.nowplay.NowPlayingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;

import mediastub.MediaStoreStub;

/**
 * MusicService as the app runs it from the start screen, on the media stand-in's songs (Songs tab order:
 * Morning Tide, Harbour Lights, Interlude, Rush Hour, Blue Tram 5.5 s, Night Bus 6.2 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartApp.PHONE)
public class MusicServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by play(); miniPlayer() reads its mini-player container, so calling miniPlayer()
     * before play() fails on null.
     */
    private LibraryActivity library;

    @Test
    public void tapOnASongPlaysItWithFocusAndNotificationAndTheMiniPlayerFollowsToTheNextSong() {
        play("Blue Tram");
        ShadowMediaPlayer player = shadowOf(TestSupport.musicPlayer());
        // DataSource.toDataSource builds the same key the shadow player stores, so the file under
        // MediaStoreStub.DIR must match exactly.
        assertEquals(DataSource.toDataSource(new File(MediaStoreStub.DIR, "blue_tram.wav").getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The last focus request must ask for AUDIOFOCUS_GAIN, which is full focus and not a
        // transient grant.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio().getLastAudioFocusRequest().audioFocusRequest.getFocusGain());
        assertEquals(List.of("Blue Tram", "Ben Ray"), texts(shadowOf(TestSupport.runningService(MusicService.class)).getLastForegroundNotification()));
        assertEquals(List.of("Blue Tram", "Ben Ray"), miniPlayer());

        // 5500 ms is Blue Tram's length from the class comment; the song ends on the same player
        // instance, which must then be started on the next row, Night Bus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500)); // Blue Tram ends
        assertEquals(DataSource.toDataSource(new File(MediaStoreStub.DIR, "night_bus.wav").getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(List.of("Night Bus", "Ben Ray"), miniPlayer());
        assertEquals(List.of("Night Bus", "Ben Ray"), texts(notification()));
    }

    @Test
    public void notificationButtonsAndAudioFocusControlThePlayer() throws Exception {
        play("Blue Tram");
        ShadowMediaPlayer player = shadowOf(TestSupport.musicPlayer());
        // The play/pause button toggles: the first tap pauses and the second starts again.
        tapNotification(R.id.play_pause_notification);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        tapNotification(R.id.play_pause_notification);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        tapNotification(R.id.fast_forward_notification);
        assertEquals(List.of("Night Bus", "Ben Ray"), texts(notification()));
        // Fast forward goes from Blue Tram to Night Bus, and fast rewind then comes back to Blue
        // Tram; the mini player is checked here so both views are covered.
        tapNotification(R.id.fast_rewind_notification);
        assertEquals(List.of("Blue Tram", "Ben Ray"), miniPlayer());

        AudioManager.OnAudioFocusChangeListener focus = audio().getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Three focus changes in turn: can-duck loss drops the volume to 0.1, transient loss
        // pauses, and a regained focus resumes at volume 1.
        assertEquals(0.1f, player.getLeftVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(1f, player.getLeftVolume(), 0);

        notification().contentIntent.send(); // a tap on the notification
        assertTrue(TestSupport.openStartedActivity() instanceof NowPlayingActivity);

        // Closing releases the player, cancels every notification, abandons the exact focus
        // request it made, and stops the service from within.
        tapNotification(R.id.close_button_notification);
        assertNull(TestSupport.musicPlayer());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertEquals(audio().getLastAudioFocusRequest().audioFocusRequest, audio().getLastAbandonedAudioFocusRequest());
        assertTrue(shadowOf(TestSupport.runningService(MusicService.class)).isStoppedBySelf());
    }

    /** Start screen, local, Songs tab: taps the song and runs the service the app starts. */
    private void play(String title) {
        library = Screens.library(5);
        TestSupport.settle();
        // The row is found by its shown title inside the songs list; runStartedServices lets the
        // started MusicService handle the tap's intent before any assertion.
        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.songs_songs_list_fragment), title));
        TestSupport.runStartedServices();
    }

    private List<String> miniPlayer() {
        return TestSupport.shownTexts(library.findViewById(R.id.fragment_now_play_container_library));
    }

    private ShadowAudioManager audio() {
        return shadowOf(app.getSystemService(AudioManager.class));
    }

    private Notification notification() {
        // Reads the notification posted under id 666, so the test finds it only if the service
        // posts under that same id.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(666);
    }

    /** The notification as the status bar shows it expanded. */
    private View shown(Notification notification) {
        // Inflates the expanded RemoteViews into a throwaway FrameLayout so the test can read and
        // click its views.
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

    private List<String> texts(Notification notification) {
        View shown = shown(notification);
        // Title first, then artist, the same order miniPlayer() yields, so one list literal serves
        // both checks.
        return List.of(((TextView) shown.findViewById(R.id.song_title_notification)).getText().toString(),
                ((TextView) shown.findViewById(R.id.artist_title_notification)).getText().toString());
    }

    private void tapNotification(int button) {
        // Clicking the inflated button sends what the RemoteViews bound to it; runStartedServices
        // then delivers the resulting start to MusicService so the player state has changed before
        // the caller asserts.
        shown(notification()).findViewById(button).performClick();
        TestSupport.runStartedServices();
    }
}
