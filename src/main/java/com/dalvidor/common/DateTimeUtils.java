package com.dalvidor.common;

import com.dalvidor.logger.LazyLog;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public final class DateTimeUtils {


    public static ZoneId ZoneId_UTC = ZoneId.of("UTC");

    /**
     * Patterns from ofPattern use the default locale. Day and month names parse only when that
     * locale recognises them.
     */
    private static final DateTimeFormatter[] _FORMATTERS = new DateTimeFormatter[]{
            DateTimeFormatter.BASIC_ISO_DATE,
            DateTimeFormatter.ISO_DATE,
            DateTimeFormatter.ISO_DATE_TIME,
            DateTimeFormatter.ISO_INSTANT,
            DateTimeFormatter.ISO_LOCAL_DATE,
            DateTimeFormatter.ISO_LOCAL_DATE_TIME,
            DateTimeFormatter.ISO_LOCAL_TIME,
            DateTimeFormatter.ISO_OFFSET_DATE,
            DateTimeFormatter.ISO_OFFSET_DATE_TIME,
            DateTimeFormatter.ISO_OFFSET_TIME,
            DateTimeFormatter.ISO_ORDINAL_DATE,
            DateTimeFormatter.ISO_TIME,
            DateTimeFormatter.ISO_WEEK_DATE,
            DateTimeFormatter.ISO_ZONED_DATE_TIME,
            DateTimeFormatter.RFC_1123_DATE_TIME,
            //"Wed Mar 24 21:32:47 GMT 2017"
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy"),
            //"Fri, 18 May 2018 07:33:25 GMT"
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss zzz"),
            //"Fri Jul 05 00:17:42 GMT"
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz"),
            //"Fri Jul 05 00:23:50 2019", read as UTC
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss yyyy").withZone(ZoneId_UTC),
            //"Monday, 04-Jun-79 20:34:30 GMT"; two-digit years 70-99 are 19xx, 00-69 are 20xx
            new DateTimeFormatterBuilder().appendPattern("EEEE, dd-MMM-")
                    .appendValueReduced(ChronoField.YEAR, 2, 2, 1970).appendPattern(" HH:mm:ss zzz").toFormatter(),
            // "Wednesday, 26-Jun-2019 08:18:37 GMT"
            DateTimeFormatter.ofPattern("EEEE, dd-MMM-yyyy HH:mm:ss zzz"),
            //access.log => 12/Dec/2019:23:59:58 +0000
            DateTimeFormatter.ofPattern("dd/MMM/yyy:HH:mm:ss Z"),
            // 18 May 2018 07:33:25 GMT"
            DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm:ss zzz"),
            //"04-Jun-79 20:34:30 GMT"
            new DateTimeFormatterBuilder().appendPattern("dd-MMM-")
                    .appendValueReduced(ChronoField.YEAR, 2, 2, 1970).appendPattern(" HH:mm:ss zzz").toFormatter(),
            //"01-Jan-2018 08:00:01 GMT"
            DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss zzz")
    };

    /**
     * Try extract datetime string based on internal formatters
     * If it cannot recognized it will throw DateTimeParseException
     *
     * @param timeStr The string format of time string
     * @return ZonedDateTime  - UTC Zoned datetime (make sure input timeStr has correct zone)
     * @throws DateTimeParseException
     */
    public static ZonedDateTime parseDateTime(String timeStr) {
        // Formatters are tried in array order and the first successful parse returns. Order
        // therefore decides how ambiguous input is read.
        for (DateTimeFormatter fmt : _FORMATTERS) {
            try {
                return fmt.parse(timeStr, ZonedDateTime::from);
            } catch (DateTimeParseException e) {
                // try the next formatter
            }
        }
        // Index 0 is reported because no single formatter's failure position applies.
        throw new DateTimeParseException("Datetime with unknown format", timeStr, 0);
    }

    /**
     * @param timeStr The string format of time string
     * @param pattern The pattern like dd-MM-yyyy HH:mm:ss.SSS z
     * @return ZonedDateTime  - UTC Zoned datetime (make sure input timeStr has correct zone)
     * @throws DateTimeParseException
     */
    public static ZonedDateTime parseDateTime(String timeStr, String pattern) {
        // The pattern is compiled on every call. An invalid pattern throws
        // IllegalArgumentException.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        return formatter.parse(timeStr, ZonedDateTime::from);
    }

    /**
     * Parse datetime based on parameters
     */
    public static ZonedDateTime parseDateTime(String timeStr, String pattern, DateTimeZone dateTimeZone, Locale locale) {
        //If pattern doesn't have year then by default use current year
        LazyLog.debug().params("pattern", pattern, "locale", locale).message("Try parse time - " + timeStr);
        // Patterns without a year take the current year from the default calendar. For example,
        // "MMM dd HH:mm:ss" input lands in this year.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        org.joda.time.format.DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern).withDefaultYear(year);
        // A null zone or locale leaves the formatter's defaults in place.
        if (dateTimeZone != null) {
            formatter = formatter.withZone(dateTimeZone);
        }
        if (locale != null) {
            formatter = formatter.withLocale(locale);
        }
        DateTime dt = formatter.parseDateTime(timeStr);
        // The value is rebuilt field by field, with millis turned into nanos: 390 ms becomes
        // 390000000 ns. The zone is converted by id, and SHORT_IDS maps three-letter ids.
        return ZonedDateTime.of(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(), dt.getHourOfDay(),
                dt.getMinuteOfHour(), dt.getSecondOfMinute(), dt.getMillisOfSecond() * 1000000,
                ZoneId.of(dt.getZone().getID(), ZoneId.SHORT_IDS));
    }

    /**
     * Passes UTC, so the parsed instant is expressed in UTC.
     */
    public static ZonedDateTime parseDateTime(String timeStr, String pattern, Locale locale) {
        return parseDateTime(timeStr, pattern, DateTimeZone.UTC, locale);
    }

    public static void main(String[] args) throws Exception {

        String timeStr = "2018-01-02 06:08:30.390 UTC";
        String pattern = "yyyy-MM-dd HH:mm:ss.SSS z";

        System.out.println("Parsed time " + DateTimeUtils.parseDateTime(timeStr, pattern, Locale.ENGLISH));
    }

    /**
     * Detect epoch time to standard epoch in millis based on various size of input parameter
     * <pre>
     *     epochStr-length, actual-epoch,to-epoch,   unit
     *10 -     10 * 1000L        epoch-in-second
     *13 -     epochStr          epoch-in-millis
     *16 -     epochStr / 1000L  epoch-in-micro second
     *19 -     epochStr / 1000L / 1000L   epoch-in-nano second
     *20 -     second + nanosecond(after the separator at index 10)
     * </pre>
     *
     * @param epochStr the epoch string
     * @return the epoch in standard format (millis)
     */
    public static long detectEpoch(String epochStr) {
        // The unit is chosen only by character count, so a sign or padding changes the result.
        // Null throws, and non-digits throw NumberFormatException.
        int length = epochStr.length();

        if (length == 10) {
            // Seconds to millis, e.g. 1500000000 becomes 1500000000000.
            return Long.parseLong(epochStr) * 1000L;
        }
        if (length == 13) {
            return Long.parseLong(epochStr);
        }
        if (length == 16) {
            return Long.parseLong(epochStr) / 1000L;
        }
        // Divides twice, e.g. 1500000000123456789 becomes 1500000000123.
        if (length == 19) {
            return Long.parseLong(epochStr) / 1000L / 1000L;
        }

        // Ten seconds digits, one unchecked separator at index 10, then nine nanos digits. For
        // example, "1500000000.123456789" becomes 1500000000123.
        if (length == 20) {
            //Convert seconds + nanoseconds
            long seconds = Long.parseLong(epochStr.substring(0, 10));
            long nanos = Long.parseLong(epochStr.substring(11));
            return (seconds * 1000L + (nanos / 1000L / 1000L));
        }

        // Any other length is logged and returns 0, which callers cannot tell apart from epoch
        // zero.
        LazyLog.error("Invalid time epoch detected - " + epochStr);
        return 0;
    }

    private DateTimeUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
