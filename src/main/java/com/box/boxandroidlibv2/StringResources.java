/*
 * Holds named int constants for strings, one static final int per name, which the compiler inlines
 * into any class that reads them.
 */
package com.box.boxandroidlibv2;

/**
 * Resource class for strings.
 */
public final class StringResources {

        public static final int abs__tab_under_ab_tag = 0x7f090000;
        /**
         * The entries are sorted by name rather than value. Together, the twelve constants fill
         * one unbroken run of consecutive values, starting at abs__tab_under_ab_tag.
         */
        public static final int boxandroidlibv2_Cancel = 0x7f090008;
        public static final int boxandroidlibv2_Create_folder = 0x7f09000b;
        public static final int boxandroidlibv2_Please_wait = 0x7f090009;
        public static final int boxandroidlibv2_Problem_fetching_folder = 0x7f09000a;
        public static final int boxandroidlibv2_Select = 0x7f090007;
        public static final int boxandroidlibv2_alert_dialog_cancel = 0x7f090001;
        public static final int boxandroidlibv2_alert_dialog_ok = 0x7f090002;
        public static final int boxandroidlibv2_alert_dialog_password = 0x7f090003;
        public static final int boxandroidlibv2_alert_dialog_text_entry = 0x7f090004;
        public static final int boxandroidlibv2_alert_dialog_username = 0x7f090005;
        public static final int boxandroidlibv2_title_activity_oauth = 0x7f090006;
    }
