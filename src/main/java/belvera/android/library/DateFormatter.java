/*
 * Turns an epoch-millisecond time into text in UTC with the English locale, using a new
 * SimpleDateFormat on each call because that class is not thread-safe.
 */
package belvera.android.library;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class DateFormatter {

    static String formatUtc(long time) {
        DateFormat simpleDateFormat = new SimpleDateFormat("", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(time));
    }
}
