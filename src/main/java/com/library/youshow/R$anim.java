package com.library.youshow;

/**
 * Resource IDs for animations; each value must match the compiled resource table.
 */
public final class R$anim {
    public static final int dialog_loading = 2130968576;
}
