package com.tormetro.speed_city_client;

// Resource-ID constants for string, style and styleable resources.
public final class R {

    public static final class string {
        public static final int unable_to_connect = 2131230836;
        public static final int you_are_group = 2131230877;
        public static final int the_current_group_destroyed = 2131230878;
        public static final int the_current_chat_room_destroyed = 2131230879;
        public static final int the_current_group = 2131231051;
        public static final int voice_prefix = 2131230765;
        public static final int video_call = 2131230767;
        public static final int voice_call = 2131230766;
        public static final int yangshengqi = 2131230790;
        public static final int voice = 2131230787;
        public static final int video = 2131230763;
        public static final int the_current_network = 2131230928;
        public static final int were_mentioned = 2131230974;
        public static final int update_contact_list = 2131230979;
        public static final int update_black_list = 2131230980;
        public static final int update_groups = 2131230981;
        public static final int update_contact_list_failed = 2131230982;
        public static final int update_black_list_failed = 2131230983;
        public static final int update_groups_failed = 2131230984;
        public static final int text_ack_msg = 2131230720;
        public static final int text_delivered_msg = 2131230721;
        public static final int toast_nick_not_isnull = 2131231011;
        public static final int toast_no_support = 2131231007;
        public static final int title_user_profile = 2131231002;
        public static final int user_forbidden = 2131231033;
        public static final int upload_files = 2131231074;
        public static final int user_already_in_contactlist = 2131231075;
        public static final int user_removed_from_group = 2131231078;
        public static final int unable_to_get_loaction = 2131230864;
        public static final int unregister_from_weixin = 2131231231;
        public static final int toast_updatenick_success = 2131231015;
        public static final int toast_updatenick_fail = 2131231016;
        public static final int toast_updatephoto_success = 2131231017;
        public static final int toast_updatephoto_fail = 2131231018;
        public static final int user_card = 2131230734;
        public static final int user_name = 2131230827;
        public static final int verify_password_null_tip = 2131231172;
        public static final int umeng_example_home_btn_plus = 2131231119;
        public static final int umeng_socialize_cancel_btn_str = 2131231122;
        public static final int umeng_socialize_content_hint = 2131231121;
        public static final int umeng_socialize_female = 2131231124;
        public static final int umeng_socialize_mail = 2131231127;
        public static final int umeng_socialize_male = 2131231125;
        public static final int umeng_socialize_send_btn_str = 2131231123;
        public static final int umeng_socialize_share = 2131231126;
        public static final int umeng_socialize_sharetodouban = 2131231103;
        public static final int umeng_socialize_sharetolinkin = 2131231107;
        public static final int umeng_socialize_sharetorenren = 2131231104;
        public static final int umeng_socialize_sharetosina = 2131231102;
        public static final int umeng_socialize_sharetotencent = 2131231105;
        public static final int umeng_socialize_sharetotwitter = 2131231106;
        public static final int umeng_socialize_sina = 2131231129;
        public static final int umeng_socialize_sms = 2131231128;
        public static final int umeng_socialize_text_add_custom_platform = 2131231118;
        public static final int umeng_socialize_text_alipay_key = 2131231147;
        public static final int umeng_socialize_text_dingding_key = 2131231151;
        public static final int umeng_socialize_text_douban_key = 2131231114;
        public static final int umeng_socialize_text_dropbox_key = 2131231153;
        public static final int umeng_socialize_text_evernote_key = 2131231133;
        public static final int umeng_socialize_text_facebook_key = 2131231135;
        public static final int umeng_socialize_text_facebookmessager_key = 2131231136;
        public static final int umeng_socialize_text_flickr_key = 2131231145;
        public static final int umeng_socialize_text_foursquare_key = 2131231142;
        public static final int umeng_socialize_text_googleplus_key = 2131231149;
        public static final int umeng_socialize_text_instagram_key = 2131231138;
        public static final int umeng_socialize_text_kakao_key = 2131231148;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131231132;
        public static final int umeng_socialize_text_line_key = 2131231144;
        public static final int umeng_socialize_text_linkedin_key = 2131231141;
        public static final int umeng_socialize_text_more_key = 2131231150;
        public static final int umeng_socialize_text_pinterest_key = 2131231139;
        public static final int umeng_socialize_text_pocket_key = 2131231140;
        public static final int umeng_socialize_text_qq_key = 2131231111;
        public static final int umeng_socialize_text_qq_zone_key = 2131231112;
        public static final int umeng_socialize_text_renren_key = 2131231113;
        public static final int umeng_socialize_text_sina_key = 2131231110;
        public static final int umeng_socialize_text_tencent_key = 2131231108;
        public static final int umeng_socialize_text_tumblr_key = 2131231146;
        public static final int umeng_socialize_text_twitter_key = 2131231137;
        public static final int umeng_socialize_text_vkontakte_key = 2131231152;
        public static final int umeng_socialize_text_waitting_share = 2131231120;
        public static final int umeng_socialize_text_weixin_circle_key = 2131231116;
        public static final int umeng_socialize_text_weixin_fav_key = 2131231117;
        public static final int umeng_socialize_text_weixin_key = 2131231115;
        public static final int umeng_socialize_text_wenxin_fav = 2131231109;
        public static final int umeng_socialize_text_whatsapp_key = 2131231143;
        public static final int umeng_socialize_text_ydnote_key = 2131231134;
        public static final int umeng_socialize_text_yixin_key = 2131231130;
        public static final int umeng_socialize_text_yixincircle_key = 2131231131;
    }

