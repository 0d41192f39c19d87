/*
 * Maps view id names to fixed int values. Each field of the final, non-instantiable class R$id
 * holds one literal, and code gets an id only by reading a field by name. Every value has the form
 * 0x7f09EEEE, the usual Android resource id layout: package byte 0x7f, type byte 0x09 and a 16-bit
 * entry number. So all ids here share one package and one resource type and differ only in their
 * low 16 bits. Entry numbers rise down the listing in the character-code order of the names, from
 * BLOCK at 0x0001 to zhuxiao at 0x08a0, with gaps between some neighbours. No field depends on
 * another, and there are no methods, so no call order matters.
 */
package com.evlarix.Interlocution;

/**
 * The $ is an ordinary identifier character here, so the class is named R$id and must be
 * referenced with that exact spelling. Each field is declared public static int without final. As
 * a result no value is a compile-time constant: a switch cannot use these fields as case labels,
 * and every read fetches the field at run time. Because the fields are not final, an assignment
 * anywhere would change the id every later reader sees.
 */
public final class R$id {
    /**
     * 0x7f090001 splits into package 0x7f, type 0x09 and entry 0x0001, which is 2131296257 in
     * decimal. It is the smallest value in the class. Because the top byte 0x7f is below 0x80, the
     * sign bit is clear, so this and every other value here is a positive int.
     */
    public static int BLOCK = 0x7f090001;

    /**
     * Entry 0x0002 follows BLOCK's 0x0001 with no gap, because BOTH is the next name in
     * character-code order ('L' in BLOCK sorts before 'O' in BOTH).
     */
    public static int BOTH = 0x7f090002;

    /**
     * BOTTOM (0x7f090003, decimal 2131296259) and the lowercase bottom further down (0x7f0900be,
     * decimal 2131296446) are separate fields with separate values. Java names are case-sensitive,
     * so choosing the wrong case silently yields the other id rather than a compile error.
     */
    public static int BOTTOM = 0x7f090003;

    /**
     * The entry jumps from BOTTOM's 0x0003 to 0x0013, sixteen places on. Neighbouring fields
     * therefore cannot be assumed to differ by one, and no id should be computed from another by
     * arithmetic. LEFT differs from the lowercase left (0x7f090360).
     */
    public static int LEFT = 0x7f090013;

    /**
     * Entry 0x0016 is decimal 22; LEFT's 0x0013 is 19, so the two names are three entries apart.
     */
    public static int NONE = 0x7f090016;

    /**
     * NORMAL at 0x7f090017 (decimal 2131296279) and lowercase normal at 0x7f090480 are distinct
     * values. The case of the name alone selects which one is read.
     */
    public static int NORMAL = 0x7f090017;

    /**
     * Entry 0x0019 skips 0x0018 after NORMAL's 0x0017, another small gap within the uppercase
     * block.
     */
    public static int ONCE = 0x7f090019;

    /**
     * RESTART (0x001a) and REVERSE (0x001b) are adjacent because "RES" sorts before "REV" by the
     * codes of 'S' and 'V'.
     */
    public static int RESTART = 0x7f09001a;

    public static int REVERSE = 0x7f09001b;

    /**
     * RIGHT at 0x7f09001c (decimal 2131296284) is distinct from lowercase right at 0x7f090511
     * (decimal 2131297553).
     */
    public static int RIGHT = 0x7f09001c;

    /**
     * Entry 0x001d follows RIGHT's 0x001c directly; 'I' sorts before 'E'? No: SELECT follows RIGHT
     * because 'R' (0x52) sorts before 'S' (0x53).
     */
    public static int SELECT = 0x7f09001d;

    /**
     * TOP at 0x7f090024 (decimal 2131296292) and lowercase top at 0x7f090641 (decimal 2131297857)
     * are different fields. Their ids must not be mixed up when one is compared with the other.
     */
    public static int TOP = 0x7f090024;

    /**
     * TRIANGLE, at entry 0x0027, is the last all-uppercase name. Uppercase letters (0x41 to 0x5A)
     * sort before lowercase ones (0x61 to 0x7A), so every lowercase-initial field that follows has
     * a larger entry.
     */
    public static int TRIANGLE = 0x7f090027;

    /**
     * Entry 0x0029 leaves 0x0028 unused after TRIANGLE; this is the first value whose name starts
     * with a lowercase letter.
     */
    public static int aa = 0x7f090029;

    public static int ab = 0x7f09002a;

    /**
     * Entry 0x002b sits between ab (0x002a) and ac (0x002c) because "abo" sorts after "ab" and
     * before "ac".
     */
    public static int about = 0x7f09002b;

    public static int ac = 0x7f09002c;

    /**
     * The entry jumps from ac's 0x002c to 0x004f, 35 places on, with no field holding the values
     * in between.
     */
    public static int action = 0x7f09004f;

    /**
     * actionLayout (0x0053), actionLayoutImg (0x0054) and actionLayoutWord (0x0055) run
     * consecutively. A shorter name that is a prefix of a longer one always sorts first, so the
     * bare prefix takes the lowest entry of the group.
     */
    public static int actionLayout = 0x7f090053;

    public static int actionLayoutImg = 0x7f090054;

    public static int actionLayoutWord = 0x7f090055;

    /**
     * actionView takes 0x0057 because 'V' sorts after 'L'. That places it after all three
     * actionLayout names despite the shorter spelling.
     */
    public static int actionView = 0x7f090057;

    /**
     * Entry 0x006b, sixteen past actionView's 0x0057 plus four, continues the uneven spacing; only
     * the literal gives the value.
     */
    public static int ad = 0x7f09006b;

    public static int add_view = 0x7f09006d;

    public static int agreement = 0x7f090072;

    public static int agreementLayout = 0x7f090073;

    public static int all = 0x7f090076;

    public static int all_level = 0x7f090078;

    public static int ancher = 0x7f09007c;

    public static int anchorAvator = 0x7f09007d;

    public static int anim_action = 0x7f090080;

    public static int anim_card = 0x7f090081;

    public static int answerLayout = 0x7f090084;

    public static int answerMarks = 0x7f090085;

    /**
     * anyu1 (0x0088) precedes anyuLayout (0x008a) because the digit '1' (0x31) sorts before 'L'
     * (0x4C). anyu2 at 0x0089 fits between them for the same reason.
     */
    public static int anyu1 = 0x7f090088;

    public static int anyu2 = 0x7f090089;

    public static int anyuLayout = 0x7f09008a;

    public static int appBarLayout = 0x7f09008b;

    public static int appToggle = 0x7f09008c;

    public static int askDot = 0x7f09008f;

    /**
     * askLayout (0x0090) and ask_layout (0x0091) are two different ids. They differ only by case
     * and an underscore, and 'L' (0x4C) sorts before '_' (0x5F). A lookup with the wrong spelling
     * compiles fine but returns the neighbouring id.
     */
    public static int askLayout = 0x7f090090;

    public static int ask_layout = 0x7f090091;

    /**
     * ask_question_layout at 0x0092 follows ask_layout at 0x0091 because "ask_l" sorts before
     * "ask_q".
     */
    public static int ask_question_layout = 0x7f090092;

    public static int astro_layout = 0x7f090093;

    public static int audio = 0x7f090095;

    public static int audioAnswerLayout = 0x7f090096;

    public static int audioLayout = 0x7f090097;

    /**
     * avatar (0x00a0), avatarContainer (0x00a1), avatarLayout (0x00a2), avatar_layout (0x00a3) and
     * avator (0x00a4) are five separate ids with similar spellings. Each name must be matched
     * exactly, since any of them compiles.
     */
    public static int avatar = 0x7f0900a0;

    public static int avatarContainer = 0x7f0900a1;

    public static int avatarLayout = 0x7f0900a2;

    /**
     * avatar_layout is 0x7f0900a3, one above avatarLayout at 0x7f0900a2. The underscore form sorts
     * after the camel-case form because '_' (0x5F) is above 'L' (0x4C).
     */
    public static int avatar_layout = 0x7f0900a3;

    public static int avator = 0x7f0900a4;

    /**
     * Entry 0x00a5 follows avator's 0x00a4, moving from names starting with 'a' to those starting
     * with 'b' with no gap.
     */
    public static int ba = 0x7f0900a5;

    public static int back = 0x7f0900a6;

    public static int backIv = 0x7f0900a7;

    public static int backLayout = 0x7f0900a8;

    /**
     * background (0x00a9) follows backLayout (0x00a8) because 'g' (0x67) sorts after 'L' (0x4C).
     * Lowercase letters sort after uppercase at the same position.
     */
    public static int background = 0x7f0900a9;

    public static int balance = 0x7f0900aa;

    public static int banner = 0x7f0900ab;

    public static int bannerLayout = 0x7f0900ac;

    public static int bazicontent = 0x7f0900b1;

    public static int baziwuxingtitle = 0x7f0900b2;

    public static int bb = 0x7f0900b3;

    public static int bc = 0x7f0900b4;

    public static int bd = 0x7f0900b5;

    public static int benefits = 0x7f0900b8;

    public static int benefits_layout = 0x7f0900b9;

    public static int bg = 0x7f0900bb;

    public static int bigEt = 0x7f0900bc;

    /**
     * bottom is 0x7f0900be, entry 190, far from uppercase BOTTOM's entry 3. bottomLayout follows
     * at 0x00bf.
     */
    public static int bottom = 0x7f0900be;

    public static int bottomLayout = 0x7f0900bf;

    public static int bottomLine = 0x7f0900c0;

    public static int bottom_mongolia = 0x7f0900c2;

    /**
     * btnAsk (0x00cd) and btn_ask (0x00d3) are separate ids six entries apart. Every camel-case
     * btn name sorts before every btn_ name, so the two spellings fall in different runs.
     */
    public static int btnAsk = 0x7f0900cd;

    public static int btnBindFB = 0x7f0900ce;

    public static int btnChat = 0x7f0900cf;

    public static int btnLogOut = 0x7f0900d0;

    public static int btn_action = 0x7f0900d1;

    public static int btn_answer = 0x7f0900d2;

    public static int btn_ask = 0x7f0900d3;

    public static int btn_ask_dice = 0x7f0900d4;

    public static int btn_ask_tarot = 0x7f0900d5;

    public static int btn_ban = 0x7f0900d6;

    public static int btn_buy = 0x7f0900d7;

    public static int btn_callh_off = 0x7f0900d8;

    public static int btn_calling_chat = 0x7f0900d9;

    public static int btn_calling_off = 0x7f0900da;

    public static int btn_calling_playtype = 0x7f0900db;

    public static int btn_calling_speaktype = 0x7f0900dc;

    /**
     * btn_cancel (0x00dd) and the plain cancel further on (0x00ff) are distinct. The shared word
     * in their names says nothing about a shared value.
     */
    public static int btn_cancel = 0x7f0900dd;

    public static int btn_cece = 0x7f0900de;

    public static int btn_certify = 0x7f0900df;

    public static int btn_commit = 0x7f0900e0;

    public static int btn_confirm = 0x7f0900e1;

    public static int btn_consult = 0x7f0900e2;

    public static int btn_continue = 0x7f0900e3;

    public static int btn_edit = 0x7f0900e4;

    public static int btn_finish = 0x7f0900e5;

    public static int btn_finishServer = 0x7f0900e6;

    public static int btn_follow = 0x7f0900e7;

    public static int btn_follow_action = 0x7f0900e8;

    public static int btn_go = 0x7f0900e9;

    public static int btn_goeva = 0x7f0900ea;

    public static int btn_know = 0x7f0900eb;

    public static int btn_limit = 0x7f0900ec;

    public static int btn_ok = 0x7f0900ed;

    public static int btn_pay = 0x7f0900ee;

    public static int btn_q_history = 0x7f0900ef;

    public static int btn_refresh = 0x7f0900f0;

    public static int btn_reward = 0x7f0900f1;

    public static int btn_save = 0x7f0900f2;

