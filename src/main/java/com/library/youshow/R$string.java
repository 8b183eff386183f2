package com.library.youshow;

/**
 * String resource IDs. Like the drawables, the fields set in the static block are not compile-time
 * constants. They are read at run time and cannot serve as switch case labels.
 */
public final class R$string {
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
