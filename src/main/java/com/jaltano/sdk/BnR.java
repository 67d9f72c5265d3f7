/*
 * Groups names held as plain strings, one nested class per kind: drawables, colors, layouts, view
 * ids, file endings, dialog styles and animations, plus keys and type numbers for modifying views.
 * Every field is public static and not final, so none is a compile-time constant. Reads go through
 * the field at run time, and an assignment anywhere changes the value every later reader gets.
 * Because the values are text, the compiler cannot check that a named item exists, and a typo or a
 * rename only shows up when the name is used.
 */
package com.jaltano.sdk;

import android.app.Activity;

public class BnR extends Activity {

    /**
     * Except for bnOsSCustomerServiceIcon2, each value is its field name in lower snake case. A
     * trailing number gets its own underscore, so bnFloatHide4 becomes bn_float_hide_4. The yh_
     * and bn_ prefixes are kept exactly as written and are mixed within this one class.
     */
    public static final class DrawableRes {

        private static String reservedDrawable1;
        private static String reservedDrawable2;
        private static String reservedDrawable3;
        private static String reservedDrawable4;
        private static String reservedDrawable5;
        private static String reservedDrawable6;
        private static String reservedDrawable7;
        private static String reservedDrawable8;
        private static String reservedDrawable9;
        private static String reservedDrawable10;
        private static String reservedDrawable11;
        private static String reservedDrawable12;
        private static String reservedDrawable13;
        private static String reservedDrawable14;
        private static String reservedDrawable15;


        /**
         * These icons come in pairs with N or S after bnOs and the rest of the name shared: gift,
         * activity, forum, customer service, and user center at the end of the class. Adding or
         * renaming one half of a pair means checking the other.
         */
        public static String bnOsNGiftIcon = "bn_os_n_gift_icon";
        public static String bnOsSGiftIcon = "bn_os_s_gift_icon";
        public static String bnOsNActivityIcon = "bn_os_n_activity_icon";
        public static String bnOsSActivityIcon = "bn_os_s_activity_icon";
        public static String bnOsNForumIcon = "bn_os_n_forum_icon";
        public static String bnOsSForumIcon = "bn_os_s_forum_icon";
        public static String bnOsNCustomerServiceIcon = "bn_os_n_customer_service_icon";
        public static String bnOsSCustomerServiceIcon = "bn_os_s_customer_service_icon";
        /**
         * The trailing 90 is only part of the name string, so the value must match an item named
         * bn_gray_transparent_90 exactly. No number is passed anywhere.
         */
        public static String bnGrayTransparent90 = "bn_gray_transparent_90";
        public static String bnUi2BtnPull = "bn_ui2_btn_pull";
        public static String bnUi4BtnPull = "bn_ui4_btn_pull";
        /**
         * yhUp and bnDown differ in prefix as well as in wording. Changing a prefix means editing
         * the value string, not only the field name.
         */
        public static String yhUp = "yh_up";
        public static String bnDown = "bn_down";
        public static String bnUser = "bn_user";
        public static String bnPhone = "bn_phone";
        public static String bnVerify = "bn_verify";
        public static String bnCustomerQq = "bn_customer_qq";
        public static String bnCustomerTel = "bn_customer_tel";
        public static String bnCustomerWx = "bn_customer_wx";
        /**
         * This holds the same string as bnOsSCustomerServiceIcon, with no suffix, so both fields
         * name one item. The 2 in the field name never reaches the value.
         */
        public static String bnOsSCustomerServiceIcon2 = "bn_os_s_customer_service_icon";
        public static String bnTimerFloatChestnut = "bn_timer_float_chestnut";
        public static String bnBuySelect = "bn_buy_select";
        public static String bnBuyUnselect = "bn_buy_unselect";
        public static String bnFolder = "bn_folder";
        public static String bnCalendar = "bn_calendar";
        public static String bnCamera = "bn_camera";
        public static String bnTitleBarLogo = "bn_title_bar_logo";
        public static String bnContacts = "bn_contacts";
        public static String bnLocation = "bn_location";
        public static String bnMessage = "bn_message";
        public static String bnMicrophone = "bn_microphone";
        public static String bnMobile = "bn_mobile";
        public static String bnSensing = "bn_sensing";
        public static String yhBack = "yh_back";
        public static String yhClose = "yh_close";
        public static String bnButtonBlue = "bn_button_blue";
        public static String bnBlackText = "bn_black_text";
        public static String yhOrangeSelete5 = "yh_orange_selete_5";

