package com.valbelix.tbp;

/**
 * View and menu-item IDs, type 0x05. wrap_content = 2131034112 = 0x7f050000 is entry 0 and
 * menu_new_schedule = 0x7f0500d1 is entry 209, the highest, so the 210 IDs fill 0 to 209. These
 * are compile-time constants that Java inlines into every class that reads them. A changed value
 * reaches a caller only after that caller is recompiled, and it must still agree with the packaged
 * resource table.
 */
public final class R$id {
    /**
     * findViewById returns the first view with a matching ID in the tree it searches, or null when
     * there is none. An ID defined here says nothing about which layouts contain it.
     */
    public static final int CancelDialog = 2131034219;
    public static final int ControlButtons = 2131034216;
    public static final int DatePicker = 2131034220;
    public static final int DateTimeDialog = 2131034214;
    public static final int DateTimePicker = 2131034215;
    public static final int DateTimePickerVS = 2131034224;
    public static final int PickerListView = 2131034162;
    public static final int ResetDateTime = 2131034218;
    public static final int SetDateTime = 2131034217;
    public static final int SwitchToDate = 2131034222;
    public static final int SwitchToTime = 2131034223;
    public static final int TimePicker = 2131034301;
    public static final int ViewSwitchButtons = 2131034221;
    public static final int abs__action_bar = 2131034141;
    public static final int abs__action_bar_container = 2131034140;
    public static final int abs__action_bar_subtitle = 2131034137;
    public static final int abs__action_bar_title = 2131034136;
    public static final int abs__action_menu_presenter = 2131034121;
    public static final int abs__actions = 2131034125;
    public static final int abs__content = 2131034142;
    public static final int abs__custom = 2131034128;
    public static final int abs__home = 2131034131;
    public static final int abs__home_wrapper = 2131034124;
    public static final int abs__imageButton = 2131034138;
    public static final int abs__iprogress = 2131034126;
    public static final int abs__nav_list = 2131034127;
    public static final int abs__nav_tabs = 2131034129;
    public static final int abs__nav_tabs_layout = 2131034132;
    public static final int abs__tab = 2131034134;
    public static final int abs__tab_custom = 2131034135;
    public static final int abs__tab_icon = 2131034133;
    public static final int abs__textButton = 2131034139;
    public static final int abs__up = 2131034130;
    public static final int appmodel = 2131034254;
    public static final int appmodel_image = 2131034253;
    public static final int backup = 2131034206;
    public static final int bottomLayoutToolbar = 2131034143;
    public static final int bottomToolbarLayout = 2131034145;
    public static final int boxItemMain = 2131034154;
    public static final int btnAction = 2131034147;
    public static final int btnAction2 = 2131034144;
    public static final int btnBackToLogin = 2131034228;
    public static final int btnCancel = 2131034146;
    public static final int btnChoose = 2131034164;
    public static final int btnCloseApplication = 2131034229;
    public static final int btnDone = 2131034274;
    public static final int btnSendErrorReport = 2131034230;
    public static final int btnSetUpDateTime = 2131034285;
    public static final int btnSetUpDayOfMonth = 2131034297;
    public static final int btnSetUpDayOfWeek = 2131034291;
    public static final int btnUpgradeTrubackup = 2131034304;
    public static final int categoryText = 2131034266;
    public static final int categoryimage = 2131034265;
    public static final int cb1 = 2131034258;
    public static final int close = 2131034268;
    public static final int com_facebook_login_activity_progress_bar = 2131034168;
    public static final int com_facebook_picker_activity_circle = 2131034167;
    public static final int com_facebook_picker_checkbox = 2131034170;
    public static final int com_facebook_picker_checkbox_stub = 2131034174;
    public static final int com_facebook_picker_divider = 2131034178;
    public static final int com_facebook_picker_done_button = 2131034177;
    public static final int com_facebook_picker_image = 2131034171;
    public static final int com_facebook_picker_list_section_header = 2131034175;
    public static final int com_facebook_picker_list_view = 2131034166;
    public static final int com_facebook_picker_profile_pic_stub = 2131034172;
    public static final int com_facebook_picker_row_activity_circle = 2131034169;
    public static final int com_facebook_picker_title = 2131034173;
    public static final int com_facebook_picker_title_bar = 2131034180;
    public static final int com_facebook_picker_title_bar_stub = 2131034179;
    public static final int com_facebook_picker_top_bar = 2131034176;
    public static final int com_facebook_placepickerfragment_search_box_stub = 2131034181;
    public static final int com_facebook_usersettingsfragment_login_button = 2131034186;
    public static final int com_facebook_usersettingsfragment_logo_image = 2131034184;
    public static final int com_facebook_usersettingsfragment_profile_name = 2131034185;
    public static final int container = 2131034234;
    public static final int currentStatus = 2131034255;
    public static final int customTitle = 2131034160;
    public static final int dashboard_content = 2131034204;
    public static final int description = 2131034273;
    public static final int editPath = 2131034225;
    /**
     * A view keeps its saved state across recreation only if it has an ID like this one. Two views
     * with the same ID in one hierarchy overwrite each other's saved state.
     */
    public static final int etvInput = 2131034237;
    public static final int etvSearch = 2131034300;
    public static final int firstLine = 2131034233;
    public static final int flBackupRestoreSeparator = 2131034307;
    public static final int flMyDevicesSeparator = 2131034310;
    public static final int flScheduleSeparator = 2131034313;
    public static final int folderChooserSpinner = 2131034161;
    public static final int gridview = 2131034269;
    /**
     * This header ID is 0x7f050081 (entry 129), while R$drawable.header is 0x7f0200a7. They share
     * a name but have different type bytes, so passing one where the other is expected compiles
     * (both are int) but finds the wrong resource or none.
     */
    public static final int header = 2131034241;
    public static final int homeAsUp = 2131034118;
    public static final int icon = 2131034155;
    public static final int iconCurrentStatus = 2131034191;
    public static final int iconInfo = 2131034261;
    public static final int iconMark = 2131034232;
    public static final int iconMore = 2131034251;
    public static final int iconProcess = 2131034188;
    public static final int iconProgress = 2131034244;
    public static final int iconProgressDisplay = 2131034190;
    public static final int image = 2131034247;
    public static final int imageFrame = 2131034246;
    public static final int imgView = 2131034264;
    public static final int imgViewNavigation = 2131034250;
    public static final int ivIcon = 2131034239;
    public static final int ivMore = 2131034242;
    public static final int ivViewStatus = 2131034210;
    public static final int jobStatusLayout = 2131034205;
    public static final int jobStatusText = 2131034211;
    public static final int large = 2131034123;
    public static final int layout_root = 2131034267;
    public static final int linearLayoutContainer = 2131034213;
    public static final int linearLayoutOptions = 2131034212;
    /**
     * list (0x7f05005b) is this app's own ID, distinct from the platform's android.R.id.list that
     * ListActivity and ListFragment look up. A view tagged with this ID is not found by them.
     */
    public static final int list = 2131034203;
    public static final int listContainer = 2131034227;
    public static final int listMode = 2131034114;
    public static final int list_item = 2131034245;
    public static final int llList = 2131034226;
    public static final int llListItem = 2131034187;
    public static final int llListItemInner = 2131034257;
    public static final int llTopPopup = 2131034302;
    public static final int llTrubackup = 2131034305;
    public static final int loginWebView = 2131034148;
    public static final int menuBackupFrequency = 2131034278;
    /**
     * The menu_ item IDs are the last six entries, 204 to 209, running from menu_settings
     * (0x7f0500cc) to menu_new_schedule (0x7f0500d1).
     */
    public static final int menu_cancel = 2131034319;
    public static final int menu_new_schedule = 2131034321;
    public static final int menu_select_all = 2131034317;
    public static final int menu_send_error_report = 2131034318;
    public static final int menu_settings = 2131034316;
    public static final int menu_sync = 2131034320;
    public static final int metaline = 2131034158;
    public static final int metaline_description = 2131034159;
    public static final int mydevices = 2131034209;
    public static final int name = 2131034157;
    public static final int normal = 2131034113;
    public static final int oauthview = 2131034149;
    public static final int or = 2131034308;
    public static final int pageScroll = 2131034275;
    public static final int pagelayout = 2131034235;
    public static final int password_edit = 2131034153;
    public static final int password_view = 2131034152;
    public static final int picker_subtitle = 2131034183;
    public static final int progressContainer = 2131034243;
    /**
     * rd_backup_daily, rd_backup_weekly and rd_backup_monthly are entries 167, 168 and 169 in that
     * order, even though monthly sorts before weekly by name.
     */
    public static final int rd_backup_daily = 2131034279;
    public static final int rd_backup_monthly = 2131034281;
    public static final int rd_backup_weekly = 2131034280;
    public static final int restore = 2131034207;
    public static final int rlDataLayout = 2131034238;
    public static final int rlDetails = 2131034259;
    public static final int rlDetailsLayout = 2131034201;
    public static final int rlDetailsText = 2131034248;
    public static final int rlGridItem = 2131034231;
    public static final int rlIconLayout = 2131034260;
    public static final int rlListItem = 2131034252;
    public static final int rlMessgaeLayout = 2131034198;
    public static final int schedules = 2131034208;
    public static final int sdcard = 2131034263;
    public static final int searchToolbarLayout = 2131034299;
    public static final int search_box = 2131034182;
    public static final int secondLine = 2131034249;
    public static final int selectDateTimeLayout = 2131034284;
    public static final int selectDayOfMonthLayout = 2131034296;
    public static final int selectMonthDayLayout = 2131034293;
    public static final int selectWeekDayLayout = 2131034287;
    public static final int selectWeekLayout = 2131034290;
    public static final int showCustom = 2131034120;
    public static final int showHome = 2131034117;
    public static final int showTitle = 2131034119;
    public static final int small = 2131034122;
    public static final int spinner = 2131034156;
    public static final int status_image = 2131034256;
    public static final int stepDescriptionSelectDateTime = 2131034282;
    public static final int stepDescriptionSelectDay = 2131034288;
    public static final int stepDescriptionSelectFrequency = 2131034276;
    public static final int stepDescriptionSelectMonthDay = 2131034294;
    public static final int stepDescriptionTxt4 = 2131034295;
    public static final int tabMode = 2131034115;
    public static final int tableLayoutAppModels = 2131034309;
    public static final int tableLayoutMyDevices = 2131034311;
    public static final int tableLayoutSchedule = 2131034314;
    public static final int tableRow2 = 2131034312;
    public static final int textView_navigationItem = 2131034165;
    public static final int textitem = 2131034193;
    public static final int textitem2 = 2131034192;
    public static final int throbber = 2131034262;
    public static final int title = 2131034272;
    public static final int transfersLayout = 2131034163;
    public static final int tvAppDescription = 2131034306;
    public static final int tvDayOfMonthDisplay = 2131034298;
    public static final int tvDescriptionTxt = 2131034200;
    public static final int tvDetailsTxt = 2131034202;
    public static final int tvEndText = 2131034196;
    public static final int tvInfo = 2131034303;
    public static final int tvLine1 = 2131034240;
    public static final int tvPercentCompletedText = 2131034197;
    public static final int tvProcessText = 2131034189;
    public static final int tvSelectFrequencyTxt = 2131034277;
    public static final int tvSelectWeekDayTxt = 2131034289;
    public static final int tvSizeText = 2131034195;
    public static final int tvStartText = 2131034194;
    public static final int tvText = 2131034236;
    public static final int tvTimeDisplay = 2131034286;
    public static final int tvTimeTxt = 2131034283;
    public static final int tvTitleTxt = 2131034199;
    public static final int tvWeekDayDisplay = 2131034292;
    public static final int ubLogo = 2131034271;
    public static final int useLogo = 2131034116;
    public static final int userlogin = 2131034270;
    public static final int username_edit = 2131034151;
    public static final int username_view = 2131034150;
    /**
     * webview here is 0x7f0500cb while R$layout.webview is 0x7f030057. The two are not
     * interchangeable.
     */
    public static final int webview = 2131034315;
    /**
     * wrap_content here is a view ID, entry 0. It is not the layout size keyword and carries no
     * size value.
     */
    public static final int wrap_content = 2131034112;
}
