package com.obrera.junzhuanqian;

public final class R {

    public static final class anim {
        public static final int slide_in_from_left = 2130968576;
        public static final int slide_out_to_right = 2130968577;
    }

    public static final class array {
        public static final int select_food_kind_items = 2131034115;
        public static final int select_scope_items = 2131034114;
        public static final int select_sort2_items = 2131034113;
        public static final int select_sort_items = 2131034112;
    }

    public static final class attr {
        public static final int textSize = 2130771968;
    }

    public static final class drawable {
        public static final int about_mid_bg = 2130837504;
        public static final int arrow = 2130837505;
        public static final int back = 2130837506;
        public static final int back_focus = 2130837507;
        public static final int base_action_bar_back_bg_n = 2130837508;
        public static final int base_action_bar_back_bg_p = 2130837509;
        public static final int base_action_bar_back_bg_selector = 2130837510;
        public static final int base_edit_input = 2130837511;
        public static final int base_horizontal_line = 2130837512;
        public static final int blackscreen = 2130837513;
        public static final int bmob_update_btn_check_off_focused_holo_light = 2130837514;
        public static final int bmob_update_btn_check_off_holo_light = 2130837515;
        public static final int bmob_update_btn_check_off_pressed_holo_light = 2130837516;
        public static final int bmob_update_btn_check_on_focused_holo_light = 2130837517;
        public static final int bmob_update_btn_check_on_holo_light = 2130837518;
        public static final int bmob_update_btn_check_on_pressed_holo_light = 2130837519;
        public static final int bmob_update_button_cancel_bg_focused = 2130837520;
        public static final int bmob_update_button_cancel_bg_normal = 2130837521;
        public static final int bmob_update_button_cancel_bg_selector = 2130837522;
        public static final int bmob_update_button_cancel_bg_tap = 2130837523;
        public static final int bmob_update_button_check_selector = 2130837524;
        public static final int bmob_update_button_close_bg_selector = 2130837525;
        public static final int bmob_update_button_ok_bg_focused = 2130837526;
        public static final int bmob_update_button_ok_bg_normal = 2130837527;
        public static final int bmob_update_button_ok_bg_selector = 2130837528;
        public static final int bmob_update_button_ok_bg_tap = 2130837529;
        public static final int bmob_update_close_bg_normal = 2130837530;
        public static final int bmob_update_close_bg_tap = 2130837531;
        public static final int bmob_update_dialog_bg = 2130837532;
        public static final int bmob_update_wifi_disable = 2130837533;
        public static final int btn_back = 2130837534;
        public static final int btn_login_n = 2130837535;
        public static final int btn_login_p = 2130837536;
        public static final int btn_login_selector = 2130837537;
        public static final int btn_selector = 2130837538;
        public static final int button_map = 2130837539;
        public static final int common_tab_bg = 2130837540;
        public static final int default_head = 2130837541;
        public static final int delete = 2130837542;
        public static final int dp32_0star = 2130837543;
        public static final int ic_launcher = 2130837544;
        public static final int ic_tab_promo_search = 2130837545;
        public static final int ic_tab_promo_search_selected = 2130837546;
        public static final int ic_tab_promo_search_unselected = 2130837547;
        public static final int icon_marka = 2130837548;
        public static final int icon_msg_search = 2130837549;
        public static final int list_item_food_nearby_bg = 2130837550;
        public static final int mc_arrow_down = 2130837551;
        public static final int mc_arrow_down_pressed = 2130837552;
        public static final int mc_arrow_down_unpressed = 2130837553;
        public static final int phone_call = 2130837554;
        public static final int register_bottom_arrow = 2130837555;
        public static final int search_clear = 2130837556;
        public static final int search_clear_normal = 2130837557;
        public static final int search_clear_pressed = 2130837558;
        public static final int show_head_toast_bg = 2130837559;
        public static final int sidebar_background = 2130837560;
        public static final int slidetab_bg_press = 2130837561;
        public static final int splash = 2130837562;
        public static final int tab_bkg = 2130837563;
        public static final int tab_bkg_line = 2130837564;
        public static final int tab_bkg_selected = 2130837565;
        public static final int tab_textcolor = 2130837566;
        public static final int top_bar = 2130837567;
        public static final int xlistview_item_line = 2130837568;
    }

