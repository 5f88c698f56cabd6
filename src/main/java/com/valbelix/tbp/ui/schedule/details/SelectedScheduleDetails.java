package com.valbelix.tbp.ui.schedule.details;

import com.valbelix.tbp.ui.CustomWindow;

/**
 * Details of one schedule: extras "selectedschedule" (its id) and "selectedscheduledetails" (its
 * frequency as text). Its content comes with the schedules work.
 */
public class SelectedScheduleDetails extends CustomWindow {
}
