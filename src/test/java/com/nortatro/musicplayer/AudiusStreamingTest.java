/*
 * Runs the Audius streaming screens against AudiusStubServer, which is started once per class on a
 * free port and passed to the app through the audius.base.url system property. Each test resets
 * the app's singletons, marks onboarding as seen, grants the notification permission and calls
 * TestSupport.playAudiusStreams, then reaches the library through the start screen's stream button
 * in openAudiusLibrary. Tests select tabs, poll the background loaders with waitUntil, and check
 * rows, counts and started intents; assertStreams runs MusicService on the started intent and
 * checks the track's stream URL and length. Titles, ids and counts are those the server returns.
 */
package com.nortatro.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nortatro.TestSupport;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayer.artistaudius.ArtistAudiusDetailsActivity;
import com.nortatro.musicplayer.playlist.PlaylistDetailsActivity;
import com.nortatro.musicplayer.searchaudius.SearchAudiusActivity;
import com.nortatro.musicplayer.library.LibraryActivity;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import audiusstub.AudiusStubServer;

@RunWith(RobolectricTestRunner.class)
public class AudiusStreamingTest {

    private static AudiusStubServer server;
    private Application app;
    private ActivityController<LibraryActivity> libraryScreen;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Port 0 lets the OS pick a free port; baseUrl() reports the address actually bound.
        server = AudiusStubServer.start(0);
        System.setProperty("audius.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopStandIn() {
        // The property is cleared before the server stops, so later test classes in the same JVM
        // don't point at a closed port.
        System.clearProperty("audius.base.url");
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The controllers are singletons that outlive a test, so selected endpoint, source and
        // songs from an earlier test would leak in without this reset.
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isonboardingshown", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestSupport.playAudiusStreams();
    }

