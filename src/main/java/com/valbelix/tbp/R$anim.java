package com.valbelix.tbp;

/**
 * Animation resource IDs, type byte 0x04. Each value packs 0x7f for this app's package, then a
 * type byte, then a 16-bit entry. For example, disappear = 2130968576 = 0x7f040000, which is entry
 * 0.
 */
public final class R$anim {
    public static final int disappear = 2130968576;
    public static final int grow_from_bottom = 2130968577;
    public static final int grow_from_bottomleft_to_topright = 2130968578;
    public static final int grow_from_bottomright_to_topleft = 2130968579;
    public static final int grow_from_top = 2130968580;
    public static final int grow_from_top_no_scale = 2130968581;
    public static final int grow_from_topleft_to_bottomright = 2130968582;
    public static final int grow_from_topright_to_bottomleft = 2130968583;
    public static final int popup_hide = 2130968584;
    public static final int popup_show = 2130968585;
    public static final int pump_bottom = 2130968586;
    public static final int pump_top = 2130968587;
    public static final int rail = 2130968588;
    public static final int rotation_refresh = 2130968589;
    public static final int shrink_from_bottom = 2130968590;
    public static final int shrink_from_bottomleft_to_topright = 2130968591;
    public static final int shrink_from_bottomright_to_topleft = 2130968592;
    public static final int shrink_from_top = 2130968593;
    public static final int shrink_from_topleft_to_bottomright = 2130968594;
    public static final int shrink_from_topright_to_bottomleft = 2130968595;
    public static final int slide_in = 2130968596;
    public static final int slide_in_down = 2130968597;
    public static final int slide_in_top = 2130968598;
    public static final int slide_in_up = 2130968599;
    public static final int slide_out = 2130968600;
    /**
     * The highest entry here is 25 (0x7f040019), so the 26 animations fill entries 0 to 25 with no
     * gap.
     */
    public static final int slide_out_top = 2130968601;
}
