package com.misafen;

public final class R {

    private R() {
    }

    public static final class mipmap {

        public static int ic_launcher = 0x7f0d0000;

        private mipmap() {
        }
    }

    public static final class xml {

        public static int file_paths = 0x7f110000;

        private xml() {
        }
    }

    public static final class style {

        public static int Btn = 0x7f0f00a1;

        public static int BtnPrimary = 0x7f0f00a5;

        public static int Btn_Danger = 0x7f0f00a2;

        public static int Btn_Primary = 0x7f0f00a3;

        public static int Btn_Small = 0x7f0f00a4;

        public static int Card = 0x7f0f00a6;

        public static int Card_Inset = 0x7f0f00a7;

        public static int EditArea = 0x7f0f00a8;

        public static int EditLine = 0x7f0f00a9;

        public static int FloatStat = 0x7f0f00aa;

        public static int FloatStat_Label = 0x7f0f00ab;

        public static int FloatStat_Value = 0x7f0f00ac;

        public static int HRule = 0x7f0f00ad;

        public static int Pill = 0x7f0f00ae;

        public static int SectionTitle = 0x7f0f00ca;

        public static int Segment = 0x7f0f00cb;

        public static int Tab = 0x7f0f00cc;

        public static int Tab_Sub = 0x7f0f00cd;

        public static int Text = 0x7f0f00ce;

        public static int Text_Body = 0x7f0f00cf;

        public static int Text_Caption = 0x7f0f00d0;

        public static int Text_CardTitle = 0x7f0f00d1;

        public static int Text_Field = 0x7f0f00d2;

        public static int Text_Mono = 0x7f0f00d3;

        public static int Text_PageTitle = 0x7f0f00d4;

        public static int Text_Section = 0x7f0f00d5;

        public static int Theme_MisaFen = 0x7f0f010e;

        public static int Theme_MisaFen_Dialog = 0x7f0f010f;

        public static int Theme_MisaFen_Edge = 0x7f0f0110;

        private style() {
        }
    }

    public static final class id {

        public static int badgeNow = 0x7f09003e;

        public static int badgeStart = 0x7f09003f;

        public static int badgeStatus = 0x7f090040;

        public static int barSave = 0x7f090041;

        public static int barSpeaking = 0x7f090042;

        public static int boxCloneForm = 0x7f090046;

        public static int boxCloneInputs = 0x7f090047;

        public static int boxCreditLogs = 0x7f090048;

        public static int boxEmpty = 0x7f090049;

        public static int boxLiveActions = 0x7f09004a;

        public static int boxLiveButtons = 0x7f09004b;

        public static int boxLoading = 0x7f09004c;

        public static int boxNowContent = 0x7f09004d;

        public static int boxSample = 0x7f09004e;

        public static int boxStartButtons = 0x7f09004f;

        public static int btnAddKeyword = 0x7f090050;

        public static int btnAddScript = 0x7f090051;

        public static int btnAgainEye = 0x7f090052;

        public static int btnAiFaq = 0x7f090053;

        public static int btnAnswerQuestion = 0x7f090054;

        public static int btnBack = 0x7f090055;

        public static int btnCancelStart = 0x7f090056;

        public static int btnCheck = 0x7f090057;

        public static int btnCheckUpdate = 0x7f090058;

        public static int btnClearSample = 0x7f090059;

        public static int btnClearScripts = 0x7f09005a;

        public static int btnCloneSubmit = 0x7f09005b;

        public static int btnCloneToggle = 0x7f09005c;

        public static int btnClose = 0x7f09005d;

        public static int btnConfirm = 0x7f09005e;

        public static int btnCopyFeed = 0x7f09005f;

        public static int btnCreate = 0x7f090060;

        public static int btnDanmaku = 0x7f090061;

        public static int btnDeleteQuestion = 0x7f090062;

        public static int btnDeleteScript = 0x7f090063;

        public static int btnDetail = 0x7f090064;

        public static int btnDiscard = 0x7f090065;

        public static int btnEditScript = 0x7f090066;

        public static int btnFloat = 0x7f090067;

        public static int btnGen = 0x7f090068;

        public static int btnGenReply = 0x7f090069;

        public static int btnLiveFloat = 0x7f09006a;

        public static int btnLivePause = 0x7f09006b;

        public static int btnLiveStart = 0x7f09006c;

        public static int btnLiveStop = 0x7f09006d;

        public static int btnLogin = 0x7f09006e;

        public static int btnLogout = 0x7f09006f;

        public static int btnNewEye = 0x7f090070;

        public static int btnOldEye = 0x7f090071;

        public static int btnOpenWeb = 0x7f090072;

        public static int btnOptimizeProduct = 0x7f090073;

        public static int btnPassEye = 0x7f090074;

        public static int btnPause = 0x7f090075;

        public static int btnPickFile = 0x7f090076;

        public static int btnPickVoice = 0x7f090077;

        public static int btnPlay = 0x7f090078;

        public static int btnPlaySample = 0x7f090079;

        public static int btnProbe = 0x7f09007a;

        public static int btnRecord = 0x7f09007b;

        public static int btnRefresh = 0x7f09007c;

        public static int btnRefreshUnanswered = 0x7f09007d;

        public static int btnRemoteStop = 0x7f09007e;

        public static int btnRemoteTakeover = 0x7f09007f;

        public static int btnSave = 0x7f090080;

        public static int btnSetServer = 0x7f090081;

        public static int btnStart = 0x7f090082;

        public static int btnStop = 0x7f090083;

        public static int btnStopLocal = 0x7f090084;

        public static int btnSuggestDir = 0x7f090085;

        public static int btnSummaryMore = 0x7f090086;

        public static int btnTest = 0x7f090087;

        public static int btnUpdate = 0x7f090088;

        public static int btnVoiceAssistantPreview = 0x7f090089;

        public static int btnVoicePreview = 0x7f09008a;

        public static int btnVoicesRefresh = 0x7f09008b;

        public static int btnWordBank = 0x7f09008c;

        public static int cardAccount = 0x7f09008e;

        public static int cardClone = 0x7f09008f;

        public static int cardCredits = 0x7f090090;

        public static int cardLive = 0x7f090091;

        public static int cardLiveHint = 0x7f090092;

        public static int cardNoServer = 0x7f090093;

        public static int cardNow = 0x7f090094;

