/*
 * Holds 1101 public static final int constants and nothing else: no methods, no mutable state and
 * no behaviour beyond giving each name a fixed number. Every value has the Android resource ID
 * shape 0xPPTTEEEE: package byte 0x7F, type byte 0x09 shared by every field here, and a 16-bit
 * entry index. The entry indexes run from 0x0000 to 0x044C with no gap and no repeat, in the ASCII
 * order of the field names. So each value can be worked out from the name's position alone: the
 * n-th name, counting from zero, holds 0x7F090000 + n.
 */
package pl.com.tt.seeingasistantmove;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated; the fields are its whole content. Each field has a constant initializer, so Java
 * treats it as a constant variable. Another class that reads one gets the literal folded into its
 * own bytecode, and the field can be used as a switch case label. Changing a value here therefore
 * has no effect on classes that are not recompiled. Because all values are distinct, a map from
 * value back to name would never see two names for one key.
 */
public final class R$id {
  /**
   * Capitalised names come first because ASCII places every upper-case letter (0x41 to 0x5A)
   * before every lower-case one (0x61 to 0x7A). The 14 names from ALT to TOP_START take entries
   * 0x0000 to 0x000D, so the first lower-case name starts at entry 0x000E. ALT at 0x7F090000 is
   * also the smallest value in the class. No field equals 0, since the 0x7F package byte is always
   * set.
   */
  public static final int ALT=0x7F090000;

  /**
   * BOTTOM_END sorts before BOTTOM_START because 'E' (0x45) precedes 'S' (0x53) at the first point
   * where the two differ. That order is what fixes its value at 0x7F090001, one past ALT. The same
   * rule gives TOP_END 0x000C and TOP_START 0x000D.
   */
  public static final int BOTTOM_END=0x7F090001;

  public static final int BOTTOM_START=0x7F090002;

  public static final int CTRL=0x7F090003;

  public static final int FUNCTION=0x7F090004;

  public static final int META=0x7F090005;

  public static final int NO_DEBUG=0x7F090006;

  public static final int SHIFT=0x7F090007;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take 0x0008 to 0x000A. 'A' precedes 'P', and SHOW_PATH
   * precedes SHOW_PROGRESS because 'A' precedes 'R' at their fifth differing position. Inserting
   * another SHOW_ name between them would move every later capitalised and lower-case value up by
   * one to keep the range dense.
   */
  public static final int SHOW_ALL=0x7F090008;

  public static final int SHOW_PATH=0x7F090009;

  public static final int SHOW_PROGRESS=0x7F09000A;

  public static final int SYM=0x7F09000B;

  public static final int TOP_END=0x7F09000C;

  public static final int TOP_START=0x7F09000D;

  /**
   * This first lower-case name sits at entry 0x000E = 14, exactly the count of the capitalised
   * names above it. It is 0x7F09000E, not 0x7F090000. Lower-case names never overlap with
   * capitalised ones, even where they match ignoring case, such as bottom and BOTTOM_END.
   */
  public static final int about_content_text=0x7F09000E;

  public static final int about_email_btn=0x7F09000F;

  public static final int about_third_parties_btn=0x7F090010;

  public static final int about_website_btn=0x7F090011;

  public static final int accelerate=0x7F090012;

  /**
   * accessibility_ sorts before accessible_ even though the two share the stem accessib. At the
   * ninth character 'i' (0x69) precedes 'l' (0x6C). So accessibility_action_clickable_span takes
   * 0x0013, and the accessible_seekbar names only start at 0x0034, after all 32 numbered custom
   * actions.
   */
  public static final int accessibility_action_clickable_span=0x7F090013;

  /**
   * The 32 names accessibility_custom_action_0 to _31 fill entries 0x0014 to 0x0033, but in string
   * order, not numeric order: _0, _1, _10 to _19, _2, _20 to _29, _3, _30, _31, then _4 to _9. A
   * numbered ID therefore cannot be found by adding its number to _0. For example, _0 + 2 gives
   * 0x7F090016, which is _10, while _2 is 0x7F090020.
   */
  public static final int accessibility_custom_action_0=0x7F090014;

  public static final int accessibility_custom_action_1=0x7F090015;

  public static final int accessibility_custom_action_10=0x7F090016;

  public static final int accessibility_custom_action_11=0x7F090017;

  public static final int accessibility_custom_action_12=0x7F090018;

  public static final int accessibility_custom_action_13=0x7F090019;

  public static final int accessibility_custom_action_14=0x7F09001A;

  public static final int accessibility_custom_action_15=0x7F09001B;

  public static final int accessibility_custom_action_16=0x7F09001C;

  public static final int accessibility_custom_action_17=0x7F09001D;

  public static final int accessibility_custom_action_18=0x7F09001E;

  public static final int accessibility_custom_action_19=0x7F09001F;

  /**
   * _2 lands at 0x0014 + 12 = 0x0020. Before it come _0, _1 and the ten names _10 to _19. Likewise
   * _3 is 0x002B, after the eleven names _2 and _20 to _29 that fill 0x0020 to 0x002A.
   */
  public static final int accessibility_custom_action_2=0x7F090020;

  public static final int accessibility_custom_action_20=0x7F090021;

  public static final int accessibility_custom_action_21=0x7F090022;

  public static final int accessibility_custom_action_22=0x7F090023;

  public static final int accessibility_custom_action_23=0x7F090024;

  public static final int accessibility_custom_action_24=0x7F090025;

  public static final int accessibility_custom_action_25=0x7F090026;

  public static final int accessibility_custom_action_26=0x7F090027;

  public static final int accessibility_custom_action_27=0x7F090028;

  public static final int accessibility_custom_action_28=0x7F090029;

  public static final int accessibility_custom_action_29=0x7F09002A;

  public static final int accessibility_custom_action_3=0x7F09002B;

  public static final int accessibility_custom_action_30=0x7F09002C;

  public static final int accessibility_custom_action_31=0x7F09002D;

  public static final int accessibility_custom_action_4=0x7F09002E;

  public static final int accessibility_custom_action_5=0x7F09002F;

  public static final int accessibility_custom_action_6=0x7F090030;

  public static final int accessibility_custom_action_7=0x7F090031;

  public static final int accessibility_custom_action_8=0x7F090032;

  /**
   * _9 is the last numbered action, at 0x0014 + 31 = 0x0033, since nothing else in the set starts
   * with 9. The five single-digit names _5 to _9 are the only ones whose string position and
   * numeric position agree in the tail of the run.
   */
  public static final int accessibility_custom_action_9=0x7F090033;

  public static final int accessible_seekbar=0x7F090034;

  public static final int accessible_seekbar_minus=0x7F090035;

  public static final int accessible_seekbar_plus=0x7F090036;

  /**
   * '0' (0x30) sorts before 'D' (0x44) and 'U' (0x55), and all three sort before '_' (0x5F). So
   * action0 (0x0037), actionDown, actionDownUp and actionUp all come before action_actions at
   * 0x003B. Digits, then capitals, then underscore, then lower case is the order that recurs
   * throughout the class.
   */
  public static final int action0=0x7F090037;

  public static final int actionDown=0x7F090038;

  /**
   * A name that merely extends another sorts right after the shorter one. So actionDownUp follows
   * actionDown at 0x0039, and actionUp only follows after it, because 'D' precedes 'U'.
   */
  public static final int actionDownUp=0x7F090039;

  public static final int actionUp=0x7F09003A;

  public static final int action_actions=0x7F09003B;

  public static final int action_bar=0x7F09003C;

  public static final int action_bar_activity_content=0x7F09003D;

  public static final int action_bar_container=0x7F09003E;

  public static final int action_bar_root=0x7F09003F;

  public static final int action_bar_spinner=0x7F090040;

  public static final int action_bar_subtitle=0x7F090041;

  public static final int action_bar_title=0x7F090042;

  public static final int action_container=0x7F090043;

  public static final int action_context_bar=0x7F090044;

  public static final int action_divider=0x7F090045;

  public static final int action_drawer_view=0x7F090046;

  public static final int action_image=0x7F090047;

  public static final int action_menu_divider=0x7F090048;

  public static final int action_menu_presenter=0x7F090049;

  public static final int action_mode_bar=0x7F09004A;

  public static final int action_mode_bar_stub=0x7F09004B;

  public static final int action_mode_close_button=0x7F09004C;

  public static final int action_more_options=0x7F09004D;

  public static final int action_text=0x7F09004E;

  /**
   * actions comes after every action_ name because 's' (0x73) sorts after '_' (0x5F). action_text
   * is 0x004E and actions is 0x004F. actions_drawer_monit and actions_drawer_voicecommands then
   * extend actions at 0x0050 and 0x0051.
   */
  public static final int actions=0x7F09004F;

  public static final int actions_drawer_monit=0x7F090050;

  public static final int actions_drawer_voicecommands=0x7F090051;

  public static final int activity_chooser_view_content=0x7F090052;

  public static final int add=0x7F090053;

  /**
   * The 13 add_beacon_ names fill 0x0054 to 0x0060. A parallel set of 13 edit_beacon_ names, with
   * the same suffixes except that add_beacon_btn pairs with edit_beacon_btn, fills 0x0159 to
   * 0x0165. Both btn names sort third, after action_radio_group and action_type and before
   * enter_action_radio, so matching pairs always differ by 0x0105. For example,
   * add_beacon_uuid_edittext 0x0060 + 0x0105 = 0x0165 = edit_beacon_uuid_edittext.
   */
  public static final int add_beacon_action_radio_group=0x7F090054;

  public static final int add_beacon_action_type=0x7F090055;

  public static final int add_beacon_add_beacon_btn=0x7F090056;