    public static int btn_screen = 0x7f0900f3;

    public static int btn_tip_off = 0x7f0900f4;

    public static int btn_yes = 0x7f0900f5;

    public static int buttonLayout = 0x7f0900f7;

    public static int button_area = 0x7f0900f9;

    public static int button_layout = 0x7f0900fa;

    /**
     * cImg takes 0x00fb ahead of ca (0x00fd). Uppercase 'I' (0x49) sorts before lowercase 'a'
     * (0x61), so the camel-case two-letter prefixes come first.
     */
    public static int cImg = 0x7f0900fb;

    public static int cName = 0x7f0900fc;

    public static int ca = 0x7f0900fd;

    /**
     * cancel is 0x7f0900ff, entry 255, the last entry whose high byte is 0x00. The next field,
     * cancelImg, moves to 0x0100 (256).
     */
    public static int cancel = 0x7f0900ff;

    /**
     * At 0x7f090100 the entry carries into its high byte (0x00ff + 1 = 0x0100) while the type byte
     * stays 0x09. The type byte is unchanged because the entry is a full 16 bits wide.
     */
    public static int cancelImg = 0x7f090100;

    /**
     * Entry 0x0103 follows cancelImg's 0x0100, so two entry values lie between these adjacent
     * fields.
     */
    public static int cancel_layout = 0x7f090103;

    public static int card = 0x7f090104;

    public static int cardLayout = 0x7f090105;

    /**
     * cardPosition1, cardPosition2 and cardPosition3 hold the consecutive values 0x0106, 0x0107
     * and 0x0108. They are consecutive only because of these literals, since the digits sort in
     * order.
     */
    public static int cardPosition1 = 0x7f090106;

    public static int cardPosition2 = 0x7f090107;

    public static int cardPosition3 = 0x7f090108;

    public static int cb = 0x7f09010a;

    public static int cb_magic = 0x7f09010b;

    public static int cb_service = 0x7f09010c;

    public static int cc = 0x7f09010d;

    public static int cd = 0x7f09010e;

    /**
     * center (0x010f), centerCrop (0x0110) and centerInside (0x0111) are consecutive. The bare
     * word comes first, and "Crop" precedes "Inside" because 'C' sorts before 'I'.
     */
    public static int center = 0x7f09010f;

    public static int centerCrop = 0x7f090110;

    public static int centerInside = 0x7f090111;

    public static int channelLayout = 0x7f090116;

    public static int chat_queue = 0x7f090117;

    public static int check = 0x7f090118;

    public static int checkBox = 0x7f090119;

    public static int chooseCityLayout = 0x7f09011c;

    public static int chooseCityName = 0x7f09011d;

    public static int cityLv = 0x7f090120;

    public static int civ = 0x7f090121;

    public static int civAvatar = 0x7f090122;

    public static int civChatHead = 0x7f090123;

    public static int civHead = 0x7f090124;

    public static int civLeftHead = 0x7f090125;

    public static int civRightHead = 0x7f090126;

    /**
     * civ_avatar through civ_avatar_4 run 0x0127, 0x0128, 0x0129, 0x012a. The unnumbered name
     * takes the lowest entry, as a prefix sorts before its extensions.
     */
    public static int civ_avatar = 0x7f090127;

    public static int civ_avatar_2 = 0x7f090128;

    public static int civ_avatar_3 = 0x7f090129;

    public static int civ_avatar_4 = 0x7f09012a;

    public static int civ_avatar_mater = 0x7f09012b;

    public static int civ_avatar_user = 0x7f09012c;

    public static int civ_cahting_avatar_of_user = 0x7f09012d;

    public static int civ_follow_avatar = 0x7f09012e;

    public static int civ_head = 0x7f09012f;

    public static int civ_left = 0x7f090130;

    public static int civ_mid = 0x7f090131;

    public static int civ_rank = 0x7f090132;

    public static int civ_right = 0x7f090133;

    public static int clContainer = 0x7f090134;

    public static int clear = 0x7f090135;

    public static int clearLayout = 0x7f090136;

    public static int clickView = 0x7f090138;

    public static int close = 0x7f09013c;

    public static int closeLayout = 0x7f09013d;

    public static int cntComments = 0x7f09013f;

    public static int cntViews = 0x7f090140;

    public static int cntZan = 0x7f090141;

    public static int codeTv = 0x7f090142;

    public static int commentLayout = 0x7f090150;

    public static int condition_layout = 0x7f090152;

    public static int confirm = 0x7f090153;

    public static int constraintLayout = 0x7f090157;

    public static int container = 0x7f090158;

    public static int content = 0x7f090159;

    public static int contentLayout = 0x7f09015a;

    public static int countDownView = 0x7f090162;

    public static int countWord = 0x7f090163;

    public static int countryLv = 0x7f090165;

    public static int couponDot = 0x7f090166;

    public static int couponLayout = 0x7f090167;

    public static int customToggle = 0x7f09016c;

    public static int custom_dialog_text_view = 0x7f09016d;

    public static int da = 0x7f09016f;

    public static int data = 0x7f090171;

    public static int dateLayout = 0x7f090172;

    public static int dateLine = 0x7f090173;

    /**
     * day is 0x7f090175. month (0x0441) and year (0x089b) lie much further on, in the alphabetical
     * order of d, m and y.
     */
    public static int day = 0x7f090175;

    public static int db = 0x7f090176;

    public static int dc = 0x7f090177;

    public static int dd = 0x7f090178;

    public static int decelerate = 0x7f090179;

    public static int default_star = 0x7f09017d;

    public static int desc = 0x7f090180;

    public static int descRating = 0x7f090181;

    public static int detail = 0x7f090187;

    public static int device_layout = 0x7f090188;

    public static int diceImg = 0x7f09018a;

    public static int diceLayout = 0x7f09018b;

    public static int dice_layout = 0x7f09018c;

    public static int disable = 0x7f09018f;

    public static int discount_layout = 0x7f090195;

    public static int divider = 0x7f090198;

    public static int divider_line = 0x7f090199;

    public static int diyLayout = 0x7f09019a;

    public static int dontuse = 0x7f09019b;

    public static int dot_state = 0x7f09019c;

    public static int doubleRipple = 0x7f09019d;

    public static int down_pb = 0x7f09019e;

    public static int drag_item_imageview = 0x7f0901a7;

    public static int drag_item_mask_view = 0x7f0901a8;

    public static int duration = 0x7f0901aa;

    public static int durationLayout = 0x7f0901ab;

    /**
     * The fourteen easy_ names from here run without a gap, 0x01b0 through 0x01bd (0x01bd - 0x01b0
     * = 13, plus the first).
     */
    public static int easy_alert_dialog_edit_text = 0x7f0901b0;

    public static int easy_alert_dialog_layout = 0x7f0901b1;

    public static int easy_dialog_btn_divide_view = 0x7f0901b2;

    public static int easy_dialog_list_view = 0x7f0901b3;

    public static int easy_dialog_message_2 = 0x7f0901b4;

    public static int easy_dialog_message_text_view = 0x7f0901b5;

    public static int easy_dialog_negative_btn = 0x7f0901b6;

    public static int easy_dialog_positive_btn = 0x7f0901b7;

    public static int easy_dialog_title_button = 0x7f0901b8;

    public static int easy_dialog_title_text_view = 0x7f0901b9;

    public static int easy_dialog_title_view = 0x7f0901ba;

    public static int easy_edit_dialog_root = 0x7f0901bb;

    public static int easy_progress_bar = 0x7f0901bc;

    public static int easy_progress_dialog_message = 0x7f0901bd;

    /**
     * edit at 0x01bf sits one past the end of the easy_ run, which stops at 0x01bd, leaving 0x01be
     * unused.
     */
    public static int edit = 0x7f0901bf;

    public static int editLayout = 0x7f0901c0;

    public static int edit_content = 0x7f0901c1;

    public static int edit_text = 0x7f0901c3;

    public static int edit_text_length = 0x7f0901c5;

    public static int edit_tip_off = 0x7f0901c6;

    public static int edt_content = 0x7f0901c7;

    public static int edt_custom = 0x7f0901c8;

    public static int emoj_tab_view = 0x7f0901cb;

    public static int emoj_tab_view_container = 0x7f0901cc;

    public static int emojiLayout = 0x7f0901cd;

    public static int enter = 0x7f0901d2;

    public static int enterLayout = 0x7f0901d5;

    public static int errorView = 0x7f0901d7;

    public static int erweima = 0x7f0901d8;

    /**
     * etCode (0x01da) and et_code (0x01de) are two ids; the camel-case and underscore spellings
     * must not be swapped.
     */
    public static int etCode = 0x7f0901da;

    public static int etContent = 0x7f0901db;

    public static int etName = 0x7f0901dc;

    public static int etPhone = 0x7f0901dd;

    public static int et_code = 0x7f0901de;

    public static int et_content = 0x7f0901df;

    public static int et_input = 0x7f0901e0;

    public static int et_name = 0x7f0901e1;

    public static int evaLayout = 0x7f0901e2;

    public static int example_layout = 0x7f0901e3;

    public static int explainLayout = 0x7f0901e7;

    public static int facebook_login = 0x7f0901e8;

    public static int fansLayout = 0x7f0901ea;

    public static int fans_level = 0x7f0901eb;

    public static int fbLayout = 0x7f0901ec;

    public static int feedback = 0x7f0901ed;

    /**
     * female is 0x01ee, while male at 0x040f lies far later. A name with an extra leading letter
     * can sort in a very different place.
     */
    public static int female = 0x7f0901ee;

    public static int fin = 0x7f0901f3;

    public static int fingerLayout = 0x7f0901f4;

    public static int fitCenter = 0x7f0901f9;

    /**
     * fl at 0x01ff is entry 511. The next field, fl_avatar, reaches 0x0200 (512), so the entry's
     * high byte goes from 0x01 to 0x02.
     */
    public static int fl = 0x7f0901ff;

    public static int fl_avatar = 0x7f090200;

    public static int fl_field = 0x7f090201;

    public static int fl_key = 0x7f090202;

    public static int fl_label = 0x7f090203;

    public static int fl_service_name = 0x7f090204;

    public static int fl_tag = 0x7f090205;

    public static int flexSkills = 0x7f090206;

    public static int float_action_button = 0x7f09020a;

    public static int flowLayout = 0x7f09020d;

    public static int follow = 0x7f09020e;

    public static int followLayout = 0x7f09020f;

    public static int follow_layout = 0x7f090210;

    public static int fontTab = 0x7f090211;

    public static int footer = 0x7f090212;

    public static int footerView = 0x7f090213;

    public static int fortuneLayout = 0x7f090215;

    public static int fragment = 0x7f090216;

    public static int friendLayout = 0x7f090218;

    public static int friendsLayout = 0x7f090219;

    public static int fullscreen = 0x7f09021b;

    public static int functionContent = 0x7f09021d;

    public static int gapView = 0x7f09021e;

    public static int gender = 0x7f09021f;

    public static int genderGroup = 0x7f090220;

    public static int gifLayout = 0x7f090223;

    public static int google_layout = 0x7f090226;

    public static int google_login_layout = 0x7f090227;

    public static int gradeLayout = 0x7f090228;

    public static int gv = 0x7f09022e;

    public static int gv_price = 0x7f09022f;

    public static int gv_words = 0x7f090230;

    public static int hScrollView = 0x7f090231;

    public static int headLayout = 0x7f090233;

    public static int head_arrowImageView = 0x7f090234;

    public static int head_progressBar = 0x7f090235;

    public static int head_tipsTextView = 0x7f090236;

    public static int header = 0x7f090237;

    public static int headerLayout = 0x7f090238;

    public static int heart_layout = 0x7f09023a;

    public static int hint = 0x7f09023e;

    public static int hintImg = 0x7f09023f;

    public static int hintTv = 0x7f090240;

    public static int historyLayout = 0x7f090241;

