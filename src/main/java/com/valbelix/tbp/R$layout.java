package com.valbelix.tbp;

/**
 * Layout IDs, type 0x03, from about = 2130903040 = 0x7f030000 through webview = 2130903127 =
 * 0x7f030057. That is entries 0 to 87, in name order, with no gap. An ID here selects an XML
 * layout to inflate and is never a view ID.
 */
public final class R$layout {
    public static final int about = 2130903040;
    public static final int abs__action_bar = 2130903041;
    public static final int abs__action_bar_home = 2130903042;
    public static final int abs__action_bar_inline = 2130903043;
    public static final int abs__action_bar_tab_layout = 2130903044;
    public static final int abs__action_bar_title_item = 2130903045;
    public static final int abs__action_menu_item_layout = 2130903046;
    public static final int abs__action_menu_layout = 2130903047;
    public static final int abs__screen_action_bar = 2130903048;
    public static final int abs__screen_action_bar_overlay = 2130903049;
    public static final int abs__screen_simple = 2130903050;
    public static final int abs__simple_spinner_item = 2130903051;
    public static final int actionbar_indeterminate_progress = 2130903052;
    /**
     * activity_main here is 0x7f03000d. R$menu.activity_main is a separate resource, 0x7f0d0000.
     */
    public static final int activity_main = 2130903053;
    public static final int activity_section_layout = 2130903054;
    public static final int bottom_toolbar_view_status_details = 2130903055;
    public static final int bottomlayout = 2130903056;
    public static final int box_authentication = 2130903057;
    public static final int boxandroidlibv2_activity_oauth = 2130903058;
    public static final int boxandroidlibv2_alert_dialog_text_entry = 2130903059;
    public static final int boxandroidlibv2_box_folder_list_item = 2130903060;
    public static final int boxandroidlibv2_box_list_item = 2130903061;
    public static final int boxandroidlibv2_custom_title = 2130903062;
    public static final int boxandroidlibv2_layout_file_picker = 2130903063;
    public static final int boxandroidlibv2_layout_folder_picker = 2130903064;
    public static final int boxandroidlibv2_layout_picker = 2130903065;
    public static final int boxandroidlibv2_navigation_dropdown_item_folder = 2130903066;
    public static final int boxandroidlibv2_navigation_item_folder = 2130903067;
    public static final int com_facebook_friendpickerfragment = 2130903068;
    public static final int com_facebook_login_activity_layout = 2130903069;
    public static final int com_facebook_picker_activity_circle_row = 2130903070;
    public static final int com_facebook_picker_checkbox = 2130903071;
    public static final int com_facebook_picker_image = 2130903072;
    public static final int com_facebook_picker_list_row = 2130903073;
    public static final int com_facebook_picker_list_section_header = 2130903074;
    public static final int com_facebook_picker_search_box = 2130903075;
    public static final int com_facebook_picker_title_bar = 2130903076;
    public static final int com_facebook_picker_title_bar_stub = 2130903077;
    public static final int com_facebook_placepickerfragment = 2130903078;
    public static final int com_facebook_placepickerfragment_list_row = 2130903079;
    public static final int com_facebook_usersettingsfragment = 2130903080;
    public static final int current_job_status = 2130903081;
    public static final int dashboard = 2130903082;
    public static final int dashboard_container = 2130903083;
    public static final int date_time_dialog = 2130903084;
    public static final int datepicker = 2130903085;
    public static final int datetimepicker = 2130903086;
    public static final int directory_picker_list = 2130903087;
    /**
     * empty through empty_schedule are consecutive entries 48 to 53.
     */
    public static final int empty = 2130903088;
    public static final int empty_backup = 2130903089;
    public static final int empty_my_devices = 2130903090;
    public static final int empty_process = 2130903091;
    public static final int empty_restore = 2130903092;
    public static final int empty_schedule = 2130903093;
    public static final int error_page = 2130903094;
    public static final int grid_item = 2130903095;
    public static final int grid_layout = 2130903096;
    public static final int input_dialog = 2130903097;
    public static final int item_section = 2130903098;
    public static final int item_section_header = 2130903099;
    public static final int item_with_icon = 2130903100;
    /**
     * list here (0x7f03003d) is a layout, while R$id.list (0x7f05005b) names a view.
     */
    public static final int list = 2130903101;
    public static final int list_backup = 2130903102;
    public static final int list_container_layout = 2130903103;
    public static final int list_restore = 2130903104;
    public static final int list_row2 = 2130903105;
    /**
     * list_row_item_job_status (0x7f030042) and list_row_item_job_status_detail (0x7f030043) are
     * adjacent entries 66 and 67.
     */
    public static final int list_row_item_job_status = 2130903106;
    public static final int list_row_item_job_status_detail = 2130903107;
    public static final int list_row_item_two_line_image_checkbox = 2130903108;
    public static final int list_row_item_two_line_image_checkbox_no_selection = 2130903109;
    public static final int list_section = 2130903110;
    public static final int list_with_details_section = 2130903111;
    public static final int loading_row = 2130903112;
    public static final int loading_view = 2130903113;
    public static final int main = 2130903114;
    public static final int media_category = 2130903115;
    public static final int media_category_dialog = 2130903116;
    public static final int media_config_layout = 2130903117;
    public static final int my_jobstatus_container = 2130903118;
    public static final int prefs = 2130903119;
    public static final int progress_indictator = 2130903120;
    public static final int schedule_options = 2130903121;
    public static final int sdcard_notice = 2130903122;
    public static final int searchlayout = 2130903123;
    public static final int timepicker = 2130903124;
    public static final int top_slide_item = 2130903125;
    public static final int updatetrubackuplayout = 2130903126;
    /**
     * This shares its name with R$id.webview (0x7f0500cb). Calling setContentView with that ID
     * instead of this one throws Resources.NotFoundException, since no layout has that number.
     */
    public static final int webview = 2130903127;
}
