/*
 * Hands out ints from 200000 to 299999, wrapping back to the start, by keeping the next value as a
 * named counter in ReportStorage. The counter is read, advanced and saved inside one database
 * transaction.
 */
package belvera.android.library;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

final class SequenceGenerator {

    private static final String sequenceName = new String(
            new byte[] {});

    private static final String tableName = new String(new byte[] {});

    private final ReportStorage storage;

    SequenceGenerator(@NonNull final Context context) {
        this.storage = AppStorage.getInstance(context)
                .getReportStorage();
    }

    final int nextValue() {
        return this.allocateInRange(sequenceName,
                200000, 299999);
    }

    private int allocateInRange(
            @NonNull final String name,
            final int min, final int max) {
        final SQLiteOpenHelper database = this.storage.database;
        // The transaction covers the read, the increment and the save, so two callers cannot both
        // read the same stored value and save it.
        database.getWritableDatabase().beginTransaction();
        try {
            NamedLong num =
                    this.storage.findByName(name);
            // A missing counter starts at min, so the first value returned is 200000.
            if (num == null) {
                num = new NamedLong(name, min);
            }
            // A stored value below min is raised to min. A stored 299999 returns 299999 and saves
            // 200000 for the next call.
            final int result = Math.max(num.getValue().intValue(), min);
            num.setValue(Long.valueOf(result + 1 > max ? min : result + 1));
            this.storage.save(num);
            database.getWritableDatabase().setTransactionSuccessful();
            return result;
        } catch (Throwable throwable) {
            // Any failure returns min without marking the transaction successful, so
            // endTransaction rolls it back and the stored counter stays as it was.
            return min;
        } finally {
            database.getWritableDatabase().endTransaction();
        }
    }
}
