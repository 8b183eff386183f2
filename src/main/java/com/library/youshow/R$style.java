package com.library.youshow;

/**
 * Style resource ID; the value must match the compiled table.
 */
public final class R$style {
    public static final int trans_dialog = 2131296256;
}
