/*
 * Holds named int constants for layouts, one static final int per name, which the compiler inlines
 * into any class that reads them. A changed value reaches only the callers that are recompiled.
 */
package com.box.boxandroidlibv2;

/**
 * Resource class for layouts.
 */
public final class LayoutResources {

        /**
         * The abs__ layouts rise by one per line through abs__simple_spinner_item.
         */
        public static final int abs__action_bar = 0x7f030001;
        public static final int abs__action_bar_home = 0x7f030002;
        public static final int abs__action_bar_inline = 0x7f030003;
        public static final int abs__action_bar_tab_layout = 0x7f030004;
        public static final int abs__action_bar_title_item = 0x7f030005;
        public static final int abs__action_menu_item_layout = 0x7f030006;
        public static final int abs__action_menu_layout = 0x7f030007;
        public static final int abs__screen_action_bar = 0x7f030008;
        public static final int abs__screen_action_bar_overlay = 0x7f030009;
        public static final int abs__screen_simple = 0x7f03000a;
        public static final int abs__simple_spinner_item = 0x7f03000b;
        /**
         * The boxandroidlibv2_ layouts form a separate one-step run. The values between the two
         * runs are not used by any constant here.
         */
        public static final int boxandroidlibv2_activity_oauth = 0x7f030012;
        public static final int boxandroidlibv2_alert_dialog_text_entry = 0x7f030013;
        public static final int boxandroidlibv2_box_folder_list_item = 0x7f030014;
        public static final int boxandroidlibv2_box_list_item = 0x7f030015;
        public static final int boxandroidlibv2_custom_title = 0x7f030016;
        public static final int boxandroidlibv2_layout_file_picker = 0x7f030017;
        public static final int boxandroidlibv2_layout_folder_picker = 0x7f030018;
        public static final int boxandroidlibv2_layout_picker = 0x7f030019;
        public static final int boxandroidlibv2_navigation_dropdown_item_folder = 0x7f03001a;
        public static final int boxandroidlibv2_navigation_item_folder = 0x7f03001b;
    }
