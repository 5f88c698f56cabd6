/*
 * Holds named int constants, one per drawable, so library code can refer to each drawable by name
 * instead of by number. Each constant is a static final int set to a literal, so the compiler
 * copies the value into every class that reads it. After a value here changes, any class that uses
 * it must be recompiled, or it keeps the old number. The class has no methods and no state.
 */
package com.box.boxandroidlibv2;

/**
 * Resource class for drawables.
 */
public final class DrawableResources {

        /**
         * The abs__ entries rise by exactly one per line from here down to
         * abs__tab_unselected_pressed_holo, and no two share a value. A new entry needs a number
         * that no other constant in this class uses, or two names would resolve to the same value
         * and code could not tell them apart.
         */
        public static final int abs__ab_solid_dark_holo = 0x7f020001;
        public static final int abs__ab_stacked_transparent_dark_holo = 0x7f020002;
        public static final int abs__ab_stacked_transparent_light_holo = 0x7f020003;
        public static final int abs__action_item_divider = 0x7f020004;
        public static final int abs__cab_background_holo_dark = 0x7f020005;
        public static final int abs__cab_background_holo_light = 0x7f020006;
        public static final int abs__cab_ic_close_focused_holo = 0x7f020007;
        public static final int abs__cab_ic_close_holo = 0x7f020008;
        public static final int abs__cab_ic_close_normal_holo = 0x7f020009;
        public static final int abs__cab_ic_close_pressed_holo = 0x7f02000a;
        /**
         * The back, item background and list entries keep the same one-step order. Where a name
         * ends in _dark and another ends in _light, the pair sits on neighbouring values, dark
         * first.
         */
        public static final int abs__ic_ab_back_holo_dark = 0x7f02000b;
        public static final int abs__ic_ab_back_holo_light = 0x7f02000c;
        public static final int abs__item_background_holo_dark = 0x7f02000d;
        public static final int abs__item_background_holo_light = 0x7f02000e;
        public static final int abs__list_focused_holo = 0x7f02000f;
        public static final int abs__list_longpressed_holo = 0x7f020010;
        public static final int abs__list_pressed_holo_dark = 0x7f020011;
        public static final int abs__list_pressed_holo_light = 0x7f020012;
        public static final int abs__list_selector_background_transition_holo_dark = 0x7f020013;
        public static final int abs__list_selector_background_transition_holo_light = 0x7f020014;
        public static final int abs__list_selector_disabled_holo_dark = 0x7f020015;
        public static final int abs__list_selector_disabled_holo_light = 0x7f020016;
        /**
         * The spinner entries come in _dark and _light pairs with consecutive values. Inserting
         * one mid-run would mean renumbering every entry after it.
         */
        public static final int abs__spinner_background_holo_dark = 0x7f020017;
        public static final int abs__spinner_background_holo_light = 0x7f020018;
        public static final int abs__spinner_default_holo_dark = 0x7f020019;
        public static final int abs__spinner_default_holo_light = 0x7f02001a;
        public static final int abs__spinner_disabled_holo_dark = 0x7f02001b;
        public static final int abs__spinner_disabled_holo_light = 0x7f02001c;
        public static final int abs__spinner_focused_holo_dark = 0x7f02001d;
        public static final int abs__spinner_focused_holo_light = 0x7f02001e;
        public static final int abs__spinner_pressed_holo_dark = 0x7f02001f;
        public static final int abs__spinner_pressed_holo_light = 0x7f020020;
        /**
         * The tab entries close the abs__ run. abs__tab_unselected_pressed_holo holds its highest
         * value.
         */
        public static final int abs__tab_indicator_holo = 0x7f020021;
        public static final int abs__tab_selected_focused_holo = 0x7f020022;
        public static final int abs__tab_selected_holo = 0x7f020023;
        public static final int abs__tab_selected_pressed_focused_holo = 0x7f020024;
        public static final int abs__tab_selected_pressed_holo = 0x7f020025;
        public static final int abs__tab_unselected_focused_holo = 0x7f020026;
        public static final int abs__tab_unselected_holo = 0x7f020027;
        public static final int abs__tab_unselected_pressed_focused_holo = 0x7f020028;
        public static final int abs__tab_unselected_pressed_holo = 0x7f020029;
        /**
         * The boxandroidlibv2_ entries start a second one-step run. Values between the last abs__
         * entry and this one are not used by any constant in the class, so numbering is not
         * continuous across the two groups.
         */
        public static final int boxandroidlibv2_box_background_header = 0x7f020049;
        public static final int boxandroidlibv2_btn_bar_press = 0x7f02004a;
        public static final int boxandroidlibv2_btn_bar_selector = 0x7f02004b;
        public static final int boxandroidlibv2_btn_bar_white = 0x7f02004c;
        public static final int boxandroidlibv2_btn_cta_blue = 0x7f02004d;
        public static final int boxandroidlibv2_btn_cta_blue_press = 0x7f02004e;
        public static final int boxandroidlibv2_btn_cta_states = 0x7f02004f;
        public static final int boxandroidlibv2_btn_round_blue = 0x7f020050;
        public static final int boxandroidlibv2_btn_round_blue_press = 0x7f020051;
        public static final int boxandroidlibv2_btn_toggle_round_blue_states = 0x7f020052;
        public static final int boxandroidlibv2_generic = 0x7f020053;
        public static final int boxandroidlibv2_ic_breadcrumb_arrow = 0x7f020054;
        public static final int boxandroidlibv2_ic_newfolder = 0x7f020055;
        public static final int boxandroidlibv2_ic_progress_spinner = 0x7f020056;
        public static final int boxandroidlibv2_icon_folder_personal = 0x7f020057;
        public static final int boxandroidlibv2_line_divider = 0x7f020058;
        public static final int boxandroidlibv2_list_item_divider = 0x7f020059;
        public static final int boxandroidlibv2_list_item_selector = 0x7f02005a;
        public static final int boxandroidlibv2_list_selected_state = 0x7f02005b;
        public static final int boxandroidlibv2_modal_divider = 0x7f02005c;
        public static final int boxandroidlibv2_navigation_selector = 0x7f02005d;
        public static final int boxandroidlibv2_progress_spinner = 0x7f02005e;
        public static final int boxandroidlibv2_rectangle_light_blue = 0x7f02005f;
        public static final int boxandroidlibv2_rectangle_light_grey = 0x7f020060;
        /**
         * ic_action_overflow does not belong to either run. Its value sits well above the last
         * boxandroidlibv2_ entry, so its place at the end of the list says nothing about where it
         * falls among the numbers.
         */
        public static final int ic_action_overflow = 0x7f0200ae;
    }
