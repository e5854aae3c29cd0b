/*
 * Tests the album details screen end to end, sharing state through the SongsProvider singleton and
 * the app database. The first test opens an album from the library grid, plays one song, adds the
 * whole album to a playlist and shuffles it. It then reaches the album screen again from
 * now-playing, the Recent tab, a song row's menu and search. Every route ends in opened(), which
 * takes the next started activity, so the checks must run in the order the screens were started.
 * The second test starts the screen directly for an album the library does not hold.
 */
package com.nortatro.musicplayer.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nortatro.Screens;
import com.nortatro.StartApp;
import com.nortatro.TestSupport;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.LibraryActivity;
import com.nortatro.musicplayer.nowplay.NowPlayingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Album details on the media stand-in's music (see LocalMedia), opened as a user opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartApp.PHONE)
public class AlbumDetailsActivityTest {

    @Test
    public void albumOpensFromItsCallersPlaysShufflesAndGoesIntoAPlaylist() {
        // The library stays open for the whole test, so later steps can go back to its tabs.
        LibraryActivity library = Screens.library(6);
        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.albums_grid_view_albums_fragment), "City Lines"));
        Activity album = opened("City Lines");
        // subList(1, 11) skips the first shown text and keeps ten: title, artist, length and track
        // count, then a title and artist pair for each of the three tracks.
        assertEquals(List.of("City Lines", "Ben Ray", "Length: 00:18", "Tracks: 3", "Rush Hour", "Ben Ray", "Blue Tram", "Ben Ray",
                "Night Bus", "Ben Ray"), TestSupport.shownTexts(album.getWindow().getDecorView()).subList(1, 11));

        TestSupport.tap(TestSupport.shownText(album.findViewById(R.id.songs_list_albums_songs_activity), "Blue Tram"));
        // The tap only queues a service start; the selected-song check below depends on running
        // that service first.
        TestSupport.runStartedServices();
        assertEquals("Blue Tram", SongsProvider.getInstance().getSelectedSong().getTitle());
        // The mini player fragment now shows only the tapped song and its artist.
        assertEquals(List.of("Blue Tram", "Ben Ray"), TestSupport.shownTexts(album.findViewById(R.id.fragment_container_albums_songs)));

        DatabaseHandler db = new DatabaseHandler(album);
        // The returned row id is used later to read back the playlist's songs.
        long playlist = db.addPlaylist("Road trip", "", "");
        TestSupport.tap(album.findViewById(R.id.more_button_songs_activity));
        TestSupport.chooseMenuItem(R.id.add_album_to_pl_albums_songs_menu);
        AbsListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.custom_playlists_now_playing_activity);
        // Position and id are both passed as 0; the view clicked is the row found by its "Road
        // trip" text.
        playlists.performItemClick(TestSupport.shownText(playlists, "Road trip"), 0, 0);
        // 3 matches "Tracks: 3" in the header, so the whole album was added, not just the playing
        // song.
        assertEquals(3, db.getUsersPlaylistSongs(playlist).size());

        TestSupport.tap(album.findViewById(R.id.shuffle_button_songs_activity));
        // The queue after shuffle is checked as the album's three tracks, in the order the header
        // lists them.
        assertEquals(List.of("Rush Hour", "Blue Tram", "Night Bus"), TestSupport.titles(SongsProvider.getInstance().getSelectedSongs()));
        // The shuffle must also have asked the service to play from the start.
        Intent toService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("PLAY_FROM_START", toService.getAction());
        Parcel parcel = Parcel.obtain(); // Android parcels each intent it hands to a service
        // Writing the intent to a parcel and reading it back checks that the SongModel extra
        // survives serialization.
        toService.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The class loader is set so that getSerializableExtra can resolve SongModel when it
        // unparcels the extras.
        received.setExtrasClassLoader(SongModel.class.getClassLoader());
        assertEquals(SongsProvider.getInstance().getSelectedSong().getSongPath(), ((SongModel) received.getSerializableExtra("SONG")).getSongPath());
        // The shuffle also opens the now-playing screen.
        Activity nowPlaying = TestSupport.openStartedActivity();
        assertTrue(nowPlaying instanceof NowPlayingActivity);
        TestSupport.tap(nowPlaying.findViewById(R.id.more_button_now_playing));
        TestSupport.chooseMenuItem(R.id.go_to_album_now_playing);
        // The return value is not needed; the call is made for its assertions.
        opened("City Lines");

        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.tab_layout_library_fragment), "Recent"));
        AbsListView recent = library.findViewById(R.id.albums_grid_view_recent_fragment);
        // getChildAt(0) is the first laid-out item of the Recent grid, which must be the album
        // visited above.
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        opened("City Lines");

        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.tab_layout_library_fragment), "Songs"));
        View interlude = TestSupport.shownText(library.findViewById(R.id.songs_songs_list_fragment), "Interlude");
        // Two getParent() calls climb from the title text to its row, where the more button is;
        // this relies on how the row layout is nested.
        TestSupport.tap(((View) interlude.getParent().getParent()).findViewById(R.id.more_button_song_item));
        TestSupport.chooseMenuItem(R.id.go_to_album_now_playing);
        opened("Sketches");

        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.tab_layout_library_fragment), "App"));
        TestSupport.tap(library.findViewById(R.id.search_button_app_fragment));
        Activity search = TestSupport.openStartedActivity();
        ((TextView) search.findViewById(R.id.search_input_search_fragment)).setText("sea");
        TestSupport.tap(search.findViewById(R.id.search_button_search_fragment));
        // The query "sea" must list Sea Songs in the album grid of the results.
        TestSupport.tap(TestSupport.shownText(search.findViewById(R.id.search_albums_grid_view_search_fragment), "Sea Songs"));
        opened("Sea Songs");
    }

    @Test
    public void albumTheLibraryDoesNotHoldShowsNoSongsAndShuffleSaysSo() {
        Screens.library(6);
        // The ALBUMS_TITLE extra names the album; "Lost Tapes" is not among the library's music.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailsActivity.class).putExtra("ALBUMS_TITLE", "Lost Tapes");
        Activity album = Robolectric.buildActivity(AlbumDetailsActivity.class, intent).setup().get();
        TestSupport.settle();
        // With no songs, the length is empty and the count is 0, and Back is the only other text
        // shown.
        assertEquals(List.of("Back", "Length: ", "Tracks: 0"), TestSupport.shownTexts(album.getWindow().getDecorView()));
        TestSupport.tap(album.findViewById(R.id.shuffle_button_songs_activity));
        assertEquals(album.getString(R.string.no_songs_in_album), ShadowToast.getTextOfLatestToast());
        // No play request may reach the service when the album is empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** The screen the app opened: the album screen of this album. */
    public static Activity opened(String title) {
        // Each call takes the next started activity, so calls must follow the order in which
        // screens were opened.
        Activity album = TestSupport.openStartedActivity();
        assertTrue(album instanceof AlbumDetailsActivity);
        assertEquals(title, ((TextView) album.findViewById(R.id.album_title_albums_songs_activity)).getText().toString());
        return album;
    }
}
