/*
 * Holds named int constants for view and option ids, one static final int per name. The compiler
 * inlines each value into callers, so changing one requires rebuilding the code that reads it.
 * Entries are not listed in value order, so check the whole class for a clash before adding a
 * number.
 */
package com.box.boxandroidlibv2;

/**
 * Resource class for ids.
 */
public final class IdResources {

        /**
         * PickerListView is listed first, but its value is higher than every abs__ entry below it.
         */
        public static final int PickerListView = 0x7f050032;
        /**
         * The abs__ entries run out of order. For example, abs__action_bar holds a higher value
         * than abs__action_bar_container on the next line.
         */
        public static final int abs__action_bar = 0x7f05001d;
        public static final int abs__action_bar_container = 0x7f05001c;
        public static final int abs__action_bar_subtitle = 0x7f050019;
        public static final int abs__action_bar_title = 0x7f050018;
        public static final int abs__action_menu_presenter = 0x7f050009;
        public static final int abs__actions = 0x7f05000d;
        public static final int abs__content = 0x7f05001e;
        public static final int abs__custom = 0x7f050010;
        public static final int abs__home = 0x7f050013;
        public static final int abs__home_wrapper = 0x7f05000c;
        public static final int abs__imageButton = 0x7f05001a;
        public static final int abs__iprogress = 0x7f05000e;
        public static final int abs__nav_list = 0x7f05000f;
        public static final int abs__nav_tabs = 0x7f050011;
        public static final int abs__nav_tabs_layout = 0x7f050014;
        public static final int abs__tab = 0x7f050016;
        public static final int abs__tab_custom = 0x7f050017;
        public static final int abs__tab_icon = 0x7f050015;
        public static final int abs__textButton = 0x7f05001b;
        public static final int abs__up = 0x7f050012;
        public static final int boxItemMain = 0x7f05002a;
        public static final int btnChoose = 0x7f050034;
        public static final int customTitle = 0x7f050030;
        public static final int folderChooserSpinner = 0x7f050031;
        public static final int icon = 0x7f05002b;
        public static final int metaline = 0x7f05002e;
        public static final int metaline_description = 0x7f05002f;
        public static final int name = 0x7f05002d;
        public static final int oauthview = 0x7f050025;
        public static final int password_edit = 0x7f050029;
        public static final int password_view = 0x7f050028;
        public static final int spinner = 0x7f05002c;
        public static final int textView_navigationItem = 0x7f050035;
        public static final int username_edit = 0x7f050027;
        public static final int username_view = 0x7f050026;
        /**
         * homeAsUp through showCustom hold values just below the lowest abs__ entry, and they too
         * are listed out of order.
         */
        public static final int homeAsUp = 0x7f050006;
        public static final int showHome = 0x7f050005;
        public static final int useLogo = 0x7f050004;
        public static final int showTitle = 0x7f050007;
        public static final int showCustom = 0x7f050008;
        public static final int normal = 0x7f050001;
        public static final int listMode = 0x7f050002;
        public static final int tabMode = 0x7f050003;
        /**
         * wrap_content holds the lowest value in the class.
         */
        public static final int wrap_content = 0x7f050000;
        /**
         * transfersLayout sits between PickerListView and btnChoose in value, though it is listed
         * last.
         */
        public static final int transfersLayout = 0x7f050033;
    }
