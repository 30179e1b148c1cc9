package com.huawei.hms.ads.nativead;

public final class R {
    private R() {}

    public static final class styleable {
        public static final int[] PPSBannerView = new int[] {R.attr.hiad_adId, R.attr.hiad_bannerSize};
        public static final int PPSBannerView_hiad_adId = 0;
        public static final int PPSBannerView_hiad_bannerSize = 1;

        public static final int[] PPSRoundCornerLayout = new int[] {R.attr.hiad_roundCorner};
        public static final int PPSRoundCornerLayout_hiad_roundCorner = 0;

        public static final int[] hiad_progress_button = new int[] {R.attr.hiad_fixedWidth, R.attr.hiad_fontFamily,
                R.attr.hiad_maxWidth, R.attr.hiad_minWidth, R.attr.hiad_styleIndex, R.attr.hiad_textColor,
                R.attr.hiad_textSize, R.attr.hiad_typefaceIndex};
        public static final int hiad_progress_button_hiad_fixedWidth = 0;
        public static final int hiad_progress_button_hiad_fontFamily = 1;
        public static final int hiad_progress_button_hiad_maxWidth = 2;
        public static final int hiad_progress_button_hiad_minWidth = 3;
        public static final int hiad_progress_button_hiad_styleIndex = 4;
        public static final int hiad_progress_button_hiad_textColor = 5;
        public static final int hiad_progress_button_hiad_textSize = 6;
        public static final int hiad_progress_button_hiad_typefaceIndex = 7;

        private styleable() {}
    }

    public static final class style {
        public static final int HIAD_App_desc_text = 2131820757;
        public static final int HIAD_App_download_text = 2131820758;
        public static final int HIAD_App_permission_text = 2131820759;
        public static final int HIAD_App_title_text = 2131820760;
        public static final int HIAD_Permissions_child_text = 2131820761;
        public static final int HIAD_Permissions_parent_text = 2131820762;
        public static final int HIAD_Permissions_title_text = 2131820763;
        public static final int HIAD_Video_Buffer_ProgressBar = 2131820764;
        public static final int HiAdBaseThemeNoActionBar = 2131820768;
        public static final int HiAdThemeNoActionBar = 2131820769;

        private style() {}
    }

