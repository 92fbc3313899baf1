package com.dorvelio.linkplay;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296258;
        public static final int activity_horizontal_margin_0_5dp = 2131296457;
        public static final int activity_title_height = 2131296458;
        public static final int activity_title_size = 2131296459;
        public static final int activity_title_size_12sp = 2131296460;
        public static final int activity_title_size_14sp = 2131296461;
        public static final int activity_title_size_15sp = 2131296462;
        public static final int activity_title_size_16sp = 2131296463;
        public static final int activity_title_width = 2131296464;
        public static final int activity_title_width_40dp = 2131296465;
        public static final int activity_vertical_margin = 2131296259;
        public static final int activity_vertical_margin_20dp = 2131296466;
        public static final int layout_title_height = 2131296565;
        public static final int layout_title_height_100dp = 2131296566;
        public static final int layout_title_height_102dp = 2131296567;
        public static final int layout_title_height_10dp = 2131296568;
        public static final int layout_title_height_15dp = 2131296569;
        public static final int layout_title_height_196dp = 2131296570;
        public static final int layout_title_height_1dp = 2131296571;
        public static final int layout_title_height_200dp = 2131296572;
        public static final int layout_title_height_206dp = 2131296573;
        public static final int layout_title_height_250dp = 2131296574;
        public static final int layout_title_height_33dp = 2131296575;
        public static final int layout_title_height_36dp = 2131296576;
        public static final int layout_title_height_400dp = 2131296577;
        public static final int layout_title_height_46dp = 2131296578;
        public static final int layout_title_height_48dp = 2131296579;
        public static final int layout_title_height_55dp = 2131296580;
        public static final int layout_title_height_5dp = 2131296581;
        public static final int layout_title_height_76dp = 2131296582;
        public static final int layout_title_height_83dp = 2131296583;
        public static final int layout_title_margin = 2131296584;
    }

    public static final class string {
        public static final int app_name = 2131165289;
        public static final int button_cal = 2131165376;
        public static final int button_ok = 2131165378;
        public static final int connect_device_error = 2131165572;
        public static final int connect_device_succeed = 2131165573;
        public static final int connecting_device = 2131165578;
        public static final int device_choose_title = 2131165687;
        public static final int down_apk_succeed = 2131165715;
        public static final int down_device_error = 2131165716;
        public static final int down_happly_tv = 2131165717;
        public static final int down_seccuse_happly_tv = 2131165718;
        public static final int downing_happly_tv = 2131165719;
        public static final int no_net_connect = 2131166340;
        public static final int search_device_happly_tv = 2131166670;
        public static final int tv_telecontrol_tx = 2131166918;
        public static final int wait_down_apk = 2131167053;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361804;
        public static final int AppTheme = 2131361944;
        public static final int custom_dialog = 2131362204;
    }

    public static final class layout {
        public static final int activity_main = 2130968635;
        public static final int activity_main1 = 2130968636;
        public static final int custom_dialog_layout = 2130968729;
        public static final int dialog_full_layout = 2130968750;
        public static final int list_item_layout = 2130968894;
        public static final int popwindow_layout = 2130968969;
    }

    public static final class id {
        public static final int btn_connect_device = 2131624389;
        public static final int btn_get_tv_state = 2131624398;
        public static final int btn_is_connect_tv = 2131624390;
        public static final int btn_num_of_device = 2131624388;
        public static final int btn_open_devices = 2131624393;
        public static final int btn_push_live_to_tv = 2131624392;
        public static final int btn_push_video_to_tv = 2131624391;
        public static final int btn_search_device = 2131624386;
        public static final int btn_stop_push = 2131624397;
        public static final int btn_stop_search = 2131624387;
        public static final int btn_tv_stop_with_app = 2131624396;
        public static final int btn_volume_minus = 2131624395;
        public static final int btn_volume_plus = 2131624394;
        public static final int sb_video = 2131624400;
        public static final int sb_voice = 2131624399;
        public static final int bottom_layout = 2131624324;
        public static final int button = 2131624433;
        public static final int button1 = 2131624434;
        public static final int button10 = 2131624437;
        public static final int button11 = 2131624443;
        public static final int button2 = 2131624435;
        public static final int button3 = 2131624436;
        public static final int button4 = 2131624438;
        public static final int button5 = 2131624444;
        public static final int button6 = 2131624439;
        public static final int button7 = 2131624440;
        public static final int button8 = 2131624441;
        public static final int button9 = 2131624442;
        public static final int button_layout_tx = 2131625724;
        public static final int content = 2131623941;
        public static final int content_layout = 2131624707;
        public static final int dialog_full_bar = 2131624864;
        public static final int dialog_full_img = 2131624865;
        public static final int dialog_full_tx = 2131624866;
        public static final int down_hpplay_app = 2131625721;
        public static final int down_progresbar = 2131625723;
        public static final int item_imageview = 2131625408;
        public static final int item_textview = 2131625407;
        public static final int listview = 2131624265;
        public static final int listview_head_layout = 2131625720;
        public static final int message = 2131624828;
        public static final int not_find_device_layout = 2131625726;
        public static final int popwindow_button = 2131624863;
        public static final int positiveputton = 2131624827;
        public static final int seaching_device_layout = 2131625725;
        public static final int textview = 2131625722;
        public static final int url_edittext = 2131624432;
    }

    public static final class drawable {
        public static final int alert_error = 2130837601;
        public static final int alert_right = 2130837602;
        public static final int custom_dialog_bg = 2130837780;
        public static final int custom_radius_button_selector = 2130837781;
        public static final int custom_radius_seekbar_end_shape = 2130837782;
        public static final int custom_radius_seekbar_shape = 2130837783;
        public static final int custom_radius_selector = 2130837784;
        public static final int custom_seekbar_horizontal = 2130837785;
        public static final int custom_top_raduis_bg = 2130837786;
        public static final int device_connect_selector = 2130837801;
        public static final int devicepage_selected_icon = 2130837802;
        public static final int devicepage_unselected_icon = 2130837803;
        public static final int download_cancel_button = 2130837807;
        public static final int download_icon = 2130837808;
        public static final int ic_launcher = 2130837986;
        public static final int list_device_icon = 2130838162;
        public static final int list_selected_icon = 2130838169;
        public static final int loading_device = 2130838287;
        public static final int loading_device_whirt = 2130838288;
        public static final int not_find_device = 2130838436;
        public static final int progress_dialog_bg = 2130838532;
        public static final int progressbg = 2130838539;
    }

    public static final class color {
        public static final int aplha_back_50 = 2131558415;
        public static final int dialog_bg = 2131558599;
        public static final int divider_bg = 2131558605;
        public static final int divider_button_bg = 2131558606;
        public static final int divider_seekbar_bg = 2131558608;
        public static final int title_bg_color = 2131558806;
    }
}
