package com.cydetia.mobile.framework;

public final class R {
    public static final class color {
        public static final int black=0x7f050009;
        public static final int blue=0x7f05000e;
        public static final int c808080=0x7f050007;
        public static final int cF0F0F0=0x7f050008;
        public static final int gray=0x7f05000d;
        public static final int list_line=0x7f050002;
        public static final int list_name=0x7f050003;
        public static final int main_bg=0x7f050000;
        public static final int orange=0x7f05000c;
        public static final int red=0x7f05000b;
        public static final int text_disable=0x7f050006;
        public static final int text_normal=0x7f050004;
        public static final int text_pressed=0x7f050005;
        public static final int through_all=0x7f050010;
        public static final int through_gray=0x7f050011;
        public static final int top_bar=0x7f050001;
        public static final int white=0x7f05000a;
        public static final int yellow=0x7f05000f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int add_comment_bg=0x7f020000;
        public static final int button_blue_normal=0x7f020017;
        public static final int button_blue_pressed=0x7f020018;
        public static final int button_blue_selector=0x7f020019;
        public static final int toast_bg=0x7f0200e1;
    }
    public static final class id {
        public static final int Ivtoast_success_image=0x7f09011d;
        public static final int Rltoast_success=0x7f09011c;
        public static final int Tvtoast_message=0x7f09011e;
        public static final int action_settings=0x7f090126;
        public static final int id_tv_loadingmsg=0x7f090122;
        public static final int loading=0x7f090121;
        public static final int login=0x7f09006b;
        public static final int message=0x7f090075;
        public static final int password=0x7f090077;
        public static final int username=0x7f090076;
    }
    public static final class layout {
        public static final int activity_login_sample=0x7f030012;
        public static final int activity_main=0x7f030014;
        public static final int toast_image=0x7f030035;
        public static final int view_progress_loading=0x7f030037;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings=0x7f070002;
        public static final int app_db_name=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int auth_basic_password=0x7f070005;
        public static final int auth_basic_username=0x7f070004;
        public static final int hello_world=0x7f070003;
        public static final int network_failed=0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int Dialog=0x7f080002;
    }
}