        /**
         * The 02 name is declared before the 01 name, and field order has no effect. The
         * zero-padded numbers stay inside the strings as _02 and _01.
         */
        public static String bnFloatHidePrompt02 = "bn_float_hide_prompt_02";
        public static String bnFloatHidePrompt01 = "bn_float_hide_prompt_01";

        /**
         * The floating logo has variant sets that share one stem: plain, B, C, 4 and ui2. Each set
         * has hide and logo names, and some also have left and right images. Changing a stem means
         * checking every variant that follows.
         */
        public static String bnFloatLogoLeft = "bn_float_logo_left";
        public static String bnFloatLogoRight = "bn_float_logo_right";
        public static String bnFloatHide = "bn_float_hide";

        public static String bnFloatHideB = "bn_float_hide_b";
        public static String bnFloatHideC = "bn_float_hide_c";
        public static String bnFloatHide4 = "bn_float_hide_4";
        public static String bnUi2FloatHide = "bn_ui2_float_hide";

        public static String bnFloatLogoB = "bn_float_logo_b";
        public static String bnFloatLogo4 = "bn_float_logo_4";
        public static String bnFloatLogoC = "bn_float_logo_c";
        public static String bnUi2FloatLogo = "bn_ui2_float_logo";

        public static String bnEnvFloatLogo = "bn_env_float_logo";

        public static String bnReddot = "bn_reddot";

        /**
         * Left and right versions are listed only for the B, 4 and ui2 sets. The C set has only
         * hide and logo names.
         */
        public static String bnFloatLogoBLeft = "bn_float_logo_b_left";
        public static String bnFloatLogo4Left = "bn_float_logo_4_left";
        public static String bnUi2FloatLogoLeft = "bn_ui2_float_logo_left";

        /**
         * The _dot names exist only for the plain left and right logos, not for the B, 4 or ui2
         * sets.
         */
        public static String bnFloatLogoLeftDot = "bn_float_logo_left_dot";
        public static String bnFloatLogoBRight = "bn_float_logo_b_right";
        public static String bnFloatLogo4Right = "bn_float_logo_4_right";
        public static String bnUi2FloatLogoRight = "bn_ui2_float_logo_right";

        public static String bnFloatLogoRightDot = "bn_float_logo_right_dot";
        public static String bnOsNUserCenterIcon = "bn_os_n_user_center_icon";
        public static String bnOsSUserCenterIcon = "bn_os_s_user_center_icon";
    }

    /**
     * Color names. The six values mix the yh_ and bn_ prefixes, so the prefix cannot be inferred
     * from the color.
     */
    public static final class ColorRes {
        public static String yhBlack = "yh_black";
        public static String bnHintRed = "bn_hint_red";
        public static String yhGainsboro = "yh_gainsboro";
        public static String bnFloatHintOrange = "bn_float_hint_orange";
        public static String yhWhite = "yh_white";
        public static String yhBlue = "yh_blue";
    }

    /**
     * Layout names, many of them in families where a suffix picks the variant: none, _2, _4, _5 or
     * _x. As with drawables, a suffix follows an underscore, so bnFragmentUsernameLogin2 becomes
     * bn_fragment_username_login_2.
     */
    public static final class LayoutRes {
        private static String reservedLayout1;
        private static String reservedLayout2;
        private static String reservedLayout3;

        /**
         * bnFragmentUserLogin4 is declared here, apart from bnFragmentUserLogin and
         * bnFragmentUserLogin2 at the end of the class. The three still form one plain/2/4 family.
         */
        public static String bnFragmentUserLogin4 = "bn_fragment_user_login_4";
        public static String bnFragmentUsernameChild = "bn_fragment_username_child";

