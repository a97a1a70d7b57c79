package si.talrelio.hello;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_in = 2130771996;
  }

  public static final class array {
    private array() {}

    public static int rules_items = 2130903045;
  }

  public static final class color {
    private color() {}

    public static int accent = 2131099673;

    public static int bg = 2131099682;

    public static int bgm_board_background = 2131099683;

    public static int bgm_checker_border = 2131099684;

    public static int bgm_checker_x = 2131099685;

    public static int bgm_point_a = 2131099686;

    public static int bgm_point_b = 2131099687;

    public static int bgm_point_border = 2131099688;

    public static int bgm_watermark = 2131099689;

    public static int black = 2131099691;

    public static int border = 2131099692;

    public static int chess_dark_square = 2131099711;

    public static int chess_highlight = 2131099712;

    public static int chess_light_square = 2131099713;

    public static int chess_selected = 2131099714;

    public static int danger = 2131099739;

    public static int muted = 2131100442;

    public static int overlay_bar = 2131100446;

    public static int panel = 2131100447;

    public static int ripple_accent = 2131100456;

    public static int ripple_on_accent = 2131100459;

    public static int text = 2131100470;

    public static int white = 2131100473;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_call_button_accept = 2131230841;

    public static int bg_call_button_decline = 2131230842;

    public static int bg_captured_tray = 2131230843;

    public static int bg_overlay_button_dark = 2131230844;

    public static int bg_play_button = 2131230845;

    public static int bg_sonar_dot = 2131230846;

    public static int bg_sonar_ring = 2131230847;

    public static int chat_overlay_background = 2131230859;

    public static int chess_bb = 2131230860;

    public static int chess_bk = 2131230861;

    public static int chess_bn = 2131230862;

    public static int chess_bp = 2131230863;

    public static int chess_bq = 2131230864;

    public static int chess_br = 2131230865;

    public static int chess_wb = 2131230866;

    public static int chess_wk = 2131230867;

    public static int chess_wn = 2131230868;

    public static int chess_wp = 2131230869;

    public static int chess_wq = 2131230870;

    public static int chess_wr = 2131230871;

    public static int fab_background = 2131230915;

    public static int hello_intro = 2131230920;

    public static int ic_launcher_background = 2131230931;

    public static int ic_launcher_foreground = 2131230932;

    public static int ripple_circle_button = 2131231030;

    public static int ripple_pill_button = 2131231031;
  }

  public static final class id {
    private id() {}

    public static int aboutButton = 2131296270;

    public static int aboutMadeByLabel = 2131296271;

    public static int aboutMadeByLink = 2131296272;

    public static int aboutVersionText = 2131296273;

    public static int acceptButton = 2131296275;

    public static int actionButton = 2131296310;

    public static int activeControlsRow = 2131296329;

    public static int addFriendButton = 2131296332;

    public static int addMemberButton = 2131296333;

    public static int areaTitle = 2131296343;

    public static int attachPhotoButton = 2131296346;

    public static int autoDeleteButton = 2131296351;

    public static int availabilityButton = 2131296353;

    public static int availabilityCrossOverlay = 2131296354;

    public static int avatarImage = 2131296355;

    public static int backButton = 2131296356;

    public static int backToChatButton = 2131296357;

    public static int backgammonContainer = 2131296358;

    public static int bgBearOffButton = 2131296363;

    public static int bgBottomRow = 2131296364;

    public static int bgDiceRow = 2131296365;

    public static int bgDie1 = 2131296366;

    public static int bgDie2 = 2131296367;

    public static int bgOffText = 2131296368;

    public static int bgRollButton = 2131296369;

    public static int bgTopRow = 2131296370;

    public static int biometricSwitch = 2131296371;

    public static int blockButton = 2131296372;

    public static int blockedList = 2131296373;

    public static int blockedListButton = 2131296374;

    public static int callDurationText = 2131296391;

    public static int callEventLabel = 2131296392;

    public static int callStatusText = 2131296393;

    public static int cameraToggleButton = 2131296394;

    public static int cancelChooseGameButton = 2131296395;

    public static int cancelCreateMapButton = 2131296396;

    public static int cancelInviteButton = 2131296397;

    public static int cancelPasswordButton = 2131296398;

    public static int cancelRecordingButton = 2131296399;

    public static int capturedBottomRow = 2131296402;

    public static int capturedTopRow = 2131296403;

    public static int categoriesGrid = 2131296404;

    public static int categoryIcon = 2131296405;

    public static int categoryName = 2131296406;

    public static int changePasswordButton = 2131296414;

    public static int changePhotoButton = 2131296415;

    public static int chatAvatar = 2131296416;

    public static int chatOverlay = 2131296417;

    public static int chatTitle = 2131296418;

    public static int chessAnimLayer = 2131296421;

    public static int chessBoard = 2131296422;

    public static int chessBoardFrame = 2131296423;

    public static int chessContainer = 2131296424;

    public static int chooseBackgammonButton = 2131296425;

    public static int chooseChessButton = 2131296426;

    public static int chooseConnect4Button = 2131296427;

    public static int chooseTicTacToeButton = 2131296428;

    public static int confirmCreateMapButton = 2131296448;

    public static int confirmPasswordButton = 2131296449;

    public static int confirmPasswordInput = 2131296450;

    public static int connect4Board = 2131296453;

    public static int contactAvatar = 2131296454;

    public static int contactNameText = 2131296455;

    public static int contactRow = 2131296456;

    public static int conversationsButton = 2131296461;

    public static int conversationsList = 2131296462;

    public static int createMapButton = 2131296467;

    public static int currentPasswordInput = 2131296468;

    public static int dayLabel = 2131296474;

    public static int declineButton = 2131296477;

    public static int deleteButton = 2131296480;

    public static int deleteMapButton = 2131296481;

    public static int directionsButton = 2131296491;

    public static int editMapButton = 2131296508;

    public static int emailInput = 2131296512;

    public static int emailText = 2131296513;

    public static int emptyText = 2131296515;

    public static int endCallButton = 2131296517;

    public static int errorText = 2131296522;

    public static int facebookButton = 2131296527;

    public static int fileLabelsRow = 2131296529;

    public static int fileLabelsSpacer = 2131296530;

    public static int finishedActionsRow = 2131296539;

    public static int forfeitButton = 2131296549;

    public static int friendsList = 2131296551;

    public static int friendsListButton = 2131296552;

    public static int fullscreenToggleButton = 2131296553;

    public static int gameBanner = 2131296555;

    public static int gameBannerText = 2131296556;

    public static int gameButton = 2131296557;

    public static int gameFooterOverlay = 2131296558;

    public static int gameHeaderOverlay = 2131296559;

    public static int gameInviteIcon = 2131296560;

    public static int gameStatusText = 2131296561;

    public static int googleButton = 2131296565;

    public static int hiddenFromList = 2131296571;

    public static int hideFromButton = 2131296572;

    public static int iconSpinner = 2131296579;

    public static int incomingControlsRow = 2131296586;

    public static int invisibleSwitch = 2131296591;

    public static int invisibleToggle = 2131296592;

    public static int inviteText = 2131296593;

    public static int inviteTime = 2131296594;

    public static int languageLabel = 2131296601;

    public static int languageSpinner = 2131296602;

    public static int lastMessageText = 2131296604;

    public static int leaderboardList = 2131296606;

    public static int leaveMapButton = 2131296607;

    public static int localVideoCloseButton = 2131296617;

    public static int localVideoContainer = 2131296618;

    public static int localVideoFullscreenButton = 2131296619;

    public static int localVideoRestoreButton = 2131296620;

    public static int localVideoView = 2131296621;

    public static int locateButton = 2131296622;

    public static int locationCloseButton = 2131296623;

    public static int locationCompassOverlay = 2131296624;

    public static int locationContainer = 2131296625;

    public static int locationFullscreenButton = 2131296626;

    public static int locationMapView = 2131296627;

    public static int locationRestoreButton = 2131296628;

    public static int locationToggleButton = 2131296629;

    public static int loginButton = 2131296630;

    public static int logoutButton = 2131296631;

    public static int mapChatButton = 2131296633;

    public static int mapContainer = 2131296634;

    public static int mapInfoText = 2131296635;

    public static int mapNameInput = 2131296636;

    public static int mapNameText = 2131296637;

    public static int mapRippleOverlay = 2131296638;

    public static int mapView = 2131296639;

    public static int mapsFab = 2131296640;

    public static int mapsList = 2131296641;

    public static int memberSearchInput = 2131296667;

    public static int membersList = 2131296668;

    public static int messageBody = 2131296670;

    public static int messageBodyText = 2131296671;

    public static int messageButton = 2131296672;

    public static int messageInput = 2131296673;

    public static int messagePhoto = 2131296674;

    public static int messageTime = 2131296675;

    public static int messageTimeText = 2131296676;

    public static int messagesList = 2131296677;

    public static int micButton = 2131296678;

    public static int missedCallIcon = 2131296681;

    public static int muteAllButton = 2131296713;

    public static int muteAllSwitch = 2131296714;

    public static int muteButton = 2131296715;

    public static int muteToggle = 2131296716;

    public static int myStatsContainer = 2131296717;

    public static int nameInput = 2131296718;

    public static int nameText = 2131296719;

    public static int newPasswordInput = 2131296729;

    public static int notificationBell = 2131296733;

    public static int notificationsContainer = 2131296737;

    public static int opponentAvatar = 2131296755;

    public static int opponentInfoContainer = 2131296756;

    public static int opponentNameText = 2131296757;

    public static int overlayAvatar = 2131296760;

    public static int overlayText = 2131296761;

    public static int passwordInput = 2131296769;

    public static int pendingInvitesContainer = 2131296774;

    public static int pendingResponseRow = 2131296775;

    public static int playPauseButton = 2131296778;

    public static int poiCategoryText = 2131296779;

    public static int poiDescriptionText = 2131296780;

    public static int poiEventDateText = 2131296781;

    public static int poiNameText = 2131296782;

    public static int poiPhoto = 2131296783;

    public static int profileButton = 2131296787;

    public static int publicChatFab = 2131296791;

    public static int radiusCodeText = 2131296793;

    public static int radiusLabel = 2131296794;

    public static int radiusSeekBar = 2131296795;

    public static int radiusText = 2131296796;

    public static int radiusValueText = 2131296797;

    public static int rankLabelsColumn = 2131296798;

    public static int rankText = 2131296799;

    public static int recordText = 2131296801;

    public static int recordingDurationText = 2131296802;

    public static int recordingIndicatorRow = 2131296803;

    public static int refreshButton = 2131296805;

    public static int refreshNearbyButton = 2131296806;

    public static int registerButton = 2131296807;

    public static int registerLink = 2131296808;

    public static int rematchButton = 2131296809;

    public static int remoteVideoView = 2131296810;

    public static int removeMemberButton = 2131296811;

    public static int reportButton = 2131296812;

    public static int retryUnlockButton = 2131296814;

    public static int roleInput = 2131296820;

    public static int roleText = 2131296821;

    public static int rowSubtitle = 2131296823;

    public static int rowTime = 2131296824;

    public static int rowTitle = 2131296825;

    public static int rulesButton = 2131296827;

    public static int rulesContainer = 2131296828;

    public static int saveButton = 2131296829;

    public static int screenTitle = 2131296835;

    public static int searchInput = 2131296841;

    public static int sendButton = 2131296855;

    public static int sendMessageButton = 2131296856;

    public static int senderNameText = 2131296857;

    public static int serviceDescriptionText = 2131296858;

    public static int serviceNameText = 2131296859;

    public static int servicePhoto = 2131296860;

    public static int serviceStarsText = 2131296861;

    public static int servicesFab = 2131296862;

    public static int servicesList = 2131296863;

    public static int shareProfileButton = 2131296864;

    public static int sonarDot = 2131296877;

    public static int sonarRing1 = 2131296878;

    public static int sonarRing2 = 2131296879;

    public static int sonarRing3 = 2131296880;

    public static int speakerButton = 2131296882;

    public static int splashImage = 2131296884;

    public static int statsButton = 2131296900;

    public static int statusText = 2131296901;

    public static int switchCameraButton = 2131296907;

    public static int switchZoneButton = 2131296908;

    public static int tabBackgammon = 2131296909;

    public static int tabChess = 2131296910;

    public static int tabConnect4 = 2131296911;

    public static int tabTicTacToe = 2131296913;

    public static int tictactoeBoard = 2131296943;

    public static int titleText = 2131296947;

    public static int toggleVisibilityButton = 2131296950;

    public static int topBar = 2131296952;

    public static int turnTimerRing = 2131296966;

    public static int updateChangelog = 2131296972;

    public static int updateLaterButton = 2131296973;

    public static int updateNowButton = 2131296974;

    public static int updateProgressBar = 2131296975;

    public static int updateProgressGroup = 2131296976;

    public static int updateProgressText = 2131296977;

    public static int updateTitle = 2131296978;

    public static int usersList = 2131296980;

    public static int videoCallButton = 2131296981;

    public static int voiceCallButton = 2131296989;

    public static int voiceDurationText = 2131296990;

    public static int voicePlaybackRow = 2131296991;

    public static int youtubePreviewContainer = 2131296998;

    public static int youtubeThumbnail = 2131296999;
  }

  public static final class layout {
    private layout() {}

    public static int activity_about = 2131492892;

    public static int activity_add_map_member = 2131492893;

    public static int activity_area_users = 2131492894;

    public static int activity_blocked_users = 2131492895;

    public static int activity_call = 2131492896;

    public static int activity_chat = 2131492897;

    public static int activity_conversations = 2131492898;

    public static int activity_friends = 2131492899;

    public static int activity_game = 2131492900;

    public static int activity_game_stats = 2131492901;

    public static int activity_login = 2131492902;

    public static int activity_main = 2131492903;

    public static int activity_map_chat = 2131492904;

    public static int activity_map_detail = 2131492905;

    public static int activity_maps_list = 2131492906;

    public static int activity_notifications = 2131492907;

    public static int activity_person_detail = 2131492908;

    public static int activity_point_of_interest_detail = 2131492909;

    public static int activity_profile = 2131492910;

    public static int activity_register = 2131492911;

    public static int activity_rules = 2131492912;

    public static int activity_service_categories = 2131492913;

    public static int activity_service_detail = 2131492914;

    public static int activity_service_list = 2131492915;

    public static int activity_splash = 2131492916;

    public static int dialog_change_password = 2131492941;

    public static int dialog_choose_game = 2131492942;

    public static int dialog_create_map = 2131492943;

    public static int dialog_update = 2131492944;

    public static int item_area_user = 2131492948;

    public static int item_call_event = 2131492949;

    public static int item_conversation = 2131492950;

    public static int item_day_separator = 2131492951;

    public static int item_friend = 2131492952;

    public static int item_leaderboard_row = 2131492953;

    public static int item_map = 2131492954;

    public static int item_map_chat_message = 2131492955;

    public static int item_map_member = 2131492956;

    public static int item_message = 2131492957;

    public static int item_notification_invite_row = 2131492958;

    public static int item_notification_row = 2131492959;

    public static int item_overlay_message = 2131492960;

    public static int item_pending_invite = 2131492961;

    public static int item_person_action = 2131492962;

    public static int item_service_category = 2131492963;

    public static int item_service_summary = 2131492964;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;
  }

  public static final class string {
    private string() {}

    public static int about_description = 2131820572;

    public static int about_made_by = 2131820573;

    public static int about_title = 2131820575;

    public static int about_version_format = 2131820576;

    public static int accept_action = 2131820577;

    public static int action_delete = 2131820578;

    public static int add_friend = 2131820579;

    public static int add_member_action = 2131820580;

    public static int add_member_added = 2131820581;

    public static int add_member_button = 2131820582;

    public static int add_member_failed = 2131820583;

    public static int add_member_title = 2131820584;

    public static int all_chats_muted = 2131820585;

    public static int allow_install_first = 2131820586;

    public static int app_name = 2131820588;

    public static int area_alone = 2131820590;

    public static int area_status_format = 2131820591;

    public static int area_title_format = 2131820592;

    public static int attach_photo = 2131820593;

    public static int auto_delete_1_day = 2131820594;

    public static int auto_delete_1_hour = 2131820595;

    public static int auto_delete_1_week = 2131820596;

    public static int auto_delete_30_days = 2131820597;

    public static int auto_delete_dialog_title = 2131820598;

    public static int auto_delete_messages_label = 2131820599;

    public static int auto_delete_off = 2131820600;

    public static int availability_toggle = 2131820601;

    public static int back = 2131820602;

    public static int backgammon_bear_off_button = 2131820603;

    public static int backgammon_forced_pass_format = 2131820604;

    public static int backgammon_off_format = 2131820605;

    public static int backgammon_opening_roll_format = 2131820606;

    public static int backgammon_opening_roll_prompt = 2131820607;

    public static int backgammon_opening_roll_tie = 2131820608;

    public static int backgammon_opening_roll_waiting_format = 2131820609;

    public static int backgammon_roll_button = 2131820610;

    public static int backgammon_turn_timer = 2131820611;

    public static int ban_appeal_hint = 2131820612;

    public static int ban_appeal_message = 2131820613;

    public static int ban_appeal_send = 2131820614;

    public static int ban_appeal_success = 2131820615;

    public static int ban_appeal_title = 2131820616;

    public static int biometric_lock = 2131820620;

    public static int block_confirm = 2131820621;

    public static int block_person = 2131820622;

    public static int block_success = 2131820623;

    public static int blocked_users = 2131820624;

    public static int call_accept = 2131820641;

    public static int call_busy = 2131820642;

    public static int call_confirm_message = 2131820643;

    public static int call_decline = 2131820644;

    public static int call_end = 2131820645;

    public static int call_generic_error = 2131820646;

    public static int call_incoming_video = 2131820647;

    public static int call_incoming_voice = 2131820648;

    public static int call_mute = 2131820649;

    public static int call_ongoing_notification = 2131820657;

    public static int call_permission_denied = 2131820658;

    public static int call_speaker = 2131820659;

    public static int call_status_calling = 2131820660;

    public static int call_status_connecting = 2131820661;

    public static int call_status_declined = 2131820662;

    public static int call_status_ended = 2131820663;

    public static int call_status_failed = 2131820664;

    public static int call_status_missed = 2131820665;

    public static int call_status_ringing = 2131820666;

    public static int call_unmute = 2131820667;

    public static int camera_permission_denied = 2131820668;

    public static int cancel = 2131820669;

    public static int cancel_action = 2131820670;

    public static int cancel_invite_action = 2131820671;

    public static int cancel_invite_confirm_format = 2131820672;

    public static int cancel_invite_failed = 2131820673;

    public static int cancel_recording = 2131820674;

    public static int category_event = 2131820675;

    public static int category_institution = 2131820676;

    public static int category_service = 2131820677;

    public static int change_password_action = 2131820678;

    public static int change_password_button = 2131820679;

    public static int change_password_title = 2131820680;

    public static int change_photo = 2131820681;

    public static int change_photo_camera = 2131820682;

    public static int change_photo_choose_source = 2131820683;

    public static int change_photo_gallery = 2131820684;

    public static int chat_default_title = 2131820688;

    public static int close = 2131820690;

    public static int confirm_password_hint = 2131820734;

    public static int conversations = 2131820735;

    public static int create_action = 2131820736;

    public static int create_map_button = 2131820737;

    public static int create_map_title = 2131820738;

    public static int current_password_hint = 2131820739;

    public static int day_today = 2131820741;

    public static int day_yesterday = 2131820742;

    public static int decline_action = 2131820743;

    public static int delete_action = 2131820745;

    public static int delete_conversation = 2131820746;

    public static int delete_conversation_confirm = 2131820747;

    public static int delete_map_confirm = 2131820748;

    public static int delete_message_confirm = 2131820749;

    public static int delete_message_failed = 2131820750;

    public static int delete_message_title = 2131820751;

    public static int download_failed = 2131820752;

    public static int downloaded_file_missing = 2131820753;

    public static int edit_map_button = 2131820754;

    public static int edit_map_title = 2131820755;

    public static int email_hint = 2131820756;

    public static int error_connection = 2131820758;

    public static int error_with_message = 2131820760;

    public static int facebook_app_id = 2131820764;

    public static int facebook_client_token = 2131820765;

    public static int friend_added_label = 2131820787;

    public static int friend_request_sent = 2131820788;

    public static int friend_status_invisible = 2131820789;

    public static int friend_status_visible = 2131820790;

    public static int friends_button = 2131820791;

    public static int friends_empty = 2131820792;

    public static int friends_title = 2131820793;

    public static int game_accept = 2131820794;

    public static int game_back_to_chat = 2131820795;

    public static int game_banner_invite = 2131820796;

    public static int game_banner_waiting_turn = 2131820797;

    public static int game_banner_your_turn = 2131820798;

    public static int game_decline = 2131820799;

    public static int game_forfeit_button = 2131820800;

    public static int game_forfeit_confirm_message = 2131820801;

    public static int game_forfeit_confirm_title = 2131820802;

    public static int game_forfeit_suffix = 2131820803;

    public static int game_forfeit_yes = 2131820804;

    public static int game_friends_only = 2131820805;

    public static int game_in_check = 2131820806;

    public static int game_invalid_move = 2131820807;

    public static int game_invite_message = 2131820808;

    public static int game_invite_text_format = 2131820809;

    public static int game_invite_title = 2131820810;

    public static int game_leaderboard_heading = 2131820811;

    public static int game_my_stats_heading = 2131820812;

    public static int game_promotion_bishop = 2131820813;

    public static int game_promotion_knight = 2131820814;

    public static int game_promotion_queen = 2131820815;

    public static int game_promotion_rook = 2131820816;

    public static int game_promotion_title = 2131820817;

    public static int game_rematch_button = 2131820818;

    public static int game_stats_button = 2131820819;

    public static int game_stats_format = 2131820820;

    public static int game_stats_title = 2131820821;

    public static int game_status_draw = 2131820822;

    public static int game_status_opponent_won = 2131820823;

    public static int game_status_waiting_accept = 2131820824;

    public static int game_status_waiting_turn = 2131820825;

    public static int game_status_you_won = 2131820826;

    public static int game_status_your_turn = 2131820827;

    public static int game_type_backgammon = 2131820828;

    public static int game_type_chess = 2131820829;

    public static int game_type_connect4 = 2131820830;

    public static int game_type_tictactoe = 2131820831;

    public static int gcm_defaultSenderId = 2131820832;

    public static int get_directions = 2131820836;

    public static int google_android_client_id = 2131820837;

    public static int google_api_key = 2131820838;

    public static int google_app_id = 2131820839;

    public static int google_crash_reporting_api_key = 2131820840;

    public static int google_storage_bucket = 2131820841;

    public static int hidden_from_users = 2131820842;

    public static int hide_from_person = 2131820844;

    public static int hide_from_success = 2131820845;

    public static int icon_cyclist = 2131820848;

    public static int icon_driver = 2131820849;

    public static int icon_forester = 2131820850;

    public static int icon_hiker = 2131820851;

    public static int icon_other = 2131820852;

    public static int icon_runner = 2131820853;

    public static int icon_skier = 2131820854;

    public static int icon_walker = 2131820855;

    public static int image_read_error = 2131820856;

    public static int image_updated = 2131820857;

    public static int image_upload_error = 2131820858;

    public static int invisible_mode = 2131820859;

    public static int invite_pending_status = 2131820860;

    public static int language_label = 2131820862;

    public static int leave_map_button = 2131820863;

    public static int leave_map_confirm = 2131820864;

    public static int leave_map_failed = 2131820865;

    public static int local_video_close = 2131820866;

    public static int local_video_fullscreen = 2131820867;

    public static int local_video_restore = 2131820868;

    public static int location_marker_me = 2131820869;

    public static int location_permission_denied = 2131820870;

    public static int location_restore = 2131820871;

    public static int location_toggle = 2131820872;

    public static int login_button = 2131820873;

    public static int login_error_empty_fields = 2131820874;

    public static int login_error_invalid = 2131820875;

    public static int login_facebook_not_configured = 2131820876;

    public static int login_facebook_todo = 2131820877;

    public static int login_google_not_configured = 2131820878;

    public static int login_google_todo = 2131820879;

    public static int login_subtitle = 2131820880;

    public static int login_title = 2131820881;

    public static int login_with_facebook = 2131820882;

    public static int login_with_google = 2131820883;

    public static int logout = 2131820884;

    public static int map_chat_button = 2131820901;

    public static int map_chat_input_hint = 2131820902;

    public static int map_chat_send_failed = 2131820903;

    public static int map_create_failed = 2131820904;

    public static int map_fullscreen_button = 2131820905;

    public static int map_hidden_here = 2131820906;

    public static int map_invite_accepted = 2131820907;

    public static int map_invite_declined = 2131820908;

    public static int map_invite_respond_failed = 2131820909;

    public static int map_invite_text_format = 2131820910;

    public static int map_load_failed = 2131820911;

    public static int map_make_hidden_here = 2131820912;

    public static int map_make_visible_here = 2131820913;

    public static int map_member_plural = 2131820914;

    public static int map_member_singular = 2131820915;

    public static int map_members_count_format = 2131820916;

    public static int map_name_hint = 2131820918;

    public static int map_name_required = 2131820919;

    public static int map_owned_by_format = 2131820920;

    public static int map_owned_by_you = 2131820921;

    public static int map_radius_format = 2131820922;

    public static int map_radius_label_format = 2131820923;

    public static int map_search_hint = 2131820924;

    public static int map_update_failed = 2131820925;

    public static int map_updated = 2131820926;

    public static int map_visible_here = 2131820927;

    public static int maps_button = 2131820932;

    public static int maps_empty = 2131820933;

    public static int maps_title = 2131820934;

    public static int menu_about = 2131820957;

    public static int menu_rules = 2131820958;

    public static int message_hint = 2131820959;

    public static int microphone_permission_denied = 2131820960;

    public static int missed_call_text_format = 2131820961;

    public static int mute = 2131821024;

    public static int mute_all = 2131821025;

    public static int name_hint = 2131821027;

    public static int new_password_hint = 2131821028;

    public static int no_area_connected = 2131821029;

    public static int no_changelog = 2131821030;

    public static int no_download_space = 2131821031;

    public static int notification_channel_call = 2131821032;

    public static int notification_channel_calls = 2131821033;

    public static int notification_channel_calls_description = 2131821034;

    public static int notification_channel_messages = 2131821035;

    public static int notification_channel_messages_description = 2131821036;

    public static int notification_channel_running = 2131821037;

    public static int notification_channel_running_description = 2131821038;

    public static int notification_running_text = 2131821039;

    public static int notification_running_title = 2131821040;

    public static int notifications_button = 2131821041;

    public static int notifications_empty = 2131821042;

    public static int notifications_title = 2131821043;

    public static int other_zone_members_format = 2131821045;

    public static int other_zone_title_format = 2131821046;

    public static int password_change_failed = 2131821047;

    public static int password_changed = 2131821048;

    public static int password_current_wrong = 2131821049;

    public static int password_fields_required = 2131821050;

    public static int password_hint = 2131821051;

    public static int password_mismatch = 2131821052;

    public static int password_too_short = 2131821054;

    public static int pending_invites_title = 2131821059;

    public static int person_plural = 2131821060;

    public static int person_singular = 2131821061;

    public static int photo_message_label = 2131821062;

    public static int photo_message_send_failed = 2131821063;

    public static int photo_save_failed = 2131821064;

    public static int photo_saved = 2131821065;

    public static int play_game_button = 2131821066;

    public static int profile = 2131821067;

    public static int profile_link_failed = 2131821068;

    public static int project_id = 2131821069;

    public static int public_chat = 2131821070;

    public static int public_chat_title_format = 2131821071;

    public static int record_voice_message = 2131821073;

    public static int refresh = 2131821074;

    public static int register_button = 2131821075;

    public static int register_error_empty_fields = 2131821076;

    public static int register_error_failed = 2131821077;

    public static int register_link = 2131821078;

    public static int register_title = 2131821079;

    public static int remove_member_confirm_format = 2131821080;

    public static int remove_member_failed = 2131821081;

    public static int report_action = 2131821082;

    public static int report_message_confirm = 2131821083;

    public static int report_message_title = 2131821084;

    public static int report_success = 2131821085;

    public static int retry_unlock = 2131821086;

    public static int role_hint = 2131821088;

    public static int rules_title = 2131821089;

    public static int save = 2131821091;

    public static int save_photo_button = 2131821092;

    public static int saved = 2131821093;

    public static int section_game_invites = 2131821098;

    public static int section_map_invites = 2131821099;

    public static int section_missed_calls = 2131821100;

    public static int section_unread_map_messages = 2131821101;

    public static int section_unread_messages = 2131821102;

    public static int section_unread_public_messages = 2131821103;

    public static int send_message = 2131821104;

    public static int sending_too_fast = 2131821105;

    public static int services_button = 2131821106;

    public static int services_empty_categories = 2131821107;

    public static int services_empty_in_area = 2131821108;

    public static int services_title = 2131821109;

    public static int share_profile_link = 2131821114;

    public static int share_profile_link_still_loading = 2131821115;

    public static int share_target_dialog_title = 2131821116;

    public static int share_target_none_available = 2131821117;

    public static int share_target_public_chat = 2131821118;

    public static int stop_recording = 2131821124;

    public static int storage_permission_denied = 2131821125;

    public static int switch_camera_button = 2131821126;

    public static int switch_zone_button = 2131821127;

    public static int switch_zone_dialog_title = 2131821128;

    public static int unavailable_for_calls_off = 2131821130;

    public static int unavailable_for_calls_on = 2131821131;

    public static int unblock_person = 2131821132;

    public static int unhide_from_person = 2131821133;

    public static int unlock_hello = 2131821135;

    public static int unmute = 2131821136;

    public static int unread_message_count_format = 2131821137;

    public static int update_available = 2131821138;

    public static int update_download = 2131821139;

    public static int update_later = 2131821140;

    public static int update_mandatory_title = 2131821141;

    public static int update_title_format = 2131821142;

    public static int video_call_button = 2131821143;

    public static int visible_radius = 2131821144;

    public static int voice_call_button = 2131821145;

    public static int voice_message_label = 2131821146;

    public static int voice_message_send_failed = 2131821147;

    public static int voice_message_too_short = 2131821148;

    public static int you_label = 2131821149;

    public static int zone_choice_dialog_title = 2131821150;

    public static int zone_choice_error = 2131821151;

    public static int zone_choice_item_format = 2131821152;

    public static int zone_choice_status = 2131821153;
  }

  public static final class style {
    private style() {}

    public static int ThemeOverlay_Hello_AlertDialog = 2131886724;

    public static int Theme_Hello = 2131886636;

    public static int Widget_Hello_Button = 2131886915;

    public static int Widget_Hello_Dialog_Button = 2131886916;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2132017152;
  }
}