  public static final int add_beacon_enter_action_radio=0x7F090057;

  public static final int add_beacon_exit_action_radio=0x7F090058;

  public static final int add_beacon_major_edittext=0x7F090059;

  public static final int add_beacon_minor_edittext=0x7F09005A;

  public static final int add_beacon_name_edittext=0x7F09005B;

  public static final int add_beacon_notification_edittext=0x7F09005C;

  public static final int add_beacon_notification_label=0x7F09005D;

  public static final int add_beacon_profiles_btn=0x7F09005E;

  public static final int add_beacon_sound_btn=0x7F09005F;

  public static final int add_beacon_uuid_edittext=0x7F090060;

  public static final int adjust_height=0x7F090061;

  public static final int adjust_width=0x7F090062;

  public static final int alertTitle=0x7F090063;

  public static final int aligned=0x7F090064;

  /**
   * all at 0x0065 and allStates at 0x0066 show the prefix rule again: the bare name is first.
   * always follows at 0x0067 because 'S' (0x53) in allStates precedes 'w' (0x77).
   */
  public static final int all=0x7F090065;

  public static final int allStates=0x7F090066;

  public static final int always=0x7F090067;

  public static final int amu_text=0x7F090068;

  public static final int animateToEnd=0x7F090069;

  public static final int animateToStart=0x7F09006A;

  public static final int antiClockwise=0x7F09006B;

  public static final int anticipate=0x7F09006C;

  public static final int arc=0x7F09006D;

  public static final int asConfigured=0x7F09006E;

  public static final int async=0x7F09006F;

  /**
   * auto (0x0070) is followed by autoComplete, autoCompleteToEnd and autoCompleteToStart at 0x0071
   * to 0x0073. Each longer name extends the one before it or differs only after the shared
   * autoComplete stem. avoid_point_search then follows at 0x0074, since 'v' sorts after 'u'.
   */
  public static final int auto=0x7F090070;

  public static final int autoComplete=0x7F090071;

  public static final int autoCompleteToEnd=0x7F090072;

  public static final int autoCompleteToStart=0x7F090073;

  public static final int avoid_point_search=0x7F090074;

  public static final int barrier=0x7F090075;

  public static final int baseline=0x7F090076;

  public static final int beacons_list_adapter=0x7F090077;

  public static final int beacons_scanner_list_adapter=0x7F090078;

  public static final int beginOnFirstDraw=0x7F090079;

  public static final int beginning=0x7F09007A;

  public static final int bestChoice=0x7F09007B;

  public static final int blocking=0x7F09007C;

  public static final int bottom=0x7F09007D;

  /**
   * bounce, bounceBoth, bounceEnd and bounceStart run 0x007E, 0x007F, 0x0080, 0x0081. The jump
   * from 0x7F09007F to 0x7F090080 carries into the next byte of the 16-bit entry index and does
   * not change the 0x09 type byte. Entry values stay in one flat sequence however many fields
   * follow.
   */
  public static final int bounce=0x7F09007E;

  public static final int bounceBoth=0x7F09007F;

  public static final int bounceEnd=0x7F090080;

  public static final int bounceStart=0x7F090081;

  public static final int btnCancel=0x7F090082;

  public static final int btnConfirm=0x7F090083;

  public static final int btnCreateFolder=0x7F090084;

  public static final int btnNavUp=0x7F090085;

  public static final int btnShare=0x7F090086;

  public static final int bubble_description=0x7F090087;

  public static final int bubble_image=0x7F090088;

  public static final int bubble_moreinfo=0x7F090089;

  public static final int bubble_subdescription=0x7F09008A;

  public static final int bubble_title=0x7F09008B;

  public static final int buttonPanel=0x7F09008C;

  public static final int button_search_more=0x7F09008D;

  public static final int cache_measures=0x7F09008E;

  public static final int callMeasure=0x7F09008F;

  /**
   * cancel (0x0090) comes before cancel_action and cancel_button. cancel_action precedes
   * cancel_button because 'a' precedes 'b' after the shared underscore.
   */
  public static final int cancel=0x7F090090;

  public static final int cancel_action=0x7F090091;

  public static final int cancel_button=0x7F090092;

  public static final int carryVelocity=0x7F090093;

  /**
   * The 31 cell_ names occupy 0x0094 to 0x00B2 without interruption. No other name sorts between
   * cell_ and cell_user_defined_osm_subcategory_checkbox, so center only starts at 0x00B3.
   */
  public static final int cell_autoload_bases_checkbox=0x7F090094;

  public static final int cell_beacon_action_text=0x7F090095;

  public static final int cell_beacon_name_text=0x7F090096;

  public static final int cell_beacon_notification_text=0x7F090097;

  public static final int cell_beacon_scanner_distance_text=0x7F090098;

  public static final int cell_beacon_scanner_major_text=0x7F090099;

  public static final int cell_beacon_scanner_minor_text=0x7F09009A;

  public static final int cell_beacon_scanner_uuid_text=0x7F09009B;

  public static final int cell_checkbox=0x7F09009C;

  public static final int cell_container=0x7F09009D;

  public static final int cell_database_list_name=0x7F09009E;

  public static final int cell_dialog_default_name=0x7F09009F;

  public static final int cell_drag_and_move=0x7F0900A0;

  /**
   * The three cell_osm_category_checkbox names sort as the bare name, then _three, then _two. 'h'
   * (0x68) precedes 'w' (0x77). cell_osm_category_second_checkbox only follows at 0x00A4 because
   * "checkbox" sorts before "second".
   */
  public static final int cell_osm_category_checkbox=0x7F0900A1;

  public static final int cell_osm_category_checkbox_three=0x7F0900A2;

  public static final int cell_osm_category_checkbox_two=0x7F0900A3;

  public static final int cell_osm_category_second_checkbox=0x7F0900A4;

  public static final int cell_osm_category_subcategory=0x7F0900A5;

  public static final int cell_osm_category_text=0x7F0900A6;

  public static final int cell_point_checked=0x7F0900A7;

  public static final int cell_point_direction=0x7F0900A8;

  public static final int cell_point_distance=0x7F0900A9;

  public static final int cell_point_geographical_direction=0x7F0900AA;

  public static final int cell_point_name=0x7F0900AB;

  public static final int cell_route_list_name=0x7F0900AC;

  public static final int cell_shortcut_container=0x7F0900AD;

  public static final int cell_sound_help_btn=0x7F0900AE;

  public static final int cell_switch=0x7F0900AF;

  public static final int cell_textview=0x7F0900B0;

  public static final int cell_user_category_name=0x7F0900B1;

  public static final int cell_user_defined_osm_subcategory_checkbox=0x7F0900B2;

  /**
   * center (0x00B3), centerCrop, centerInside, then center_horizontal and center_vertical end at
   * 0x00B7. The camelCase names sort ahead of the underscore ones because capital 'C' and 'I' lie
   * below '_' in ASCII.
   */
  public static final int center=0x7F0900B3;

  public static final int centerCrop=0x7F0900B4;

  public static final int centerInside=0x7F0900B5;

  public static final int center_horizontal=0x7F0900B6;

  public static final int center_vertical=0x7F0900B7;

  /**
   * chain, chain2 and chains take 0x00B8 to 0x00BA. '2' (0x32) sorts before 's' (0x73), so the
   * digit suffix comes first and the plural last.
   */
  public static final int chain=0x7F0900B8;

  public static final int chain2=0x7F0900B9;

  public static final int chains=0x7F0900BA;

  public static final int checkbox=0x7F0900BB;

  public static final int checked=0x7F0900BC;

  public static final int chg_headerDate=0x7F0900BD;

  public static final int chg_headerVersion=0x7F0900BE;

  public static final int chg_row=0x7F0900BF;

  public static final int chg_rowheader=0x7F0900C0;

  public static final int chg_text=0x7F0900C1;

  public static final int chg_textbullet=0x7F0900C2;

  /**
   * chip (0x00C3), then chip1, chip2, chip3, then chip_group at 0x00C7. Digits precede '_', so the
   * numbered chips sit between the bare name and the underscore form.
   */
  public static final int chip=0x7F0900C3;

  public static final int chip1=0x7F0900C4;

  public static final int chip2=0x7F0900C5;

  public static final int chip3=0x7F0900C6;

  public static final int chip_group=0x7F0900C7;

  public static final int chronometer=0x7F0900C8;

  public static final int circle_center=0x7F0900C9;

  public static final int clear_text=0x7F0900CA;

  public static final int clip_horizontal=0x7F0900CB;

  public static final int clip_vertical=0x7F0900CC;

  public static final int clockwise=0x7F0900CD;

  public static final int closest=0x7F0900CE;

  public static final int collapseActionView=0x7F0900CF;

  public static final int compress=0x7F0900D0;

  public static final int confirm_button=0x7F0900D1;

  public static final int constraint=0x7F0900D2;

  public static final int contact=0x7F0900D3;

  public static final int container=0x7F0900D4;

  public static final int content=0x7F0900D5;

  public static final int contentPanel=0x7F0900D6;

  public static final int contiguous=0x7F0900D7;

  public static final int continuousVelocity=0x7F0900D8;

  public static final int converter_instruction_webview=0x7F0900D9;

  public static final int coordinator=0x7F0900DA;

  /**
   * The four copy_ names take 0x00DB to 0x00DE. copy_longitude comes before
   * copy_longitude_and_latitude by the prefix rule, and copy_name follows, since 'n' sorts after
   * 'l'.
   */
  public static final int copy_latitude=0x7F0900DB;

  public static final int copy_longitude=0x7F0900DC;

  public static final int copy_longitude_and_latitude=0x7F0900DD;

  public static final int copy_name=0x7F0900DE;

