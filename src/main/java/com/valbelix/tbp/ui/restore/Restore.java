package com.valbelix.tbp.ui.restore;

import com.valbelix.tbp.ui.CustomWindow;

/**
 * Restore screen of one device's backup: extras "session_id" and "device_name" (the device's
 * folder on the media). Its list and item pickers come with the restore work.
 */
public class Restore extends CustomWindow {
}