        public static int cardRemote = 0x7f090095;

        public static int cardSummary = 0x7f090096;

        public static int checkAuto = 0x7f090098;

        public static int checkRemember = 0x7f090099;

        public static int chipProvider = 0x7f09009c;

        public static int chipSexFemale = 0x7f09009d;

        public static int chipSexMale = 0x7f09009e;

        public static int chipSexUnknown = 0x7f09009f;

        public static int chkPick = 0x7f0900a0;

        public static int dotStatus = 0x7f0900ab;

        public static int dotUpdate = 0x7f0900ac;

        public static int editAgain = 0x7f0900ad;

        public static int editCloneName = 0x7f0900ae;

        public static int editDirections = 0x7f0900af;

        public static int editFollowPeriod = 0x7f0900b0;

        public static int editFollowSpeech = 0x7f0900b1;

        public static int editGenCount = 0x7f0900b2;

        public static int editGiftPeriod = 0x7f0900b3;

        public static int editGiftSpeech = 0x7f0900b4;

        public static int editIllegal = 0x7f0900b5;

        public static int editInterPeriod = 0x7f0900b6;

        public static int editInterSpeech = 0x7f0900b7;

        public static int editKeyword = 0x7f0900b8;

        public static int editKeywordQueue = 0x7f0900b9;

        public static int editKeywordReply = 0x7f0900ba;

        public static int editKeywordReplySpeech = 0x7f0900bb;

        public static int editLikePeriod = 0x7f0900bc;

        public static int editLikeSpeech = 0x7f0900bd;

        public static int editName = 0x7f0900be;

        public static int editNew = 0x7f0900bf;

        public static int editOld = 0x7f0900c0;

        public static int editPass = 0x7f0900c1;

        public static int editPause = 0x7f0900c2;

        public static int editProduct = 0x7f0900c3;

        public static int editReference = 0x7f0900c4;

        public static int editReplyPeriod = 0x7f0900c5;

        public static int editReplySpeech = 0x7f0900c6;

        public static int editRoomUrl = 0x7f0900c7;

        public static int editServer = 0x7f0900c8;

        public static int editSwitch = 0x7f0900c9;

        public static int editTarget = 0x7f0900ca;

        public static int editTimePeriod = 0x7f0900cb;

        public static int editTimeSpeech = 0x7f0900cc;

        public static int editUrl = 0x7f0900cd;

        public static int editUser = 0x7f0900ce;

        public static int editWelcomePeriod = 0x7f0900cf;

        public static int editWelcomeSpeech = 0x7f0900d0;

        public static int fBubble = 0x7f0900d6;

        public static int fBubbleDot = 0x7f0900d7;

        public static int fBubbleIcon = 0x7f0900d8;

        public static int fCollapse = 0x7f0900d9;

        public static int fDanmakuLast = 0x7f0900da;

        public static int fDanmakuSwitch = 0x7f0900db;

        public static int fNow = 0x7f0900dc;

        public static int fOpenApp = 0x7f0900dd;

        public static int fPanel = 0x7f0900de;

        public static int fPanelDot = 0x7f0900df;

        public static int fSpeed = 0x7f0900e0;

        public static int fSpeedValue = 0x7f0900e1;

        public static int fStart = 0x7f0900e2;

        public static int fStatDanmaku = 0x7f0900e3;

        public static int fStatElapsed = 0x7f0900e4;

        public static int fStatItems = 0x7f0900e5;

        public static int fStatScript = 0x7f0900e6;

        public static int fStatSpeed = 0x7f0900e7;

        public static int fStatWords = 0x7f0900e8;

        public static int fStop = 0x7f0900e9;

        public static int fTitle = 0x7f0900ea;

        public static int fToggle = 0x7f0900eb;

        public static int fabCreate = 0x7f0900ec;

        public static int floatRoot = 0x7f0900ed;

        public static int header = 0x7f0900f1;

        public static int iconLive = 0x7f0900f6;

        public static int iconMe = 0x7f0900f7;

        public static int iconServerExpand = 0x7f0900f8;

        public static int iconVoices = 0x7f0900f9;

        public static int indBasic = 0x7f0900fd;

        public static int indConnect = 0x7f0900fe;

        public static int indInteract = 0x7f0900ff;

        public static int indKeywords = 0x7f090100;

        public static int indKwChat = 0x7f090101;

        public static int indKwUnanswered = 0x7f090102;

        public static int indLive = 0x7f090103;

        public static int indRhythm = 0x7f090104;

        public static int indScriptAnchor = 0x7f090105;

        public static int indScriptInterrupt = 0x7f090106;

        public static int indScripts = 0x7f090107;

        public static int listKeywords = 0x7f09010e;

        public static int listScripts = 0x7f090110;

        public static int listTasks = 0x7f090111;

        public static int listUnanswered = 0x7f090112;

        public static int listVoices = 0x7f090113;

        public static int loginBusy = 0x7f090115;

        public static int loginPad = 0x7f090116;

        public static int loginRoot = 0x7f090117;

        public static int nav = 0x7f09011b;

        public static int navBar = 0x7f09011c;

        public static int navInner = 0x7f09011d;

        public static int navLive = 0x7f09011e;

        public static int navMe = 0x7f09011f;

        public static int navVoices = 0x7f090120;

        public static int pageBasic = 0x7f090129;

        public static int pageConnect = 0x7f09012a;

        public static int pageHost = 0x7f09012b;

        public static int pageInteract = 0x7f09012c;

        public static int pageKeywords = 0x7f09012d;

        public static int pageKwChat = 0x7f09012e;

        public static int pageLive = 0x7f09012f;

        public static int pageMe = 0x7f090130;

        public static int pageRhythm = 0x7f090131;

        public static int pageScriptList = 0x7f090132;

        public static int pageScripts = 0x7f090133;

        public static int pageUnanswered = 0x7f090134;

        public static int pageVoices = 0x7f090135;

        public static int pager = 0x7f090136;

        public static int rootScroll = 0x7f09013e;

        public static int rowPlatforms = 0x7f09013f;

        public static int scroll = 0x7f090141;

        public static int scroller = 0x7f090145;

        public static int seekSpeed = 0x7f090150;

        public static int segModeAnchor = 0x7f090151;

        public static int segModeAssist = 0x7f090152;

        public static int segOutPc = 0x7f090153;

