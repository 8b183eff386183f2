package com.library.youshow;

public final class R {
    /**
     * Resource IDs for animations; each value must match the compiled resource table.
     */
    public static final class anim {
        public static final int dialog_loading = 2130968576;
    }

    /**
     * Color resource IDs. Field order is alphabetical but values are not, so look up by name. Every
     * value must stay unique within this type. For example, 2131099648 is hex 0x7F060000, which is
     * type 0x06, entry 0.
     */
    public static final class color {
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

    /**
     * Dimension resource IDs; values must match the compiled resource table.
     */
    public static final class dimen {
        public static final int family_badge_height = 2131165184;
    }

    /**
     * Drawable resource IDs. The fields assigned in the static block are blank finals, not constant
     * expressions. Readers load them at run time instead of inlining them, and they cannot be used as
     * switch case labels.
     */
    public static final class drawable {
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

    /**
     * View IDs passed to findViewById. Each value must match the android:id in the layouts that use
     * it, or lookups return null. Entries are unsorted, so search by name; duplicate values would make
     * two names resolve to the same view.
     */
    public static final class id {
        public static final int age_tv = 2131361964;
        public static final int back_finish = 2131362011;
        public static final int iv_room_photo = 2131361954;
        public static final int loading_small = 2131361839;
        public static final int loading_small_img = 2131361841;
        public static final int loading_small_text = 2131361840;
        public static final int lv_roomlist = 2131362013;
        public static final int name_tv = 2131361963;
        public static final int postpic_iv = 2131361974;
        public static final int signature_tv = 2131361965;
        public static final int text_view = 2131361842;
        public static final int titletext = 2131362012;
        public static final int vp = 2131361973;
        public static final int iv_room_photo_press = 2131361962;
        public static final int xlistview_footer_content = 2131362017;
        public static final int xlistview_footer_hint_textview = 2131362019;
        public static final int xlistview_footer_progressbar = 2131362018;
        public static final int xlistview_header_content = 2131362020;
        public static final int xlistview_header_arrow = 2131362024;
        public static final int xlistview_header_hint_textview = 2131362022;
        public static final int xlistview_header_progressbar = 2131362025;
        public static final int xlistview_header_time = 2131362023;
        public static final int right_btn = 2131361846;
        public static final int text_title = 2131361847;
        public static final int left_btn = 2131361844;
        public static final int title = 2131362010;
        public static final int iv_room_photo_shadow = 2131361953;
        public static final int btn_divider = 2131361845;
        public static final int fl_inner = 2131361986;
        public static final int id_progress = 2131361989;
        public static final int id_top_line = 2131361972;
        public static final int iv_grade_num = 2131361967;
        public static final int iv_live = 2131361957;
        public static final int iv_room_rank_left = 2131361960;
        public static final int iv_room_tag = 2131361955;
        public static final int pull_to_refresh_image = 2131361987;
        public static final int pull_to_refresh_progress = 2131361988;
        public static final int pull_to_refresh_sub_text = 2131361991;
        public static final int pull_to_refresh_text = 2131361990;
        public static final int rly_room_bottom_area = 2131361966;
        public static final int rly_room_photo_area = 2131361952;
        public static final int rly_room_ushow_account = 2131361969;
        public static final int room_rank_left = 2131361959;
        public static final int room_rank_rly = 2131361956;
        public static final int split = 2131361843;
        public static final int tv_anchor_name = 2131361968;
        public static final int tv_room_rank = 2131361958;
        public static final int tv_room_rank_left = 2131361961;
        public static final int tv_ushow_account = 2131361971;
        public static final int tv_ushow_account_text = 2131361970;
        public static final int userushow = 2131362009;
        public static final int xlistview_header_text = 2131362021;
    }

    /**
     * Layout resource IDs used to inflate views. Values must match the compiled resource table. Order
     * here does not matter.
     */
    public static final class layout {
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

    /**
     * String resource IDs. Like the drawables, the fields set in the static block are not compile-time
     * constants. They are read at run time and cannot serve as switch case labels.
     */
    public static final class string {
        public static final int age;
        public static final int app_name = 2131230720;
        public static final int cancel;
        public static final int downall_vertip = 2131230722;
        public static final int hall = 2131230721;
        public static final int imageworker_tag = 2131230731;
        public static final int netloading_tip = 2131230723;
        public static final int ok;
        public static final int pause;
        public static final int resume;
        public static final int slientintall_tip;
        public static final int ushow_account_text = 2131230732;
        public static final int xlistview_footer_hint_normal = 2131230728;
        public static final int xlistview_footer_hint_ready = 2131230729;
        public static final int xlistview_header_hint_loading = 2131230726;
        public static final int xlistview_header_hint_normal = 2131230724;
        public static final int xlistview_header_hint_ready = 2131230725;
        public static final int xlistview_header_last_time = 2131230727;
        public static final int xwebview_loading = 2131230730;

        static {
            ok = 2131230733;
            cancel = 2131230734;
            pause = 2131230735;
            resume = 2131230736;
            slientintall_tip = 2131230737;
            age = 2131230738;
        }
    }

    /**
     * Style resource ID; the value must match the compiled table.
     */
    public static final class style {
        public static final int trans_dialog = 2131296256;
    }
}