    @Test
    public void streamButtonPicksTheStandInAndOpensTheAudiusTabs() {
        LibraryActivity library = openAudiusLibrary();
        // The chosen endpoint equals the server's URL, which shows the system property reached the
        // app.
        assertEquals(server.baseUrl(), AudiusController.getInstance().getSelectedAudiusEndpoint());
        assertEquals(Enums.MusicSourceSelected.audius, Utils.getInstance().getMusicSourceSelected());
        TabLayout tabs = library.findViewById(R.id.tab_layout_library_audius_fragment);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Trending tracks", tabs.getTabAt(2).getText().toString());
        // Five tabs, index 2 being the trending list; the screen opens on index 1.
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void homeRowsShowTrendingTracksAndArtistsATrackTapStreamsAndAnArtistTapOpensIt() throws Exception {
        LibraryActivity library = openAudiusLibrary();
        RecyclerView tracks = library.findViewById(R.id.tracks_list_home_audius_fragment);
        RecyclerView artists = library.findViewById(R.id.audius_artist_list_home_audius_fragment);
        // Both home lists fill from background loaders, so the test polls until each holds 10
        // items.
        waitUntil(() -> tracks.getAdapter().getItemCount() == 10 && artists.getAdapter().getItemCount() == 10);
        assertEquals("Concrete Loops", text(row(tracks, 0), R.id.title_home_track_list_item));
        assertEquals("Kobalt Kid", text(row(artists, 0), R.id.title_artist_audius_list_item));

        row(tracks, 0).findViewById(R.id.track_item_home_track_list_item).performClick();
        // A tap on the first track must start MusicService with an intent that, when run, streams
        // track t5 for 10 s.
        assertStreams(shadowOf(app).getNextStartedService(), "t5", 10);

        row(artists, 0).findViewById(R.id.artist_item_home_artist_audius_list_item).performClick();
        Intent artist = shadowOf(library).getNextStartedActivity();
        assertEquals(ArtistAudiusDetailsActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("u3", artist.getStringExtra("ARTIST_ID"));
    }

    @Test
    public void trendingTabListsPlaysAllSortsAndReloads() {
        LibraryActivity library = openAudiusLibrary();
        selectTab(library, 2);
        RecyclerView list = library.findViewById(R.id.song_list_tracks_fragment);
        // Row 0 is also awaited because findViewHolderForAdapterPosition returns null until the
        // RecyclerView lays out its rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && row(list, 0) != null);
        assertEquals(" (10)", text(library.getWindow().getDecorView(), R.id.play_count_label_button_tracks_fragment));

        // The left action holder plays all: it starts PLAY_FROM_START with the list's first track
        // selected.
        library.findViewById(R.id.action_holder_left_tracks_fragment).performClick();
        assertEquals("PLAY_FROM_START", shadowOf(app).getNextStartedService().getAction());
        assertEquals("Concrete Loops", SongsProvider.getInstance().getSelectedSong().getTitle());

        library.findViewById(R.id.sort_button_tracks_fragment).performClick();
        TestSupport.chooseMenuItem(R.id.sort_by_title);
        // Sorting by title puts Blue Morning first; the reload that follows restores server order,
        // with Concrete Loops first again.
        assertEquals("Blue Morning", text(row(list, 0), R.id.song_list_view_item_title));

        library.findViewById(R.id.reload_button_tracks_fragment).performClick();
        waitUntil(() -> "Concrete Loops".equals(text(row(list, 0), R.id.song_list_view_item_title)));
    }

    @Test
    public void artistsTabOpensAnArtistWhoseTracksPlayAndShuffle() {
        LibraryActivity library = openAudiusLibrary();
        selectTab(library, 3);
        RecyclerView list = library.findViewById(R.id.artists_list_fragment_audius_artist);
        TextView count = library.findViewById(R.id.num_count_label_button_fragment_audius_artist);
        waitUntil(() -> " (10)".equals(count.getText().toString()) && row(list, 0) != null);
        View loading = library.findViewById(R.id.loading_content_fragment_audius_artist);
        library.findViewById(R.id.reload_button_fragment_audius_artist).performClick();
        // The loading view turns visible as soon as reload is clicked, and the next wait sees it
        // gone with the count still at 10.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitUntil(() -> loading.getVisibility() == View.GONE && " (10)".equals(count.getText().toString()));

        row(list, 0).findViewById(R.id.artist_list_item_holder).performClick();
        Intent intent = shadowOf(library).getNextStartedActivity();
        // Started activities are only recorded, so the intent is handed to a real
        // ArtistAudiusDetailsActivity built here.
        ArtistAudiusDetailsActivity artist = Robolectric.buildActivity(ArtistAudiusDetailsActivity.class, intent).setup().get();
        RecyclerView songs = artist.findViewById(R.id.songs_list_artist_audius_details_activity);
        waitUntil(() -> songs.getAdapter().getItemCount() == 3 && row(songs, 0) != null);
        assertEquals("Kobalt Kid", text(artist.getWindow().getDecorView(), R.id.title_artist_audius_details_activity));
        assertEquals("Berlin", text(artist.getWindow().getDecorView(), R.id.location_artist_audius_details_activity));
        assertEquals("Concrete Loops", text(row(songs, 0), R.id.song_list_view_item_title));

        artist.findViewById(R.id.action_holder_left_artist_audius_details_activity).performClick();
        assertEquals("PLAY_FROM_START", shadowOf(app).getNextStartedService().getAction());
        assertEquals("Concrete Loops", SongsProvider.getInstance().getSelectedSong().getTitle());
        // Shuffle must also start from scratch, keep a track by the same artist and set the
        // shuffle preference.
        artist.findViewById(R.id.shuffle_1_button_artist_audius_details_activity).performClick();
        assertEquals("PLAY_FROM_START", shadowOf(app).getNextStartedService().getAction());
        assertEquals("Kobalt Kid", SongsProvider.getInstance().getSelectedSong().getArtist());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("nowplayingisshuffleengaged", false));

        int selectedArtists = AudiusController.getInstance().getSelectedArtists().size();
        // Stopping and restarting the library screen must neither add nor drop selected artists.
        libraryScreen.pause().stop().restart().start(); // the user leaves the app and comes back
        assertEquals(selectedArtists, AudiusController.getInstance().getSelectedArtists().size());
    }

    @Test
    public void playlistsTabShowsHotAndNewAndATapOpensTheTracksThatStream() throws Exception {
        LibraryActivity library = openAudiusLibrary();
        selectTab(library, 4);
        ListView list = library.findViewById(R.id.playlist_list_fragment_audius_playlist);
        // The ListView has no adapter until the loader sets one, hence the null check before
        // counting.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View loading = library.findViewById(R.id.progress_bar_fragment_audius_playlist);
        library.findViewById(R.id.reload_button_fragment_audius_playlist).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitUntil(() -> loading.getVisibility() == View.GONE && list.getAdapter().getCount() == 3);
        assertEquals(" (3)", text(library.getWindow().getDecorView(), R.id.num_count_label_button_fragment_audius_playlist));
        assertEquals("Hot & New Electronic", ((PlaylistModel) list.getAdapter().getItem(0)).getName());

        // A null view, position 0 and id 0 are enough to fire the list's item click listener on
        // the first playlist.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(library).getNextStartedActivity();
        PlaylistDetailsActivity details = Robolectric.buildActivity(PlaylistDetailsActivity.class, intent).setup().get();
        TextView count = details.findViewById(R.id.play_count_label_button_songs_fragment);
        waitUntil(() -> " (3)".equals(count.getText().toString()));
        RecyclerView songs = details.findViewById(R.id.playlistdetails_songs_list);
        // After the count appears, one more idle lets the list lay out its rows before row(songs,
        // 0) is read.
        idle();
        assertEquals("New Dawn Breaks", text(row(songs, 0), R.id.song_list_view_item_title)); // sorted by artist

        details.findViewById(R.id.action_holder_left_playlist_details).performClick();
        // Play all from the playlist must stream track t6 for 25 s.
        assertStreams(shadowOf(app).getNextStartedService(), "t6", 25);
    }

    @Test
    public void searchFindsTracksHoldingEveryTypedWordAndATapStreamsIt() throws Exception {
        LibraryActivity library = openAudiusLibrary();
        selectTab(library, 0);
        library.findViewById(R.id.search_button_app_fragment).performClick();
        Intent intent = shadowOf(library).getNextStartedActivity();
        SearchAudiusActivity search = Robolectric.buildActivity(SearchAudiusActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_input_search_audius_fragment)).setText("night drive");
        search.findViewById(R.id.search_button_search_audius_fragment).performClick();
        RecyclerView results = search.findViewById(R.id.search_songs_list_search_audius_fragment);
        waitUntil(() -> results.getAdapter().getItemCount() == 1 && row(results, 0) != null);
        assertEquals("Night Drive", text(row(results, 0), R.id.song_list_view_item_title));

        row(results, 0).findViewById(R.id.song_list_item_all_holder).performClick();
        assertStreams(shadowOf(app).getNextStartedService(), "t1", 12);
    }

