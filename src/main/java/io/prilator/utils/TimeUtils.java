package io.prilator.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import io.prilator.model.PrilatorDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Birthdays are "yyyy-MM-dd" (PrilatorDate months are 1-based). Résumé and degree dates are
 * "yyyy.MM", with "至今" for an open end. Post and comment timestamps are in milliseconds.
 */
public final class TimeUtils {
  private static final String NOW_LITERAL = "至今";
  private static final long MINUTE = 60 * 1000L;
  private static final long HOUR = 60 * MINUTE;
  private static final long DAY = 24 * HOUR;

  public interface OnNotifyDateListener {
    /**
     * monthOfYear is 1-based.
     */
    void onNotifyDate(int year, int monthOfYear, int dayOfMonth);
  }

  private TimeUtils() {}

  /**
   * Opens a date picker on date. The picked date is written into date and passed to listener.
   */
  public static void selectDate(final PrilatorDate date, Context context, final OnNotifyDateListener listener) {
    new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {
      date.year = year;
      date.month = monthOfYear + 1;
      date.day = dayOfMonth;
      listener.onNotifyDate(date.year, date.month, date.day);
    }, date.year, date.month - 1, date.day).show();
  }

  public static String formatBirthday(PrilatorDate date) {
    return formatBirthday(date.year, date.month, date.day);
  }

  public static String formatBirthday(int year, int month, int day) {
    return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
  }

  /**
   * The inverse of formatBirthday.
   */
  public static PrilatorDate getBirthdayDate(String birthday) {
    String[] parts = birthday.split("-");
    return new PrilatorDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
  }

  /**
   * "刚刚", "N分钟前", "N小时前", or the date for anything a day old or more.
   */
  public static String formatTime(long timestamp) {
    long passed = System.currentTimeMillis() - timestamp;
    if (passed < MINUTE) {
      return "刚刚";
    } else if (passed < HOUR) {
      return passed / MINUTE + "分钟前";
    } else if (passed < DAY) {
      return passed / HOUR + "小时前";
    }
    return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timestamp));
  }

  /**
   * The current month, "yyyy.MM".
   */
  public static String getUtilNow() {
    return new SimpleDateFormat("yyyy.MM", Locale.CHINA).format(new Date());
  }

  /**
   * The text for an end that is still open; DialogSelectDateWithoutDay.getNumberDate turns it
   * into getUtilNow().
   */
  public static String getUtilNowLiteral() {
    return NOW_LITERAL;
  }

  /**
   * True if month a ("yyyy.M" or "yyyy.MM") is strictly before month b; false if either is not
   * such a month (for example an empty field).
   */
  public static boolean lessThan(String a, String b) {
    int monthsA = toMonths(a);
    int monthsB = toMonths(b);
    return monthsA >= 0 && monthsB >= 0 && monthsA < monthsB;
  }

  /**
   * "yyyy.MM" moved by years, month unchanged.
   */
  public static String plusYear(String date, int years) {
    String[] parts = date.split("\\.");
    return (Integer.parseInt(parts[0]) + years) + "." + parts[1];
  }

  /**
   * The year of date moved by years, with the given month; "" if date has no year (an empty
   * field).
   */
  public static String plusYearAndSetMonth(String date, int years, String month) {
    try {
      return (Integer.parseInt(date.split("\\.")[0]) + years) + "." + month;
    } catch (NumberFormatException e) {
      return "";
    }
  }

  private static int toMonths(String date) {
    String[] parts = date.split("\\.");
    if (parts.length != 2) {
      return -1;
    }
    try {
      return Integer.parseInt(parts[0]) * 12 + Integer.parseInt(parts[1]) - 1;
    } catch (NumberFormatException e) {
      return -1;
    }
  }
}
