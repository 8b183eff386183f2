package com.library.youshow;

/**
 * Color resource IDs. Field order is alphabetical but values are not, so look up by name. Every
 * value must stay unique within this type. For example, 2131099648 is hex 0x7F060000, which is
 * type 0x06, entry 0.
 */
public final class R$color {
    public static final int Transparent = 2131099664;
    public static final int about_bg_color = 2131099650;
    public static final int allview_bg_color = 2131099649;
    public static final int banner_signature = 2131099675;
    public static final int banner_signature_bg = 2131099677;
    public static final int banner_signature_shadow = 2131099676;
    public static final int button_textcolor_fcs = 2131099667;
    public static final int button_textcolor_nomal = 2131099666;
    public static final int button_textcolorgray_fcs = 2131099669;
    public static final int button_textcolorgray_nomal = 2131099668;
    public static final int detail_tab_color = 2131099661;
    public static final int detail_tab_fcs_color = 2131099662;
    public static final int dialog_textcolor = 2131099648;
    public static final int live_hall_color = 2131099660;
    public static final int main_tabbar_bg = 2131099674;
    public static final int main_tabtext_color_normal = 2131099672;
    public static final int room_top_gradient_end = 2131099681;
    public static final int room_top_gradient_start = 2131099680;
    public static final int settings_item_noraml = 2131099658;
    public static final int settings_item_pressed = 2131099659;
    public static final int tab_bg_color = 2131099651;
    public static final int tab_textcolor = 2131099663;
    public static final int tabfocuscolor = 2131099657;
    public static final int textcolor = 2131099653;
    public static final int textcolor_blue_title = 2131099655;
    public static final int textcolor_button = 2131099656;
    public static final int textcolor_title = 2131099654;
    public static final int top_bg_color = 2131099652;
    public static final int topmenu_group = 2131099671;
    public static final int transparent_mask = 2131099670;
    public static final int web_link = 2131099665;
    public static final int white = 2131099678;
    public static final int white_shadow = 2131099679;
    public static final int whitle = 2131099673;
}
