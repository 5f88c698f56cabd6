package com.valbelix.tbp;

/**
 * Attribute IDs, type 0x01, starting at 0x7f010000 = 2130771968 for actionDropDownStyle. These
 * values are IDs, not positions. The positions used with a TypedArray come from R$styleable.
 */
public final class R$attr {
    /**
     * abBackground = 2130772000 = 0x7f010020, which is entry 32. That equals
     * SherlockTheme_abBackground = 32 only because SherlockTheme lists entries 0 to 40 in entry
     * order.
     */
    public static final int abBackground = 2130772000;
    public static final int abBackgroundStacked = 2130772001;
    public static final int abCustomNavigationLayout = 2130772002;
    public static final int abDisplayOptions = 2130771992;
    public static final int abDivider = 2130771999;
    public static final int abHeight = 2130772003;
    public static final int abHomeLayout = 2130772004;
    public static final int abIcon = 2130771997;
    public static final int abIndeterminateProgressStyle = 2130772006;
    public static final int abItemPadding = 2130772008;
    public static final int abLogo = 2130771998;
    public static final int abNavigationMode = 2130771991;
    public static final int abProgressBarPadding = 2130772007;
    public static final int abProgressBarStyle = 2130772005;
    public static final int abSubtitle = 2130771994;
    public static final int abSubtitleTextStyle = 2130771996;
    public static final int abTitle = 2130771993;
    public static final int abTitleTextStyle = 2130771995;
    public static final int actionBarSize = 2130771975;
    public static final int actionBarTabBarStyle = 2130771971;
    public static final int actionBarTabStyle = 2130771970;
    public static final int actionBarTabTextStyle = 2130771972;
    public static final int actionButtonStyle = 2130771969;
    public static final int actionDropDownStyle = 2130771968;
    public static final int actionHomeButtonStyle = 2130771974;
    public static final int actionMenuTextAppearance = 2130771976;
    public static final int actionMenuTextColor = 2130771977;
    public static final int actionModeBackground = 2130771979;
    public static final int actionModeCloseButtonStyle = 2130771978;
    public static final int actionModeCloseDrawable = 2130771980;
    public static final int actionOverflowButtonStyle = 2130771973;
    public static final int actionSpinnerItemStyle = 2130771986;
    public static final int confirm_logout = 2130772021;
    public static final int done_button_background = 2130772015;
    public static final int done_button_text = 2130772013;
    public static final int dropDownListViewStyle = 2130771983;
    public static final int dropdownListPreferredItemHeight = 2130771985;
    public static final int extra_fields = 2130772010;
    public static final int fetch_user_info = 2130772022;
    public static final int homeAsUpIndicator = 2130771981;
    public static final int is_cropped = 2130772026;
    public static final int login_text = 2130772023;
    public static final int logout_text = 2130772024;
    /**
     * The entry-equals-index match does not hold for the other attributes. multi_select is entry
     * 48 (0x7f010030) but index 0 in com_facebook_friend_picker_fragment.
     */
    public static final int multi_select = 2130772016;
    public static final int popupMenuStyle = 2130771984;
    public static final int preset_size = 2130772025;
    public static final int radius_in_meters = 2130772017;
    public static final int results_limit = 2130772018;
    public static final int search_text = 2130772019;
    public static final int selectableItemBackground = 2130771982;
    public static final int show_pictures = 2130772009;
    public static final int show_search_box = 2130772020;
    public static final int show_title_bar = 2130772011;
    public static final int title_bar_background = 2130772014;
    public static final int title_text = 2130772012;
    public static final int windowActionBar = 2130771988;
    public static final int windowActionBarOverlay = 2130771989;
    public static final int windowActionModeOverlay = 2130771990;
    public static final int windowNoTitle = 2130771987;
}
