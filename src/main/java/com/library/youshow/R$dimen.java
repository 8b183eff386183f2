package com.library.youshow;

/**
 * Dimension resource IDs; values must match the compiled resource table.
 */
public final class R$dimen {
    public static final int family_badge_height = 2131165184;
}
