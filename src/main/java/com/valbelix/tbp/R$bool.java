package com.valbelix.tbp;

/**
 * Boolean IDs, type 0x06, entries 0 to 3 starting at 0x7f060000.
 */
public final class R$bool {
    public static final int abs__config_allowActionMenuItemTextWithIcon = 2131099648;
    public static final int ga_autoActivityTracking = 2131099649;
    public static final int ga_reportUncaughtExceptions = 2131099650;
    public static final int isTablet = 2131099651;
}