  public static final int cos=0x7F0900DF;

  public static final int counterclockwise=0x7F0900E0;

  public static final int currentState=0x7F0900E1;

  public static final int custom=0x7F0900E2;

  public static final int customPanel=0x7F0900E3;

  public static final int cut=0x7F0900E4;

  public static final int dark=0x7F0900E5;

  public static final int database_download_rv=0x7F0900E6;

  public static final int database_list_recyclerview=0x7F0900E7;

  public static final int database_list_search_editext=0x7F0900E8;

  public static final int date=0x7F0900E9;

  public static final int date_picker_actions=0x7F0900EA;

  public static final int decelerate=0x7F0900EB;

  public static final int decelerateAndComplete=0x7F0900EC;

  public static final int decor_content_parent=0x7F0900ED;

  public static final int default_activity_button=0x7F0900EE;

  public static final int deltaRelative=0x7F0900EF;

  public static final int demote_common_words=0x7F0900F0;

  public static final int demote_rfc822_hostnames=0x7F0900F1;

  public static final int dependency_ordering=0x7F0900F2;

  public static final int design_bottom_sheet=0x7F0900F3;

  public static final int design_menu_item_action_area=0x7F0900F4;

  public static final int design_menu_item_action_area_stub=0x7F0900F5;

  public static final int design_menu_item_text=0x7F0900F6;

  public static final int design_navigation_view=0x7F0900F7;

  /**
   * The 57 dialog_ names fill 0x00F8 to 0x0130, from dialog_actions_cancel to
   * dialog_show_point_list_viewpager. They include sub-runs such as dialog_input_ (0x010B to
   * 0x0110) and dialog_search_ (0x011C to 0x012C).
   */
  public static final int dialog_actions_cancel=0x7F0900F8;

  public static final int dialog_actions_notification_edittext=0x7F0900F9;

  public static final int dialog_actions_ok=0x7F0900FA;

  public static final int dialog_actions_profile_label=0x7F0900FB;

  public static final int dialog_actions_type=0x7F0900FC;

  public static final int dialog_add_database_btn=0x7F0900FD;

  public static final int dialog_add_route_btn=0x7F0900FE;

  public static final int dialog_button=0x7F0900FF;

  public static final int dialog_cancel_btn=0x7F090100;

  public static final int dialog_content=0x7F090101;

  public static final int dialog_databases_recycler_view=0x7F090102;

  public static final int dialog_fragment_changelog_clrv=0x7F090103;

  public static final int dialog_fragment_changelog_ok_btn=0x7F090104;

  public static final int dialog_gps_info_text=0x7F090105;

  public static final int dialog_import_message=0x7F090106;

  public static final int dialog_import_no_btn=0x7F090107;

  public static final int dialog_import_no_for_all_btn=0x7F090108;

  public static final int dialog_import_yes_btn=0x7F090109;

  public static final int dialog_import_yes_for_all_btn=0x7F09010A;

  public static final int dialog_input_additional_function_cb=0x7F09010B;

  public static final int dialog_input_cancel_button=0x7F09010C;

  public static final int dialog_input_clear_button=0x7F09010D;

  public static final int dialog_input_editText=0x7F09010E;

  public static final int dialog_input_ok_button=0x7F09010F;

  public static final int dialog_input_text_by_voice_button=0x7F090110;

  public static final int dialog_list=0x7F090111;

  /**
   * dialog_longpress_OSM (0x0112) sorts before dialog_longpress_address (0x0113) even though 'O'
   * comes after 'a' alphabetically. The comparison is by ASCII code, and 'O' is 0x4F while 'a' is
   * 0x61. Any case-insensitive re-sort would swap these two values.
   */
  public static final int dialog_longpress_OSM=0x7F090112;

  public static final int dialog_longpress_address=0x7F090113;

  public static final int dialog_longpress_base=0x7F090114;

  public static final int dialog_longpress_changes_only=0x7F090115;

  public static final int dialog_longpress_distance=0x7F090116;

  public static final int dialog_longpress_return_to_previous=0x7F090117;

  public static final int dialog_longpress_return_to_settings=0x7F090118;

  public static final int dialog_longpress_saved=0x7F090119;

  public static final int dialog_ok_btn=0x7F09011A;

  public static final int dialog_recycler_view=0x7F09011B;

  public static final int dialog_search=0x7F09011C;

  public static final int dialog_search_address=0x7F09011D;

  public static final int dialog_search_bases_cb=0x7F09011E;

  public static final int dialog_search_button=0x7F09011F;

  public static final int dialog_search_clear_button=0x7F090120;

  public static final int dialog_search_editText=0x7F090121;

  public static final int dialog_search_extra_button=0x7F090122;

  public static final int dialog_search_favourites_cb=0x7F090123;

  public static final int dialog_search_fs_cb=0x7F090124;

  public static final int dialog_search_my_location=0x7F090125;

  public static final int dialog_search_osm_cb=0x7F090126;

  public static final int dialog_search_result_button_cancel=0x7F090127;

  public static final int dialog_search_result_button_ok=0x7F090128;

  public static final int dialog_search_result_tab_layout=0x7F090129;

  public static final int dialog_search_result_viewpager=0x7F09012A;

  public static final int dialog_search_saved_cb=0x7F09012B;

  public static final int dialog_search_text_by_voice_button=0x7F09012C;

  public static final int dialog_show_point_actions=0x7F09012D;

  public static final int dialog_show_point_list_button_add=0x7F09012E;

  public static final int dialog_show_point_list_button_cancel=0x7F09012F;

  public static final int dialog_show_point_list_viewpager=0x7F090130;

  public static final int dimensions=0x7F090131;

  public static final int direct=0x7F090132;

  public static final int directoryInfo=0x7F090133;

  public static final int directoryList=0x7F090134;

  public static final int disableHome=0x7F090135;

  public static final int disableIntraAutoTransition=0x7F090136;

  public static final int disablePostScroll=0x7F090137;

  public static final int disableScroll=0x7F090138;

  public static final int disjoint=0x7F090139;

  public static final int divider=0x7F09013A;

  public static final int down=0x7F09013B;

  /**
   * The eight drag names run 0x013C to 0x0143: Anticlockwise, Clockwise, Down, End, Left, Right,
   * Start, Up, ordered by the capital after drag. drawer follows at 0x0144, since 'w' sorts after
   * 'g'.
   */
  public static final int dragAnticlockwise=0x7F09013C;

  public static final int dragClockwise=0x7F09013D;

  public static final int dragDown=0x7F09013E;

  public static final int dragEnd=0x7F09013F;

  public static final int dragLeft=0x7F090140;

  public static final int dragRight=0x7F090141;

  public static final int dragStart=0x7F090142;

  public static final int dragUp=0x7F090143;

  /**
   * drawer (0x0144) precedes its seven drawer_ names at 0x0145 to 0x014B. The prefix rule means
   * the bare name always sorts ahead of anything that extends it.
   */
  public static final int drawer=0x7F090144;

  public static final int drawer_home=0x7F090145;

  public static final int drawer_map=0x7F090146;

  public static final int drawer_more=0x7F090147;

  public static final int drawer_osm=0x7F090148;

  public static final int drawer_points=0x7F090149;

  public static final int drawer_settings=0x7F09014A;

  public static final int drawer_tracked=0x7F09014B;

  public static final int dropbox_files_dialog_rv=0x7F09014C;

  public static final int dropbox_files_filter_et=0x7F09014D;

  public static final int dropbox_search_edittext=0x7F09014E;

  public static final int dropdown_editable=0x7F09014F;

  public static final int dropdown_menu=0x7F090150;

  public static final int dropdown_noneditable=0x7F090151;

  /**
   * easeIn, easeInOut and easeOut take 0x0152 to 0x0154. easeInOut extends easeIn, and easeOut
   * follows because 'O' (0x4F) sorts after 'I' (0x49).
   */
  public static final int easeIn=0x7F090152;

  public static final int easeInOut=0x7F090153;

  public static final int easeOut=0x7F090154;

  public static final int east=0x7F090155;

  public static final int echovis_btn=0x7F090156;

  public static final int echovis_game_btn=0x7F090157;

  public static final int echovis_street_btn=0x7F090158;

  public static final int edit_beacon_action_radio_group=0x7F090159;

  public static final int edit_beacon_action_type=0x7F09015A;

  public static final int edit_beacon_edit_beacon_btn=0x7F09015B;

  public static final int edit_beacon_enter_action_radio=0x7F09015C;

  public static final int edit_beacon_exit_action_radio=0x7F09015D;

  public static final int edit_beacon_major_edittext=0x7F09015E;

  public static final int edit_beacon_minor_edittext=0x7F09015F;

  public static final int edit_beacon_name_edittext=0x7F090160;

  public static final int edit_beacon_notification_edittext=0x7F090161;

  public static final int edit_beacon_notification_label=0x7F090162;

  public static final int edit_beacon_profiles_btn=0x7F090163;

  public static final int edit_beacon_sound_btn=0x7F090164;

  public static final int edit_beacon_uuid_edittext=0x7F090165;

  public static final int edit_point_accuracy=0x7F090166;

  public static final int edit_point_actions_rv=0x7F090167;

  public static final int edit_point_add_action=0x7F090168;

  public static final int edit_point_latitude=0x7F090169;

  public static final int edit_point_latitude_text=0x7F09016A;

  public static final int edit_point_longitude=0x7F09016B;

  public static final int edit_point_longitude_text=0x7F09016C;

  public static final int edit_point_match_nearest=0x7F09016D;

  public static final int edit_point_name=0x7F09016E;

  public static final int edit_point_route_name=0x7F09016F;

  public static final int edit_point_route_name_layout=0x7F090170;

