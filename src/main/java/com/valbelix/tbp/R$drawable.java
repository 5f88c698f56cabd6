package com.valbelix.tbp;

/**
 * Drawable IDs, type 0x02. Subtract 0x7f020000 (2130837504) to get the entry: a is entry 0 and
 * white (2130837756) is entry 252. The 256 constants fill entries 0 to 255 without gaps, so the
 * highest is 0x7f0200ff.
 */
public final class R$drawable {
    /**
     * Entry 0, the lowest drawable ID, is still far from zero. 0x7f000000 = 2130706432 is below
     * 2^31 = 2147483648, so every ID here is a positive int and signed comparison orders them
     * correctly. None is 0, so 0 can stand for no drawable.
     */
    public static final int a = 2130837504;
    /**
     * Entries 1 to 41 carry the abs__ prefix and run without gaps, ending at
     * abs__tab_unselected_pressed_holo (0x7f020029).
     */
    public static final int abs__ab_solid_dark_holo = 2130837505;
    public static final int abs__ab_stacked_transparent_dark_holo = 2130837506;
    public static final int abs__ab_stacked_transparent_light_holo = 2130837507;
    public static final int abs__action_item_divider = 2130837508;
    public static final int abs__cab_background_holo_dark = 2130837509;
    public static final int abs__cab_background_holo_light = 2130837510;
    public static final int abs__cab_ic_close_focused_holo = 2130837511;
    public static final int abs__cab_ic_close_holo = 2130837512;
    public static final int abs__cab_ic_close_normal_holo = 2130837513;
    public static final int abs__cab_ic_close_pressed_holo = 2130837514;
    public static final int abs__ic_ab_back_holo_dark = 2130837515;
    public static final int abs__ic_ab_back_holo_light = 2130837516;
    public static final int abs__item_background_holo_dark = 2130837517;
    public static final int abs__item_background_holo_light = 2130837518;
    public static final int abs__list_focused_holo = 2130837519;
    public static final int abs__list_longpressed_holo = 2130837520;
    public static final int abs__list_pressed_holo_dark = 2130837521;
    public static final int abs__list_pressed_holo_light = 2130837522;
    public static final int abs__list_selector_background_transition_holo_dark = 2130837523;
    public static final int abs__list_selector_background_transition_holo_light = 2130837524;
    public static final int abs__list_selector_disabled_holo_dark = 2130837525;
    public static final int abs__list_selector_disabled_holo_light = 2130837526;
    public static final int abs__spinner_background_holo_dark = 2130837527;
    public static final int abs__spinner_background_holo_light = 2130837528;
    public static final int abs__spinner_default_holo_dark = 2130837529;
    public static final int abs__spinner_default_holo_light = 2130837530;
    public static final int abs__spinner_disabled_holo_dark = 2130837531;
    public static final int abs__spinner_disabled_holo_light = 2130837532;
    public static final int abs__spinner_focused_holo_dark = 2130837533;
    public static final int abs__spinner_focused_holo_light = 2130837534;
    public static final int abs__spinner_pressed_holo_dark = 2130837535;
    public static final int abs__spinner_pressed_holo_light = 2130837536;
    public static final int abs__tab_indicator_holo = 2130837537;
    public static final int abs__tab_selected_focused_holo = 2130837538;
    public static final int abs__tab_selected_holo = 2130837539;
    public static final int abs__tab_selected_pressed_focused_holo = 2130837540;
    public static final int abs__tab_selected_pressed_holo = 2130837541;
    public static final int abs__tab_unselected_focused_holo = 2130837542;
    public static final int abs__tab_unselected_holo = 2130837543;
    public static final int abs__tab_unselected_pressed_focused_holo = 2130837544;
    public static final int abs__tab_unselected_pressed_holo = 2130837545;
    public static final int actionbar_back = 2130837546;
    public static final int actionbar_logo = 2130837547;
    public static final int actionbar_tab_bg = 2130837548;
    public static final int ad_btn_check_holo_light = 2130837549;
    public static final int ad_btn_check_off_pressed_holo_light = 2130837550;
    public static final int ad_btn_check_on_pressed_holo_light = 2130837551;
    public static final int ad_btn_radio_holo_light = 2130837552;
    public static final int ad_btn_radio_off_pressed_holo_light = 2130837553;
    public static final int ad_btn_radio_on_pressed_holo_light = 2130837554;
    public static final int ad_menu_dropdown_panel_holo_light = 2130837555;
    public static final int ad_selectable_background = 2130837556;
    public static final int ad_spinner_background_holo_light = 2130837557;
    public static final int ad_spinner_focused_holo_light = 2130837558;
    public static final int ad_spinner_pressed_holo_light = 2130837559;
    public static final int ad_tab_selected_holo = 2130837560;
    public static final int ad_tab_selected_pressed_holo = 2130837561;
    public static final int ad_tab_unselected_holo = 2130837562;
    public static final int alert_icon = 2130837563;
    public static final int apps = 2130837564;
    public static final int backup = 2130837565;
    /**
     * backup_btn and backup_focus are entries 62 and 63. restore_btn/restore_focus (219, 220) and
     * schedule_btn/schedule_focus (223, 224) pair up the same way.
     */
    public static final int backup_btn = 2130837566;
    public static final int backup_focus = 2130837567;
    public static final int backup_icon = 2130837568;
    public static final int bg = 2130837569;
    public static final int bg_new_post = 2130837570;
    public static final int bottom_strip = 2130837571;
    public static final int bottomm_action_norml = 2130837572;
    public static final int bottomm_action_prsd = 2130837573;
    public static final int bottomm_action_prsd_grey = 2130837574;
    public static final int box_icon = 2130837575;
    public static final int box_outline = 2130837576;
    /**
     * The boxandroidlibv2_ drawables are entries 73 to 96 (0x7f020049 to 0x7f020060).
     */
    public static final int boxandroidlibv2_box_background_header = 2130837577;
    public static final int boxandroidlibv2_btn_bar_press = 2130837578;
    public static final int boxandroidlibv2_btn_bar_selector = 2130837579;
    public static final int boxandroidlibv2_btn_bar_white = 2130837580;
    public static final int boxandroidlibv2_btn_cta_blue = 2130837581;
    public static final int boxandroidlibv2_btn_cta_blue_press = 2130837582;
    public static final int boxandroidlibv2_btn_cta_states = 2130837583;
    public static final int boxandroidlibv2_btn_round_blue = 2130837584;
    public static final int boxandroidlibv2_btn_round_blue_press = 2130837585;
    public static final int boxandroidlibv2_btn_toggle_round_blue_states = 2130837586;
    public static final int boxandroidlibv2_generic = 2130837587;
    public static final int boxandroidlibv2_ic_breadcrumb_arrow = 2130837588;
    public static final int boxandroidlibv2_ic_newfolder = 2130837589;
    public static final int boxandroidlibv2_ic_progress_spinner = 2130837590;
    public static final int boxandroidlibv2_icon_folder_personal = 2130837591;
    public static final int boxandroidlibv2_line_divider = 2130837592;
    public static final int boxandroidlibv2_list_item_divider = 2130837593;
    public static final int boxandroidlibv2_list_item_selector = 2130837594;
    public static final int boxandroidlibv2_list_selected_state = 2130837595;
    public static final int boxandroidlibv2_modal_divider = 2130837596;
    public static final int boxandroidlibv2_navigation_selector = 2130837597;
    public static final int boxandroidlibv2_progress_spinner = 2130837598;
    public static final int boxandroidlibv2_rectangle_light_blue = 2130837599;
    public static final int boxandroidlibv2_rectangle_light_grey = 2130837600;
    public static final int browser = 2130837601;
    public static final int btn_check_off_holo_light = 2130837602;
    public static final int btn_check_on_holo_light = 2130837603;
    public static final int btn_disable = 2130837604;
    public static final int btn_dn = 2130837605;
    public static final int btn_radio_off_holo_light = 2130837606;
    public static final int btn_radio_on_holo_light = 2130837607;
    public static final int btn_up = 2130837608;
    public static final int calendar = 2130837609;
    public static final int calllog = 2130837610;
    public static final int celldata_outline = 2130837611;
    /**
     * checkbox_drawable is entry 108, with checkbox_selected and checkbox_unselected right after
     * it at 109 and 110.
     */
    public static final int checkbox_drawable = 2130837612;
    public static final int checkbox_selected = 2130837613;
    public static final int checkbox_unselected = 2130837614;
    public static final int clock = 2130837615;
    /**
     * The com_facebook_ drawables are entries 112 to 142 (0x7f020070 to 0x7f02008e).
     */
    public static final int com_facebook_button_check = 2130837616;
    public static final int com_facebook_button_check_off = 2130837617;
    public static final int com_facebook_button_check_on = 2130837618;
    public static final int com_facebook_button_grey_focused = 2130837619;
    public static final int com_facebook_button_grey_normal = 2130837620;
    public static final int com_facebook_button_grey_pressed = 2130837621;
    public static final int com_facebook_close = 2130837622;
    public static final int com_facebook_icon = 2130837623;
    public static final int com_facebook_list_divider = 2130837624;
    public static final int com_facebook_list_section_header_background = 2130837625;
    public static final int com_facebook_loginbutton_blue = 2130837626;
    public static final int com_facebook_loginbutton_blue_focused = 2130837627;
    public static final int com_facebook_loginbutton_blue_normal = 2130837628;
    public static final int com_facebook_loginbutton_blue_pressed = 2130837629;
    public static final int com_facebook_loginbutton_silver = 2130837630;
    public static final int com_facebook_logo = 2130837631;
    public static final int com_facebook_picker_item_background = 2130837632;
    public static final int com_facebook_picker_list_focused = 2130837633;
    public static final int com_facebook_picker_list_longpressed = 2130837634;
    public static final int com_facebook_picker_list_pressed = 2130837635;
    public static final int com_facebook_picker_list_selector = 2130837636;
    public static final int com_facebook_picker_list_selector_background_transition = 2130837637;
    public static final int com_facebook_picker_list_selector_disabled = 2130837638;
    public static final int com_facebook_picker_top_button = 2130837639;
    public static final int com_facebook_place_default_icon = 2130837640;
    public static final int com_facebook_profile_default_icon = 2130837641;
    public static final int com_facebook_profile_picture_blank_portrait = 2130837642;
    public static final int com_facebook_profile_picture_blank_square = 2130837643;
    public static final int com_facebook_top_background = 2130837644;
    public static final int com_facebook_top_button = 2130837645;
    public static final int com_facebook_usersettingsfragment_background_gradient = 2130837646;
    public static final int contact = 2130837647;
    public static final int cross = 2130837648;
    public static final int default_photo = 2130837649;
    public static final int delete_icon = 2130837650;
    public static final int device_dn = 2130837651;
    public static final int device_up = 2130837652;
    public static final int dialog_body = 2130837653;
    public static final int dialog_footer = 2130837654;
    public static final int dialog_title = 2130837655;
    public static final int document = 2130837656;
    public static final int dot_mark = 2130837657;
    /**
     * dots_0 to dots_3 are consecutive entries 154 to 157. So dots_0 + n gives dots_n only for n
     * from 0 to 3; dots_0 + 4 is dropbox (2130837662), an unrelated image.
     */
    public static final int dots_0 = 2130837658;
    public static final int dots_1 = 2130837659;
    public static final int dots_2 = 2130837660;
    public static final int dots_3 = 2130837661;
    public static final int dropbox = 2130837662;
    public static final int example = 2130837663;
    public static final int folder = 2130837664;
    public static final int google_drive = 2130837665;
    public static final int green_btn_down = 2130837666;
    public static final int green_btn_up = 2130837667;
    public static final int grid_data_device_container = 2130837668;
    public static final int grid_data_device_container_selected = 2130837669;
    public static final int grid_item_badge = 2130837670;
    public static final int header = 2130837671;
    /**
     * The ic_action_ drawables are entries 168 to 180, from ic_action_add (0x7f0200a8) to
     * ic_action_sync (0x7f0200b4).
     */
    public static final int ic_action_add = 2130837672;
    public static final int ic_action_back = 2130837673;
    public static final int ic_action_close = 2130837674;
    public static final int ic_action_edit = 2130837675;
    public static final int ic_action_mail = 2130837676;
    public static final int ic_action_new_schedule = 2130837677;
    public static final int ic_action_overflow = 2130837678;
    public static final int ic_action_remove = 2130837679;
    public static final int ic_action_search = 2130837680;
    /**
     * ic_action_select_all and ic_action_select_all_selected are adjacent, at entries 177 and 178.
     */
    public static final int ic_action_select_all = 2130837681;
    public static final int ic_action_select_all_selected = 2130837682;
    public static final int ic_action_settings = 2130837683;
    public static final int ic_action_sync = 2130837684;
    public static final int ic_menu_search = 2130837685;
    public static final int ic_small_action_authenticate = 2130837686;
    public static final int ic_small_action_delete = 2130837687;
    public static final int ic_small_action_email = 2130837688;
    public static final int ic_small_action_pause = 2130837689;
    public static final int ic_small_action_play = 2130837690;
    public static final int ic_small_action_retry = 2130837691;
    public static final int ic_small_action_send = 2130837692;
    public static final int ic_stat_android = 2130837693;
    public static final int ic_sync = 2130837694;
    public static final int like = 2130837695;
    /**
     * Entries 253 to 255 (transparent_background, list_partial_selection and this one) come after
     * white (252) even though they sort earlier by name. Neighbours in this list are therefore not
     * neighbouring IDs, so derive one drawable from another by arithmetic only inside runs like
     * dots_0 to dots_3.
     */
    public static final int list_divider_background = 2130837759;
    public static final int list_more_navigation = 2130837696;
    public static final int list_more_navigation_selected = 2130837697;
    public static final int list_partial_selection = 2130837758;
    public static final int menu_about = 2130837698;
    public static final int menu_cloud_del = 2130837699;
    public static final int menu_cloud_space = 2130837700;
    public static final int menu_feedback = 2130837701;
    public static final int menu_logout = 2130837702;
    public static final int menu_senderror = 2130837703;
    /**
     * mobile_default, mobile_pressed and mobile_selected are entries 200 to 202. tablet_default to
     * tablet_selected repeat the same pattern at 234 to 236.
     */
    public static final int mobile_default = 2130837704;
    public static final int mobile_pressed = 2130837705;
    public static final int mobile_selected = 2130837706;
    public static final int music = 2130837707;
    public static final int my_devices_btn = 2130837708;
    public static final int mydevice = 2130837709;
    public static final int mydevice_focus = 2130837710;
    public static final int mydevices_device_btn = 2130837711;
    public static final int mydevices_device_heighlighted_btn = 2130837712;
    public static final int mydevices_tab_btn = 2130837713;
    public static final int mydevices_tab_heighlighted_btn = 2130837714;
    public static final int no_data = 2130837715;
    public static final int no_device = 2130837716;
    /**
     * other_device_default and other_device_selected are entries 213 and 214, with no pressed
     * variant between them.
     */
    public static final int other_device_default = 2130837717;
    public static final int other_device_selected = 2130837718;
    public static final int page_background_bitmap = 2130837719;
    public static final int photo = 2130837720;
    public static final int process = 2130837721;
    public static final int restore = 2130837722;
    public static final int restore_btn = 2130837723;
    public static final int restore_focus = 2130837724;
    public static final int restore_icon = 2130837725;
    public static final int schedule = 2130837726;
    public static final int schedule_btn = 2130837727;
    public static final int schedule_focus = 2130837728;
    public static final int sdcard = 2130837729;
    public static final int selected_background = 2130837730;
    public static final int seperator = 2130837731;
    public static final int shopping_cart32 = 2130837732;
    public static final int signup_btn = 2130837733;
    public static final int sms = 2130837734;
    public static final int spinner_default_holo_light = 2130837735;
    public static final int spinner_disabled_holo_light = 2130837736;
    public static final int success_icon = 2130837737;
    public static final int tablet_default = 2130837738;
    public static final int tablet_pressed = 2130837739;
    public static final int tablet_selected = 2130837740;
    public static final int tbp_button = 2130837741;
    public static final int tbp_button_grey = 2130837742;
    public static final int tick = 2130837743;
    public static final int tickmark_icon = 2130837744;
    public static final int transparent_background = 2130837757;
    public static final int triangle = 2130837745;
    public static final int trubackup = 2130837746;
    public static final int trubackup_logo = 2130837747;
    public static final int up = 2130837748;
    public static final int upgrade = 2130837749;
    public static final int video = 2130837750;
    public static final int view_panel = 2130837751;
    public static final int view_panel_bottom = 2130837752;
    public static final int view_panel_top = 2130837753;
    public static final int view_status = 2130837754;
    /**
     * view_status_animation is entry 251 (0x7f0200fb). It is a drawable ID, separate from the anim
     * IDs under type 0x04.
     */
    public static final int view_status_animation = 2130837755;
    /**
     * A drawable and a color can share a name. white here is 0x7f0200fc while R$color.white is
     * 0x7f070009, so a lookup through the wrong class fetches an unrelated resource or fails.
     */
    public static final int white = 2130837756;
}