    public static final class id {
        public static final int app_logo = 2131361827;
        public static final int avatar_business = 2131361799;
        public static final int banner = 2131361812;
        public static final int bmapView = 2131361794;
        public static final int bmob_update_content = 2131361835;
        public static final int bmob_update_id_cancel = 2131361838;
        public static final int bmob_update_id_check = 2131361836;
        public static final int bmob_update_id_close = 2131361834;
        public static final int bmob_update_id_ignore = 2131361839;
        public static final int bmob_update_id_ok = 2131361837;
        public static final int bmob_update_wifi_indicator = 2131361833;
        public static final int btn_city = 2131361871;
        public static final int btn_food = 2131361883;
        public static final int btn_gdtwall = 2131361888;
        public static final int btn_gothis_shop = 2131361811;
        public static final int btn_group_buying = 2131361885;
        public static final int btn_hotel = 2131361886;
        public static final int btn_kind = 2131361878;
        public static final int btn_ktv = 2131361887;
        public static final int btn_location_send = 2131361793;
        public static final int btn_movie = 2131361884;
        public static final int btn_near = 2131361874;
        public static final int btn_scope = 2131361880;
        public static final int btn_shop_search = 2131361824;
        public static final int btn_sorting = 2131361876;
        public static final int dialog = 2131361819;
        public static final int et_city_search = 2131361817;
        public static final int et_shop_search = 2131361825;
        public static final int header_layout_city_back = 2131361814;
        public static final int header_layout_city_gps = 2131361815;
        public static final int header_layout_main_search = 2131361872;
        public static final int iv_grade_business = 2131361802;
        public static final int iv_grade_shop = 2131361856;
        public static final int iv_map_business = 2131361804;
        public static final int iv_map_shop = 2131361858;
        public static final int iv_search_back = 2131361822;
        public static final int iv_shopPicture = 2131361849;
        public static final int iv_shop_back = 2131361797;
        public static final int iv_shop_pictuer = 2131361854;
        public static final int iv_telphone_business = 2131361808;
        public static final int iv_web_back = 2131361830;
        public static final int layout_all = 2131361795;
        public static final int list_area = 2131361868;
        public static final int list_city = 2131361818;
        public static final int list_food_content = 2131361840;
        public static final int list_groupbuying_content = 2131361841;
        public static final int list_hotle_content = 2131361842;
        public static final int list_ktv_content = 2131361843;
        public static final int list_movie_content = 2131361844;
        public static final int list_shop_content = 2131361826;
        public static final int ll_select = 2131361873;
        public static final int ll_selling = 2131361866;
        public static final int lv_favorable_business = 2131361813;
        public static final int mainLayout = 2131361869;
        public static final int main_bottom = 2131361882;
        public static final int rl_container = 2131361889;
        public static final int rl_coupon_shop = 2131361861;
        public static final int rl_name_business = 2131361803;
        public static final int rl_region_shop = 2131361857;
        public static final int rl_search_edit = 2131361816;
        public static final int rl_search_edit2 = 2131361823;
        public static final int rl_searh_shop_top = 2131361821;
        public static final int rl_shop = 2131361798;
        public static final int rl_shop_date_top = 2131361796;
        public static final int rl_telphone_business = 2131361807;
        public static final int rl_title_business = 2131361800;
        public static final int rl_top = 2131361870;
        public static final int rl_web_top = 2131361829;
        public static final int row_rec_location = 2131361850;
        public static final int sidrbar = 2131361820;
        public static final int splash_container = 2131361828;
        public static final int tab_bkg_1 = 2131361875;
        public static final int tab_bkg_2 = 2131361877;
        public static final int tab_bkg_3 = 2131361879;
        public static final int tab_bkg_4 = 2131361881;
        public static final int text_preferential = 2131361852;
        public static final int text_price = 2131361853;
        public static final int text_shopname = 2131361851;
        public static final int title = 2131361792;
        public static final int tv_address_business = 2131361810;
        public static final int tv_business_message = 2131361845;
        public static final int tv_city_name = 2131361846;
        public static final int tv_city_title = 2131361847;
        public static final int tv_coupon_shop = 2131361862;
        public static final int tv_dist_business = 2131361806;
        public static final int tv_dist_shop = 2131361860;
        public static final int tv_phone_business = 2131361809;
        public static final int tv_region_business = 2131361805;
        public static final int tv_region_shop = 2131361859;
        public static final int tv_selling_price = 2131361863;
        public static final int tv_selling_price2 = 2131361865;
        public static final int tv_selling_value = 2131361864;
        public static final int tv_selling_value2 = 2131361867;
        public static final int tv_shopname_business = 2131361801;
        public static final int tv_shopname_shop = 2131361855;
        public static final int tx_filtrate = 2131361848;
        public static final int tx_web_shopname = 2131361831;
        public static final int webView = 2131361832;
        public static final int xlistview_footer_content = 2131361890;
        public static final int xlistview_footer_hint_textview = 2131361892;
        public static final int xlistview_footer_progressbar = 2131361891;
        public static final int xlistview_header_arrow = 2131361898;
        public static final int xlistview_header_content = 2131361893;
        public static final int xlistview_header_hint_textview = 2131361895;
        public static final int xlistview_header_progressbar = 2131361899;
        public static final int xlistview_header_text = 2131361894;
        public static final int xlistview_header_time = 2131361897;
        public static final int xlistview_header_time_label = 2131361896;
    }