  public static final int edit_point_source_text=0x7F090171;

  public static final int edit_query=0x7F090172;

  public static final int edit_text=0x7F090173;

  public static final int edittext_dropdown_editable=0x7F090174;

  public static final int edittext_dropdown_noneditable=0x7F090175;

  public static final int elastic=0x7F090176;

  public static final int email=0x7F090177;

  /**
   * end (0x0178) is followed by endToStart at 0x0179 and only then by end_padder and
   * end_point_search. 'T' (0x54) sorts below '_' (0x5F). start at 0x03BD shows the same pattern:
   * startHorizontal, startToEnd and startVertical come before start_point_search.
   */
  public static final int end=0x7F090178;

  public static final int endToStart=0x7F090179;

  public static final int end_padder=0x7F09017A;

  public static final int end_point_search=0x7F09017B;

  public static final int enterAlways=0x7F09017C;

  public static final int enterAlwaysCollapsed=0x7F09017D;

  public static final int exitUntilCollapsed=0x7F09017E;

  public static final int expand_activities_button=0x7F09017F;

  public static final int expanded_menu=0x7F090180;

  public static final int exploreMonitoringButton=0x7F090181;

  public static final int explore_monitoring=0x7F090182;

  public static final int fab_expand_menu_button=0x7F090183;

  public static final int fab_label=0x7F090184;

  public static final int fade=0x7F090185;

  public static final int favorite_point_name=0x7F090186;

  public static final int favorite_point_point_name=0x7F090187;

  public static final int favorite_point_profile_name=0x7F090188;

  public static final int fill=0x7F090189;

  public static final int fill_horizontal=0x7F09018A;

  public static final int fill_vertical=0x7F09018B;

  public static final int filled=0x7F09018C;

  public static final int find_address_distance=0x7F09018D;

  public static final int find_address_options_list=0x7F09018E;

  public static final int find_address_title=0x7F09018F;

  /**
   * fitCenter, fitEnd, fitStart, fitToContents and fitXY take 0x0190 to 0x0194. fitXY is last
   * because 'X' (0x58) sorts after 'T' (0x54).
   */
  public static final int fitCenter=0x7F090190;

  public static final int fitEnd=0x7F090191;

  public static final int fitStart=0x7F090192;

  public static final int fitToContents=0x7F090193;

  public static final int fitXY=0x7F090194;

  public static final int fixed=0x7F090195;

  public static final int flip=0x7F090196;

  public static final int floating=0x7F090197;

  public static final int footer=0x7F090198;

  public static final int forever=0x7F090199;

  public static final int foursquare_details_address=0x7F09019A;

  public static final int foursquare_details_category=0x7F09019B;

  public static final int foursquare_details_hours=0x7F09019C;

  public static final int foursquare_details_latitude=0x7F09019D;

  public static final int foursquare_details_longitude=0x7F09019E;

  public static final int foursquare_details_name=0x7F09019F;

  public static final int foursquare_details_phone=0x7F0901A0;

  public static final int foursquare_details_pricing=0x7F0901A1;

  public static final int foursquare_details_url=0x7F0901A2;

  /**
   * The fragment_ names run from fragment_actions_drawer at 0x01A3 to fragment_w3w_logo at 0x01D1,
   * 47 entries in one block. Within it, the 17 fragment_doc_ names fill 0x01B0 to 0x01C0.
   */
  public static final int fragment_actions_drawer=0x7F0901A3;

  public static final int fragment_child_points_end_button=0x7F0901A4;

  public static final int fragment_child_points_left_distance=0x7F0901A5;

  public static final int fragment_child_points_loading_bar=0x7F0901A6;

  public static final int fragment_child_points_loading_pb=0x7F0901A7;

  public static final int fragment_child_points_recycler_view=0x7F0901A8;

  public static final int fragment_child_points_search_edittext=0x7F0901A9;

  public static final int fragment_child_points_total_distance=0x7F0901AA;

  public static final int fragment_child_points_waiting_for_gps_tv=0x7F0901AB;

  public static final int fragment_container_view_tag=0x7F0901AC;

  public static final int fragment_cyclical_information_doc_cb=0x7F0901AD;

  public static final int fragment_cyclical_information_monitoring_cb=0x7F0901AE;

  public static final int fragment_cyclical_information_tracking_cb=0x7F0901AF;

  public static final int fragment_doc_angle=0x7F0901B0;

  public static final int fragment_doc_angle_value=0x7F0901B1;

  public static final int fragment_doc_distance_interval=0x7F0901B2;

  public static final int fragment_doc_distance_interval_value=0x7F0901B3;

  public static final int fragment_doc_inform_on_change_switch=0x7F0901B4;

  public static final int fragment_doc_interval=0x7F0901B5;

  public static final int fragment_doc_interval_value=0x7F0901B6;

  public static final int fragment_doc_monitor_radius=0x7F0901B7;

  public static final int fragment_doc_point_radius=0x7F0901B8;

  public static final int fragment_doc_point_radius_value=0x7F0901B9;

  public static final int fragment_doc_radius_value=0x7F0901BA;

  public static final int fragment_doc_street_radius=0x7F0901BB;

  public static final int fragment_doc_street_value=0x7F0901BC;

  public static final int fragment_doc_switch=0x7F0901BD;

  public static final int fragment_doc_turn_on_exploration_automaticaly_switch=0x7F0901BE;

  public static final int fragment_doc_vibrations_enabled_switch=0x7F0901BF;

  public static final int fragment_doc_vibrations_horizontal_only_switch=0x7F0901C0;

  public static final int fragment_level_switch=0x7F0901C1;

  public static final int fragment_main_trip_meter_btn=0x7F0901C2;

  public static final int fragment_main_w3w_btn=0x7F0901C3;

  public static final int fragment_map_copyright=0x7F0901C4;

  public static final int fragment_more_beacon_info_btn=0x7F0901C5;

  public static final int fragment_more_fs_login_btn=0x7F0901C6;

  public static final int fragment_save_current_point_btn=0x7F0901C7;

  public static final int fragment_search_result_tab_layout=0x7F0901C8;

  public static final int fragment_search_result_viewpager=0x7F0901C9;

  public static final int fragment_street_switch=0x7F0901CA;

  public static final int fragment_travel_meter_button=0x7F0901CB;

  public static final int fragment_travel_meter_distance_travelled_label=0x7F0901CC;

  public static final int fragment_travel_meter_reset_btn=0x7F0901CD;

  public static final int fragment_travel_meter_time_label=0x7F0901CE;

  public static final int fragment_w3w_current_position_btn=0x7F0901CF;

  public static final int fragment_w3w_find_adderess_btn=0x7F0901D0;

  public static final int fragment_w3w_logo=0x7F0901D1;

  public static final int frame=0x7F0901D2;

  public static final int frost=0x7F0901D3;

  public static final int fullscreen_header=0x7F0901D4;

  public static final int gestureinformation=0x7F0901D5;

  public static final int ghost_view=0x7F0901D6;

  public static final int ghost_view_holder=0x7F0901D7;

  public static final int go_to_converter_btn=0x7F0901D8;

  public static final int gone=0x7F0901D9;

  public static final int graph=0x7F0901DA;

  public static final int graph_wrap=0x7F0901DB;

  public static final int group_divider=0x7F0901DC;

  public static final int grouping=0x7F0901DD;

  public static final int groups=0x7F0901DE;

  public static final int guideline=0x7F0901DF;

  public static final int header_title=0x7F0901E0;

  public static final int help_sounds_rv=0x7F0901E1;

  public static final int hideable=0x7F0901E2;

  public static final int home=0x7F0901E3;

  public static final int homeAsUp=0x7F0901E4;

  public static final int honorRequest=0x7F0901E5;

  public static final int horizontalDivider=0x7F0901E6;

  public static final int horizontal_only=0x7F0901E7;

  public static final int html=0x7F0901E8;

  public static final int hybrid=0x7F0901E9;

  public static final int icon=0x7F0901EA;

  public static final int icon_group=0x7F0901EB;

  public static final int icon_only=0x7F0901EC;

  public static final int icon_uri=0x7F0901ED;

  public static final int ifRoom=0x7F0901EE;

  public static final int ignore=0x7F0901EF;

  public static final int ignoreRequest=0x7F0901F0;

  public static final int image=0x7F0901F1;

  public static final int imageView=0x7F0901F2;

  public static final int immediateStop=0x7F0901F3;

  public static final int included=0x7F0901F4;

  public static final int index_entity_types=0x7F0901F5;

  public static final int info=0x7F0901F6;

  public static final int infowindow_description=0x7F0901F7;

  public static final int infowindow_title=0x7F0901F8;

  public static final int instant_message=0x7F0901F9;

  public static final int intent_action=0x7F0901FA;

  public static final int intent_activity=0x7F0901FB;

  public static final int intent_data=0x7F0901FC;

  public static final int intent_data_id=0x7F0901FD;

  public static final int intent_extra_data=0x7F0901FE;

  public static final int invisible=0x7F0901FF;

  public static final int inward=0x7F090200;

  public static final int italic=0x7F090201;

  public static final int item_touch_helper_previous_elevation=0x7F090202;

  public static final int jumpToEnd=0x7F090203;

  public static final int jumpToStart=0x7F090204;

  public static final int labeled=0x7F090205;

  public static final int large_icon_uri=0x7F090206;

  public static final int layout=0x7F090207;

  public static final int left=0x7F090208;

  public static final int leftToRight=0x7F090209;

  public static final int legacy=0x7F09020A;

  public static final int light=0x7F09020B;

  /**
   * line1 is 0x020C and line3 is 0x020D. No line2 exists, yet the values are adjacent: values
   * follow positions in the sorted list, not numbers inside names.
   */
  public static final int line1=0x7F09020C;

