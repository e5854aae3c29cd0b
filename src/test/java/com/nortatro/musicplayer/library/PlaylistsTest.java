/*
 * Drives playlists and favourites through the library's screens under Robolectric on a phone
 * configuration, then checks both what the screens show and what DatabaseHandler stores. Tests
 * open the library with Screens.library on a tab index, act through TestSupport taps and menu
 * choices, and read results back from fresh DatabaseHandler instances, the shared SongsProvider
 * and the queued activity and service intents. Helpers build common state: libraryWithRoadTrip
 * adds playlist id 5 before reopening the library, and menu, details, songMenu, form and pickSongs
 * each wrap one UI step. Intent queues are consumed as they are read, so each check sees only the
 * starts since the previous one.
 */
package com.nortatro.musicplayer.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.Screens;
import com.nortatro.StartApp;
import com.nortatro.TestSupport;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.playlist.PlaylistAddSongsToList;
import com.nortatro.musicplayer.playlist.PlaylistDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Playlists and favourites from the library, on the media stand-in's six songs (see LocalMusicTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartApp.PHONE)
public class PlaylistsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preference file, where the app's sort and shuffle modes are read back under keys
     * such as nowplayingisshuffleengaged.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void createsPlaylistsFromThePlaylistsTabAndTheHomeTileThenPicksTheirSongs() {
        // Tab 3 is the one holding the playlists list and its add button.
        LibraryActivity library = Screens.library(3);
        TestSupport.tap(library.findViewById(R.id.add_new_playlist_fragment));
        View form = form("Road trip", "For the car");
        // Genres are toggled by tapping their shown names in the form; Rock and Jazz end up stored
        // as the comma-joined string 2,9 checked below.
        TestSupport.tap(TestSupport.shownText(form, "Rock"));
        TestSupport.tap(TestSupport.shownText(form, "Jazz"));
        TestSupport.tap(form.findViewById(R.id.add_edit_button_add_pl_bottom_sheet_dialog));
        // Four playlists exist before any is added (the empty-name test counts them), so the first
        // new playlist is looked up as id 5.
        PlaylistModel created = new DatabaseHandler(app).getPlaylist(5);
        assertEquals(List.of("Road trip", "For the car", "2,9"), List.of(created.getName(), created.getDescription(), created.getGenresString()));
        // The four earlier rows fill texts 0 to 15, so the new row starts at 16: name,
        // description, count 0, the word tracks, then one text per chosen genre.
        assertEquals(List.of("Road trip", "For the car", "0", "tracks", "Rock", "Jazz"),
                TestSupport.shownTexts(library.findViewById(R.id.playlists_playlist_list_fragment)).subList(16, 22));
        // Saving a new playlist opens the song picker; pickSongs ticks and confirms, and the
        // ticked songs are then stored for playlist 5.
        pickSongs("Blue Tram", "Interlude");
        assertEquals(List.of("Blue Tram", "Interlude"), TestSupport.titles(new DatabaseHandler(app).getUsersPlaylistSongs(5)));

        tab(library, "Home");
        TestSupport.tap(library.findViewById(R.id.playlist_item_home_add_pl_list_item));
        // The home tile opens the same form; an empty description is accepted, unlike an empty
        // name, and this second playlist gets id 6.
        TestSupport.tap(form("Quiet", "").findViewById(R.id.add_edit_button_add_pl_bottom_sheet_dialog));
        pickSongs("Morning Tide");
        assertEquals(List.of("Morning Tide"), TestSupport.titles(new DatabaseHandler(app).getUsersPlaylistSongs(6)));
        // Home rows show name, song count and the word songs, so Road trip with 2 songs and Quiet
        // with 1 fill the first six texts.
        assertEquals(List.of("Road trip", "2", "songs", "Quiet", "1", "songs"),
                TestSupport.shownTexts(library.findViewById(R.id.my_playlists_list_home_fragment)).subList(0, 6));
    }

    @Test
    public void playlistMenuPlaysShufflesEditsAndDeletesAndBuiltInListsHideWhatTheyCannotDo() {
        LibraryActivity library = libraryWithRoadTrip(3);
        RecyclerView list = library.findViewById(R.id.playlists_playlist_list_fragment);
        // Rows at positions 0 and 2 offer fewer items than Road trip at position 4, which alone
        // shows Edit songs, Edit playlist and Delete playlist.
        assertEquals(List.of("Play all", "Shuffle", "Add songs to a playlist"), menu(list, 0));
        assertEquals(List.of("Play all", "Shuffle", "Add songs to a playlist", "Add songs to favorites"), menu(list, 2));
        assertEquals(List.of("Play all", "Shuffle", "Edit songs", "Add songs to a playlist", "Add songs to favorites",
                "Edit playlist", "Delete playlist"), menu(list, 4));

        // Play all makes the playlist the queue in stored order and plays its first song.
        TestSupport.chooseMenuItem(R.id.play_all_songs_pl_menu);
        assertEquals("Harbour Lights", playing());
        assertEquals(List.of("Harbour Lights", "Rush Hour"), TestSupport.titles(SongsProvider.getInstance().getSelectedSongs()));
        // Each menu call reopens the popup before an item is chosen; the titles it returns are
        // ignored here.
        menu(list, 4);
        TestSupport.chooseMenuItem(R.id.shuffle_songs_pl_menu);
        // Shuffle may start either song, and it stores the shuffle flag in preferences.
        assertTrue(List.of("Harbour Lights", "Rush Hour").contains(playing()));
        assertTrue(prefs.getBoolean("nowplayingisshuffleengaged", false));
        menu(list, 4);
        TestSupport.chooseMenuItem(R.id.edit_songs_pl_menu);
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaylistAddSongsToList.class.getName(), picker.getComponent().getClassName());
        // Edit songs opens the song picker for this playlist, passing its id 5 as the PL_ID extra.
        assertEquals(5L, picker.getLongExtra("PL_ID", 0));
        menu(list, 4);
        TestSupport.chooseMenuItem(R.id.add_songs_to_favorites_pl_menu);
        // Both Road trip songs become favourites, so the favourites row at position 0 now counts 2
        // tracks.
        assertEquals(List.of("Rush Hour", "Harbour Lights"), TestSupport.titles(new DatabaseHandler(app).getFavoriteSongs()));
        assertEquals(List.of("Favorite songs", "Songs you like the most.", "2", "tracks"), TestSupport.shownTexts(list).subList(0, 4));

        menu(list, 4);
        TestSupport.chooseMenuItem(R.id.edit_pl_menu);
        // The edit form opens titled Edit playlist with the current name filled in; form then
        // overwrites name and description.
        assertEquals(List.of("Edit playlist", "Road trip"), TestSupport.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).subList(0, 2));
        View form = form("Long road", "Many hours");
        // Tapping Pop on a playlist with no genres leaves Pop alone, stored as 1.
        TestSupport.tap(TestSupport.shownText(form, "Pop"));
        TestSupport.tap(form.findViewById(R.id.add_edit_button_add_pl_bottom_sheet_dialog));
        PlaylistModel edited = new DatabaseHandler(app).getPlaylist(5);
        assertEquals(List.of("Long road", "Many hours", "1"), List.of(edited.getName(), edited.getDescription(), edited.getGenresString()));
        // The edited row stays at position 4 behind rows 0 to 3, so its texts again start at 16.
        assertEquals(List.of("Long road", "Many hours", "2", "tracks"), TestSupport.shownTexts(list).subList(16, 20));

        menu(list, 4);
        TestSupport.chooseMenuItem(R.id.delete_pl_menu);
        // Cancel in the delete dialog must leave the playlist in the database.
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancel_playlist_delete_dialog));
        assertEquals("Long road", new DatabaseHandler(app).getPlaylist(5).getName());
        menu(list, 4);
        TestSupport.chooseMenuItem(R.id.delete_pl_menu);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogOK_playlist_delete_dialog));
        // OK deletes it from the database and removes its row from the list.
        assertNull(new DatabaseHandler(app).getPlaylist(5));
        assertNull(TestSupport.shownText(list, "Long road"));
    }

    @Test
    public void playlistsTabShowsTheGenresOfEveryPlaylistAlsoOnRowsScrolledIn() {
        // The first start fills the database, so the 16 playlists below are added after the
        // existing ones.
        Screens.library(1);
        for (int i = 0; i < 16; i++) {
            // Genre string 1 is shown as Pop, as the edit in the menu test shows.
            new DatabaseHandler(app).addPlaylist("Mix " + i, "", "1");
        }
        // Reopening on tab 3 builds the list with all 16 extra playlists.
        RecyclerView list = Screens.library(3).findViewById(R.id.playlists_playlist_list_fragment);
        // Scrolling 60 pixels at a time until the list cannot move down binds rows that were off
        // screen, reusing recycled row views.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 60);
        }
        // The last attached row must be the last playlist added.
        assertEquals("Mix 15", TestSupport.shownTexts(list.getChildAt(list.getChildCount() - 1)).get(0));
        // Each row attached at the bottom was bound while scrolling, so each must still show the
        // Pop genre.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(TestSupport.shownTexts(list.getChildAt(i)).contains("Pop"));
        }
    }

    @Test
    public void songAndPlaylistMenusAddSongsToACustomPlaylistAndHomeShowsTheNewCount() {
        LibraryActivity library = libraryWithRoadTrip(5);
        // Tab 5 holds the songs list; Quiet is written straight to the database and gets id 6,
        // after Road trip.
        new DatabaseHandler(app).addPlaylist("Quiet", "Calm songs", "");
        RecyclerView songs = library.findViewById(R.id.songs_songs_list_fragment);
        // The same song is sent to Quiet twice: the first pick stores it and the second is refused
        // with the already-in-playlist toast.
        for (String toast : List.of("Song added to Quiet playlist", "The song is already in this playlist")) {
            songMenu(songs, "Night Bus", R.id.add_to_playlist_now_playing);
            ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.custom_playlists_now_playing_activity);
            // The chooser lists only the user playlists; Road trip has an empty description, so
            // only its name shows, while Quiet shows name and description.
            assertEquals(List.of("Road trip", "Quiet", "Calm songs"), TestSupport.shownTexts(playlists));
            // Item 1 is Quiet.
            playlists.performItemClick(playlists.getChildAt(1), 1, 0);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }

        tab(library, "Playlists");
        menu(library.findViewById(R.id.playlists_playlist_list_fragment), 4);
        // Adding all of Road trip to Quiet appends Harbour Lights and Rush Hour after Night Bus,
        // which the song menu added above.
        TestSupport.chooseMenuItem(R.id.add_songs_to_playlist_pl_menu);
        ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.custom_playlists_now_playing_activity);
        playlists.performItemClick(playlists.getChildAt(1), 1, 0);
        assertEquals("Songs added to Quiet playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Night Bus", "Harbour Lights", "Rush Hour"), TestSupport.titles(new DatabaseHandler(app).getUsersPlaylistSongs(6)));
        tab(library, "Home");
        // Home now counts 2 songs for Road trip and 3 for Quiet.
        assertEquals(List.of("Road trip", "2", "songs", "Quiet", "3", "songs"),
                TestSupport.shownTexts(library.findViewById(R.id.my_playlists_list_home_fragment)).subList(0, 6));
    }

    @Test
    public void favoritesTabFollowsTheSongMenusAndPlaysShufflesAndSorts() {
        LibraryActivity library = Screens.library(5);
        RecyclerView songs = library.findViewById(R.id.songs_songs_list_fragment);
        // All four songs start outside favourites, so each menu toggle reports an addition.
        for (String title : List.of("Night Bus", "Harbour Lights", "Interlude", "Blue Tram")) {
            songMenu(songs, title, R.id.add_remove_from_favorites_now_playing);
            assertEquals("Song added to favorites", ShadowToast.getTextOfLatestToast());
        }
        tab(library, "Favorites");
        RecyclerView favorites = library.findViewById(R.id.songs_favorites_fragment);
        // In the favourites list the same menu offers removal, leaving three favourites, as the
        // count label shows.
        songMenu(favorites, "Blue Tram", R.id.remove_from_favorites_now_playing);
        assertEquals("Song removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(" (3)", ((TextView) library.findViewById(R.id.play_count_label_button_favorites_fragment)).getText().toString());

        // Each row holds a sort menu id, the value stored under favoritestabsortmode, and the
        // expected order of the three remaining favourites.
        Object[][] modes = {
                {R.id.sort_by_title, "songsortmodebytitle", List.of("Harbour Lights", "Interlude", "Night Bus")},
                {R.id.sort_by_album, "songsortmodebyalbum", List.of("Night Bus", "Harbour Lights", "Interlude")},
                {R.id.sort_by_duration, "songsortmodebyduration", List.of("Interlude", "Night Bus", "Harbour Lights")},
                {R.id.sort_by_artist, "songsortmodebyartist", List.of("Interlude", "Harbour Lights", "Night Bus")}};
        for (Object[] mode : modes) {
            TestSupport.tap(library.findViewById(R.id.sort_button_favorites_fragment));
            TestSupport.chooseMenuItem((int) mode[0]);
            assertEquals(mode[1], prefs.getString("favoritestabsortmode", null));
            // The left action holder plays all favourites in the current order, so the first
            // expected title plays and the queue matches the whole order.
            TestSupport.tap(library.findViewById(R.id.action_holder_left_favorites_fragment));
            assertEquals(((List<?>) mode[2]).get(0), playing());
            assertEquals(mode[2], TestSupport.titles(SongsProvider.getInstance().getSelectedSongs()));
        }
        TestSupport.tap(library.findViewById(R.id.shuffle_button_favorites_fragment));
        // Every mode lists the same three songs, so modes[0][2] serves as the set a shuffled start
        // must come from.
        assertTrue(((List<?>) modes[0][2]).contains(playing()));
        assertTrue(prefs.getBoolean("nowplayingisshuffleengaged", false));
    }

    @Test
    public void playlistDetailsOfUserAndBuiltInListsPlayShuffleSortEditAndClearFavorites() {
        LibraryActivity library = libraryWithRoadTrip(3);
        DatabaseHandler db = new DatabaseHandler(app);
        for (String title : List.of("Interlude", "Morning Tide")) {
            SongModel song = song(title);
            song.setIsInFavorites(true);
            // changeSong stores the favourite flag for Interlude and Morning Tide, neither of
            // which is in Road trip.
            db.changeSong(song, false);
        }
        RecyclerView list = library.findViewById(R.id.playlists_playlist_list_fragment);
        PlaylistDetailsActivity details = details(list, 4);
        // The Road trip header reads its name, Play all, count (2), Shuffle, the sort label Artist
        // and Edit, then its first song.
        assertEquals(List.of("Road trip", "Play all", " (2)", "Shuffle", "Artist", "Edit", "Harbour Lights"), TestSupport.shownTexts(details.getWindow().getDecorView()).subList(0, 7));
        TestSupport.tap(details.findViewById(R.id.sort_songs_fav_playlist_details));
        // Choosing duration stores that mode under playlistsongsortmode, and Play all then starts
        // with Rush Hour.
        TestSupport.chooseMenuItem(R.id.sort_by_duration);
        assertEquals("songsortmodebyduration", prefs.getString("playlistsongsortmode", null));
        TestSupport.tap(details.findViewById(R.id.action_holder_left_playlist_details));
        assertEquals("Rush Hour", playing());
        assertEquals(List.of("Rush Hour", "Harbour Lights"), TestSupport.titles(SongsProvider.getInstance().getSelectedSongs()));
        TestSupport.tap(details.findViewById(R.id.shuffle_songs_playlist_details));
        assertTrue(List.of("Harbour Lights", "Rush Hour").contains(playing()));
        TestSupport.tap(details.findViewById(R.id.edit_songs_fav_playlist_details));
        // The Edit button starts the song picker for id 5, as the playlist menu does.
        assertEquals(5L, shadowOf(app).getNextStartedActivity().getLongExtra("PL_ID", 0));

        // Positions 1 and 2 hold all six songs and show neither Edit nor Delete all.
        for (int builtIn : new int[]{1, 2}) {
            details = details(list, builtIn);
            assertEquals(" (6)", ((TextView) details.findViewById(R.id.play_count_label_button_songs_fragment)).getText().toString());
            assertFalse(details.findViewById(R.id.edit_songs_fav_playlist_details).isShown());
            assertFalse(details.findViewById(R.id.delete_all_songs_fav_playlist_details).isShown());
        }
        details = details(list, 0);
        // Favourites now holds the two flagged songs; its sort label reads Duration after the
        // choice above, where Road trip had shown Artist, and Delete all takes the place of Edit.
        assertEquals(List.of("Favorite songs", "Play all", " (2)", "Shuffle", "Duration", "Delete all", "Interlude"),
                TestSupport.shownTexts(details.getWindow().getDecorView()).subList(0, 7));
        TestSupport.tap(details.findViewById(R.id.delete_all_songs_fav_playlist_details));
        // Confirming Delete all clears every favourite and shows the empty-list message.
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogOK_favorites_songs_delete_all_songs));
        assertEquals(0, new DatabaseHandler(app).getFavoriteSongs().size());
        assertTrue(details.findViewById(R.id.no_songs_in_list_playlistdetails_activtiy).isShown());
    }

    @Test
    public void emptyPlaylistNameShowsAnErrorAndAddsNothing() {
        LibraryActivity library = Screens.library(3);
        TestSupport.tap(library.findViewById(R.id.add_new_playlist_fragment));
        View form = form("", "No name");
        TestSupport.tap(form.findViewById(R.id.add_edit_button_add_pl_bottom_sheet_dialog));
        // Saving with an empty name shows the no-name error inside the form.
        assertEquals(app.getString(R.string.playlists_add_no_name_error),
                ((TextView) form.findViewById(R.id.error_massage_add_pl_bottom_sheet_dialog)).getText().toString());
        assertTrue(form.findViewById(R.id.error_massage_add_pl_bottom_sheet_dialog).isShown());
        // The count stays at the four playlists present before, and no song picker is started.
        assertEquals(4, new DatabaseHandler(app).getAllPlaylists().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The library, after the first scan, with a playlist "Road trip" (id 5) of Harbour Lights and Rush Hour; opened on a tab. */
    private LibraryActivity libraryWithRoadTrip(int tab) {
        // Opening tab 1 first fills the database so the song lookups below find their paths; the
        // playlist added next gets id 5.
        Screens.library(1);
        DatabaseHandler db = new DatabaseHandler(app);
        db.addPlaylist("Road trip", "", "");
        // Songs are stored by path in this order, so Harbour Lights is the playlist's first song.
        db.addSongsToPlaylist(5, new ArrayList<>(List.of(song("Harbour Lights").getSongPath(), song("Rush Hour").getSongPath())));
        // Reopening builds a library that shows the new playlist.
        return Screens.library(tab);
    }

    private SongModel song(String title) {
        // Takes the first song with this exact title; get throws NoSuchElementException when none
        // matches.
        return new DatabaseHandler(app).getAllSongs().stream().filter(song -> song.getTitle().equals(title)).findFirst().get();
    }

    private static void tab(LibraryActivity library, String title) {
        // Tabs are chosen by their shown title inside the tab layout.
        TestSupport.tap(TestSupport.shownText(library.findViewById(R.id.tab_layout_library_fragment), title));
    }

    /** Opens the ⋮ menu of the song row with this title and taps the item with this id. */
    private static void songMenu(RecyclerView list, String title, int itemId) {
        // The row is found through its shown title, and its time holder opens that row's menu.
        TestSupport.tap(list.findContainingItemView(TestSupport.shownText(list, title)).findViewById(R.id.song_list_view_item_time_holder));
        TestSupport.chooseMenuItem(itemId);
    }

    /** Taps the playlist at this position; the details screen it opens. */
    private static PlaylistDetailsActivity details(RecyclerView list, int position) {
        // The position must have a bound view holder; otherwise findViewHolderForAdapterPosition
        // returns null and this throws.
        TestSupport.tap(list.findViewHolderForAdapterPosition(position).itemView);
        // The cast fails unless the started screen is the details activity.
        return (PlaylistDetailsActivity) TestSupport.openStartedActivity();
    }

    /** Opens the ⋮ menu of the playlist at this position; the titles of the items it shows. */
    private List<String> menu(RecyclerView list, int position) {
        TestSupport.tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.more_button_playlist_list_item));
        // The popup's content is a ListView whose entries are the menu items, so their titles are
        // read in shown order.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((MenuItem) items.getItemAtPosition(i)).getTitle().toString());
        }
        return titles;
    }

    /** The title of the song the app last told MusicService to play from its start. */
    private String playing() {
        // Consumes the next queued service start, which must be a single PLAY_FROM_START to
        // MusicService; a second queued start fails the test.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
        assertEquals("PLAY_FROM_START", intent.getAction());
        assertNull(shadowOf(app).getNextStartedService());
        // The title comes from the song SongsProvider marks as selected, not from the player.
        return SongsProvider.getInstance().getSelectedSong().getTitle();
    }

    /** The shown add/edit playlist form, with the name and description typed in. */
    private static View form(String name, String description) {
        // Reads the latest dialog, so the add/edit form must be the last dialog shown.
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.playlist_name_input_add_pl_bottom_sheet_dialog)).setText(name);
        ((TextView) form.findViewById(R.id.playlist_desc_input_add_pl_bottom_sheet_dialog)).setText(description);
        return form;
    }

    /** In the song picker the app opened, ticks the songs with these titles and taps Done. */
    private static void pickSongs(String... titles) {
        PlaylistAddSongsToList picker = (PlaylistAddSongsToList) TestSupport.openStartedActivity();
        RecyclerView list = picker.findViewById(R.id.playlists_add_songs_songs_list);
        for (String title : titles) {
            View row = list.findContainingItemView(TestSupport.shownText(list, title));
            // Each song row is found by its shown title, and its check box ticks it.
            row.findViewById(R.id.check_box_select_songs_list_item).performClick();
        }
        TestSupport.tap(picker.findViewById(R.id.done_add_songs_activity));
        // Done must close the picker.
        assertTrue(picker.isFinishing());
    }
}