    public static int homeBack = 0x7f090244;

    /**
     * The eight home_message_ names run contiguously from 0x0245 to 0x024c.
     */
    public static int home_message_chat_item_content = 0x7f090245;

    public static int home_message_chat_item_count = 0x7f090246;

    public static int home_message_chat_item_name = 0x7f090247;

    public static int home_message_chat_item_photo = 0x7f090248;

    public static int home_message_chat_item_time = 0x7f090249;

    public static int home_message_chat_recycler = 0x7f09024a;

    public static int home_message_fragment_refresh = 0x7f09024b;

    public static int home_message_recycler = 0x7f09024c;

    public static int horizontal = 0x7f09024e;

    public static int hsv = 0x7f090250;

    public static int icon = 0x7f090251;

    public static int icons = 0x7f090255;

    public static int icv = 0x7f090256;

    public static int icy_list = 0x7f090257;

    public static int ignoreAgeLayout = 0x7f09025a;

    /**
     * The im_chat_ names run unbroken from 0x025c here to 0x0280 at im_chat_voice_tv. That is
     * 0x0280 - 0x025c = 36 steps, so 37 fields hold consecutive values.
     */
    public static int im_chat_add_icon = 0x7f09025c;

    public static int im_chat_back = 0x7f09025d;

    public static int im_chat_back_user_name = 0x7f09025e;

    public static int im_chat_back_user_photo = 0x7f09025f;

    public static int im_chat_card_iv_head = 0x7f090260;

    public static int im_chat_card_tv_desc = 0x7f090261;

    public static int im_chat_card_tv_name = 0x7f090262;

    public static int im_chat_edit = 0x7f090263;

    public static int im_chat_face_icon = 0x7f090264;

    public static int im_chat_face_view = 0x7f090265;

    public static int im_chat_focus = 0x7f090266;

    public static int im_chat_href_bg = 0x7f090267;

    public static int im_chat_href_option_layout = 0x7f090268;

    public static int im_chat_href_service = 0x7f090269;

    public static int im_chat_href_sub_title = 0x7f09026a;

    public static int im_chat_href_title = 0x7f09026b;

    public static int im_chat_image_view = 0x7f09026c;

    public static int im_chat_more = 0x7f09026d;

    public static int im_chat_more_parent = 0x7f09026e;

    public static int im_chat_official = 0x7f09026f;

    public static int im_chat_other_msg_content = 0x7f090270;

    public static int im_chat_other_msg_photo = 0x7f090271;

    public static int im_chat_other_msg_time = 0x7f090272;

    public static int im_chat_phone = 0x7f090273;

    public static int im_chat_price = 0x7f090274;

    public static int im_chat_self_msg_content = 0x7f090275;

    public static int im_chat_self_msg_photo = 0x7f090276;

    public static int im_chat_self_msg_time = 0x7f090277;

    public static int im_chat_send = 0x7f090278;

    public static int im_chat_send_number_tv = 0x7f090279;

    public static int im_chat_send_parent = 0x7f09027a;

    public static int im_chat_text_bg = 0x7f09027b;

    public static int im_chat_text_view = 0x7f09027c;

    public static int im_chat_tip_msg_content = 0x7f09027d;

    public static int im_chat_voice_img = 0x7f09027e;

    public static int im_chat_voice_parent = 0x7f09027f;

    public static int im_chat_voice_tv = 0x7f090280;

    public static int im_item_icon = 0x7f090281;

    /**
     * image (0x0282), imageView (0x0283), image_view (0x0285) and img (0x028b) are four distinct
     * ids. The two view spellings differ in value by two.
     */
    public static int image = 0x7f090282;

    public static int imageView = 0x7f090283;

    public static int image_layout = 0x7f090284;

    public static int image_view = 0x7f090285;

    public static int img = 0x7f09028b;

    public static int imgContainer = 0x7f09028c;

    public static int imgEmoji = 0x7f09028d;

    public static int img_layout = 0x7f09028e;

    public static int inc_title = 0x7f090290;

    public static int indicator = 0x7f090293;

    public static int info = 0x7f090294;

    public static int infoLayout = 0x7f090295;

    public static int info_arrow = 0x7f090296;

    public static int info_new = 0x7f090297;

    public static int input = 0x7f090299;

    public static int input_pwd = 0x7f09029a;

    public static int ircv_live = 0x7f09029d;

    public static int ircv_mark = 0x7f09029e;

    public static int ircv_service = 0x7f09029f;

    public static int ircy_rec = 0x7f0902a0;

    public static int ircy_resolve = 0x7f0902a1;

    public static int irv = 0x7f0902a2;

    public static int irv_keywords = 0x7f0902a3;

    public static int itemLayout = 0x7f0902a6;

    public static int itemView = 0x7f0902a7;

    /**
     * Entry 0x02a9 begins the iv names. All camel-case ones come before the first iv_ name at
     * 0x02d8, because uppercase letters sort below '_'.
     */
    public static int iv = 0x7f0902a9;

    public static int ivAgreement = 0x7f0902aa;

    public static int ivAnswerAudio = 0x7f0902ab;

    public static int ivArrow = 0x7f0902ac;

    public static int ivAvatar = 0x7f0902ad;

    public static int ivBack = 0x7f0902ae;

    public static int ivBanner = 0x7f0902af;

    public static int ivBg = 0x7f0902b0;

    public static int ivCard = 0x7f0902b1;

    public static int ivCardArray = 0x7f0902b2;

    public static int ivChargeLogo = 0x7f0902b3;

    public static int ivChat = 0x7f0902b4;

    public static int ivCheck = 0x7f0902b5;

    public static int ivClear = 0x7f0902b6;

    public static int ivClose = 0x7f0902b7;

    public static int ivCloseNotice = 0x7f0902b8;

    public static int ivCoupon = 0x7f0902b9;

    public static int ivCouponArrow = 0x7f0902ba;

    public static int ivGift = 0x7f0902bb;

    public static int ivGiftBg = 0x7f0902bc;

    public static int ivHangUp = 0x7f0902bd;

    public static int ivHelp = 0x7f0902be;

    public static int ivIcon = 0x7f0902bf;

    public static int ivImage = 0x7f0902c0;

    public static int ivLeft = 0x7f0902c1;

    public static int ivLive = 0x7f0902c2;

    public static int ivLiving = 0x7f0902c3;

    public static int ivMainSex = 0x7f0902c4;

    public static int ivNotice = 0x7f0902c5;

    public static int ivOnline = 0x7f0902c6;

    public static int ivPhoto = 0x7f0902c7;

    /**
     * ivPosition1, ivPosition2 and ivPosition3 are the consecutive values 0x02c8, 0x02c9 and
     * 0x02ca.
     */
    public static int ivPosition1 = 0x7f0902c8;

    public static int ivPosition2 = 0x7f0902c9;

    public static int ivPosition3 = 0x7f0902ca;

    public static int ivRight = 0x7f0902cb;

    public static int ivRule = 0x7f0902cc;

    public static int ivSecSex = 0x7f0902cd;

    public static int ivSenior = 0x7f0902ce;

    public static int ivShare = 0x7f0902cf;

    public static int ivSonic = 0x7f0902d0;

    public static int ivStar = 0x7f0902d1;

    public static int ivTag = 0x7f0902d2;

    public static int ivTarot = 0x7f0902d3;

    public static int ivTarotCard = 0x7f0902d4;

    public static int ivTopBg = 0x7f0902d5;

    public static int ivType = 0x7f0902d6;

    public static int ivWalletArrow = 0x7f0902d7;

    public static int iv_action = 0x7f0902d8;

    public static int iv_activity = 0x7f0902d9;

    public static int iv_agreement = 0x7f0902da;

    public static int iv_all = 0x7f0902db;

    public static int iv_arrow_down = 0x7f0902dc;

    public static int iv_arrow_up = 0x7f0902dd;

    public static int iv_ask = 0x7f0902de;

    public static int iv_askGrade = 0x7f0902df;

    public static int iv_astro = 0x7f0902e0;

    public static int iv_audio = 0x7f0902e1;

    public static int iv_avatar = 0x7f0902e2;

    public static int iv_back = 0x7f0902e3;

    public static int iv_back_master = 0x7f0902e4;

    public static int iv_background_blue = 0x7f0902e5;

    public static int iv_bad = 0x7f0902e6;

    public static int iv_benefits = 0x7f0902e7;

    public static int iv_bg = 0x7f0902e8;

    public static int iv_bg_2 = 0x7f0902e9;

    public static int iv_bg_3 = 0x7f0902ea;

    public static int iv_bg_4 = 0x7f0902eb;

    public static int iv_bg_cover = 0x7f0902ec;

    public static int iv_big_ball = 0x7f0902ed;

    public static int iv_bottom = 0x7f0902ee;

    public static int iv_change_voice = 0x7f0902ef;

    public static int iv_chat_min = 0x7f0902f0;

    public static int iv_chating_level = 0x7f0902f1;

    public static int iv_clear = 0x7f0902f2;

    public static int iv_close = 0x7f0902f3;

    public static int iv_company_name = 0x7f0902f4;

    public static int iv_dia = 0x7f0902f5;

    public static int iv_dialogBG = 0x7f0902f6;

    public static int iv_dice = 0x7f0902f7;

    public static int iv_dis_audio = 0x7f0902f8;

    public static int iv_discount = 0x7f0902f9;

    public static int iv_dot = 0x7f0902fa;

    public static int iv_duigou = 0x7f0902fb;

    public static int iv_explain = 0x7f0902fc;

    public static int iv_expland = 0x7f0902fd;

    public static int iv_filter = 0x7f0902fe;

    /**
     * iv_finger is 0x02ff (767). The next field, iv_first_recharge, crosses to 0x0300 (768), and
     * "fin" sorts before "fir".
     */
    public static int iv_finger = 0x7f0902ff;

    public static int iv_first_recharge = 0x7f090300;

    public static int iv_follow_close = 0x7f090301;

    /**
     * iv_frame1 to iv_frame3 hold 0x0302, 0x0303 and 0x0304, one apart.
     */
    public static int iv_frame1 = 0x7f090302;

    public static int iv_frame2 = 0x7f090303;

    public static int iv_frame3 = 0x7f090304;

    public static int iv_gift = 0x7f090305;

    public static int iv_good = 0x7f090306;

    public static int iv_grade = 0x7f090307;

    public static int iv_gradeEnter = 0x7f090308;

    public static int iv_gradeStar = 0x7f090309;

    public static int iv_head = 0x7f09030a;

    public static int iv_head_dice = 0x7f09030b;

    public static int iv_head_rank = 0x7f09030c;

    public static int iv_head_tarot = 0x7f09030d;

    public static int iv_icon = 0x7f09030e;

    public static int iv_img = 0x7f09030f;

    public static int iv_imgAction = 0x7f090310;

    public static int iv_introduce = 0x7f090311;

    public static int iv_jingxuan = 0x7f090312;

    public static int iv_jingxuan_2 = 0x7f090313;

    public static int iv_jingxuan_3 = 0x7f090314;

    public static int iv_jingxuan_4 = 0x7f090315;

    public static int iv_live = 0x7f090316;

    public static int iv_liveBack = 0x7f090317;

    public static int iv_live_min = 0x7f090318;

    public static int iv_live_share = 0x7f090319;

    public static int iv_live_type = 0x7f09031a;

    public static int iv_live_type_2 = 0x7f09031b;

    public static int iv_live_type_3 = 0x7f09031c;

    public static int iv_live_type_4 = 0x7f09031d;

    public static int iv_lm = 0x7f09031e;

    public static int iv_lmGrade = 0x7f09031f;

    public static int iv_loading = 0x7f090320;

    public static int iv_message = 0x7f090321;

    public static int iv_meteor = 0x7f090322;

    public static int iv_middle = 0x7f090323;

    public static int iv_more = 0x7f090324;

    public static int iv_my_edit = 0x7f090325;

