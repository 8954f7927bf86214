package io.prilator.model;

/**
 * 日期(年/月/日). month is 1-based: new PrilatorDate(1990, 1, 1) is 1 January 1990.
 * TimeUtils reads and sets the fields.
 */
public class PrilatorDate {
    public int year;
    public int month;
    public int day;

    public PrilatorDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
