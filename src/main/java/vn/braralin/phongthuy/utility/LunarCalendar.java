package vn.braralin.phongthuy.utility;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import vn.braralin.phongthuy.R;

/*
 * Lunar Calendar -- Duong Lich - Am Lich Chuyen Doi
 *
 * Convert solar date dd/mm/yyyy to the corresponding lunar date
 */

public class LunarCalendar {

    /**
     * Rounds toward negative infinity, unlike an int cast: -0.5 gives -1, not 0.
     */
    private static int floorToInt(double x) {
        return (int) Math.floor(x);
    }

    /*
     *Compute the time of the k-th new moon after the new moon of 1/1/1900
     *(measured as the number of days since 1/1/4713 BC noon UCT).
     */
    private static double newMoonTime(int k) {
        double T, T2, T3, dr, Jd1, M, Mpr, F, C1, deltat, JdNew;
        T = k / 1236.85; // Time in Julian centuries from 1900 January 0.5
        T2 = T * T;
        T3 = T2 * T;
        dr = Math.PI / 180;
        Jd1 = 2415020.75933 + 29.53058868 * k
                + 0.0001178 * T * T
                - 0.000000155 * T * T * T;
        Jd1 = Jd1 + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T2) * dr); // Mean new moon
        M = 359.2242 + 29.10535608 * k
                - 0.0000333 * T2
                - 0.00000347 * T3; // Sun's mean anomaly
        Mpr = 306.0253 + 385.81691806 * k
                + 0.0107306 * T2
                + 0.00001236 * T3; // Moon's mean anomaly
        F = 21.2964 + 390.67050646 * k
                - 0.0016528 * T2
                - 0.00000239 * T3; // Moon's argument of latitude
        C1 = (0.1734 - 0.000393 * T) * Math.sin(M * dr)
                + 0.0021 * Math.sin(2 * dr * M);
        C1 = C1 - 0.4068 * Math.sin(Mpr * dr)
                + 0.0161 * Math.sin(dr * 2 * Mpr);
        C1 = C1 - 0.0004 * Math.sin(dr * 3 * Mpr);
        C1 = C1 + 0.0104 * Math.sin(dr * 2 * F)
                - 0.0051 * Math.sin(dr * (M + Mpr));
        C1 = C1 - 0.0074 * Math.sin(dr * (M - Mpr))
                + 0.0004 * Math.sin(dr * (2 * F + M));
        C1 = C1 - 0.0004 * Math.sin(dr * (2 * F - M))
                - 0.0006 * Math.sin(dr * (2 * F + Mpr));
        C1 = C1 + 0.0010 * Math.sin(dr * (2 * F - Mpr))
                + 0.0005 * Math.sin(dr * (2 * Mpr + M));
        if (T < -11) {
            deltat = 0.001
                    + 0.000839 * T
                    + 0.0002261 * T2
                    - 0.00000845 * T3
                    - 0.000000081 * T * T3;
        } else {
            deltat = -0.000278 + 0.000265 * T + 0.000262 * T2;
        }
        JdNew = Jd1 + C1 - deltat;
        return JdNew;
    }

    /*
     *Compute the longitude of the sun at any time, in degrees normalized to [0, 360).
     *Parameter: floating number jdn, the number of days since 1/1/4713 BC noon
     */
    private static double sunLongitude(double jdn) {
        double T, T2, dr, M, L0, DL, theta;
        T = (jdn - 2451545.0) / 36525; // Time in Julian centuries from 2000-01-01 12:00:00 GMT
        T2 = T * T;
        dr = Math.PI / 180; // degree to radian
        M = 357.52910 + 35999.05030 * T - 0.0001559 * T2 - 0.00000048 * T * T2; // mean anomaly, degree
        L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2; // mean longitude, degree
        DL = (1.914600 - 0.004817 * T - 0.000014 * T2) * Math.sin(dr * M);
        DL = DL + (0.019993 - 0.000101 * T) * Math.sin(dr * 2 * M) + 0.000290 * Math.sin(dr * 3 * M);
        theta = L0 + DL; // true longitude, degree
        // Example: 370 becomes 10, and -5 becomes 355 because the floor of -5/360 is -1.
        theta = theta - 360 * floorToInt(theta / 360); // Normalize to [0, 360)
        return theta;
    }

    /**
     * Uses the device's raw offset, so daylight saving time is ignored.
     */
    public static int[] solarToLunar(int dd, int mm, int yy) {
        return solarToLunar(dd, mm, yy, getTimeZoneOffset());
    }

    /**
     * Solar to lunar date conversion.
     *
     * @param dd         Day in solar calendar
     * @param mm         Month in solar calendar
     * @param yy         Year in solar calendar
     * @param timeZone   Time zone +- in hrs. i.e 7 for SG
     * @return lunar day, lunar month, lunar year and 1 if the month is a leap month, else 0
     */
    public static int[] solarToLunar(int dd, int mm, int yy, int timeZone) {
        // Expects mm in 1..12. The zone is in whole hours.
        int leap, lunarDay, lunarMonth, lunarYear, lunarLeap;
        int dayNumber, k, monthStart, a11, b11, diff;

        dayNumber = julianDayNumber(dd, mm, yy);
        // Compute the (integral) number of lunar months since the new moon of 1/1/1900
        k = floorToInt((dayNumber - 2415021.076998695) / 29.530588853);
        // The estimate of k can be one month late; if month k+1 starts after the date, the date
        // lies in month k.
        monthStart = newMoonDayOf(k + 1, timeZone);
        if (monthStart > dayNumber) {
            monthStart = newMoonDayOf(k, timeZone);
        }
        // a11 is the first day of the lunar month holding the winter solstice. If it has not
        // started by monthStart, the date follows the previous year's month 11; otherwise it
        // follows this year's.
        a11 = winterSolsticeMonth(yy, timeZone);
        b11 = a11;
        if (a11 >= monthStart) {
            lunarYear = yy;
            a11 = winterSolsticeMonth(yy - 1, timeZone);
        } else {
            lunarYear = yy + 1;
            b11 = winterSolsticeMonth(yy + 1, timeZone);
        }
        lunarDay = dayNumber - monthStart + 1;
        // Dividing by 29 is exact enough because months are 29 or 30 days long: three months span
        // 88 to 90 days, and each gives 3.
        diff = floorToInt((monthStart - a11) / 29.);
        lunarLeap = 0;
        // Counts from month 11: diff 0 gives 11, 1 gives 12, 2 gives 13, wrapped below to 1.
        lunarMonth = diff + 11;
        // More than 365 days between two month-11 starts means thirteen months, one of them leap.
        // Months from the leap onward shift down by one, and the leap month repeats the previous
        // number with the flag set.
        if (b11 - a11 > 365) {
            leap = leapMonthOffset(a11, timeZone);
            if (diff >= leap) {
                lunarMonth = diff + 10;
                if (diff == leap) {
                    lunarLeap = 1;
                }
            }
        }
        if (lunarMonth > 12) {
            lunarMonth = lunarMonth - 12;
        }
        // Months 11 and 12 reached in the first months after a11 belong to the previous lunar
        // year.
        if (lunarMonth >= 11 && diff < 4) {
            lunarYear -= 1;
        }
        return new int[]{lunarDay, lunarMonth, lunarYear, lunarLeap};
    }

    public static int[] solarToLunar(Calendar calendar) {
        return solarToLunar(calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR),
                (int) TimeUnit.HOURS.convert(calendar.getTimeZone().getRawOffset(), TimeUnit.MILLISECONDS));
    }

    /**
     * Truncates fractional zones: +5:30 gives 5.
     */
    public static int getTimeZoneOffset() {
        GregorianCalendar cal = new GregorianCalendar();
        int gmtOffset = cal.getTimeZone().getRawOffset();
        return (int) TimeUnit.HOURS.convert(gmtOffset, TimeUnit.MILLISECONDS);

    }

    /*
     *Find the offset of the leap month after the lunar month 11 that starts at day a11
     */
    public static int leapMonthOffset(int a11, double timeZone) {
        int k, last, arc, i;
        // Rounded rather than floored because a11 is itself a new-moon day.
        k = floorToInt(0.5 + (a11 - 2415021.076998695) / 29.530588853);
        // We start with the month following lunar month 11
        i = 1;
        // Each 30 degree sector of solar longitude is one term. The leap month is the first month
        // after month 11 whose start lies in the same sector as the next month's start. The search
        // stops after 13 months.
        arc = floorToInt(sunLongitudeAt(newMoonDayOf(k + i, timeZone), timeZone) / 30);
        do {
            last = arc;
            i++;
            arc = floorToInt(sunLongitudeAt(newMoonDayOf(k + i, timeZone), timeZone) / 30);
        } while (arc != last && i < 14);
        return i - 1;
    }

    /*
     *Comput the day of the k-th new moon in the given time zone
     *The time zone is represented as a floating number,  e.g., 7.0 or 5.75
     */
    private static int newMoonDayOf(int k, double timeZone) {
        // Adding 0.5 turns the noon-based Julian time into a midnight-based day; timeZone / 24
        // turns hours into days, so 7 adds about 0.2917.
        return floorToInt(newMoonTime(k) + 0.5 + timeZone / 24);
    }

    /*
     *Compute the longitude of the Sun, in the given time zone, at the given day
     */
    private static double sunLongitudeAt(int jdn, double timeZone) {
        // Gives the longitude at the start of local day jdn, converted back to universal time.
        return sunLongitude(jdn - 0.5 - timeZone / 24);
    }

    // Compute the Julian Day Number of the given solar date
    private static int julianDayNumber(int dd, int mm, int yy) {
        int a, y, m, jdn;
        // Jan and Feb count as months 11 and 12 of the previous year (a = 1). Example: 1/1/2000
        // gives 2451545.
        a = (14 - mm) / 12;
        y = yy + 4800 - a;
        m = mm + 12 * a - 3;
        jdn = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        // Day numbers before 2299161 (15 Oct 1582) use Julian calendar rules.
        if (jdn < 2299161) {
            jdn = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
        }
        return jdn;
    }

    // Get the day number of the first day of lunar month 11 of the given year
    public static int winterSolsticeMonth(int year, double timeZone) {
        // A few months before 1/1/year lunar month 11 always contains the sun longitude k*PI/2 (270 degree)
        int k = floorToInt((julianDayNumber(31, 12, year) - 2415021.076998695) / 29.530588853);
        int newfm = newMoonDayOf(k, timeZone);
        // Sector 9 or more means 270 degrees has already passed at this new moon, so month 11
        // began one new moon earlier.
        int si = floorToInt(sunLongitudeAt(newfm, timeZone) / 30);
        if (si >= 9) {
            newfm = newMoonDayOf(k - 1, timeZone);
        }
        return newfm;
    }

    /**
     * Stem index is lunarYear % 10, branch index lunarYear % 12; the arrays need at least 10 and
     * 12 entries in that order. A negative year gives a negative index and throws. Entry 2 holds
     * the stem index as text.
     */
    public static String[] getCanChiNames(int lunarYear, Context context) {
        String chiCan[] = new String[4];
        String arrCan[] = context.getResources().getStringArray(R.array.arr_can);
        String arrChi[] = context.getResources().getStringArray(R.array.arr_chi);
        chiCan[0] = arrCan[lunarYear % 10];
        chiCan[1] = arrChi[lunarYear % 12];
        chiCan[2] = (lunarYear % 10) + "";
        chiCan[3] = arrCan[lunarYear % 10] + " " + arrChi[lunarYear % 12];
        return chiCan;
    }

    /**
     * Names the lunar year, so dates before the lunar new year get the previous year's names. Uses
     * the device's zone.
     */
    public static String getCanChiYear(Context context, int dd, int mm, int yy) {
        String canChi[];
        int[] lunar = LunarCalendar.solarToLunar(dd, mm, yy);
        canChi = LunarCalendar.getCanChiNames(lunar[2], context);
        return canChi[0] + " " + canChi[1];
    }
}