  public static final int line3=0x7F09020D;

  public static final int linear=0x7F09020E;

  public static final int linearLayout=0x7F09020F;

  public static final int listMode=0x7F090210;

  public static final int list_item=0x7F090211;

  public static final int load=0x7F090212;

  public static final int main=0x7F090213;

  /**
   * The nine main_ names run 0x0214 to 0x021C, right after main at 0x0213. map then follows at
   * 0x021D because 'p' sorts after 'i'.
   */
  public static final int main_closest_address_btn=0x7F090214;

  public static final int main_current_points_btn=0x7F090215;

  public static final int main_current_text=0x7F090216;

  public static final int main_find_address_btn=0x7F090217;

  public static final int main_find_points_or_show_area_btn=0x7F090218;

  public static final int main_foursquare_btn=0x7F090219;

  public static final int main_neighborhood_btn=0x7F09021A;

  public static final int main_tbt_btn=0x7F09021B;

  public static final int main_tracked_points_btn=0x7F09021C;

  public static final int map=0x7F09021D;

  public static final int map_page_location_btn=0x7F09021E;

  public static final int map_page_map=0x7F09021F;

  public static final int map_page_settings_btn=0x7F090220;

  public static final int map_settings_dialog_geocoding_switch=0x7F090221;

  public static final int map_settings_dialog_ok_btn=0x7F090222;

  public static final int map_settings_dialog_point_geocoding_switch=0x7F090223;

  public static final int map_settings_dialog_track_position_switch=0x7F090224;

  public static final int map_settings_night_mode_switch=0x7F090225;

  public static final int masked=0x7F090226;

  public static final int match_constraint=0x7F090227;

  public static final int match_global_nicknames=0x7F090228;

  public static final int match_parent=0x7F090229;

  /**
   * The material_ block runs 0x022A to 0x023C and the mtrl_ block runs 0x0260 to 0x0276. They are
   * not contiguous with each other, because every name sorting between "material_" and "mtrl_",
   * such as the more_ and monitor names, sits between them.
   */
  public static final int material_clock_display=0x7F09022A;

  public static final int material_clock_face=0x7F09022B;

  public static final int material_clock_hand=0x7F09022C;

  public static final int material_clock_period_am_button=0x7F09022D;

  public static final int material_clock_period_pm_button=0x7F09022E;

  public static final int material_clock_period_toggle=0x7F09022F;

  public static final int material_hour_text_input=0x7F090230;

  public static final int material_hour_tv=0x7F090231;

  public static final int material_label=0x7F090232;

  public static final int material_minute_text_input=0x7F090233;

  public static final int material_minute_tv=0x7F090234;

  public static final int material_textinput_timepicker=0x7F090235;

  public static final int material_timepicker_cancel_button=0x7F090236;

  public static final int material_timepicker_container=0x7F090237;

  public static final int material_timepicker_edit_text=0x7F090238;

  public static final int material_timepicker_mode_button=0x7F090239;

  public static final int material_timepicker_ok_button=0x7F09023A;

  public static final int material_timepicker_view=0x7F09023B;

  public static final int material_value_index=0x7F09023C;

  public static final int matrix=0x7F09023D;

  public static final int media_actions=0x7F09023E;

  public static final int message=0x7F09023F;

  public static final int middle=0x7F090240;

  public static final int mini=0x7F090241;

  public static final int monitor_osm_catgories_btn=0x7F090242;

  public static final int monitor_picker_radius=0x7F090243;

  public static final int monitoringButton=0x7F090244;

  public static final int month_grid=0x7F090245;

  public static final int month_navigation_bar=0x7F090246;

  public static final int month_navigation_fragment_toggle=0x7F090247;

  public static final int month_navigation_next=0x7F090248;

  public static final int month_navigation_previous=0x7F090249;

  public static final int month_title=0x7F09024A;

  /**
   * The 20 more_ names run 0x024B to 0x025E, from more_about_btn to more_voice_commands_btn.
   * more_activity_cyclical_switch precedes more_activity_switch because 'c' precedes 's'.
   */
  public static final int more_about_btn=0x7F09024B;

  public static final int more_activity_cyclical_switch=0x7F09024C;

  public static final int more_activity_switch=0x7F09024D;

  public static final int more_activity_text=0x7F09024E;

  public static final int more_beacons_btn=0x7F09024F;

  public static final int more_db_converter=0x7F090250;

  public static final int more_feedback_btn=0x7F090251;

  public static final int more_help_btn=0x7F090252;

  public static final int more_last_changes_btn=0x7F090253;

  public static final int more_our_other_apps_btn=0x7F090254;

  public static final int more_pp=0x7F090255;

  public static final int more_restrictions_btn=0x7F090256;

  public static final int more_send_logs_btn=0x7F090257;

  public static final int more_simulate_beacon_btn=0x7F090258;

  public static final int more_simulator_btn=0x7F090259;

  public static final int more_sounds_btn=0x7F09025A;

  public static final int more_terms_btn=0x7F09025B;

  public static final int more_tutorial_btn=0x7F09025C;

  public static final int more_version_text=0x7F09025D;

  public static final int more_voice_commands_btn=0x7F09025E;

  public static final int motion_base=0x7F09025F;

  public static final int mtrl_anchor_parent=0x7F090260;

  public static final int mtrl_calendar_day_selector_frame=0x7F090261;

  public static final int mtrl_calendar_days_of_week=0x7F090262;

  public static final int mtrl_calendar_frame=0x7F090263;

  public static final int mtrl_calendar_main_pane=0x7F090264;

  public static final int mtrl_calendar_months=0x7F090265;

  public static final int mtrl_calendar_selection_frame=0x7F090266;

  public static final int mtrl_calendar_text_input_frame=0x7F090267;

  public static final int mtrl_calendar_year_selector_frame=0x7F090268;

  public static final int mtrl_card_checked_layer_id=0x7F090269;

  public static final int mtrl_child_content_container=0x7F09026A;

  public static final int mtrl_internal_children_alpha_tag=0x7F09026B;

  public static final int mtrl_motion_snapshot_view=0x7F09026C;

  public static final int mtrl_picker_fullscreen=0x7F09026D;

  public static final int mtrl_picker_header=0x7F09026E;

  public static final int mtrl_picker_header_selection_text=0x7F09026F;

  public static final int mtrl_picker_header_title_and_selection=0x7F090270;

  public static final int mtrl_picker_header_toggle=0x7F090271;

  public static final int mtrl_picker_text_input_date=0x7F090272;

  public static final int mtrl_picker_text_input_range_end=0x7F090273;

  public static final int mtrl_picker_text_input_range_start=0x7F090274;

  public static final int mtrl_picker_title_text=0x7F090275;

  public static final int mtrl_view_tag_bottom_padding=0x7F090276;

  public static final int multiply=0x7F090277;

  public static final int navigation_bar_item_active_indicator_view=0x7F090278;

  public static final int navigation_bar_item_icon_container=0x7F090279;

  public static final int navigation_bar_item_icon_view=0x7F09027A;

  public static final int navigation_bar_item_labels_group=0x7F09027B;

  public static final int navigation_bar_item_large_label_view=0x7F09027C;

  public static final int navigation_bar_item_small_label_view=0x7F09027D;

  public static final int navigation_header_container=0x7F09027E;

  public static final int navigation_left_menu_view=0x7F09027F;

  public static final int nearest_osm_categories_recyclerview=0x7F090280;

  public static final int nearest_osm_categories_select_all_checkbox=0x7F090281;

  public static final int nearest_osm_categories_spacer=0x7F090282;

  public static final int nearest_osm_points_search_editext=0x7F090283;

  public static final int neighborhood_search_editext=0x7F090284;

  public static final int never=0x7F090285;

  public static final int neverCompleteToEnd=0x7F090286;

  public static final int neverCompleteToStart=0x7F090287;

  public static final int new_folder_item=0x7F090288;

  public static final int noScroll=0x7F090289;

  public static final int noState=0x7F09028A;

  public static final int nominatim_recyclerview=0x7F09028B;

  public static final int none=0x7F09028C;

  public static final int normal=0x7F09028D;

  public static final int north=0x7F09028E;

  public static final int notification_background=0x7F09028F;

  public static final int notification_main_column=0x7F090290;

  public static final int notification_main_column_container=0x7F090291;

  public static final int off=0x7F090292;

  public static final int omnibox_title_section=0x7F090293;

  public static final int omnibox_url_section=0x7F090294;

  public static final int on=0x7F090295;

  public static final int onInterceptTouchReturnSwipe=0x7F090296;

  public static final int order_options_list=0x7F090297;

  public static final int order_options_ok_btn=0x7F090298;

  public static final int outline=0x7F090299;

  public static final int outward=0x7F09029A;

  public static final int overshoot=0x7F09029B;

  public static final int packed=0x7F09029C;

  public static final int parallax=0x7F09029D;

  public static final int parent=0x7F09029E;

  public static final int parentPanel=0x7F09029F;

  public static final int parentRelative=0x7F0902A0;

  public static final int parent_matrix=0x7F0902A1;

  public static final int password_toggle=0x7F0902A2;

  public static final int path=0x7F0902A3;

  public static final int pathRelative=0x7F0902A4;

  public static final int peekHeight=0x7F0902A5;

  public static final int percent=0x7F0902A6;

  public static final int picker_radius=0x7F0902A7;

  public static final int pin=0x7F0902A8;

  public static final int place_autocomplete_clear_button=0x7F0902A9;

  public static final int place_autocomplete_powered_by_google=0x7F0902AA;

  public static final int place_autocomplete_prediction_primary_text=0x7F0902AB;

