package com.belvatia.fastpay.p2p;

public final class R {
    public static final class attr {
        public static final int animationDuration = 0x7f010000;
        public static final int position = 0x7f010001;
        public static final int handle = 0x7f010002;
        public static final int content = 0x7f010003;
        public static final int linearFlying = 0x7f010004;
        public static final int weight = 0x7f010005;
        public static final int openedHandle = 0x7f010006;
        public static final int closedHandle = 0x7f010007;
        public static final int transitionDrawable = 0x7f010008;
        public static final int transitionDrawableLength = 0x7f010009;
        public static final int transitionTextColorUp = 0x7f01000a;
        public static final int transitionTextColorDown = 0x7f01000b;
        public static final int idleTimeout = 0x7f01000c;
        public static final int decreaseButton = 0x7f01000d;
        public static final int increaseButton = 0x7f01000e;
        public static final int orientation = 0x7f01000f;
        public static final int animationBitmapFormat = 0x7f010010;
    }
    public static final class color {
        public static final int red = 0x7f050000;
        public static final int white = 0x7f050001;
        public static final int black = 0x7f050002;
        public static final int grey = 0x7f050003;
        public static final int orange = 0x7f050004;
        public static final int blue = 0x7f050005;
        public static final int transparent = 0x7f050006;
        public static final int translucent = 0x7f050007;
        public static final int hui = 0x7f050008;
        public static final int list_text = 0x7f050009;
        public static final int sp_text = 0x7f05000a;
        public static final int bg_color = 0x7f05000b;
        public static final int bg_title = 0x7f05000c;
    }
    public static final class dimen {
        public static final int padding_one = 0x7f060000;
        public static final int padding_two = 0x7f060001;
        public static final int padding_three = 0x7f060002;
        public static final int padding_four = 0x7f060003;
        public static final int padding_five = 0x7f060004;
        public static final int padding_six = 0x7f060005;
        public static final int padding_seven = 0x7f060006;
        public static final int padding_eight = 0x7f060007;
        public static final int padding_nine = 0x7f060008;
        public static final int padding_ten = 0x7f060009;
        public static final int padding_twelve = 0x7f06000a;
        public static final int padding_fifteen = 0x7f06000b;
        public static final int padding_eighteen = 0x7f06000c;
        public static final int padding_nineteen = 0x7f06000d;
        public static final int padding_twenty = 0x7f06000e;
        public static final int padding_twenty_five = 0x7f06000f;
        public static final int padding_thirty = 0x7f060010;
        public static final int padding_thirty_five = 0x7f060011;
        public static final int padding_forty = 0x7f060012;
        public static final int padding_forty_five = 0x7f060013;
        public static final int padding_hundred = 0x7f060014;
        public static final int font_size_ten = 0x7f060015;
        public static final int font_size_twelve = 0x7f060016;
        public static final int font_size_fourteen = 0x7f060017;
        public static final int font_size_sixteen = 0x7f060018;
        public static final int font_size_eighteen = 0x7f060019;
        public static final int font_size_twenty = 0x7f06001a;
        public static final int padding_small = 0x7f06001b;
        public static final int padding_medium = 0x7f06001c;
        public static final int padding_large = 0x7f06001d;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f02000d;
        public static final int tanchu = 0x7f020025;
        public static final int mm_title_back_normal = 0x7f020010;
        public static final int mm_title_back_pressed = 0x7f020011;
        public static final int mm_title_back_btn = 0x7f02000e;
        public static final int mm_title_back_focused = 0x7f02000f;
        public static final int back_onclick = 0x7f020001;
        public static final int back_fous = 0x7f020000;
        public static final int mm_title_btn_normal = 0x7f020014;
        public static final int mm_title_btn_pressed = 0x7f020015;
        public static final int mm_title_btn_focused = 0x7f020012;
        public static final int sms1 = 0x7f02001c;
        public static final int sms2 = 0x7f02001d;
        public static final int mm_title_btn_menu_normal = 0x7f020013;
        public static final int mm_title_right_btn = 0x7f020016;
        public static final int mmtitle_bg_alpha = 0x7f020017;
        public static final int spinner_bg = 0x7f020020;
        public static final int veins_bg = 0x7f02002b;
        public static final int enabled_button = 0x7f02000a;
        public static final int btnok_normal = 0x7f020003;
        public static final int btnok_press = 0x7f020004;
        public static final int update_content_bg = 0x7f020028;
        public static final int update_title_bg = 0x7f02002a;
        public static final int update_ok = 0x7f020029;
        public static final int update_cancel = 0x7f020027;
        public static final int cp_checkbox_sel = 0x7f020006;
        public static final int cp_ckecked = 0x7f020007;
        public static final int cp_unckeck = 0x7f020008;
        public static final int button_ok = 0x7f020005;
        public static final int btn_sendmsg_style = 0x7f020002;
        public static final int ic_action_search = 0x7f02000c;
        public static final int progress_bar_style = 0x7f020018;
        public static final int sharp_bg = 0x7f020019;
        public static final int signup_addfriend_greenbtn = 0x7f02001a;
        public static final int signup_addfriend_greenbtn_hl = 0x7f02001b;
        public static final int belvatia_bg = 0x7f020026;
        public static final int cp_white_roundrect_bg = 0x7f020009;
        public static final int veins_bg_wrap = 0x7f02002c;
        public static final int help_pass = 0x7f02000b;
        public static final int idcard_error = 0x7f020046;
        public static final int tab_bg = 0x7f02002f;
        public static final int spinner_focused_holo_dark = 0x7f020023;
        public static final int spinner_background_holo_dark = 0x7f02001f;
        public static final int spinner_disabled_holo_dark = 0x7f020022;
        public static final int spinner_default_holo_dark = 0x7f020021;
        public static final int spinner_pressed_holo_dark = 0x7f020024;
        public static final int sms_selected = 0x7f02001e;
        public static final int wait = 0x7f02002d;
    }
    public static final class id {
        public static final int top = 0x7f040000;
        public static final int bottom = 0x7f040001;
        public static final int left = 0x7f040002;
        public static final int right = 0x7f040003;
        public static final int vertical = 0x7f040004;
        public static final int horizontal = 0x7f040005;
        public static final int ARGB_8888 = 0x7f040006;
        public static final int ARGB_4444 = 0x7f040007;
        public static final int RGB_565 = 0x7f040008;
        public static final int button_back = 0x7f040009;
        public static final int button_function = 0x7f04000b;
        public static final int textview_title = 0x7f04000a;
        public static final int tv = 0x7f04000c;
        public static final int qued = 0x7f04000d;
        public static final int cance = 0x7f04000e;
        public static final int _spinner = 0x7f04000f;
        public static final int _textView = 0x7f040010;
        public static final int fullscreen_loading_style = 0x7f040011;
        public static final int current_action = 0x7f040012;
        public static final int bank = 0x7f040014;
        public static final int include1 = 0x7f040013;
        public static final int tv_p = 0x7f040015;
        public static final int card_num = 0x7f040016;
        public static final int edit_opening_bank = 0x7f040017;
        public static final int tv_p1 = 0x7f040018;
        public static final int edit_money = 0x7f040019;
        public static final int tishi_input = 0x7f04001a;
        public static final int edit_password = 0x7f04001b;
        public static final int mention_btn = 0x7f04001c;
        public static final int tv_order_id = 0x7f04001d;
        public static final int linear_order = 0x7f04001e;
        public static final int tv_merchantname = 0x7f04001f;
        public static final int linear_merchant_no = 0x7f040020;
        public static final int tv_amount = 0x7f040021;
        public static final int protocal_webview = 0x7f040022;
        public static final int rin_help = 0x7f040023;
        public static final int tv_help = 0x7f040025;
        public static final int tv_tishi = 0x7f040024;
        public static final int edit_card_num = 0x7f040026;
        public static final int edit_username = 0x7f040027;
        public static final int tv_p_id = 0x7f040028;
        public static final int edit_mobile = 0x7f040029;
        public static final int edit_sms = 0x7f04002a;
        public static final int btn_sms = 0x7f04002b;
        public static final int lin1 = 0x7f04002c;
        public static final int edit_password_bd = 0x7f04002d;
        public static final int lin2 = 0x7f04002e;
        public static final int tishi_shezhi = 0x7f04002f;
        public static final int edit_config_password = 0x7f040030;
        public static final int check_box = 0x7f040031;
        public static final int auto_fuwuxieyi = 0x7f040032;
        public static final int auto_kuaifuxieyi = 0x7f040033;
        public static final int btn_reg_sign = 0x7f040034;
        public static final int productdetails = 0x7f040035;
        public static final int sp_prov = 0x7f040036;
        public static final int sp_city = 0x7f040037;
        public static final int sp_bank = 0x7f040038;
        public static final int sp_type = 0x7f040039;
        public static final int edit_alias = 0x7f04003a;
        public static final int save_btn = 0x7f04003b;
        public static final int tv_belvatia_ysb_account = 0x7f04003c;
        public static final int spinner_belvatia_bank = 0x7f04003d;
        public static final int tv_belvatia_bank_account = 0x7f04003e;
        public static final int tv_belvatia_mobile = 0x7f04003f;
        public static final int edit_belvatia_check_code = 0x7f040040;
        public static final int btn_belvatia_check_code = 0x7f040041;
        public static final int edit_belvatia_psd = 0x7f040042;
        public static final int cbx_belvatia_ = 0x7f040043;
        public static final int tv_belvatia_ysb_protocol = 0x7f040044;
        public static final int btn_belvatia_confirm = 0x7f040045;
        public static final int title_bg = 0x7f040046;
        public static final int update_titile = 0x7f040047;
        public static final int update_tip = 0x7f040048;
        public static final int cont_btn = 0x7f040049;
        public static final int cancel_btn = 0x7f04004a;
        public static final int webView = 0x7f04004b;
        public static final int menu_settings = 0x7f04004c;
    }
    public static final class layout {
        public static final int activity_title = 0x7f030000;
        public static final int alert_queren = 0x7f030001;
        public static final int alert_tishi = 0x7f030002;
        public static final int custom_spinner = 0x7f030003;
        public static final int fullscreen_loading_indicator = 0x7f030004;
        public static final int mentio_now = 0x7f030005;
        public static final int order_info = 0x7f030006;
        public static final int pay_protocol = 0x7f030007;
        public static final int register_sign = 0x7f030008;
        public static final int savebankcard = 0x7f030009;
        public static final int splash = 0x7f03000a;
        public static final int belvatia_layout = 0x7f03000b;
        public static final int version_update = 0x7f03000c;
        public static final int webview = 0x7f03000d;
        public static final int update_dialog = 0x7f03000e;
        public static final int tab_indicator = 0x7f03000f;
        public static final int input_with_clean = 0x7f030010;
    }
    public static final class menu {
        public static final int activity_main = 0x7f090000;
    }
    public static final class string {
        public static final int hello_world = 0x7f070001;
        public static final int menu_settings = 0x7f070002;
        public static final int title_activity_main = 0x7f070003;
        public static final int app_name = 0x7f070000;
        public static final int app_title = 0x7f070004;
        public static final int receipt = 0x7f070005;
        public static final int money = 0x7f070006;
        public static final int pay_time = 0x7f070007;
        public static final int ysb_account = 0x7f070008;
        public static final int bank_card = 0x7f070009;
        public static final int mobile = 0x7f07000a;
        public static final int sign_bank = 0x7f07000b;
        public static final int msg_check = 0x7f07000c;
        public static final int get_msg_check = 0x7f07000d;
        public static final int my_agree = 0x7f07000f;
        public static final int pay_psd = 0x7f07000e;
        public static final int ysb_protocol = 0x7f070010;
        public static final int confirm_pay = 0x7f070011;
        public static final int prompt = 0x7f070012;
        public static final int confirm = 0x7f070013;
        public static final int wenhao = 0x7f070014;
    }
    public static final class style {
        public static final int AppTheme = 0x7f080000;
        public static final int help_dialog = 0x7f080001;
        public static final int red_btn_text = 0x7f080002;
        public static final int login_edit_text = 0x7f080003;
        public static final int pay_order_bg = 0x7f080004;
        public static final int pay_order_info = 0x7f080005;
        public static final int custom_spinner = 0x7f080006;
        public static final int spinner_st = 0x7f080007;
        public static final int custom_textView = 0x7f080008;
        public static final int theme_dialog = 0x7f080009;
    }
    public static final class styleable {
        public static final int[] FlipViewController = { 0x7f01000f, 0x7f010010 };
        /**  Attribute value for FlipViewController
               @see #FlipViewController_orientation
               @see #FlipViewController_animationBitmapFormat
           */
        public static final int FlipViewController_orientation = 0;
        public static final int FlipViewController_animationBitmapFormat = 1;
        public static final int[] Panel = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        /**  Attribute value for Panel
               @see #Panel_animationDuration
               @see #Panel_position
               @see #Panel_handle
               @see #Panel_content
               @see #Panel_linearFlying
               @see #Panel_weight
               @see #Panel_openedHandle
               @see #Panel_closedHandle
           */
        public static final int Panel_animationDuration = 0;
        public static final int Panel_position = 1;
        public static final int Panel_handle = 2;
        public static final int Panel_content = 3;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_weight = 5;
        public static final int Panel_openedHandle = 6;
        public static final int Panel_closedHandle = 7;
        public static final int[] SmoothButton = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**  Attribute value for SmoothButton
                @see #SmoothButton_transitionDrawable
                @see #SmoothButton_transitionDrawableLength
                @see #SmoothButton_transitionTextColorUp
                @see #SmoothButton_transitionTextColorDown
            */
        public static final int SmoothButton_transitionDrawable = 0;
        public static final int SmoothButton_transitionDrawableLength = 1;
        public static final int SmoothButton_transitionTextColorUp = 2;
        public static final int SmoothButton_transitionTextColorDown = 3;
        public static final int[] Switcher = {
            0x7f010000, 0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        /**  Attribute value for Switcher
               @see #Switcher_animationDuration
               @see #Switcher_idleTimeout
               @see #Switcher_decreaseButton
               @see #Switcher_increaseButton
           */
        public static final int Switcher_animationDuration = 0;
        public static final int Switcher_idleTimeout = 1;
        public static final int Switcher_decreaseButton = 2;
        public static final int Switcher_increaseButton = 3;
        public static final int[] Input_CleanButtonWithText = {
            0x10100f4, 0x10100f5, 0x101014f
        };
        public static final int Input_CleanButtonWithText_android_layout_width = 0;
        public static final int Input_CleanButtonWithText_android_layout_height = 1;
        public static final int Input_CleanButtonWithText_android_text = 2;
        public static final int[] Input_SpinnerWithText = {
            0x10100f4, 0x10100f5, 0x101014f
        };
        public static final int Input_SpinnerWithText_android_layout_width = 0;
        public static final int Input_SpinnerWithText_android_layout_height = 1;
        public static final int Input_SpinnerWithText_android_text = 2;
    }
}