        public static int segOutPhone = 0x7f090154;

        public static int serverHeader = 0x7f090156;

        public static int serverPanel = 0x7f090157;

        public static int swFollow = 0x7f090164;

        public static int swGift = 0x7f090165;

        public static int swIgnoreNickname = 0x7f090166;

        public static int swInter = 0x7f090167;

        public static int swKeyword = 0x7f090168;

        public static int swLike = 0x7f090169;

        public static int swReply = 0x7f09016a;

        public static int swRewrite = 0x7f09016b;

        public static int swTime = 0x7f09016c;

        public static int swWelcome = 0x7f09016d;

        public static int tabAliyun = 0x7f09016e;

        public static int tabBar = 0x7f09016f;

        public static int tabBasic = 0x7f090170;

        public static int tabConnect = 0x7f090171;

        public static int tabEdge = 0x7f090172;

        public static int tabInteract = 0x7f090173;

        public static int tabKeywords = 0x7f090174;

        public static int tabKwChat = 0x7f090175;

        public static int tabKwUnanswered = 0x7f090176;

        public static int tabLive = 0x7f090177;

        public static int tabRhythm = 0x7f090179;

        public static int tabScriptAnchor = 0x7f09017a;

        public static int tabScriptInterrupt = 0x7f09017b;

        public static int tabScripts = 0x7f09017c;

        public static int topBar = 0x7f090193;

        public static int txtAccount = 0x7f090195;

        public static int txtAccountHint = 0x7f090196;

        public static int txtAccountMsg = 0x7f090197;

        public static int txtAvatar = 0x7f090198;

        public static int txtBadge1 = 0x7f090199;

        public static int txtBadge2 = 0x7f09019a;

        public static int txtBadge3 = 0x7f09019b;

        public static int txtClock = 0x7f09019c;

        public static int txtCloneDisabled = 0x7f09019d;

        public static int txtCloneHealth = 0x7f09019e;

        public static int txtCloneMsg = 0x7f09019f;

        public static int txtConn = 0x7f0901a0;

        public static int txtContent = 0x7f0901a1;

        public static int txtCreditEmpty = 0x7f0901a2;

        public static int txtCredits = 0x7f0901a3;

        public static int txtCreditsHint = 0x7f0901a4;

        public static int txtCreditsUnit = 0x7f0901a5;

        public static int txtDanmakuHint = 0x7f0901a6;

        public static int txtDevice = 0x7f0901a7;

        public static int txtDirty = 0x7f0901a8;

        public static int txtEdgeHint = 0x7f0901a9;

        public static int txtEmpty = 0x7f0901aa;

        public static int txtError = 0x7f0901ab;

        public static int txtFeed = 0x7f0901ac;

        public static int txtFeedEmpty = 0x7f0901ad;

        public static int txtId = 0x7f0901ae;

        public static int txtIndex = 0x7f0901af;

        public static int txtItems = 0x7f0901b0;

        public static int txtKeyword = 0x7f0901b1;

        public static int txtKeywordReply = 0x7f0901b2;

        public static int txtKeywordsEmpty = 0x7f0901b3;

        public static int txtKeywordsHead = 0x7f0901b4;

        public static int txtLive = 0x7f0901b5;

        public static int txtLiveRoom = 0x7f0901b6;

        public static int txtLoginError = 0x7f0901b7;

        public static int txtMe = 0x7f0901b8;

        public static int txtMeta = 0x7f0901b9;

        public static int txtModeHint = 0x7f0901ba;

        public static int txtName = 0x7f0901bb;

        public static int txtNowClock = 0x7f0901bc;

        public static int txtNowContent = 0x7f0901bd;

        public static int txtNowItems = 0x7f0901be;

        public static int txtNowScript = 0x7f0901bf;

        public static int txtNowTitle = 0x7f0901c0;

        public static int txtNowWords = 0x7f0901c1;

        public static int txtPickBody = 0x7f0901c2;

        public static int txtPickSub = 0x7f0901c3;

        public static int txtPickTitle = 0x7f0901c4;

        public static int txtProbeHint = 0x7f0901c5;

        public static int txtProductHint = 0x7f0901c6;

        public static int txtProviderHint = 0x7f0901c7;

        public static int txtQuestion = 0x7f0901c8;

        public static int txtQuestionMeta = 0x7f0901c9;

        public static int txtRemoteDesc = 0x7f0901ca;

        public static int txtRemoteTitle = 0x7f0901cb;

        public static int txtRole = 0x7f0901cc;

        public static int txtRoomId = 0x7f0901cd;

        public static int txtSample = 0x7f0901ce;

        public static int txtScript = 0x7f0901cf;

        public static int txtScriptHead = 0x7f0901d0;

        public static int txtScriptWarn = 0x7f0901d1;

        public static int txtScriptsEmpty = 0x7f0901d2;

        public static int txtServerState = 0x7f0901d3;

        public static int txtSpeedValue = 0x7f0901d4;

        public static int txtStats = 0x7f0901d5;

        public static int txtStatus = 0x7f0901d6;

        public static int txtSummaryInteract = 0x7f0901d7;

        public static int txtSummaryKeywords = 0x7f0901d8;

        public static int txtSummaryMode = 0x7f0901d9;

        public static int txtSummaryScripts = 0x7f0901da;

        public static int txtSummarySpeed = 0x7f0901db;

        public static int txtTasksCount = 0x7f0901dc;

        public static int txtTitle = 0x7f0901dd;

        public static int txtUnansweredEmpty = 0x7f0901de;

        public static int txtUnansweredHead = 0x7f0901df;

        public static int txtUser = 0x7f0901e0;

        public static int txtVersion = 0x7f0901e1;

        public static int txtVoice = 0x7f0901e2;

        public static int txtVoiceAssistant = 0x7f0901e3;

        public static int txtVoices = 0x7f0901e4;

        public static int txtWordBankCount = 0x7f0901e5;

        public static int txtWords = 0x7f0901e6;

        private id() {
        }
    }

    public static final class layout {

        public static int activity_login = 0x7f0c001c;

        public static int activity_main = 0x7f0c001d;

        public static int activity_task = 0x7f0c001e;

        public static int float_window = 0x7f0c0020;

        public static int fragment_me = 0x7f0c0021;

        public static int fragment_voices = 0x7f0c0022;

        public static int item_keyword = 0x7f0c0025;