    public static int iv_new = 0x7f090326;

    public static int iv_no = 0x7f090327;

    public static int iv_nothing = 0x7f090328;

    public static int iv_out_audio = 0x7f090329;

    public static int iv_pay = 0x7f09032a;

    public static int iv_pay_close = 0x7f09032b;

    public static int iv_pay_type = 0x7f09032c;

    public static int iv_pencil = 0x7f09032d;

    public static int iv_phone = 0x7f09032e;

    public static int iv_play = 0x7f09032f;

    public static int iv_preferential_bg = 0x7f090330;

    public static int iv_private = 0x7f090331;

    public static int iv_rank_king = 0x7f090332;

    public static int iv_result = 0x7f090333;

    public static int iv_roleIcon = 0x7f090334;

    public static int iv_seal = 0x7f090335;

    public static int iv_search = 0x7f090336;

    /**
     * iv_small_ball1 to iv_small_ball3 run 0x0337 to 0x0339. iv_small_gift follows at 0x033a
     * because the digits sort before 'g'.
     */
    public static int iv_small_ball1 = 0x7f090337;

    public static int iv_small_ball2 = 0x7f090338;

    public static int iv_small_ball3 = 0x7f090339;

    public static int iv_small_gift = 0x7f09033a;

    public static int iv_success = 0x7f09033b;

    public static int iv_switch = 0x7f09033c;

    public static int iv_tarot = 0x7f09033d;

    /**
     * iv_tarot_first (0x033e), iv_tarot_second (0x033f) and iv_tarot_third (0x0340) are
     * consecutive. They sort by the spelled words, which here happen to fall in the order first,
     * second, third.
     */
    public static int iv_tarot_first = 0x7f09033e;

    public static int iv_tarot_second = 0x7f09033f;

    public static int iv_tarot_third = 0x7f090340;

    public static int iv_title = 0x7f090341;

    public static int iv_title_bg = 0x7f090342;

    public static int iv_title_icon = 0x7f090343;

    public static int iv_title_sec = 0x7f090344;

    public static int iv_top = 0x7f090345;

    public static int iv_unlock = 0x7f090346;

    public static int iv_wait = 0x7f090347;

    public static int iv_yiguanzhu = 0x7f090348;

    public static int iv_yiguanzhu_2 = 0x7f090349;

    public static int iv_yiguanzhu_3 = 0x7f09034a;

    public static int iv_yiguanzhu_4 = 0x7f09034b;

    public static int ji = 0x7f09034c;

    public static int jian_a = 0x7f09034d;

    public static int jian_b = 0x7f09034e;

    public static int jian_c = 0x7f09034f;

    public static int jian_d = 0x7f090350;

    public static int jian_e = 0x7f090351;

    public static int jieLayout = 0x7f090352;

    public static int juli = 0x7f090353;

    /**
     * layout (0x0358), layout1 (0x0359) and layout2 (0x035a) are consecutive, with the bare name
     * lowest.
     */
    public static int layout = 0x7f090358;

    public static int layout1 = 0x7f090359;

    public static int layout2 = 0x7f09035a;

    public static int layoutPlayAudio = 0x7f09035b;

    public static int layout_scr_bottom = 0x7f09035f;

    /**
     * left is 0x7f090360 (decimal 2131297120), unrelated to uppercase LEFT at 0x7f090013.
     */
    public static int left = 0x7f090360;

    public static int leftAction = 0x7f090361;

    public static int leftIcon = 0x7f090362;

    public static int leftLayout = 0x7f090363;

    public static int leftLine = 0x7f090364;

    public static int leftText = 0x7f090365;

    public static int left_layout = 0x7f090367;

    public static int lessPayLayout = 0x7f090369;

    public static int letter = 0x7f09036a;

    public static int level = 0x7f09036b;

    public static int line = 0x7f09036d;

    public static int line1 = 0x7f09036e;

    public static int line_bottom = 0x7f090370;

    public static int line_left = 0x7f090371;

    public static int line_long = 0x7f090372;

    public static int line_right = 0x7f090373;

    public static int list = 0x7f090375;

    public static int listCity = 0x7f090376;

    public static int listEvaluateLive = 0x7f090377;

    public static int listEvaluateRecommend = 0x7f090378;

    public static int listFollow = 0x7f090379;

    public static int listLive = 0x7f09037a;

    public static int listMaster = 0x7f09037b;

    public static int listMsg = 0x7f09037d;

    public static int listQuestion = 0x7f09037e;

    public static int listSign = 0x7f09037f;

    public static int listType = 0x7f090380;

    /**
     * listView (0x0381) and listview (0x0393) differ only in one letter's case but are eighteen
     * entries apart. Every camel-case list name sorts before the lowercase continuation.
     */
    public static int listView = 0x7f090381;

    public static int list_card = 0x7f090382;

    public static int list_channel = 0x7f090383;

    public static int list_detail = 0x7f090384;

    public static int list_exp = 0x7f090385;

    public static int list_fail_order = 0x7f090386;

    public static int list_filter = 0x7f090387;

    public static int list_follow = 0x7f090388;

    public static int list_header_recommend = 0x7f090389;

    public static int list_home = 0x7f09038a;

    public static int list_live = 0x7f09038c;

    public static int list_order = 0x7f09038d;

    public static int list_pay = 0x7f09038e;

    public static int list_progress = 0x7f09038f;

    public static int list_recommend = 0x7f090390;

    public static int list_type = 0x7f090391;

    public static int list_viewer = 0x7f090392;

    public static int listview = 0x7f090393;

    public static int liveLayout = 0x7f090394;

    public static int live_chat = 0x7f090395;

    public static int live_layout = 0x7f090396;

    public static int live_push = 0x7f090397;

    public static int ll = 0x7f090398;

    public static int llAction = 0x7f090399;

    public static int llBottom = 0x7f09039a;

    public static int llChatEvaluate = 0x7f09039b;

    public static int llContainer = 0x7f09039c;

    public static int llDesc = 0x7f09039d;

    public static int llEdit = 0x7f09039e;

    public static int llEvaluate = 0x7f09039f;

    public static int llGift = 0x7f0903a0;

    public static int llLive = 0x7f0903a1;

    public static int llLmTip = 0x7f0903a2;

    public static int llMain = 0x7f0903a3;

    public static int llQueue = 0x7f0903a4;

    public static int llSec = 0x7f0903a5;

    public static int llStart = 0x7f0903a6;

    public static int llTag = 0x7f0903a7;

    public static int llTip = 0x7f0903a8;

    public static int llZs = 0x7f0903a9;

    /**
     * ll_1 (0x03aa), ll_10 (0x03ab), ll_100 (0x03ac), ll_1000 (0x03ad) and ll_66 (0x03ae) follow
     * text order, not numeric order. ll_66 therefore comes after ll_1000, because '6' sorts after
     * '1'.
     */
    public static int ll_1 = 0x7f0903aa;

    public static int ll_10 = 0x7f0903ab;

    public static int ll_100 = 0x7f0903ac;

    public static int ll_1000 = 0x7f0903ad;

    public static int ll_66 = 0x7f0903ae;

    public static int ll_all = 0x7f0903af;

    public static int ll_animLeft = 0x7f0903b0;

    public static int ll_answer_attitude = 0x7f0903b1;

    public static int ll_answer_quality = 0x7f0903b2;

    public static int ll_answer_speed = 0x7f0903b3;

    public static int ll_ask_ex = 0x7f0903b4;

    public static int ll_ask_skill = 0x7f0903b5;

    public static int ll_bg = 0x7f0903b6;

    public static int ll_bg_chating = 0x7f0903b7;

    public static int ll_bottom = 0x7f0903b8;

    public static int ll_bottom_explain = 0x7f0903b9;

    public static int ll_bottom_line = 0x7f0903ba;

    public static int ll_btn = 0x7f0903bb;

    public static int ll_call = 0x7f0903bc;

    public static int ll_chating_user = 0x7f0903bd;

    public static int ll_comeon_money_go = 0x7f0903be;

    public static int ll_container = 0x7f0903bf;

    public static int ll_content = 0x7f0903c0;

    public static int ll_detail = 0x7f0903c1;

    public static int ll_dot = 0x7f0903c2;

    public static int ll_edit = 0x7f0903c3;

    public static int ll_filter = 0x7f0903c4;

    public static int ll_forecast = 0x7f0903c5;

    public static int ll_forecast_example = 0x7f0903c6;

    public static int ll_forum_dialog_permis_title = 0x7f0903c7;

    public static int ll_gift = 0x7f0903c8;

    public static int ll_head = 0x7f0903c9;

    public static int ll_honor = 0x7f0903ca;

    public static int ll_img = 0x7f0903cb;

    public static int ll_item = 0x7f0903cc;

    public static int ll_left = 0x7f0903cd;

    public static int ll_live_count = 0x7f0903ce;

    public static int ll_live_count_2 = 0x7f0903cf;

    public static int ll_live_count_3 = 0x7f0903d0;

    public static int ll_live_count_4 = 0x7f0903d1;

    public static int ll_log = 0x7f0903d2;

    public static int ll_mark = 0x7f0903d3;

    public static int ll_mid = 0x7f0903d4;

    public static int ll_middle = 0x7f0903d5;

    public static int ll_name = 0x7f0903d6;

    public static int ll_noInternet = 0x7f0903d7;

    public static int ll_no_data = 0x7f0903d8;

    public static int ll_package = 0x7f0903d9;

    public static int ll_pager = 0x7f0903da;

    public static int ll_plat_hint = 0x7f0903db;

    public static int ll_pop = 0x7f0903dc;

    public static int ll_rec = 0x7f0903dd;

    public static int ll_right = 0x7f0903de;

    public static int ll_root = 0x7f0903df;

    public static int ll_service_exp = 0x7f0903e0;

    public static int ll_skill = 0x7f0903e1;

    public static int ll_star = 0x7f0903e2;

    public static int ll_strategy = 0x7f0903e3;

    /**
     * ll_tag to ll_tag_4 are consecutive, 0x03e4 to 0x03e7.
     */
    public static int ll_tag = 0x7f0903e4;

    public static int ll_tag_2 = 0x7f0903e5;

    public static int ll_tag_3 = 0x7f0903e6;

    public static int ll_tag_4 = 0x7f0903e7;

    public static int ll_tap = 0x7f0903e8;

    public static int ll_title = 0x7f0903e9;

    public static int ll_top = 0x7f0903ea;

    public static int ll_value = 0x7f0903eb;

    public static int ll_wtf_dice = 0x7f0903ec;

    public static int lltwq = 0x7f0903ed;

    public static int llzb = 0x7f0903ee;

    public static int llzblw = 0x7f0903ef;

    public static int lmActionLayout = 0x7f0903f0;

    public static int lmAnchorAvator = 0x7f0903f1;

    public static int lmAnimLayout = 0x7f0903f2;

    public static int lmLayout = 0x7f0903f3;

    public static int lmMarks = 0x7f0903f4;

    public static int lmUserAvator = 0x7f0903f5;

    public static int lmUserLayout = 0x7f0903f6;

    public static int lmViewerAvator = 0x7f0903f7;

    public static int lming = 0x7f0903f8;

    public static int loadLayout = 0x7f0903f9;

    /**
     * loadingView is 0x03fe. The next field, logoff, jumps to 0x0402, passing the 0x0400 boundary
     * with no field on it.
     */
    public static int loadingView = 0x7f0903fe;

    public static int logoff = 0x7f090402;

    public static int lunarDate = 0x7f090405;

    public static int lunarSolarLayout = 0x7f090406;

    public static int lunarSolarToggle = 0x7f090407;

    public static int lv_keyword = 0x7f090408;

    public static int lv_pay = 0x7f090409;

    public static int main_fragment = 0x7f09040b;

    public static int main_tab = 0x7f09040c;

    public static int main_tab_icon = 0x7f09040d;

    public static int main_tab_text = 0x7f09040e;

