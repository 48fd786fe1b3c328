package com.fendatro.phoneverify;

public final class R {
    public static final class anim {
        public static final int umcsdk_anim_loading = 2130771980;
    }
    public static final class dimen {
        public static final int umcsdk_btn_height = 2131099762;
        public static final int umcsdk_capaids_margin = 2131099763;
        public static final int umcsdk_dimen_eight = 2131099764;
        public static final int umcsdk_dimen_fifteen = 2131099765;
        public static final int umcsdk_dimen_ten = 2131099766;
        public static final int umcsdk_dimen_twenty = 2131099767;
        public static final int umcsdk_font_eighteen = 2131099768;
        public static final int umcsdk_font_eleven = 2131099769;
        public static final int umcsdk_font_fourteen = 2131099770;
        public static final int umcsdk_font_seventeen = 2131099771;
        public static final int umcsdk_font_sixteen = 2131099772;
        public static final int umcsdk_font_ten = 2131099773;
        public static final int umcsdk_font_thirteen = 2131099774;
        public static final int umcsdk_font_twenteen = 2131099775;
        public static final int umcsdk_loginbtn_left = 2131099776;
        public static final int umcsdk_loginbtn_margin = 2131099777;
        public static final int umcsdk_min_width = 2131099778;
        public static final int umcsdk_mobilelogo_margin = 2131099779;
        public static final int umcsdk_padding_account = 2131099780;
        public static final int umcsdk_padding_container = 2131099781;
        public static final int umcsdk_server_checkbox_size = 2131099782;
        public static final int umcsdk_server_clause_margin = 2131099783;
        public static final int umcsdk_smscode_login_margin = 2131099784;
        public static final int umcsdk_smscode_margin = 2131099785;
        public static final int umcsdk_title_height = 2131099786;
        public static final int umcsdk_version_margin = 2131099787;
    }
    public static final class drawable {
        public static final int dialog_loading = 2131165268;
        public static final int loading = 2131165273;
        public static final int umcsdk_check_image = 2131165291;
        public static final int umcsdk_exception_bg = 2131165292;
        public static final int umcsdk_exception_icon = 2131165293;
        public static final int umcsdk_get_smscode_btn_bg = 2131165294;
        public static final int umcsdk_load_complete_w = 2131165295;
        public static final int umcsdk_load_dot_white = 2131165296;
        public static final int umcsdk_login_btn_bg = 2131165297;
        public static final int umcsdk_login_btn_normal = 2131165298;
        public static final int umcsdk_login_btn_press = 2131165299;
        public static final int umcsdk_login_btn_unable = 2131165300;
        public static final int umcsdk_mobile_logo = 2131165301;
        public static final int umcsdk_return_bg = 2131165302;
        public static final int umcsdk_shape_input = 2131165303;
        public static final int umcsdk_sms_normal = 2131165304;
        public static final int umcsdk_sms_press = 2131165305;
        public static final int umcsdk_sms_unable = 2131165306;
        public static final int umcsdk_toast_bg = 2131165307;
        public static final int umcsdk_uncheck_image = 2131165308;
    }
    public static final class id {
        public static final int progressBar1 = 2131230822;
        public static final int returnId = 2131230826;
    }
    public static final class layout {
        public static final int empty_layout = 2131361822;
        public static final int loading_alert = 2131361823;
        public static final int title_layout = 2131361835;
    }
    public static final class string {
        public static final int umcsdk_account_login = 2131492901;
        public static final int umcsdk_account_name = 2131492902;
        public static final int umcsdk_auto_login = 2131492903;
        public static final int umcsdk_auto_login_ing = 2131492904;
        public static final int umcsdk_capability = 2131492905;
        public static final int umcsdk_capaids_text = 2131492906;
        public static final int umcsdk_cmcc_wap = 2131492908;
        public static final int umcsdk_cmcc_wifi = 2131492909;
        public static final int umcsdk_get = 2131492910;
        public static final int umcsdk_get_sms_code = 2131492911;
        public static final int umcsdk_getphonenumber_timeout = 2131492912;
        public static final int umcsdk_getsmscode_failure = 2131492913;
        public static final int umcsdk_hint_passwd = 2131492914;
        public static final int umcsdk_hint_username = 2131492915;
        public static final int umcsdk_local_mobile = 2131492916;
        public static final int umcsdk_login = 2131492917;
        public static final int umcsdk_login_account_info_expire = 2131492918;
        public static final int umcsdk_login_failure = 2131492919;
        public static final int umcsdk_login_ing = 2131492920;
        public static final int umcsdk_login_limit = 2131492921;
        public static final int umcsdk_login_other_number = 2131492922;
        public static final int umcsdk_login_owner_number = 2131492923;
        public static final int umcsdk_login_success = 2131492924;
        public static final int umcsdk_network_error = 2131492925;
        public static final int umcsdk_oauth_version_name = 2131492926;
        public static final int umcsdk_openapi_error = 2131492927;
        public static final int umcsdk_other_wap = 2131492928;
        public static final int umcsdk_other_wifi = 2131492929;
        public static final int umcsdk_permission = 2131492930;
        public static final int umcsdk_permission_no = 2131492931;
        public static final int umcsdk_permission_ok = 2131492932;
        public static final int umcsdk_permission_tips = 2131492933;
        public static final int umcsdk_phonenumber_failure = 2131492934;
        public static final int umcsdk_pref_about = 2131492935;
        public static final int umcsdk_pref_item1 = 2131492936;
        public static final int umcsdk_pref_item2 = 2131492937;
        public static final int umcsdk_pref_value1 = 2131492938;
        public static final int umcsdk_pref_value2 = 2131492939;
        public static final int umcsdk_sms_login = 2131492940;
        public static final int umcsdk_smscode_error = 2131492941;
        public static final int umcsdk_smscode_wait_time = 2131492942;
        public static final int umcsdk_smslogin_failure = 2131492943;
        public static final int umcsdk_sure = 2131492944;
        public static final int umcsdk_switch_account = 2131492945;
        public static final int umcsdk_verify_identity = 2131492946;
        public static final int umcsdk_version_name = 2131492947;
    }
    public static final class xml {
        public static final int network_security_config = 2131689472;
    }
}