        public static int item_preview_check = 0x7f0c0026;

        public static int item_script = 0x7f0c0027;

        public static int item_task = 0x7f0c0028;

        public static int item_unanswered = 0x7f0c0029;

        public static int item_voice = 0x7f0c002a;

        public static int sheet_account = 0x7f0c0034;

        public static int sheet_new_room = 0x7f0c0035;

        public static int view_bottom_nav = 0x7f0c0037;

        private layout() {
        }
    }

    public static final class drawable {

        public static int bg_badge_brand = 0x7f070050;

        public static int bg_badge_err = 0x7f070051;

        public static int bg_badge_idle = 0x7f070052;

        public static int bg_badge_ok = 0x7f070053;

        public static int bg_badge_warn = 0x7f070054;

        public static int bg_btn_brand_soft = 0x7f070055;

        public static int bg_btn_danger = 0x7f070056;

        public static int bg_btn_ghost = 0x7f070057;

        public static int bg_btn_icon = 0x7f070058;

        public static int bg_btn_primary = 0x7f070059;

        public static int bg_bubble_dot = 0x7f07005a;

        public static int bg_card = 0x7f07005b;

        public static int bg_card_hi = 0x7f07005c;

        public static int bg_card_warn = 0x7f07005d;

        public static int bg_chip = 0x7f07005e;

        public static int bg_clone_banner = 0x7f07005f;

        public static int bg_code = 0x7f070060;

        public static int bg_dialog = 0x7f070061;

        public static int bg_dot = 0x7f070062;

        public static int bg_edit = 0x7f070063;

        public static int bg_fab = 0x7f070064;

        public static int bg_fab_create = 0x7f070065;

        public static int bg_float = 0x7f070066;

        public static int bg_float_action = 0x7f070067;

        public static int bg_float_action_danger = 0x7f070068;

        public static int bg_float_action_soft = 0x7f070069;

        public static int bg_float_bubble = 0x7f07006a;

        public static int bg_float_caption = 0x7f07006b;

        public static int bg_float_caption_ok = 0x7f07006c;

        public static int bg_float_icon_btn = 0x7f07006d;

        public static int bg_float_panel = 0x7f07006e;

        public static int bg_float_start = 0x7f07006f;

        public static int bg_float_tile = 0x7f070070;

        public static int bg_input = 0x7f070071;

        public static int bg_inset = 0x7f070072;

        public static int bg_logo = 0x7f070073;

        public static int bg_nav_item = 0x7f070074;

        public static int bg_navbar = 0x7f070075;

        public static int bg_progress = 0x7f070076;

        public static int bg_progress_vertical = 0x7f070077;

        public static int bg_progress_vertical_dim = 0x7f070078;

        public static int bg_save_bar = 0x7f070079;

        public static int bg_seek = 0x7f07007a;

        public static int bg_segment = 0x7f07007b;

        public static int bg_sheet = 0x7f07007c;

        public static int bg_statbar = 0x7f07007d;

        public static int bg_tab = 0x7f07007e;

        public static int bg_tab_indicator = 0x7f07007f;

        public static int bg_tab_track = 0x7f070080;

        public static int bg_tabbar = 0x7f070081;

        public static int bg_voice_avatar = 0x7f070082;

        public static int dot = 0x7f07008b;

        public static int ic_back = 0x7f07008c;

        public static int ic_check = 0x7f070093;

        public static int ic_chevron = 0x7f070094;

        public static int ic_close = 0x7f070095;

        public static int ic_collapse = 0x7f070096;

        public static int ic_collapse_badge = 0x7f070097;

        public static int ic_danmaku = 0x7f070098;

        public static int ic_expand = 0x7f070099;

        public static int ic_eye = 0x7f07009a;

        public static int ic_eye_off = 0x7f07009b;

        public static int ic_float = 0x7f07009c;

        public static int ic_launcher_background = 0x7f07009d;

        public static int ic_launcher_foreground = 0x7f07009e;

        public static int ic_live_filled = 0x7f07009f;

        public static int ic_live_tv = 0x7f0700a0;

        public static int ic_lock = 0x7f0700a1;

        public static int ic_logo = 0x7f0700a2;

        public static int ic_mic = 0x7f0700a3;

        public static int ic_nav_live = 0x7f0700a4;

        public static int ic_nav_me = 0x7f0700a5;

        public static int ic_nav_voices = 0x7f0700a6;

        public static int ic_notification = 0x7f0700a7;

        public static int ic_optimize = 0x7f0700a8;

        public static int ic_pause = 0x7f0700a9;

        public static int ic_play = 0x7f0700aa;

        public static int ic_plus = 0x7f0700ab;

        public static int ic_refresh = 0x7f0700ac;

        public static int ic_server = 0x7f0700ad;

        public static int ic_stop = 0x7f0700ae;

        public static int ic_stop_record = 0x7f0700af;

        public static int ic_update = 0x7f0700b0;

        public static int ic_wifi = 0x7f0700b1;

        public static int switch_thumb = 0x7f0700bf;

        public static int switch_track = 0x7f0700c0;

        public static int thumb_seek = 0x7f0700c2;

        private drawable() {
        }
    }

    public static final class color {

        public static int accent = 0x7f050019;

        public static int bg = 0x7f050022;

        public static int border = 0x7f050023;

        public static int border_strong = 0x7f050024;

        public static int brand = 0x7f050025;

        public static int brand_2 = 0x7f050026;

        public static int brand_soft = 0x7f050027;

        public static int cyan = 0x7f050032;

        public static int dim = 0x7f050033;

        public static int err = 0x7f050038;

        public static int err_soft = 0x7f050039;

        public static int float_bg = 0x7f05003c;

        public static int float_err = 0x7f05003d;

        public static int float_ok = 0x7f05003e;

        public static int float_text = 0x7f05003f;

        public static int float_text_2 = 0x7f050040;

        public static int float_text_3 = 0x7f050041;

        public static int float_warn = 0x7f050042;

        public static int nav_bg = 0x7f050053;

        public static int ok = 0x7f050056;

        public static int ok_soft = 0x7f050057;

        public static int on_brand = 0x7f050058;

        public static int panel = 0x7f050059;

        public static int surface = 0x7f050068;

        public static int surface_2 = 0x7f050069;

        public static int surface_3 = 0x7f05006a;

