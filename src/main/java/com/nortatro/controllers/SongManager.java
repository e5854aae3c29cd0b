/*
 * Rebuilds the app's music library from MediaStore each time a SongManager is constructed. The
 * constructor reads the minimum-duration filter from preferences, calls deleteAllTablesData, and
 * then runs one of two scans chosen by SDK level. Each scan turns every audio row flagged as music
 * into a SongModel through createSongModel, collects them in songModelList, attaches album art
 * with fillAlbumArts and reconciles the songs table in writeSongsToDatabase. processSongs then
 * groups the same list into albums and artists for their own tables, after which default playlists
 * are created and the handler is closed. The order matters because each later step reads the list
 * the scan filled.
 */
package com.nortatro.controllers;

import android.app.Activity;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Does all its work in the constructor; no public methods exist, so creating an instance is the
 * only way to run a rescan.
 */
public class SongManager {

    /*****************controllers*********************************************/

    private DatabaseHandler databaseHandler;

    /*****************model*********************************************/

    private ArrayList<SongModel> songModelList = new ArrayList<>();

    /**
     * Supplies preferences, the content resolver for the pre-Android-11 scan and the album art
     * lookup, and the resources for the localized unknown string.
     */
    private Activity activity;

    /**
     * When true, both scans add a DURATION lower bound to their selection.
     */
    private boolean isMinSongDurChecked;
    /**
     * Minimum song length in milliseconds, the unit MediaStore uses for DURATION.
     */
    private int minSongDur;

    /**
     * Filled only by processSongs, one entry per distinct album title.
     */
    private ArrayList<AlbumModel> albumsList = new ArrayList<>();

    private ArrayList<ArtistModel> artistList = new ArrayList<>();

    /**************************************************************************/

    public SongManager(Activity activity) {

        this.activity = activity;

        // Loading preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
        isMinSongDurChecked = sharedPref.getBoolean("minsongdurationcb",false);
        // The preference holds seconds, so the default 5 becomes 5000 ms, and a song of 4999 ms is
        // then excluded by the query.
        minSongDur = sharedPref.getInt("minsongdurationtime",5) * 1000;


        databaseHandler = new DatabaseHandler(activity);
        Log.e("SongManager", databaseHandler.toString());

        Log.e("Song Manager","Deleting old databases");
        // Runs before any scan, so writeSongsToDatabase and the album and artist inserts start
        // from whatever this call leaves in the tables.
        databaseHandler.deleteAllTablesData();
        Log.e("Song Manager","Deleting old databases completed");


        // API 30 and above use the volume-based URI with column lookup by name; older levels use
        // the fixed positional projection below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            scanForMusicAndroid11();
        }
        else
        {
            scanForMusicBeforeAndroid11();
        }