    public static final class style {
        public static final int MyAlertDialog = 2131296271;
        public static final int MyDialogStyle = 2131296270;
        public static final int MyDialogStyleBottom = 2131296272;
        public static final int MyDialogStyleTop = 2131296273;
        public static final int RedPacketGreetingStyle = 2131296278;
        public static final int RedPacketIconStyle = 2131296277;
        public static final int RedPacketCheckStyle = 2131296279;
        public static final int RedPacketSponsorStyle = 2131296280;
        public static final int RedPacketSponsorIconStyle = 2131296281;
        public static final int Text_adoption_message = 2131296303;
        public static final int TextAppearance_TabPageIndicator = 2131296285;
        public static final int EditText_adoption_message = 2131296304;
        public static final int Theme_UMDialog = 2131296310;
        public static final int Theme_UMDefault = 2131296311;
        public static final int view_horizontal_line_white = 2131296287;
        public static final int view_horizontal_line_grey = 2131296288;
        public static final int view_horizontal_line_blue = 2131296289;
        public static final int view_horizontal_line_grey_height = 2131296290;
        public static final int view_vertical_line_white = 2131296292;
        public static final int view_vertical_line_grey = 2131296291;
        public static final int ACPLDialog = 2131296305;
        public static final int AllianceFiltratePop = 2131296302;
        public static final int AnimBottom = 2131296262;
        public static final int AnimFade = 2131296260;
        public static final int AnimFade2 = 2131296261;
        public static final int AnimHead = 2131296265;
        public static final int AnimTop = 2131296263;
        public static final int AnimTop2 = 2131296264;
        public static final int Anim_style = 2131296266;
        public static final int Anim_style2 = 2131296267;
        public static final int AnimationPreviewAddShopPop = 2131296298;
        public static final int AnimationPreviewFourCenterPop = 2131296301;
        public static final int AnimationPreviewPlacePop = 2131296300;
        public static final int AppBaseTheme = 2131296286;
        public static final int AppTheme = 2131296256;
        public static final int ChattingUIContent = 2131296359;
        public static final int ChattingUIFMessageText = 2131296355;
        public static final int ChattingUIMailSenderText = 2131296357;
        public static final int ChattingUISenderText = 2131296358;
        public static final int ChattingUISplit = 2131296353;
        public static final int ChattingUISystem = 2131296362;
        public static final int ChattingUIText = 2131296354;
        public static final int ChattingUIThumbnail = 2131296360;
        public static final int ChattingUIVoiceLength = 2131296356;
        public static final int ChattingUIWordCount = 2131296361;
        public static final int ChoicePreferenceButton = 2131296342;
        public static final int CustomTabPageIndicator = 2131296293;
        public static final int CustomTabPageIndicator_Text = 2131296294;
        public static final int DataSheetAnimation = 2131296364;
        public static final int HeadScale = 2131296274;
        public static final int HyperText = 2131296363;
        public static final int MMBlock = 2131296321;
        public static final int MMBody = 2131296319;
        public static final int MMBriefText = 2131296334;
        public static final int MMButton = 2131296329;
        public static final int MMCheckBox = 2131296330;
        public static final int MMDivider = 2131296338;
        public static final int MMEditText = 2131296324;
        public static final int MMFontEmptyMsgLarge = 2131296350;
        public static final int MMFontPreferenceLarge = 2131296347;
        public static final int MMFontPreferenceProfile = 2131296346;
        public static final int MMFontPreferenceSmall = 2131296348;
        public static final int MMFontPreferenceSummary = 2131296349;
        public static final int MMFontTimeInList = 2131296345;
        public static final int MMFontTipInList = 2131296344;
        public static final int MMFontTitleInList = 2131296343;
        public static final int MMFooter = 2131296318;
        public static final int MMFriendListItem = 2131296340;
        public static final int MMLabel = 2131296335;
        public static final int MMLabelSplit = 2131296323;
        public static final int MMLine = 2131296325;
        public static final int MMLineActionButton = 2131296333;
        public static final int MMLineButton = 2131296331;
        public static final int MMLineEditPass = 2131296328;
        public static final int MMLineEditText = 2131296326;
        public static final int MMLineLabel = 2131296336;
        public static final int MMListCatalog = 2131296341;
        public static final int MMListItem = 2131296339;
        public static final int MMLogin = 2131296337;
        public static final int MMMultiLineEditText = 2131296327;
        public static final int MMPreferenceTextLarge = 2131296351;
        public static final int MMPreferenceTextSmall = 2131296352;
        public static final int MMScroll = 2131296320;
        public static final int MMSplit = 2131296322;
        public static final int MMTitle = 2131296316;
        public static final int MMTitleButton = 2131296317;
        public static final int MMToolbarButton = 2131296332;
        public static final int MorePop = 2131296296;
        public static final int MyRatingBar = 2131296297;
        public static final int NavPage = 2131296315;
        public static final int Theme_PageIndicatorDefaults = 2131296282;
        public static final int TitleText = 2131296365;
        public static final int Widget = 2131296283;
        public static final int Widget_TabPageIndicator = 2131296284;
        public static final int bottom_line_edit_text_style = 2131296276;
        public static final int chat_content_date_style = 2131296257;
        public static final int chat_text_date_style = 2131296259;
        public static final int chat_text_name_style = 2131296258;
        public static final int custom_dialog_style = 2131296299;
        public static final int devide_line_eee = 2131296275;
        public static final int horizontal_slide = 2131296268;
        public static final int inputdialog = 2131296295;
        public static final int nornal_style = 2131296269;
        public static final int umeng_socialize_action_bar_item_im = 2131296307;
        public static final int umeng_socialize_action_bar_item_tv = 2131296308;
        public static final int umeng_socialize_action_bar_itemlayout = 2131296306;
        public static final int umeng_socialize_divider = 2131296312;
        public static final int umeng_socialize_edit_padding = 2131296314;
        public static final int umeng_socialize_list_item = 2131296313;
        public static final int umeng_socialize_popup_dialog = 2131296309;
    }

