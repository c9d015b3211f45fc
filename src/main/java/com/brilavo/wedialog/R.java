package com.brilavo.wedialog;

public final class R {
    public static final class color {
        public static final int we_gray = 2131100154;
        public static final int we_loading_background = 2131100155;
        public static final int we_loading_white = 2131100156;
        public static final int we_no_color = 2131100157;
        public static final int we_text_color = 2131100158;
        public static final int we_title_color = 2131100159;
        public static final int we_transparent = 2131100160;
        public static final int we_white = 2131100161;
        public static final int we_yes_color = 2131100162;
    }

    public static final class dimen {
        public static final int we_no_size = 2131165624;
        public static final int we_normal_box_pad = 2131165625;
        public static final int we_text_size = 2131165626;
        public static final int we_title_size = 2131165627;
        public static final int we_yes_size = 2131165628;
    }

    public static final class drawable {
        public static final int we_shape_round_black = 2131231344;
        public static final int we_shape_round_dialog = 2131231345;
        public static final int we_shape_round_left_button = 2131231346;
        public static final int we_shape_round_right_button = 2131231347;
    }

    public static final class id {
        public static final int fl_pop_blank = 2131296498;
        public static final int ll_content = 2131296631;
        public static final int parent_panel = 2131296748;
        public static final int we_btn_negative = 2131297440;
        public static final int we_btn_positive = 2131297441;
        public static final int we_loading_bar = 2131297442;
        public static final int we_normal_divider = 2131297443;
        public static final int we_tv_loading_msg = 2131297444;
        public static final int we_tv_text = 2131297445;
        public static final int we_tv_title = 2131297446;
    }

    public static final class layout {
        public static final int we_dialog_loading = 2131493218;
        public static final int we_dialog_normal = 2131493219;
    }

    public static final class string {
        public static final int we_app_name = 2131755478;
        public static final int we_str_loading = 2131755479;
        public static final int we_str_no_text = 2131755480;
        public static final int we_str_text = 2131755481;
        public static final int we_str_title = 2131755482;
        public static final int we_str_yes_text = 2131755483;
    }

    public static final class style {
        public static final int we_dialog_default_style = 2131821307;
    }
}
