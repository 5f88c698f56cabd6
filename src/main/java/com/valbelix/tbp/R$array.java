package com.valbelix.tbp;

/**
 * Array IDs, type 0x0c, starting at 0x7f0c0000. Numbering does not follow name order:
 * appmodels_premium is entry 1 and appmodels_fullbackup is entry 2.
 */
public final class R$array {
    public static final int appmodels = 2131492864;
    public static final int appmodels_fullbackup = 2131492866;
    public static final int appmodels_premium = 2131492865;
    public static final int backup_items_description = 2131492867;
    public static final int backup_media = 2131492871;
    public static final int backup_media_values = 2131492872;
    public static final int days = 2131492870;
    public static final int restore_items_description = 2131492868;
    public static final int weekdays = 2131492869;
}