        public static int text = 0x7f050071;

        public static int text_2 = 0x7f050072;

        public static int text_3 = 0x7f050073;

        public static int warn = 0x7f050076;

        public static int warn_soft = 0x7f050077;

        private color() {
        }
    }

    public static final class string {

        public static int add_keyword = 0x7f0e001b;

        public static int add_script = 0x7f0e001c;

        public static int ai_faq_add = 0x7f0e001d;

        public static int ai_faq_added = 0x7f0e001e;

        public static int ai_faq_added_skip = 0x7f0e001f;

        public static int ai_faq_help = 0x7f0e0020;

        public static int ai_faq_mock = 0x7f0e0021;

        public static int ai_faq_none = 0x7f0e0022;

        public static int ai_faq_ok = 0x7f0e0023;

        public static int ai_faq_title = 0x7f0e0024;

        public static int ai_gen = 0x7f0e0025;

        public static int ai_gen_faq = 0x7f0e0026;

        public static int ai_optimize = 0x7f0e0027;

        public static int ai_reply_failed = 0x7f0e0028;

        public static int ai_reply_need_kw = 0x7f0e0029;

        public static int ai_reply_title = 0x7f0e002a;

        public static int ai_suggest_dir = 0x7f0e002b;

        public static int answer_hint = 0x7f0e002d;

        public static int answer_it = 0x7f0e002e;

        public static int app_name = 0x7f0e002f;

        public static int app_tagline = 0x7f0e0030;

        public static int asked_times = 0x7f0e0031;

        public static int back = 0x7f0e0032;

        public static int backend_live = 0x7f0e0033;

        public static int cancel_start = 0x7f0e003b;

        public static int channel_name = 0x7f0e003c;

        public static int check_update = 0x7f0e003d;

        public static int clear_scripts_confirm = 0x7f0e003e;

        public static int clear_scripts_done = 0x7f0e003f;

        public static int clear_tag = 0x7f0e0040;

        public static int clone_clear = 0x7f0e0041;

        public static int clone_close = 0x7f0e0042;

        public static int clone_disabled = 0x7f0e0043;

        public static int clone_done_ready = 0x7f0e0044;

        public static int clone_done_training = 0x7f0e0045;

        public static int clone_file_ready = 0x7f0e0046;

        public static int clone_hint = 0x7f0e0047;

        public static int clone_name = 0x7f0e0048;

        public static int clone_name_hint = 0x7f0e0049;

        public static int clone_need_record = 0x7f0e004a;

        public static int clone_no_name = 0x7f0e004b;

        public static int clone_no_sample = 0x7f0e004c;

        public static int clone_open = 0x7f0e004d;

        public static int clone_pick = 0x7f0e004e;

        public static int clone_play_recorded = 0x7f0e004f;

        public static int clone_read_failed = 0x7f0e0050;

        public static int clone_record = 0x7f0e0051;

        public static int clone_recording = 0x7f0e0052;

        public static int clone_script = 0x7f0e0053;

        public static int clone_sex = 0x7f0e0054;

        public static int clone_sex_female = 0x7f0e0055;

        public static int clone_sex_male = 0x7f0e0056;

        public static int clone_sex_unknown = 0x7f0e0057;

        public static int clone_step_1 = 0x7f0e0058;

        public static int clone_step_2 = 0x7f0e0059;

        public static int clone_stop_record = 0x7f0e005a;

        public static int clone_submit = 0x7f0e005b;

        public static int clone_submitting = 0x7f0e005c;

        public static int clone_subtitle = 0x7f0e005d;

        public static int clone_title = 0x7f0e005e;

        public static int clone_too_big = 0x7f0e005f;

        public static int config_title = 0x7f0e0060;

        public static int configured = 0x7f0e0061;

        public static int connect_danmaku = 0x7f0e0062;

        public static int control_title = 0x7f0e0063;

        public static int copied = 0x7f0e0064;

        public static int copy_all = 0x7f0e0065;

        public static int credit_kind_admin_deduct = 0x7f0e0066;

        public static int credit_kind_admin_grant = 0x7f0e0067;

        public static int credit_kind_clone_voice = 0x7f0e0068;

        public static int credit_kind_live_minute = 0x7f0e0069;

        public static int credit_kind_live_open = 0x7f0e006a;

        public static int credit_kind_register_gift = 0x7f0e006b;

        public static int danmaku_connected = 0x7f0e006c;

        public static int danmaku_connecting = 0x7f0e006d;

        public static int danmaku_hint = 0x7f0e006e;

        public static int danmaku_link = 0x7f0e006f;

        public static int danmaku_need_room = 0x7f0e0070;

        public static int danmaku_no_room = 0x7f0e0071;

        public static int danmaku_off = 0x7f0e0072;

        public static int danmaku_waiting = 0x7f0e0073;

        public static int delete = 0x7f0e0074;

        public static int delete_confirm = 0x7f0e0075;

        public static int detail = 0x7f0e0076;

        public static int detail_danmaku = 0x7f0e0077;

        public static int dir_mock = 0x7f0e0078;

        public static int dir_suggest_failed = 0x7f0e0079;

        public static int dir_suggested = 0x7f0e007a;

        public static int dir_suggesting = 0x7f0e007b;

        public static int directions_hint = 0x7f0e007c;

        public static int discard = 0x7f0e007d;

        public static int discard_confirm = 0x7f0e007e;

        public static int edit = 0x7f0e007f;

        public static int enabled = 0x7f0e0080;

        public static int enter_room = 0x7f0e0081;

        public static int f_name = 0x7f0e008b;

        public static int f_name_hint = 0x7f0e008c;

        public static int f_platform = 0x7f0e008d;

        public static int f_play_mode = 0x7f0e008e;

        public static int f_product = 0x7f0e008f;

        public static int f_product_desc = 0x7f0e0090;

        public static int f_product_hint = 0x7f0e0091;

        public static int f_ref = 0x7f0e0092;

        public static int f_ref_desc = 0x7f0e0093;

        public static int f_ref_hint = 0x7f0e0094;

        public static int f_voice = 0x7f0e0095;

        public static int f_voice_assistant = 0x7f0e0096;

        public static int f_voice_default = 0x7f0e0097;

        public static int f_voice_default_sub = 0x7f0e0098;

        public static int f_voice_hint = 0x7f0e0099;