        /**
         * Username login has four variants (plain, 2, 4 and x), while username registration below
         * has only plain, 2 and 4. Families do not all offer the same suffixes.
         */
        public static String bnFragmentUsernameLogin = "bn_fragment_username_login";
        public static String bnFragmentUsernameLogin2 = "bn_fragment_username_login_2";
        public static String bnFragmentUsernameLogin4 = "bn_fragment_username_login_4";

        public static String bnFragmentUsernameReg = "bn_fragment_username_reg";
        public static String bnFragmentUsernameReg4 = "bn_fragment_username_reg_4";
        public static String bnFragmentUsernameReg2 = "bn_fragment_username_reg_2";
        public static String bnFragmentUsernameLoginX = "bn_fragment_username_login_x";

        /**
         * Many names from here on come as a base name plus a _4 partner, such as
         * bn_dialog_fragment_exitgame and bn_dialog_fragment_exitgame_4. Forgot-password also adds
         * a _2.
         */
        public static String bnDialogFragmentVerifiname = "bn_dialog_fragment_verifiname";
        public static String bnDialogFragmentVerifiname4 = "bn_dialog_fragment_verifiname_4";

        public static String yhDialogFragmentBoard = "yh_dialog_fragment_board";
        public static String yhDialogFragmentBoard4 = "yh_dialog_fragment_board_4";

        public static String bnDialogFragmentExitgame = "bn_dialog_fragment_exitgame";
        public static String bnDialogFragmentExitgame4 = "bn_dialog_fragment_exitgame_4";

        public static String bnFragmentForgotPassword = "bn_fragment_forgot_password";
        public static String bnFragmentForgotPassword2 = "bn_fragment_forgot_password_2";
        public static String bnFragmentForgotPassword4 = "bn_fragment_forgot_password_4";


        public static String yhDialogFragmentUpdate = "yh_dialog_fragment_update";
        public static String yhDialogFragmentUpdate4 = "yh_dialog_fragment_update_4";

        public static String yhDialogFragmentUpdateDownload = "yh_dialog_fragment_update_download";
        public static String yhDialogFragmentUpdateDownload4 = "yh_dialog_fragment_update_download_4";

        public static String yhBarwebview = "yh_barwebview";
        public static String yhWebEmptyview = "yh_web_emptyview";

        public static String yhDialogHint = "yh_dialog_hint";
        public static String yhDialogHint4 = "yh_dialog_hint_4";

        /**
         * The loading dialog and the three item layouts after it have no numbered variants.
         */
        public static String yhDialogLoading = "yh_dialog_loading";
        public static String bnItemFloatCusser = "bn_item_float_cusser";
        public static String bnVhTextimg = "bn_vh_textimg";
        public static String bnPopwinFloatHint = "bn_popwin_float_hint";

        /**
         * User-login item layouts come as plain, 2 and 4, the same suffix set as the
         * bnFragmentUserLogin family.
         */
        public static String bnVhUserLogin = "bn_vh_user_login";
        public static String bnVhUserLogin2 = "bn_vh_user_login_2";
        public static String bnVhUserLogin4 = "bn_vh_user_login_4";

        public static String bnDialogFragmentLogini = "bn_dialog_fragment_logini";

        public static String yhDialogFragmentTips = "yh_dialog_fragment_tips";
        public static String yhDialogFragmentTips4 = "yh_dialog_fragment_tips_4";

        public static String bnViewWebbottom = "bn_view_webbottom";
        public static String bnDialogPay = "bn_dialog_pay";

        public static String bnDialogFragmentPermission = "bn_dialog_fragment_permission";
        public static String bnDialogFragmentPermission4 = "bn_dialog_fragment_permission_4";

        public static String bnVhPermissionTips = "bn_vh_permission_tips";
        public static String bnVhPermissionTips4 = "bn_vh_permission_tips_4";