    public static final class string {
        public static final int hiad_ad_label = 2131755717;
        public static final int hiad_ad_label_new = 2131755718;
        public static final int hiad_app_installed = 2131755719;
        public static final int hiad_app_open_notification = 2131755720;
        public static final int hiad_app_permission = 2131755721;
        public static final int hiad_choices_ad_closed = 2131755722;
        public static final int hiad_choices_ad_no_interest = 2131755723;
        public static final int hiad_choices_hide = 2131755724;
        public static final int hiad_choices_whythisad = 2131755725;
        public static final int hiad_consume_data_to_play_video = 2131755726;
        public static final int hiad_consume_data_to_play_video_no_data_size = 2131755727;
        public static final int hiad_continue_download = 2131755728;
        public static final int hiad_continue_download_new = 2131755729;
        public static final int hiad_continue_to_play = 2131755730;
        public static final int hiad_copy_link = 2131755731;
        public static final int hiad_data_size_prompt = 2131755732;
        public static final int hiad_default_app_name = 2131755733;
        public static final int hiad_default_skip_text = 2131755734;
        public static final int hiad_default_skip_text_time = 2131755735;
        public static final int hiad_detail = 2131755736;
        public static final int hiad_detail_download_now = 2131755737;
        public static final int hiad_dialog_accept = 2131755738;
        public static final int hiad_dialog_allow = 2131755739;
        public static final int hiad_dialog_cancel = 2131755740;
        public static final int hiad_dialog_close = 2131755741;
        public static final int hiad_dialog_continue = 2131755742;
        public static final int hiad_dialog_dismiss = 2131755743;
        public static final int hiad_dialog_install_desc = 2131755744;
        public static final int hiad_dialog_install_source = 2131755745;
        public static final int hiad_dialog_ok = 2131755746;
        public static final int hiad_dialog_open = 2131755747;
        public static final int hiad_dialog_reject = 2131755748;
        public static final int hiad_dialog_title = 2131755749;
        public static final int hiad_dialog_title_tip = 2131755750;
        public static final int hiad_download_app_via_mobile_data = 2131755751;
        public static final int hiad_download_download = 2131755752;
        public static final int hiad_download_download_with_size = 2131755753;
        public static final int hiad_download_failed_toast_content = 2131755754;
        public static final int hiad_download_file_corrupted = 2131755755;
        public static final int hiad_download_file_not_exist = 2131755756;
        public static final int hiad_download_install = 2131755757;
        public static final int hiad_download_installing = 2131755758;
        public static final int hiad_download_no_space = 2131755759;
        public static final int hiad_download_open = 2131755760;
        public static final int hiad_download_resume = 2131755761;
        public static final int hiad_download_retry_toast_content = 2131755762;
        public static final int hiad_download_use_mobile_network = 2131755763;
        public static final int hiad_download_use_mobile_network_zh = 2131755764;
        public static final int hiad_install_completed = 2131755765;
        public static final int hiad_landing_page_open_app = 2131755766;
        public static final int hiad_link_already_copied = 2131755767;
        public static final int hiad_mobile_download_prompt = 2131755768;
        public static final int hiad_network_error = 2131755769;
        public static final int hiad_network_no_available = 2131755770;
        public static final int hiad_no_more_remind = 2131755771;
        public static final int hiad_non_wifi_download_prompt = 2131755772;
        public static final int hiad_non_wifi_download_prompt_zh = 2131755773;
        public static final int hiad_open_in_browser = 2131755774;
        public static final int hiad_page_load_failed = 2131755775;
        public static final int hiad_permission_dialog_title = 2131755776;
        public static final int hiad_prepare_download = 2131755777;
        public static final int hiad_prepare_download_title = 2131755778;
        public static final int hiad_prepare_download_zh = 2131755779;
        public static final int hiad_privacy_policy = 2131755780;
        public static final int hiad_refresh = 2131755781;
        public static final int hiad_reminder_app_over_size = 2131755782;
        public static final int hiad_reward_close_dialog_close = 2131755783;
        public static final int hiad_reward_close_dialog_continue = 2131755784;
        public static final int hiad_reward_close_dialog_message = 2131755785;
        public static final int hiad_whether_download = 2131755786;
        public static final int hiad_wifi_loaded_already = 2131755787;
        public static final int hiad_wifi_loaded_already_zh = 2131755788;

        private string() {}
    }

    public static final class plurals {
        public static final int hiad_dismiss_dilaog = 2131689504;
        public static final int hiad_no_prompt_in_days = 2131689505;
        public static final int hiad_reward_countdown = 2131689506;

        private plurals() {}
    }

    public static final class layout {
        public static final int hiad_choices_feedback = 2131493188;
        public static final int hiad_choices_item = 2131493189;
        public static final int hiad_choices_whythisad = 2131493190;
        public static final int hiad_choices_whythisad_root = 2131493191;
        public static final int hiad_choices_wrapper = 2131493192;
        public static final int hiad_native_pure_video_view = 2131493193;
        public static final int hiad_native_video_control_panel = 2131493194;
        public static final int hiad_native_video_view = 2131493195;
        public static final int hiad_open_app_dialog = 2131493196;
        public static final int hiad_permission_dialog_child_item = 2131493197;
        public static final int hiad_permission_dialog_cotent = 2131493198;
        public static final int hiad_permission_dialog_parent_item = 2131493199;
        public static final int hiad_view_video = 2131493206;

        private layout() {}
    }