        public static int f_voice_same = 0x7f0e009a;

        public static int f_voice_same_sub = 0x7f0e009b;

        public static int feed_empty = 0x7f0e009c;

        public static int feed_title = 0x7f0e009d;

        public static int float_bubble_state = 0x7f0e009e;

        public static int float_close = 0x7f0e009f;

        public static int float_close_live = 0x7f0e00a0;

        public static int float_collapse = 0x7f0e00a1;

        public static int float_expand = 0x7f0e00a2;

        public static int float_idle_text = 0x7f0e00a3;

        public static int float_open_app = 0x7f0e00a4;

        public static int float_start = 0x7f0e00a5;

        public static int float_window = 0x7f0e00a6;

        public static int follow_desc = 0x7f0e00a7;

        public static int follow_speech_hint = 0x7f0e00a8;

        public static int follow_speech_none = 0x7f0e00a9;

        public static int gen_hint = 0x7f0e00aa;

        public static int gen_preview = 0x7f0e00ab;

        public static int gen_script_added = 0x7f0e00ac;

        public static int gen_script_desc = 0x7f0e00ad;

        public static int gen_script_empty = 0x7f0e00ae;

        public static int gen_script_failed = 0x7f0e00af;

        public static int gen_script_mock = 0x7f0e00b0;

        public static int gen_script_title = 0x7f0e00b1;

        public static int gen_scripting = 0x7f0e00b2;

        public static int gift_desc = 0x7f0e00b3;

        public static int gift_speech_hint = 0x7f0e00b4;

        public static int idle = 0x7f0e00b5;

        public static int ignore_nickname_hint = 0x7f0e00b6;

        public static int ignore_nickname_title = 0x7f0e00b7;

        public static int illegal_hint = 0x7f0e00b8;

        public static int illegal_hint_input = 0x7f0e00b9;

        public static int illegal_title = 0x7f0e00ba;

        public static int inter_desc = 0x7f0e00bb;

        public static int inter_speech_hint = 0x7f0e00bc;

        public static int inter_title = 0x7f0e00bd;

        public static int interact_hint = 0x7f0e00be;

        public static int interrupt_scripts_empty = 0x7f0e00bf;

        public static int join_here = 0x7f0e00c0;

        public static int keyword_answer = 0x7f0e00c1;

        public static int keyword_disabled = 0x7f0e00c2;

        public static int keyword_hint = 0x7f0e00c3;

        public static int keyword_hint_text = 0x7f0e00c4;

        public static int keyword_question = 0x7f0e00c5;

        public static int keyword_queue = 0x7f0e00c6;

        public static int keyword_queue_hint = 0x7f0e00c7;

        public static int keyword_reply_default = 0x7f0e00c8;

        public static int keyword_reply_hint = 0x7f0e00c9;

        public static int keyword_reply_speech = 0x7f0e00ca;

        public static int keyword_reply_speech_hint = 0x7f0e00cb;

        public static int keywords_count = 0x7f0e00cc;

        public static int keywords_empty = 0x7f0e00cd;

        public static int like_desc = 0x7f0e00ce;

        public static int like_speech_hint = 0x7f0e00cf;

        public static int like_speech_none = 0x7f0e00d0;

        public static int live = 0x7f0e00d1;

        public static int login_auto = 0x7f0e00d2;

        public static int login_auto_failed = 0x7f0e00d3;

        public static int login_failed = 0x7f0e00d4;

        public static int login_need_both = 0x7f0e00d5;

        public static int login_net_failed = 0x7f0e00d6;

        public static int login_password = 0x7f0e00d7;

        public static int login_remember = 0x7f0e00d8;

        public static int login_server_bad = 0x7f0e00d9;

        public static int login_session_expired = 0x7f0e00da;

        public static int login_show_pass = 0x7f0e00db;

        public static int login_sub = 0x7f0e00dc;

        public static int login_submit = 0x7f0e00dd;

        public static int login_submitting = 0x7f0e00de;

        public static int login_title = 0x7f0e00df;

        public static int login_username = 0x7f0e00e0;

        public static int login_welcome = 0x7f0e00e1;

        public static int manual_add_lines = 0x7f0e00e2;

        public static int me_change_password = 0x7f0e00e3;

        public static int me_check_update = 0x7f0e00e4;

        public static int me_confirm = 0x7f0e00e5;

        public static int me_confirming = 0x7f0e00e6;

        public static int me_connected = 0x7f0e00e7;

        public static int me_connecting = 0x7f0e00e8;

        public static int me_credits = 0x7f0e00e9;

        public static int me_credits_admin = 0x7f0e00ea;

        public static int me_credits_clone_cost = 0x7f0e00eb;

        public static int me_credits_empty = 0x7f0e00ec;

        public static int me_credits_free_clone = 0x7f0e00ed;

        public static int me_credits_more = 0x7f0e00ee;

        public static int me_credits_unit = 0x7f0e00ef;

        public static int me_device = 0x7f0e00f0;

        public static int me_logout = 0x7f0e00f1;

        public static int me_logout_confirm = 0x7f0e00f2;

        public static int me_new_password = 0x7f0e00f3;

        public static int me_new_password_again = 0x7f0e00f4;

        public static int me_new_password_again_hint = 0x7f0e00f5;

        public static int me_new_password_label = 0x7f0e00f6;

        public static int me_no_web = 0x7f0e00f7;

        public static int me_not_logged = 0x7f0e00f8;

        public static int me_not_logged_hint = 0x7f0e00f9;

        public static int me_old_password = 0x7f0e00fa;

        public static int me_old_password_hint = 0x7f0e00fb;

        public static int me_open_web = 0x7f0e00fc;

        public static int me_pass_mismatch = 0x7f0e00fd;

        public static int me_password_saved = 0x7f0e00fe;

        public static int me_password_too_short = 0x7f0e00ff;

        public static int me_role_admin = 0x7f0e0100;

        public static int me_role_logged_in = 0x7f0e0101;

        public static int me_role_user = 0x7f0e0102;

        public static int me_section_about = 0x7f0e0103;

        public static int me_section_manage = 0x7f0e0104;

        public static int me_section_service = 0x7f0e0105;

        public static int me_server = 0x7f0e0106;

        public static int me_server_none = 0x7f0e0107;

        public static int me_stats = 0x7f0e0108;

