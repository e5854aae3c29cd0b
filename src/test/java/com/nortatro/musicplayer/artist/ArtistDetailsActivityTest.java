/*
 * Tests the local artist screen, reached along every route a user has: the library's artist list,
 * album and song-row menus, the now-playing menu and search. Each route ends in opened(), which
 * takes the next started activity and checks its action bar title, so the steps must run in the
 * order the screens were started. Along the way it checks the screen's texts, the song row menu's
 * favourite and go-to-album items, and the mini player after a song is played.
 */
package com.nortatro.musicplayer.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nortatro.Screens;
import com.nortatro.StartApp;
import com.nortatro.TestSupport;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.album.AlbumDetailsActivityTest;
import com.nortatro.musicplayer.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The local artist screen on the media stand-in's music (see LocalMedia), opened as a user opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartApp.PHONE)
public class ArtistDetailsActivityTest {

    @Test
    public void artistOpensFromItsCallersWithAlbumsSongsTheirMenuAndTheMiniPlayer() {
        // The library stays open so later steps can switch its tabs.
        LibraryActivity library = Screens.library(7);
        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.artists_list_artist_fragment), "Ana Sol"));
        Activity artist = opened("Ana Sol");
        // The header reads "Albums 2  Songs 3", and the two albums and three songs listed below
        // match those counts.
        assertEquals(List.of("Ana Sol", "Albums 2  Songs 3", "Albums", "Sketches", "Ana Sol", "Sea Songs", "Ana Sol", "Songs",
                "Morning Tide", "Ana Sol", "Harbour Lights", "Ana Sol", "Interlude", "Ana Sol"),
                TestSupport.shownTexts(artist.getWindow().getDecorView()));

        View songs = artist.findViewById(R.id.songs_list_artist_details_fragment);
        menu(songs, "Interlude", R.id.add_remove_from_favorites_menu_artist);
        // The favourite is read straight from the database, so the check covers the stored result
        // as well as the menu.
        assertEquals("Interlude", new DatabaseHandler(artist).getFavoriteSongs().get(0).getTitle());
        menu(songs, "Interlude", R.id.go_to_album_menu_artist);
        // The album screen is kept so its own song menu can be tested further down.
        Activity album = AlbumDetailsActivityTest.opened("Sketches");
        TestSupport.tap(TestSupport.shownText(artist.findViewById(R.id.albums_list_artist_details_fragment), "Sea Songs"));
        AlbumDetailsActivityTest.opened("Sea Songs");

        TestSupport.tap(TestSupport.shownText(songs, "Harbour Lights"));
        // The started play service must run before the mini player shows the song.
        TestSupport.runStartedServices();
        assertEquals(List.of("Harbour Lights", "Ana Sol"),
                TestSupport.shownTexts(artist.findViewById(R.id.fragment_now_play_artist_details_fragment)));

        // The album screen's song rows carry their own go-to-artist menu item.
        menu(album.findViewById(R.id.songs_list_albums_songs_activity), "Interlude", R.id.go_to_artist_menu_albums);
        opened("Ana Sol");

        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.tab_layout_library_fragment), "Songs"));
        menu(library.findViewById(R.id.songs_songs_list_fragment), "Night Bus", R.id.go_to_artist_now_playing);
        opened("Ben Ray");

        // Tapping the mini player inside the artist screen opens now-playing.
        TestSupport.tap(artist.findViewById(R.id.fragment_now_play_artist_details_fragment).findViewById(R.id.now_play_fragment));
        Activity nowPlaying = TestSupport.openStartedActivity();
        TestSupport.tap(nowPlaying.findViewById(R.id.more_button_now_playing));
        TestSupport.chooseMenuItem(R.id.go_to_artist_now_playing);
        opened("Ana Sol");

        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.tab_layout_library_fragment), "App"));
        TestSupport.tap(library.findViewById(R.id.search_button_app_fragment));
        Activity search = TestSupport.openStartedActivity();
        ((TextView) search.findViewById(R.id.search_input_search_fragment)).setText("ray");
        TestSupport.tap(search.findViewById(R.id.search_button_search_fragment));
        // The query "ray" must list Ben Ray in the artist grid of the results.
        TestSupport.tap(TestSupport.shownText(search.findViewById(R.id.search_artists_grid_view_search_fragment), "Ben Ray"));
        opened("Ben Ray");
    }

    /** Taps the more button on the row of this song, then the menu item. */
    private static void menu(View list, String song, int item) {
        // Two getParent() calls climb from the title text to the row that holds the more button,
        // which depends on the row layout's nesting.
        TestSupport.tap(((View) TestSupport.shownText(list, song).getParent().getParent()).findViewById(R.id.more_button_song_item));
        TestSupport.chooseMenuItem(item);
    }

    /** The screen the app opened: the artist screen of this artist. */
    private static Activity opened(String name) {
        Activity artist = TestSupport.openStartedActivity();
        assertTrue(artist instanceof ArtistDetailsActivity);
        // The artist's name is checked on the action bar title, not on a view inside the screen.
        assertEquals(name, ((ArtistDetailsActivity) artist).getSupportActionBar().getTitle());
        return artist;
    }
}
