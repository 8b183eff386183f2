package com.library.youshow;

/**
 * View IDs passed to findViewById. Each value must match the android:id in the layouts that use
 * it, or lookups return null. Entries are unsorted, so search by name; duplicate values would make
 * two names resolve to the same view.
 */
public final class R$id {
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
