package com.valbelix.tbp;

/**
 * Dimension IDs, type 0x0a, entries 0 to 30 (0x7f0a0000 to 0x7f0a001e). A value here is an ID. The
 * size itself comes from the resource table at lookup time and depends on screen density.
 */
public final class R$dimen {
    public static final int abs__action_bar_default_height = 2131361792;
    public static final int abs__action_bar_subtitle_bottom_margin = 2131361796;
    public static final int abs__action_bar_subtitle_text_size = 2131361794;
    public static final int abs__action_bar_subtitle_top_margin = 2131361795;
    public static final int abs__action_bar_title_text_size = 2131361793;
    public static final int action_bar_height = 2131361821;
    public static final int bottom_toolbar_height = 2131361811;
    public static final int btn_height = 2131361820;
    public static final int btn_width = 2131361819;
    public static final int com_facebook_loginview_height = 2131361804;
    public static final int com_facebook_loginview_padding_bottom = 2131361802;
    public static final int com_facebook_loginview_padding_left = 2131361799;
    public static final int com_facebook_loginview_padding_right = 2131361800;
    public static final int com_facebook_loginview_padding_top = 2131361801;
    public static final int com_facebook_loginview_text_size = 2131361805;
    public static final int com_facebook_loginview_width = 2131361803;
    /**
     * The three preset sizes are consecutive entries 14, 15 and 16 in the order small, normal,
     * large, even though name order puts large first.
     */
    public static final int com_facebook_profilepictureview_preset_size_large = 2131361808;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131361807;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131361806;
    public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131361798;
    public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131361797;
    public static final int frag_rounding_radius = 2131361809;
    public static final int image_item_height = 2131361814;
    public static final int image_item_width = 2131361813;
    public static final int item_bar_height = 2131361822;
    public static final int list_icon_height = 2131361817;
    public static final int list_icon_width = 2131361818;
    public static final int list_row_height = 2131361815;
    public static final int list_row_height_min = 2131361816;
    public static final int progress_action_padding = 2131361810;
    public static final int search_toolbar_height = 2131361812;
}
