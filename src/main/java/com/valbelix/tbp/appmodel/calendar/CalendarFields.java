/*
 * Declares an empty interface with no constants or methods.
 */
package com.valbelix.tbp.appmodel.calendar;

public interface CalendarFields {
}
