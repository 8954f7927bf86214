/*
 * A two-wheel year/month picker dialog built on Dialog2LevelWheelViews. init fills a descending
 * year list and a fixed month list, supplies them to the wheels through an OnGetDataListener, and
 * preselects the wheels from a "year.month" string. With specialYear, SPECIAL_YEAR heads the year
 * wheel and has no months. getDate writes the selection back in the form init accepts, and
 * getNumberDate swaps SPECIAL_YEAR for the value of TimeUtils.getUtilNow().
 */
package io.prilator.connect.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import io.prilator.utils.TimeUtils;

import java.util.Calendar;

public class DialogSelectDateWithoutDay extends Dialog2LevelWheelViews {

    private static final String SPECIAL_YEAR = "至今";

    private String[] mYears;
    private String[] mMonths;

    private static final int START_YEAR = 1900;

    public DialogSelectDateWithoutDay(Context context) {
        super(context);
    }

    public DialogSelectDateWithoutDay init(String date) {
        return init(date, false);
    }

    public DialogSelectDateWithoutDay init(String date, final boolean specialYear) {
        Calendar calendar = Calendar.getInstance();
        int endYearTemp = calendar.get(Calendar.YEAR);
        int specail = specialYear ? 1 : 0;
        // The loop below writes one entry per year from the current year Y down to 1901, which is
        // Y - START_YEAR entries, plus one leading slot when specialYear is set.
        mYears = new String[endYearTemp - START_YEAR + specail];
        if (specialYear) {
            mYears[0] = SPECIAL_YEAR;
        }

        // years are listed from the current year down to START_YEAR + 1
        int i = specail;
        final String[] years = mYears;
        int year;
        while (endYearTemp > START_YEAR) {
            year = endYearTemp;
            years[i++] = String.valueOf(year);
            --endYearTemp;
        }
        mMonths = new String[12];
        for (i = 1; i < 13; ++i) {
            mMonths[i - 1] = String.valueOf(i);
        }

        setOnGetDataListener(new OnGetDataListener() {
            @Override
            public String[] getLevel1Data() {
                return mYears;
            }

            @Override
            public String[] getLevel2Data(String item1) {
                // The month wheel is empty only when specialYear is set and the chosen year is
                // SPECIAL_YEAR, so that choice cannot carry a month.
                return specialYear ? item1.equals(SPECIAL_YEAR) ? new String[]{} : mMonths : mMonths;
            }
        });

        if (!TextUtils.isEmpty(date)) {
            if (date.equals(SPECIAL_YEAR)) {
                // SPECIAL_YEAR is at index 0 only when specialYear was passed; without it this
                // still selects the current year.
                setDefaultCurrentItemIndexForLevel1(0);
            } else {
                // The date must be "year.month" with numeric parts; a value with no dot throws on
                // splits[1], and non-numeric parts throw from Integer.valueOf.
                String[] splits = date.split("\\.");
                int y = Integer.valueOf(splits[0]);
                int m = Integer.valueOf(splits[1]);
                // Years run downward from the current year Y, so year y sits at Y - y, shifted by
                // one when SPECIAL_YEAR occupies index 0; e.g. y = Y gives index 0, or 1 with
                // specialYear.
                int yearIndex = mYears.length + START_YEAR - y;
                setDefaultCurrentItemIndexForLevel1(yearIndex);
                // Month m is at index m - 1 because mMonths holds "1" to "12" in order.
                setDefaultCurrentItemIndexForLevel2(m - 1);
            }
        }
        return this;
    }

    public String getCurrentYear() {
        return super.getLevel1CurrentItem();
    }

    public String getCurrentMonth() {
        String year = getCurrentYear();
        return year.equals(SPECIAL_YEAR) ? null : super.getLevel2CurrentItem();
    }

    /**
     * Returns SPECIAL_YEAR unchanged, or "year.MM" with the month zero-padded, e.g. "3" becomes
     * "03". Integer.valueOf reads "03" as 3, so init can parse this output.
     */
    public String getDate() {
        String year = getCurrentYear();

        if (!year.equals(SPECIAL_YEAR)) {
            String month = super.getLevel2CurrentItem();
            if (month.length() == 1) {
                month = "0" + month;
            }
            year = year + "." + month;
        }
        return year;
    }

    public static String getNumberDate(String date) {
        return date.equals(SPECIAL_YEAR) ? TimeUtils.getUtilNow(): date;
    }

    @Override
    public DialogSelectDateWithoutDay setOnClickListeners(View.OnClickListener cancelClickListener, View.OnClickListener okClickListener) {
        super.setOnClickListeners(cancelClickListener, okClickListener);
        return this;
    }
}
