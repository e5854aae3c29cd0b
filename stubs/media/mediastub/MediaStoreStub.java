/*
 * Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric does not
 * have. It is not the real provider: it holds the songs listed in stubs/media/index.tsv (tags of the
 * WAV files beside it) in an in-memory SQLite table and runs each request there as it comes (the
 * projection, selection with its arguments and sort order the caller passes). It serves only what
 * the app asks for:
 *   query  content://media/external/audio/media[/id]   table audio (MediaStore.Audio.Media columns)
 *   query  content://media/external/audio/albums[/id]  view albums (_id, album, artist, numsongs,
 *                                                      album_art, always null as on Android 10+)
 *   insert content://media/external/audio/media        a new row; its file goes to the (Robolectric's
 *                                                      temporary) shared Music folder
 *   insert content://media/external/images/media       a new picture (MediaStore.Images.Media.insertImage);
 *                                                      its file goes to the shared Pictures folder
 *   update content://media/external/images/media/id    e.g. its is_pending flag, once the file is written
 *   openFile on a song's or picture's uri              reads or writes its file
 * getType gives a song's mime type, so a thumbnail request on a song (loadThumbnail, image/*) fails
 * with FileNotFoundException, as for a song without embedded art. No other update and no delete (the app
 * makes none).
 * Tests and the start command register it with Robolectric.setupContentProvider(MediaStoreStub.class,
 * "media") (see src/test/java/com/nortatro/LocalMedia.java). The folder is stubs/media, or the system
 * property media.stub.dir.
 */
package mediastub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class MediaStoreStub extends ContentProvider {

    public static final File DIR = new File(System.getProperty("media.stub.dir", "stubs/media")).getAbsoluteFile();

    private static final int SONGS = 1, SONG = 2, ALBUMS = 3, ALBUM = 4, IMAGES = 5, IMAGE = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media", SONGS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media/#", SONG);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albums", ALBUMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albums/#", ALBUM);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGE);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " mime_type TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER, composer TEXT,"
                + " track INTEGER, cd_track_number TEXT, duration INTEGER, date_added INTEGER,"
                + " is_music INTEGER NOT NULL DEFAULT 1, is_ringtone INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs,"
                + " NULL AS album_art FROM audio WHERE album_id IS NOT NULL GROUP BY album_id");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, description TEXT,"
                + " mime_type TEXT, is_pending INTEGER NOT NULL DEFAULT 0, date_added INTEGER, date_modified INTEGER)");
        try {
            for (String line : Files.readAllLines(new File(DIR, "index.tsv").toPath(), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                File file = new File(DIR, f[0]);
                ContentValues row = new ContentValues();
                row.put("_data", file.getPath());
                row.put("_display_name", f[0]);
                row.put("_size", file.length());
                row.put("mime_type", "audio/x-wav");
                row.put("title", f[1]);
                row.put("artist", f[2]);
                row.put("album", f[3]);
                row.put("album_id", albumId(f[3]));
                row.put("track", Integer.parseInt(f[4]));
                row.put("cd_track_number", f[4]);
                row.put("duration", Long.parseLong(f[5]));
                row.put("date_added", Long.parseLong(f[6]));
                db.insertOrThrow("audio", null, row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("media stand-in: cannot read " + DIR, e);
        }
        return true;
    }

    /** The id of an album already listed, else the next free one, as MediaStore keys albums by name. */
    private long albumId(String album) {
        try (Cursor c = db.rawQuery("SELECT IFNULL((SELECT album_id FROM audio WHERE album = ?),"
                + " (SELECT IFNULL(MAX(album_id), 0) + 1 FROM audio))", new String[]{album})) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("media stand-in does not serve " + uri);
        }
        if (match == SONG || match == ALBUM || match == IMAGE) {
            String one = "_id = " + ContentUris.parseId(uri);
            selection = selection == null ? one : one + " AND (" + selection + ")";
        }
        return db.query(table(match), projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static String table(int match) {
        return match <= SONG ? "audio" : match <= ALBUM ? "albums" : "images";
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case SONG:
                try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
                    return c.moveToFirst() ? c.getString(0) : null;
                }
            case SONGS:
                return "vnd.android.cursor.dir/audio";
            case ALBUMS:
                return "vnd.android.cursor.dir/albums";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != SONGS && match != IMAGES) {
            throw new IllegalArgumentException("media stand-in inserts only songs and pictures, not into " + uri);
        }
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_data")) {
            File folder = Environment.getExternalStoragePublicDirectory(match == SONGS ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_PICTURES);
            folder.mkdirs();
            String name = row.getAsString(row.containsKey("_display_name") ? "_display_name" : "title");
            row.put("_data", new File(folder, name + " " + (DatabaseUtils.queryNumEntries(db, table(match)) + 1)).getPath());
        }
        if (row.containsKey("album")) {
            row.put("album_id", albumId(row.getAsString("album")));
        }
        row.put("date_added", System.currentTimeMillis() / 1000);
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(match), null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != IMAGE) {
            throw new UnsupportedOperationException("media stand-in updates only a picture, not " + uri);
        }
        return db.update("images", values, "_id = " + ContentUris.parseId(uri), null);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("media stand-in: no delete");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if ((MATCHER.match(uri) != SONG && MATCHER.match(uri) != IMAGE) || !c.moveToFirst()) {
                throw new FileNotFoundException("No file for " + uri);
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