  public static final int place_autocomplete_prediction_secondary_text=0x7F0902AC;

  public static final int place_autocomplete_progress=0x7F0902AD;

  public static final int place_autocomplete_search_button=0x7F0902AE;

  public static final int place_autocomplete_search_input=0x7F0902AF;

  public static final int place_autocomplete_separator=0x7F0902B0;

  public static final int plain=0x7F0902B1;

  public static final int point_latitude=0x7F0902B2;

  public static final int point_longitude=0x7F0902B3;

  public static final int point_name=0x7F0902B4;

  /**
   * The nine points_ names fill 0x02B5 to 0x02BD. They come after point_latitude, point_longitude
   * and point_name at 0x02B2 to 0x02B4, because "point_" has '_' where "points" has 's', and 0x5F
   * < 0x73.
   */
  public static final int points_add_control_point_btn=0x7F0902B5;

  public static final int points_database_to_import_btn=0x7F0902B6;

  public static final int points_favorite_points_btn=0x7F0902B7;

  public static final int points_last_monitored_btn=0x7F0902B8;

  public static final int points_points_database_btn=0x7F0902B9;

  public static final int points_register_route_btn=0x7F0902BA;

  public static final int points_route_lists_btn=0x7F0902BB;

  public static final int points_saved_points_btn=0x7F0902BC;

  public static final int points_shortcuts_btn=0x7F0902BD;

  public static final int position=0x7F0902BE;

  public static final int postLayout=0x7F0902BF;

  /**
   * profile_ names (0x02C0 to 0x02C3) sort before profiles_ names (0x02C4 to 0x02CB) for the same
   * underscore-below-'s' reason. Nothing between the two groups separates them, so
   * profiles_activation_points_btn directly follows profile_send_via_email_btn.
   */
  public static final int profile_activation_points_recyclerview=0x7F0902C0;

  public static final int profile_adapter=0x7F0902C1;

  public static final int profile_button=0x7F0902C2;

  public static final int profile_send_via_email_btn=0x7F0902C3;

  public static final int profiles_activation_points_btn=0x7F0902C4;

  public static final int profiles_autoload_bases_btn=0x7F0902C5;

  public static final int profiles_create_btn=0x7F0902C6;

  public static final int profiles_current_text=0x7F0902C7;

  public static final int profiles_load_btn=0x7F0902C8;

  public static final int profiles_manager_btn=0x7F0902C9;

  public static final int profiles_manager_recyclerview=0x7F0902CA;

  public static final int profiles_save_btn=0x7F0902CB;

  public static final int progress_circular=0x7F0902CC;

  public static final int progress_horizontal=0x7F0902CD;

  public static final int radio=0x7F0902CE;

  public static final int radio_group=0x7F0902CF;

  public static final int ratio=0x7F0902D0;

  public static final int recent_changes_web_view=0x7F0902D1;

  public static final int rectangles=0x7F0902D2;

  public static final int reverseSawtooth=0x7F0902D3;

  public static final int rfc822=0x7F0902D4;

  public static final int right=0x7F0902D5;

  public static final int rightToLeft=0x7F0902D6;

  public static final int right_icon=0x7F0902D7;

  public static final int right_side=0x7F0902D8;

  public static final int rounded=0x7F0902D9;

  public static final int route_list_recyclerview=0x7F0902DA;

  public static final int route_point_recyclerview=0x7F0902DB;

  public static final int routes_list_search_editext=0x7F0902DC;

  public static final int row_index_key=0x7F0902DD;

  public static final int sa_home_btn=0x7F0902DE;

  public static final int satellite=0x7F0902DF;

  public static final int save_and_back=0x7F0902E0;

  public static final int save_and_load=0x7F0902E1;

  public static final int save_current_position_accuracy=0x7F0902E2;

  public static final int save_current_position_update_coordinates=0x7F0902E3;

  public static final int save_non_transition_alpha=0x7F0902E4;

  public static final int save_overlay_view=0x7F0902E5;

  public static final int save_point_latitude=0x7F0902E6;

  public static final int save_point_longitude=0x7F0902E7;

  public static final int save_point_match_nearest=0x7F0902E8;

  public static final int save_point_name=0x7F0902E9;

  public static final int sawtooth=0x7F0902EA;

  public static final int scale=0x7F0902EB;

  public static final int screen=0x7F0902EC;

  public static final int scroll=0x7F0902ED;

  public static final int scrollIndicatorDown=0x7F0902EE;

  public static final int scrollIndicatorUp=0x7F0902EF;

  public static final int scrollView=0x7F0902F0;

  public static final int scrollable=0x7F0902F1;

  public static final int search_badge=0x7F0902F2;

  public static final int search_bar=0x7F0902F3;

  public static final int search_button=0x7F0902F4;

  public static final int search_close_btn=0x7F0902F5;

  public static final int search_edit_frame=0x7F0902F6;

  public static final int search_go_btn=0x7F0902F7;

  public static final int search_mag_icon=0x7F0902F8;

  public static final int search_nominatim_button=0x7F0902F9;

  public static final int search_nominatim_text_by_voice_button=0x7F0902FA;

  public static final int search_plate=0x7F0902FB;

  public static final int search_src_text=0x7F0902FC;

  public static final int search_voice_btn=0x7F0902FD;

  public static final int searched_name=0x7F0902FE;

  /**
   * The 12 secondary_menu_ names take 0x02FF to 0x030A. secondary_menu_close_btn precedes
   * secondary_menu_close_dialog_btn because 'b' precedes 'd' after the shared "close_".
   */
  public static final int secondary_menu_close_btn=0x7F0902FF;

  public static final int secondary_menu_close_dialog_btn=0x7F090300;

  public static final int secondary_menu_doc_btn=0x7F090301;

  public static final int secondary_menu_first_additional_btn=0x7F090302;

  public static final int secondary_menu_force_announcement_btn=0x7F090303;

  public static final int secondary_menu_gps_btn=0x7F090304;

  public static final int secondary_menu_monit_btn=0x7F090305;

  public static final int secondary_menu_notifications_btn=0x7F090306;

  public static final int secondary_menu_repeat_announcements_btn=0x7F090307;

  public static final int secondary_menu_second_additional_btn=0x7F090308;

  public static final int secondary_menu_third_additional_btn=0x7F090309;

  public static final int secondary_menu_voice_commands_btn=0x7F09030A;

  public static final int select_dialog_listview=0x7F09030B;

  public static final int selected=0x7F09030C;

  public static final int selection_type=0x7F09030D;

  /**
   * The settings_ names form the largest block: 140 entries from 0x030E to 0x0399. Count: 0x0399 -
   * 0x030E = 0x8B = 139, plus one. Any name added inside this block moves every later settings_
   * value and every value after the block up by one.
   */
  public static final int settings_announcements_clock_motion=0x7F09030E;

  public static final int settings_announcements_compass_motion=0x7F09030F;

  public static final int settings_announcements_compass_stopped=0x7F090310;

  public static final int settings_announcements_geographical_motion=0x7F090311;

  public static final int settings_announcements_geographical_stopped=0x7F090312;

  public static final int settings_announcements_natural_motion=0x7F090313;

  public static final int settings_announcements_none_motion=0x7F090314;

  public static final int settings_announcements_none_stopped=0x7F090315;

  public static final int settings_asign_points_radius=0x7F090316;

  public static final int settings_asign_points_radius_value=0x7F090317;

  public static final int settings_auto_turns_detection_switch=0x7F090318;

  public static final int settings_autolock_switch=0x7F090319;

  public static final int settings_cache_osm=0x7F09031A;

  public static final int settings_clear_osm_cache=0x7F09031B;

  public static final int settings_database_points_btn=0x7F09031C;

  public static final int settings_description_of_crossings=0x7F09031D;

  /**
   * settings_distance_announcements__move_btn, with a double underscore, comes before
   * settings_distance_announcements_btn. After the shared prefix the next characters are '_'
   * (0x5F) and 'b' (0x62).
   */
  public static final int settings_distance_announcements__move_btn=0x7F09031E;

  public static final int settings_distance_announcements_btn=0x7F09031F;

  public static final int settings_distance_announcements_idle_btn=0x7F090320;

  public static final int settings_dropbox_btn=0x7F090321;

  public static final int settings_dropbox_connect_btn=0x7F090322;

  public static final int settings_dropbox_download_databases_btn=0x7F090323;

  public static final int settings_dropbox_download_osm_tiles_btn=0x7F090324;

  public static final int settings_dropbox_download_profiles_btn=0x7F090325;

  public static final int settings_dropbox_download_routes_btn=0x7F090326;

  public static final int settings_dropbox_download_user_osm_btn=0x7F090327;

  public static final int settings_dropbox_upload_databases_btn=0x7F090328;

  public static final int settings_dropbox_upload_osm_tiles_btn=0x7F090329;

  public static final int settings_dropbox_upload_profiles_btn=0x7F09032A;

  public static final int settings_dropbox_upload_routes_btn=0x7F09032B;

  public static final int settings_dropbox_upload_user_osm_btn=0x7F09032C;

  public static final int settings_favourite_switch=0x7F09032D;

  public static final int settings_gps_alert_switch=0x7F09032E;

  public static final int settings_map_view_btn=0x7F09032F;

  public static final int settings_min_turn_angle=0x7F090330;

  public static final int settings_min_turn_angle_value=0x7F090331;

  public static final int settings_monit_btn=0x7F090332;

  public static final int settings_monitor_active_db_switch=0x7F090333;

  public static final int settings_monitor_angle=0x7F090334;

  public static final int settings_monitor_angle_value=0x7F090335;

  public static final int settings_monitor_background_notifications=0x7F090336;

