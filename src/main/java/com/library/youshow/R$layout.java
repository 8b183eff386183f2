package com.library.youshow;

/**
 * Layout resource IDs used to inflate views. Values must match the compiled resource table. Order
 * here does not matter.
 */
public final class R$layout {
    public static final int dialog_loading = 2130903045;
    public static final int dialog_prompt = 2130903046;
    public static final int item_three_room = 2130903057;
    public static final int layout_banner = 2130903058;
    public static final int layout_banner_info = 2130903059;
    public static final int umshow = 2130903070;
    public static final int xlistview_footer = 2130903072;
    public static final int xlistview_header = 2130903073;
    public static final int include_room_item = 2130903056;
    public static final int pull_to_refresh_header_horizontal = 2130903064;
    public static final int pull_to_refresh_header_vertical = 2130903065;
}
