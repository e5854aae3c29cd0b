/*
 * Persists EncryptedRecord2 rows in a SQLite table through AppStorage, following the same pattern
 * as ReportTable with a wider schema. createTable creates the table if it is missing, and the
 * other methods rely on it having run. insert writes a new UUID key, the time and the text
 * columns, then sets that key on the record. getLatest returns the top row in descending order or
 * null, getAll returns all rows, and purge deletes rows by comparing the time column with the
 * current clock.
 */
package belvera.android.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

final class SessionTable extends StorageTable {

    private static final String TABLE_NAME = new String(new byte[]{});

    private static final String ID_COLUMN = new String(new byte[]{105, 100});
    private static final String TIME_COLUMN = new String(new byte[]{101, 116});
    private static final String COLUMN_E = new String(new byte[]{99, 100});
    private static final String COLUMN_F = new String(new byte[]{108, 99});
    private static final String COLUMN_G = new String(new byte[]{109, 99});
    private static final String COLUMN_H = new String(new byte[]{109, 110});
    private static final String COLUMN_I = new String(new byte[]{115, 120});
    private static final String COLUMN_J = new String(new byte[]{99, 102});
    private static final String COLUMN_K = new String(new byte[]{99, 115});
    private static final String COLUMN_L = new String(new byte[]{99, 118});
    private static final String COLUMN_M = new String(new byte[]{108, 97});
    private static final String COLUMN_N = new String(new byte[]{108, 111});
    private static final String COLUMN_O = new String(new byte[]{115, 100});
    private static final String COLUMN_P = new String(new byte[]{104, 97});
    private static final String COLUMN_Q = new String(new byte[]{118, 97});

    /**
     * Built once at class load: id is the TEXT primary key, the time column is LONG, and every
     * other named column and the literal f, c, t and p columns are TEXT. IF NOT EXISTS lets
     * createTable run more than once.
     */
    private static final String CREATE_SQL = Strings.append(Strings.append(Strings.append(Strings.append(Strings.append(Strings.append(
        new StringBuilder("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME)
            .append(" (").append(ID_COLUMN).append(" TEXT PRIMARY KEY,"),
        TIME_COLUMN, " LONG,", COLUMN_E, " TEXT,"),
        COLUMN_F, " TEXT,", COLUMN_G, " TEXT,"),
        COLUMN_H, " TEXT,f TEXT,", COLUMN_I, " TEXT,"),
        COLUMN_J, " TEXT,", COLUMN_K, " TEXT,"),
        COLUMN_L, " TEXT,", COLUMN_M, " TEXT,"),
        COLUMN_N, " TEXT,c TEXT,", COLUMN_O, " TEXT,").append(COLUMN_P).append(" TEXT,").append(COLUMN_Q)
        .append(" TEXT,t TEXT,p TEXT)").toString();

    SessionTable(AppStorage appStorage) {
        super(appStorage);
    }

    final void createTable(SQLiteDatabase database) {
        database.execSQL(CREATE_SQL);
    }

    /**
     * Counts rows through AppStorage, using the id column.
     */
    final long count() {
        return storage.countRows(TABLE_NAME, ID_COLUMN);
    }

    /**
     * Returns the first row after a descending sort with limit 1, or null for an empty table or a
     * null cursor. The cursor is closed on every path, and a close failure during an exception is
     * attached as suppressed to the original error.
     */
    final EncryptedRecord2 getLatest() {
        Cursor cursor = storage.getReadableDatabase().query(true, TABLE_NAME, new String[]{"*"}, null, null, null, null, String.format("%s DESC", new Object[]{""}), "1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    EncryptedRecord2 record = fromCursor(cursor);
                    cursor.close();
                    return record;
                }
            } catch (Throwable error) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Always returns a list: it is empty when the table has no rows or the cursor is null. Rows
     * are added in cursor order.
     */
    final LinkedList<EncryptedRecord2> getAll() {
        LinkedList<EncryptedRecord2> records = new LinkedList<>();
        Cursor cursor = storage.query(TABLE_NAME, new String[]{"*"}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    records.add(fromCursor(cursor));
                }
            } catch (Throwable error) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return records;
    }

