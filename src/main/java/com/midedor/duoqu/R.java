package com.midedor.duoqu;

public final class R {



    public static final class attr {
    }

    public static final class color {
        /**
         * Action Sheet Color.
         */
        public static final int action_sheet_blue = 0x7f080001;
        public static final int action_sheet_red = 0x7f080002;
        public static final int action_sheet_gray = 0x7f080003;
        /**
         * Alert Dialog Color.
         */
        public static final int alert_dialog_line = 0x7f080000;
        /**
         * Default Color.
         */
        public static final int sd_color_black = 0x7f080004;
        public static final int sd_color_white = 0x7f080005;
        public static final int sd_color_red = 0x7f080006;
        public static final int sd_color_blue = 0x7f080007;
        public static final int sd_color_gray = 0x7f080008;

        public static final int dialog_bg_color = 0x7f080009;
        public static final int text_color_black = 0x7f08000a;
        public static final int text_color_orange = 0x7f08000b;
        public static final int text_clolor_gray = 0x7f08000c;
        public static final int text_clolor_pb_grey = 0x7f08000d;

        public static final int update_btn_normal = 0x7f08000e;
        public static final int update_btn_pressed = 0x7f08000f;
        public static final int update_btn_disable = 0x7f080010;

        public static final int update_btn_negative_normal = 0x7f080011;
        public static final int update_btn_negative_pressed = 0x7f080012;
        public static final int update_btn_negative_disable = 0x7f080013;
    }

    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int uc_houtui=0x7f020001;
        public static final int ui_back=0x7f020002;
        public static final int ui_close=0x7f020003;
        public static final int ui_fresh=0x7f020004;
        public static final int ui_zd_fanhui=0x7f020005;
        public static final int bac_white_one = 0x7f020006;
        public static final int bg_dialog = 0x7f020007;
        public static final int bottom_menu_btn_selector = 0x7f020008;
        public static final int btn_grey_nor = 0x7f020009;
        public static final int btn_grey_press = 0x7f02000a;
        public static final int btn_red_nor = 0x7f02000b;
        public static final int btn_red_press = 0x7f02000c;
        public static final int corners_bg = 0x7f02000d;
        public static final int corners_bg_press = 0x7f02000e;
        public static final int edit_cursor_line = 0x7f02000f;
        public static final int edit_select_handle = 0x7f020010;
        public static final int grey_btn_selector = 0x7f020011;
        public static final int orange_btn_selector = 0x7f020012;
        public static final int qk_game_load01 = 0x7f020013;
        public static final int qk_game_load02 = 0x7f020014;
        public static final int qk_game_load03 = 0x7f020015;
        public static final int qk_game_load04 = 0x7f020016;
        public static final int qk_game_load05 = 0x7f020017;
        public static final int qk_game_load06 = 0x7f020018;
        public static final int qk_game_load07 = 0x7f020019;
        public static final int qk_game_load08 = 0x7f02001a;
        public static final int qk_game_loadbg = 0x7f02001b;
        public static final int qk_game_loading= 0x7f02001c;
        public static final int selector_grey_button = 0x7f02001d;
        public static final int selector_negative_button = 0x7f02001e;
        public static final int selector_positive_button = 0x7f02001f;
        public static final int shape_alert_dialog_edit = 0x7f020020;
        public static final int shape_btn_negative_disable = 0x7f020021;
        public static final int shape_btn_negative_normal = 0x7f020022;
        public static final int shape_btn_negative_pressed = 0x7f020023;
        public static final int shape_btn_positive_disable = 0x7f020024;
        public static final int shape_btn_positive_normal = 0x7f020025;
        public static final int shape_btn_positive_pressed = 0x7f020026;
        public static final int shape_circle_while = 0x7f020027;
        public static final int shape_update_progress_bar = 0x7f020028;
    }
    public static final class id {

        public static final int main_loading=0x7f050000;

        public static final int current_action=0x7f050001;
        public static final int button3 = 0x7f050002;
        public static final int button2 = 0x7f050003;
        public static final int button4 = 0x7f050004;
        public static final int webView = 0x7f050006;
        public static final int button1 = 0x7f050005;
        public static final int cancel_exit_game=0x7f050007;
        public static final int cancel_continue_update = 0x7f050008;
        public static final int soft_version_num = 0x7f050009;
        public static final int soft_update_textview_content = 0x7f05000a;
        public static final int not_to_update = 0x7f05000b;
        public static final int btn_soft_update_now = 0x7f05000c;
        public static final int version_num=0x7f05000d;
        public static final int update_textview_content = 0x7f05000e;
        public static final int btn_update_now = 0x7f050010;
        public static final int btn_ext_game= 0x7f05000f;
        public static final int update_flow_title_textview = 0x7f050011;
        public static final int temporary_no_update = 0x7f050012;
        public static final int capricious_to_update=0x7f050013;
        public static final int tv = 0x7f050014;
        public static final int update_progressbar=0x7f050015;
        public static final int btn_remake_to_update=0x7f050016;
        public static final int tv_popup_window_title = 0x7f050017;
        public static final int view_line = 0x7f050018;
        public static final int scroll_view_layout_content = 0x7f050019;
        public static final int layout_popup_window_content = 0x7f05001a;
        public static final int tv_popup_window_cancel = 0x7f05001b;
        public static final int qk_img_loading = 0x7f05001c;
        public static final int text_downloading = 0x7f05001d;
        public static final int update_cancel = 0x7f05001e;
    }
    public static final class layout {
        public static final int main_loading=0x7f030000;
        public static final int web = 0x7f030001;
        public static final int cancel_update = 0x7f030002;
        public static final int find_new_soft_version = 0x7f030003;
        public static final int find_new_version = 0x7f030004;
        public static final int flow_title = 0x7f030005;
        public static final int layout_notifi = 0x7f030006;
        public static final int net_exception = 0x7f030007;
        public static final int popup_window_bottom_layout = 0x7f030008;
        public static final int qk_game_view_loading = 0x7f030009;
        public static final int update_remind = 0x7f03000a;

    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int init_faild_title = 0x7f040001;
        public static final int init_faild_msg = 0x7f040002;
        public static final int login_faild_title = 0x7f040003;
        public static final int login_faild_msg = 0x7f040004;

        public static final int app_sure = 0x7f040005;
        public static final int app_cancle = 0x7f040006;
        public static final int app_openquanxian = 0x7f040007;
        public static final int app_shoudongshouquan = 0x7f040008;

        public static final int find_new_version = 0x7f040009;
        public static final int update_remind = 0x7f04000a;
        public static final int continue_update = 0x7f040012;
        public static final int cancel_text_remind = 0x7f04000c;
        public static final int update_exit_game = 0x7f04000f;
        public static final int update_now = 0x7f040010;
        public static final int update_cancel = 0x7f040011;
        public static final int update_flow_title = 0x7f04000e;
        public static final int net_exception_text = 0x7f04000d;
        public static final int temporary_update = 0x7f040014;
        public static final int update_install = 0x7f040013;
        public static final int capricious_update = 0x7f040015;
        public static final int mercy_remind = 0x7f04000b;
        public static final int update_click_to_agin=0x7f040016;
    }
    public static final class style {
        public static final int qk_game_style_loading=0x7f090000;
        public static final int ActionGeneralDialog = 0x7f090001;
        public static final int ActionSheetDialogAnimation = 0x7f090002;
        public static final int Custom_Dialog_Style = 0x7f090003;
        public static final int bottom_animation = 0x7f090004;
        public static final int ViewLineVertical = 0x7f090006;
        public static final int ViewLineHorizontal = 0x7f090005;
        public static final int Translucent_NoTitle = 0x7f090007;
    }
    public static final class dimen {
        /**
         * Dialog Dimension.
         */
        public static final int dialog_width = 0x7f0a0000;
        public static final int dialog_height = 0x7f0a0001;

        public static final int btn_grey_width = 0x7f0a0002;
        public static final int btn_grey_height = 0x7f0a0003;

        public static final int btn_orange_width = 0x7f0a0004;
        public static final int btn_orange_height = 0x7f0a0005;
    }

    public static final class anim {
        /**
         * Dialog Animation.
         */
        public static final int actionsheet_dialog_in = 0x7f060000;
        public static final int actionsheet_dialog_out = 0x7f060001;
        public static final int nice_dialog_enter_anim = 0x7f060004;
        public static final int nice_dialog_exit_anim = 0x7f060005;

        public static final int photo_activity_enter = 0x7f060008;
        public static final int photo_activity_exit = 0x7f060009;
        public static final int photo_activity_before_enter = 0x7f060006;
        public static final int photo_activity_before_exit = 0x7f060007;

        public static final int bottom_enter = 0x7f060002;
        public static final int bottom_exit = 0x7f060003;

    }
    public static final class xml {
        public static final int file_paths=0x7f070000;
        public static final int service_file_paths=0x7f070001;
    }
}
