/*
 * Runs the local library end to end on the device songs LocalMedia installs before each test.
 * openLibrary taps "local" on a fresh MainActivity and returns the LibraryActivity that opens,
 * openTab taps a tab by its shown title, and playing() takes the single MusicService start a tap
 * produced and returns the song SongsProvider selected. Tests compare DatabaseHandler counts,
 * shown texts, sort preferences and started intents with the six songs listed in the class
 * comment. Preferences and the app database persist between calls within a test, so a second
 * openLibrary sees what the first stored, while setUp resets the singletons.
 */
package com.nortatro.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nortatro.LocalMedia;
import com.nortatro.StartApp;
import com.nortatro.TestSupport;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.album.AlbumDetailsActivity;
import com.nortatro.musicplayer.artist.ArtistDetailsActivity;
import com.nortatro.musicplayer.library.LibraryActivity;
import com.nortatro.musicplayer.playlist.PlaylistDetailsActivity;
import com.nortatro.musicplayer.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mediastub.MediaStoreStub;

/**
 * Local music from the start screen, on the device music of the media stand-in (stubs/media):
 * Ana Sol: Sea Songs (Morning Tide 6 s, Harbour Lights 7 s), Sketches (Interlude 0.8 s);
 * Ben Ray: City Lines (Rush Hour 6.5 s, Blue Tram 5.5 s, Night Bus 6.2 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartApp.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalMusicTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Reset first so songs or playback state from an earlier test can't leak into this one.
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        LocalMedia.install(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("isonboardingshown", true).commit();
    }

    @Test
    public void localAsksPermissionsScansTheDeviceAndOpensTheLibraryLaterWithoutRescan() {
        // Both permissions start denied, so the tap on "local" must ask for them; grant() answers
        // each request in turn.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tap(main.findViewById(R.id.local_music_button_main_activity));
        // The audio permission comes first with request code 1; the notification request, with
        // code 3, follows only after that answer.
        grant(main, Manifest.permission.READ_MEDIA_AUDIO, 1);
        grant(main, Manifest.permission.POST_NOTIFICATIONS, 3);
        TestSupport.settle();
        assertTrue(TestSupport.openStartedActivity() instanceof LibraryActivity);
        DatabaseHandler db = new DatabaseHandler(app);
        // The first scan stores 6 songs, 3 albums and 2 artists, matching the class comment.
        assertEquals(6, db.getNumberOfSongs());
        assertEquals(3, db.getNumberOfAlbums());
        assertEquals(2, db.getNumberOfArtists());
        SongModel rushHour = db.getSongByPath(new File(MediaStoreStub.DIR, "rush_hour.wav").getPath());
        // Duration is held in milliseconds: Rush Hour's 6.5 s is 6500.
        assertEquals(List.of("Rush Hour", "Ben Ray", "City Lines", 6500),
                List.of(rushHour.getTitle(), rushHour.getArtist(), rushHour.getAlbum(), rushHour.getDurationInt()));

        addSongToDevice("Last Stop");
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tap(second.findViewById(R.id.local_music_button_main_activity));
        assertTrue(TestSupport.openStartedActivity() instanceof LibraryActivity);
        // A plain tap with a library already filled skips the scan, so the song added to the
        // device is not counted.
        assertEquals(6, db.getNumberOfSongs());
    }

    @Test
    public void longPressOnLocalRescansTheDevice() {
        openLibrary();
        addSongToDevice("Last Stop");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // performLongClick returns true only if the long press was handled; the rescan then adds
        // Last Stop, giving 7 songs.
        assertTrue(main.findViewById(R.id.local_music_button_main_activity).performLongClick());
        TestSupport.settle();
        assertTrue(TestSupport.openStartedActivity() instanceof LibraryActivity);
        assertTrue(TestSupport.titles(new DatabaseHandler(app).getAllSongsByArtist("Ben Ray", "artistsongssortbytitle")).contains("Last Stop"));
        assertEquals(7, new DatabaseHandler(app).getNumberOfSongs());
    }

    @Test
    public void libraryShowsTheLocalTabsOnHomeAndBackGoesToTheHomeScreen() {
        LibraryActivity library = openLibrary();
        TabLayout tabs = library.findViewById(R.id.tab_layout_library_fragment);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("App", "Home", "Trending on Audius", "Playlists", "Favorites", "Songs", "Albums",
                "Artists", "Recent"), titles);
        // Nine tabs in this order; the library opens on Home, and the mini player stays hidden
        // while nothing plays.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertFalse(library.findViewById(R.id.fragment_now_play_container_library).isShown());

        library.onBackPressed();
        // Back from the library starts the home launcher and leaves the activity unfinished.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(library.isFinishing());
    }

    @Test
    public void homeShowsPlayedSongsCountsAndPlaylists() {
        openLibrary();
        DatabaseHandler db = new DatabaseHandler(app);
        // Blue Tram gets two plays and Rush Hour one, so the most-played list puts Blue Tram
        // first.
        for (String title : List.of("Blue Tram", "Blue Tram", "Rush Hour")) {
            db.incrementSongsPlayCounter(song(title));
            db.addNowPlayDate(song(title));
        }
        db.addPlaylist("Road trip", "", "");
        // A second openLibrary makes Home read the counters and playlist just written.
        LibraryActivity library = openLibrary();

        List<String> counts = new ArrayList<>();
        for (int id : new int[]{R.id.num_songs_home_fragment, R.id.num_albums_home_fragment, R.id.num_artist_home_fragment,
                R.id.num_playlists_home_fragment}) {
            counts.add(((TextView) library.findViewById(id)).getText().toString());
        }
        assertEquals(List.of("6", "3", "2", "5"), counts);
        assertTrue(TestSupport.shownTexts(library.findViewById(R.id.recent_songs_list_home_fragment))
                .containsAll(List.of("Blue Tram", "Rush Hour")));
        View mostPlayed = library.findViewById(R.id.most_played_songs_list_home_fragment);
        // The first four texts are the title and artist of the two most-played songs, in
        // play-count order.
        assertEquals(List.of("Blue Tram", "Ben Ray", "Rush Hour", "Ben Ray"), TestSupport.shownTexts(mostPlayed).subList(0, 4));
        assertTrue(TestSupport.shownTexts(library.findViewById(R.id.my_playlists_list_home_fragment)).contains("Road trip"));

        TestSupport.tap(TestSupport.shownText(mostPlayed, "Rush Hour"));
        assertEquals("Rush Hour", playing());
        // Recent is far enough from Home that the pager releases Home's page; coming back must
        // show a recent list that still matches the database, including the Rush Hour just played.
        openTab(openTab(library, "Recent"), "Home"); // the pager lets the far page go and brings the same fragment back
        TestSupport.settle();
        assertEquals(db.getRecentPlayedSongs().size(),
                ((RecyclerView) library.findViewById(R.id.recent_songs_list_home_fragment)).getAdapter().getItemCount());
    }

    @Test
    public void homeShufflePlaysARandomSongOfTheWholeLibrary() {
        LibraryActivity library = openLibrary();
        TestSupport.tap(library.findViewById(R.id.shuffle_button_home_fragment));
        assertTrue(TestSupport.titles(new DatabaseHandler(app).getAllSongs()).contains(playing()));
        // Home shuffle selects all 6 songs, both in SongsProvider and in the database's
        // selected-songs table.
        assertEquals(6, SongsProvider.getInstance().getSelectedSongs().size());
        assertEquals(6, new DatabaseHandler(app).getNumberOfSelectedSongs());
        assertTrue(prefs.getBoolean("nowplayingisshuffleengaged", false));
    }

    @Test
    public void homeShortcutsOpenFavoritesRecentlyAndMostPlayed() {
        openLibrary();
        new DatabaseHandler(app).incrementSongsPlayCounter(song("Night Bus"));
        new DatabaseHandler(app).addNowPlayDate(song("Night Bus"));
        LibraryActivity library = openLibrary();
        // Each row holds the button id, the playlist name and the playlist id that
        // PlaylistDetailsActivity is expected to read from preferences.
        Object[][] shortcuts = {
                {R.id.favorites_button_home_fragment, "Favorite songs", 1},
                {R.id.open_recent_button_home_fragment, "Recently played", 3},
                {R.id.open_most_played_button_home_fragment, "Most played songs", 2}};
        for (Object[] shortcut : shortcuts) {
            TestSupport.tap(library.findViewById((Integer) shortcut[0]));
            assertEquals(PlaylistDetailsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals(shortcut[1], prefs.getString("playlistdetails_pl_name", null));
            // Ids 1, 3 and 2 go with favorites, recently played and most played.
            assertEquals(shortcut[2], prefs.getInt("playlistdetails_pl_id", 0));
        }
    }

    @Test
    public void songsTabPlaysShufflesAndKeepsEachSortMode() {
        LibraryActivity library = openTab(openLibrary(), "Songs");
        // The default order is by artist, then album, then the order the songs are stored in.
        assertEquals(List.of("Morning Tide", "Harbour Lights", "Interlude", "Rush Hour", "Blue Tram", "Night Bus"), playAll(library));
        // Each row holds the menu id, the value saved in "songsortmode" and the play order that
        // follows. By duration: Interlude 0.8 s, Blue Tram 5.5 s, Morning Tide 6 s, Night Bus 6.2
        // s, Rush Hour 6.5 s, Harbour Lights 7 s.
        Object[][] modes = {
                {R.id.sort_by_title, "songsortmodebytitle", List.of("Blue Tram", "Harbour Lights", "Interlude", "Morning Tide", "Night Bus", "Rush Hour")},
                {R.id.sort_by_album, "songsortmodebyalbum", List.of("Rush Hour", "Blue Tram", "Night Bus", "Morning Tide", "Harbour Lights", "Interlude")},
                {R.id.sort_by_artist, "songsortmodebyartist", List.of("Morning Tide", "Harbour Lights", "Interlude", "Rush Hour", "Blue Tram", "Night Bus")},
                {R.id.sort_by_duration, "songsortmodebyduration", List.of("Interlude", "Blue Tram", "Morning Tide", "Night Bus", "Rush Hour", "Harbour Lights")}};
        for (Object[] mode : modes) {
            TestSupport.tap(library.findViewById(R.id.sort_button_songs_fragment));
            TestSupport.chooseMenuItem((int) mode[0]);
            assertEquals(mode[1], prefs.getString("songsortmode", null));
            assertEquals(mode[2], playAll(library));
        }

        library = openTab(openLibrary(), "Songs");
        // A freshly opened library keeps the last chosen mode, by duration.
        assertEquals(modes[3][2], playAll(library));
        TestSupport.tap(library.findViewById(R.id.shuffle_button_songs_fragment));
        // Shuffle plays one of the same six songs and sets the shuffle preference.
        assertTrue(((List<?>) modes[3][2]).contains(playing()));
        assertTrue(prefs.getBoolean("nowplayingisshuffleengaged", false));
    }

    @Test
    public void albumsTabSortsPlaysAndOpensAnAlbum() {
        LibraryActivity library = openTab(openLibrary(), "Albums");
        TestSupport.tap(library.findViewById(R.id.sort_button_albums_fragment));
        TestSupport.chooseMenuItem(R.id.sort_by_title_albums_menu);
        assertEquals("albumsortmodebytitle", prefs.getString("albumssortmode", null));
        // The grid is reopened to show the saved title sort: City Lines, Sea Songs, Sketches, with
        // "1 song" in the singular.
        library = openTab(openLibrary(), "Albums");
        RecyclerView grid = library.findViewById(R.id.albums_grid_view_albums_fragment);
        assertEquals(List.of("City Lines", "Ben Ray", "3 songs", "Sea Songs", "Ana Sol", "2 songs", "Sketches", "Ana Sol", "1 song"),
                TestSupport.shownTexts(grid));

        // Position 1 is Sea Songs; its play button selects the album's two songs and starts from
        // Morning Tide.
        TestSupport.tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_all_button_albums_grid_view_item));
        assertEquals("Morning Tide", playing());
        assertEquals(List.of("Morning Tide", "Harbour Lights"), TestSupport.titles(SongsProvider.getInstance().getSelectedSongs()));

        TestSupport.tap(TestSupport.shownText(grid, "Sea Songs"));
        // STARTED_FROM carries the tab title, "Albums".
        assertOpened(AlbumDetailsActivity.class, "ALBUMS_TITLE", "Sea Songs", "Albums");
    }

    @Test
    public void artistsTabCountsOpensAndShufflesAnArtist() {
        LibraryActivity library = openTab(openLibrary(), "Artists");
        RecyclerView list = library.findViewById(R.id.artists_list_artist_fragment);
        // Each artist row shows albums and songs, with "1 album" in the singular.
        assertEquals(List.of("Ana Sol", "2 albums", "3 songs", "Ben Ray", "1 album", "3 songs"), TestSupport.shownTexts(list));

        TestSupport.tap(TestSupport.shownText(list, "Ben Ray"));
        // From the Artists tab, STARTED_FROM is empty.
        assertOpened(ArtistDetailsActivity.class, "ARTIST_TITLE", "Ben Ray", "");

        TestSupport.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shuffle_all_artist_item_view));
        assertTrue(List.of("Blue Tram", "Night Bus", "Rush Hour").contains(playing()));
        // Position 1 is Ben Ray; shuffle selects his three songs, listed by title, and plays one
        // of them.
        assertEquals(List.of("Blue Tram", "Night Bus", "Rush Hour"), TestSupport.titles(SongsProvider.getInstance().getSelectedSongs()));
        assertTrue(prefs.getBoolean("nowplayingisshuffleengaged", false));
    }

    @Test
    public void recentTabShowsPlayedSongsAndTheirAlbums() {
        LibraryActivity library = openTab(openLibrary(), "Songs");
        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.songs_songs_list_fragment), "Night Bus"));
        assertEquals("Night Bus", playing());

        library = openTab(openLibrary(), "Recent");
        AbsListView songs = library.findViewById(R.id.songs_list_recent_fragment);
        AbsListView albums = library.findViewById(R.id.albums_grid_view_recent_fragment);
        // The duration shows whole seconds: Night Bus's 6.2 s reads "00:06".
        assertEquals(List.of("Night Bus", "Ben Ray", "00:06"), TestSupport.shownTexts(songs).subList(0, 3));
        assertEquals(List.of("City Lines", "Ben Ray"), TestSupport.shownTexts(albums).subList(0, 2));

        // performItemClick returns true only if an item listener handled it; the first recent row
        // replays Night Bus.
        assertTrue(songs.performItemClick(songs.getChildAt(0), 0, 0));
        assertEquals("Night Bus", playing());
        assertTrue(albums.performItemClick(albums.getChildAt(0), 0, 0));
        assertOpened(AlbumDetailsActivity.class, "ALBUMS_TITLE", "City Lines", "Recent");
    }

    @Test
    public void searchFindsSongsAlbumsAndArtistsAndOpensEach() {
        LibraryActivity library = openTab(openLibrary(), "App");
        TestSupport.tap(library.findViewById(R.id.search_button_app_fragment));
        Activity search = TestSupport.openStartedActivity();
        assertTrue(search instanceof SearchActivity);
        ((TextView) search.findViewById(R.id.search_input_search_fragment)).setText("so");
        TestSupport.tap(search.findViewById(R.id.search_button_search_fragment));

        View songs = search.findViewById(R.id.search_songs_list_search_fragment);
        View albums = search.findViewById(R.id.search_albums_grid_view_search_fragment);
        View artists = search.findViewById(R.id.search_artists_grid_view_search_fragment);
        // All three of Ana Sol's songs are listed, yet only Sea Songs appears among the albums, so
        // "so" matches songs and albums on different fields.
        assertEquals(List.of("Morning Tide", "Ana Sol", "Harbour Lights", "Ana Sol", "Interlude", "Ana Sol"), TestSupport.shownTexts(songs));
        assertEquals(List.of("Sea Songs", "Ana Sol"), TestSupport.shownTexts(albums));
        assertEquals(List.of("Ana Sol"), TestSupport.shownTexts(artists));

        TestSupport.tap(TestSupport.shownText(songs, "Interlude"));
        assertEquals("Interlude", playing());
        TestSupport.tap(TestSupport.shownText(albums, "Sea Songs"));
        // STARTED_FROM is "Search" when an album opens from search, and empty when an artist
        // opens.
        assertOpened(AlbumDetailsActivity.class, "ALBUMS_TITLE", "Sea Songs", "Search");
        TestSupport.tap(TestSupport.shownText(artists, "Ana Sol"));
        assertOpened(ArtistDetailsActivity.class, "ARTIST_TITLE", "Ana Sol", "");
    }

    @Test
    public void minimumDurationLongerThanEverySongLeavesAnEmptyLibrary() {
        // A 60-unit minimum, checkbox on, is longer than every song (the longest is 7 s), so the
        // scan keeps none.
        prefs.edit().putBoolean("minsongdurationcb", true).putInt("minsongdurationtime", 60).commit();
        LibraryActivity library = openLibrary();
        assertEquals(0, new DatabaseHandler(app).getNumberOfSongs());
        TestSupport.tap(library.findViewById(R.id.shuffle_button_home_fragment));
        // Shuffle with no songs shows a toast and starts no service.
        assertEquals(app.getString(R.string.songs_activity_no_songs_in_device), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        library = openTab(library, "Songs");
        // The Songs tab shows its empty-state view instead of the list.
        assertTrue(library.findViewById(R.id.no_songs_info_songs_fragment).isShown());
        assertFalse(library.findViewById(R.id.songs_songs_list_fragment).isShown());
    }

    /** Start screen, tap "local": the library that opens (after the first scan, if the library is empty). */
    @Test
    public void aLibraryStoredByTheFirstVersionIsUpgradedAndFilled() {
        // Builds a version-1 database file under the name the app opens, with the old schema and
        // no rows, before the app first opens it.
        File path = app.getDatabasePath("musicplayeritbuilds");
        path.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null)) {
            // The songs and selectedsongs tables share one column list.
            String songs = " (_id INTEGER PRIMARY KEY, songPath TEXT, songTitle TEXT, songArtist TEXT, songDuration TEXT, songDurationInt TEXT,"
                    + " songTrackNumber TEXT, songComposer TEXT, songAlbum TEXT, songIsInFavorites INTEGER, songPlayedCount INTEGER,"
                    + " songDatePlayed TEXT, songDateAdded TEXT)";
            old.execSQL("CREATE TABLE songs" + songs);
            old.execSQL("CREATE TABLE selectedsongs" + songs);
            old.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, albumPath TEXT, albumTitle TEXT, albumArtist TEXT, albumLength TEXT, albumLengthInt TEXT)");
            old.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artistPath TEXT, artistTitle TEXT)");
            old.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, playlistName TEXT, playlistDesc TEXT)");
            old.execSQL("CREATE TABLE playlistssongs (_id INTEGER PRIMARY KEY, playlistssongsplaylistid INTEGER, playlistssongssongpath TEXT)");
            // Stamped as version 1, so opening it through the app's helper goes through the
            // upgrade path instead of onCreate.
            old.setVersion(1);
        }
        LibraryActivity library = openTab(openLibrary(), "Albums");
        // The upgraded library is filled by the scan; albums show in the default order: Sketches,
        // Sea Songs, City Lines.
        assertEquals(List.of("Sketches", "Ana Sol", "1 song", "Sea Songs", "Ana Sol", "2 songs", "City Lines", "Ben Ray", "3 songs"),
                TestSupport.shownTexts(library.findViewById(R.id.albums_grid_view_albums_fragment)));
    }

    private LibraryActivity openLibrary() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tap(main.findViewById(R.id.local_music_button_main_activity));
        return (LibraryActivity) TestSupport.openStartedActivity();
    }

    private static LibraryActivity openTab(LibraryActivity library, String title) {
        // Tabs are found by their shown text, so each title must be unique in the tab bar.
        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.tab_layout_library_fragment), title));
        return library;
    }

    private void grant(Activity activity, String permission, int requestCode) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Each request must ask for exactly one permission, with the expected code.
        assertEquals(List.of(permission), List.of(request.requestedPermissions));
        assertEquals(requestCode, request.requestCode);
        // The grant is recorded first so permission checks made in the callback agree with the
        // result passed to it.
        shadowOf(app).grantPermissions(permission);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** A new song by Ben Ray on the device, as a download or a copy would add it to MediaStore. */
    private void addSongToDevice(String title) {
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, title);
        song.put(MediaStore.Audio.Media.ARTIST, "Ben Ray");
        song.put(MediaStore.Audio.Media.ALBUM, "City Lines");
        song.put(MediaStore.Audio.Media.DURATION, 6000);
        // Inserted straight into MediaStore with a 6000 ms duration; the app sees it only at its
        // next scan.
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
    }

    private SongModel song(String title) {
        for (SongModel song : new DatabaseHandler(app).getAllSongs()) {
            if (song.getTitle().equals(title)) {
                return song;
            }
        }
        // A title missing from the database fails the test at once.
        throw new AssertionError("no song " + title);
    }

    /** Taps "Play all" of the Songs tab; the songs it plays, in order. */
    private List<String> playAll(LibraryActivity library) {
        TestSupport.tap(library.findViewById(R.id.action_holder_left_songs_fragment));
        // The song that plays must be the first of the selected list, so the returned order is the
        // play order.
        assertEquals(TestSupport.titles(SongsProvider.getInstance().getSelectedSongs()).get(0), playing());
        return TestSupport.titles(SongsProvider.getInstance().getSelectedSongs());
    }

    /** The title of the song the app last told MusicService to play from its start. */
    private String playing() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
        assertEquals("PLAY_FROM_START", intent.getAction());
        // Exactly one service start per tap: a second queued intent fails the test.
        assertNull(shadowOf(app).getNextStartedService());
        // The position saved in preferences must equal SongsProvider's current position.
        assertEquals(SongsProvider.getInstance().getSongPosition(), prefs.getInt("musicservicesongposition", -1));
        return SongsProvider.getInstance().getSelectedSong().getTitle();
    }

    private void assertOpened(Class<? extends Activity> screen, String key, String title, String startedFrom) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra(key));
        // STARTED_FROM records which screen opened the details screen.
        assertEquals(startedFrom, intent.getStringExtra("STARTED_FROM"));
    }
}
