package com.valbelix.tbp;

/**
 * String IDs, type 0x09. abs__tab_under_ab_tag = 2131296256 = 0x7f090000 is entry 0 and
 * account_enabled_message = 2131296499 = 0x7f0900f3 is entry 243. The 244 constants fill 0 to 243,
 * but not in name order. Each ID picks a string, and the text is chosen per locale at lookup, so
 * the same ID can yield different text on different devices.
 */
public final class R$string {
    public static final int abs__tab_under_ab_tag = 2131296256;
    public static final int account_enabled_message = 2131296499;
    public static final int account_enabled_status = 2131296498;
    public static final int action = 2131296339;
    public static final int already_canceled = 2131296392;
    public static final int app_name = 2131296294;
    public static final int app_short_name = 2131296295;
    public static final int appmodel_alarms = 2131296359;
    public static final int appmodel_applications = 2131296347;
    public static final int appmodel_applications_description = 2131296360;
    public static final int appmodel_browser = 2131296355;
    public static final int appmodel_calendar = 2131296358;
    public static final int appmodel_calllog = 2131296356;
    public static final int appmodel_contacts = 2131296349;
    public static final int appmodel_mms = 2131296351;
    public static final int appmodel_music = 2131296354;
    public static final int appmodel_music_playlist = 2131296357;
    public static final int appmodel_photos = 2131296352;
    public static final int appmodel_sdcard = 2131296348;
    public static final int appmodel_sms = 2131296350;
    public static final int appmodel_videos = 2131296353;
    public static final int backup = 2131296312;
    public static final int backup_cancel_job_confirmation = 2131296396;
    public static final int backup_no_new_data = 2131296345;
    public static final int backup_safe = 2131296445;
    /**
     * backup_started, restore_started and delete_started are entries 106, 107 and 108. The
     * _success and _stopped triples follow at 109 to 111 and 112 to 114, in the same backup,
     * restore, delete order. So backup_started + 3 = backup_success and backup_started + 6 =
     * backup_stopped, but only while all nine keep these numbers.
     */
    public static final int backup_started = 2131296362;
    public static final int backup_stopped = 2131296368;
    public static final int backup_success = 2131296365;
    public static final int backupjob_service = 2131296382;
    public static final int box = 2131296451;
    public static final int box_config = 2131296450;
    /**
     * The boxandroidlibv2_ strings are entries 1 to 11 (0x7f090001 to 0x7f09000b). The
     * com_facebook_ strings are entries 12 to 36 (0x7f09000c to 0x7f090024).
     */
    public static final int boxandroidlibv2_Cancel = 2131296264;
    public static final int boxandroidlibv2_Create_folder = 2131296267;
    public static final int boxandroidlibv2_Please_wait = 2131296265;
    public static final int boxandroidlibv2_Problem_fetching_folder = 2131296266;
    public static final int boxandroidlibv2_Select = 2131296263;
    public static final int boxandroidlibv2_alert_dialog_cancel = 2131296257;
    public static final int boxandroidlibv2_alert_dialog_ok = 2131296258;
    public static final int boxandroidlibv2_alert_dialog_password = 2131296259;
    public static final int boxandroidlibv2_alert_dialog_text_entry = 2131296260;
    public static final int boxandroidlibv2_alert_dialog_username = 2131296261;
    public static final int boxandroidlibv2_title_activity_oauth = 2131296262;
    public static final int campaign_service = 2131296381;
    public static final int cancel = 2131296335;
    public static final int cancel_job = 2131296343;
    public static final int cancel_successful = 2131296393;
    public static final int cannot_cancel_job = 2131296391;
    public static final int change_account = 2131296429;
    public static final int change_path = 2131296428;
    public static final int cleaning_old_path = 2131296442;
    public static final int close = 2131296336;
    public static final int com_facebook_choose_friends = 2131296283;
    public static final int com_facebook_dialogloginactivity_ok_button = 2131296268;
    public static final int com_facebook_internet_permission_error_message = 2131296287;
    public static final int com_facebook_internet_permission_error_title = 2131296286;
    public static final int com_facebook_loading = 2131296285;
    public static final int com_facebook_loginview_cancel_action = 2131296274;
    public static final int com_facebook_loginview_log_in_button = 2131296270;
    public static final int com_facebook_loginview_log_out_action = 2131296273;
    public static final int com_facebook_loginview_log_out_button = 2131296269;
    public static final int com_facebook_loginview_logged_in_as = 2131296271;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131296272;
    public static final int com_facebook_logo_content_description = 2131296275;
    public static final int com_facebook_nearby = 2131296284;
    public static final int com_facebook_picker_done_button_text = 2131296282;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131296280;
    public static final int com_facebook_placepicker_subtitle_format = 2131296279;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131296281;
    public static final int com_facebook_requesterror_password_changed = 2131296290;
    public static final int com_facebook_requesterror_permissions = 2131296292;
    public static final int com_facebook_requesterror_reconnect = 2131296291;
    public static final int com_facebook_requesterror_relogin = 2131296289;
    public static final int com_facebook_requesterror_web_login = 2131296288;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131296276;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131296277;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131296278;
    public static final int config_initialization_error = 2131296417;
    public static final int confirmation = 2131296394;
    public static final int crash_message = 2131296372;
    /**
     * crash_title and crash_message are adjacent entries 115 and 116.
     */
    public static final int crash_title = 2131296371;
    public static final int crash_toast_text = 2131296305;
    public static final int day_concat = 2131296311;
    public static final int delete = 2131296314;
    public static final int delete_started = 2131296364;
    public static final int delete_stopped = 2131296370;
    public static final int delete_success = 2131296367;
    public static final int describe_issue = 2131296326;
    public static final int directory_picker = 2131296423;
    public static final int done = 2131296430;
    public static final int dont_show_again = 2131296454;
    public static final int dropbox = 2131296433;
    public static final int dropbox_config = 2131296432;
    public static final int empty_text = 2131296340;
    public static final int empty_text_my_devices = 2131296387;
    public static final int enter_path = 2131296448;
    public static final int errorscreen = 2131296315;
    public static final int every_day = 2131296310;
    public static final int facebook_appid = 2131296494;
    public static final int feedback_body = 2131296325;
    public static final int feedback_subject = 2131296324;
    public static final int ga_trackingId = 2131296293;
    public static final int google_drive = 2131296435;
    public static final int google_drive_config = 2131296434;
    public static final int hide_details = 2131296374;
    public static final int job_in_progress = 2131296398;
    public static final int job_in_progress_text = 2131296399;
    /**
     * job_service, campaign_service, backupjob_service and restorejob_service are entries 124 to
     * 127.
     */
    public static final int job_service = 2131296380;
    public static final int job_status = 2131296384;
    public static final int job_status_details = 2131296385;
    /**
     * launchBackupjob and launchRestorejob are adjacent entries 51 and 52.
     */
    public static final int launchBackupjob = 2131296307;
    public static final int launchRestorejob = 2131296308;
    public static final int lbl_back_to_app = 2131296388;
    public static final int lbl_backup_n_restore = 2131296300;
    public static final int lbl_close_app = 2131296389;
    public static final int lbl_error_text = 2131296390;
    public static final int lbl_free = 2131296297;
    public static final int lbl_muliple_devices_support = 2131296301;
    public static final int lbl_new_schedule = 2131296410;
    public static final int lbl_no = 2131296333;
    public static final int lbl_premium = 2131296298;
    public static final int lbl_premium_feature = 2131296304;
    public static final int lbl_refresh = 2131296361;
    public static final int lbl_scheduling_options = 2131296302;
    public static final int lbl_select_day_of_month = 2131296412;
    public static final int lbl_select_day_of_week = 2131296413;
    public static final int lbl_select_frequency = 2131296414;
    public static final int lbl_select_time = 2131296411;
    public static final int lbl_send_report = 2131296395;
    public static final int lbl_set_day = 2131296416;
    public static final int lbl_set_time = 2131296415;
    public static final int lbl_update_trubackup = 2131296299;
    public static final int lbl_upgrade_to_premium = 2131296303;
    /**
     * lbl_yes and lbl_no are entries 76 and 77, followed by ok, cancel and close at 78 to 80.
     */
    public static final int lbl_yes = 2131296332;
    public static final int loading = 2131296327;
    public static final int loading_txt = 2131296328;
    public static final int location_not_exists = 2131296449;
    public static final int location_not_sublocation = 2131296444;
    public static final int location_not_writable = 2131296443;
    public static final int media_info = 2131296422;
    public static final int menu_about = 2131296320;
    public static final int menu_feedback = 2131296323;
    public static final int menu_love_this_app = 2131296322;
    public static final int menu_report_problem = 2131296321;
    public static final int menu_settings = 2131296319;
    public static final int migrate = 2131296440;
    public static final int migrate_message = 2131296439;
    public static final int migrating = 2131296441;
    public static final int msg_appmodel_supported = 2131296492;
    public static final int msg_no_items_selected = 2131296330;
    public static final int msg_refreshing = 2131296493;
    public static final int mydevices = 2131296316;
    /**
     * never (53) and every_day (54) are adjacent, with day_concat at 55.
     */
    public static final int never = 2131296309;
    public static final int nil = 2131296344;
    public static final int no_data = 2131296329;
    public static final int no_items_selected = 2131296403;
    public static final int no_network = 2131296306;
    public static final int no_process_running = 2131296331;
    public static final int no_scheduled_jobs = 2131296402;
    public static final int not_sms_default_app = 2131296379;
    /**
     * offer_title, offer_message and offer_rate_trubackup are entries 239 to 241.
     * account_enabled_status and account_enabled_message close the range at 242 and 243.
     */
    public static final int offer_message = 2131296496;
    public static final int offer_rate_trubackup = 2131296497;
    public static final int offer_title = 2131296495;
    public static final int ok = 2131296334;
    public static final int overwrite = 2131296446;
    public static final int overwrite_message = 2131296447;
    public static final int pref_about = 2131296483;
    public static final int pref_about_text = 2131296484;
    public static final int pref_about_trubackup = 2131296475;
    public static final int pref_backup_inwifi = 2131296461;
    public static final int pref_backup_inwifi_summary = 2131296462;
    public static final int pref_backup_roaming = 2131296459;
    public static final int pref_backup_roaming_summary = 2131296460;
    public static final int pref_backup_settings = 2131296458;
    public static final int pref_change_media = 2131296466;
    public static final int pref_change_media_summary = 2131296467;
    public static final int pref_copyright = 2131296481;
    public static final int pref_copyright_summary = 2131296482;
    public static final int pref_media_not_configured = 2131296469;
    public static final int pref_media_settings = 2131296465;
    public static final int pref_media_status = 2131296468;
    public static final int pref_network_settings = 2131296473;
    public static final int pref_network_settings_summary = 2131296474;
    public static final int pref_rate_trubackup = 2131296479;
    public static final int pref_rate_trubackup_summary = 2131296480;
    public static final int pref_set_verbose_logging = 2131296471;
    public static final int pref_set_verbose_logging_summary = 2131296472;
    public static final int pref_show_notifications = 2131296463;
    public static final int pref_show_notifications_summary = 2131296464;
    public static final int pref_support = 2131296487;
    public static final int pref_support_summary = 2131296488;
    public static final int pref_tell_friends = 2131296489;
    public static final int pref_terms = 2131296485;
    public static final int pref_terms_summary = 2131296486;
    public static final int pref_troubleshoot = 2131296470;
    public static final int pref_try_truBackup = 2131296490;
    public static final int pref_try_truBackup_text = 2131296491;
    public static final int pref_version = 2131296476;
    /**
     * preferences is entry 201. The pref_ strings lie within entries 202 to 235, alongside
     * version_release (221) and version_debug (222).
     */
    public static final int preferences = 2131296457;
    public static final int progress = 2131296438;
    /**
     * The frequency labels are entries 148, 149 and 150 in daily, weekly, monthly order. This
     * matches the order of the rd_backup_ view IDs (167 to 169), even though monthly sorts before
     * weekly by name.
     */
    public static final int radio_group_frequency_daily = 2131296404;
    public static final int radio_group_frequency_monthly = 2131296406;
    public static final int radio_group_frequency_weekly = 2131296405;
    public static final int restore = 2131296313;
    public static final int restore_cancel_job_confirmation = 2131296397;
    public static final int restore_no_new_data = 2131296346;
    public static final int restore_started = 2131296363;
    public static final int restore_stopped = 2131296369;
    public static final int restore_success = 2131296366;
    public static final int restorejob_service = 2131296383;
    public static final int save = 2131296426;
    public static final int saved = 2131296427;
    public static final int schedule_created = 2131296408;
    public static final int schedule_modified = 2131296409;
    public static final int scheduler = 2131296407;
    public static final int schedules = 2131296401;
    public static final int sdcard_backup_location = 2131296431;
    public static final int sdcard_config = 2131296425;
    public static final int sdcard_notice = 2131296452;
    public static final int sdcard_notice_desc = 2131296453;
    public static final int sdcard_select_backup_location = 2131296424;
    public static final int search = 2131296338;
    public static final int search_all = 2131296341;
    public static final int select_account = 2131296436;
    public static final int select_backup_media_type = 2131296342;
    public static final int select_device_to_restore = 2131296455;
    public static final int select_devices_title = 2131296386;
    public static final int selectall = 2131296337;
    public static final int send_email = 2131296376;
    public static final int send_error_report_message = 2131296419;
    public static final int send_error_report_title = 2131296418;
    public static final int send_log = 2131296420;
    /**
     * send_message and send_email are entries 119 and 120. They come before set_as_sms_default_app
     * (121), unset_as_sms_default_app (122) and not_sms_default_app (123).
     */
    public static final int send_message = 2131296375;
    public static final int send_report = 2131296318;
    public static final int set_as_sms_default_app = 2131296377;
    public static final int show_details = 2131296373;
    public static final int signin = 2131296437;
    public static final int space_unavailable = 2131296456;
    public static final int success = 2131296421;
    public static final int unset_as_sms_default_app = 2131296378;
    public static final int updatetrubackup = 2131296296;
    public static final int version_debug = 2131296478;
    public static final int version_release = 2131296477;
    public static final int view_details = 2131296317;
    public static final int view_status = 2131296400;
}
