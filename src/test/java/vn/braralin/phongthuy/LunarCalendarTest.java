/*
 * Checks the lunar calendar conversion. `solarToLunar` takes a solar day, month, year and an hour
 * offset from UTC. It returns {lunar day, lunar month, lunar year, leap flag}. The expected values
 * follow from the new-moon times listed below.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.braralin.phongthuy.utility.LunarCalendar;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    // expected values from the new moons (UTC): 2023-01-21 20:53, 02-20 07:06, 03-21 17:23,
    // 04-20 04:12, 12-12 23:32, 2024-01-11 11:57, 02-09 22:59; 2007-01-19 04:01, 02-17 16:14

    @Test
    public void solarDatesConvertToLunarDatesAndYearNames() {
        // {day, month, year, leap}
        assertArrayEquals(new int[]{1, 1, 2024, 0}, LunarCalendar.solarToLunar(10, 2, 2024, 7));
        // The day before lunar new year is the 30th of month 12 of the previous lunar year.
        assertArrayEquals(new int[]{30, 12, 2023, 0}, LunarCalendar.solarToLunar(9, 2, 2024, 7));
        assertArrayEquals(new int[]{19, 11, 2023, 0}, LunarCalendar.solarToLunar(31, 12, 2023, 7));
        assertArrayEquals(new int[]{1, 1, 2023, 0}, LunarCalendar.solarToLunar(22, 1, 2023, 7));

        // The calls below take no offset, so the default zone is set to Asia/Ho_Chi_Minh. The
        // `finally` block restores it so later tests do not inherit the change.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
            Context context = RuntimeEnvironment.getApplication();
            assertEquals("Giáp Thìn", LunarCalendar.getCanChiYear(context, 10, 2, 2024));
            // 9 February 2024 still names the old year, because the new lunar year begins on the
            // 10th.
            assertEquals("Quý Mão", LunarCalendar.getCanChiYear(context, 9, 2, 2024));
            assertEquals("Canh Ngọ", LunarCalendar.getCanChiYear(context, 1, 6, 1990));
            assertArrayEquals(new int[]{1, 1, 2024, 0},
                    LunarCalendar.solarToLunar(new GregorianCalendar(2024, Calendar.FEBRUARY, 10)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void leapMonthRepeatsItsNumberAndShiftsTheMonthsAfterIt() {
        assertArrayEquals(new int[]{30, 2, 2023, 0}, LunarCalendar.solarToLunar(21, 3, 2023, 7));
        // The flag 1 marks the repeated month 2, which restarts at day 1.
        assertArrayEquals(new int[]{1, 2, 2023, 1}, LunarCalendar.solarToLunar(22, 3, 2023, 7));
        assertArrayEquals(new int[]{29, 2, 2023, 1}, LunarCalendar.solarToLunar(19, 4, 2023, 7));
        // The first month after the leap month is numbered 3, with the flag back at 0.
        assertArrayEquals(new int[]{1, 3, 2023, 0}, LunarCalendar.solarToLunar(20, 4, 2023, 7));
    }

    @Test
    public void timeZoneDecidesTheDayOfANewMoonNearMidnight() {
        // the 2007 new moon fell at 23:14 at UTC+7 and 00:14 the next day at UTC+8
        assertArrayEquals(new int[]{1, 1, 2007, 0}, LunarCalendar.solarToLunar(17, 2, 2007, 7));
        // At UTC+8 the new moon falls on 18 February, so the 17th is still the last day of the old
        // year.
        assertArrayEquals(new int[]{30, 12, 2006, 0}, LunarCalendar.solarToLunar(17, 2, 2007, 8));
    }
}