    public static final class id {
        public static final int hiad_btn_non_wifi_play = 2131297341;
        public static final int hiad_btn_play_or_pause = 2131297342;
        public static final int hiad_cb_sound = 2131297344;
        public static final int hiad_choices_icon = 2131297346;
        public static final int hiad_closed_hint = 2131297347;
        public static final int hiad_feedback_horizional_ll_wrapper = 2131297348;
        public static final int hiad_feedback_horizontal_List = 2131297349;
        public static final int hiad_feedback_rl = 2131297350;
        public static final int hiad_feedback_vertical_feedback_List = 2131297351;
        public static final int hiad_feedback_vertical_ll_wrapper = 2131297352;
        public static final int hiad_feedback_wrapper = 2131297353;
        public static final int hiad_id_video_texture_view = 2131297356;
        public static final int hiad_id_video_view = 2131297357;
        public static final int hiad_iv_preview_video = 2131297358;
        public static final int hiad_native_video_control_panel = 2131297361;
        public static final int hiad_native_video_ctrl_panel = 2131297362;
        public static final int hiad_non_wifi_alert_msg = 2131297363;
        public static final int hiad_open_app_nomore_remind = 2131297364;
        public static final int hiad_open_app_tips = 2131297365;
        public static final int hiad_pb_buffering = 2131297366;
        public static final int hiad_permissions_dialog_child_tv = 2131297367;
        public static final int hiad_permissions_dialog_content_lv = 2131297368;
        public static final int hiad_permissions_dialog_content_title_tv = 2131297369;
        public static final int hiad_permissions_dialog_parent_tv = 2131297370;
        public static final int hiad_rl_non_wifi_alert = 2131297372;
        public static final int hiad_whythisad_horizional_ll_wrapper = 2131297376;
        public static final int hiad_whythisad_horizontal_List = 2131297377;
        public static final int hiad_whythisad_vertical_feedback_List = 2131297378;
        public static final int hiad_whythisad_vertical_ll_wrapper = 2131297379;
        public static final int hiad_whythisad_wrapper = 2131297380;
        public static final int scroll_view_text_view = 2131297755;

        private id() {}
    }

    public static final class drawable {
        public static final int hiad_app_down_btn_installing = 2131231589;
        public static final int hiad_app_down_btn_normal = 2131231590;
        public static final int hiad_app_down_btn_processing = 2131231591;
        public static final int hiad_banner_skip_whythisad = 2131231593;
        public static final int hiad_bg_permission_circle = 2131231595;
        public static final int hiad_btn_continue = 2131231597;
        public static final int hiad_btn_continue_pressed = 2131231598;
        public static final int hiad_choices_adchoice = 2131231599;
        public static final int hiad_choices_feedback_background = 2131231600;
        public static final int hiad_choices_feedback_close = 2131231601;
        public static final int hiad_choices_feedback_focus = 2131231602;
        public static final int hiad_choices_feedback_normal = 2131231603;
        public static final int hiad_choices_feedback_press = 2131231604;
        public static final int hiad_choices_feedback_special = 2131231605;
        public static final int hiad_choices_feedback_x = 2131231606;
        public static final int hiad_choices_whythisad_info = 2131231607;
        public static final int hiad_choices_whythisad_x = 2131231608;
        public static final int hiad_pause = 2131231610;
        public static final int hiad_play = 2131231611;
        public static final int hiad_play_mirror = 2131231612;
        public static final int hiad_selector_bg_btn_continue = 2131231613;
        public static final int hiad_selector_ic_sound_check = 2131231614;
        public static final int hiad_selector_ic_sound_check_mirror = 2131231615;
        public static final int hiad_video_buffer_progress = 2131231616;
        public static final int hiad_video_mute = 2131231617;
        public static final int hiad_video_mute_mirror = 2131231618;
        public static final int hiad_video_unmute = 2131231619;
        public static final int hiad_video_unmute_mirror = 2131231620;

        private drawable() {}
    }

