package im.vector.tv;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static int vpn_on = 2131886567;
        public static int vpn_off = 2131886566;
        public static int action_logout = 2131886107;
        public static int action_logout_subtitle = 2131886108;
        public static int action_members = 2131886109;
        public static int action_members_subtitle = 2131886110;
        public static int action_new_room = 2131886111;
        public static int action_new_room_subtitle = 2131886112;
        public static int action_search_rooms = 2131886113;
        public static int action_search_rooms_subtitle = 2131886114;
        public static int action_search_users = 2131886115;
        public static int action_search_users_subtitle = 2131886116;
        public static int action_vpn = 2131886117;
        public static int action_vpn_subtitle = 2131886118;
        public static int actions_header = 2131886119;
        public static int call_accept = 2131886137;
        public static int call_decline = 2131886138;
        public static int chat_back = 2131886186;
        public static int chat_send_hint = 2131886187;
        public static int encrypted_label = 2131886194;
        public static int h2_notification_channel_name = 2131886279;
        public static int h2_notification_title = 2131886280;
        public static int jitsi_cam_off = 2131886288;
        public static int jitsi_cam_on = 2131886289;
        public static int jitsi_hangup = 2131886290;
        public static int jitsi_mute = 2131886291;
        public static int jitsi_unmute = 2131886292;
        public static int meeting_label = 2131886382;
        public static int new_room_cancel = 2131886448;
        public static int new_room_create = 2131886449;
        public static int new_room_hint = 2131886450;
        public static int new_room_title = 2131886451;
        public static int room_header_prefix = 2131886474;
    }

    public static final class color {
        private color() {}
        public static int h2_active = 2131099750;
        public static int h2_inactive = 2131099751;
        public static int leanback_accent = 2131099807;
        public static int leanback_background = 2131099808;
        public static int leanback_primary = 2131099809;
        public static int leanback_primary_dark = 2131099810;
    }

    public static final class dimen {
        private dimen() {}
        public static int tv_key_margin = 2131166281;
        public static int tv_key_size = 2131166282;
        public static int tv_key_space = 2131166283;
        public static int tv_key_wide = 2131166284;
    }

    public static final class layout {
        private layout() {}
        public static int activity_call = 2131623964;
        public static int activity_jitsi = 2131623965;
        public static int activity_main_tv = 2131623967;
        public static int activity_profile = 2131623968;
        public static int activity_search_host = 2131623969;
        public static int activity_tv_launcher = 2131623970;
        public static int fragment_chat = 2131624002;
        public static int fragment_login = 2131624003;
        public static int fragment_search = 2131624004;
        public static int item_member = 2131624008;
        public static int item_message = 2131624009;
        public static int item_search_result = 2131624010;
    }

    public static final class id {
        private id() {}
        public static int acceptBtn = 2131427348;
        public static int callHint = 2131427478;
        public static int callOpponent = 2131427480;
        public static int callStatus = 2131427481;
        public static int callToolbar = 2131427482;
        public static int camToggleBtn = 2131427483;
        public static int chatBackBtn = 2131427496;
        public static int chatInputRow = 2131427497;
        public static int chatInputValue = 2131427498;
        public static int chatKeyboard = 2131427499;
        public static int chatMessages = 2131427500;
        public static int chatTitle = 2131427501;
        public static int chat_panel = 2131427502;
        public static int form_panel = 2131427683;
        public static int hangUpBtn = 2131427722;
        public static int jitsiLayout = 2131427754;
        public static int keyboard_cancel = 2131427759;
        public static int keyboard_container = 2131427760;
        public static int keyboard_done = 2131427761;
        public static int keyboard_panel = 2131427762;
        public static int keyboard_preview = 2131427763;
        public static int keyboard_title = 2131427764;
        public static int localVideo = 2131427810;
        public static int main_tv_container = 2131427819;
        public static int memberAvatar = 2131427857;
        public static int memberId = 2131427858;
        public static int memberName = 2131427859;
        public static int messageAttachment = 2131427861;
        public static int messageBody = 2131427862;
        public static int messageImage = 2131427863;
        public static int messageSender = 2131427864;
        public static int messageStatus = 2131427865;
        public static int micToggleBtn = 2131427866;
        public static int password_row = 2131427952;
        public static int password_value = 2131427954;
        public static int profileBackBtn = 2131427975;
        public static int profileHint = 2131427976;
        public static int profileList = 2131427977;
        public static int profileTitle = 2131427978;
        public static int remoteVideo = 2131427986;
        public static int searchBackBtn = 2131428020;
        public static int searchHostContainer = 2131428021;
        public static int searchIcon = 2131428022;
        public static int searchInputRow = 2131428023;
        public static int searchInputValue = 2131428024;
        public static int searchKeyboard = 2131428025;
        public static int searchResults = 2131428026;
        public static int searchStatus = 2131428027;
        public static int searchSubtitle = 2131428028;
        public static int searchTitle = 2131428029;
        public static int search_panel = 2131428038;
        public static int sign_in_button = 2131428056;
        public static int status_text = 2131428087;
        public static int subtitle_text = 2131428092;
        public static int title_text = 2131428136;
        public static int toolbar = 2131428138;
        public static int tvStatus = 2131428158;
        public static int tvTitle = 2131428159;
        public static int username_row = 2131428166;
        public static int username_value = 2131428167;
    }

    public static final class style {
        private style() {}
        public static int Theme_FreeNETTV = 2131952488;
        public static int Theme_FreeNETTV_Leanback = 2131952489;
    }
    public static final class drawable {
        private drawable() {}
        public static int ic_user = 2131230967;
        public static int ic_h2_notification = 2131230947;
        public static int ic_search = 2131230964;
        public static int ic_logout = 2131230949;
        public static int ic_room = 2131230963;
        public static int ic_new_room = 2131230958;
        public static int ic_plane = 2131230961;
        public static int ic_tv_launcher = 2131230966;
        public static int tv_key_bg             = 2131231251;
        public static int tv_key_bg_focused     = 2131231252;
        public static int tv_key_bg_normal      = 2131231253;
        public static int ic_members = 2131230953;
        public static int tv_row_bg = 2131231254;
        public static int tv_row_bg_focused = 2131231255;
        public static int tv_row_bg_normal = 2131231256;
    }
}