    /**
     * male is 0x040f, far past female at 0x01ee.
     */
    public static int male = 0x7f09040f;

    public static int margin = 0x7f090410;

    public static int markLayout = 0x7f090411;

    public static int marquee_recycler_view = 0x7f090413;

    public static int masterAudioLayout = 0x7f090415;

    public static int masterAvatar = 0x7f090416;

    public static int masterLayout = 0x7f090417;

    public static int menuLayout = 0x7f090431;

    public static int menu_button = 0x7f090432;

    public static int menu_button_click_layout = 0x7f090433;

    public static int menu_dialog_items_root = 0x7f090435;

    public static int menu_select_icon = 0x7f090437;

    public static int message = 0x7f090438;

    public static int mgv_service_factory = 0x7f09043a;

    public static int mingcontent = 0x7f09043c;

    public static int mingpansecond = 0x7f09043d;

    public static int mingpantitle = 0x7f09043e;

    public static int mingyunzhilun = 0x7f09043f;

    /**
     * month at 0x0441 lies between day (0x0175) and year (0x089b), in the same order as their
     * initials.
     */
    public static int month = 0x7f090441;

    public static int msgHint = 0x7f090449;

    public static int msgImg = 0x7f09044a;

    public static int myClassicsHeader = 0x7f090462;

    public static int name = 0x7f090463;

    public static int name2 = 0x7f090464;

    public static int natantView = 0x7f090465;

    public static int nestedScrollView = 0x7f090470;

    public static int network = 0x7f090471;

    public static int new_discount_layout = 0x7f090476;

    public static int new_im_chat_bottom = 0x7f090477;

    public static int new_im_chat_bottom_msg = 0x7f090478;

    public static int new_im_chat_rc = 0x7f090479;

    public static int new_im_chat_toolbar = 0x7f09047a;

    public static int next = 0x7f09047b;

    public static int noInternetLayout = 0x7f09047c;

    /**
     * Lowercase normal is 0x7f090480 (decimal 2131297408), a different field from uppercase NORMAL
     * at 0x7f090017.
     */
    public static int normal = 0x7f090480;

    public static int noticeLayout = 0x7f090482;

    public static int notify_layout = 0x7f090486;

    public static int nowangLayout = 0x7f090487;

    public static int num = 0x7f090489;

    public static int numTv = 0x7f09048a;

    public static int numberLayout = 0x7f09048b;

    public static int numberLine = 0x7f09048c;

    /**
     * off (0x048d), ok (0x048e) and on (0x0490) are close together. Their order, "off" then "ok"
     * then "on", comes from comparing 'f' and 'k' at the second letter and then 'k' and 'n'.
     */
    public static int off = 0x7f09048d;

    public static int ok = 0x7f09048e;

    public static int okBtn = 0x7f09048f;

    public static int on = 0x7f090490;

    public static int onTouch = 0x7f090491;

    public static int online_status_layout = 0x7f090492;

    public static int open_custom_view_tab = 0x7f090493;

    public static int open_flutter = 0x7f090494;

    public static int open_flutter_fragment = 0x7f090495;

    public static int open_native = 0x7f090497;

    public static int oppoPay = 0x7f0904a9;

    public static int orderLayout = 0x7f0904aa;

    public static int oval = 0x7f0904ad;

    public static int pager = 0x7f0904b1;

    public static int pager_img = 0x7f0904b2;

    public static int pager_strategy = 0x7f0904b3;

    public static int panelContent = 0x7f0904b4;

    public static int panelHandle = 0x7f0904b5;

    public static int passLayout = 0x7f0904bb;

    public static int payLayout = 0x7f0904bf;

    public static int paymentLayout = 0x7f0904c0;

    public static int phoneLayout = 0x7f0904c3;

    public static int phone_layout = 0x7f0904c4;

    public static int photo_wall_grid = 0x7f0904c5;

    public static int pics_layout = 0x7f0904c6;

    public static int playAnswerProgress = 0x7f0904c8;

    public static int playLayout = 0x7f0904c9;

    public static int playProgress = 0x7f0904ca;

    public static int positionStr = 0x7f0904cd;

    public static int postContent = 0x7f0904ce;

    public static int postTime = 0x7f0904d0;

    public static int price = 0x7f0904d5;

    public static int priceLayout = 0x7f0904d6;

    public static int progress = 0x7f0904d7;

    public static int progressBar = 0x7f0904d8;

    public static int progressLayout = 0x7f0904d9;

    public static int provinceLv = 0x7f0904dd;

    public static int pushContainer = 0x7f0904de;

    public static int pwdLayout = 0x7f0904df;

    public static int qaLayout = 0x7f0904e0;

    public static int qaLayout2 = 0x7f0904e1;

    public static int qaLayout3 = 0x7f0904e2;

    public static int qqLayout = 0x7f0904e3;

    public static int questionLayout = 0x7f0904e4;

    public static int question_layout = 0x7f0904e5;

    public static int queueLayout = 0x7f0904e6;

    public static int qzoneLayout = 0x7f0904e7;

    public static int rbClassic = 0x7f0904eb;

    public static int rbDay = 0x7f0904ec;

    public static int rbHour = 0x7f0904ed;

    public static int rbMajor = 0x7f0904ee;

    public static int rbMonth = 0x7f0904ef;

    public static int rbSymbol = 0x7f0904f0;

    public static int rbText = 0x7f0904f1;

    public static int rbWeek = 0x7f0904f2;

    public static int rbYear = 0x7f0904f3;

    /**
     * rb_left and rb_right hold adjacent values, 0x04f4 and 0x04f5.
     */
    public static int rb_left = 0x7f0904f4;

    public static int rb_right = 0x7f0904f5;

    public static int rcv_filter = 0x7f0904f6;

    public static int rcv_follow = 0x7f0904f7;

    public static int recommLayout = 0x7f0904f8;

    public static int recommend_layout = 0x7f0904f9;

    public static int recommend_title = 0x7f0904fa;

    public static int recruitLayout = 0x7f0904fb;

    public static int rectangle = 0x7f0904fc;

    /**
     * recyclerView (0x04fe), recycler_view (0x04ff) and recyclerview (0x0500) are three separate
     * ids. The last one also crosses the entry's high byte from 0x04 to 0x05.
     */
    public static int recyclerView = 0x7f0904fe;

    public static int recycler_view = 0x7f0904ff;

    public static int recyclerview = 0x7f090500;

    public static int red = 0x7f090501;

    public static int refresh = 0x7f090502;

    public static int refreshLayout = 0x7f090503;

    public static int remindSetting = 0x7f090504;

    public static int renrenLayout = 0x7f090505;

    public static int resultLayout = 0x7f090508;

    public static int rg = 0x7f09050c;

    public static int rgStyle = 0x7f09050d;

    public static int rgTime = 0x7f09050e;

    public static int rgType = 0x7f09050f;

    public static int rg_layout = 0x7f090510;

    /**
     * right is 0x7f090511 (decimal 2131297553), unrelated to RIGHT at 0x7f09001c.
     */
    public static int right = 0x7f090511;

    public static int rightAction = 0x7f090512;

    public static int rightIcon = 0x7f090513;

    public static int rightLine = 0x7f090514;

    public static int rightText = 0x7f090515;

    public static int right_layout = 0x7f090518;

    public static int ringLayout = 0x7f09051b;

    public static int rivBg = 0x7f09051c;

    public static int rivLiveBg = 0x7f09051d;

    public static int rl = 0x7f09051e;

    public static int rlAction = 0x7f09051f;

    public static int rlAgreement = 0x7f090520;

    public static int rlBootomTip = 0x7f090521;

    public static int rlBottom = 0x7f090522;

    public static int rlContent = 0x7f090523;

    public static int rlEdit = 0x7f090524;

    public static int rlFinger = 0x7f090525;

    public static int rlGift = 0x7f090526;

    public static int rlHead = 0x7f090527;

    public static int rlInput = 0x7f090528;

    public static int rlLeft = 0x7f090529;

    public static int rlLive = 0x7f09052a;

    public static int rlLiveBg = 0x7f09052b;

    public static int rlPrice = 0x7f09052c;

    public static int rlRight = 0x7f09052d;

    public static int rlRule = 0x7f09052e;

    public static int rlTime = 0x7f09052f;

    public static int rlTitle = 0x7f090530;

    public static int rlTop = 0x7f090531;

    public static int rlView = 0x7f090532;

    public static int rl_action_right = 0x7f090533;

    public static int rl_actionbar = 0x7f090534;

    /**
     * rl_avatar_info to rl_avatar_info_4 are consecutive, 0x0535 to 0x0538.
     */
    public static int rl_avatar_info = 0x7f090535;

    public static int rl_avatar_info_2 = 0x7f090536;

    public static int rl_avatar_info_3 = 0x7f090537;

    public static int rl_avatar_info_4 = 0x7f090538;

    public static int rl_bg = 0x7f090539;

    public static int rl_bottom = 0x7f09053a;

    public static int rl_bottombar = 0x7f09053b;

    public static int rl_cName = 0x7f09053c;

    public static int rl_cahting_master = 0x7f09053d;

    public static int rl_callh = 0x7f09053e;

    public static int rl_calling = 0x7f09053f;

    public static int rl_certify = 0x7f090540;

    public static int rl_container = 0x7f090541;

    public static int rl_content = 0x7f090542;

    public static int rl_describe = 0x7f090543;

    public static int rl_diviner_recommend = 0x7f090544;

    public static int rl_edit = 0x7f090545;

    public static int rl_erweima = 0x7f090546;

    public static int rl_first = 0x7f090547;

    public static int rl_follow_root = 0x7f090548;

    public static int rl_gift = 0x7f090549;

    public static int rl_head = 0x7f09054a;

    public static int rl_item = 0x7f09054b;

    public static int rl_item_2 = 0x7f09054c;

    public static int rl_item_3 = 0x7f09054d;

    public static int rl_item_4 = 0x7f09054e;

    public static int rl_itemlayout = 0x7f09054f;

    public static int rl_live = 0x7f090550;

    public static int rl_msg = 0x7f090551;

    public static int rl_normal = 0x7f090552;

    public static int rl_nothing = 0x7f090553;

    public static int rl_num = 0x7f090554;

    public static int rl_paying = 0x7f090555;

    public static int rl_rank = 0x7f090556;

    public static int rl_redbag_layout = 0x7f090557;

    public static int rl_root = 0x7f090558;

    public static int rl_second = 0x7f090559;

    public static int rl_tarot_live = 0x7f09055a;

    public static int rl_tarot_question = 0x7f09055b;

    public static int rl_task = 0x7f09055c;

    public static int rl_title = 0x7f09055d;

    public static int rl_titleLayout_master = 0x7f09055e;

    public static int rl_train_content = 0x7f09055f;

    public static int rl_truth = 0x7f090560;

    public static int roleLayout = 0x7f090561;

    public static int root = 0x7f090562;

    public static int rootLayout = 0x7f090563;

    public static int rtv_msg_tip = 0x7f09056a;

    /**
     * rv (0x056b) and rv_2 (0x056c) are adjacent, with no rv_1 between them.
     */
    public static int rv = 0x7f09056b;

    public static int rv_2 = 0x7f09056c;

    public static int rv_strategy = 0x7f09056d;

    public static int save = 0x7f09056e;

    public static int savepic = 0x7f090571;

    /**
     * score (0x0575) is directly followed by score_a to score_e, which hold 0x0576 through 0x057a
     * in letter order.
     */
    public static int score = 0x7f090575;

    public static int score_a = 0x7f090576;

    public static int score_b = 0x7f090577;

    public static int score_c = 0x7f090578;

    public static int score_d = 0x7f090579;

    public static int score_e = 0x7f09057a;

    public static int scrPlugin = 0x7f09057b;

    public static int screen_layout = 0x7f09057d;