    public static final class dimen {
        public static final int hiad_10_dp = 2131165599;
        public static final int hiad_12_dp = 2131165600;
        public static final int hiad_14_dp = 2131165601;
        public static final int hiad_16_dp = 2131165602;
        public static final int hiad_17_dp = 2131165603;
        public static final int hiad_1_dp = 2131165605;
        public static final int hiad_20_dp = 2131165606;
        public static final int hiad_22_dp = 2131165607;
        public static final int hiad_24_dp = 2131165608;
        public static final int hiad_2_dp = 2131165609;
        public static final int hiad_32_dp = 2131165610;
        public static final int hiad_36_dp = 2131165611;
        public static final int hiad_3_dp = 2131165612;
        public static final int hiad_40_dp = 2131165613;
        public static final int hiad_48_dp = 2131165614;
        public static final int hiad_4_dp = 2131165615;
        public static final int hiad_54_dp = 2131165616;
        public static final int hiad_56_dp = 2131165617;
        public static final int hiad_66_dp = 2131165619;
        public static final int hiad_6_dp = 2131165620;
        public static final int hiad_72_dp = 2131165621;
        public static final int hiad_7_dp = 2131165622;
        public static final int hiad_8_dp = 2131165623;
        public static final int hiad_ad_label_margin_bottom = 2131165624;
        public static final int hiad_ad_label_margin_start = 2131165625;
        public static final int hiad_ad_label_text_size = 2131165626;
        public static final int hiad_alert_msg_margin_b = 2131165627;
        public static final int hiad_app_detail_height = 2131165628;
        public static final int hiad_app_detail_padding = 2131165629;
        public static final int hiad_app_download_height = 2131165630;
        public static final int hiad_app_download_padding = 2131165631;
        public static final int hiad_app_download_width = 2131165632;
        public static final int hiad_app_icon_size = 2131165633;
        public static final int hiad_app_permission_width = 2131165634;
        public static final int hiad_download_bar_height = 2131165635;
        public static final int hiad_download_bar_item_icon_size = 2131165636;
        public static final int hiad_download_bar_item_min_text = 2131165637;
        public static final int hiad_download_bar_item_text = 2131165638;
        public static final int hiad_download_button_radius = 2131165639;
        public static final int hiad_download_button_stroke_processing_width = 2131165640;
        public static final int hiad_download_button_stroke_width = 2131165641;
        public static final int hiad_emui_master_body_1 = 2131165643;
        public static final int hiad_emui_master_body_2 = 2131165644;
        public static final int hiad_emui_master_caption_1 = 2131165645;
        public static final int hiad_emui_master_caption_2 = 2131165646;
        public static final int hiad_emui_master_display_1 = 2131165647;
        public static final int hiad_emui_master_display_2 = 2131165648;
        public static final int hiad_emui_master_display_3 = 2131165649;
        public static final int hiad_emui_master_display_4 = 2131165650;
        public static final int hiad_emui_master_display_5 = 2131165651;
        public static final int hiad_emui_master_subtitle = 2131165652;
        public static final int hiad_emui_master_title_1 = 2131165653;
        public static final int hiad_emui_master_title_2 = 2131165654;
        public static final int hiad_extand_download_button_radius = 2131165655;
        public static final int hiad_linespacing_l = 2131165656;
        public static final int hiad_linespacing_m = 2131165657;
        public static final int hiad_linespacing_s = 2131165658;
        public static final int hiad_margin_l = 2131165659;
        public static final int hiad_margin_m = 2131165660;
        public static final int hiad_margin_s = 2131165661;
        public static final int hiad_margin_xl = 2131165662;
        public static final int hiad_margin_xs = 2131165663;
        public static final int hiad_native_video_play_btn_h = 2131165667;
        public static final int hiad_native_video_play_btn_w = 2131165668;
        public static final int hiad_non_wifi_alert_msg_text_margin_side = 2131165669;
        public static final int hiad_non_wifi_alert_msg_text_size = 2131165670;
        public static final int hiad_non_wifi_play_button_h = 2131165671;
        public static final int hiad_non_wifi_play_button_w = 2131165672;
        public static final int hiad_padding_l = 2131165673;
        public static final int hiad_padding_m = 2131165674;
        public static final int hiad_padding_s = 2131165675;
        public static final int hiad_padding_xl = 2131165676;
        public static final int hiad_padding_xs = 2131165677;
        public static final int hiad_page_margin_side = 2131165678;
        public static final int hiad_radius_l = 2131165679;
        public static final int hiad_radius_m = 2131165680;
        public static final int hiad_radius_s = 2131165681;
        public static final int hiad_reward_button_height = 2131165682;
        public static final int hiad_text_12_sp = 2131165683;
        public static final int hiad_text_13_sp = 2131165684;
        public static final int hiad_text_14_sp = 2131165685;
        public static final int hiad_text_15_sp = 2131165686;
        public static final int hiad_text_16_sp = 2131165687;
        public static final int hiad_text_18_sp = 2131165688;
        public static final int hiad_text_9_sp = 2131165689;
        public static final int hiad_video_buffering_w = 2131165690;
        public static final int hiad_video_play_time_marge_l = 2131165691;
        public static final int hiad_video_progressbar_h = 2131165692;
        public static final int hiad_video_sound_toggle_h = 2131165693;
        public static final int hiad_video_sound_toggle_w = 2131165694;
        public static final int hiad_video_time_margin_b = 2131165695;
        public static final int hiad_video_total_time_marge_r = 2131165696;
        public static final int hiad_wifi_preload_label_v_m = 2131165697;