  public static final int settings_monitor_direction_switch=0x7F090337;

  public static final int settings_monitor_distance_radius=0x7F090338;

  public static final int settings_monitor_distance_radius_value=0x7F090339;

  public static final int settings_monitor_favorite_switch=0x7F09033A;

  public static final int settings_monitor_gesture_notification_switch=0x7F09033B;

  public static final int settings_monitor_inform_on_change_switch=0x7F09033C;

  public static final int settings_monitor_interval=0x7F09033D;

  public static final int settings_monitor_interval_value=0x7F09033E;

  public static final int settings_monitor_osm_nominatim_switch=0x7F09033F;

  public static final int settings_monitor_osm_switch=0x7F090340;

  public static final int settings_monitor_point_radius=0x7F090341;

  public static final int settings_monitor_point_radius_value=0x7F090342;

  public static final int settings_monitor_radius=0x7F090343;

  public static final int settings_monitor_radius_value=0x7F090344;

  public static final int settings_monitor_saved_switch=0x7F090345;

  public static final int settings_monitor_source_switch=0x7F090346;

  public static final int settings_monitor_standing_msg=0x7F090347;

  public static final int settings_monitor_where_am_i_switch=0x7F090348;

  public static final int settings_neighborhood_radius=0x7F090349;

  public static final int settings_neighborhood_radius_value=0x7F09034A;

  public static final int settings_notification_local_switch=0x7F09034B;

  public static final int settings_notification_sound_switch=0x7F09034C;

  public static final int settings_notification_vibration_switch=0x7F09034D;

  public static final int settings_notification_voice_switch=0x7F09034E;

  public static final int settings_notifications_btn=0x7F09034F;

  public static final int settings_osm_distance=0x7F090350;

  public static final int settings_osm_distance_value=0x7F090351;

  public static final int settings_osm_orientation_change=0x7F090352;

  public static final int settings_osm_points_btn=0x7F090353;

  public static final int settings_osm_sound_switch=0x7F090354;

  public static final int settings_osm_swype_refresh=0x7F090355;

  public static final int settings_osm_tile_counter=0x7F090356;

  public static final int settings_osm_user_defined_btn=0x7F090357;

  public static final int settings_record_interval=0x7F090358;

  public static final int settings_record_interval_value=0x7F090359;

  public static final int settings_repeat_infos=0x7F09035A;

  public static final int settings_repeat_infos_value=0x7F09035B;

  public static final int settings_restore_dialog_box=0x7F09035C;

  public static final int settings_restore_settings_btn=0x7F09035D;

  public static final int settings_rotation_switch=0x7F09035E;

  public static final int settings_save_restore=0x7F09035F;

  public static final int settings_search_osm_radius=0x7F090360;

  public static final int settings_search_osm_radius_value=0x7F090361;

  public static final int settings_search_radius=0x7F090362;

  public static final int settings_search_radius_value=0x7F090363;

  public static final int settings_secondary_menu_dialog_switch=0x7F090364;

  public static final int settings_shake_exploration_switch=0x7F090365;

  public static final int settings_shake_gesture=0x7F090366;

  public static final int settings_shake_gesture_value=0x7F090367;

  public static final int settings_shake_gestures_btn=0x7F090368;

  public static final int settings_shake_monitoring_exploration_switch=0x7F090369;

  public static final int settings_shake_point_block=0x7F09036A;

  public static final int settings_shake_registering_point_switch=0x7F09036B;

  public static final int settings_shake_switch=0x7F09036C;

  public static final int settings_synthesis_switch=0x7F09036D;

  public static final int settings_theme_btn=0x7F09036E;

  /**
   * settings_traced_ names (0x036F to 0x0374) precede settings_tracked_ names (0x0375 to 0x0388)
   * because "trace" and "track" differ at 'e' versus 'k'.
   * settings_tracking_background_notifications follows at 0x0389, since "tracked" and "tracking"
   * differ at 'e' versus 'i'.
   */
  public static final int settings_traced_direction_switch=0x7F09036F;

  public static final int settings_traced_notify_on_alarm_screen_off=0x7F090370;

  public static final int settings_traced_notify_on_point_screen_off=0x7F090371;

  public static final int settings_traced_only_on_changes=0x7F090372;

  public static final int settings_traced_vibrate_on_alarm=0x7F090373;

  public static final int settings_traced_vibration_on_point=0x7F090374;

  public static final int settings_tracked_alert_radius=0x7F090375;

  public static final int settings_tracked_alert_radius_value=0x7F090376;

  public static final int settings_tracked_announcements_distance=0x7F090377;

  public static final int settings_tracked_announcements_distance_value=0x7F090378;

  public static final int settings_tracked_announcements_interval=0x7F090379;

  public static final int settings_tracked_announcements_interval_value=0x7F09037A;

  public static final int settings_tracked_approach_radius=0x7F09037B;

  public static final int settings_tracked_approach_radius_value=0x7F09037C;

  public static final int settings_tracked_cut_passed_points=0x7F09037D;

  public static final int settings_tracked_cut_passed_points_value=0x7F09037E;

  public static final int settings_tracked_direction_force_switch=0x7F09037F;

  public static final int settings_tracked_direction_only_switch=0x7F090380;

  public static final int settings_tracked_direction_only_tracked_switch=0x7F090381;

  public static final int settings_tracked_direction_sound_switch=0x7F090382;

  public static final int settings_tracked_direction_vibration_switch=0x7F090383;

  public static final int settings_tracked_go_to_directions=0x7F090384;

  public static final int settings_tracked_points_btn=0x7F090385;

  public static final int settings_tracked_single_vibration_switch=0x7F090386;

  public static final int settings_tracked_standing_msg=0x7F090387;

  public static final int settings_tracked_type_btn=0x7F090388;

  public static final int settings_tracking_background_notifications=0x7F090389;

  public static final int settings_tracks_btn=0x7F09038A;

  public static final int settings_tts_btn=0x7F09038B;

  public static final int settings_tts_engine=0x7F09038C;

  public static final int settings_tts_engine_value=0x7F09038D;

  public static final int settings_tts_speech_rate_seekbar=0x7F09038E;

  public static final int settings_tts_volume_seek_bar=0x7F09038F;

  /**
   * The ten settings_unit_ names take 0x0390 to 0x0399 and end the settings_ block. The order is
   * feets, imperial, imperial_speed, knot_speed, metrics, metrics_btn, metrics_speed,
   * nauctical_speed, text_distance, text_velocity, where each _speed or _btn form follows its
   * shorter stem.
   */
  public static final int settings_unit_feets=0x7F090390;

  public static final int settings_unit_imperial=0x7F090391;

  public static final int settings_unit_imperial_speed=0x7F090392;

  public static final int settings_unit_knot_speed=0x7F090393;

  public static final int settings_unit_metrics=0x7F090394;

  public static final int settings_unit_metrics_btn=0x7F090395;

  public static final int settings_unit_metrics_speed=0x7F090396;

  public static final int settings_unit_nauctical_speed=0x7F090397;

  public static final int settings_unit_text_distance=0x7F090398;

  public static final int settings_unit_text_velocity=0x7F090399;

  /**
   * sharedValueSet (0x039A) precedes sharedValueUnset (0x039B) because 'S' (0x53) sorts before 'U'
   * (0x55).
   */
  public static final int sharedValueSet=0x7F09039A;

  public static final int sharedValueUnset=0x7F09039B;

  public static final int shortcut=0x7F09039C;

  public static final int shortcut_item_list_cell_name=0x7F09039D;

  public static final int shortcut_item_list_cell_point_name=0x7F09039E;

  public static final int shortcut_points_list_adapter=0x7F09039F;

  public static final int showCustom=0x7F0903A0;

  public static final int showHome=0x7F0903A1;

  public static final int showTitle=0x7F0903A2;

  public static final int sin=0x7F0903A3;

  public static final int skipCollapsed=0x7F0903A4;

  public static final int skipped=0x7F0903A5;

  public static final int slide=0x7F0903A6;

  public static final int snackbar_action=0x7F0903A7;

  public static final int snackbar_text=0x7F0903A8;

  public static final int snap=0x7F0903A9;

  public static final int snapMargins=0x7F0903AA;

  public static final int social_media_btn=0x7F0903AB;

  public static final int social_media_facebook=0x7F0903AC;

  public static final int social_media_twitter=0x7F0903AD;

  public static final int social_media_youtube=0x7F0903AE;

  public static final int south=0x7F0903AF;

  public static final int spacer=0x7F0903B0;

  public static final int special_effects_controller_view_tag=0x7F0903B1;

  public static final int spline=0x7F0903B2;

  public static final int split_action_bar=0x7F0903B3;

  public static final int spread=0x7F0903B4;

  public static final int spread_inside=0x7F0903B5;

  public static final int spring=0x7F0903B6;

  public static final int square=0x7F0903B7;

  public static final int src_atop=0x7F0903B8;

  public static final int src_in=0x7F0903B9;

  public static final int src_over=0x7F0903BA;

  public static final int srlContainer=0x7F0903BB;

  public static final int standard=0x7F0903BC;

  public static final int start=0x7F0903BD;

  public static final int startHorizontal=0x7F0903BE;

  public static final int startToEnd=0x7F0903BF;

  public static final int startVertical=0x7F0903C0;

  public static final int start_point_search=0x7F0903C1;

  public static final int staticLayout=0x7F0903C2;

  public static final int staticPostLayout=0x7F0903C3;

  public static final int status_bar_latest_event_content=0x7F0903C4;

  public static final int stop=0x7F0903C5;

  public static final int stretch=0x7F0903C6;

  public static final int subcategory_adapter=0x7F0903C7;