    /**
     * scrollView (0x0581), scroll_view (0x0582) and scrollview (0x0584) are three ids. scrollview
     * skips 0x0583, so the values are not evenly spaced.
     */
    public static int scrollView = 0x7f090581;

    public static int scroll_view = 0x7f090582;

    public static int scrollview = 0x7f090584;

    public static int searchLayout = 0x7f090585;

    public static int search_back = 0x7f090586;

    public static int select_img_listView = 0x7f090594;

    public static int send = 0x7f090597;

    public static int serviceLayout = 0x7f090599;

    public static int settingLayout = 0x7f09059a;

    public static int share = 0x7f09059b;

    public static int shareContent = 0x7f09059c;

    public static int shareImg = 0x7f09059d;

    public static int shareImgLayout = 0x7f09059e;

    public static int shareLayout = 0x7f09059f;

    public static int shareToFriend = 0x7f0905a0;

    public static int shareToFriends = 0x7f0905a1;

    public static int shareToQQ = 0x7f0905a2;

    public static int shareToWeibo = 0x7f0905a3;

    public static int show = 0x7f0905a7;

    public static int simpleRipple = 0x7f0905ab;

    public static int sinaLayout = 0x7f0905ad;

    public static int singleImg = 0x7f0905ae;

    /**
     * This field's value is 0x7f0905af. Like every other field here it is a plain int, readable
     * and assignable like any other.
     */
    public static int single_click_tag_last_single_click_millis = 0x7f0905af;

    public static int skill_layout = 0x7f0905b0;

    public static int small = 0x7f0905b4;

    public static int smallEt = 0x7f0905b5;

    public static int smsLayout = 0x7f0905b6;

    public static int solarMonth = 0x7f0905bc;

    public static int splitLineLayout = 0x7f0905c6;

    public static int srb_answer_attitude = 0x7f0905cc;

    public static int srb_answer_auality = 0x7f0905cd;

    public static int srb_answer_speed = 0x7f0905ce;

    public static int srb_arvg = 0x7f0905cf;

    public static int starLayout = 0x7f0905da;

    public static int stateLayout = 0x7f0905e0;

    public static int status_layout = 0x7f0905e7;

    public static int sticker_desc_label = 0x7f0905ea;

    public static int sticker_thumb_image = 0x7f0905eb;

    public static int styleLayout = 0x7f0905ee;

    public static int subTitle = 0x7f0905ef;

    public static int sv = 0x7f0905f3;

    public static int sv_content = 0x7f0905f4;

    public static int sv_danmaku = 0x7f0905f5;

    public static int svg_iv = 0x7f0905f6;

    public static int switchLayout = 0x7f0905fb;

    public static int tab = 0x7f0905fd;

    public static int tabContainer = 0x7f0905fe;

    /**
     * tabLayout is 0x05ff. The next field, tabMyPostLine, is 0x0601, so the 0x0600 boundary value
     * is held by no field.
     */
    public static int tabLayout = 0x7f0905ff;

    public static int tabMyPostLine = 0x7f090601;

    public static int tabTomePostLine = 0x7f090602;

    public static int tabType = 0x7f090603;

    public static int tag = 0x7f090604;

    public static int tagLayout = 0x7f090605;

    public static int tag_first = 0x7f09060a;

    public static int tag_second = 0x7f09060f;

    public static int tag_three = 0x7f090611;

    public static int tarotImg = 0x7f090616;

    public static int tarotLayout = 0x7f090617;

    public static int tarot_layout = 0x7f090618;

    public static int tb = 0x7f090619;

    /**
     * text (0x061a), textView (0x0621) and text_view (0x0625) are separate ids spread over eleven
     * entries. The exact spelling decides which one is read.
     */
    public static int text = 0x7f09061a;

    public static int textView = 0x7f090621;

    public static int text_view = 0x7f090625;

    public static int theEndView = 0x7f09062f;

    public static int time = 0x7f090630;

    public static int time_layout = 0x7f090631;

    public static int timer = 0x7f090632;

    public static int timer_tip = 0x7f090633;

    public static int timer_tip_container = 0x7f090634;

    public static int tipLayout = 0x7f090635;

    public static int title = 0x7f090636;

    public static int titleImg = 0x7f090638;

    public static int titleLayout = 0x7f090639;

    public static int titleTv = 0x7f09063a;

    public static int title_layout = 0x7f09063b;

    public static int tongleidefei = 0x7f09063e;

    public static int toolbar = 0x7f09063f;

    /**
     * Lowercase top is 0x7f090641 (decimal 2131297857), not uppercase TOP's 0x7f090024.
     */
    public static int top = 0x7f090641;

    public static int topAction = 0x7f090642;

    public static int topHint = 0x7f090643;

    public static int topMenuLinearLyout = 0x7f090644;

    public static int top_divider_line = 0x7f090648;

    public static int top_layout = 0x7f090649;

    public static int topbar_left_btn = 0x7f09064a;

    public static int topbar_right_btn = 0x7f09064b;

    public static int topbar_title_tv = 0x7f09064c;

    /**
     * tv is 0x7f090659 (entry 1625, decimal 2131297881). Every camel-case tv name follows, up to
     * tvZs at 0x06eb, before any tv_ name.
     */
    public static int tv = 0x7f090659;

    public static int tvAccept = 0x7f09065a;

    public static int tvAction = 0x7f09065b;

    public static int tvActivity = 0x7f09065c;

    public static int tvAddAstro = 0x7f09065d;

    public static int tvAgree = 0x7f09065e;

    public static int tvAgreement = 0x7f09065f;

    public static int tvAnswerCnt = 0x7f090660;

    public static int tvAnswerDuration = 0x7f090661;

    public static int tvAnswerTitle = 0x7f090662;

    public static int tvAppeal = 0x7f090663;

    public static int tvAreaCode = 0x7f090664;

    public static int tvAsk = 0x7f090665;

    public static int tvAstro = 0x7f090666;

    public static int tvAudioMarks = 0x7f090667;

    public static int tvBindPhone = 0x7f090668;

    public static int tvBirth = 0x7f090669;

    public static int tvCancel = 0x7f09066a;

    public static int tvChange = 0x7f09066b;

    public static int tvCharge = 0x7f09066c;

    public static int tvChat = 0x7f09066d;

    public static int tvChatDesc = 0x7f09066e;

    public static int tvChatTitle = 0x7f09066f;

    public static int tvCity = 0x7f090670;

    public static int tvClear = 0x7f090671;

    public static int tvClose = 0x7f090672;

    public static int tvCode = 0x7f090673;

    public static int tvConfirm = 0x7f090674;

    public static int tvConnectNow = 0x7f090675;

    public static int tvConsult = 0x7f090676;

    public static int tvContent = 0x7f090677;

    public static int tvConversation = 0x7f090678;

    public static int tvCount = 0x7f090679;

    public static int tvDate = 0x7f09067a;

    /**
     * tvDay at 0x067b is separate from the plain day at 0x0175.
     */
    public static int tvDay = 0x7f09067b;

    public static int tvDelete = 0x7f09067c;

    public static int tvDesc = 0x7f09067d;

    public static int tvDetail = 0x7f09067e;

    /**
     * tvDice (0x067f) and tvDice2 (0x0680) are adjacent. The second crosses from 0x067f to 0x0680
     * in the entry's low byte.
     */
    public static int tvDice = 0x7f09067f;

    public static int tvDice2 = 0x7f090680;

    public static int tvDisagree = 0x7f090681;

    public static int tvDot = 0x7f090682;

    public static int tvDuration = 0x7f090683;

    public static int tvEditAstro = 0x7f090684;

    public static int tvEmpty = 0x7f090685;

    public static int tvEvaluate = 0x7f090686;

    public static int tvEvaluateRecommend = 0x7f090687;

    public static int tvEverybodyWatch = 0x7f090688;

    public static int tvExpired = 0x7f090689;

    public static int tvExplain = 0x7f09068a;

    public static int tvFB = 0x7f09068b;

    public static int tvFilters = 0x7f09068c;

    public static int tvFollow = 0x7f09068d;

    public static int tvFooterHint = 0x7f09068e;

    public static int tvFree = 0x7f09068f;

    public static int tvFreeTime = 0x7f090690;

    public static int tvGetCode = 0x7f090691;

    public static int tvGetTarot = 0x7f090692;

    public static int tvGo = 0x7f090693;

    public static int tvGood = 0x7f090694;

    public static int tvGoodEvaluate = 0x7f090695;

    public static int tvHint = 0x7f090696;

    public static int tvHot = 0x7f090697;

    public static int tvInfo = 0x7f090698;

    public static int tvInput = 0x7f090699;

    public static int tvInterval = 0x7f09069a;

    public static int tvIntroduce = 0x7f09069b;

    public static int tvInvite = 0x7f09069c;

    public static int tvJump = 0x7f09069d;

    public static int tvKnow = 0x7f09069e;

    public static int tvLive = 0x7f09069f;

    public static int tvLiveTip = 0x7f0906a0;

    public static int tvLm = 0x7f0906a1;

    public static int tvLmDesc = 0x7f0906a2;

    public static int tvLmPrice = 0x7f0906a3;

    public static int tvLmTime = 0x7f0906a4;

    public static int tvMainBirth = 0x7f0906a5;

    public static int tvMainModify = 0x7f0906a6;

    public static int tvMainName = 0x7f0906a7;

    public static int tvMainPlace = 0x7f0906a8;

    public static int tvMainTimeZone = 0x7f0906a9;

    public static int tvMasterFans = 0x7f0906aa;

    public static int tvMasterName = 0x7f0906ab;

    public static int tvMethod = 0x7f0906ac;

    public static int tvModify = 0x7f0906ad;

    public static int tvMore = 0x7f0906ae;

    public static int tvMoreLive = 0x7f0906af;

    public static int tvMsg = 0x7f0906b0;

    public static int tvName = 0x7f0906b1;

    public static int tvNew = 0x7f0906b2;

    public static int tvNotice = 0x7f0906b3;

    public static int tvNum = 0x7f0906b4;

    public static int tvOnline = 0x7f0906b5;

    public static int tvOptionTitle = 0x7f0906b6;

    public static int tvPayment = 0x7f0906b7;

    public static int tvPhone = 0x7f0906b8;

    public static int tvPleaseRecharge = 0x7f0906b9;

    public static int tvPopularity = 0x7f0906ba;

    public static int tvPrice = 0x7f0906bb;

    public static int tvPurchase = 0x7f0906bc;

    public static int tvPush = 0x7f0906bd;

    public static int tvQuestion = 0x7f0906be;

    public static int tvQuestions = 0x7f0906bf;

    public static int tvReason = 0x7f0906c0;

    public static int tvRecomm = 0x7f0906c1;

    public static int tvRecommend = 0x7f0906c2;

    public static int tvRecovery = 0x7f0906c3;

    public static int tvSeat = 0x7f0906c4;

    public static int tvSecBirth = 0x7f0906c5;

    public static int tvSecModify = 0x7f0906c6;

    public static int tvSecName = 0x7f0906c7;

    public static int tvSecPlace = 0x7f0906c8;

    public static int tvSecTimeZone = 0x7f0906c9;

    public static int tvSetting = 0x7f0906ca;

    public static int tvShareAstro = 0x7f0906cb;

    public static int tvSignDay = 0x7f0906cc;

    public static int tvSkip = 0x7f0906cd;

    public static int tvStart = 0x7f0906ce;

    public static int tvStatus = 0x7f0906cf;

    public static int tvSubmit = 0x7f0906d0;

    public static int tvSubtitle = 0x7f0906d1;

    public static int tvSuccess = 0x7f0906d2;

    public static int tvSwitchAstro = 0x7f0906d3;

    /**
     * tvTarot (0x06d4) and tvTarot2 (0x06d5) are adjacent, as the digit suffix sorts right after
     * the bare name.
     */
    public static int tvTarot = 0x7f0906d4;

    public static int tvTarot2 = 0x7f0906d5;

