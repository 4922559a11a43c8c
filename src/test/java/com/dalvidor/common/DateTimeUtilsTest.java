/*
 * Tests date-time parsing and epoch detection in DateTimeUtils with fixed inputs and expected
 * instants.
 */
package com.dalvidor.common;

import static com.dalvidor.common.DateTimeUtils.detectEpoch;
import static com.dalvidor.common.DateTimeUtils.parseDateTime;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Instant;
import java.time.Year;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.Locale;

import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

class DateTimeUtilsTest {

    @Test
    void parsesKnownFormatsPatternsAndJodaPatterns() {
        // With no pattern, an RFC 1123 date, an ISO date with offset and an asctime-style date
        // without a zone are all expected to parse, the last as UTC.
        assertEquals(Instant.parse("2018-05-18T07:33:25Z"), parseDateTime("Fri, 18 May 2018 07:33:25 GMT").toInstant());
        assertEquals(Instant.parse("2019-12-12T22:59:58Z"), parseDateTime("2019-12-12T23:59:58+01:00").toInstant());
        assertEquals(Instant.parse("2019-07-05T00:23:50Z"), parseDateTime("Fri Jul 05 00:23:50 2019").toInstant());
        assertEquals(Instant.parse("2020-06-12T10:15:30.123Z"),
                parseDateTime("12-06-2020 10:15:30.123 UTC", "dd-MM-yyyy HH:mm:ss.SSS z").toInstant());

        // Passing a Locale selects a Joda pattern; the zone written in the text, UTC, becomes the
        // result's zone.
        ZonedDateTime joda = parseDateTime("2018-01-02 06:08:30.390 UTC", "yyyy-MM-dd HH:mm:ss.SSS z", Locale.ENGLISH);
        assertEquals(ZonedDateTime.of(2018, 1, 2, 6, 8, 30, 390_000_000, ZoneId.of("UTC")), joda);
        // A pattern without a year takes the current year, in the zone given.
        ZonedDateTime noYear = parseDateTime("May 18 07:33:25", "MMM dd HH:mm:ss",
                DateTimeZone.forID("Europe/Paris"), Locale.ENGLISH);
        assertEquals(ZonedDateTime.of(Year.now().getValue(), 5, 18, 7, 33, 25, 0, ZoneId.of("Europe/Paris")), noYear);

        assertThrows(DateTimeParseException.class, () -> parseDateTime("not a date"));
    }

    @Test
    void detectsEpochUnitsByLength() {
        // The digit count picks the unit: 10 digits are seconds, 13 milliseconds, 16 microseconds
        // and 19 nanoseconds, each scaled to milliseconds, e.g. 1500000000123456 / 1000 =
        // 1500000000123.
        assertEquals(1500000000000L, detectEpoch("1500000000"));
        assertEquals(1500000000123L, detectEpoch("1500000000123"));
        assertEquals(1500000000123L, detectEpoch("1500000000123456"));
        assertEquals(1500000000123L, detectEpoch("1500000000123456789"));
        // A decimal point marks seconds with a fraction, which yields milliseconds, here 123.
        assertEquals(1500000000123L, detectEpoch("1500000000.123456789"));
        // A length matching no unit gives 0, and non-digits throw NumberFormatException.
        assertEquals(0L, detectEpoch("12345"));
        assertThrows(NumberFormatException.class, () -> detectEpoch("15000000ab"));
    }
}