    @Test
    public void withoutNetworkTheStreamButtonSaysSoAndStaysOnTheStartScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the stream button must show a toast, keep its label and start no
        // activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.streaming_music_button_main_activity).performClick();
        idle();
        assertEquals(main.getString(R.string.no_internet_main_activity), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.stream_music_main_activity), text(main.getWindow().getDecorView(), R.id.select_streaming_main_activity));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private LibraryActivity openAudiusLibrary() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.streaming_music_button_main_activity).performClick();
        // A one-element array lets the lambda store the intent, since a captured local must be
        // effectively final.
        Intent[] next = new Intent[1];
        // The stream button's work finishes off the main thread, so the started activity appears
        // only after some idles.
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LibraryActivity.class.getName(), next[0].getComponent().getClassName());
        // The controller is kept so a test can drive the screen's lifecycle later.
        libraryScreen = Robolectric.buildActivity(LibraryActivity.class, next[0]).setup();
        idle();
        return libraryScreen.get();
    }

    /** Runs the service with the intent the app sent: the player must play the track's stream URL for the length it serves. */
    private void assertStreams(Intent serviceIntent, String trackId, int seconds) throws Exception {
        assertEquals("PLAY_FROM_START", serviceIntent.getAction());
        // The service is built directly with the app's intent; startCommand(0, 1) passes flags 0
        // and start id 1, and the idle lets queued main-thread work run.
        Robolectric.buildService(MusicService.class, serviceIntent).create().startCommand(0, 1);
        idle();
        ShadowMediaPlayer player = shadowOf(TestSupport.musicPlayer());
        // The URL is base URL, "/v1/tracks/", the id and "/stream?&app_name=YOUR_APP_NAME",
        // compared as an exact string.
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/v1/tracks/" + trackId + "/stream?&app_name=YOUR_APP_NAME"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Duration is in milliseconds, so t5's 10 s must read as 10000.
        assertEquals(seconds * 1000, TestSupport.musicPlayer().getDuration());
    }

    private static void selectTab(LibraryActivity library, int position) {
        ((TabLayout) library.findViewById(R.id.tab_layout_library_audius_fragment)).getTabAt(position).select();
        idle();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the row is not laid out; text() passes that null through, so wait
        // conditions may call both before rows exist.
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The loaders are AsyncTasks on background threads: idles the main looper until the condition holds (10 s at most). */
    private static void waitUntil(BooleanSupplier condition) {
        // Wall-clock deadline of 10 s; each pass idles the main looper, tests the condition and
        // sleeps 20 ms so background threads can make progress, about 500 passes at most.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Once the deadline has passed and the condition still fails, the test fails with
            // "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown as an AssertionError so the test fails instead of
                // polling on.
                throw new AssertionError(e);
            }
        }
    }
}