    public static int tvTarotDate = 0x7f0906d6;

    public static int tvTarotLive = 0x7f0906d7;

    public static int tvTarotName = 0x7f0906d8;

    public static int tvTime = 0x7f0906d9;

    public static int tvTip = 0x7f0906da;

    public static int tvTips = 0x7f0906db;

    public static int tvTitle = 0x7f0906dc;

    public static int tvTopTip = 0x7f0906dd;

    public static int tvTopTitle = 0x7f0906de;

    public static int tvTwq = 0x7f0906df;

    public static int tvType = 0x7f0906e0;

    public static int tvUid = 0x7f0906e1;

    public static int tvUnlock = 0x7f0906e2;

    public static int tvUpdate = 0x7f0906e3;

    public static int tvVersion = 0x7f0906e4;

    public static int tvVoice = 0x7f0906e5;

    public static int tvVoiceCode = 0x7f0906e6;

    public static int tvWait = 0x7f0906e7;

    public static int tvWallet = 0x7f0906e8;

    public static int tvWarn = 0x7f0906e9;

    public static int tvWelfare = 0x7f0906ea;

    public static int tvZs = 0x7f0906eb;

    /**
     * tv_abuse at 0x06ec follows tvZs at 0x06eb. '_' (0x5F) sorts just after 'Z' (0x5A), so the
     * underscore names begin right after the camel-case ones.
     */
    public static int tv_abuse = 0x7f0906ec;

    public static int tv_action = 0x7f0906ed;

    public static int tv_action_left = 0x7f0906ee;

    public static int tv_action_mid = 0x7f0906ef;

    public static int tv_action_right = 0x7f0906f0;

    public static int tv_action_title = 0x7f0906f1;

    public static int tv_activity = 0x7f0906f2;

    public static int tv_address = 0x7f0906f3;

    public static int tv_agreement = 0x7f0906f4;

    public static int tv_all = 0x7f0906f5;

    public static int tv_allPrice = 0x7f0906f6;

    public static int tv_amswer = 0x7f0906f7;

    public static int tv_anchorName = 0x7f0906f8;

    public static int tv_answer = 0x7f0906f9;

    public static int tv_answer_attitude = 0x7f0906fa;

    public static int tv_answer_attitude_num = 0x7f0906fb;

    public static int tv_answer_quality = 0x7f0906fc;

    public static int tv_answer_quality_num = 0x7f0906fd;

    public static int tv_answer_speed = 0x7f0906fe;

    /**
     * tv_answer_speed_num is 0x06ff and tv_answerr_num is 0x0700. "tv_answer_" sorts before
     * "tv_answerr" because '_' (0x5F) is below 'r' (0x72).
     */
    public static int tv_answer_speed_num = 0x7f0906ff;

    public static int tv_answerr_num = 0x7f090700;

    public static int tv_ask = 0x7f090701;

    public static int tv_ask_content = 0x7f090702;

    public static int tv_ask_num = 0x7f090703;

    public static int tv_ask_title = 0x7f090704;

    public static int tv_avaiable = 0x7f090705;

    public static int tv_bad = 0x7f090706;

    public static int tv_bad_mark = 0x7f090707;

    public static int tv_balance = 0x7f090708;

    public static int tv_balance_title = 0x7f090709;

    public static int tv_bg = 0x7f09070a;

    public static int tv_bind = 0x7f09070b;

    public static int tv_birth_date_confirm = 0x7f09070c;

    public static int tv_birth_place_confirm = 0x7f09070d;

    public static int tv_black = 0x7f09070e;

    public static int tv_body = 0x7f09070f;

    public static int tv_bottom = 0x7f090710;

    public static int tv_buy = 0x7f090711;

    public static int tv_buy_now = 0x7f090712;

    public static int tv_cancel = 0x7f090713;

    public static int tv_canel = 0x7f090714;

    /**
     * tv_cardName1 to tv_cardName3 are consecutive, 0x0715 to 0x0717.
     */
    public static int tv_cardName1 = 0x7f090715;

    public static int tv_cardName2 = 0x7f090716;

    public static int tv_cardName3 = 0x7f090717;

    public static int tv_change = 0x7f090718;

    public static int tv_channel = 0x7f090719;

    public static int tv_chat = 0x7f09071a;

    public static int tv_chatTitle = 0x7f09071b;

    public static int tv_chating = 0x7f09071c;

    public static int tv_check = 0x7f09071d;

    public static int tv_choose = 0x7f09071e;

    public static int tv_circle = 0x7f09071f;

    public static int tv_clear = 0x7f090720;

    public static int tv_close = 0x7f090721;

    public static int tv_code = 0x7f090722;

    public static int tv_collect = 0x7f090723;

    public static int tv_come_on = 0x7f090724;

    public static int tv_comeon_money = 0x7f090725;

    public static int tv_comeon_money_wait = 0x7f090726;

    public static int tv_company_name = 0x7f090727;

    public static int tv_complain = 0x7f090728;

    public static int tv_condition = 0x7f090729;

    public static int tv_confirm = 0x7f09072a;

    public static int tv_constellation = 0x7f09072b;

    public static int tv_content = 0x7f09072c;

    public static int tv_copy = 0x7f09072d;

    public static int tv_count = 0x7f09072e;

    public static int tv_coupon = 0x7f09072f;

    public static int tv_couponPrice = 0x7f090730;

    public static int tv_credit = 0x7f090731;

    public static int tv_credit_num = 0x7f090732;

    public static int tv_custom = 0x7f090733;

    public static int tv_custom_tabitem_tv = 0x7f090734;

    public static int tv_date = 0x7f090735;

    public static int tv_delete = 0x7f090736;

    public static int tv_des = 0x7f090737;

    public static int tv_des_left = 0x7f090738;

    public static int tv_des_mid = 0x7f090739;

    public static int tv_des_right = 0x7f09073a;

    public static int tv_desc = 0x7f09073b;

    public static int tv_detail = 0x7f09073c;

    public static int tv_details = 0x7f09073d;

    public static int tv_device = 0x7f09073e;

    public static int tv_device_login = 0x7f09073f;

    public static int tv_device_num = 0x7f090740;

    public static int tv_diamond = 0x7f090741;

    public static int tv_dice = 0x7f090742;

    public static int tv_dice_name = 0x7f090743;

    public static int tv_discount_price = 0x7f090744;

    public static int tv_duration = 0x7f090745;

    public static int tv_empty = 0x7f090746;

    public static int tv_enter = 0x7f090747;

    public static int tv_enterUser = 0x7f090748;

    public static int tv_enter_police = 0x7f090749;

    public static int tv_error_bg = 0x7f09074a;

    public static int tv_eva = 0x7f09074b;

    public static int tv_evaluate = 0x7f09074c;

    public static int tv_everybody_watch = 0x7f09074d;

    public static int tv_ex_ask = 0x7f09074e;

    public static int tv_ex_ask_content = 0x7f09074f;

    public static int tv_ex_title = 0x7f090750;

    public static int tv_exp = 0x7f090751;

    public static int tv_exp_num = 0x7f090752;

    public static int tv_explain = 0x7f090753;

    public static int tv_fail_list = 0x7f090754;

    public static int tv_fans = 0x7f090755;

    public static int tv_fansNum = 0x7f090756;

    public static int tv_favourite = 0x7f090757;

    public static int tv_fedback = 0x7f090758;

    public static int tv_field = 0x7f090759;

    public static int tv_filter = 0x7f09075a;

    public static int tv_first = 0x7f09075b;

    public static int tv_first_progress = 0x7f09075c;

    public static int tv_first_title = 0x7f09075d;

    public static int tv_follow = 0x7f09075e;

    public static int tv_followNum = 0x7f09075f;

    public static int tv_follow_hint = 0x7f090760;

    public static int tv_follow_name = 0x7f090761;

    public static int tv_followed = 0x7f090762;

    public static int tv_forget = 0x7f090763;

    public static int tv_free = 0x7f090764;

    public static int tv_free_time = 0x7f090765;

    public static int tv_full = 0x7f090766;

    public static int tv_get = 0x7f090767;

    public static int tv_get_price = 0x7f090768;

    public static int tv_gift_do = 0x7f090769;

    public static int tv_gift_name = 0x7f09076a;

    public static int tv_gift_num = 0x7f09076b;

    public static int tv_give = 0x7f09076c;

    public static int tv_give_up = 0x7f09076d;

    public static int tv_go = 0x7f09076e;

    public static int tv_go_receive = 0x7f09076f;

    public static int tv_go_share = 0x7f090770;

    public static int tv_go_sign = 0x7f090771;

    public static int tv_go_task = 0x7f090772;

    public static int tv_good = 0x7f090773;

    public static int tv_good_mark = 0x7f090774;

    public static int tv_google = 0x7f090775;

    public static int tv_google_num = 0x7f090776;

    public static int tv_hangup = 0x7f090777;

    public static int tv_hint = 0x7f090778;

    public static int tv_history = 0x7f090779;

    public static int tv_horoscope = 0x7f09077a;

    public static int tv_human = 0x7f09077b;

    public static int tv_index = 0x7f09077c;

    public static int tv_info = 0x7f09077d;

    public static int tv_introduce = 0x7f09077e;

    public static int tv_introduce_describe = 0x7f09077f;

    public static int tv_item_name = 0x7f090780;

    public static int tv_key = 0x7f090781;

    public static int tv_keyword = 0x7f090782;

    public static int tv_label = 0x7f090783;

    public static int tv_less = 0x7f090784;

    public static int tv_level = 0x7f090785;

    public static int tv_lianMai = 0x7f090786;

    public static int tv_live = 0x7f090787;

    public static int tv_liveTip = 0x7f090788;

    /**
     * tv_live_count to tv_live_count_4 hold 0x0789 to 0x078c. Each tv_live_ group that follows
     * uses the same four-step pattern.
     */
    public static int tv_live_count = 0x7f090789;

    public static int tv_live_count_2 = 0x7f09078a;

    public static int tv_live_count_3 = 0x7f09078b;

    public static int tv_live_count_4 = 0x7f09078c;

    public static int tv_live_gift = 0x7f09078d;

    public static int tv_live_name = 0x7f09078e;

    public static int tv_live_name_2 = 0x7f09078f;

    public static int tv_live_name_3 = 0x7f090790;

    public static int tv_live_name_4 = 0x7f090791;

    public static int tv_live_sale = 0x7f090792;

    public static int tv_live_sale_2 = 0x7f090793;

    public static int tv_live_sale_3 = 0x7f090794;

    public static int tv_live_sale_4 = 0x7f090795;

    public static int tv_live_title = 0x7f090796;

    public static int tv_live_title_2 = 0x7f090797;

    public static int tv_live_title_3 = 0x7f090798;

    public static int tv_live_title_4 = 0x7f090799;

    public static int tv_live_txt = 0x7f09079a;

    public static int tv_live_txt_2 = 0x7f09079b;

    public static int tv_live_txt_3 = 0x7f09079c;

    public static int tv_live_txt_4 = 0x7f09079d;

    public static int tv_lm = 0x7f09079e;

    public static int tv_lmState = 0x7f09079f;

    public static int tv_lmUser = 0x7f0907a0;

    public static int tv_load = 0x7f0907a1;

    /**
     * tv_mark is 0x07a3, two past tv_load's 0x07a1, so these neighbours are not one apart.
     */
    public static int tv_mark = 0x7f0907a3;

    public static int tv_mark_content = 0x7f0907a4;

    public static int tv_mark_more = 0x7f0907a5;

    public static int tv_mark_num = 0x7f0907a6;

    public static int tv_mast_level = 0x7f0907a7;

    public static int tv_master_type = 0x7f0907a8;

    public static int tv_middle = 0x7f0907a9;

    public static int tv_msg = 0x7f0907aa;

    public static int tv_my_question = 0x7f0907ab;

    public static int tv_my_question_master = 0x7f0907ac;

    public static int tv_name = 0x7f0907ad;