    public static final class layout {
        public static final int activity_baidumap = 2130903040;
        public static final int activity_business = 2130903041;
        public static final int activity_city = 2130903042;
        public static final int activity_searchshop = 2130903043;
        public static final int activity_slpash = 2130903044;
        public static final int activity_web = 2130903045;
        public static final int bmob_update_dialog = 2130903046;
        public static final int fragment_food = 2130903047;
        public static final int fragment_groupbuying = 2130903048;
        public static final int fragment_hotle = 2130903049;
        public static final int fragment_ktv = 2130903050;
        public static final int fragment_movie = 2130903051;
        public static final int item_business_text = 2130903052;
        public static final int item_city = 2130903053;
        public static final int item_filtrate = 2130903054;
        public static final int item_main_shop = 2130903055;
        public static final int item_search_shop_list = 2130903056;
        public static final int list_filtrate = 2130903057;
        public static final int main = 2130903058;
        public static final int xlistview_footer = 2130903059;
        public static final int xlistview_header = 2130903060;
    }

    public static final class menu {
        public static final int main = 2131296256;
    }

    public static final class string {
        public static final int BMAppUpdate = 2131099670;
        public static final int BMBreak_Network = 2131099662;
        public static final int BMDialog_InstallAPK = 2131099674;
        public static final int BMGprsCondition = 2131099668;
        public static final int BMIgnore = 2131099672;
        public static final int BMNewVersion = 2131099664;
        public static final int BMNotNow = 2131099671;
        public static final int BMTargetSize = 2131099667;
        public static final int BMToast_IsUpdating = 2131099673;
        public static final int BMUpdateCheck = 2131099675;
        public static final int BMUpdateContent = 2131099665;
        public static final int BMUpdateNow = 2131099669;
        public static final int BMUpdateSize = 2131099666;
        public static final int BMUpdateTitle = 2131099663;
        public static final int api_url = 2131099679;
        public static final int app_key = 2131099677;
        public static final int app_name = 2131099676;
        public static final int app_secret = 2131099678;
        public static final int bmob_common_action_cancel = 2131099652;
        public static final int bmob_common_action_continue = 2131099651;
        public static final int bmob_common_action_info_exist = 2131099648;
        public static final int bmob_common_action_pause = 2131099650;
        public static final int bmob_common_download_failed = 2131099658;
        public static final int bmob_common_download_finish = 2131099659;
        public static final int bmob_common_download_notification_prefix = 2131099653;
        public static final int bmob_common_info_interrupt = 2131099649;
        public static final int bmob_common_network_break_alert = 2131099657;
        public static final int bmob_common_patch_finish = 2131099660;
        public static final int bmob_common_pause_notification_prefix = 2131099654;
        public static final int bmob_common_silent_download_finish = 2131099661;
        public static final int bmob_common_start_download_notification = 2131099655;
        public static final int bmob_common_start_patch_notification = 2131099656;
        public static final int gdt_appid = 2131099680;
        public static final int gdt_bannerid = 2131099684;
        public static final int gdt_chapingid = 2131099682;
        public static final int gdt_kaipingid = 2131099681;
        public static final int gdt_wallid = 2131099683;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int alert = 2131230722;
    }

    public static final class styleable {
        public static final int[] SideBar = {R.attr.textSize};
        public static final int SideBar_textSize = 0;
    }

    public static final class color {
        public static final int white = 2131165184;
        public static final int btn_pressed = 2131165185;
        public static final int btn = 2131165186;
        public static final int color_bottom_text_press = 2131165187;
        public static final int color_bottom_text_normal = 2131165188;
        public static final int color_sidebar_background = 2131165189;
        public static final int base_color_text_gray = 2131165190;
    }
}
