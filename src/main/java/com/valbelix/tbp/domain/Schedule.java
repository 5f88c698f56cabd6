/*
 * Holds when a backup repeats and what it covers. The frequency type decides how day is read, hour
 * and minute give the time of day, createdDate records creation, and jobData names the models.
 * getWeekDay turns day into a week-day name.
 */
package com.valbelix.tbp.domain;

import java.text.DateFormatSymbols;

/**
 * A scheduled backup, a row of the schedule table (ScheduleTblHelper). day is 0 for DAILY, the
 * Calendar.DAY_OF_WEEK (1 = Sunday) for WEEKLY and the day of the month for MONTHLY. jobData is the
 * JSON of a List of JobData.
 */
public class Schedule {
    private long id;
    private Type frequencyType;
    private int day;
    private int hour;
    private int minute;
    private long createdDate;
    private String jobData;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Type getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(Type frequencyType) {
        this.frequencyType = frequencyType;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * The name of the week day that day stands for, e.g. 1 gives "Sunday". Only for WEEKLY, whose
     * day is 1 to 7.
     */
    public String getWeekDay() {
        // getWeekdays() is indexed by Calendar day numbers, so 1 is Sunday and 7 is Saturday, in
        // the default locale's language.
        return DateFormatSymbols.getInstance().getWeekdays()[day];
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getJobData() {
        return jobData;
    }

    public void setJobData(String jobData) {
        this.jobData = jobData;
    }

    public enum Type {
        /**
         * Stored in the schedule table by name, so renaming a constant stops ScheduleTblHelper
         * from reading rows saved under the old name.
         */
        DAILY, WEEKLY, MONTHLY
    }
}