        private dimen() {}
    }

    public static final class color {
        public static final int emui_color_bg = 2131100103;
        public static final int hiad_0_percent_black = 2131100197;
        public static final int hiad_10_percent_black = 2131100198;
        public static final int hiad_10_percent_white = 2131100199;
        public static final int hiad_15_percent_white = 2131100200;
        public static final int hiad_20_percent_black = 2131100201;
        public static final int hiad_25_percent_white = 2131100202;
        public static final int hiad_30_percent_black = 2131100203;
        public static final int hiad_30_percent_white = 2131100204;
        public static final int hiad_40_percent_white = 2131100205;
        public static final int hiad_50_percent_black = 2131100206;
        public static final int hiad_50_percent_white = 2131100207;
        public static final int hiad_60_percent_black = 2131100208;
        public static final int hiad_62_percent_black = 2131100209;
        public static final int hiad_70_percent_black = 2131100210;
        public static final int hiad_80_percent_black = 2131100211;
        public static final int hiad_80_percent_white = 2131100212;
        public static final int hiad_activie_app_desc_color = 2131100213;
        public static final int hiad_app_down_installing_bg = 2131100214;
        public static final int hiad_app_down_installing_stroke = 2131100215;
        public static final int hiad_app_down_installing_text = 2131100216;
        public static final int hiad_app_down_processing_backgroud = 2131100217;
        public static final int hiad_app_down_processing_progress = 2131100218;
        public static final int hiad_app_down_processing_text = 2131100219;
        public static final int hiad_app_text_color = 2131100220;
        public static final int hiad_continue_play_btn_text = 2131100223;
        public static final int hiad_dialog_gray_10 = 2131100224;
        public static final int hiad_down_normal_bg = 2131100225;
        public static final int hiad_down_normal_bg_press = 2131100226;
        public static final int hiad_down_normal_stroke = 2131100227;
        public static final int hiad_down_normal_text = 2131100228;
        public static final int hiad_emui_8_btn_color = 2131100231;
        public static final int hiad_emui_9_btn_color = 2131100232;
        public static final int hiad_emui_accent = 2131100233;
        public static final int hiad_emui_black = 2131100234;
        public static final int hiad_emui_color_1 = 2131100235;
        public static final int hiad_emui_color_10 = 2131100236;
        public static final int hiad_emui_color_11 = 2131100237;
        public static final int hiad_emui_color_2 = 2131100238;
        public static final int hiad_emui_color_3 = 2131100239;
        public static final int hiad_emui_color_4 = 2131100240;
        public static final int hiad_emui_color_5 = 2131100241;
        public static final int hiad_emui_color_6 = 2131100242;
        public static final int hiad_emui_color_7 = 2131100243;
        public static final int hiad_emui_color_8 = 2131100244;
        public static final int hiad_emui_color_9 = 2131100245;
        public static final int hiad_emui_color_gray_1 = 2131100246;
        public static final int hiad_emui_color_gray_10 = 2131100247;
        public static final int hiad_emui_color_gray_2 = 2131100248;
        public static final int hiad_emui_color_gray_3 = 2131100249;
        public static final int hiad_emui_color_gray_4 = 2131100250;
        public static final int hiad_emui_color_gray_5 = 2131100251;
        public static final int hiad_emui_color_gray_6 = 2131100252;
        public static final int hiad_emui_color_gray_7 = 2131100253;
        public static final int hiad_emui_color_gray_8 = 2131100254;
        public static final int hiad_emui_color_gray_9 = 2131100255;
        public static final int hiad_emui_functional_blue = 2131100256;
        public static final int hiad_emui_functional_green = 2131100257;
        public static final int hiad_emui_functional_red = 2131100258;
        public static final int hiad_emui_primary = 2131100259;
        public static final int hiad_emui_white = 2131100260;
        public static final int hiad_landing_app_down_normal_bg = 2131100261;
        public static final int hiad_landing_app_down_normal_bg_pressed = 2131100262;
        public static final int hiad_open_btn_normal_bg = 2131100263;
        public static final int hiad_open_btn_pressed_bg = 2131100264;
        public static final int hiad_seekbar_thumb_edge_color = 2131100265;
        public static final int hiad_text_color_ad_hiden = 2131100266;
        public static final int hiad_text_shadow_color = 2131100267;
        public static final int hiad_transparent = 2131100268;
        public static final int hiad_video_buffer_progress_end = 2131100269;
        public static final int hiad_video_buffer_progress_start = 2131100270;
        public static final int hiad_video_progress_bg = 2131100271;
        public static final int hiad_video_progress_blue = 2131100272;
        public static final int hiad_video_progress_buffer = 2131100273;
        public static final int hiad_video_time_txt = 2131100274;
        public static final int hiad_whythisad_btn_fb_bg_normal_color = 2131100275;
        public static final int hiad_whythisad_btn_fb_bg_special_color = 2131100276;
        public static final int hiad_whythisad_btn_fb_text_color = 2131100277;
        public static final int hiad_whythisad_btn_hide_text_color = 2131100278;
        public static final int hiad_whythisad_btn_why_text_color = 2131100279;
        public static final int hiad_whythisad_normal_bg = 2131100280;
        public static final int hiad_whythisad_normal_bg_pressed = 2131100281;
        public static final int hiad_whythisad_root_bg = 2131100282;

        private color() {}
    }

    public static final class attr {
        public static final int hiad_adId = 2130969040;
        public static final int hiad_bannerSize = 2130969041;
        public static final int hiad_fixedWidth = 2130969042;
        public static final int hiad_fontFamily = 2130969043;
        public static final int hiad_maxWidth = 2130969044;
        public static final int hiad_minWidth = 2130969045;
        public static final int hiad_roundCorner = 2130969046;
        public static final int hiad_styleIndex = 2130969047;
        public static final int hiad_textColor = 2130969048;
        public static final int hiad_textSize = 2130969049;
        public static final int hiad_typefaceIndex = 2130969050;

        private attr() {}
    }
}