        public static int me_stop_confirm = 0x7f0e0109;

        public static int me_stop_local = 0x7f0e010a;

        public static int me_title = 0x7f0e010b;

        public static int me_version = 0x7f0e010c;

        public static int mode_anchor = 0x7f0e010d;

        public static int mode_anchor_hint = 0x7f0e010e;

        public static int mode_assist = 0x7f0e010f;

        public static int mode_assist_hint = 0x7f0e0110;

        public static int nav_live = 0x7f0e0111;

        public static int nav_me = 0x7f0e0112;

        public static int nav_voices = 0x7f0e0113;

        public static int new_room = 0x7f0e0114;

        public static int new_room_bad_url = 0x7f0e0115;

        public static int new_room_create = 0x7f0e0116;

        public static int new_room_created = 0x7f0e0117;

        public static int new_room_creating = 0x7f0e0118;

        public static int new_room_hint = 0x7f0e0119;

        public static int new_room_name = 0x7f0e011a;

        public static int new_room_name_hint = 0x7f0e011b;

        public static int new_room_need_name = 0x7f0e011c;

        public static int new_room_url = 0x7f0e011d;

        public static int new_room_url_help = 0x7f0e011e;

        public static int new_room_url_hint = 0x7f0e011f;

        public static int new_room_voice = 0x7f0e0120;

        public static int new_room_voice_cloned = 0x7f0e0121;

        public static int new_room_voice_default = 0x7f0e0122;

        public static int new_room_voice_preset = 0x7f0e0123;

        public static int new_room_voice_training = 0x7f0e0124;

        public static int no_room = 0x7f0e0125;

        public static int no_tasks = 0x7f0e0126;

        public static int no_tasks_hint = 0x7f0e0127;

        public static int no_tasks_title = 0x7f0e0128;

        public static int now_live = 0x7f0e0129;

        public static int now_speaking = 0x7f0e012a;

        public static int optimize_done = 0x7f0e012b;

        public static int optimize_failed = 0x7f0e012c;

        public static int optimize_missing = 0x7f0e012d;

        public static int optimize_mock = 0x7f0e012e;

        public static int optimizing = 0x7f0e012f;

        public static int output_device_hint = 0x7f0e0130;

        public static int output_device_title = 0x7f0e0131;

        public static int output_pc = 0x7f0e0132;

        public static int output_phone = 0x7f0e0133;

        public static int pause = 0x7f0e0134;

        public static int pause_hint = 0x7f0e0135;

        public static int pause_short = 0x7f0e0136;

        public static int pause_title = 0x7f0e0137;

        public static int paused = 0x7f0e0138;

        public static int perm_battery = 0x7f0e0139;

        public static int perm_notify = 0x7f0e013a;

        public static int perm_overlay = 0x7f0e013b;

        public static int preparing = 0x7f0e013c;

        public static int probe = 0x7f0e013d;

        public static int probe_checking = 0x7f0e013e;

        public static int probe_failed = 0x7f0e013f;

        public static int probe_failed_forbidden = 0x7f0e0140;

        public static int probe_hint = 0x7f0e0141;

        public static int probe_need_url = 0x7f0e0142;

        public static int probe_ok = 0x7f0e0143;

        public static int product_need = 0x7f0e0144;

        public static int reason_generate_failed = 0x7f0e0145;

        public static int reason_no_capability = 0x7f0e0146;

        public static int reason_partial = 0x7f0e0147;

        public static int reason_throttled = 0x7f0e0148;

        public static int reauthorize_live = 0x7f0e0149;

        public static int recheck = 0x7f0e014a;

        public static int refresh = 0x7f0e014b;

        public static int remote_connected = 0x7f0e014c;

        public static int remote_live = 0x7f0e014d;

        public static int remote_lost = 0x7f0e014e;

        public static int reply_desc = 0x7f0e014f;

        public static int reply_period_hint = 0x7f0e0150;

        public static int resume = 0x7f0e0151;

        public static int resume_short = 0x7f0e0152;

        public static int rewrite_hint = 0x7f0e0153;

        public static int rewrite_hint_long = 0x7f0e0154;

        public static int rewrite_title = 0x7f0e0155;

        public static int room_id_format = 0x7f0e0156;

        public static int room_id_missing = 0x7f0e0157;

        public static int room_not_started = 0x7f0e0158;

        public static int room_title = 0x7f0e0159;

        public static int room_url_hint = 0x7f0e015a;

        public static int room_url_label = 0x7f0e015b;

        public static int room_url_unsaved = 0x7f0e015c;

        public static int save = 0x7f0e015d;

        public static int save_failed = 0x7f0e015e;

        public static int saved = 0x7f0e015f;

        public static int saving = 0x7f0e0160;

        public static int scripts_empty = 0x7f0e0161;

        public static int scripts_list_title = 0x7f0e0162;

        public static int scripts_running_hint = 0x7f0e0163;

        public static int scripts_title = 0x7f0e0164;

        public static int scripts_unit = 0x7f0e0165;

        public static int seconds_per_time = 0x7f0e0167;

        public static int seconds_suffix = 0x7f0e0168;

        public static int select_task_first = 0x7f0e0169;

        public static int server_connected = 0x7f0e016a;

        public static int server_connecting = 0x7f0e016b;

        public static int server_connecting_hint = 0x7f0e016c;

        public static int server_empty = 0x7f0e016d;

        public static int server_failed = 0x7f0e016e;

        public static int server_hint = 0x7f0e016f;

        public static int server_title = 0x7f0e0170;

        public static int speech_follow = 0x7f0e0171;

        public static int speech_gift = 0x7f0e0172;

        public static int speech_group_title = 0x7f0e0173;

        public static int speech_like = 0x7f0e0174;

        public static int speech_period = 0x7f0e0175;

        public static int speech_reply = 0x7f0e0176;

        public static int speech_reply_hint = 0x7f0e0177;

        public static int speech_time = 0x7f0e0178;

        public static int speech_time_hint = 0x7f0e0179;

        public static int speech_title = 0x7f0e017a;

        public static int speech_var_hint = 0x7f0e017b;

        public static int speech_welcome = 0x7f0e017c;

        public static int speed_hint = 0x7f0e017d;

        public static int speed_label = 0x7f0e017e;

        public static int start = 0x7f0e017f;

        public static int start_dialog_title = 0x7f0e0180;

