/*
 * Checks DateUtils' week text, its seven-day lists, date ranges and the conversion of local times
 * to UTC strings. Expected values are built from Calendar and SimpleDateFormat at run time, so the
 * first test holds on any day.
 */
package com.pelreren.litefamily.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelreren.litefamily.PlatformTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtilsTest extends PlatformTest {

    @Test
    public void formatsTheWeekAndRanges() {
        DateUtils dates = DateUtils.getSingleDate(app);
        Calendar day = Calendar.getInstance();
        // Without the year, the text is month-day and weekday joined by one dash; with it, the
        // year is prefixed and the dash becomes a space.
        String[] week = dates.getCurryWeek(false).split("-");
        assertEquals(2, week.length);
        assertEquals((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日", week[0]);
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(day.getTime()), week[1]);
        assertEquals(day.get(Calendar.YEAR) + "年" + week[0] + " " + week[1], dates.getCurryWeek(true));

        List<String> seven = dates.get7date();
        List<String> weekdays = dates.get7week();
        // The seven days start today and run forward; getOldDate with 0 to 6 matches them, and the
        // day-of-month list has no zero padding.
        for (int i = 0; i < 7; i++) {
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), seven.get(i));
            assertEquals(seven.get(i), dates.getOldDate(i));
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), dates.get7date(true).get(i));
            assertEquals(new SimpleDateFormat("E", Locale.CHINA).format(day.getTime()), weekdays.get(i));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals(seven.get(0), dates.getCurryYMD());

        // A range includes both ends, can cross the year and is labelled MM-dd; a slash date gives
        // null and an end before the start gives an empty list.
        assertEquals(Arrays.asList("12-30", "12-31", "01-01"), dates.queryData("2026-12-30", "2027-01-01", true));
        assertNull(dates.queryData("2026/12/30", "2027-01-01", true));
        assertEquals(Arrays.asList(), dates.queryData("2027-01-02", "2027-01-01", true));
    }

    @Test
    public void convertsLocalTimesToUtc() {
        TimeZone zone = TimeZone.getDefault();
        // Fixed at UTC+8 so the expected strings hold on any machine; the default zone is restored
        // in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            DateUtils dates = DateUtils.getSingleDate(app);
            // 08:30 minus eight hours is 00:30Z on the same day; 00:05 on 1 January becomes 16:05Z
            // on 31 December.
            assertEquals("2026-12-13T00:30:00Z", dates.DataTimerToUTC("2026-12-13 08:30"));
            assertEquals("2026-12-31T16:05:00Z", dates.DataTimerToUTC("2027-01-01 00:05"));
            // A time with no date gives null, as does parsing a date with no time further down.
            assertNull(dates.DataTimerToUTC("08:30"));
            assertEquals("1970-01-01T00:00:00Z", dates.getUTCTimeStr(0));
            assertEquals("2026-12-13T00:30:00Z", dates.getUTCTimeStr(dates.queryData("2026-12-13 08:30:00").getTime()));
            assertNull(dates.queryData("2026-12-13"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
