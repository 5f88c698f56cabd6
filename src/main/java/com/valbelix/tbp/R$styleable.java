package com.valbelix.tbp;

public final class R$styleable {
    /**
     * Each int constant is a position in the array named by its prefix, not an attribute ID. For
     * example, SherlockTheme_abBackground = 32 and SherlockTheme[32] is R$attr.abBackground
     * (0x7f010020). Reading a TypedArray with a constant meant for another array returns that
     * array's attribute at the same position.
     */
    public static final int SherlockTheme_abBackground = 32;
    public static final int SherlockTheme_abBackgroundStacked = 33;
    public static final int SherlockTheme_abCustomNavigationLayout = 34;
    public static final int SherlockTheme_abDisplayOptions = 24;
    public static final int SherlockTheme_abDivider = 31;
    public static final int SherlockTheme_abHeight = 35;
    public static final int SherlockTheme_abHomeLayout = 36;
    public static final int SherlockTheme_abIcon = 29;
    public static final int SherlockTheme_abIndeterminateProgressStyle = 38;
    public static final int SherlockTheme_abItemPadding = 40;
    public static final int SherlockTheme_abLogo = 30;
    public static final int SherlockTheme_abNavigationMode = 23;
    public static final int SherlockTheme_abProgressBarPadding = 39;
    public static final int SherlockTheme_abProgressBarStyle = 37;
    public static final int SherlockTheme_abSubtitle = 26;
    public static final int SherlockTheme_abSubtitleTextStyle = 28;
    public static final int SherlockTheme_abTitle = 25;
    public static final int SherlockTheme_abTitleTextStyle = 27;
    public static final int SherlockTheme_actionBarSize = 7;
    public static final int SherlockTheme_actionBarTabBarStyle = 3;
    public static final int SherlockTheme_actionBarTabStyle = 2;
    public static final int SherlockTheme_actionBarTabTextStyle = 4;
    public static final int SherlockTheme_actionButtonStyle = 1;
    public static final int SherlockTheme_actionDropDownStyle = 0;
    public static final int SherlockTheme_actionHomeButtonStyle = 6;
    public static final int SherlockTheme_actionMenuTextAppearance = 8;
    public static final int SherlockTheme_actionMenuTextColor = 9;
    public static final int SherlockTheme_actionModeBackground = 11;
    public static final int SherlockTheme_actionModeCloseButtonStyle = 10;
    public static final int SherlockTheme_actionModeCloseDrawable = 12;
    public static final int SherlockTheme_actionOverflowButtonStyle = 5;
    public static final int SherlockTheme_actionSpinnerItemStyle = 18;
    public static final int SherlockTheme_dropDownListViewStyle = 15;
    public static final int SherlockTheme_dropdownListPreferredItemHeight = 17;
    public static final int SherlockTheme_homeAsUpIndicator = 13;
    public static final int SherlockTheme_popupMenuStyle = 16;
    public static final int SherlockTheme_selectableItemBackground = 14;
    public static final int SherlockTheme_windowActionBar = 20;
    public static final int SherlockTheme_windowActionBarOverlay = 21;
    public static final int SherlockTheme_windowActionModeOverlay = 22;
    public static final int SherlockTheme_windowNoTitle = 19;
    /**
     * Indexes restart at 0 for each array. This 0 and the 0 of
     * com_facebook_login_view_confirm_logout pick multi_select and confirm_logout only from their
     * own arrays.
     */
    public static final int com_facebook_friend_picker_fragment_multi_select = 0;
    public static final int com_facebook_login_view_confirm_logout = 0;
    public static final int com_facebook_login_view_fetch_user_info = 1;
    public static final int com_facebook_login_view_login_text = 2;
    public static final int com_facebook_login_view_logout_text = 3;
    /**
     * The highest picker index is 6, the last of 7 elements. Index order follows the array
     * (done_button_text is 4, title_bar_background is 5), not name order.
     */
    public static final int com_facebook_picker_fragment_done_button_background = 6;
    public static final int com_facebook_picker_fragment_done_button_text = 4;
    public static final int com_facebook_picker_fragment_extra_fields = 1;
    public static final int com_facebook_picker_fragment_show_pictures = 0;
    public static final int com_facebook_picker_fragment_show_title_bar = 2;
    public static final int com_facebook_picker_fragment_title_bar_background = 5;
    public static final int com_facebook_picker_fragment_title_text = 3;
    public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
    public static final int com_facebook_place_picker_fragment_results_limit = 1;
    public static final int com_facebook_place_picker_fragment_search_text = 2;
    public static final int com_facebook_place_picker_fragment_show_search_box = 3;
    /**
     * is_cropped = 1 and preset_size = 0 follow the array order {preset_size, is_cropped}.
     */
    public static final int com_facebook_profile_picture_view_is_cropped = 1;
    public static final int com_facebook_profile_picture_view_preset_size = 0;
    /**
     * Every array lists attribute IDs in ascending order, which obtainStyledAttributes needs in
     * order to match them; SherlockTheme runs from 0x7f010000 to 0x7f010028 over 41 elements.
     * Inserting, removing or reordering an element shifts every later position, so every index
     * constant for that array must change with it.
     */
    public static final int[] SherlockTheme = {R$attr.actionDropDownStyle, R$attr.actionButtonStyle, R$attr.actionBarTabStyle, R$attr.actionBarTabBarStyle, R$attr.actionBarTabTextStyle, R$attr.actionOverflowButtonStyle, R$attr.actionHomeButtonStyle, R$attr.actionBarSize, R$attr.actionMenuTextAppearance, R$attr.actionMenuTextColor, R$attr.actionModeCloseButtonStyle, R$attr.actionModeBackground, R$attr.actionModeCloseDrawable, R$attr.homeAsUpIndicator, R$attr.selectableItemBackground, R$attr.dropDownListViewStyle, R$attr.popupMenuStyle, R$attr.dropdownListPreferredItemHeight, R$attr.actionSpinnerItemStyle, R$attr.windowNoTitle, R$attr.windowActionBar, R$attr.windowActionBarOverlay, R$attr.windowActionModeOverlay, R$attr.abNavigationMode, R$attr.abDisplayOptions, R$attr.abTitle, R$attr.abSubtitle, R$attr.abTitleTextStyle, R$attr.abSubtitleTextStyle, R$attr.abIcon, R$attr.abLogo, R$attr.abDivider, R$attr.abBackground, R$attr.abBackgroundStacked, R$attr.abCustomNavigationLayout, R$attr.abHeight, R$attr.abHomeLayout, R$attr.abProgressBarStyle, R$attr.abIndeterminateProgressStyle, R$attr.abProgressBarPadding, R$attr.abItemPadding};
    public static final int[] com_facebook_friend_picker_fragment = {R$attr.multi_select};
    public static final int[] com_facebook_login_view = {R$attr.confirm_logout, R$attr.fetch_user_info, R$attr.login_text, R$attr.logout_text};
    public static final int[] com_facebook_picker_fragment = {R$attr.show_pictures, R$attr.extra_fields, R$attr.show_title_bar, R$attr.title_text, R$attr.done_button_text, R$attr.title_bar_background, R$attr.done_button_background};
    public static final int[] com_facebook_place_picker_fragment = {R$attr.radius_in_meters, R$attr.results_limit, R$attr.search_text, R$attr.show_search_box};
    public static final int[] com_facebook_profile_picture_view = {R$attr.preset_size, R$attr.is_cropped};
}