        /**
         * Of these float-window layouts, only bnFragmentFloatVerifiname has a _4 partner, and the
         * rest are single names.
         */
        public static String bnFragmentFloatBinding = "bn_fragment_float_binding";
        public static String bnDialogFragmentFloatdetails = "bn_dialog_fragment_floatdetails";
        public static String bnFragmentFloatForget = "bn_fragment_float_forget";
        public static String bnDialogFragmentFloathide = "bn_dialog_fragment_floathide";
        public static String bnFloatUserdefault = "bn_float_userdefault";
        public static String bnFragmentFloatVerifiname = "bn_fragment_float_verifiname";
        public static String bnFragmentFloatVerifiname4 = "bn_fragment_float_verifiname_4";
        public static String bnFloatCusser = "bn_float_cusser";
        public static String bnFragmentFloatUser = "bn_fragment_float_user";
        public static String yhDialogFragmentWebfullscreen = "yh_dialog_fragment_webfullscreen";

        public static String yhDialogFragmentLoginerror = "yh_dialog_fragment_loginerror";
        public static String yhDialogFragmentLoginerror4 = "yh_dialog_fragment_loginerror_4";

        /**
         * Main login comes as plain, 4 and 5. No other layout family here uses a _5 suffix.
         */
        public static String bnFragmentMainLogin = "bn_fragment_main_login";
        public static String bnFragmentMainLogin4 = "bn_fragment_main_login_4";
        public static String bnFragmentMainLogin5 = "bn_fragment_main_login_5";

        /**
         * Phone login follows the plain, 2 and 4 pattern, while activate code and phone verify
         * have one name each.
         */
        public static String bnFragmentActivateCode = "bn_fragment_activate_code";
        public static String bnFragmentPhoneLogin = "bn_fragment_phone_login";
        public static String bnFragmentPhoneLogin2 = "bn_fragment_phone_login_2";
        public static String bnFragmentPhoneLogin4 = "bn_fragment_phone_login_4";

        public static String bnFragmentPhoneVerify = "bn_fragment_phone_verify";
        public static String bnFragmentRegisterFinish = "bn_fragment_register_finish";
        public static String bnFragmentRegisterFinish4 = "bn_fragment_register_finish_4";

        public static String bnDialogFragmentAgreement = "bn_dialog_fragment_agreement";
        public static String bnFragmentUserLogin = "bn_fragment_user_login";
        public static String bnFragmentUserLogin2 = "bn_fragment_user_login_2";


    }

    /**
     * View id names. Here a trailing digit joins the last word with no underscore, so bnIvPwClear2
     * becomes bn_iv_pw_clear2 and bnEdtPassword2 becomes bn_edt_password2. bnVpContentX still
     * becomes bn_vp_content_x, with an underscore. This differs from the layout and drawable
     * groups.
     */
    public static final class ViewIds {

        private static String reservedViewId1;
        private static String reservedViewId2;
        /**
         * After the prefix, each value carries a short token such as tv, iv, edt, rl, ll, btn or
         * rv. The token is part of the string and must match exactly.
         */
        public static String bnTvLoginOut = "bn_tv_login_out";
        public static String bnEdtName = "bn_edt_name";
        public static String bnRvContent = "bn_rv_content";
        public static String yhIvClose = "yh_iv_close";
        public static String yhIvHelp = "yh_iv_help";
        public static String bnTvCrole = "bn_tv_crole";
        public static String bnTvCdata = "bn_tv_cdata";
        public static String bnRlContent = "bn_rl_content";
        public static String bnIvContent = "bn_iv_content";
        public static String yhTvContent = "yh_tv_content";
        public static String yhIvBack = "yh_iv_back";
        public static String bnFlUserContent = "bn_fl_user_content";
        public static String yhFlContent = "yh_fl_content";
        public static String yhFlWeb = "yh_fl_web";
        public static String bnLlFast = "bn_ll_fast";
        public static String bnLlPhone = "bn_ll_phone";
        public static String bnLlUser = "bn_ll_user";
        public static String bnLlTap = "bn_ll_tap";
        public static String bnBtnCancel = "bn_btn_cancel";
        public static String bnBtnNext = "bn_btn_next";
        public static String bnRlFast = "bn_rl_fast";
        public static String bnRlUser = "bn_rl_user";
        public static String bnRlHint = "bn_rl_hint";
        public static String bnTvTime = "bn_tv_time";
        public static String bnTvTitle = "bn_tv_title";
        public static String bnVerifyView = "bn_verify_view";
        public static String bnIvHeader = "bn_iv_header";

