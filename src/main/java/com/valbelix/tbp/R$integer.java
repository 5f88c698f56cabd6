package com.valbelix.tbp;

/**
 * Type 0x08. 0x7f080000 is the ID; the count it names is read at runtime.
 */
public final class R$integer {
    public static final int abs__max_action_buttons = 2131230720;
}