        public static int start_first_audio = 0x7f0e0181;

        public static int start_loading_data = 0x7f0e0182;

        public static int start_unconfirmed = 0x7f0e0183;

        public static int start_unconfirmed_short = 0x7f0e0184;

        public static int start_wait_confirm = 0x7f0e0185;

        public static int starting = 0x7f0e0186;

        public static int stat_danmaku = 0x7f0e0187;

        public static int stat_elapsed = 0x7f0e0188;

        public static int stat_items = 0x7f0e0189;

        public static int stat_script = 0x7f0e018a;

        public static int stat_speed = 0x7f0e018b;

        public static int stat_words = 0x7f0e018c;

        public static int stop = 0x7f0e018e;

        public static int stop_short = 0x7f0e018f;

        public static int stopping = 0x7f0e0190;

        public static int sub_keywords = 0x7f0e0191;

        public static int sub_speech = 0x7f0e0192;

        public static int sub_unanswered = 0x7f0e0193;

        public static int summary_interact = 0x7f0e0194;

        public static int summary_interact_none = 0x7f0e0195;

        public static int summary_interact_off = 0x7f0e0196;

        public static int summary_keywords = 0x7f0e0197;

        public static int summary_more = 0x7f0e0198;

        public static int summary_scripts = 0x7f0e0199;

        public static int summary_speed = 0x7f0e019a;

        public static int summary_title = 0x7f0e019b;

        public static int switch_hint = 0x7f0e019c;

        public static int switch_title = 0x7f0e019d;

        public static int tab_anchor_scripts = 0x7f0e019e;

        public static int tab_basic = 0x7f0e019f;

        public static int tab_connect = 0x7f0e01a0;

        public static int tab_interact = 0x7f0e01a1;

        public static int tab_interrupt_scripts = 0x7f0e01a2;

        public static int tab_keywords = 0x7f0e01a3;

        public static int tab_kw_chat = 0x7f0e01a4;

        public static int tab_live = 0x7f0e01a5;

        public static int tab_rhythm = 0x7f0e01a6;

        public static int tab_scripts = 0x7f0e01a7;

        public static int target_word_hint = 0x7f0e01a8;

        public static int target_word_none = 0x7f0e01a9;

        public static int target_word_title = 0x7f0e01aa;

        public static int task_id_line = 0x7f0e01ab;

        public static int task_title = 0x7f0e01ac;

        public static int tasks_count = 0x7f0e01ad;

        public static int tasks_title = 0x7f0e01ae;

        public static int test = 0x7f0e01af;

        public static int time_desc = 0x7f0e01b0;

        public static int to_float = 0x7f0e01b1;

        public static int unanswered_count = 0x7f0e01b2;

        public static int unanswered_empty = 0x7f0e01b3;

        public static int unanswered_hint = 0x7f0e01b4;

        public static int unsaved = 0x7f0e01b5;

        public static int update_cancel = 0x7f0e01b6;

        public static int update_checking = 0x7f0e01b7;

        public static int update_download_failed = 0x7f0e01b8;

        public static int update_download_ready = 0x7f0e01b9;

        public static int update_downloading = 0x7f0e01ba;

        public static int update_downloading_pct = 0x7f0e01bb;

        public static int update_failed = 0x7f0e01bc;

        public static int update_found_desc = 0x7f0e01bd;

        public static int update_found_title = 0x7f0e01be;

        public static int update_install_failed = 0x7f0e01bf;

        public static int update_install_hint = 0x7f0e01c0;

        public static int update_later = 0x7f0e01c1;

        public static int update_latest = 0x7f0e01c2;

        public static int update_latest_unknown = 0x7f0e01c3;

        public static int update_need_permission = 0x7f0e01c4;

        public static int update_no_browser = 0x7f0e01c5;

        public static int update_now = 0x7f0e01c6;

        public static int update_now_download = 0x7f0e01c7;

        public static int update_unknown_desc = 0x7f0e01c8;

        public static int update_unknown_title = 0x7f0e01c9;

        public static int view_wordbank = 0x7f0e01ca;

        public static int voice_check = 0x7f0e01cb;

        public static int voice_in_use = 0x7f0e01cc;

        public static int voice_kind_cloned = 0x7f0e01cd;

        public static int voice_kind_preset = 0x7f0e01ce;

        public static int voice_kind_training = 0x7f0e01cf;

        public static int voice_preview = 0x7f0e01d0;

        public static int voice_preview_decode = 0x7f0e01d1;

        public static int voice_preview_failed = 0x7f0e01d2;

        public static int voice_preview_loading = 0x7f0e01d3;

        public static int voice_preview_mock = 0x7f0e01d4;

        public static int voice_preview_need_clone = 0x7f0e01d5;

        public static int voice_preview_not_ready = 0x7f0e01d6;

        public static int voice_preview_playing = 0x7f0e01d7;

        public static int voice_preview_stop = 0x7f0e01d8;

        public static int voice_provider_mismatch = 0x7f0e01d9;

        public static int voice_provider_switch = 0x7f0e01da;

        public static int voice_status_checked = 0x7f0e01db;

        public static int voice_status_failed = 0x7f0e01dc;

        public static int voice_status_missing = 0x7f0e01dd;

        public static int voice_status_ready = 0x7f0e01de;

        public static int voice_status_training = 0x7f0e01df;

        public static int voices_edge_hint = 0x7f0e01e0;

        public static int voices_empty = 0x7f0e01e1;

        public static int voices_provider_aliyun = 0x7f0e01e2;

        public static int voices_provider_edge = 0x7f0e01e3;

        public static int voices_subtitle = 0x7f0e01e4;

        public static int voices_title = 0x7f0e01e5;

        public static int welcome_desc = 0x7f0e01e6;

        public static int welcome_speech_hint = 0x7f0e01e7;

        public static int wordbank_count = 0x7f0e01e8;

        public static int wordbank_failed = 0x7f0e01e9;

        private string() {
        }
    }

    public static final class font {

        public static int inter = 0x7f080000;

        public static int inter_medium = 0x7f080001;

        public static int inter_regular = 0x7f080002;

        public static int inter_semibold = 0x7f080003;

        private font() {
        }
    }

    public static final class dimen {

        public static int card_radius = 0x7f060051;

        public static int page_pad = 0x7f060077;

        private dimen() {
        }
    }
}