  public static final int submenuarrow=0x7F0903C8;

  public static final int submit_area=0x7F0903C9;

  public static final int supportScrollUp=0x7F0903CA;

  public static final int switchTutorMessages=0x7F0903CB;

  public static final int tabMode=0x7F0903CC;

  /**
   * The 13 tag_ names run 0x03CD to 0x03D9. tag_unhandled_key_event_manager precedes
   * tag_unhandled_key_listeners because 'e' precedes 'l'.
   */
  public static final int tag_accessibility_actions=0x7F0903CD;

  public static final int tag_accessibility_clickable_spans=0x7F0903CE;

  public static final int tag_accessibility_heading=0x7F0903CF;

  public static final int tag_accessibility_pane_title=0x7F0903D0;

  public static final int tag_on_apply_window_listener=0x7F0903D1;

  public static final int tag_on_receive_content_listener=0x7F0903D2;

  public static final int tag_on_receive_content_mime_types=0x7F0903D3;

  public static final int tag_screen_reader_focusable=0x7F0903D4;

  public static final int tag_state_description=0x7F0903D5;

  public static final int tag_transition_group=0x7F0903D6;

  public static final int tag_unhandled_key_event_manager=0x7F0903D7;

  public static final int tag_unhandled_key_listeners=0x7F0903D8;

  public static final int tag_window_insets_animation_callback=0x7F0903D9;

  /**
   * The 20 tbt_ names fill 0x03DA to 0x03ED. tbt_route_length_tv, tbt_route_provider_spinner and
   * tbt_route_speed_tv sort by the word after "route_", and tbt_speed_route comes later, at
   * 0x03E8.
   */
  public static final int tbt_avoid_point_name_tv=0x7F0903DA;

  public static final int tbt_blind_user_mode=0x7F0903DB;

  public static final int tbt_designate_btn=0x7F0903DC;

  public static final int tbt_end_point_name_tv=0x7F0903DD;

  public static final int tbt_filter_instructions_switch=0x7F0903DE;

  public static final int tbt_finish_tracking_btn=0x7F0903DF;

  public static final int tbt_list_fragment_rv=0x7F0903E0;

  public static final int tbt_point_item=0x7F0903E1;

  public static final int tbt_recalculate_route=0x7F0903E2;

  public static final int tbt_route_length_tv=0x7F0903E3;

  public static final int tbt_route_provider_spinner=0x7F0903E4;

  public static final int tbt_route_speed_tv=0x7F0903E5;

  public static final int tbt_show_tracked_on_map_btn=0x7F0903E6;

  public static final int tbt_show_tracking_points_btn=0x7F0903E7;

  public static final int tbt_speed_route=0x7F0903E8;

  public static final int tbt_speed_tv=0x7F0903E9;

  public static final int tbt_start_point_name_tv=0x7F0903EA;

  public static final int tbt_transport_tv=0x7F0903EB;

  public static final int tbt_transport_type=0x7F0903EC;

  public static final int tbt_use_our_descriptions_route=0x7F0903ED;

  public static final int terms_textview=0x7F0903EE;

  public static final int terms_webview=0x7F0903EF;

  public static final int terrain=0x7F0903F0;

  public static final int test_checkbox_android_button_tint=0x7F0903F1;

  public static final int test_checkbox_app_button_tint=0x7F0903F2;

  public static final int test_radiobutton_android_button_tint=0x7F0903F3;

  public static final int test_radiobutton_app_button_tint=0x7F0903F4;

  /**
   * text (0x03F5) is followed by text1 and text2, then the camelCase textEnd to textView, then
   * text_input_ names from 0x03FE. This is the digit-then-capital-then-underscore order in one
   * place.
   */
  public static final int text=0x7F0903F5;

  public static final int text1=0x7F0903F6;

  public static final int text2=0x7F0903F7;

  public static final int textEnd=0x7F0903F8;

  public static final int textSpacerNoButtons=0x7F0903F9;

  public static final int textSpacerNoTitle=0x7F0903FA;

  public static final int textStart=0x7F0903FB;

  public static final int textTop=0x7F0903FC;

  public static final int textView=0x7F0903FD;

  public static final int text_input_end_icon=0x7F0903FE;

  public static final int text_input_error_icon=0x7F0903FF;

  public static final int text_input_start_icon=0x7F090400;

  /**
   * The textinput_ names (0x0401 to 0x0406) come after the text_input_ names (0x03FE to 0x0400),
   * even though they read alike. In text_input_ the character after "text" is '_' (0x5F), while in
   * textinput_ it is 'i' (0x69).
   */
  public static final int textinput_counter=0x7F090401;

  public static final int textinput_error=0x7F090402;

  public static final int textinput_helper_text=0x7F090403;

  public static final int textinput_placeholder=0x7F090404;

  public static final int textinput_prefix_text=0x7F090405;

  public static final int textinput_suffix_text=0x7F090406;

  public static final int thing_proto=0x7F090407;

  public static final int time=0x7F090408;

  public static final int title=0x7F090409;

  public static final int titleDividerNoCustom=0x7F09040A;

  public static final int title_template=0x7F09040B;

  public static final int toggle=0x7F09040C;

  public static final int toolbar=0x7F09040D;

  public static final int top=0x7F09040E;

  public static final int topPanel=0x7F09040F;

  public static final int touch_outside=0x7F090410;

  public static final int touchable_area=0x7F090411;

  /**
   * The eight tracking_way_ names take 0x0412 to 0x0419.
   * tracking_way_approach_and_transition_radio precedes tracking_way_approach_radio because 'a'
   * precedes 'r' after "approach_".
   */
  public static final int tracking_way_approach_and_transition_radio=0x7F090412;

  public static final int tracking_way_approach_radio=0x7F090413;

  public static final int tracking_way_delete_point_radio_button=0x7F090414;

  public static final int tracking_way_force_order_switch=0x7F090415;

  public static final int tracking_way_monitor_switch=0x7F090416;

  public static final int tracking_way_transition_radio=0x7F090417;

  public static final int tracking_way_uncheck_point_radio_button=0x7F090418;

  public static final int tracking_way_use_direction_switch=0x7F090419;

  public static final int transitionToEnd=0x7F09041A;

  public static final int transitionToStart=0x7F09041B;

  public static final int transition_current_scene=0x7F09041C;

  public static final int transition_layout_save=0x7F09041D;

  public static final int transition_position=0x7F09041E;

  public static final int transition_scene_layoutid_cache=0x7F09041F;

  public static final int transition_transform=0x7F090420;

  public static final int transport_bottom_sheet_list=0x7F090421;

  public static final int transport_sheet_cancel_button=0x7F090422;

  public static final int triangle=0x7F090423;

  public static final int ttsadjusttoaccessibility=0x7F090424;

  public static final int ttsdefault=0x7F090425;

  public static final int ttsmanual=0x7F090426;

  public static final int txtvSelectedFolder=0x7F090427;

  public static final int txtvSelectedFolderLabel=0x7F090428;

  public static final int unchecked=0x7F090429;

  public static final int uniform=0x7F09042A;

  public static final int unlabeled=0x7F09042B;

  public static final int up=0x7F09042C;

  public static final int url=0x7F09042D;

  public static final int useLogo=0x7F09042E;

  public static final int user_categories_recyclerview=0x7F09042F;

  public static final int user_defined_osm_subcategories_recyclerview=0x7F090430;

  public static final int user_definied_osm_subcategories_search_editext=0x7F090431;

  public static final int vector_adapter=0x7F090432;

  public static final int vertical_only=0x7F090433;

  public static final int view_offset_helper=0x7F090434;

  public static final int view_transition=0x7F090435;

  /**
   * The four view_tree_ names fill 0x0436 to 0x0439. view_tree_on_back_pressed_dispatcher_owner
   * sorts before view_tree_saved_state_registry_owner because 'o' precedes 's'.
   */
  public static final int view_tree_lifecycle_owner=0x7F090436;

  public static final int view_tree_on_back_pressed_dispatcher_owner=0x7F090437;

  public static final int view_tree_saved_state_registry_owner=0x7F090438;

  public static final int view_tree_view_model_store_owner=0x7F090439;

  public static final int viewpager=0x7F09043A;

  public static final int visible=0x7F09043B;

  public static final int visible_removing_fragment_view_tag=0x7F09043C;

  public static final int voice_commands_list_view=0x7F09043D;

  public static final int voice_list_row_tv=0x7F09043E;

  public static final int voice_list_section_tv=0x7F09043F;

  public static final int w3w_description=0x7F090440;

  public static final int webview=0x7F090441;

  public static final int west=0x7F090442;

  public static final int wide=0x7F090443;

  public static final int window=0x7F090444;

  public static final int withText=0x7F090445;

  public static final int withinBounds=0x7F090446;

  /**
   * wrap (0x0447), wrap_content (0x0448) and wrap_content_constrained (0x0449) are a chain of
   * prefixes, each one entry after the shorter name.
   */
  public static final int wrap=0x7F090447;

  public static final int wrap_content=0x7F090448;

  public static final int wrap_content_constrained=0x7F090449;

  public static final int x_left=0x7F09044A;

  public static final int x_right=0x7F09044B;

  /**
   * This is the last entry, 0x044C = 1100, so indexes 0 to 1100 give 1101 fields. The largest
   * value, 0x7F09044C, is still a positive int because its top byte 0x7F is below 0x80. Sorting by
   * value gives the same order as sorting by ASCII name.
   */
  public static final int zero_corner_chip=0x7F09044C;

  /**
   * Private and empty, this constructor blocks instantiation from outside the class. Nothing in
   * the class calls it, so the constants are only reached through the class name.
   */
  private R$id() {}
}