    public static final class styleable {
        public static final int[] EaseChatMessageList = {2130771968, 2130771969, 2130771970, 2130771971};
        public static final int EaseChatMessageList_msgListMyBubbleBackground = 0;
        public static final int EaseChatMessageList_msgListOtherBubbleBackground = 1;
        public static final int EaseChatMessageList_msgListShowUserAvatar = 2;
        public static final int EaseChatMessageList_msgListShowUserNick = 3;
        public static final int[] EaseConversationList = {2130771972, 2130771973, 2130771974, 2130771975,
                2130771976, 2130771977};
        public static final int EaseConversationList_cvsListPrimaryTextColor = 0;
        public static final int EaseConversationList_cvsListSecondaryTextColor = 1;
        public static final int EaseConversationList_cvsListTimeTextColor = 2;
        public static final int EaseConversationList_cvsListPrimaryTextSize = 3;
        public static final int EaseConversationList_cvsListSecondaryTextSize = 4;
        public static final int EaseConversationList_cvsListTimeTextSize = 5;
        public static final int[] EaseChatExtendMenu = {2130771985};
        public static final int EaseChatExtendMenu_numColumns = 0;
        public static final int[] EaseTitleBar = {2130771986, 2130771987, 2130771988, 2130771989};
        public static final int EaseTitleBar_titleBarTitle = 0;
        public static final int EaseTitleBar_titleBarLeftImage = 1;
        public static final int EaseTitleBar_titleBarRightImage = 2;
        public static final int EaseTitleBar_titleBarBackground = 3;
        public static final int[] EaseEmojiconMenu = {2130771983, 2130771984};
        public static final int EaseEmojiconMenu_bigEmojiconRows = 0;
        public static final int EaseEmojiconMenu_emojiconColumns = 1;
        public static final int[] EaseSwitchButton = {2130771990, 2130771991, 2130771992};
        public static final int EaseSwitchButton_switchOpenImage = 0;
        public static final int EaseSwitchButton_switchCloseImage = 1;
        public static final int EaseSwitchButton_switchStatus = 2;
        public static final int[] EaseImageView = {2130771993, 2130771994, 2130771995, 2130771996, 2130771997,
                2130771998};
        public static final int EaseImageView_ease_border_color = 0;
        public static final int EaseImageView_ease_border_width = 1;
        public static final int EaseImageView_ease_press_alpha = 2;
        public static final int EaseImageView_ease_press_color = 3;
        public static final int EaseImageView_ease_radius = 4;
        public static final int EaseImageView_ease_shape_type = 5;
        public static final int[] EaseContactList = {2130771978, 2130771979, 2130771980, 2130771981, 2130771982};
        public static final int EaseContactList_ctsListPrimaryTextColor = 0;
        public static final int EaseContactList_ctsListPrimaryTextSize = 1;
        public static final int EaseContactList_ctsListShowSiderBar = 2;
        public static final int EaseContactList_ctsListInitialLetterBg = 3;
        public static final int EaseContactList_ctsListInitialLetterColor = 4;
        public static final int[] BubbleImageView = {2130771999, 2130772000, 2130772001, 2130772002, 2130772003,
                2130772004};
        public static final int BubbleImageView_bubble_arrowTop = 0;
        public static final int BubbleImageView_bubble_arrowWidth = 1;
        public static final int BubbleImageView_bubble_arrowHeight = 2;
        public static final int BubbleImageView_bubble_arrowOffset = 3;
        public static final int BubbleImageView_bubble_angle = 4;
        public static final int BubbleImageView_bubble_arrowLocation = 5;
        /**
         * Attributes that can be used with a CirclePageIndicator.
         */
        public static final int[] CirclePageIndicator = {
                16842948, 2130772010, 2130772012,
                2130772014, 2130772015, 2130772016,
                2130772017, 2130772018
        };
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 1;
        public static final int CirclePageIndicator_fillColor = 3;
        public static final int CirclePageIndicator_pageColor = 4;
        public static final int CirclePageIndicator_radius = 5;
        public static final int CirclePageIndicator_snap = 6;
        public static final int CirclePageIndicator_strokeColor = 7;
        public static final int CirclePageIndicator_strokeWidth = 2;
        /**
         * Attributes that can be used with a LinePageIndicator.
         */
        public static final int[] LinePageIndicator = {
                2130772010, 2130772011, 2130772012,
                2130772013, 2130772019, 2130772020
        };
        public static final int LinePageIndicator_centered = 0;
        public static final int LinePageIndicator_gapWidth = 5;
        public static final int LinePageIndicator_lineWidth = 4;
        public static final int LinePageIndicator_selectedColor = 1;
        public static final int LinePageIndicator_strokeWidth = 2;
        public static final int LinePageIndicator_unselectedColor = 3;
        /**
         * Attributes that can be used with a TitlePageIndicator.
         */
        public static final int[] TitlePageIndicator = {
                16842901, 16842904, 2130772011,
                2130772021, 2130772022, 2130772023,
                2130772024, 2130772025,
                2130772026, 2130772027,
                2130772028, 2130772029, 2130772030
        };
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 3;
        public static final int TitlePageIndicator_footerColor = 4;
        public static final int TitlePageIndicator_footerIndicatorHeight = 7;
        public static final int TitlePageIndicator_footerIndicatorStyle = 6;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
        public static final int TitlePageIndicator_footerLineHeight = 5;
        public static final int TitlePageIndicator_footerPadding = 9;
        public static final int TitlePageIndicator_selectedBold = 10;
        public static final int TitlePageIndicator_selectedColor = 2;
        public static final int TitlePageIndicator_titlePadding = 11;
        public static final int TitlePageIndicator_topPadding = 12;
        /**
         * Attributes that can be used with a UnderlinePageIndicator.
         */
        public static final int[] UnderlinePageIndicator = {
                2130772011, 2130772031, 2130772032, 2130772033
        };
        public static final int UnderlinePageIndicator_fadeDelay = 2;
        public static final int UnderlinePageIndicator_fadeLength = 3;
        public static final int UnderlinePageIndicator_fades = 1;
        public static final int UnderlinePageIndicator_selectedColor = 0;
        /**
         * Attributes that can be used with a ViewPagerIndicator.
         */
        public static final int[] ViewPagerIndicator = {2130772005,
                2130772006, 2130772007,
                2130772008, 2130772009};
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
        /**
         * Attributes that can be used with a star.
         */
        public static final int[] star = {2130772034, 2130772035,
                2130772036, 2130772037, 2130772038,
                2130772039, 2130772040};
        public static final int star_starsNum = 0;
        public static final int star_starWidth = 1;
        public static final int star_starHeight = 2;
        public static final int star_starDistance = 3;
        public static final int star_starBackground = 4;
        public static final int star_starDrawBackground = 5;
        public static final int star_starClickable = 6;
    }
}
