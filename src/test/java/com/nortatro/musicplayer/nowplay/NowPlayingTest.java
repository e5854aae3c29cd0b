/*
 * Plays songs through the library's mini-player and the now-playing screen under Robolectric, and
 * checks playback through the shadow of the media player TestSupport exposes. A tap only asks
 * MusicService to act, so tapAndRun runs the started services before state is checked, and
 * toTheEnd advances the main looper to finish a song. Assertions compare the player's data source
 * with a song's path, and the queue and selected song with SongsProvider. The library field is set
 * by play and reused by openNowPlaying and the mini-player test.
 */
package com.nortatro.musicplayer.nowplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.Screens;
import com.nortatro.StartApp;
import com.nortatro.TestSupport;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.album.AlbumDetailsActivity;
import com.nortatro.musicplayer.artist.ArtistDetailsActivity;
import com.nortatro.musicplayer.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/**
 * The mini-player and the now-playing screen on the media stand-in's songs, from the start screen's
 * Songs tab (Morning Tide, Harbour Lights, Interlude, Rush Hour, Blue Tram 5.5 s, Night Bus 6.2 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartApp.PHONE)
public class NowPlayingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by play; the tests read the mini-player and song list from it.
     */
    private LibraryActivity library;

    @Test
    public void miniPlayerPausesPlaysSkipsAndOpensTheNowPlayingScreen() {
        play("Blue Tram");
        // TestSupport.shown refers to the library at this point; it is kept before the now-playing
        // screen replaces it, so both can be torn down at the end.
        ActivityController<? extends Activity> libraryScreen = TestSupport.shown;
        // The same button pauses and then resumes the player.
        tapAndRun(library.findViewById(R.id.play_pause_button_now_play_fragment));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        tapAndRun(library.findViewById(R.id.play_pause_button_now_play_fragment));
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        // Next after Blue Tram is Night Bus, and the mini-player then shows its title and artist.
        tapAndRun(library.findViewById(R.id.fast_forward_button_now_play_fragment));
        assertEquals(List.of("Night Bus", "Ben Ray"), TestSupport.shownTexts(library.findViewById(R.id.fragment_now_play_container_library)));
        assertPlaying("Night Bus");

        TestSupport.tap(library.findViewById(R.id.song_title_now_play_fragment));
        NowPlayingActivity nowPlaying = (NowPlayingActivity) TestSupport.openStartedActivity();
        assertEquals(List.of("Night Bus", "Ben Ray"), TestSupport.shownTexts(nowPlaying.findViewById(R.id.main_bottom_controls_holder_now_playing)).subList(0, 2));
        nowPlaying.onBackPressed();
        assertTrue(nowPlaying.isFinishing());
        // Pausing, stopping and destroying both screens must unregister their receivers.
        TestSupport.shown.pause().stop().destroy();
        libraryScreen.pause().stop().destroy();
        // LocalBroadcastManager.sendBroadcast returns false when no registered receiver matches
        // the action.
        assertFalse(LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("musicservicetonaowplaying"))); // no bar is left to update
    }

    @Test
    public void nowPlayingScreenPausesSkipsBothWaysAndSeeks() {
        NowPlayingActivity nowPlaying = openNowPlaying("Blue Tram");
        // Next then previous returns to Blue Tram, and the bottom controls follow.
        tapAndRun(nowPlaying.findViewById(R.id.fast_forward_image_now_playing));
        assertPlaying("Night Bus");
        tapAndRun(nowPlaying.findViewById(R.id.fast_rewind_image_now_playing));
        assertPlaying("Blue Tram");
        assertEquals(List.of("Blue Tram", "Ben Ray"), TestSupport.shownTexts(nowPlaying.findViewById(R.id.main_bottom_controls_holder_now_playing)).subList(0, 2));

        tapAndRun(nowPlaying.findViewById(R.id.play_pause_image_now_playing));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        SeekBar seekBar = nowPlaying.findViewById(R.id.song_progress_bar_now_playing);
        seekBar.setProgress(60); // the user drags the bar to 60 % of 5 s and lets go
        // Releasing the bar sends the seek; running the services and settling applies it, so the
        // player sits at 3000 ms and the label shows 0:03 in minutes and seconds.
        nowPlaying.onStopTrackingTouch(seekBar);
        TestSupport.runStartedServices();
        TestSupport.settle();
        assertEquals(3000, TestSupport.musicPlayer().getCurrentPosition());
        assertEquals("0:03", ((TextView) nowPlaying.findViewById(R.id.song_current_duration_label_now_playing)).getText().toString());
        tapAndRun(nowPlaying.findViewById(R.id.play_pause_image_now_playing));
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void atASongsEndRepeatPlaysItAgainShufflePicksAnyAndOtherwiseTheNextPlays() {
        NowPlayingActivity nowPlaying = openNowPlaying("Blue Tram");
        // Repeat is stored in preferences; at the song's end the same song restarts and keeps
        // playing.
        TestSupport.tap(nowPlaying.findViewById(R.id.repeat_song_now_playing));
        assertTrue(prefs.getBoolean("nowplayingisrepeatengaged", false));
        toTheEnd();
        assertPlaying("Blue Tram");
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // With repeat off and shuffle on, the end picks some song from the queue and loads it into
        // the player.
        TestSupport.tap(nowPlaying.findViewById(R.id.repeat_song_now_playing));
        TestSupport.tap(nowPlaying.findViewById(R.id.shuffle_list_now_playing));
        toTheEnd();
        SongModel picked = SongsProvider.getInstance().getSelectedSong();
        assertTrue(SongsProvider.getInstance().getSelectedSongs().contains(picked));
        assertEquals(DataSource.toDataSource(picked.getSongPath()), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // With shuffle off, the end moves to the next position, wrapping over the six songs: from
        // position 5 it goes to 0.
        TestSupport.tap(nowPlaying.findViewById(R.id.shuffle_list_now_playing));
        assertFalse(prefs.getBoolean("nowplayingisshuffleengaged", true));
        int position = SongsProvider.getInstance().getSongPosition();
        toTheEnd();
        assertEquals((position + 1) % 6, SongsProvider.getInstance().getSongPosition());
        assertEquals(DataSource.toDataSource(SongsProvider.getInstance().getSelectedSong().getSongPath()), player().getDataSource());
    }

    @Test
    public void favouriteToggleQueueSheetAndTheMoreMenu() {
        NowPlayingActivity nowPlaying = openNowPlaying("Blue Tram");
        new DatabaseHandler(app).addPlaylist("Road trip", "", "");
        // The favourite button toggles the stored flag on, then off.
        TestSupport.tap(nowPlaying.findViewById(R.id.favorite_now_playing));
        assertTrue(new DatabaseHandler(app).getSongByPath(path("Blue Tram")).isInFavorites());
        TestSupport.tap(nowPlaying.findViewById(R.id.favorite_now_playing));
        assertFalse(new DatabaseHandler(app).getSongByPath(path("Blue Tram")).isInFavorites());

        TestSupport.tap(nowPlaying.findViewById(R.id.song_list_dialog_now_playing));
        // The queue sheet is found by its fragment tag and lists all six songs.
        DialogFragment sheet = (DialogFragment) nowPlaying.getSupportFragmentManager().findFragmentByTag("ModalBottomSheet");
        RecyclerView queue = sheet.requireView().findViewById(R.id.list_of_songs_now_playing);
        assertEquals(6, queue.getAdapter().getItemCount());
        tapAndRun(TestSupport.shownText(queue, "Rush Hour"));
        assertPlaying("Rush Hour");

        TestSupport.tap(nowPlaying.findViewById(R.id.more_button_now_playing));
        TestSupport.chooseMenuItem(R.id.add_to_playlist_now_playing);
        ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.custom_playlists_now_playing_activity);
        // Item 0 is Road trip, the only user playlist, so it receives the current song, Rush Hour.
        playlists.performItemClick(null, 0, 0);
        assertEquals(List.of(path("Rush Hour")), new DatabaseHandler(app).getAllPlaylistsSongs(new DatabaseHandler(app).getCustomPlaylists().get(0).getId()));

        TestSupport.tap(nowPlaying.findViewById(R.id.more_button_now_playing));
        // Go to album and go to artist start details screens, passing the song's album and artist
        // as extras.
        TestSupport.chooseMenuItem(R.id.go_to_album_now_playing);
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumDetailsActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("City Lines", album.getStringExtra("ALBUMS_TITLE"));
        TestSupport.tap(nowPlaying.findViewById(R.id.more_button_now_playing));
        TestSupport.chooseMenuItem(R.id.go_to_artist_now_playing);
        Intent artist = shadowOf(app).getNextStartedActivity();
        assertEquals(ArtistDetailsActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("Ben Ray", artist.getStringExtra("ARTIST_TITLE"));
        TestSupport.tap(nowPlaying.findViewById(R.id.more_button_now_playing));
        // Setting the ringtone shows a toast and writes a value to the system ringtone setting.
        TestSupport.chooseMenuItem(R.id.set_as_ringtone);
        assertEquals(app.getString(R.string.ringtone_changed), ShadowToast.getTextOfLatestToast());
        assertNotNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void playsReachTheDatabaseSoHomeAndRecentShowThem() {
        NowPlayingActivity nowPlaying = openNowPlaying("Blue Tram");
        // Blue Tram, Night Bus, then Blue Tram again gives Blue Tram two plays and Night Bus one,
        // so Blue Tram leads the most-played list.
        tapAndRun(nowPlaying.findViewById(R.id.fast_forward_image_now_playing));
        tapAndRun(nowPlaying.findViewById(R.id.fast_rewind_image_now_playing));

        // Reopening on tab 1 shows the home lists, and settle lets them load from the database.
        LibraryActivity home = Screens.library(1);
        TestSupport.settle();
        assertEquals(List.of("Blue Tram", "Ben Ray", "Night Bus", "Ben Ray"),
                TestSupport.shownTexts(home.findViewById(R.id.most_played_songs_list_home_fragment)).subList(0, 4));
        assertEquals(2, new DatabaseHandler(app).getMostPlayedSongs().get(0).getPlayedCount());
        TestSupport.tap(TestSupport.shownText(home.findViewById(R.id.tab_layout_library_fragment), "Recent"));
        List<String> recent = TestSupport.shownTexts(home.findViewById(R.id.songs_list_recent_fragment));
        // Only membership in the first six texts is checked, not order.
        assertTrue(recent.subList(0, 6).containsAll(List.of("Blue Tram", "Night Bus")));
    }

    @Test
    public void previousOnTheFirstSongPlaysTheLastAndNextOnTheLastPlaysTheFirst() {
        // Morning Tide is first in the Songs list and Night Bus last, so previous and next wrap
        // around the queue.
        NowPlayingActivity nowPlaying = openNowPlaying("Morning Tide");
        tapAndRun(nowPlaying.findViewById(R.id.fast_rewind_image_now_playing));
        assertPlaying("Night Bus");
        tapAndRun(nowPlaying.findViewById(R.id.fast_forward_image_now_playing));
        assertPlaying("Morning Tide");
    }

    /** Start screen, local, Songs tab: taps the song and runs the service the app starts. */
    private void play(String title) {
        // Tab 5 holds the songs list, and settle lets it fill before the title is looked up.
        library = Screens.library(5);
        TestSupport.settle();
        tapAndRun(TestSupport.shownText(library.findViewById(R.id.songs_songs_list_fragment), title));
    }

    /** Plays the song, then taps the mini-player. */
    private NowPlayingActivity openNowPlaying(String title) {
        play(title);
        TestSupport.tap(library.findViewById(R.id.song_title_now_play_fragment));
        return (NowPlayingActivity) TestSupport.openStartedActivity();
    }

    /**
     * Running the started services makes MusicService handle the intent the tap sent before the
     * caller asserts.
     */
    private static void tapAndRun(View view) {
        TestSupport.tap(view);
        TestSupport.runStartedServices();
    }

    private void assertPlaying(String title) {
        // The expected path is wrapped in a DataSource so it can be compared with what the player
        // holds.
        assertEquals(DataSource.toDataSource(path(title)), player().getDataSource());
    }

    private static ShadowMediaPlayer player() {
        return shadowOf(TestSupport.musicPlayer());
    }

    /** Lets the playing song run to its end. */
    private static void toTheEnd() {
        // Idles for the player's duration minus its position, so a song at 0 ms runs its whole
        // length and reaches its completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TestSupport.musicPlayer().getDuration()
                - TestSupport.musicPlayer().getCurrentPosition()));
    }

    private String path(String title) {
        for (SongModel song : new DatabaseHandler(app).getAllSongs()) {
            if (song.getTitle().equals(title)) {
                return song.getSongPath();
            }
        }
        // A title missing from the database fails the test and names the title.
        throw new AssertionError("no song " + title);
    }
}