        public static String bnBtnVerify = "bn_btn_verify";
        public static String yhBtnUpdate = "yh_btn_update";
        public static String yhPbContent = "yh_pb_content";
        public static String yhTvProgress = "yh_tv_progress";
        public static String yhBtnStop = "yh_btn_stop";

        public static String yhRlTitle = "yh_rl_title";
        public static String yhIvUpdate = "yh_iv_update";
        public static String yhTvEmptyHide = "yh_tv_empty_hide";
        public static String yhTvEmptyReload = "yh_tv_empty_reload";
        public static String yhIvEmptyPic = "yh_iv_empty_pic";

        public static String yhPbEmptyLoad = "yh_pb_empty_load";
        public static String bnIv = "bn_iv";
        public static String bnTv = "bn_tv";
        public static String bnIvClear = "bn_iv_clear";
        public static String bnIvPwClear = "bn_iv_pw_clear";

        public static String bnIvPwClear2 = "bn_iv_pw_clear2";
        public static String bnIvNpwClear = "bn_iv_npw_clear";
        public static String bnIvUpwClear = "bn_iv_upw_clear";
        public static String bnIvNameClear = "bn_iv_name_clear";
        public static String bnIvCodeClear = "bn_iv_code_clear";

        public static String bnIvUnClear = "bn_iv_un_clear";
        public static String bnBtnOk = "bn_btn_ok";
        public static String bnTvProductName = "bn_tv_product_name";
        public static String bnTvProductAmount = "bn_tv_product_amount";
        public static String bnTvAliText = "bn_tv_ali_text";

        public static String bnTvWxText = "bn_tv_wx_text";
        public static String bnBtnLogin = "bn_btn_login";
        public static String bnTvPhone = "bn_tv_phone";
        public static String bnTvPassword = "bn_tv_password";
        public static String bnTvHintTwo = "bn_tv_hint_two";

        public static String bnRlUsername = "bn_rl_username";
        public static String bnEdtUsername = "bn_edt_username";
        public static String bnIvPull = "bn_iv_pull";
        public static String bnIvPhone = "bn_iv_phone";
        public static String bnTvOther = "bn_tv_other";

        public static String bnRvHistory = "bn_rv_history";
        public static String bnTlTitle = "bn_tl_title";
        public static String bnVpContent = "bn_vp_content";
        public static String bnVpContentX = "bn_vp_content_x";
        public static String bnCb = "bn_cb";

        public static String bnRlProtocolContent = "bn_rl_protocol_content";
        public static String bnTvAreaCode = "bn_tv_area_code";
        public static String bnLlAreaCodeContent = "bn_ll_area_code_content";
        public static String bnRlAreaCodeContent = "bn_rl_area_code_content";
        public static String bnTvAgreement = "bn_tv_agreement";

        public static String bnTvForget = "bn_tv_forget";
        public static String bnTvPhoneCode = "bn_tv_phone_code";
        public static String bnTvPrompt = "bn_tv_prompt";
        public static String bnIvAdvertisement = "bn_iv_advertisement";
        public static String yhBtnLeft = "yh_btn_left";

        public static String yhBtnRight = "yh_btn_right";
        public static String bnEdtVerify = "bn_edt_verify";
        public static String yhTvTitle = "yh_tv_title";
        /**
         * Names for the two payment choices run in parallel: ali and wx each have a select image,
         * a text name and a row name.
         */
        public static String bnIvAliBuymentSelect = "bn_iv_ali_buyment_select";
        public static String bnIvWxBuymentSelect = "bn_iv_wx_buyment_select";

        public static String bnIvClose = "bn_iv_close";
        public static String bnRlBuyAlipay = "bn_rl_buy_alipay";
        public static String bnRlBuyWx = "bn_rl_buy_wx";
        public static String yhTv = "yh_tv";
        public static String bnTvHintName = "bn_tv_hint_name";

        public static String bnTvHintCode = "bn_tv_hint_code";
        public static String yhIvForward = "yh_iv_forward";
        public static String yhIvExit = "yh_iv_exit";
        public static String yhFlBottom = "yh_fl_bottom";
        public static String yhTvService = "yh_tv_service";

