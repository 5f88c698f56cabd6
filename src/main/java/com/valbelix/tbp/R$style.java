package com.valbelix.tbp;

/**
 * Style IDs, type 0x0b. Theme_Sherlock = 2131427328 = 0x7f0b0000 is entry 0 and AppBaseTheme =
 * 2131427421 is entry 93, so 94 constants fill 0 to 93, out of name order. A dot in a style's
 * resource name becomes an underscore here, so the field name alone does not show whether a style
 * was written Theme.Sherlock or Theme_Sherlock.
 */
public final class R$style {
    public static final int ActionBarFontMediumBold = 2131427378;
    public static final int ActionBarFontSmall = 2131427377;
    public static final int Animations = 2131427362;
    /**
     * Each PopUpMenu variant sits 5 entries above its PopDownMenu counterpart. For example, Center
     * is 0x7f0b0024 for PopDownMenu and 0x7f0b0029 for PopUpMenu, and the same offset holds for
     * Left, Right and Reflect. Both groups run Center, Left, Right, Reflect, so Right comes before
     * Reflect even though it sorts after it.
     */
    public static final int Animations_PopDownMenu = 2131427363;
    public static final int Animations_PopDownMenu_Center = 2131427364;
    public static final int Animations_PopDownMenu_Left = 2131427365;
    public static final int Animations_PopDownMenu_Reflect = 2131427367;
    public static final int Animations_PopDownMenu_Right = 2131427366;
    public static final int Animations_PopUpMenu = 2131427368;
    public static final int Animations_PopUpMenu_Center = 2131427369;
    public static final int Animations_PopUpMenu_Left = 2131427370;
    public static final int Animations_PopUpMenu_Reflect = 2131427372;
    public static final int Animations_PopUpMenu_Right = 2131427371;
    public static final int AppBaseTheme = 2131427421;
    public static final int ButtonStyleBaseBlue = 2131427389;
    public static final int ButtonStyleBaseNormal = 2131427384;
    public static final int ButtonStyleBaseNormalSmall = 2131427385;
    public static final int ButtonStyleBaseNormalSmallNew = 2131427386;
    public static final int ButtonStyleNew = 2131427388;
    public static final int ButtonStyleSignIn = 2131427387;
    public static final int ButtonStyleSignUp = 2131427390;
    public static final int CodeFontLargeWhiteWithShadowBold = 2131427391;
    public static final int CodeFontMediumBold = 2131427392;
    public static final int CodeFontMediumNormal = 2131427395;
    public static final int CodeFontMediumNormalEditText = 2131427397;
    public static final int CodeFontMediumNormalWhite = 2131427396;
    public static final int CodeFontMediumWhite = 2131427393;
    public static final int CodeFontMediumWhiteWithShadow = 2131427394;
    public static final int CodeFontSmall = 2131427398;
    public static final int CodeFontSmallBlackWithWhiteShadowBold = 2131427407;
    public static final int CodeFontSmallBlackWithWhiteShadowNormal = 2131427408;
    public static final int CodeFontSmallBlue = 2131427411;
    public static final int CodeFontSmallBlueWithWhiteShadowBold = 2131427409;
    public static final int CodeFontSmallBlueWithWhiteShadowNormal = 2131427410;
    public static final int CodeFontSmallDarkGray = 2131427404;
    public static final int CodeFontSmallDarkGrayWithWhiteShadow = 2131427405;
    public static final int CodeFontSmallDarkGrayWithWhiteShadowBold = 2131427406;
    public static final int CodeFontSmallGreenBold = 2131427399;
    public static final int CodeFontSmallGreenNormal = 2131427400;
    public static final int CodeFontSmallNotHighlighed = 2131427401;
    public static final int CodeFontSmallWhiteWithShadow = 2131427402;
    public static final int CodeFontSmallWhiteWithShadowBold = 2131427403;
    public static final int CustomTitle = 2131427379;
    public static final int DialogNew = 2131427375;
    public static final int GreenText = 2131427412;
    public static final int Internal_Widget_Sherlock_ActionBar = 2131427356;
    public static final int Internal_Widget_Sherlock_Light_ActionBar = 2131427357;
    public static final int MyActionBarTabStyle = 2131427382;
    public static final int MyDropDownListView = 2131427381;
    public static final int MyDropDownNav = 2131427383;
    public static final int MyPopupMenu = 2131427380;
    public static final int PrefsTheme = 2131427417;
    public static final int TextAppearance_Widget_Subtitle = 2131427355;
    public static final int TextAppearance_Widget_Title = 2131427354;
    /**
     * A theme ID like this one only affects views inflated after it is set, so setTheme has to run
     * before setContentView.
     */
    public static final int Theme = 2131427373;
    public static final int Theme_Boxandroidlibv2_DialogNoTitle = 2131427359;
    public static final int Theme_CustomThemeNoHomeIcon = 2131427376;
    public static final int Theme_Preferences = 2131427419;
    /**
     * Entries 0 to 30 hold the Sherlock-named styles and the two TextAppearance_Widget styles (26
     * and 27). Theme_Sherlock_Light is entry 13.
     */
    public static final int Theme_Sherlock = 2131427328;
    public static final int Theme_Sherlock_Light = 2131427341;
    public static final int Theme_Transparent = 2131427374;
    public static final int Widget_Sherlock_ActionBar_TabBar = 2131427329;
    public static final int Widget_Sherlock_ActionBar_TabText = 2131427331;
    public static final int Widget_Sherlock_ActionBar_TabView = 2131427330;
    public static final int Widget_Sherlock_ActionButton = 2131427332;
    public static final int Widget_Sherlock_ActionButton_CloseMode = 2131427334;
    public static final int Widget_Sherlock_ActionButton_Home = 2131427335;
    public static final int Widget_Sherlock_ActionButton_Overflow = 2131427336;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar = 2131427342;
    public static final int Widget_Sherlock_Light_ActionBar_TabText = 2131427344;
    public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 2131427358;
    public static final int Widget_Sherlock_Light_ActionBar_TabView = 2131427343;
    public static final int Widget_Sherlock_Light_ActionButton = 2131427345;
    public static final int Widget_Sherlock_Light_ActionButton_CloseMode = 2131427350;
    public static final int Widget_Sherlock_Light_ActionButton_Home = 2131427346;
    public static final int Widget_Sherlock_Light_ActionButton_Overflow = 2131427347;
    public static final int Widget_Sherlock_Light_ListPopupWindow = 2131427352;
    public static final int Widget_Sherlock_Light_ListView_DropDown = 2131427351;
    public static final int Widget_Sherlock_Light_PopupMenu = 2131427353;
    public static final int Widget_Sherlock_Light_Spinner = 2131427349;
    public static final int Widget_Sherlock_Light_TextView_SpinnerItem_ActionBar = 2131427348;
    public static final int Widget_Sherlock_ListPopupWindow = 2131427338;
    public static final int Widget_Sherlock_ListView_DropDown = 2131427339;
    public static final int Widget_Sherlock_PopupMenu = 2131427340;
    public static final int Widget_Sherlock_Spinner = 2131427333;
    public static final int Widget_Sherlock_TextView_SpinnerItem_ActionBar = 2131427337;
    public static final int base = 2131427413;
    public static final int body = 2131427415;
    public static final int com_facebook_loginview_default_style = 2131427360;
    public static final int com_facebook_loginview_silver_style = 2131427361;
    public static final int dialog = 2131427416;
    public static final int lightListView = 2131427420;
    public static final int listViewPrefs = 2131427418;
    public static final int title = 2131427414;
}