    public static int tv_name_chating = 0x7f0907ae;

    public static int tv_name_left = 0x7f0907af;

    public static int tv_name_mid = 0x7f0907b0;

    public static int tv_name_right = 0x7f0907b1;

    public static int tv_network = 0x7f0907b2;

    public static int tv_newPrice = 0x7f0907b3;

    public static int tv_new_discount_price = 0x7f0907b4;

    public static int tv_new_price = 0x7f0907b5;

    public static int tv_next = 0x7f0907b6;

    public static int tv_no_ask = 0x7f0907b7;

    public static int tv_no_ask_content = 0x7f0907b8;

    public static int tv_no_open = 0x7f0907b9;

    public static int tv_nointernet = 0x7f0907ba;

    public static int tv_not_mark = 0x7f0907bb;

    public static int tv_note = 0x7f0907bc;

    public static int tv_notice = 0x7f0907bd;

    public static int tv_num = 0x7f0907be;

    public static int tv_oldPrice = 0x7f0907bf;

    public static int tv_open = 0x7f0907c0;

    public static int tv_open_notify = 0x7f0907c1;

    public static int tv_orderDate = 0x7f0907c2;

    public static int tv_orderId = 0x7f0907c3;

    public static int tv_order_content = 0x7f0907c4;

    public static int tv_order_id = 0x7f0907c5;

    public static int tv_order_id_label = 0x7f0907c6;

    public static int tv_pay_hint = 0x7f0907c7;

    public static int tv_pay_title = 0x7f0907c8;

    public static int tv_pay_type = 0x7f0907c9;

    public static int tv_pay_way = 0x7f0907ca;

    public static int tv_personal_file = 0x7f0907cb;

    public static int tv_phone = 0x7f0907cc;

    public static int tv_phone_num = 0x7f0907cd;

    public static int tv_planet = 0x7f0907ce;

    public static int tv_playaudio = 0x7f0907cf;

    public static int tv_please = 0x7f0907d0;

    public static int tv_position = 0x7f0907d1;

    public static int tv_price = 0x7f0907d2;

    public static int tv_privacy_agreement = 0x7f0907d3;

    public static int tv_progress = 0x7f0907d4;

    public static int tv_question_record = 0x7f0907d5;

    public static int tv_rank = 0x7f0907d6;

    public static int tv_rank_no = 0x7f0907d7;

    public static int tv_ranking_list = 0x7f0907d8;

    public static int tv_rate = 0x7f0907d9;

    public static int tv_reason = 0x7f0907da;

    public static int tv_reason_label = 0x7f0907db;

    public static int tv_recharge = 0x7f0907dc;

    public static int tv_recharge_explain = 0x7f0907dd;

    public static int tv_recharge_tip = 0x7f0907de;

    public static int tv_recommend = 0x7f0907df;

    public static int tv_refresh = 0x7f0907e0;

    public static int tv_remind = 0x7f0907e1;

    public static int tv_reply = 0x7f0907e2;

    public static int tv_reply_num = 0x7f0907e3;

    public static int tv_report = 0x7f0907e4;

    public static int tv_result = 0x7f0907e5;

    public static int tv_resultDate = 0x7f0907e6;

    public static int tv_resultName = 0x7f0907e7;

    public static int tv_resultOrderId = 0x7f0907e8;

    public static int tv_resultPrice = 0x7f0907e9;

    public static int tv_resultType = 0x7f0907ea;

    public static int tv_retry = 0x7f0907eb;

    public static int tv_role = 0x7f0907ec;

    public static int tv_rtc_check = 0x7f0907ed;

    public static int tv_save = 0x7f0907ee;

    public static int tv_second = 0x7f0907ef;

    public static int tv_second_title = 0x7f0907f0;

    public static int tv_selected = 0x7f0907f1;

    public static int tv_send = 0x7f0907f2;

    public static int tv_send_gift = 0x7f0907f3;

    public static int tv_send_picture = 0x7f0907f4;

    public static int tv_senior_recommend = 0x7f0907f5;

    public static int tv_serverName = 0x7f0907f6;

    public static int tv_service_company = 0x7f0907f7;

    public static int tv_service_num = 0x7f0907f8;

    public static int tv_service_type = 0x7f0907f9;

    public static int tv_setaudio = 0x7f0907fa;

    public static int tv_setbackground = 0x7f0907fb;

    public static int tv_sex = 0x7f0907fc;

    public static int tv_share = 0x7f0907fd;

    public static int tv_share_counpon = 0x7f0907fe;

    /**
     * tv_shengxiao is 0x07ff. The next field, tv_should_ask, is 0x0800, where the entry's high
     * byte moves from 0x07 to 0x08.
     */
    public static int tv_shengxiao = 0x7f0907ff;

    public static int tv_should_ask = 0x7f090800;

    public static int tv_skill_name = 0x7f090801;

    public static int tv_skip = 0x7f090802;

    public static int tv_solar_calendar = 0x7f090803;

    public static int tv_star = 0x7f090804;

    public static int tv_starName = 0x7f090805;

    public static int tv_star_num = 0x7f090806;

    public static int tv_state = 0x7f090807;

    public static int tv_status = 0x7f090808;

    public static int tv_status_label = 0x7f090809;

    public static int tv_submit = 0x7f09080a;

    public static int tv_switch = 0x7f09080b;

    public static int tv_tab_title = 0x7f09080c;

    public static int tv_tag = 0x7f09080d;

    public static int tv_tag_item_contain = 0x7f09080e;

    public static int tv_tag_item_delete = 0x7f09080f;

    public static int tv_tags = 0x7f090810;

    public static int tv_target = 0x7f090811;

    public static int tv_tarot = 0x7f090812;

    public static int tv_text = 0x7f090813;

    public static int tv_third = 0x7f090814;

    public static int tv_time = 0x7f090815;

    public static int tv_time_label = 0x7f090816;

    public static int tv_tip = 0x7f090817;

    public static int tv_tip_give_time = 0x7f090818;

    public static int tv_tips = 0x7f090819;

    public static int tv_title = 0x7f09081a;

    public static int tv_title_hint = 0x7f09081b;

    public static int tv_title_txt = 0x7f09081c;

    public static int tv_token = 0x7f09081d;

    public static int tv_token_label = 0x7f09081e;

    public static int tv_tome_question_master = 0x7f09081f;

    public static int tv_top = 0x7f090820;

    public static int tv_train_content = 0x7f090821;

    public static int tv_train_experience = 0x7f090822;

    public static int tv_turn_on = 0x7f090823;

    public static int tv_type = 0x7f090824;

    public static int tv_uid = 0x7f090825;

    public static int tv_uid_num = 0x7f090826;

    public static int tv_unread = 0x7f090827;

    public static int tv_update = 0x7f090828;

    public static int tv_used = 0x7f090829;

    public static int tv_useless = 0x7f09082a;

    public static int tv_user_mark = 0x7f09082b;

    public static int tv_value = 0x7f09082c;

    public static int tv_value_pack = 0x7f09082d;

    public static int tv_voice_title = 0x7f09082e;

    public static int tv_wait = 0x7f09082f;

    public static int tv_watch_num = 0x7f090830;

    public static int tv_welfare = 0x7f090831;

    public static int tv_words = 0x7f090832;

    public static int tv_work_year = 0x7f090833;

    public static int tv_work_year_num = 0x7f090834;

    public static int tv_wtf_constellation = 0x7f090835;

    public static int tv_wtf_content = 0x7f090836;

    public static int tv_wtf_planet = 0x7f090837;

    public static int tv_wtf_title = 0x7f090838;

    public static int tv_wtf_uterine_position = 0x7f090839;

    public static int tv_x = 0x7f09083a;

    public static int tv_year = 0x7f09083b;

    public static int tv_yuan = 0x7f09083c;

    /**
     * tvlmStatus (0x083d) comes after tv_yuan (0x083c). Lowercase 'l' (0x6C) sorts after '_'
     * (0x5F), even though most other tv camel-case names come before the tv_ names.
     */
    public static int tvlmStatus = 0x7f09083d;

    public static int tvlmTitle = 0x7f09083e;

    public static int txWeibo = 0x7f09083f;

    public static int typeLayout = 0x7f090840;

    public static int uid = 0x7f090844;

    public static int uidLayout = 0x7f090845;

    public static int uid_layout = 0x7f090846;

    public static int uniform = 0x7f090848;

    public static int updateLayout = 0x7f09084c;

    public static int userSetting = 0x7f09084e;

    public static int user_agreement = 0x7f09084f;

    public static int v_dot = 0x7f090850;

    /**
     * v_fans_level starts a run of five consecutive values, 0x0851 to 0x0855, through
     * v_fans_level_star and v_line_rec.
     */
    public static int v_fans_level = 0x7f090851;

    public static int v_fans_level_chating = 0x7f090852;

    public static int v_fans_level_enter = 0x7f090853;

    public static int v_fans_level_star = 0x7f090854;

    public static int v_line_rec = 0x7f090855;

    public static int v_marbottom = 0x7f090856;

    public static int v_top_line = 0x7f090857;

    public static int vertical = 0x7f090858;

    public static int videoLayout = 0x7f09085a;

    public static int videoPlay = 0x7f09085b;

    public static int videoThumb = 0x7f09085c;

    /**
     * view (0x085d) and view1 to view5 (0x085e to 0x0862) form six consecutive values.
     */
    public static int view = 0x7f09085d;

    public static int view1 = 0x7f09085e;

    public static int view2 = 0x7f09085f;

    public static int view3 = 0x7f090860;

    public static int view4 = 0x7f090861;

    public static int view5 = 0x7f090862;

    public static int viewLayout = 0x7f090863;

    /**
     * viewPager (0x0864), view_pager (0x0871) and viewpager (0x087d) are three distinct ids spread
     * over 25 entries. The spelling alone decides which is read.
     */
    public static int viewPager = 0x7f090864;

    public static int view_background = 0x7f090865;

    public static int view_ban_right = 0x7f090866;

    public static int view_bg = 0x7f090867;

    public static int view_dot = 0x7f090868;

    public static int view_first_block = 0x7f090869;

    public static int view_focus_right = 0x7f09086a;

    public static int view_human = 0x7f09086b;

    public static int view_left = 0x7f09086c;

    public static int view_line_vertical = 0x7f09086d;

    public static int view_mark = 0x7f09086e;

    public static int view_pager = 0x7f090871;

    public static int view_price = 0x7f090872;

    public static int view_red_dot = 0x7f090873;

    public static int view_right = 0x7f090874;

    public static int view_second_block = 0x7f090875;

    public static int view_status = 0x7f090876;

    public static int viewpager = 0x7f09087d;

    public static int voiceLayout = 0x7f090880;

    public static int voiceLine = 0x7f090881;

    public static int voiceLine2 = 0x7f090882;

    public static int vp = 0x7f090883;

    public static int vp_complate_emotion_layout = 0x7f090884;

    public static int vp_grid_view = 0x7f090885;

    public static int waitLayout = 0x7f090886;

    public static int walletLayout = 0x7f090887;

    public static int weChat = 0x7f090888;

    public static int wheel_id_picker_container = 0x7f09088a;

    public static int word = 0x7f09088f;

    public static int words = 0x7f090890;

    /**
     * year is 0x089b, the last of day, month and year, and near the end of the listing.
     */
    public static int year = 0x7f09089b;

    public static int yellow = 0x7f09089c;

    public static int yi = 0x7f09089d;

    public static int zanImg = 0x7f09089e;

    public static int zanLayout = 0x7f09089f;

    /**
     * zhuxiao holds 0x7f0908a0, entry 0x08a0 (2208) and decimal 2131298464, the largest value in
     * the class.
     */
    public static int zhuxiao = 0x7f0908a0;

    /**
     * The private constructor means only code inside R$id could create an instance, and none does.
     * Together with final on the class, this limits use to the static fields.
     */
    private R$id() {
    }
}
