package com.valbelix.tbp;

/**
 * Color IDs, type 0x07, entries 0 to 20. Entry 0 is abs__item_focused (0x7f070000), so name order
 * and entry order differ.
 */
public final class R$color {
    /**
     * abs__item_bg is entry 17 (0x7f070011). The value is the color's ID, so passing it where an
     * ARGB color int is expected paints an unrelated color.
     */
    public static final int abs__item_bg = 2131165201;
    public static final int abs__item_focused = 2131165184;
    public static final int abs__tab_text_color_dark = 2131165202;
    public static final int abs__tab_text_color_light = 2131165203;
    public static final int android_green = 2131165198;
    public static final int black = 2131165194;
    public static final int blue1 = 2131165195;
    public static final int blue2 = 2131165196;
    public static final int blue3 = 2131165197;
    public static final int button_text_color = 2131165204;
    public static final int com_facebook_blue = 2131165185;
    public static final int com_facebook_loginview_text_color = 2131165189;
    public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131165187;
    public static final int com_facebook_usersettingsfragment_connected_text_color = 2131165186;
    public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131165188;
    public static final int green = 2131165200;
    public static final int grey = 2131165199;
    public static final int orange = 2131165192;
    public static final int section_background_gray = 2131165191;
    public static final int solid_red = 2131165190;
    public static final int white = 2131165193;
}
