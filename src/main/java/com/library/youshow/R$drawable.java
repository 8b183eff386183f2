package com.library.youshow;

/**
 * Drawable resource IDs. The fields assigned in the static block are blank finals, not constant
 * expressions. Readers load them at run time instead of inlining them, and they cannot be used as
 * switch case labels.
 */
public final class R$drawable {
    public static final int back_loading_down = 2130837504;
    public static final int banner_dian_blur;
    public static final int banner_dian_focus;
    public static final int bg_home_item_bottom = 2130837520;
    public static final int btn_back = 2130837534;
    public static final int btn_back_fcs = 2130837535;
    public static final int btn_back_selector = 2130837536;
    public static final int btn_cancel_selector;
    public static final int btn_room_photo_cover = 2130837538;
    public static final int btn_selector;
    public static final int ic_launcher = 2130837596;
    public static final int imagewall_default;
    public static final int img_banner_default;
    public static final int img_dialog_bg = 2130837611;
    public static final int img_dialog_bg2 = 2130837612;
    public static final int img_dialog_bg2_line = 2130837613;
    public static final int img_live = 2130837614;
    public static final int img_main_bg = 2130837615;
    public static final int img_main_photo_00 = 2130837616;
    public static final int img_main_photo_pressed = 2130837617;
    public static final int loading_circle = 2130837618;
    public static final int loading_down_bg = 2130837619;
    public static final int loading_icon = 2130837620;
    public static final int progress_bar_states = 2130837631;
    public static final int pulltorefresh_down_arrow = 2130837632;
    public static final int pulltorefresh_up_arrow = 2130837633;
    public static final int shape_room_top = 2130837634;
    public static final int topbg = 2130837637;

    static {
        banner_dian_focus = 2130837506;
        banner_dian_blur = 2130837505;
        btn_cancel_selector = 2130837537;
        btn_selector = 2130837539;
        imagewall_default = 2130837609;
        img_banner_default = 2130837610;
    }
}