    /**
     * The UUID is created here so the same key can be set on the record once the row has been
     * written.
     */
    final void insert(EncryptedRecord2 record) {
        ContentValues contentValues = new ContentValues();
        String uuid = UUID.randomUUID().toString();
        contentValues.put(ID_COLUMN, uuid);
        // Boxed as a Long so the LONG column receives an integer; every other value is a String,
        // and a null getter result becomes SQL NULL.
        contentValues.put(TIME_COLUMN, Long.valueOf(record.getTime()));
        contentValues.put(COLUMN_E, record.getColumnE());
        contentValues.put(COLUMN_F, record.getColumnF());
        contentValues.put(COLUMN_G, record.getColumnG());
        contentValues.put(COLUMN_H, record.getColumnH());
        contentValues.put("", record.getColumnJ());
        contentValues.put(COLUMN_J, record.getColumnJ());
        contentValues.put(COLUMN_I, record.getColumnI());
        contentValues.put(COLUMN_K, record.getColumnK());
        contentValues.put(COLUMN_L, record.getColumnL());
        contentValues.put(COLUMN_M, record.getColumnM());
        contentValues.put(COLUMN_N, record.getColumnN());
        contentValues.put("", record.getCValue());
        contentValues.put(COLUMN_O, record.getColumnO());
        contentValues.put(COLUMN_P, record.getColumnP());
        contentValues.put(COLUMN_Q, record.getColumnQ());
        contentValues.put("", record.getTValue());
        contentValues.put("", record.getPValue());
        // Writes through the writable database directly, while reads, counts and deletes go
        // through AppStorage helpers.
        storage.getWritableDatabase().insert(TABLE_NAME, null, contentValues);
        record.setId(uuid);
    }

    /**
     * Passes the time column name and the current time in milliseconds as format arguments for the
     * delete's where clause, with no bound selection arguments.
     */
    final void purge() {
        storage.delete(TABLE_NAME, String.format(Locale.ENGLISH, "", new Object[]{TIME_COLUMN, Long.valueOf(System.currentTimeMillis())}), new String[0]);
    }

    /**
     * Reads columns by name, so the table's physical order doesn't matter, but the argument order
     * follows EncryptedRecord2's constructor rather than insert. COLUMN_G and COLUMN_H come before
     * COLUMN_E and COLUMN_F, COLUMN_J comes before COLUMN_I, and COLUMN_M and COLUMN_N come after
     * COLUMN_Q. Any change to the constructor has to be mirrored here. The cursor must already be
     * on a row.
     */
    private static EncryptedRecord2 fromCursor(Cursor cursor) {
        return new EncryptedRecord2(
            cursor.getString(cursor.getColumnIndex(ID_COLUMN)),
            cursor.getLong(cursor.getColumnIndex(TIME_COLUMN)),
            cursor.getString(cursor.getColumnIndex(COLUMN_G)),
            cursor.getString(cursor.getColumnIndex(COLUMN_H)),
            cursor.getString(cursor.getColumnIndex(COLUMN_E)),
            cursor.getString(cursor.getColumnIndex(COLUMN_F)),
            cursor.getString(cursor.getColumnIndex("")),
            cursor.getString(cursor.getColumnIndex(COLUMN_J)),
            cursor.getString(cursor.getColumnIndex(COLUMN_I)),
            cursor.getString(cursor.getColumnIndex(COLUMN_K)),
            cursor.getString(cursor.getColumnIndex(COLUMN_L)),
            cursor.getString(cursor.getColumnIndex("")),
            cursor.getString(cursor.getColumnIndex("")),
            cursor.getString(cursor.getColumnIndex(COLUMN_O)),
            cursor.getString(cursor.getColumnIndex(COLUMN_P)),
            cursor.getString(cursor.getColumnIndex(COLUMN_Q)),
            cursor.getString(cursor.getColumnIndex(COLUMN_M)),
            cursor.getString(cursor.getColumnIndex(COLUMN_N)),
            cursor.getString(cursor.getColumnIndex(""))
        );
    }
}