        public static String yhTvHide = "yh_tv_hide";
        public static String yhTvChild = "yh_tv_child";
        public static String bnOsNextText = "bn_os_next_text";
        public static String bnSvContent = "bn_sv_content";
        public static String bnOsIvFileIcon = "bn_os_iv_file_icon";

        public static String bnOsTvPermissionFileTitle = "bn_os_tv_permission_file_title";
        public static String bnOsTvPermissionFileText = "bn_os_tv_permission_file_text";
        public static String bnLvPt = "bn_lv_pt";
        public static String yhTvHint = "yh_tv_hint";
        public static String bnTvContact = "bn_tv_contact";

        public static String bnBtnContact = "bn_btn_contact";
        public static String bnEdtPhone = "bn_edt_phone";
        public static String bnEdtCode = "bn_edt_code";
        public static String bnBtnCode = "bn_btn_code";

        public static String yhBtnSure = "yh_btn_sure";
        public static String bnTvUsername = "bn_tv_username";
        public static String bnTvReg = "bn_tv_reg";
        public static String bnLlContent = "bn_ll_content";

        /**
         * yh_rl_tilte is a separate string from yh_rl_title declared earlier. The two fields name
         * different items and cannot replace each other.
         */
        public static String yhRlTilte = "yh_rl_tilte";

        public static String bnEdtPassword = "bn_edt_password";
        public static String bnEdtPassword2 = "bn_edt_password2";
        public static String bnEdtNewPassword = "bn_edt_new_password";
        public static String bnEdtSuerPassword = "bn_edt_suer_password";

        public static String bnIvGif = "bn_iv_gif";
        public static String yhBtnClose = "yh_btn_close";
        public static String bnBtnDismiss = "bn_btn_dismiss";
        public static String bnRlForget = "bn_rl_forget";
        public static String bnRlPhone = "bn_rl_phone";

        /**
         * The authentication and phone rows have matching right-side text names,
         * bn_tv_right_authentication and bn_tv_right_phone.
         */
        public static String bnRlAuthentication = "bn_rl_authentication";
        public static String bnTvRightPhone = "bn_tv_right_phone";
        public static String bnTvRightAuthentication = "bn_tv_right_authentication";
        public static String bnTvVersion = "bn_tv_version";
    }


    /**
     * Holds a single name, yh_file_endings, and nothing else.
     */
    public static final class FileEndings {


        public static String yhFileEndings = "yh_file_endings";

    }

    /**
     * Dialog styles and animations: two styles (yh_base_dialog and yh_fullscreen_dialog) and three
     * animation names (horizontal, vertical and the tips animation).
     */
    public static final class DialogRes {


        public static String yhBaseDialog = "yh_base_dialog";
        public static String yhFullscreenDialog = "yh_fullscreen_dialog";


        public static String bnAnimateDialogHorizontal = "bn_animate_dialog_horizontal";
        public static String bnAnimateDialogVertical = "bn_animate_dialog_vertical";
        public static String yhTipsDialogAnim = "yh_tips_dialog_anim";

        private static String reservedStyle;
    }

    /**
     * Unlike every other group, each string here equals its field name exactly, camel case
     * included, so modifyHeight holds "modifyHeight".
     */
    public static final class ModifyKeys {

        public static String modifyHeight = "modifyHeight";
        /**
         * typeZero has no initialiser, so it holds the int default 0, and the type values run 0 to
         * 4 in step with their names. Like the other fields it is not final, so a write changes it
         * for every reader.
         */
        public static int typeZero;
        public static String modifyBackgroundImage = "modifyBackgroundImage";
        public static String modifyBackgroundColor = "modifyBackgroundColor";

        public static String modifyTextColor = "modifyTextColor";

        public static String modifyType = "modifyType";

        /**
         * The types are plain ints rather than an enum, so any int fits where they are used. Only
         * 0 through 4 are given names here.
         */
        public static int typeOne = 1;
        public static int typeTwo = 2;
        public static int typeThree = 3;
        public static int typeFour = 4;
    }
}
