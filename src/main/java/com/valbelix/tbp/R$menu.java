package com.valbelix.tbp;

/**
 * Menu IDs, type 0x0d, entries 0 to 11. activity_main = 0x7f0d0000 is a menu, separate from the
 * layout of the same name (0x7f03000d).
 */
public final class R$menu {
    public static final int activity_main = 2131558400;
    public static final int backup_data_menu = 2131558401;
    public static final int backup_menu = 2131558402;
    public static final int dashboard_options = 2131558403;
    public static final int job_status_details_menu = 2131558404;
    public static final int job_status_menu = 2131558405;
    public static final int my_devices_menu = 2131558406;
    public static final int new_schedule_select_data_menu = 2131558407;
    public static final int new_schedule_select_frequency = 2131558408;
    public static final int restore_menu = 2131558409;
    public static final int schedule_menu = 2131558410;
    public static final int selected_schedule_details_menu = 2131558411;
}
