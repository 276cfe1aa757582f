package com.caldeto.jsplayer;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int slide_from_left = 2130837548;
        public static final int slide_from_right = 2130837549;
        public static final int slide_to_left = 2130837550;
        public static final int slide_to_right = 2130837551;

        private anim() {
        }
    }

    public static final class array {
        public static final int ff_fr_skip_interval_items = 2130903040;
        public static final int ff_fr_skip_interval_items_values = 2130903041;
        public static final int sub_character_encoding_items = 2130903042;
        public static final int sub_character_encoding_items_values = 2130903043;
        public static final int video_screen_orientation_items = 2130903044;
        public static final int video_screen_orientation_items_values = 2130903045;

        private array() {
        }
    }

    public static final class color {
        public static final int DirPathBarBackgroundColor = 2131099648;
        public static final int DirPathBarTextColor = 2131099649;
        public static final int audio_service_background_color = 2131099679;
        public static final int background_color_for_divider = 2131099680;
        public static final int black = 2131099685;
        public static final int colorPrimary = 2131099700;
        public static final int colorPrimaryDark = 2131099701;
        public static final int dialog_background_color = 2131099740;
        public static final int dialog_button_background_color = 2131099741;
        public static final int dialog_button_text_color = 2131099742;
        public static final int dialog_divider_color = 2131099743;
        public static final int dialog_subtitle_text_color = 2131099744;
        public static final int dialog_title_background_color = 2131099745;
        public static final int dialog_title_text_color = 2131099746;
        public static final int double_tap_layout_background_color = 2131099751;
        public static final int file_row_item_background_color = 2131099754;
        public static final int file_row_item_name_color = 2131099755;
        public static final int file_row_time_size_color = 2131099756;
        public static final int ic_launcher_background = 2131099761;
        public static final int main_activity_background_color = 2131100197;
        public static final int main_controller_background_color = 2131100198;
        public static final int main_controller_text_color = 2131100199;
        public static final int notification_background_color = 2131100420;
        public static final int notification_filename_color = 2131100421;
        public static final int preference_summary_text_color = 2131100424;
        public static final int preference_text_color = 2131100425;
        public static final int purple_200 = 2131100434;
        public static final int purple_500 = 2131100435;
        public static final int purple_700 = 2131100436;
        public static final int recyclerview_divider_color = 2131100437;
        public static final int recyclerview_item_name_color = 2131100438;
        public static final int recyclerview_item_size_color = 2131100439;
        public static final int row_item_bucket_background_color = 2131100442;
        public static final int row_item_bucket_name_color = 2131100443;
        public static final int row_item_video_background_color = 2131100444;
        public static final int row_item_video_name_color = 2131100445;
        public static final int row_item_video_size_color = 2131100446;
        public static final int screen_center_text_background_color = 2131100447;
        public static final int selected_file_background_color = 2131100452;
        public static final int selected_file_text_color = 2131100453;
        public static final int sub_controller_button_background_color = 2131100454;
        public static final int sub_controller_exit_button_background_color = 2131100455;
        public static final int teal_200 = 2131100462;
        public static final int teal_700 = 2131100463;
        public static final int toggle_storage_color = 2131100464;
        public static final int white = 2131100467;

        private color() {
        }
    }

    public static final class dimen {
        public static final int bucket_item_imageview_margin_end = 2131165266;
        public static final int bucket_item_imageview_margin_start = 2131165267;
        public static final int video_item_imageview_margin_end = 2131166003;
        public static final int video_item_imageview_margin_start = 2131166004;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int custom_image_button_shape0 = 2131230851;
        public static final int custom_image_button_shape1 = 2131230852;
        public static final int custom_image_button_shape2 = 2131230853;
        public static final int custom_image_button_shape3 = 2131230854;
        public static final int custom_image_button_shape4 = 2131230855;
        public static final int custom_image_button_shape5 = 2131230856;
        public static final int custom_image_button_shape6 = 2131230857;
        public static final int custom_layout_bg_left = 2131230858;
        public static final int custom_layout_bg_right = 2131230859;
        public static final int custom_seekbar = 2131230860;
        public static final int custom_seekbar_thumb = 2131230861;
        public static final int dialog_background = 2131230867;
        public static final int ic_launcher_background = 2131230879;
        public static final int notification_button = 2131230956;
        public static final int recyclerview_divider = 2131230964;
        public static final int splash_background = 2131230965;
        public static final int switchcompact_track = 2131230966;
        public static final int switchcompact_track_off = 2131230967;
        public static final int switchcompact_track_on = 2131230968;

        private drawable() {
        }
    }

    public static final class id {
        public static final int DialogAudioOptionsTitle = 2131296260;
        public static final int DialogSubtitleOptionsTitle = 2131296261;
        public static final int apply_to_global_setting = 2131296340;
        public static final int audio_channel_count_tv = 2131296344;
        public static final int audio_channel_layout_tv = 2131296345;
        public static final int audio_codec_name_tv = 2131296346;
        public static final int audio_delay_child_layout = 2131296347;
        public static final int audio_delay_parent_layout = 2131296348;
        public static final int audio_delay_text = 2131296349;
        public static final int audio_delay_title_text = 2131296350;
        public static final int audio_language_tv = 2131296351;
        public static final int audio_options_dialog_btn_cancel = 2131296352;
        public static final int audio_options_dialog_btn_close = 2131296353;
        public static final int audio_options_dialog_btn_ok = 2131296354;
        public static final int audio_sample_rate_tv = 2131296355;
        public static final int audio_service_background_view = 2131296356;
        public static final int audio_service_thumbnail = 2131296357;
        public static final int btn_audios = 2131296375;
        public static final int btn_delay_minus = 2131296376;
        public static final int btn_delay_minus_audio = 2131296377;
        public static final int btn_delay_plus = 2131296378;
        public static final int btn_exit_noti = 2131296379;
        public static final int btn_next_noti = 2131296380;
        public static final int btn_pip = 2131296381;
        public static final int btn_play_next = 2131296382;
        public static final int btn_play_prev = 2131296383;
        public static final int btn_playback_exit = 2131296384;
        public static final int btn_playback_speed = 2131296385;
        public static final int btn_playnpause = 2131296386;
        public static final int btn_playnpause_center = 2131296387;
        public static final int btn_playnpause_noti = 2131296388;
        public static final int btn_playnpause_top_right = 2131296389;
        public static final int btn_prev_noti = 2131296390;
        public static final int btn_rotate = 2131296391;
        public static final int btn_screen_ratio = 2131296392;
        public static final int btn_settings = 2131296393;
        public static final int btn_subtitle_position_big = 2131296394;
        public static final int btn_subtitle_position_small = 2131296395;
        public static final int btn_subtitle_position_up_down_big = 2131296396;
        public static final int btn_subtitle_position_up_down_small = 2131296397;
        public static final int btn_subtitle_size_big = 2131296398;
        public static final int btn_subtitle_size_small = 2131296399;
        public static final int btn_subtitle_size_up_down_big = 2131296400;
        public static final int btn_subtitle_size_up_down_small = 2131296401;
        public static final int btn_subtitles = 2131296402;
        public static final int bucket_files_count = 2131296403;
        public static final int bucket_framelayout_for_imageview = 2131296404;
        public static final int bucket_info_linear_layout = 2131296405;
        public static final int bucket_name_entry = 2131296406;
        public static final int bucket_row_item_image = 2131296407;
        public static final int buttons_container = 2131296409;
        public static final int change_storage_btn_main = 2131296422;
        public static final int change_storage_layout_main = 2131296423;
        public static final int change_storage_tv_main = 2131296424;
        public static final int circle_color_butter = 2131296429;
        public static final int circle_color_green = 2131296430;
        public static final int circle_color_grey = 2131296431;
        public static final int circle_color_mint = 2131296432;
        public static final int circle_color_orange = 2131296433;
        public static final int circle_color_purple = 2131296434;
        public static final int circle_color_red = 2131296435;
        public static final int circle_color_selected = 2131296436;
        public static final int circle_color_sky = 2131296437;
        public static final int circle_color_white = 2131296438;
        public static final int circle_color_yellow = 2131296439;
        public static final int cur_pos_of_video_text = 2131296458;
        public static final int dialog_sub_selection_title = 2131296476;
        public static final int dialog_universal_selection_title = 2131296477;
        public static final int double_tap_layout = 2131296485;
        public static final int double_tap_layout_left = 2131296486;
        public static final int double_tap_layout_right = 2131296487;
        public static final int double_tap_left_text = 2131296488;
        public static final int double_tap_right_text = 2131296489;
        public static final int dummy_view = 2131296499;
        public static final int external_subtitle_search = 2131296517;
        public static final int external_subtitle_text = 2131296518;
        public static final int file_container_of_row_items = 2131296520;
        public static final int file_details_relative_layout = 2131296521;
        public static final int file_info_linear_layout = 2131296522;
        public static final int file_name_entry = 2131296523;
        public static final int file_row_item_image = 2131296524;
        public static final int file_size_entry = 2131296525;
        public static final int folder_container_of_row_items = 2131296538;
        public static final int folder_info_linear_layout = 2131296539;
        public static final int folder_name_entry = 2131296540;
        public static final int folder_row_item_image = 2131296541;
        public static final int imageview_noti = 2131296569;
        public static final int inner_LinearLayout = 2131296574;
        public static final int layout_for_three_buttons_on_the_right = 2131296583;
        public static final int main_activity_layout = 2131296595;
        public static final int main_controller_layout = 2131296596;
        public static final int main_layout_sub_selection = 2131296597;
        public static final int main_recyclerview = 2131296598;
        public static final int media_file_name_textview = 2131296624;
        public static final int notification_big = 2131296675;
        public static final int pbar_main_activity = 2131296707;
        public static final int pbar_media_activity = 2131296708;
        public static final int pbar_sub_activity = 2131296709;
        public static final int root_frame_layout = 2131296731;
        public static final int sample_one = 2131296735;
        public static final int sample_two = 2131296736;
        public static final int screen_center_time_text = 2131296742;
        public static final int seekbar_itself = 2131296759;
        public static final int select_color_dialog_circle_color_blue = 2131296761;
        public static final int select_color_dialog_circle_color_butter = 2131296762;
        public static final int select_color_dialog_circle_color_green = 2131296763;
        public static final int select_color_dialog_circle_color_grey = 2131296764;
        public static final int select_color_dialog_circle_color_orange = 2131296765;
        public static final int select_color_dialog_circle_color_purple = 2131296766;
        public static final int select_color_dialog_circle_color_red = 2131296767;
        public static final int select_color_dialog_circle_color_selected = 2131296768;
        public static final int select_color_dialog_circle_color_sky = 2131296769;
        public static final int select_color_dialog_circle_color_white = 2131296770;
        public static final int select_color_dialog_circle_color_yellow = 2131296771;
        public static final int setting_container_layout = 2131296775;
        public static final int song_name_textview = 2131296790;
        public static final int stream_info_recyclerview = 2131296813;
        public static final int stream_type_audio_top_title_tv = 2131296814;
        public static final int stream_type_subtitle_top_title_tv = 2131296815;
        public static final int stream_type_video_top_title_tv = 2131296816;
        public static final int sub_controller_2nd_buttons_layout = 2131296818;
        public static final int sub_controller_buttons_layout = 2131296819;
        public static final int sub_controller_layout = 2131296820;
        public static final int sub_delay_child_layout = 2131296821;
        public static final int sub_delay_parent_layout = 2131296822;
        public static final int sub_delay_title_text = 2131296823;
        public static final int sub_file_parent_layout = 2131296824;
        public static final int sub_file_title_text = 2131296825;
        public static final int sub_position_child_layout = 2131296826;
        public static final int sub_position_parent_layout = 2131296827;
        public static final int sub_position_title_text = 2131296828;
        public static final int sub_position_up_down_parent_layout = 2131296829;
        public static final int sub_position_up_down_title_text = 2131296830;
        public static final int sub_positoin_up_down_child_layout = 2131296831;
        public static final int sub_recyclerview = 2131296832;
        public static final int sub_size_child_layout = 2131296833;
        public static final int sub_size_parent_layout = 2131296834;
        public static final int sub_size_title_text = 2131296835;
        public static final int sub_size_up_down_child_layout = 2131296836;
        public static final int sub_size_up_down_parent_layout = 2131296837;
        public static final int sub_size_up_down_title_text = 2131296838;
        public static final int subtitle_codec_name_tv = 2131296841;
        public static final int subtitle_delay_text = 2131296842;
        public static final int subtitle_language_tv = 2131296843;
        public static final int subtitle_options_dialog_btn_cancel = 2131296844;
        public static final int subtitle_options_dialog_btn_close = 2131296845;
        public static final int subtitle_options_dialog_btn_ok = 2131296846;
        public static final int subtitle_outline_checkbox = 2131296847;
        public static final int subtitle_position_text = 2131296848;
        public static final int subtitle_position_up_down_dialog_btn_cancel = 2131296849;
        public static final int subtitle_position_up_down_dialog_btn_ok = 2131296850;
        public static final int subtitle_position_up_down_text = 2131296851;
        public static final int subtitle_select_color_dialog_btn_cancel = 2131296852;
        public static final int subtitle_select_color_dialog_btn_ok = 2131296853;
        public static final int subtitle_selection_dialog_btn_cancel = 2131296854;
        public static final int subtitle_shadow_checkbox = 2131296855;
        public static final int subtitle_size_text = 2131296856;
        public static final int subtitle_size_up_down_dialog_btn_cancel = 2131296857;
        public static final int subtitle_size_up_down_dialog_btn_ok = 2131296858;
        public static final int subtitle_size_up_down_text = 2131296859;
        public static final int surfaceview_sub = 2131296861;
        public static final int surfaceview_video = 2131296862;
        public static final int switch_for_play_audio_only_main = 2131296864;
        public static final int switch_for_play_audio_only_sub = 2131296865;
        public static final int text_view_empty = 2131296890;
        public static final int toolbar_main = 2131296902;
        public static final int toolbar_menu_item_list_type = 2131296903;
        public static final int toolbar_menu_item_settings_main = 2131296904;
        public static final int toolbar_menu_item_settings_sub = 2131296905;
        public static final int toolbar_stream_info = 2131296906;
        public static final int toolbar_sub = 2131296907;
        public static final int top_textview_of_stream_info = 2131296910;
        public static final int total_duration_of_video_text = 2131296911;
        public static final int universal_file_selection_dialog_btn_cancel = 2131296926;
        public static final int video_codec_name_tv = 2131296932;
        public static final int video_container_of_row_item = 2131296933;
        public static final int video_data_linear_layout = 2131296934;
        public static final int video_file_details = 2131296935;
        public static final int video_frame_rate_tv = 2131296936;
        public static final int video_info_button = 2131296937;
        public static final int video_name_entry = 2131296938;
        public static final int video_pixel_format_name_tv = 2131296939;
        public static final int video_row_item_image = 2131296940;
        public static final int video_size_entry = 2131296941;
        public static final int video_size_tv = 2131296942;
        public static final int whole_container_of_bucket_row_items = 2131296952;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492892;
        public static final int activity_media = 2131492893;
        public static final int activity_setting = 2131492894;
        public static final int activity_streaminfo = 2131492895;
        public static final int activity_sub = 2131492896;
        public static final int dialog_audio_options = 2131492913;
        public static final int dialog_position_up_down = 2131492914;
        public static final int dialog_select_color = 2131492915;
        public static final int dialog_size_up_down = 2131492916;
        public static final int dialog_subtitle_options = 2131492917;
        public static final int dialog_subtitle_selection = 2131492918;
        public static final int dialog_universal_file_selection = 2131492919;
        public static final int notification_big = 2131492977;
        public static final int row_item_bucket = 2131492998;
        public static final int row_item_file = 2131492999;
        public static final int row_item_folder = 2131493000;
        public static final int row_item_stream_info_audio = 2131493001;
        public static final int row_item_stream_info_subtitle = 2131493002;
        public static final int row_item_stream_info_video = 2131493003;
        public static final int row_item_video = 2131493004;

        private layout() {
        }
    }

    public static final class menu {
        public static final int subtitle_choice_menu = 2131623936;
        public static final int toolbar_menu_main = 2131623937;
        public static final int toolbar_menu_sub = 2131623938;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_arrow_left = 2131689472;
        public static final int ic_audios = 2131689473;
        public static final int ic_close = 2131689474;
        public static final int ic_close_circle = 2131689475;
        public static final int ic_color_circle_butter = 2131689476;
        public static final int ic_color_circle_green = 2131689477;
        public static final int ic_color_circle_grey = 2131689478;
        public static final int ic_color_circle_mint = 2131689479;
        public static final int ic_color_circle_orange = 2131689480;
        public static final int ic_color_circle_purple = 2131689481;
        public static final int ic_color_circle_red = 2131689482;
        public static final int ic_color_circle_sky = 2131689483;
        public static final int ic_color_circle_white = 2131689484;
        public static final int ic_color_circle_yellow = 2131689485;
        public static final int ic_default_thumbnail = 2131689486;
        public static final int ic_file = 2131689487;
        public static final int ic_file_on_toolbar = 2131689488;
        public static final int ic_folder = 2131689489;
        public static final int ic_folder_blue = 2131689490;
        public static final int ic_folder_on_toolbar = 2131689491;
        public static final int ic_info_black = 2131689492;
        public static final int ic_info_black_108 = 2131689493;
        public static final int ic_info_black_144 = 2131689494;
        public static final int ic_info_black_36 = 2131689495;
        public static final int ic_info_black_54 = 2131689496;
        public static final int ic_info_black_72 = 2131689497;
        public static final int ic_info_grey = 2131689498;
        public static final int ic_info_grey_144 = 2131689499;
        public static final int ic_info_grey_2nd = 2131689500;
        public static final int ic_info_grey_2nd_144 = 2131689501;
        public static final int ic_info_white_108 = 2131689502;
        public static final int ic_info_white_144 = 2131689503;
        public static final int ic_info_white_36 = 2131689504;
        public static final int ic_info_white_54 = 2131689505;
        public static final int ic_info_white_72 = 2131689506;
        public static final int ic_launcher = 2131689507;
        public static final int ic_launcher_foreground = 2131689508;
        public static final int ic_launcher_round = 2131689509;
        public static final int ic_launcher_splash = 2131689510;
        public static final int ic_launcher_splash_ = 2131689511;
        public static final int ic_local_storage = 2131689512;
        public static final int ic_local_storage_white = 2131689513;
        public static final int ic_media_exit_noti = 2131689514;
        public static final int ic_media_next = 2131689515;
        public static final int ic_media_pause_circle = 2131689516;
        public static final int ic_media_pause_circle_center = 2131689517;
        public static final int ic_media_pause_noti = 2131689518;
        public static final int ic_media_play_circle = 2131689519;
        public static final int ic_media_play_circle_center = 2131689520;
        public static final int ic_media_play_noti = 2131689521;
        public static final int ic_media_previous = 2131689522;
        public static final int ic_minus = 2131689523;
        public static final int ic_minus_pressed = 2131689524;
        public static final int ic_navigate_before = 2131689525;
        public static final int ic_navigate_next = 2131689526;
        public static final int ic_pip = 2131689527;
        public static final int ic_plus = 2131689528;
        public static final int ic_plus_pressed = 2131689529;
        public static final int ic_rotate = 2131689530;
        public static final int ic_screen_ratio = 2131689531;
        public static final int ic_sd_storage = 2131689532;
        public static final int ic_sd_storage_white = 2131689533;
        public static final int ic_search = 2131689534;
        public static final int ic_settings_black = 2131689535;
        public static final int ic_settings_white = 2131689536;
        public static final int ic_skip_next = 2131689537;
        public static final int ic_skip_prev = 2131689538;
        public static final int ic_speed = 2131689539;
        public static final int ic_subtitles = 2131689540;
        public static final int ic_video = 2131689541;
        public static final int ic_video_default = 2131689542;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820572;
        public static final int str_about = 2131820715;
        public static final int str_app_description = 2131820716;
        public static final int str_app_home = 2131820717;
        public static final int str_app_restart = 2131820718;
        public static final int str_apply_to_global_setting = 2131820719;
        public static final int str_audio = 2131820720;
        public static final int str_audio_codec = 2131820721;
        public static final int str_audio_codec_dts = 2131820722;
        public static final int str_audio_codec_eac3 = 2131820723;
        public static final int str_audio_codec_truehd = 2131820724;
        public static final int str_audio_info = 2131820725;
        public static final int str_audio_noti_text = 2131820726;
        public static final int str_audio_noti_title = 2131820727;
        public static final int str_audio_options = 2131820728;
        public static final int str_audio_stream = 2131820729;
        public static final int str_audio_tracks = 2131820730;
        public static final int str_bucket_files_count_default = 2131820731;
        public static final int str_cancel = 2131820732;
        public static final int str_channel = 2131820733;
        public static final int str_channel_layout = 2131820734;
        public static final int str_character_encoding_title = 2131820735;
        public static final int str_clean_thumbnail_cache_finish = 2131820736;
        public static final int str_clean_thumbnail_cache_guide = 2131820737;
        public static final int str_clean_thumbnail_cache_guide_in_dialog = 2131820738;
        public static final int str_clean_thumbnail_cache_title = 2131820739;
        public static final int str_close = 2131820740;
        public static final int str_codec = 2131820741;
        public static final int str_codec_file_is_required = 2131820742;
        public static final int str_color_butter = 2131820743;
        public static final int str_color_green = 2131820744;
        public static final int str_color_grey = 2131820745;
        public static final int str_color_mint = 2131820746;
        public static final int str_color_orange = 2131820747;
        public static final int str_color_purple = 2131820748;
        public static final int str_color_red = 2131820749;
        public static final int str_color_sky = 2131820750;
        public static final int str_color_white = 2131820751;
        public static final int str_color_yellow = 2131820752;
        public static final int str_custom_codec_applied = 2131820753;
        public static final int str_custom_codec_copy_failed = 2131820754;
        public static final int str_custom_codec_title = 2131820755;
        public static final int str_custom_font = 2131820756;
        public static final int str_custom_font_copy_failed = 2131820757;
        public static final int str_custom_font_none = 2131820758;
        public static final int str_custom_font_pref_file_name = 2131820759;
        public static final int str_custom_font_pref_file_path = 2131820760;
        public static final int str_dialog_audio_options_title = 2131820761;
        public static final int str_dialog_codec_selection_title = 2131820762;
        public static final int str_dialog_default_title = 2131820763;
        public static final int str_dialog_font_selction_title = 2131820764;
        public static final int str_dialog_sub_selection_title = 2131820765;
        public static final int str_dialog_subtitle_options_title = 2131820766;
        public static final int str_dialog_title_subtitle_opts = 2131820767;
        public static final int str_disable = 2131820768;
        public static final int str_empty_video_files = 2131820769;
        public static final int str_exit_from_playback = 2131820770;
        public static final int str_extern_subtitle = 2131820771;
        public static final int str_ff_fr_default_skip_interval = 2131820772;
        public static final int str_ff_fr_skip_interval = 2131820773;
        public static final int str_ff_fr_skip_interval_summary = 2131820774;
        public static final int str_ffmpeg_msg = 2131820775;
        public static final int str_ffmpeg_title = 2131820776;
        public static final int str_file = 2131820777;
        public static final int str_file_info = 2131820778;
        public static final int str_file_playback_not_possible = 2131820779;
        public static final int str_first_file_in_the_bucket = 2131820780;
        public static final int str_folder = 2131820781;
        public static final int str_fontconfig_msg = 2131820782;
        public static final int str_fontconfig_title = 2131820783;
        public static final int str_frame_rate = 2131820784;
        public static final int str_freetype_msg = 2131820785;
        public static final int str_freetype_title = 2131820786;
        public static final int str_fribidi_msg = 2131820787;
        public static final int str_fribidi_title = 2131820788;
        public static final int str_general = 2131820789;
        public static final int str_global_settings = 2131820790;
        public static final int str_go_to_settings = 2131820791;
        public static final int str_h265_video_decoder_show_info_message = 2131820792;
        public static final int str_h265_video_decoder_summary = 2131820793;
        public static final int str_h265_video_decoder_title = 2131820794;
        public static final int str_harfbuzz_msg = 2131820795;
        public static final int str_harfbuzz_title = 2131820796;
        public static final int str_height = 2131820797;
        public static final int str_hide = 2131820798;
        public static final int str_hw_decoding_not_possible = 2131820799;
        public static final int str_iconv_msg = 2131820800;
        public static final int str_iconv_title = 2131820801;
        public static final int str_info = 2131820802;
        public static final int str_key_character_encoding = 2131820803;
        public static final int str_key_clean_thumbnail_cache_title = 2131820804;
        public static final int str_key_custom_codec_title = 2131820805;
        public static final int str_key_custom_font = 2131820806;
        public static final int str_key_ff_fr_skip_interval = 2131820807;
        public static final int str_key_h265_video_decoder_title = 2131820808;
        public static final int str_key_library_title = 2131820809;
        public static final int str_key_links_title = 2131820810;
        public static final int str_key_outline = 2131820811;
        public static final int str_key_remember_last_position_title = 2131820812;
        public static final int str_key_shadow = 2131820813;
        public static final int str_key_subtitle_color = 2131820814;
        public static final int str_key_subtitle_position = 2131820815;
        public static final int str_key_subtitle_size = 2131820816;
        public static final int str_key_thumbnail_image_tile = 2131820817;
        public static final int str_key_video_screen_orientation = 2131820818;
        public static final int str_landscape = 2131820819;
        public static final int str_language = 2131820820;
        public static final int str_last_file_in_the_bucket = 2131820821;
        public static final int str_libass_msg = 2131820822;
        public static final int str_libass_title = 2131820823;
        public static final int str_library_guide = 2131820824;
        public static final int str_library_title = 2131820825;
        public static final int str_libxml2_msg = 2131820826;
        public static final int str_libxml2_title = 2131820827;
        public static final int str_link = 2131820828;
        public static final int str_links_guide = 2131820829;
        public static final int str_links_title = 2131820830;
        public static final int str_links_top_message = 2131820831;
        public static final int str_loading = 2131820832;
        public static final int str_local_storage = 2131820833;
        public static final int str_micro_sdcard = 2131820834;
        public static final int str_move_to_app_setting = 2131820835;
        public static final int str_need_app_restart = 2131820836;
        public static final int str_need_audio_codec = 2131820837;
        public static final int str_need_custom_codec = 2131820838;
        public static final int str_no_track = 2131820839;
        public static final int str_none = 2131820840;
        public static final int str_ok = 2131820841;
        public static final int str_only_one_file_in_the_bucket = 2131820842;
        public static final int str_outline = 2131820843;
        public static final int str_outline_summary = 2131820844;
        public static final int str_pause = 2131820845;
        public static final int str_picture_in_picture = 2131820846;
        public static final int str_pixel_format = 2131820847;
        public static final int str_play = 2131820848;
        public static final int str_play_audio_only = 2131820849;
        public static final int str_play_next = 2131820850;
        public static final int str_play_prev = 2131820851;
        public static final int str_playback_speed = 2131820852;
        public static final int str_playnpause_1st = 2131820853;
        public static final int str_playnpause_2nd = 2131820854;
        public static final int str_portrait = 2131820855;
        public static final int str_privacy_policy = 2131820856;
        public static final int str_remember_last_position_summary = 2131820857;
        public static final int str_remember_last_position_title = 2131820858;
        public static final int str_restart = 2131820859;
        public static final int str_sample_rate = 2131820860;
        public static final int str_screen_ratio = 2131820861;
        public static final int str_screen_ratio_16_10 = 2131820862;
        public static final int str_screen_ratio_2_35_1 = 2131820863;
        public static final int str_screen_ratio_21_9 = 2131820864;
        public static final int str_screen_ratio_4_3 = 2131820865;
        public static final int str_screen_ratio_fit_to_screen = 2131820866;
        public static final int str_screen_ratio_l6_9 = 2131820867;
        public static final int str_screen_ratio_normal = 2131820868;
        public static final int str_screen_rotate = 2131820869;
        public static final int str_seconds = 2131820870;
        public static final int str_select_external_subtitle = 2131820871;
        public static final int str_shadow = 2131820872;
        public static final int str_shadow_summary = 2131820873;
        public static final int str_show = 2131820874;
        public static final int str_stream_info = 2131820875;
        public static final int str_stream_number = 2131820876;
        public static final int str_subtitle = 2131820877;
        public static final int str_subtitle_color = 2131820878;
        public static final int str_subtitle_default_color = 2131820879;
        public static final int str_subtitle_default_encoding = 2131820880;
        public static final int str_subtitle_options = 2131820881;
        public static final int str_subtitle_outline = 2131820882;
        public static final int str_subtitle_position = 2131820883;
        public static final int str_subtitle_position_default_value = 2131820884;
        public static final int str_subtitle_position_value = 2131820885;
        public static final int str_subtitle_shadow = 2131820886;
        public static final int str_subtitle_size = 2131820887;
        public static final int str_subtitle_size_default_value = 2131820888;
        public static final int str_subtitle_stream = 2131820889;
        public static final int str_subtitle_sync = 2131820890;
        public static final int str_subtitle_track = 2131820891;
        public static final int str_subtitle_tracks = 2131820892;
        public static final int str_summary_subtitle_color = 2131820893;
        public static final int str_summary_subtitle_positoin = 2131820894;
        public static final int str_summary_subtitle_size = 2131820895;
        public static final int str_surface_view_for_subtitle = 2131820896;
        public static final int str_surface_view_for_video = 2131820897;
        public static final int str_sync_delay = 2131820898;
        public static final int str_sync_delay_default_value = 2131820899;
        public static final int str_thumbnail_image_summary = 2131820900;
        public static final int str_thumbnail_image_title = 2131820901;
        public static final int str_unknown = 2131820902;
        public static final int str_unsupported_format = 2131820903;
        public static final int str_video = 2131820904;
        public static final int str_video_options = 2131820905;
        public static final int str_video_screen_orientation_default_summary = 2131820906;
        public static final int str_video_screen_orientation_default_value = 2131820907;
        public static final int str_video_screen_orientation_title = 2131820908;
        public static final int str_video_stream = 2131820909;
        public static final int str_white_color_hex_value = 2131820910;
        public static final int str_width = 2131820911;
        public static final int str_wrong_custom_codec = 2131820912;

        private string() {
        }
    }

    public static final class style {
        public static final int AlertDialogTheme = 2131886082;
        public static final int Custom_ImageButton_Style0 = 2131886379;
        public static final int Custom_ImageButton_Style1 = 2131886380;
        public static final int Custom_ImageButton_Style2 = 2131886381;
        public static final int Custom_ImageButton_Style3 = 2131886382;
        public static final int Custom_ImageButton_Style4 = 2131886383;
        public static final int Custom_ImageButton_Style5 = 2131886384;
        public static final int Custom_ImageButton_Style6 = 2131886385;
        public static final int SeekBar_Colors = 2131886468;
        public static final int ShapeAppearanceOverlay_App_CornerSize10Percent = 2131886512;
        public static final int Theme_App_Starting = 2131886652;
        public static final int Theme_JSPlayer = 2131886681;
        public static final int Theme_MediaActivity = 2131886759;
        public static final int Theme_SettingActivity = 2131886760;
        public static final int Theme_SimpleNoActionBar = 2131886761;
        public static final int Theme_StreamInfoActivity = 2131886765;
        public static final int Theme_SubActivity = 2131886766;
        public static final int ToolbarTitleText = 2131886881;

        private style() {
        }
    }

    public static final class xml {
        public static final int app_preference = 2132017152;
        public static final int backup_rules = 2132017153;
        public static final int data_extraction_rules = 2132017154;

        private xml() {
        }
    }
}