        // Must follow the scan because it reads songModelList; it also sorts that list in place by
        // album.
        processSongs();
        databaseHandler.createDefaultPlaylists();
        // The handler is not used after this point, so closing here ends all database work for
        // this instance.
        databaseHandler.close();
    }

    /**
     * This method reads all songs from the external storage
     * and create songModel objects.
     */
    private void scanForMusicBeforeAndroid11() {
        // Declared outside the try so the finally block can close it whatever step fails.
        Cursor c = null;

        // The getString and getLong indices in the loop below depend on this exact order, e.g.
        // index 8 is ALBUM_ID and 9 is _ID.
        String[] projection = new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.COMPOSER,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media._ID
        };
        // Keeps only rows MediaStore flags as music; the optional clause adds a bound parameter
        // instead of inlining the number.
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        if (isMinSongDurChecked)
            where += " AND " + MediaStore.Audio.Media.DURATION + " >= ?";

        // The bound value is the stored minimum in milliseconds, e.g. the string "5000".
        String[] args = isMinSongDurChecked ? new String[] {String.valueOf(minSongDur)} : null;

        Log.e("Song Manager","Started getting the songs");

        try
        {
            // Rows come back sorted by artist, so fillAlbumArts sees albums in artist order here;
            // the query can return null, which skips the loop.
            c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, args, MediaStore.Audio.Media.ARTIST + " COLLATE LOCALIZED ASC");
            if (c != null)
            {
                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                c.moveToFirst();

                while (!c.isAfterLast())
                {
                    String title = c.getString(0);
                    String album = c.getString(1);
                    String artist = c.getString(2);
                    String track = c.getString(3);
                    String composer = c.getString(4);
                    String duration = c.getString(5);
                    String date_added = c.getString(6);
                    String album_id = c.getString(8);

                    long audioId = c.getLong(9);
                    Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    Uri currentAudioUri = ContentUris.withAppendedId(audioUri, audioId);

                    // The content URI serves as the song path
                    String artloc = currentAudioUri.toString();
                    // Here the content URI string is passed as the path, so songPath and localURI
                    // hold the same value; writeSongsToDatabase matches rows by songPath, so the
                    // stored form depends on which scan ran.
                    SongModel song = createSongModel(title, album, artist, composer, duration, date_added, album_id, track, artloc, currentAudioUri);

                    if (song != null) {
                        songModelList.add(song);
                    }

                    c.moveToNext();
                }
            }

            // Runs even when the cursor was null; fillAlbumArts returns at once for an empty list.
            fillAlbumArts();

            Log.e("Song Manager","All songs read");


            Log.e("Song Manager","Writing of songs to database started");
            writeSongsToDatabase();
            Log.e("Song Manager","Writing of songs to database completed");

        } catch (Exception localException)
        {
            // Any exception skips the remaining art and database steps, but songs already added
            // stay in the list and processSongs still runs on them.
            Log.e("Song Manager", "scanSdcard failed: " + localException.toString());
        }
        finally
        {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same pipeline as the older scan, but the path stored for each song is the DATA column
     * instead of the content URI.
     */
    private void scanForMusicAndroid11() {
            final Uri songCursorUri = MediaStore.Audio.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL);

        // Order here does not matter because indices are resolved by name below; a column the
        // provider lacks makes getColumnIndexOrThrow throw, and the outer catch ends the scan.
        final String[] columns = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.COMPOSER,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.AudioColumns.CD_TRACK_NUMBER,
                MediaStore.Audio.Media.DATA};

        // When the duration filter is off, args stay null and every row MediaStore flags as music
        // on the external volume is returned.
        String whereVal = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        // Stays null when the filter is off, so the query has no placeholder to bind.
        String[] whereArgs = null;
        if (isMinSongDurChecked)
        {
            whereVal += " AND " + MediaStore.Audio.Media.DURATION + " >= ?";
            whereArgs = new String[] {String.valueOf(minSongDur)};
        }
        try
        {
            // Try-with-resources closes the cursor; if the query returns null, the first index
            // lookup throws and the outer catch absorbs it, so nothing is written. Sorting by
            // album lets fillAlbumArts query each album name once.
            try (Cursor songCursor = MusicPlayer.getContext().getApplicationContext().getContentResolver().query(
                    songCursorUri,
                    columns,
                    whereVal,
                    whereArgs,
                    MediaStore.Audio.Media.ALBUM+" ASC")
            ) {
                int idColumn = songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                int titleColumn = songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                int albumColumn = songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                int artistColumn = songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                int composerColumn = songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER);
                int durationColumn = songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                int dateColumn = songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
                int albumIdColumn = songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
                int trackColumn = songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.CD_TRACK_NUMBER);
                int dataColumn = songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

                // The cursor starts before the first row, so moveToNext visits every row and ends
                // after the last.
                while (songCursor.moveToNext()) {
                    long id = songCursor.getLong(idColumn);

                    String title = songCursor.getString(titleColumn);
                    String album = songCursor.getString(albumColumn);
                    String artist = songCursor.getString(artistColumn);
                    String composer = songCursor.getString(composerColumn);
                    String duration = songCursor.getString(durationColumn);
                    String date_added = songCursor.getString(dateColumn);
                    String album_id = songCursor.getString(albumIdColumn);
                    String track = songCursor.getString(trackColumn);
                    String data = songCursor.getString(dataColumn);

                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

                    // The DATA value becomes songPath and the content URI becomes localURI.
                    SongModel song = createSongModel(title, album, artist, composer, duration, date_added, album_id, track, data, contentUri);

                    if (song != null) {
                        songModelList.add(song);
                    }
                }
            }

            fillAlbumArts();

            Log.e("Song Manager","All songs read");

            for (SongModel song: songModelList) {
                Log.e("666 Song:", song.toString());
            }

            Log.e("Song Manager","Writing of songs to database started");
            writeSongsToDatabase();
            Log.e("Song Manager","Writing of songs to database completed");

        } catch (Exception e) {
                // Printing the trace is the only handling; album art and the database write are
                // skipped for the failed scan.
                e.printStackTrace();
        }
    }


    /**
     * Returns null when the path is null or empty, and both scans drop a null result. Otherwise
     * each text field equal to null, empty or "<unknown>" becomes the localized general_unknown
     * string, so later album and artist grouping never sees a null name.
     */
    private SongModel createSongModel(String title, String album, String artist, String composer, String duration, String date_added, String album_id, String track, String path, Uri contentUri) {
        SongModel song = new SongModel();

        if (path != null && !path.isEmpty()) {
            song.setSongPath(path);
            // Uri.EMPTY is compared by reference; when the URI is set, its string also becomes the
            // initial album art value, which fillAlbumArts overwrites only when MediaStore reports
            // art.
            if (contentUri != null && contentUri != Uri.EMPTY) {
                song.setLocalURI(contentUri);
                song.setAlbumArtLocal(contentUri.toString());
            }

            // A value such as "215000" is kept as is, while a missing duration becomes the unknown
            // string and is passed to both setters.
            duration = ( duration == null || duration.isEmpty() || duration.equals("<unknown>") ) ? activity.getResources().getString(R.string.general_unknown) : duration;
            song.setDuration(duration);
            song.setDurationInt(duration);

            title = ( title == null || title.isEmpty() || title.equals("<unknown>") ) ? activity.getResources().getString(R.string.general_unknown) : title;
            song.setTitle(title);

            album = ( album == null || album.isEmpty() || album.equals("<unknown>") ) ? activity.getResources().getString(R.string.general_unknown) : album;
            song.setAlbum(album);

            artist = ( artist == null || artist.isEmpty() || artist.equals("<unknown>") ) ? activity.getResources().getString(R.string.general_unknown) : artist;
            song.setArtist(artist);

            track = ( track == null || track.isEmpty() || track.equals("<unknown>") ) ? activity.getResources().getString(R.string.general_unknown) : track;
            song.setTrackNumber(track);

            composer = ( composer == null || composer.isEmpty() || composer.equals("<unknown>") ) ? activity.getResources().getString(R.string.general_unknown) : composer;
            song.setComposer(composer);

            date_added = ( date_added == null || date_added.isEmpty() || date_added.equals("<unknown>") ) ? activity.getResources().getString(R.string.general_unknown) : date_added;
            song.setDateAdded(date_added);

            album_id = ( album_id == null || album_id.isEmpty() || album_id.equals("<unknown>") ) ? activity.getResources().getString(R.string.general_unknown) : album_id;
            song.setAlbumID(album_id);
        }
        else {
            Log.e("Song Manager","Bad song path. Song is not added to list.");
            song = null;
        }
        return song;
    }

    /**
     * Walks songModelList in order and queries the Albums table only when the album name differs
     * from the previous song's, so a run of same-album songs shares one lookup. For albums in
     * order A, A, B, A it queries for A, B and A again, three lookups in all.
     */
    private void fillAlbumArts() {

        Log.e("Song Manager","album arts start");

        if(songModelList.size() == 0)
            return;

        try {
            // The first song's art is fetched before the loop; the loop's first iteration then
            // sees the same name and reuses that result.
            String currentAlbumName = songModelList.get(0).getAlbum();
            String album_art = null;

            Cursor cursor = activity.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Albums.ALBUM,
                            MediaStore.Audio.Albums.ALBUM_ART
                    },
                    MediaStore.Audio.Albums.ALBUM + "=?",
                    new String[]{String.valueOf(songModelList.get(0).getAlbum())},
                    null
            );
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // ALBUM_ART is in the projection, so its index is found; the value may be
                    // null, which leaves the song's content URI art in place.
                    album_art = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                }
                cursor.close();
            }
            if (album_art != null)
                songModelList.get(0).setAlbumArtLocal(album_art);
            for (SongModel song : songModelList) {
                // getAlbum is not null here because createSongModel substitutes the unknown
                // string.
                if (!song.getAlbum().equals(currentAlbumName)) {
                    currentAlbumName = song.getAlbum();
                    // Reset so a failed lookup does not carry the previous album's art over to
                    // this one.
                    album_art = null;
                    cursor = activity.getContentResolver().query(
                            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                            new String[] {
                                    MediaStore.Audio.Albums.ALBUM,
                                    MediaStore.Audio.Albums.ALBUM_ART
                            },
                            MediaStore.Audio.Albums.ALBUM + "=?",
                            new String[] {String.valueOf(song.getAlbum())},
                            null
                    );
                    if (cursor != null) {
                        if (cursor.moveToFirst())
                        {
                            album_art = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                        }
                        cursor.close();
                    }
                }
                if (album_art != null)
                    song.setAlbumArtLocal(album_art);
            }
        } catch (Exception e) {
            // An exception stops the loop; songs already visited keep their new art and the rest
            // keep their content URI value.
            e.printStackTrace();
        }
         Log.e("Song Manager","album arts end");
    }

    /**
     * Sorts the list by album, then builds one AlbumModel per distinct album title and one
     * ArtistModel per distinct artist name, writing each group to the database.
     */
    private void processSongs() {
        Log.e("Song Manager","processSongs started");
        // If the songs ArrayList is empty...
        if( songModelList.size() == 0 )
            return;

        Log.e("Song Manager","Started getting the albums");

        // Sets to store albums and artists names (no duplicates in a set)
        Set<String> albums = new HashSet<>();
        Set<String> artists = new HashSet<>();

        // Sorting the songs by album name
        songModelList.sort(SongModel.SongsAlbumComparator);

        // Filling sets
        for(SongModel song : songModelList)
        {
            // Albums are keyed by title only, so two albums with the same title by different
            // artists merge into one AlbumModel.
            albums.add(song.getAlbum());
            artists.add(song.getArtist());
        }

        // A copy of the songs ArrayList
        List<SongModel> songModelListCopy = new ArrayList<>(songModelList);

        // For each album
        for(String album : albums)
        {
            // Collects the songs of the current album in the sorted order kept by the copy.
            ArrayList<SongModel> al = new ArrayList<>();

            // Find all songs with the same album
            for(Iterator<SongModel> i = songModelListCopy.iterator(); i.hasNext();)
            {
                SongModel song = i.next();

                if(album.equals(song.getAlbum()))
                {
                    al.add(song);
                    // Removing matched songs shrinks the copy for later albums, so each song lands
                    // in exactly one group.
                    i.remove();
                }
            }

            // Add the new album to the albums ArrayList
            if(al.size() != 0)
            {
                // Artist, path and art come from the group's first song; albumsList follows the
                // HashSet's iteration order, not the sort order.
                AlbumModel am = new AlbumModel();
                am.setTitle(album);
                am.setLengthInt(al);
                am.setPath(al.get(0).getSongPath());
                am.setArtist(al.get(0).getArtist());
                am.setAlbumArtPath(al.get(0).getAlbumArtLocal());
                // For example, a group of 12 songs gives 12, the same count the group passed to
                // setLengthInt holds.
                am.setNumberOfSongs(al.size());
                albumsList.add(am);
            }
        }

        Log.e("Song Manager","Albums list completed");
        Log.e("Song Manager","Writing albums to database");

        databaseHandler.addAlbums(albumsList);

        Log.e("Song Manager","Albums written to database");

        // A copy of the songs ArrayList
        songModelListCopy = new ArrayList<>(songModelList);

        // For each artist...
        for(String artist : artists)
        {
            // Each artist in the set came from some song, so this empty default is always
            // overwritten by the loop below.
            String songPath = "";
            // Find all songs from the same artist
            for(Iterator<SongModel> i = songModelListCopy.iterator(); i.hasNext();)
            {
                SongModel song = i.next();

                // Getting the last path of the artist
                if(artist.equals(song.getArtist()))
                {
                    // Later matches overwrite earlier ones, so the artist keeps the path of their
                    // last song in album order.
                    songPath = song.getSongPath();
                    i.remove();
                }
            }

            ArtistModel am = new ArtistModel();
            am.setTitle(artist);
            am.setPath(songPath);
            artistList.add(am);
        }

        Log.e("Song Manager","Albums list completed");
        Log.e("Song Manager","Artists are being written to database.");

        databaseHandler.addArtists(artistList);

        Log.e("Song Manager","Artists are written to database.");
    }

    /**
     * Reconciles the songs table with songModelList by songPath in three phases: delete stored
     * rows whose path was not scanned, add scanned songs whose path is missing, then update songs
     * that differ from the stored row with the same path. For stored paths {a, b} and scanned {b,
     * c}, a is removed, c is added, and b is updated only if the two models are not equal.
     */
    private void writeSongsToDatabase() {
        ArrayList<SongModel> databaseSongs = databaseHandler.getAllSongs();
        ArrayList<SongModel> songModelListCopy = new ArrayList<>();

        // If the tables are empty we can write all
        if(databaseSongs.size() == 0)
        {
            // An empty table takes the whole list at once and skips the update phase.
            databaseHandler.addSongs(songModelList);
        }
        // We have to check every file
        else
        {
            ArrayList<String> databaseSongsPaths = new ArrayList<>();
            for(SongModel song : databaseSongs)
                databaseSongsPaths.add(song.getSongPath());

            ArrayList<String> songModelListPaths = new ArrayList<>();
            for(SongModel song : songModelList)
                songModelListPaths.add(song.getSongPath());

            ArrayList<String> pathsToDelete = new ArrayList<>();
            for(String dbSong : databaseSongsPaths)
            {
                // ArrayList.contains is a linear search, so this loop costs stored count times
                // scanned count comparisons.
                if(!songModelListPaths.contains(dbSong))
                    pathsToDelete.add(dbSong);
            }

            // Deleting all deleted songs, which don't exist on external storage anymore
            if(pathsToDelete.size() != 0)
                databaseHandler.removeObsoleteSongs(pathsToDelete);


            // There are only new songs to these tables

            //Reset lists
            songModelListPaths.clear();
            databaseSongsPaths.clear();
            songModelListCopy.clear();
            databaseSongs.clear();

            // All songs in the database
            databaseSongs = databaseHandler.getAllSongs();

            for(SongModel databaseSong : databaseSongs)
                databaseSongsPaths.add(databaseSong.getSongPath());

            for(SongModel songModel : songModelList)
                songModelListPaths.add(songModel.getSongPath());

            // A list of paths of songs that are not present in the database
            ArrayList<String> pathsToAdd = new ArrayList<>();
            for(String path : songModelListPaths)
            {
                if(!databaseSongsPaths.contains(path))
                    pathsToAdd.add(path);
            }

            // All songs to add
            for(SongModel songModel : songModelList)
            {
                if(pathsToAdd.contains(songModel.getSongPath()))
                    songModelListCopy.add(songModel);
            }
            // May receive an empty list when every scanned path is already stored.
            databaseHandler.addSongs(songModelListCopy);

            //Reset lists
            songModelListPaths.clear();
            databaseSongsPaths.clear();
            databaseSongs.clear();

            //Getting all the songs that are written to the database
            databaseSongs = databaseHandler.getAllSongs();
            songModelListCopy = new ArrayList<>();

            // Updating all songs with same path as in the database
            for(SongModel song : songModelList)
            {
                for(SongModel databaseSong : databaseSongs)
                {
                    if(!song.getSongPath().equals(databaseSong.getSongPath()))
                        continue;

                    // SongModel.equals decides whether the stored row is out of date; an equal
                    // pair needs no update.
                    if(song.equals(databaseSong))
                        continue;

                    songModelListCopy.add(song);
                    // Stops at the first stored row with the same path, so a song is queued for
                    // update at most once.
                    break;
                }
            }
            databaseHandler.updateSongs(songModelListCopy);
        }
    }
}
