/*
 * Stores a music library in one SQLite database: scanned songs, a second table with the same
 * layout for a selected set of songs, albums, artists, playlists, and links from playlists to
 * songs by file path. Most methods open the writable database, run their statements, turn each row
 * into a model object by reading columns by position, and close the database before they return.
 * Batch writes and multi-table deletes run inside a transaction, so a failure part way through
 * keeps none of the batch. Songs are found again by path rather than by row id: updates, play
 * counters, favorites and playlist membership all first look up or match on the path column.
 * onCreate builds the current schema in one go, while onUpgrade brings older files forward with
 * ALTER statements. Those statements append columns in the same order the CREATE strings list
 * them, so the column positions the readers use hold either way.
 */
package com.nortatro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortatro.model.AddSongToPlaylistModel;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Android calls onCreate or onUpgrade from the first getWritableDatabase call, depending on
 * whether the file exists and which version it records. The helper keeps no rows in memory. Every
 * method reads or writes the database directly, so two calls see each other's changes only through
 * the stored tables.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes the next open call onUpgrade with the version stored in the file.
     * The steps there are keyed on that old number, so a new step needs both a higher version here
     * and a matching branch in onUpgrade.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "musicplayeritbuilds";
    private static final String TABLE_SONGS = "songs";
    private static final String TABLE_SELECTED_SONGS = "selectedsongs";
    private static final String TABLE_ALBUMS = "albums";
    private static final String TABLE_ARTISTS = "artists";
    private static final String TABLE_PLAYLISTS = "playlists";
    private static final String TABLE_PLAYLISTS_SONGS = "playlistssongs";

    /**
     * The songs and selected songs tables are both built from these same song keys. Because their
     * layouts match, one positional mapping of columns 1 to 13 serves readers of either table.
     */
    private static final String KEY_SONG_ID = "_id";
    private static final String KEY_SONG_PATH = "songPath";
    private static final String KEY_SONG_TITLE = "songTitle";
    private static final String KEY_SONG_ARTIST = "songArtist";
    private static final String KEY_SONG_DURATION = "songDuration";
    private static final String KEY_SONG_DURATION_INT = "songDurationInt";
    private static final String KEY_SONG_TRACK_NUMBER = "songTrackNumber";
    private static final String KEY_SONG_COMPOSER = "songComposer";
    private static final String KEY_SONG_ALBUM = "songAlbum";
    private static final String KEY_SONG_IS_IN_FAVORITES = "songIsInFavorites";
    private static final String KEY_SONG_PLAYED_COUNT = "songPlayedCount";
    /**
     * Filled by addNowPlayDate as text in year-month-day hour:minute:second form. Text in that
     * form sorts the same way as the moments it records, which is what the ORDER BY ... DESC
     * queries on this column depend on.
     */
    private static final String KEY_SONG_DATE_PLAYED = "songDatePlayed";
    private static final String KEY_SONG_DATE_ADDED = "songDateAdded";
    private static final String KEY_SONG_ALBUM_ART_PATH = "songAlbumArtPath";

    private static final String KEY_ALBUM_ID = "_id";
    private static final String KEY_ALBUM_PATH = "albumPath";
    private static final String KEY_ALBUM_TITLE = "albumTitle";
    private static final String KEY_ALBUM_ARTIST = "albumArtist";
    private static final String KEY_ALBUM_LENGTH = "albumLength";
    private static final String KEY_ALBUM_LENGTH_INT = "albumLengthInt";
    private static final String KEY_ALBUM_ALBUM_ART_PATH = "albumAlbumArtPath";
    private static final String KEY_ALBUM_SONG_COUNT = "albumSongCount";

    private static final String KEY_ARTIST_ID = "_id";
    private static final String KEY_ARTIST_PATH = "artistPath";
    private static final String KEY_ARTIST_TITLE = "artistTitle";

    private static final String KEY_PLAYLIST_ID = "_id";
    private static final String KEY_PLAYLIST_NAME = "playlistName";
    private static final String KEY_PLAYLIST_DESC = "playlistDesc";
    /**
     * Holds a single string written by addPlaylist and editPlaylist and read back whole by
     * getAllPlaylists and getPlaylist. No method here splits or parses it.
     */
    private static final String KEY_PLAYLIST_GENRES = "playlistgenres";

    private static final String KEY_PLAYLISTSSONGS_ID = "_id";
    /**
     * Each row links one playlist id to one song path, so a playlist holds songs by path. Nothing
     * in the schema stops the same pair from being stored twice; only addSongToPlaylist checks for
     * that first.
     */
    private static final String KEY_PLAYLISTSSONGS_PLAYLISTS_ID = "playlistssongsplaylistid";
    private static final String KEY_PLAYLISTSSONGS_SONG_PATH = "playlistssongssongpath";


    /**
     * The column order here sets the cursor positions every song reader uses: 0 id, 1 path, 2
     * title, 3 artist, 4 duration, 5 duration as text, 6 track number, 7 composer, 8 album, 9
     * favorite flag, 10 play count, 11 date played, 12 date added, 13 album art path. Inserting or
     * reordering a column would shift all of those reads.
     */
    String CREATE_SONG_TABLE = "CREATE TABLE " + TABLE_SONGS + " ("
            + KEY_SONG_ID + " INTEGER PRIMARY KEY,"
            + KEY_SONG_PATH + " TEXT,"
            + KEY_SONG_TITLE + " TEXT,"
            + KEY_SONG_ARTIST + " TEXT,"
            + KEY_SONG_DURATION + " TEXT,"
            + KEY_SONG_DURATION_INT + " TEXT,"
            + KEY_SONG_TRACK_NUMBER + " TEXT,"
            + KEY_SONG_COMPOSER + " TEXT,"
            + KEY_SONG_ALBUM + " TEXT, "
            + KEY_SONG_IS_IN_FAVORITES + " INTEGER, "
            + KEY_SONG_PLAYED_COUNT + " INTEGER, "
            + KEY_SONG_DATE_PLAYED + " TEXT, "
            + KEY_SONG_DATE_ADDED + " TEXT, "
            + KEY_SONG_ALBUM_ART_PATH + " TEXT )";
    /**
     * Has the same columns in the same order as the songs table, so rows can be copied across
     * field for field and read back with the same positions.
     */
    String CREATE_SELECTED_SONGS_TABLE = "CREATE TABLE " + TABLE_SELECTED_SONGS + " ("
            + KEY_SONG_ID + " INTEGER PRIMARY KEY,"
            + KEY_SONG_PATH + " TEXT,"
            + KEY_SONG_TITLE + " TEXT,"
            + KEY_SONG_ARTIST + " TEXT,"
            + KEY_SONG_DURATION + " TEXT,"
            + KEY_SONG_DURATION_INT + " TEXT,"
            + KEY_SONG_TRACK_NUMBER + " TEXT,"
            + KEY_SONG_COMPOSER + " TEXT,"
            + KEY_SONG_ALBUM + " TEXT, "
            + KEY_SONG_IS_IN_FAVORITES + " INTEGER, "
            + KEY_SONG_PLAYED_COUNT + " INTEGER, "
            + KEY_SONG_DATE_PLAYED + " TEXT, "
            + KEY_SONG_DATE_ADDED + " TEXT, "
            + KEY_SONG_ALBUM_ART_PATH + " TEXT "
            + " )";
    /**
     * The resulting positions are 0 id, 1 path, 2 title, 3 artist, 4 length, 5 length as text, 6
     * album art path, 7 song count. Readers take art from 6 and the count from 7. The length as
     * text at 5 is read only by the CAST in getAllAlbumsByArtist.
     */
    String CREATE_ALBUMS_TABLE = "CREATE TABLE " + TABLE_ALBUMS + " ("
            + KEY_ALBUM_ID + " INTEGER PRIMARY KEY,"
            + KEY_ALBUM_PATH + " TEXT,"
            + KEY_ALBUM_TITLE + " TEXT,"
            + KEY_ALBUM_ARTIST + " TEXT,"
            + KEY_ALBUM_LENGTH + " TEXT,"
            + KEY_ALBUM_LENGTH_INT + " TEXT,"
            + KEY_ALBUM_ALBUM_ART_PATH + " TEXT,"
            + KEY_ALBUM_SONG_COUNT + " INTEGER "
            + ")";
    String CREATE_ARTIST_TABLE = "CREATE TABLE " + TABLE_ARTISTS + " ("
            + KEY_ARTIST_ID + " INTEGER PRIMARY KEY,"
            + KEY_ARTIST_PATH + " TEXT,"
            + KEY_ARTIST_TITLE + " TEXT "

            + ")";
    /**
     * The genres column has no declared type, which SQLite accepts. A freshly created file gets it
     * from this statement, while an upgraded file gets it as TEXT from
     * ALTER_PLAYLISTS_TABLE_DB_VR_4. In both cases it sits at position 3.
     */
    String CREATE_PLAYLISTS_TABLE = "CREATE TABLE " + TABLE_PLAYLISTS + " ("
            + KEY_PLAYLIST_ID + " INTEGER PRIMARY KEY,"
            + KEY_PLAYLIST_NAME + " TEXT,"
            + KEY_PLAYLIST_DESC + " TEXT,"
            + KEY_PLAYLIST_GENRES + " )";
    /**
     * Positions are 0 id, 1 playlist id, 2 song path. getUsersPlaylistSongs and
     * getAllPlaylistsSongs read the path from position 2.
     */
    String CREATE_PLAYLISTS_SONGS_TABLE = "CREATE TABLE " + TABLE_PLAYLISTS_SONGS + " ("
            + KEY_PLAYLISTSSONGS_ID + " INTEGER PRIMARY KEY,"
            + KEY_PLAYLISTSSONGS_PLAYLISTS_ID + " INTEGER,"
            + KEY_PLAYLISTSSONGS_SONG_PATH + " TEXT )";
    /**
     * ADD COLUMN always appends at the end of a table. For example, a version 1 albums table ends
     * at length as text in position 5. The version 2 step then puts art path at 6, and the version
     * 3 step puts song count at 7, the same positions the CREATE string gives them.
     */
    String ALTER_SONGS_TABLE_DB_VR_2 = "ALTER TABLE " + TABLE_SONGS + " ADD COLUMN " + KEY_SONG_ALBUM_ART_PATH + " TEXT";
    String ALTER_SELECTED_SONGS_TABLE_DB_VR_2 = "ALTER TABLE " + TABLE_SELECTED_SONGS + " ADD COLUMN " + KEY_SONG_ALBUM_ART_PATH + " TEXT";
    String ALTER_ALBUM_TABLE_DB_VR_2 = "ALTER TABLE " + TABLE_ALBUMS + " ADD COLUMN " + KEY_ALBUM_ALBUM_ART_PATH + " TEXT";
    String ALTER_ALBUM_TABLE_DB_VR_3 = "ALTER TABLE " + TABLE_ALBUMS + " ADD COLUMN " + KEY_ALBUM_SONG_COUNT + " INTEGER";
    String ALTER_PLAYLISTS_TABLE_DB_VR_4 = "ALTER TABLE " + TABLE_PLAYLISTS + " ADD COLUMN " + KEY_PLAYLIST_GENRES + " TEXT";


    /**
     * Lets the caller choose the file name, cursor factory and version. A different name opens a
     * separate database file with the same schema and methods.
     */
    public DatabaseHandler(Context context, String dbname, SQLiteDatabase.CursorFactory cursorFactory, int dbversion) {
        super(context, dbname, cursorFactory, dbversion);
    }

    /**
     * Opens the default file at DATABASE_VERSION with the default cursor factory.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. It creates all six tables at the
     * current layout, and onUpgrade is not called for that open, so none of the ALTER steps run on
     * a new file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SONG_TABLE);
        db.execSQL(CREATE_SELECTED_SONGS_TABLE);
        db.execSQL(CREATE_ALBUMS_TABLE);
        db.execSQL(CREATE_ARTIST_TABLE);
        db.execSQL(CREATE_PLAYLISTS_TABLE);
        db.execSQL(CREATE_PLAYLISTS_SONGS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("DB onUpgrade:", "odl: " + oldVersion + " new: " + newVersion);
        // The branches are not else-if, so an old file runs every step from its own version up. A
        // version 1 file runs all five ALTER statements in order: the three art path columns, then
        // the album song count, then the playlist genres column.
        if(oldVersion<2){
            db.execSQL(ALTER_SONGS_TABLE_DB_VR_2);
            db.execSQL(ALTER_SELECTED_SONGS_TABLE_DB_VR_2);
            db.execSQL(ALTER_ALBUM_TABLE_DB_VR_2);
        }
        // Reached by version 1 and 2 files. A version 2 file skips the block above and runs only
        // this step and the genres step.
        if(oldVersion<3){
            db.execSQL(ALTER_ALBUM_TABLE_DB_VR_3);
        }
        // The condition is below 5 although the statement is named for version 4, so version 3 and
        // version 4 files both gain the genres column here. A version 4 file runs only this step.
        if(oldVersion<5){
            db.execSQL(ALTER_PLAYLISTS_TABLE_DB_VR_4);
        }
    }

    /**
     * Inserts each song as a new row without checking whether its path is already stored. Calling
     * it twice with the same list doubles the rows, and later path lookups that call moveToFirst
     * then act on whichever matching row comes first.
     */
    public void addSongs(ArrayList<SongModel> songs) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (SongModel song : songs) {
                ContentValues values = new ContentValues();
                values.put(KEY_SONG_PATH, song.getSongPath());
                values.put(KEY_SONG_TITLE, song.getTitle());
                values.put(KEY_SONG_ARTIST, song.getArtist());
                values.put(KEY_SONG_DURATION, song.getDuration());
                values.put(KEY_SONG_DURATION_INT, song.getDurationInt());
                values.put(KEY_SONG_TRACK_NUMBER, song.getTrackNumber());
                values.put(KEY_SONG_COMPOSER, song.getComposer());
                values.put(KEY_SONG_ALBUM, song.getAlbum());
                // The flag is stored as 1 or 0. Every reader turns it back into a boolean with
                // getInt(9) == 1, so any other stored value would read as false.
                values.put(KEY_SONG_IS_IN_FAVORITES, song.isInFavorites() ? 1 : 0);
                values.put(KEY_SONG_PLAYED_COUNT, song.getPlayedCount());
                values.put(KEY_SONG_DATE_PLAYED, song.getDatePlayed());
                values.put(KEY_SONG_DATE_ADDED, song.getDateAdded());
                values.put(KEY_SONG_ALBUM_ART_PATH, song.getAlbumArtLocal());
                db.insert(TABLE_SONGS, null, values);
            }
            // Without this mark, endTransaction rolls everything back. If an insert throws part
            // way through, the exception skips the mark, the finally block still ends the
            // transaction, and none of the batch stays in the table.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Deletes each path from the songs, selected songs and playlist link tables in one
     * transaction. A playlist that held a removed song simply loses that entry. A path that
     * matches nothing deletes nothing and is not an error.
     */
    public void removeObsoleteSongs(ArrayList<String> songsToRemove) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            for (String songPath : songsToRemove) {
                // sqlEscapeString wraps the path in single quotes and doubles any quote inside it,
                // so a path such as it's.mp3 still matches exactly with =.
                db.delete(TABLE_SONGS, KEY_SONG_PATH + "=" + DatabaseUtils.sqlEscapeString(songPath), null);
                db.delete(TABLE_SELECTED_SONGS, KEY_SONG_PATH + "=" + DatabaseUtils.sqlEscapeString(songPath), null);
                db.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_SONG_PATH + "=" + DatabaseUtils.sqlEscapeString(songPath), null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Copies the given songs into the selected songs table with the same field mapping as
     * addSongs. Like addSongs, it does not check for paths already stored there.
     */
    public void addSelectedSongs(ArrayList<SongModel> songs) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            for (SongModel song : songs) {
                ContentValues values = new ContentValues();
                values.put(KEY_SONG_PATH, song.getSongPath());
                values.put(KEY_SONG_TITLE, song.getTitle());
                values.put(KEY_SONG_ARTIST, song.getArtist());
                values.put(KEY_SONG_DURATION, song.getDuration());
                values.put(KEY_SONG_DURATION_INT, song.getDurationInt());
                values.put(KEY_SONG_TRACK_NUMBER, song.getTrackNumber());
                values.put(KEY_SONG_COMPOSER, song.getComposer());
                values.put(KEY_SONG_ALBUM, song.getAlbum());
                values.put(KEY_SONG_IS_IN_FAVORITES, song.isInFavorites() ? 1 : 0);
                values.put(KEY_SONG_PLAYED_COUNT, song.getPlayedCount());
                values.put(KEY_SONG_DATE_PLAYED, song.getDatePlayed());
                values.put(KEY_SONG_DATE_ADDED, song.getDateAdded());
                values.put(KEY_SONG_ALBUM_ART_PATH, song.getAlbumArtLocal());
                db.insert(TABLE_SELECTED_SONGS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Rewrites only title, artist, album and album art path. Play count, favorite flag and dates
     * keep their stored values. Each song's row id is first found from its path, then the update
     * targets that id.
     */
    public void updateSongs(ArrayList<SongModel> songs) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            for (SongModel song : songs) {
                ContentValues values = new ContentValues();
                values.put(KEY_SONG_TITLE, song.getTitle());
                values.put(KEY_SONG_ARTIST, song.getArtist());
                values.put(KEY_SONG_ALBUM, song.getAlbum());
                values.put(KEY_SONG_ALBUM_ART_PATH, song.getAlbumArtLocal());
                Cursor cursor = db.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(song.getSongPath()), null);
                int idResult;
                try {
                    // If no row has this path, moveToFirst returns false and getInt throws. The
                    // catch below then skips setTransactionSuccessful, so updates already made for
                    // earlier songs in the list are rolled back as well.
                    cursor.moveToFirst();
                    idResult = cursor.getInt(0);
                } finally {
                    cursor.close();
                }
                db.update(TABLE_SONGS, values, KEY_SONG_ID + " = ?", new String[]{String.valueOf(idResult)});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Copies only the song's favorite flag into storage, always in the songs table, and in the
     * selected songs table too when changeInSelected is true. Both row ids are looked up by path
     * first.
     */
    public void changeSong(SongModel song, boolean changeInSelected) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(KEY_SONG_IS_IN_FAVORITES, song.isInFavorites() ? 1 : 0);
            Cursor cursor = db.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(song.getSongPath()), null);
            int idResult;
            try {
                // A path missing from the songs table makes getInt throw. With no catch here, the
                // exception leaves the method and endTransaction rolls back, so neither table
                // changes.
                cursor.moveToFirst();
                idResult = cursor.getInt(0);
            } finally {
                cursor.close();
            }
            // When this is true, the song must also be in the selected table. Otherwise the same
            // throw and rollback happen, even though the songs table row exists.
            if (changeInSelected) {
                cursor = db.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SELECTED_SONGS + " WHERE " + KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(song.getSongPath()), null);
                Integer idResultSelected;
                try {
                    cursor.moveToFirst();
                    idResultSelected = cursor.getInt(0);
                } finally {
                    cursor.close();
                }
                db.update(TABLE_SELECTED_SONGS, values, KEY_SONG_ID + " = ?", new String[]{String.valueOf(idResultSelected)});
            }
            // This update runs after the selected table update, inside the same transaction, so
            // both flags are committed together or not at all.
            db.update(TABLE_SONGS, values, KEY_SONG_ID + " = ?", new String[]{String.valueOf(idResult)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Stores albums in one transaction and keeps the song count in column 7 and art path in column
     * 6, the positions the album readers expect.
     */
    public void addAlbums(ArrayList<AlbumModel> albums) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (AlbumModel album : albums) {
                ContentValues values = new ContentValues();
                values.put(KEY_ALBUM_PATH, album.getPath());
                values.put(KEY_ALBUM_TITLE, album.getTitle());
                values.put(KEY_ALBUM_ARTIST, album.getArtist());
                values.put(KEY_ALBUM_LENGTH, album.getLength());
                values.put(KEY_ALBUM_LENGTH_INT, album.getLengthInt());
                values.put(KEY_ALBUM_ALBUM_ART_PATH, album.getAlbumArtPath());
                values.put(KEY_ALBUM_SONG_COUNT, album.getNumberOfSongs());
                db.insert(TABLE_ALBUMS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Stores only path and title for each artist. There is no duplicate check, so repeated names
     * appear more than once in getAllArtists.
     */
    public void addArtists(ArrayList<ArtistModel> artists) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ArtistModel artist : artists) {
                ContentValues values = new ContentValues();
                values.put(KEY_ARTIST_PATH, artist.getPath());
                values.put(KEY_ARTIST_TITLE, artist.getTitle());
                db.insert(TABLE_ARTISTS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Gets the count by running SELECT * and reading the cursor's row count rather than using
     * COUNT(*). The four counters below work the same way on their own tables.
     */
    public int getNumberOfSongs() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SONGS, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    public int getNumberOfSelectedSongs() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SELECTED_SONGS, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    public int getNumberOfAlbums() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ALBUMS, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    public int getNumberOfArtists() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ARTISTS, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    public int getNumberOfPlaylists() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PLAYLISTS, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * mode must not be null, since switching on a null String throws. Each recognised mode adds
     * one ORDER BY, and any other string returns rows with no ORDER BY at all.
     */
    public ArrayList<SongModel> getSongsSortedBy(String mode) {
        ArrayList<SongModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery;
        Cursor cursor;
        switch (mode) {
            case "songsortmodebytitle":
                // Title, artist and album are TEXT, so these sort with SQLite's default binary
                // collation. Upper-case letters therefore come before lower-case ones: "Zebra"
                // sorts ahead of "apple".
                selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_TITLE;
                break;
            case "songsortmodebyartist":
                selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_ARTIST;
                break;
            case "songsortmodebyalbum":
                selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_ALBUM;
                break;
            case "songsortmodebyduration":
                // Duration in column 5 is stored as TEXT, and text order would put "180000" before
                // "90000" because '1' is less than '9'. Casting to INTEGER sorts 90000 before
                // 180000 as numbers.
                selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY CAST(" + KEY_SONG_DURATION_INT + " AS INTEGER)";
                break;
            default:
                selectQuery = "SELECT * FROM " + TABLE_SONGS;
        }
        cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    SongModel song = new SongModel();
                    // Column 0, the row id, is not copied into the model, so songs returned here
                    // can only be found again by their path.
                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    songsToReturn.add(song);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        db.close();
        return songsToReturn;
    }

    /**
     * The try-with-resources closes the cursor even if a getter throws. The database is closed
     * only after that block finishes normally.
     */
    public ArrayList<SongModel> getAllSongs() {
        ArrayList<SongModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SONGS, null)) {
            if (cursor.moveToFirst()) {
                do {
                    SongModel song = new SongModel();
                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    songsToReturn.add(song);
                } while (cursor.moveToNext());
            }
        }
        db.close();
        return songsToReturn;
    }

    /**
     * Returns the first song whose path contains the given text anywhere, or null when none does.
     * With several matches, which one comes first is not fixed, since the query has no ORDER BY.
     */
    public SongModel getSongByNameInPath(String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only quotes are escaped here, so % or _ inside the given text still act as LIKE
        // wildcards. SQLite's LIKE ignores case for ASCII letters by default, so "track" also
        // matches a path containing "Track".
        String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + " LIKE " + DatabaseUtils.sqlEscapeString("%" + path + "%");
        SongModel song = null;
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                song = new SongModel();
                song.setSongPath(cursor.getString(1));
                song.setTitle(cursor.getString(2));
                song.setArtist(cursor.getString(3));
                song.setDuration(cursor.getString(4));
                song.setDurationInt(cursor.getString(5));
                song.setTrackNumber(cursor.getString(6));
                song.setComposer(cursor.getString(7));
                song.setAlbum(cursor.getString(8));
                song.setIsInFavorites(cursor.getInt(9) == 1);
                song.setPlayedCount(cursor.getInt(10));
                song.setDatePlayed(cursor.getString(11));
                song.setDateAdded(cursor.getString(12));
                song.setAlbumArtLocal(cursor.getString(13));
            }
        } finally {
            cursor.close();
        }
        db.close();
        return song;
    }

    /**
     * Searches title or artist in the songs table. A song matching both is still returned once,
     * because OR selects each row a single time.
     */
    public ArrayList<SongModel> getSongByNameOrPartOfName(String searchTerm) {
        ArrayList<SongModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String likePattern = "%" + searchTerm + "%";
        String escapedPattern = DatabaseUtils.sqlEscapeString(likePattern);
        // The same escaped pattern is used for both columns. For example, searching "love" gives
        // '%love%', which matches a title "Lovers" or an artist "Courtney Love".
        String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_TITLE + " LIKE " + escapedPattern + " OR " + KEY_SONG_ARTIST + " LIKE " + escapedPattern;
        try (Cursor cursor = db.rawQuery(selectQuery, null)) {
            if (cursor.moveToFirst()) {
                do {
                    SongModel song = new SongModel();
                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    songsToReturn.add(song);
                } while (cursor.moveToNext());

            }
        }
        db.close();
        return songsToReturn;
    }

    /**
     * Searches only the title column of the selected songs table, unlike
     * getSongByNameOrPartOfName, which also checks artist.
     */
    public ArrayList<SongModel> getSelectedSongByNameOrPartOfName(String searchTerm) {
        ArrayList<SongModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String likePattern = "%" + searchTerm + "%";
        String selectQuery = "SELECT * FROM " + TABLE_SELECTED_SONGS + " WHERE " + KEY_SONG_TITLE + " LIKE " + DatabaseUtils.sqlEscapeString(likePattern);
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    SongModel song = new SongModel();
                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    songsToReturn.add(song);
                } while (cursor.moveToNext());

            }
        } finally {
            cursor.close();
        }
        db.close();
        return songsToReturn;
    }

    /**
     * Exact match on path. Returns null when the path is not stored, and the first matching row
     * when the path was inserted more than once.
     */
    public SongModel getSongByPath(String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(path);
        SongModel song = null;
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                song = new SongModel();
                song.setSongPath(cursor.getString(1));
                song.setTitle(cursor.getString(2));
                song.setArtist(cursor.getString(3));
                song.setDuration(cursor.getString(4));
                song.setDurationInt(cursor.getString(5));
                song.setTrackNumber(cursor.getString(6));
                song.setComposer(cursor.getString(7));
                song.setAlbum(cursor.getString(8));
                song.setIsInFavorites(cursor.getInt(9) == 1);
                song.setPlayedCount(cursor.getInt(10));
                song.setDatePlayed(cursor.getString(11));
                song.setDateAdded(cursor.getString(12));
                song.setAlbumArtLocal(cursor.getString(13));
            }
        } finally {
            cursor.close();
        }
        db.close();
        return song;
    }

    /**
     * Reads every song into AddSongToPlaylistModel objects using the same positional mapping as
     * the SongModel readers.
     */
    public ArrayList<AddSongToPlaylistModel> getAllSongsPlaylistModel() {
        ArrayList<AddSongToPlaylistModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_SONGS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    AddSongToPlaylistModel song = new AddSongToPlaylistModel();

                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    songsToReturn.add(song);


                } while (cursor.moveToNext());


            }
        } finally {
            cursor.close();
        }
        db.close();
        return songsToReturn;
    }

    /**
     * Reads the whole selected songs table in stored order. The same columns map to the same
     * setters as for the songs table.
     */
    public ArrayList<SongModel> getAllSelectedSongs() {
        ArrayList<SongModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_SELECTED_SONGS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    SongModel song = new SongModel();
                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    songsToReturn.add(song);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        db.close();
        return songsToReturn;
    }

    /**
     * Runs without a transaction and touches only the songs table. Rows in the selected songs
     * table and playlist links keep their paths.
     */
    public void deleteAllSongs() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SONGS, null, null);
        db.close();
    }

    /**
     * Empties only the selected songs table. The songs table and the playlist links are left as
     * they are.
     */
    public void deleteAllSelectedSongs() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SELECTED_SONGS, null, null);
        db.close();
    }

    public void deletaAllAlbums() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALBUMS, null, null);
        db.close();
    }

    /**
     * Clears only the albums and artists tables, inside one transaction so both are emptied or
     * neither is. Songs, selected songs and playlists are left in place.
     */
    public void deleteAllTablesData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_ALBUMS, null, null);
            db.delete(TABLE_ARTISTS, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Albums come back in stored order, with id, art path from column 6 and song count from column
     * 7. The length as text in column 5 is not copied.
     */
    public ArrayList<AlbumModel> getAllAlbums() {
        ArrayList<AlbumModel> albumsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_ALBUMS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    AlbumModel album = new AlbumModel();
                    album.setId(cursor.getInt(0));
                    album.setPath(cursor.getString(1));
                    album.setTitle(cursor.getString(2));
                    album.setArtist(cursor.getString(3));
                    album.setLength(cursor.getString(4));
                    album.setAlbumArtPath(cursor.getString(6));
                    album.setNumberOfSongs(cursor.getInt(7));
                    albumsToReturn.add(album);
                } while (cursor.moveToNext());


            }
        } finally {
            cursor.close();
        }
        db.close();
        return albumsToReturn;
    }

    /**
     * Matches the term anywhere in the album title. Song count is not set on these models, so
     * callers see the model's default for it.
     */
    public ArrayList<AlbumModel> getAlbumsBySearchTerm(String term) {
        ArrayList<AlbumModel> albumsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_TITLE + " LIKE " + DatabaseUtils.sqlEscapeString("%" + term + "%");
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    AlbumModel album = new AlbumModel();
                    album.setId(cursor.getInt(0));
                    album.setPath(cursor.getString(1));
                    album.setTitle(cursor.getString(2));
                    album.setArtist(cursor.getString(3));
                    album.setLength(cursor.getString(4));
                    album.setAlbumArtPath(cursor.getString(6));
                    albumsToReturn.add(album);

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        db.close();
        return albumsToReturn;
    }

    /**
     * Uses LIKE with no added wildcards, so this acts as an exact title match that ignores ASCII
     * case: "abbey road" finds "Abbey Road". A % or _ inside the name still acts as a wildcard.
     */
    public ArrayList<AlbumModel> getAlbumsByName(String name) {
        ArrayList<AlbumModel> albumsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_TITLE + " LIKE " + DatabaseUtils.sqlEscapeString(name);
        try (Cursor cursor = db.rawQuery(selectQuery, null)) {
            if (cursor.moveToFirst()) {
                do {
                    AlbumModel album = new AlbumModel();
                    album.setId(cursor.getInt(0));
                    album.setPath(cursor.getString(1));
                    album.setTitle(cursor.getString(2));
                    album.setArtist(cursor.getString(3));
                    album.setLength(cursor.getString(4));
                    album.setAlbumArtPath(cursor.getString(6));
                    albumsToReturn.add(album);
                } while (cursor.moveToNext());
            }
        }
        db.close();
        return albumsToReturn;
    }

    /**
     * Collects up to six distinct album titles from the 50 most recently played songs, then
     * returns every album row whose title equals one of them, in order of most recent play.
     */
    public ArrayList<AlbumModel> getAllRecentAlbums() {
        ArrayList<AlbumModel> recentAlbums = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Songs never played have a null date. SQLite treats null as smaller than any value, so
        // DESC places them last, and they enter the 50 only when fewer than 50 songs have a date.
        String selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_DATE_PLAYED + " DESC LIMIT 50";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // The set removes repeated album titles and keeps them in the order of their latest play,
        // so the titles picked below are the most recent ones.
        Set<String> recentAlbumTitles = new LinkedHashSet<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Column 8 is the song's album title. A song with no album adds null to the
                    // set, and the later = comparison with a null title matches no album rows.
                    recentAlbumTitles.add(cursor.getString(8));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        db.close();

        // The counter is increased before the check, so titles one to six are queried and the
        // seventh iteration stops the loop. With ten distinct titles only the first six give
        // albums, and with three titles all three are used.
        int counter = 0;
        for (String albumTitle : recentAlbumTitles) {
            counter++;
            if (counter == 7) {
                break;
            }
            SQLiteDatabase db2 = this.getWritableDatabase();
            // Each title can match several album rows, for example two artists with albums of the
            // same name, and all of them are added. The result can therefore hold more than six
            // albums.
            Cursor cursor2 = db2.rawQuery("SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_TITLE + " = " + DatabaseUtils.sqlEscapeString(albumTitle), null);
            try {
                if (cursor2.moveToFirst()) {
                    do {
                        AlbumModel album = new AlbumModel();
                        album.setId(cursor2.getInt(0));
                        album.setPath(cursor2.getString(1));
                        album.setTitle(cursor2.getString(2));
                        album.setArtist(cursor2.getString(3));
                        album.setLength(cursor2.getString(4));
                        album.setAlbumArtPath(cursor2.getString(6));
                        recentAlbums.add(album);
                    } while (cursor2.moveToNext());


                }
            } finally {
                cursor2.close();
            }
            db2.close();
        }
        return recentAlbums;
    }

    /**
     * mode must not be null because mode.equals is called on it. "albumsortmodebyartist" and
     * "albumsortmodebytitle" add an ORDER BY, and any other value keeps the unordered query.
     */
    public ArrayList<AlbumModel> getAlbumsSortedBy(String mode) {
        ArrayList<AlbumModel> sortedAlbums = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        String selectQuery = "SELECT * FROM " + TABLE_ALBUMS;
        if (mode.equals("albumsortmodebyartist")) {
            selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " ORDER BY " + KEY_ALBUM_ARTIST;
        }
        if (mode.equals("albumsortmodebytitle")) {
            selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " ORDER BY " + KEY_ALBUM_TITLE;
        }
        cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    AlbumModel album = new AlbumModel();
                    album.setId(cursor.getInt(0));
                    album.setPath(cursor.getString(1));
                    album.setTitle(cursor.getString(2));
                    album.setArtist(cursor.getString(3));
                    album.setLength(cursor.getString(4));
                    album.setAlbumArtPath(cursor.getString(6));
                    album.setNumberOfSongs(cursor.getInt(7));
                    sortedAlbums.add(album);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        db.close();
        return sortedAlbums;
    }

    /**
     * Sorted by artist title. An exception while reading is printed and swallowed, and the list
     * gathered up to that row is returned.
     */
    public ArrayList<ArtistModel> getAllArtists() {
        ArrayList<ArtistModel> artistsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_ARTISTS + " ORDER BY " + KEY_ARTIST_TITLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ArtistModel artist = new ArtistModel();
                    artist.setPath(cursor.getString(1));
                    artist.setTitle(cursor.getString(2));
                    artistsToReturn.add(artist);


                } while (cursor.moveToNext());


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        db.close();
        return artistsToReturn;
    }

    /**
     * Matches the given text anywhere in the artist title, with ASCII case ignored by SQLite's
     * LIKE.
     */
    public ArrayList<ArtistModel> getArtistByNameOrPartOfName(String artist) {
        ArrayList<ArtistModel> artistsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String tempPar = "%" + artist + "%";


        String selectQuery = "SELECT * FROM " + TABLE_ARTISTS + " WHERE " + KEY_ARTIST_TITLE + " LIKE " + DatabaseUtils.sqlEscapeString(tempPar);
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ArtistModel artistModel = new ArtistModel();
                    artistModel.setPath(cursor.getString(1));
                    artistModel.setTitle(cursor.getString(2));
                    artistsToReturn.add(artistModel);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        db.close();
        return artistsToReturn;
    }

    /**
     * Exact match on the album column of songs, so songs from two different albums that share a
     * title are returned together. Results come in stored order, not track order.
     */
    public ArrayList<SongModel> getAllAlbumSongs(String albumTitle) {
        ArrayList<SongModel> albumsSongs = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ALBUM + "=" + DatabaseUtils.sqlEscapeString(albumTitle);
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    SongModel song = new SongModel();
                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    albumsSongs.add(song);


                } while (cursor.moveToNext());


            }
        } finally {
            cursor.close();
        }
        db.close();
        return albumsSongs;
    }

    /**
     * Returns songs whose artist equals the given name exactly. Any exception is printed and
     * swallowed, and the songs collected so far are returned, possibly none.
     */
    public ArrayList<SongModel> getAllSongsByArtist(String artist, String mode) {
        ArrayList<SongModel> artistsongs = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist);
            // A null mode falls back to title order. This check has to come before the switch,
            // since switching on a null String throws.
            if (mode == null) {
                mode = "artistsongssortbytitle";
            }
            // A mode string that matches no case keeps the first query, which filters by artist
            // but has no ORDER BY.
            switch (mode) {
                case "artistsongssortbytitle":
                    selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY " + KEY_SONG_TITLE;
                    break;
                case "artistsongssortbyalbum":
                    selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY " + KEY_SONG_ALBUM;
                    break;
                case "artistsongssortbyduration":
                    selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY CAST(" + KEY_SONG_DURATION_INT + " AS INTEGER)";
                    break;
            }
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        SongModel song = new SongModel();
                        song.setSongPath(cursor.getString(1));
                        song.setTitle(cursor.getString(2));
                        song.setArtist(cursor.getString(3));
                        song.setDuration(cursor.getString(4));
                        song.setDurationInt(cursor.getString(5));
                        song.setTrackNumber(cursor.getString(6));
                        song.setComposer(cursor.getString(7));
                        song.setAlbum(cursor.getString(8));
                        song.setIsInFavorites(cursor.getInt(9) == 1);
                        song.setPlayedCount(cursor.getInt(10));
                        song.setDatePlayed(cursor.getString(11));
                        song.setDateAdded(cursor.getString(12));
                        song.setAlbumArtLocal(cursor.getString(13));
                        artistsongs.add(song);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return artistsongs;
    }

    /**
     * A null or empty artist, or a null mode, returns an empty list before the database is opened.
     */
    public ArrayList<AlbumModel> getAllAlbumsByArtist(String artist, String mode) {
        ArrayList<AlbumModel> sortedAlbums = new ArrayList<>();
        if (artist == null || artist.equals("")) {
            return sortedAlbums;
        }
        if (mode == null) {
            return sortedAlbums;
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor;
            String selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist);
            // A mode that matches neither case keeps the unordered query built above.
            switch (mode) {
                case "artistalbumssotrtbytitle":
                    selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY " + KEY_ALBUM_TITLE;
                    break;
                case "artistalbumssortbyduration":
                    // Length as text in column 5 is cast to INTEGER so lengths compare as numbers,
                    // the same way song durations are sorted.
                    selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY CAST(" + KEY_ALBUM_LENGTH_INT + " AS INTEGER)";
                    break;
            }
            cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        AlbumModel album = new AlbumModel();
                        // The id is not set on these albums, unlike getAllAlbums.
                        album.setPath(cursor.getString(1));
                        album.setTitle(cursor.getString(2));
                        album.setArtist(cursor.getString(3));
                        album.setLength(cursor.getString(4));
                        album.setAlbumArtPath(cursor.getString(6));
                        sortedAlbums.add(album);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            db.close();
            return sortedAlbums;
        }
    }

    /**
     * Never returns null. With no match the caller gets a fresh, empty AlbumModel. With several
     * rows of that title, each pass overwrites the same object, so the last row read wins.
     */
    public AlbumModel getAllAlbumByTitle(String albumTitle) {
        AlbumModel album = new AlbumModel();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_TITLE + "= " + DatabaseUtils.sqlEscapeString(albumTitle);
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    album.setId(cursor.getInt(0));
                    album.setPath(cursor.getString(1));
                    album.setTitle(cursor.getString(2));
                    album.setArtist(cursor.getString(3));
                    album.setLength(cursor.getString(4));
                    album.setAlbumArtPath(cursor.getString(6));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        db.close();
        return album;
    }

    /**
     * Seeds the four built-in playlists only when the playlists table is empty, so calling it
     * again later adds nothing.
     */
    public void createDefaultPlaylists() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // In a table that has never held rows, SQLite gives an INTEGER PRIMARY KEY the values 1,
        // 2, 3 and 4 in insert order. getCustomPlaylists depends on those ids, so the order of the
        // inserts below matters.
        if (count == 0) {
            db.beginTransaction();
            try {
                ContentValues values0 = new ContentValues();
                values0.put(KEY_PLAYLIST_NAME, "Favorite songs");
                values0.put(KEY_PLAYLIST_DESC, "Songs you like the most.");
                db.insert(TABLE_PLAYLISTS, null, values0);
                ContentValues values = new ContentValues();
                values.put(KEY_PLAYLIST_NAME, "Most played songs");
                values.put(KEY_PLAYLIST_DESC, "Songs you listen the most.");
                db.insert(TABLE_PLAYLISTS, null, values);
                ContentValues values2 = new ContentValues();
                values2.put(KEY_PLAYLIST_NAME, "Recently played");
                values2.put(KEY_PLAYLIST_DESC, "Songs you were listening recently.");
                db.insert(TABLE_PLAYLISTS, null, values2);
                ContentValues values3 = new ContentValues();
                values3.put(KEY_PLAYLIST_NAME, "Recently added");
                values3.put(KEY_PLAYLIST_DESC, "Songs recently added to device.");
                db.insert(TABLE_PLAYLISTS, null, values3);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * Returns all playlists, the built-in ones included, with id, name, description and the genres
     * string from column 3.
     */
    public ArrayList<PlaylistModel> getAllPlaylists() {
        ArrayList<PlaylistModel> playlistsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    PlaylistModel playlist = new PlaylistModel();
                    playlist.setId(cursor.getInt(0));
                    playlist.setName(cursor.getString(1));
                    playlist.setDescription(cursor.getString(2));
                    playlist.setGenresString(cursor.getString(3));
                    playlistsToReturn.add(playlist);


                } while (cursor.moveToNext());


            }
        } finally {
            cursor.close();
        }
        db.close();
        return playlistsToReturn;
    }

    /**
     * Returns null when no playlist has this id. Since the id is the primary key, the loop runs at
     * most once.
     */
    public PlaylistModel getPlaylist(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS + " WHERE " + KEY_PLAYLIST_ID + "= " + String.valueOf(id);
        Cursor cursor = db.rawQuery(selectQuery, null);
        PlaylistModel playlist = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    playlist = new PlaylistModel();
                    playlist.setId(cursor.getInt(0));
                    playlist.setName(cursor.getString(1));
                    playlist.setDescription(cursor.getString(2));
                    playlist.setGenresString(cursor.getString(3));


                } while (cursor.moveToNext());


            }
        } finally {
            cursor.close();
        }
        db.close();
        return playlist;
    }

    /**
     * Unlike getAllPlaylists, this leaves the genres string unset on the playlists it returns.
     */
    public ArrayList<PlaylistModel> getCustomPlaylists() {
        ArrayList<PlaylistModel> playlistsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    PlaylistModel playlist = new PlaylistModel();
                    // ids 1-4 belong to the default playlists
                    if (cursor.getInt(0) > 4) {
                        playlist.setId(cursor.getInt(0));
                        playlist.setName(cursor.getString(1));
                        playlist.setDescription(cursor.getString(2));
                        playlistsToReturn.add(playlist);
                    }

                } while (cursor.moveToNext());


            }
        } finally {
            cursor.close();
        }
        db.close();
        return playlistsToReturn;
    }

    /**
     * Returns up to 50 songs by date added, sorted as text in descending order. The order follows
     * the text stored by addSongs, whatever form the caller gave it.
     */
    public ArrayList<SongModel> getRecentlyAddedPlaylist() {
        ArrayList<SongModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_DATE_ADDED + " DESC LIMIT 50";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    SongModel song = new SongModel();
                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    songsToReturn.add(song);

                } while (cursor.moveToNext());


            }
        } finally {
            cursor.close();
        }
        db.close();
        return songsToReturn;
    }

    /**
     * Selects rows whose favorite flag equals exactly 1, matching the 1 or 0 that addSongs and
     * changeSong store.
     */
    public ArrayList<SongModel> getFavoriteSongs() {
        ArrayList<SongModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_IS_IN_FAVORITES + " = 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    SongModel song = new SongModel();
                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    songsToReturn.add(song);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        db.close();
        return songsToReturn;
    }

    /**
     * Returns the 50 songs with the highest play count. Songs with equal counts come in no fixed
     * order, since the query sorts on nothing else.
     */
    public ArrayList<SongModel> getMostPlayedSongs() {
        ArrayList<SongModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_PLAYED_COUNT + " DESC LIMIT 50";
        try (Cursor cursor = db.rawQuery(selectQuery, null)) {
            if (cursor.moveToFirst()) {
                do {
                    SongModel song = new SongModel();
                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    songsToReturn.add(song);
                } while (cursor.moveToNext());
            }
        }
        db.close();
        return songsToReturn;
    }

    /**
     * Returns the 50 songs played most recently. Songs never played sort after all played ones,
     * for the same null ordering reason as in getAllRecentAlbums. The read runs inside a
     * transaction that is marked successful and then ended.
     */
    public ArrayList<SongModel> getRecentPlayedSongs() {
        ArrayList<SongModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_DATE_PLAYED + " DESC LIMIT 50";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    SongModel song = new SongModel();
                    song.setSongPath(cursor.getString(1));
                    song.setTitle(cursor.getString(2));
                    song.setArtist(cursor.getString(3));
                    song.setDuration(cursor.getString(4));
                    song.setDurationInt(cursor.getString(5));
                    song.setTrackNumber(cursor.getString(6));
                    song.setComposer(cursor.getString(7));
                    song.setAlbum(cursor.getString(8));
                    song.setIsInFavorites(cursor.getInt(9) == 1);
                    song.setPlayedCount(cursor.getInt(10));
                    song.setDatePlayed(cursor.getString(11));
                    song.setDateAdded(cursor.getString(12));
                    song.setAlbumArtLocal(cursor.getString(13));
                    songsToReturn.add(song);
                } while (cursor.moveToNext());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
        }
        db.close();
        return songsToReturn;
    }

    /**
     * First collects the playlist's song paths, then loads each song from the songs table. A path
     * with no matching song is skipped, so the result can be shorter than the playlist.
     */
    public ArrayList<SongModel> getUsersPlaylistSongs(long id) {
        ArrayList<SongModel> songsToReturn = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS_SONGS + " WHERE " + KEY_PLAYLISTSSONGS_PLAYLISTS_ID + "=" + String.valueOf(id);
        ArrayList<String> songsPaths = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Position 2 is the song path in the playlist link table.
                    songsPaths.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }


        // The songs come back in the order the link query returned their paths. A path stored
        // twice in the playlist yields the song twice.
        for (String path : songsPaths) {
            String selectQuerysecond = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + "=" + DatabaseUtils.sqlEscapeString(path);
            Cursor cursorsecond = db.rawQuery(selectQuerysecond, null);
            try {
                if (cursorsecond.moveToFirst()) {
                    do {
                        SongModel song = new SongModel();
                        song.setSongPath(cursorsecond.getString(1));
                        song.setTitle(cursorsecond.getString(2));
                        song.setArtist(cursorsecond.getString(3));
                        song.setDuration(cursorsecond.getString(4));
                        song.setDurationInt(cursorsecond.getString(5));
                        song.setTrackNumber(cursorsecond.getString(6));
                        song.setComposer(cursorsecond.getString(7));
                        song.setAlbum(cursorsecond.getString(8));
                        song.setIsInFavorites(cursorsecond.getInt(9) == 1);
                        song.setPlayedCount(cursorsecond.getInt(10));
                        song.setDatePlayed(cursorsecond.getString(11));
                        song.setDateAdded(cursorsecond.getString(12));
                        song.setAlbumArtLocal(cursorsecond.getString(13));
                        songsToReturn.add(song);
                    } while (cursorsecond.moveToNext());
                }
            } finally {
                cursorsecond.close();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return songsToReturn;
    }

    /**
     * A read, add one and write run inside one transaction. If the path is not found, getInt
     * throws, the catch prints it, nothing is marked successful, and the stored count stays the
     * same.
     */
    public void incrementSongsPlayCounter(SongModel song) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery("SELECT " + KEY_SONG_ID + ", " + KEY_SONG_PLAYED_COUNT + " FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(song.getSongPath()), null);
            int id;
            int playedCount;
            try {
                cursor.moveToFirst();
                id = cursor.getInt(0);
                playedCount = cursor.getInt(1);
            } finally {
                cursor.close();
            }
            // The new value comes from the count read just above, so a stored 4 becomes 5. A null
            // count reads as 0 through getInt and is stored as 1.
            playedCount++;
            ContentValues values = new ContentValues();
            values.put(KEY_SONG_PLAYED_COUNT, playedCount);
            db.update(TABLE_SONGS, values, KEY_SONG_ID + " = ?", new String[]{String.valueOf(id)});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.close();
    }

    /**
     * Looks up the song's id by path and stores the current time as its play date. A missing path
     * ends in the catch below with nothing changed.
     */
    public void addNowPlayDate(SongModel song) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(song.getSongPath()), null);
            int id;
            try {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            } finally {
                cursor.close();
            }
            // The pattern is fixed-width and runs from the largest unit to the smallest, so
            // comparing these strings as text orders them in time. The default locale and time
            // zone of the device are used.
            String datePlayed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ContentValues values = new ContentValues();
            values.put(KEY_SONG_DATE_PLAYED, datePlayed);
            db.update(TABLE_SONGS, values, KEY_SONG_ID + " = ?", new String[]{String.valueOf(id)});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.close();
    }

    /**
     * Returns the new row id from insert. SQLiteDatabase.insert returns -1 when the row could not
     * be added.
     */
    public long addPlaylist(String name, String desc, String genresString) {
        SQLiteDatabase db = this.getWritableDatabase();
        long id = 0;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_PLAYLIST_NAME, name);
            values.put(KEY_PLAYLIST_DESC, desc);
            values.put(KEY_PLAYLIST_GENRES, genresString);
            id = db.insert(TABLE_PLAYLISTS, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        return id;
    }

    /**
     * Returns only the stored paths for the playlist, not song data. The list is empty when the
     * playlist has no links.
     */
    public ArrayList<String> getAllPlaylistsSongs(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<String> songsPaths = new ArrayList<>();
        db.beginTransaction();
        String selectQuerysecond = "SELECT * FROM " + TABLE_PLAYLISTS_SONGS + " WHERE " + KEY_PLAYLISTSSONGS_PLAYLISTS_ID + " = " + String.valueOf(id);
        Cursor cursorsecond = db.rawQuery(selectQuerysecond, null);
        try {
            if (cursorsecond.moveToFirst()) {
                do {
                    songsPaths.add(cursorsecond.getString(2));
                } while (cursorsecond.moveToNext());
            }
            db.setTransactionSuccessful();
        } finally {
            cursorsecond.close();
            db.endTransaction();
        }
        db.close();
        return songsPaths;
    }

    /**
     * Replaces the playlist's whole membership. An empty list leaves the playlist with no songs,
     * and a path given twice is stored twice.
     */
    public void addSongsToPlaylist(long id, ArrayList<String> songsPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // The old links are deleted before the new ones are inserted, in the same transaction.
            // A failure during the inserts therefore restores the old list rather than leaving a
            // partial one.
            db.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_PLAYLISTS_ID + "=" + id, null);
            for (String path : songsPath) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(KEY_PLAYLISTSSONGS_PLAYLISTS_ID, id);
                contentValues.put(KEY_PLAYLISTSSONGS_SONG_PATH, path);
                db.insert(TABLE_PLAYLISTS_SONGS, null, contentValues);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Adds one link unless the same playlist and path pair already exists. The existence check and
     * the insert share one transaction.
     */
    public int addSongToPlaylist(long playlistId, String songPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS_SONGS + " WHERE " + KEY_PLAYLISTSSONGS_PLAYLISTS_ID + " = " + String.valueOf(playlistId) + " AND " + KEY_PLAYLISTSSONGS_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(songPath);
            Cursor cursor = db.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            // Returning from inside try still runs the finally block, so the transaction is ended
            // and the database closed on this path too.
            if (count != 0) {
                db.setTransactionSuccessful();
                return Constants.AddSongToPlaylistMessage.SONGALREADYINLIST;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_PLAYLISTSSONGS_PLAYLISTS_ID, playlistId);
            contentValues.put(KEY_PLAYLISTSSONGS_SONG_PATH, songPath);
            db.insert(TABLE_PLAYLISTS_SONGS, null, contentValues);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return Constants.AddSongToPlaylistMessage.SONGADDED;
    }

    /**
     * Removes the playlist's links first and then the playlist row, both in one transaction, so no
     * links are left pointing at a deleted id. The ids of the built-in playlists are not guarded
     * here.
     */
    public void deletePlaylist(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_PLAYLISTS_ID + "=" + id, null);
            db.delete(TABLE_PLAYLISTS, KEY_PLAYLIST_ID + "=" + id, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Overwrites name, description and genres together. A null argument stores null in that
     * column. An id that matches no row updates nothing.
     */
    public void editPlaylist(String playlistName, String playlistDesc, String playlistgenres, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values0 = new ContentValues();
            values0.put(KEY_PLAYLIST_NAME, playlistName);
            values0.put(KEY_PLAYLIST_DESC, playlistDesc);
            values0.put(KEY_PLAYLIST_GENRES, playlistgenres);
            db.update(TABLE_PLAYLISTS, values0, KEY_PLAYLIST_ID + " = ?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * getFavoriteSongs opens and closes the database on its own, so it has to finish before this
     * method opens it again. Each favorite is then reset to 0 by path.
     */
    public void clearAllFavorites() {
        ArrayList<SongModel> favoriteSongs = getFavoriteSongs();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_SONG_IS_IN_FAVORITES, 0);
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (SongModel favoriteSong : favoriteSongs) {
                // Matching by path clears every row that shares the path, including duplicates
                // that getFavoriteSongs returned once each.
                db.update(TABLE_SONGS, contentValues, KEY_SONG_PATH + " = ?", new String[]{favoriteSong.getSongPath()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Returns a fixed text and shows nothing about the database's state.
     */
    @Override
    public String toString() {
        return "DatabaseHandler started";
    }
}
