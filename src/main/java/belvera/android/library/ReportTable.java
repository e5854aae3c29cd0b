/*
 * Stores EncryptedRecord3 rows in one SQLite table through the shared AppStorage helper.
 * createTable has to run before the other methods, since none of them create the table. insert
 * gives each row a random UUID key and writes that key back into the record. getLatest and getAll
 * rebuild records from rows through fromCursor, and purge deletes rows chosen by comparing the
 * time column with the current clock.
 */
package belvera.android.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

final class ReportTable extends StorageTable {

    private static final String TABLE_NAME = new String(new byte[]{83, 72});

    private static final String ID_COLUMN = new String(new byte[]{105, 100});
    private static final String TIME_COLUMN = new String(new byte[]{101, 116});
    private static final String COLUMN_E = new String(new byte[]{99, 111});
    private static final String COLUMN_F = new String(new byte[]{115, 100});
    private static final String COLUMN_G = new String(new byte[]{108, 97});
    private static final String COLUMN_H = new String(new byte[]{108, 111});
    private static final String COLUMN_I = new String(new byte[]{104, 97});
    private static final String COLUMN_J = new String(new byte[]{118, 97});

    /**
     * Builds the schema once at class load: id is the TEXT primary key, the time column is LONG,
     * and every other column, including the literal s, b, c, l, f, t and p, is TEXT. IF NOT EXISTS
     * makes repeated createTable calls harmless.
     */
    private static final String CREATE_SQL = Strings.append(Strings.append(Strings.append(
        new StringBuilder("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME)
            .append(" (").append(ID_COLUMN).append(" TEXT PRIMARY KEY,"),
        TIME_COLUMN, " LONG,s TEXT,b TEXT,c TEXT,l TEXT,f TEXT,", COLUMN_E, " TEXT,"),
        COLUMN_F, " TEXT,", COLUMN_G, " TEXT,"),
        COLUMN_H, " TEXT,", COLUMN_I, " TEXT,").append(COLUMN_J)
        .append(" TEXT,t TEXT,p TEXT)").toString();

    ReportTable(AppStorage appStorage) {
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
     * Sorts in descending order with a limit of 1 and returns that single row, or null when the
     * table is empty or the cursor is null. The cursor is closed on every path. On an exception, a
     * failure while closing is attached as suppressed, so the original error is the one that
     * propagates.
     */
    final EncryptedRecord3 getLatest() {
        Cursor cursor = storage.getReadableDatabase().query(true, TABLE_NAME, new String[]{"*"}, null, null, null, null, String.format("%s DESC", new Object[]{""}), "1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    EncryptedRecord3 record = fromCursor(cursor);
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
     * Reads rows in cursor order into a new list; an empty table or a null cursor gives an empty
     * list, never null.
     */
    final LinkedList<EncryptedRecord3> getAll() {
        LinkedList<EncryptedRecord3> records = new LinkedList<>();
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
     * The key is generated here instead of letting SQLite assign one, so the same UUID can be set
     * on the record after the write and the object and the row share one id.
     */
    final void insert(EncryptedRecord3 record) {
        ContentValues contentValues = new ContentValues();
        String uuid = UUID.randomUUID().toString();
        contentValues.put(ID_COLUMN, uuid);
        // Boxed as a Long so ContentValues stores an integer in the LONG column.
        contentValues.put(TIME_COLUMN, Long.valueOf(record.getTime()));
        contentValues.put("", record.getSValue());
        contentValues.put("", record.getBValue());
        contentValues.put("", record.getCValue());
        contentValues.put("", record.getLValue());
        contentValues.put("", record.getFValue());
        contentValues.put(COLUMN_E, record.getColumnE());
        contentValues.put(COLUMN_F, record.getColumnF());
        contentValues.put(COLUMN_G, record.getColumnG());
        contentValues.put(COLUMN_H, record.getColumnH());
        contentValues.put(COLUMN_I, record.getColumnI());
        contentValues.put(COLUMN_J, record.getColumnJ());
        contentValues.put("", record.getTValue());
        contentValues.put("", record.getPValue());
        // Null getter results are stored as SQL NULL in their TEXT columns.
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
     * Maps one row to a record by column name, so the physical column order in the table doesn't
     * matter, but the argument order has to match EncryptedRecord3's constructor. The cursor must
     * already be positioned on a row; getColumnIndex returns -1 for a column that isn't there.
     */
    private static EncryptedRecord3 fromCursor(Cursor cursor) {
        return new EncryptedRecord3(
            cursor.getString(cursor.getColumnIndex(ID_COLUMN)),
            cursor.getLong(cursor.getColumnIndex(TIME_COLUMN)),
            cursor.getString(cursor.getColumnIndex("")),
            cursor.getString(cursor.getColumnIndex("")),
            cursor.getString(cursor.getColumnIndex("")),
            cursor.getString(cursor.getColumnIndex("")),
            cursor.getString(cursor.getColumnIndex("")),
            cursor.getString(cursor.getColumnIndex("")),
            cursor.getString(cursor.getColumnIndex(COLUMN_E)),
            cursor.getString(cursor.getColumnIndex(COLUMN_F)),
            cursor.getString(cursor.getColumnIndex(COLUMN_G)),
            cursor.getString(cursor.getColumnIndex(COLUMN_H)),
            cursor.getString(cursor.getColumnIndex(COLUMN_I)),
            cursor.getString(cursor.getColumnIndex(COLUMN_J)),
            cursor.getString(cursor.getColumnIndex(""))
        );
    }
}
