/*
 * Holds one reminder whose three values are set once in the constructor; only the method and
 * minutes have getters.
 */
package com.valbelix.tbp.appmodel.calendar;

/**
 * Holds one reminder of an event: the alert method and the minutes before the start, with the id
 * of the event it was read from.
 */
public class CalendarReminder {
    private int method;
    private int minutes;
    private long eventId;

    public CalendarReminder(int method, int minutes, long eventId) {
        this.method = method;
        this.minutes = minutes;
        this.eventId = eventId;
    }

	public int getMethod() {
		return method;
	}
	public int getMinutes() {
		return minutes;
	}
}
