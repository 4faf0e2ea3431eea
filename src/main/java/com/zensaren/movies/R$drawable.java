/*
 * Holds a flat table of named int constants and nothing else: no method reads, writes or combines
 * them. The values rise by exactly one from each field to the next, from 2131165190 at the top to
 * 2131165725 at the bottom, and the fields appear in character order of their names, so a name's
 * place in the list fixes its number. Every field is static final with a literal initializer, so
 * Java treats each as a compile-time constant, and classes compiled against this one copy the
 * numbers into their own code rather than reading them here at run time.
 */
package com.zensaren.movies;

/**
 * Final, with a private constructor and only static members, so it is never instantiated or
 * subclassed and callers reach each value as R$drawable.name. No field changes after class
 * loading. Because every value is a constant expression and no two values are equal, any set of
 * these fields can serve as case labels in a single switch without a duplicate-label compile
 * error.
 */
public final class R$drawable {

  /**
   * Private and empty: its only effect is to stop other classes from writing new R$drawable(),
   * since the type carries no instance data and every lookup goes through a static field.
   */
  private R$drawable() {
  }

  /**
   * First and lowest value. Any later field holds this number plus its distance down the list, so
   * the last field, 535 places further on, holds 2131165725. The "__picker_" names lead because
   * '_' (code 95) sorts before every lowercase letter (97 and up). Callers hold inlined copies of
   * these numbers, so a changed value here reaches a caller only once that caller is compiled
   * again.
   */
  public static final int __picker_bg_material_item = 2131165190;

  public static final int __picker_camera = 2131165191;

  public static final int __picker_checkbox_bg = 2131165192;

  public static final int __picker_default_weixin = 2131165193;

  public static final int __picker_delete = 2131165194;

  public static final int __picker_photo_bg = 2131165195;

  /**
   * Start of the "abc_" run, which ends at abc_vector_test with 2131165274. Inside it the order is
   * character by character, and a name that is a prefix of another sorts first:
   * abc_btn_check_material gets 2131165199 and abc_btn_check_material_anim gets 2131165200.
   * Keeping the one-step rise means a name inserted anywhere here pushes every later value up by
   * one.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165196;

  public static final int abc_action_bar_item_background_material = 2131165197;

  public static final int abc_btn_borderless_material = 2131165198;

  public static final int abc_btn_check_material = 2131165199;

  public static final int abc_btn_check_material_anim = 2131165200;

  /**
   * The suffixes _000 and _015 have the same width and are zero-padded, so name order and numeric
   * order agree: _000 gets 2131165201 and _015 the next value, 2131165202.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165201;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131165202;

  public static final int abc_btn_colored_material = 2131165203;

  public static final int abc_btn_default_mtrl_shape = 2131165204;

  public static final int abc_btn_radio_material = 2131165205;

  public static final int abc_btn_radio_material_anim = 2131165206;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165207;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165208;

  /**
   * Same padding rule with five digits: _00001 is 2131165209 and _00012 is 2131165210, so the
   * lower-numbered suffix also has the lower value.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165209;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165210;

  public static final int abc_cab_background_internal_bg = 2131165211;

  public static final int abc_cab_background_top_material = 2131165212;

  public static final int abc_cab_background_top_mtrl_alpha = 2131165213;

  public static final int abc_control_background_material = 2131165214;

  public static final int abc_dialog_material_background = 2131165215;

  public static final int abc_edit_text_material = 2131165216;

  public static final int abc_ic_ab_back_material = 2131165217;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165218;

  public static final int abc_ic_clear_material = 2131165219;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165220;

  public static final int abc_ic_go_search_api_material = 2131165221;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165222;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165223;

  public static final int abc_ic_menu_overflow_material = 2131165224;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165225;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165226;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131165227;

  public static final int abc_ic_search_api_material = 2131165228;

  public static final int abc_ic_voice_search_api_material = 2131165229;

  /**
   * Each "_holo_dark" and "_holo_light" pair sits on two adjacent values with dark first, because
   * 'd' sorts before 'l': here 2131165230 and 2131165231. The same pairing holds for the pressed,
   * selector-transition, disabled and plain selector pairs below.
   */
  public static final int abc_item_background_holo_dark = 2131165230;

  public static final int abc_item_background_holo_light = 2131165231;

  public static final int abc_list_divider_material = 2131165232;

  public static final int abc_list_divider_mtrl_alpha = 2131165233;

  public static final int abc_list_focused_holo = 2131165234;

  public static final int abc_list_longpressed_holo = 2131165235;

  public static final int abc_list_pressed_holo_dark = 2131165236;

  public static final int abc_list_pressed_holo_light = 2131165237;

  public static final int abc_list_selector_background_transition_holo_dark = 2131165238;

  public static final int abc_list_selector_background_transition_holo_light = 2131165239;

  public static final int abc_list_selector_disabled_holo_dark = 2131165240;

  public static final int abc_list_selector_disabled_holo_light = 2131165241;

  public static final int abc_list_selector_holo_dark = 2131165242;

  public static final int abc_list_selector_holo_light = 2131165243;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;

  public static final int abc_popup_background_mtrl_mult = 2131165245;

  /**
   * The three ratingbar entries run indicator, material, small (2131165246 to 2131165248) purely
   * by name, not by any size order.
   */
  public static final int abc_ratingbar_indicator_material = 2131165246;

  public static final int abc_ratingbar_material = 2131165247;

  public static final int abc_ratingbar_small_material = 2131165248;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;

  public static final int abc_scrubber_track_mtrl_alpha = 2131165253;

  public static final int abc_seekbar_thumb_material = 2131165254;

  public static final int abc_seekbar_tick_mark_material = 2131165255;

  public static final int abc_seekbar_track_material = 2131165256;

  public static final int abc_spinner_mtrl_am_alpha = 2131165257;

  public static final int abc_spinner_textfield_background_material = 2131165258;

  /**
   * abc_star_black_48dp (2131165259) comes before abc_star_half_black_48dp (2131165260) because
   * "b" sorts before "h" after "abc_star_".
   */
  public static final int abc_star_black_48dp = 2131165259;

  public static final int abc_star_half_black_48dp = 2131165260;

  public static final int abc_switch_thumb_material = 2131165261;

  public static final int abc_switch_track_mtrl_alpha = 2131165262;

  public static final int abc_tab_indicator_material = 2131165263;

  public static final int abc_tab_indicator_mtrl_alpha = 2131165264;

  public static final int abc_text_cursor_material = 2131165265;

  public static final int abc_text_select_handle_left_mtrl = 2131165266;

  public static final int abc_text_select_handle_middle_mtrl = 2131165267;

  public static final int abc_text_select_handle_right_mtrl = 2131165268;

  public static final int abc_textfield_activated_mtrl_alpha = 2131165269;

  public static final int abc_textfield_default_mtrl_alpha = 2131165270;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165271;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131165272;

  public static final int abc_textfield_search_material = 2131165273;

  /**
   * Last "abc_" entry at 2131165274. The next name, anim_pull_refreshing, continues the run at
   * 2131165275 with no gap between prefix groups.
   */
  public static final int abc_vector_test = 2131165274;

  public static final int anim_pull_refreshing = 2131165275;

  public static final int avd_hide_password = 2131165276;

  public static final int avd_show_password = 2131165277;

  /**
   * The bare name gets 2131165278 and its suffixed variants follow: _all 279, _d 280, then
   * _task_bg, _task_ok, _task_ok2 and _task_red up to 2131165284. _task_ok sorts before _task_ok2
   * because it is a prefix of it.
   */
  public static final int background_with_shadow = 2131165278;

  public static final int background_with_shadow_all = 2131165279;

  public static final int background_with_shadow_d = 2131165280;

  public static final int background_with_shadow_task_bg = 2131165281;

  public static final int background_with_shadow_task_ok = 2131165282;

  public static final int background_with_shadow_task_ok2 = 2131165283;

  public static final int background_with_shadow_task_red = 2131165284;

  public static final int bg_comm_empty = 2131165285;

  /**
   * The two "brvah_" entries are footer_loading at 2131165286 and footer_loading_progress at
   * 2131165287, the shorter name first.
   */
  public static final int brvah_sample_footer_loading = 2131165286;

  public static final int brvah_sample_footer_loading_progress = 2131165287;

  /**
   * Steady states and transitions interleave by name rather than by kind: checked 2131165288,
   * checked_to_unchecked animation 289, unchecked 290, unchecked_to_checked animation 291. The
   * radio entries below repeat the pattern from 2131165292 to 2131165295.
   */
  public static final int btn_checkbox_checked_mtrl = 2131165288;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165289;

  public static final int btn_checkbox_unchecked_mtrl = 2131165290;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165291;

  public static final int btn_radio_off_mtrl = 2131165292;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131165293;

  public static final int btn_radio_on_mtrl = 2131165294;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131165295;

  /**
   * circle_drawable 2131165296 is followed by its _pressed (297) and _red (298) variants, since
   * "p" sorts before "r".
   */
  public static final int circle_drawable = 2131165296;

  public static final int circle_drawable_pressed = 2131165297;

  public static final int circle_drawable_red = 2131165298;

  /**
   * The "design_" run spans 2131165299 to 2131165304. design_ic_visibility precedes
   * design_ic_visibility_off because it is a prefix of it.
   */
  public static final int design_bottom_navigation_item_background = 2131165299;

  public static final int design_fab_background = 2131165300;

  public static final int design_ic_visibility = 2131165301;

  public static final int design_ic_visibility_off = 2131165302;

  public static final int design_password_eye = 2131165303;

  public static final int design_snackbar_background = 2131165304;

  /**
   * Start of the "dkplayer_" run, 40 consecutive values from 2131165305 to 2131165344, ending
   * before dot_selector.
   */
  public static final int dkplayer_battery_level = 2131165305;

  public static final int dkplayer_ic_action_arrow_back = 2131165306;

  public static final int dkplayer_ic_action_autorenew = 2131165307;

  /**
   * The battery levels are written as two digits, so name order matches level order and the values
   * climb with the level: dkplayer_ic_action_battery_10 is 2131165309 and _90 is 2131165317. For a
   * level L in 10, 20 ... 90, the value equals battery_10 plus (L / 10 − 1); for L = 50 that is
   * 2131165309 + 4 = 2131165313, which is battery_50.
   */
  public static final int dkplayer_ic_action_battery = 2131165308;

  public static final int dkplayer_ic_action_battery_10 = 2131165309;

  public static final int dkplayer_ic_action_battery_20 = 2131165310;

  public static final int dkplayer_ic_action_battery_30 = 2131165311;

  public static final int dkplayer_ic_action_battery_40 = 2131165312;

  public static final int dkplayer_ic_action_battery_50 = 2131165313;

  public static final int dkplayer_ic_action_battery_60 = 2131165314;

  public static final int dkplayer_ic_action_battery_70 = 2131165315;

  public static final int dkplayer_ic_action_battery_80 = 2131165316;

  public static final int dkplayer_ic_action_battery_90 = 2131165317;

  /**
   * Brightness directly follows battery_90 (2131165317 to 2131165318), so an offset of 9 from
   * battery_10 already leaves the battery series and lands on this field.
   */
  public static final int dkplayer_ic_action_brightness = 2131165318;

  public static final int dkplayer_ic_action_close = 2131165319;

  public static final int dkplayer_ic_action_fast_forward = 2131165320;

  public static final int dkplayer_ic_action_fast_rewind = 2131165321;

  public static final int dkplayer_ic_action_fullscreen = 2131165322;

  public static final int dkplayer_ic_action_fullscreen_exit = 2131165323;

  /**
   * lock_close (2131165324) precedes lock_open (2131165325), and pause (326) precedes play_arrow
   * (327), each pair set only by name order.
   */
  public static final int dkplayer_ic_action_lock_close = 2131165324;

  public static final int dkplayer_ic_action_lock_open = 2131165325;

  public static final int dkplayer_ic_action_pause = 2131165326;

  public static final int dkplayer_ic_action_play_arrow = 2131165327;

  public static final int dkplayer_ic_action_replay = 2131165328;

  public static final int dkplayer_ic_action_volume_off = 2131165329;

  public static final int dkplayer_ic_action_volume_up = 2131165330;

  public static final int dkplayer_layer_progress_bar = 2131165331;

  public static final int dkplayer_progress_loading = 2131165332;

  /**
   * The thumb entries run plain 2131165333, _normal 334, _pressed 335, the bare name again leading
   * its suffixed forms.
   */
  public static final int dkplayer_seekbar_thumb = 2131165333;

  public static final int dkplayer_seekbar_thumb_normal = 2131165334;

  public static final int dkplayer_seekbar_thumb_pressed = 2131165335;

  /**
   * Four selector entries, full_screen_button, lock_button, play and play_button, hold 2131165336
   * to 2131165339. selector_play comes before selector_play_button because it is a prefix of it.
   */
  public static final int dkplayer_selector_full_screen_button = 2131165336;

  public static final int dkplayer_selector_lock_button = 2131165337;

  public static final int dkplayer_selector_play = 2131165338;

  public static final int dkplayer_selector_play_button = 2131165339;

  /**
   * Five "dkplayer_shape_" entries close the run at 2131165344. Their order follows the names
   * exactly as spelled, character by character.
   */
  public static final int dkplayer_shape_back_bg = 2131165340;

  public static final int dkplayer_shape_play_bg = 2131165341;

  public static final int dkplayer_shape_standard_controller_top_bg = 2131165342;

  public static final int dkplayer_shape_stardard_controller_bottom_bg = 2131165343;

  public static final int dkplayer_shape_status_view_btn = 2131165344;

  /**
   * Four single entries hold 2131165345 to 2131165348. "dot_" follows "dkplayer_" because 'o'
   * sorts after 'k'.
   */
  public static final int dot_selector = 2131165345;

  public static final int feed_back_tag_selected = 2131165346;

  public static final int filter_tag_selected = 2131165347;

  public static final int home_selected = 2131165348;

  /**
   * The animation entry sits at 2131165349, one below the first of its frames, because "anim"
   * sorts before "searching".
   */
  public static final int hpplay_anim_browser = 2131165349;

  /**
   * Frames 00000 to 00047 are padded to five digits, so frame n has value 2131165350 + n for n
   * from 0 to 47. For n = 47 that gives 2131165397. An n of 48 would give 2131165398, which is
   * ic_camera and no longer a frame.
   */
  public static final int hpplay_searching_00000 = 2131165350;

  public static final int hpplay_searching_00001 = 2131165351;

  public static final int hpplay_searching_00002 = 2131165352;

  public static final int hpplay_searching_00003 = 2131165353;

  public static final int hpplay_searching_00004 = 2131165354;

  public static final int hpplay_searching_00005 = 2131165355;

  public static final int hpplay_searching_00006 = 2131165356;

  public static final int hpplay_searching_00007 = 2131165357;

  public static final int hpplay_searching_00008 = 2131165358;

  public static final int hpplay_searching_00009 = 2131165359;

  public static final int hpplay_searching_00010 = 2131165360;

  public static final int hpplay_searching_00011 = 2131165361;

  public static final int hpplay_searching_00012 = 2131165362;

  public static final int hpplay_searching_00013 = 2131165363;

  public static final int hpplay_searching_00014 = 2131165364;

  public static final int hpplay_searching_00015 = 2131165365;

  public static final int hpplay_searching_00016 = 2131165366;

  public static final int hpplay_searching_00017 = 2131165367;

  public static final int hpplay_searching_00018 = 2131165368;

  public static final int hpplay_searching_00019 = 2131165369;

  public static final int hpplay_searching_00020 = 2131165370;

  public static final int hpplay_searching_00021 = 2131165371;

  public static final int hpplay_searching_00022 = 2131165372;

  public static final int hpplay_searching_00023 = 2131165373;

  public static final int hpplay_searching_00024 = 2131165374;

  public static final int hpplay_searching_00025 = 2131165375;

  public static final int hpplay_searching_00026 = 2131165376;

  public static final int hpplay_searching_00027 = 2131165377;

  public static final int hpplay_searching_00028 = 2131165378;

  public static final int hpplay_searching_00029 = 2131165379;

  public static final int hpplay_searching_00030 = 2131165380;

  public static final int hpplay_searching_00031 = 2131165381;

  public static final int hpplay_searching_00032 = 2131165382;

  public static final int hpplay_searching_00033 = 2131165383;

  public static final int hpplay_searching_00034 = 2131165384;

  public static final int hpplay_searching_00035 = 2131165385;

  public static final int hpplay_searching_00036 = 2131165386;

  public static final int hpplay_searching_00037 = 2131165387;

  public static final int hpplay_searching_00038 = 2131165388;

  public static final int hpplay_searching_00039 = 2131165389;

  public static final int hpplay_searching_00040 = 2131165390;

  public static final int hpplay_searching_00041 = 2131165391;

  public static final int hpplay_searching_00042 = 2131165392;

  public static final int hpplay_searching_00043 = 2131165393;

  public static final int hpplay_searching_00044 = 2131165394;

  public static final int hpplay_searching_00045 = 2131165395;

  public static final int hpplay_searching_00046 = 2131165396;

  public static final int hpplay_searching_00047 = 2131165397;

  /**
   * The "ic_" run covers 2131165398 to 2131165409 and fills the gap between the last frame and
   * layer_ranking_indicator.
   */
  public static final int ic_camera = 2131165398;

  public static final int ic_clock_black_24dp = 2131165399;

  public static final int ic_flash_auto = 2131165400;

  public static final int ic_flash_off = 2131165401;

  public static final int ic_flash_on = 2131165402;

  public static final int ic_keyboard_black_24dp = 2131165403;

  /**
   * ic_mtrl_checked_circle (2131165404) precedes the three ic_mtrl_chip_ entries (405 to 407)
   * because "che" sorts before "chi".
   */
  public static final int ic_mtrl_checked_circle = 2131165404;

  public static final int ic_mtrl_chip_checked_black = 2131165405;

  public static final int ic_mtrl_chip_checked_circle = 2131165406;

  public static final int ic_mtrl_chip_close_circle = 2131165407;

  public static final int ic_photo = 2131165408;

  public static final int ic_repeat_black_24dp = 2131165409;

  /**
   * layer_ranking_indicator (2131165410) and its _top variant (2131165411) stay adjacent, the bare
   * name first.
   */
  public static final int layer_ranking_indicator = 2131165410;

  public static final int layer_ranking_indicator_top = 2131165411;

  /**
   * The bare name loading holds 2131165412, just before the numbered frames, because it is a
   * prefix of each of them.
   */
  public static final int loading = 2131165412;

  /**
   * The numbers after "loading_" are not padded, so name order is not numeric order: loading_1 is
   * 2131165413 but loading_10 is 2131165414. Adding 1 to loading_1 therefore yields loading_10,
   * not loading_2, and frame k cannot be reached by adding a fixed offset to loading_1.
   */
  public static final int loading_1 = 2131165413;

  public static final int loading_10 = 2131165414;

  public static final int loading_11 = 2131165415;

  public static final int loading_12 = 2131165416;

  public static final int loading_13 = 2131165417;

  public static final int loading_14 = 2131165418;

  public static final int loading_15 = 2131165419;

  public static final int loading_16 = 2131165420;

  public static final int loading_17 = 2131165421;

  public static final int loading_18 = 2131165422;

  public static final int loading_19 = 2131165423;

  /**
   * loading_2 holds 2131165424, right after loading_19 at 2131165423. "loading_2" sorts after
   * "loading_19" because '2' is compared against '1' at the same position.
   */
  public static final int loading_2 = 2131165424;

  public static final int loading_20 = 2131165425;

  public static final int loading_21 = 2131165426;

  public static final int loading_22 = 2131165427;

  public static final int loading_23 = 2131165428;

  public static final int loading_24 = 2131165429;

  public static final int loading_25 = 2131165430;

  public static final int loading_26 = 2131165431;

  public static final int loading_27 = 2131165432;

  public static final int loading_28 = 2131165433;

  public static final int loading_29 = 2131165434;

  public static final int loading_3 = 2131165435;

  public static final int loading_30 = 2131165436;

  public static final int loading_31 = 2131165437;

  public static final int loading_32 = 2131165438;

  public static final int loading_33 = 2131165439;

  public static final int loading_34 = 2131165440;

  public static final int loading_35 = 2131165441;

  public static final int loading_36 = 2131165442;

  public static final int loading_37 = 2131165443;

  public static final int loading_38 = 2131165444;

  public static final int loading_39 = 2131165445;

  /**
   * loading_4 (2131165446) is followed directly by loading_40 (2131165447), then 41 to 49, before
   * loading_5 at 2131165457.
   */
  public static final int loading_4 = 2131165446;

  public static final int loading_40 = 2131165447;

  public static final int loading_41 = 2131165448;

  public static final int loading_42 = 2131165449;

  public static final int loading_43 = 2131165450;

  public static final int loading_44 = 2131165451;

  public static final int loading_45 = 2131165452;

  public static final int loading_46 = 2131165453;

  public static final int loading_47 = 2131165454;

  public static final int loading_48 = 2131165455;

  public static final int loading_49 = 2131165456;

  public static final int loading_5 = 2131165457;

  public static final int loading_50 = 2131165458;

  public static final int loading_51 = 2131165459;

  public static final int loading_52 = 2131165460;

  public static final int loading_53 = 2131165461;

  public static final int loading_54 = 2131165462;

  public static final int loading_55 = 2131165463;

  public static final int loading_56 = 2131165464;

  public static final int loading_57 = 2131165465;

  public static final int loading_58 = 2131165466;

  public static final int loading_59 = 2131165467;

  public static final int loading_6 = 2131165468;

  public static final int loading_60 = 2131165469;

  public static final int loading_61 = 2131165470;

  public static final int loading_62 = 2131165471;

  public static final int loading_63 = 2131165472;

  public static final int loading_64 = 2131165473;

  public static final int loading_65 = 2131165474;

  public static final int loading_66 = 2131165475;

  public static final int loading_67 = 2131165476;

  public static final int loading_68 = 2131165477;

  public static final int loading_69 = 2131165478;

  public static final int loading_7 = 2131165479;

  public static final int loading_70 = 2131165480;

  public static final int loading_71 = 2131165481;

  public static final int loading_72 = 2131165482;

  public static final int loading_73 = 2131165483;

  public static final int loading_74 = 2131165484;

  public static final int loading_75 = 2131165485;

  public static final int loading_76 = 2131165486;

  public static final int loading_77 = 2131165487;

  public static final int loading_78 = 2131165488;

  public static final int loading_79 = 2131165489;

  public static final int loading_8 = 2131165490;

  public static final int loading_80 = 2131165491;

  public static final int loading_81 = 2131165492;

  public static final int loading_82 = 2131165493;

  public static final int loading_83 = 2131165494;

  public static final int loading_84 = 2131165495;

  public static final int loading_85 = 2131165496;

  public static final int loading_86 = 2131165497;

  public static final int loading_87 = 2131165498;

  public static final int loading_88 = 2131165499;

  public static final int loading_89 = 2131165500;

  /**
   * loading_9 (2131165501) and loading_90 (2131165502) close the series. Frames 1 to 90 take 90
   * consecutive values, from 2131165413 to 2131165502.
   */
  public static final int loading_9 = 2131165501;

  public static final int loading_90 = 2131165502;

  /**
   * The "material_" run holds 2131165503 to 2131165512. Its arrow icons are ordered left, next,
   * previous, right by name, not by direction.
   */
  public static final int material_cursor_drawable = 2131165503;

  public static final int material_ic_calendar_black_24dp = 2131165504;

  public static final int material_ic_clear_black_24dp = 2131165505;

  public static final int material_ic_edit_black_24dp = 2131165506;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165507;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165508;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165509;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165510;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131165511;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131165512;

  /**
   * mine_selected (2131165513) and movies_down_dialog_selected (2131165514) are adjacent because
   * "mi" sorts before "mo".
   */
  public static final int mine_selected = 2131165513;

  public static final int movies_down_dialog_selected = 2131165514;

  /**
   * The "mtrl_" run spans 2131165515 to 2131165523. mtrl_popupmenu_background comes before its
   * _dark variant because it is a prefix of it.
   */
  public static final int mtrl_dialog_background = 2131165515;

  public static final int mtrl_dropdown_arrow = 2131165516;

  public static final int mtrl_ic_arrow_drop_down = 2131165517;

  public static final int mtrl_ic_arrow_drop_up = 2131165518;

  public static final int mtrl_ic_cancel = 2131165519;

  public static final int mtrl_ic_error = 2131165520;

  public static final int mtrl_popupmenu_background = 2131165521;

  public static final int mtrl_popupmenu_background_dark = 2131165522;

  public static final int mtrl_tabs_default_indicator = 2131165523;

  public static final int navigation_empty_icon = 2131165524;

  /**
   * The "notification_" run spans 2131165525 to 2131165535, and notify_panel_notification_icon_bg
   * follows at 2131165536, since "notifi" sorts before "notify" ('i' before 'y').
   */
  public static final int notification_action_background = 2131165525;

  public static final int notification_bg = 2131165526;

  public static final int notification_bg_low = 2131165527;

  public static final int notification_bg_low_normal = 2131165528;

  public static final int notification_bg_low_pressed = 2131165529;

  public static final int notification_bg_normal = 2131165530;

  public static final int notification_bg_normal_pressed = 2131165531;

  public static final int notification_icon_background = 2131165532;

  public static final int notification_template_icon_bg = 2131165533;

  public static final int notification_template_icon_low_bg = 2131165534;

  public static final int notification_tile_bg = 2131165535;

  public static final int notify_panel_notification_icon_bg = 2131165536;

  /**
   * pic_all (2131165537) precedes the whole "picture_" run because '_' sorts before 't' at the
   * fourth character.
   */
  public static final int pic_all = 2131165537;

  /**
   * The "picture_" run is the longest prefix group here, 81 values from 2131165538 to 2131165618.
   */
  public static final int picture_album_bg = 2131165538;

  public static final int picture_anim_progress = 2131165539;

  public static final int picture_audio_placeholder = 2131165540;

  public static final int picture_btn_bottom_selector = 2131165541;

  public static final int picture_btn_left_bottom_selector = 2131165542;

  public static final int picture_btn_left_false = 2131165543;

  public static final int picture_btn_left_true = 2131165544;

  public static final int picture_btn_music_shape = 2131165545;

  public static final int picture_btn_right_bottom_selector = 2131165546;

  public static final int picture_btn_right_false = 2131165547;

  public static final int picture_btn_right_true = 2131165548;

  /**
   * picture_check_green (2131165549) comes before picture_checkbox_num_selector (550) and
   * picture_checkbox_selector (551), because "check_" sorts before "checkb" ('_' 95 before 'b'
   * 98).
   */
  public static final int picture_check_green = 2131165549;

  public static final int picture_checkbox_num_selector = 2131165550;

  public static final int picture_checkbox_selector = 2131165551;

  public static final int picture_dialog_custom_bg = 2131165552;

  public static final int picture_dialog_shadow = 2131165553;

  public static final int picture_gif_tag = 2131165554;

  public static final int picture_ic_camera = 2131165555;

  public static final int picture_ic_flash_auto = 2131165556;

  public static final int picture_ic_flash_off = 2131165557;

  public static final int picture_ic_flash_on = 2131165558;

  public static final int picture_icon_arrow_down = 2131165559;

  public static final int picture_icon_arrow_up = 2131165560;

  public static final int picture_icon_audio = 2131165561;

  public static final int picture_icon_audio_bg = 2131165562;

  /**
   * picture_icon_back (2131165563) directly precedes picture_icon_back_arrow (2131165564),
   * following the prefix-first rule.
   */
  public static final int picture_icon_back = 2131165563;

  public static final int picture_icon_back_arrow = 2131165564;

  public static final int picture_icon_black_delete = 2131165565;

  public static final int picture_icon_blue_org_normal = 2131165566;

  public static final int picture_icon_camera = 2131165567;

  public static final int picture_icon_check = 2131165568;

  public static final int picture_icon_checked = 2131165569;

  public static final int picture_icon_close = 2131165570;

  public static final int picture_icon_data_error = 2131165571;

  public static final int picture_icon_def = 2131165572;

  public static final int picture_icon_def_qq = 2131165573;

  public static final int picture_icon_delete = 2131165574;

  public static final int picture_icon_delete_photo = 2131165575;

  public static final int picture_icon_editor = 2131165576;

  public static final int picture_icon_grey_org_normal = 2131165577;

  public static final int picture_icon_more = 2131165578;

  public static final int picture_icon_no_data = 2131165579;

  public static final int picture_icon_orange_arrow_down = 2131165580;

  public static final int picture_icon_orange_arrow_up = 2131165581;

  public static final int picture_icon_org_normal = 2131165582;

  public static final int picture_icon_org_selected = 2131165583;

  public static final int picture_icon_placeholder = 2131165584;

  public static final int picture_icon_progress = 2131165585;

  public static final int picture_icon_sel = 2131165586;

  public static final int picture_icon_sel_qq = 2131165587;

  public static final int picture_icon_shadow_bg = 2131165588;

  public static final int picture_icon_video = 2131165589;

  public static final int picture_icon_video_play = 2131165590;

  public static final int picture_icon_warning = 2131165591;

  public static final int picture_icon_wechat_check = 2131165592;

  public static final int picture_icon_wechat_down = 2131165593;

  public static final int picture_icon_wechat_up = 2131165594;

  public static final int picture_image_placeholder = 2131165595;

  public static final int picture_item_select_bg = 2131165596;

  public static final int picture_layer_progress = 2131165597;

  /**
   * The oval entries run plain 2131165598, _blue 599, _blue_def 600, each name a prefix of the
   * next.
   */
  public static final int picture_num_oval = 2131165598;

  public static final int picture_num_oval_blue = 2131165599;

  public static final int picture_num_oval_blue_def = 2131165600;

  public static final int picture_orange_oval = 2131165601;

  public static final int picture_original_blue_checkbox = 2131165602;

  public static final int picture_original_checkbox = 2131165603;

  public static final int picture_original_wechat_checkbox = 2131165604;

  public static final int picture_original_wechat_normal = 2131165605;

  public static final int picture_original_wechat_selected = 2131165606;

  public static final int picture_preview_gallery_border_bg = 2131165607;

  public static final int picture_sb_thumb = 2131165608;

  public static final int picture_seek_bar_thumb_normal = 2131165609;

  public static final int picture_seek_bar_thumb_pressed = 2131165610;

  public static final int picture_send_button_bg = 2131165611;

  public static final int picture_send_button_default_bg = 2131165612;

  public static final int picture_view_normal = 2131165613;

  public static final int picture_view_press = 2131165614;

  public static final int picture_wechat_num_oval_normal = 2131165615;

  public static final int picture_wechat_num_oval_selected = 2131165616;

  public static final int picture_wechat_num_selector = 2131165617;

  public static final int picture_wechat_select_cb = 2131165618;

  /**
   * Three single entries, playing_anim, popup_window_transparent and ranking_selected, take
   * 2131165619 to 2131165621 between the "picture_" and "shape_" runs.
   */
  public static final int playing_anim = 2131165619;

  public static final int popup_window_transparent = 2131165620;

  public static final int ranking_selected = 2131165621;

  /**
   * The "shape_" run holds 73 values, from 2131165622 to 2131165694.
   */
  public static final int shape_ad_bg = 2131165622;

  public static final int shape_ad_timer = 2131165623;

  public static final int shape_ad_vip = 2131165624;

  public static final int shape_bg_ranking = 2131165625;

  public static final int shape_bottom_line = 2131165626;

  public static final int shape_dotted_line = 2131165627;

  public static final int shape_down_count_bg = 2131165628;

  public static final int shape_down_count_vip = 2131165629;

  public static final int shape_down_definition = 2131165630;

  public static final int shape_down_white_btn = 2131165631;

  public static final int shape_download_delete = 2131165632;

  public static final int shape_downloaded_info = 2131165633;

  public static final int shape_feed_back_ok = 2131165634;

  public static final int shape_feed_back_tag_normal = 2131165635;

  public static final int shape_feed_back_tag_select = 2131165636;

  public static final int shape_feed_input = 2131165637;

  public static final int shape_feed_over = 2131165638;

  public static final int shape_feed_send = 2131165639;

  public static final int shape_feed_send_input = 2131165640;

  /**
   * shape_ffd100_20_button (2131165641) falls between shape_feed_send_input (640) and
   * shape_filter_tag_normal (642), since "fe" sorts before "ff", which sorts before "fi".
   */
  public static final int shape_ffd100_20_button = 2131165641;

  public static final int shape_filter_tag_normal = 2131165642;

  public static final int shape_filter_tag_select = 2131165643;

  public static final int shape_help_bottom_button = 2131165644;

  public static final int shape_home_filter = 2131165645;

  public static final int shape_login_input = 2131165646;

  public static final int shape_login_ok = 2131165647;

  public static final int shape_login_reg = 2131165648;

  public static final int shape_mine_getvip = 2131165649;

  public static final int shape_mine_history_bg = 2131165650;

  public static final int shape_mine_rectangle = 2131165651;

  public static final int shape_movies_all_num_normal = 2131165652;

  public static final int shape_movies_all_num_select = 2131165653;

  public static final int shape_movies_buyvip_close = 2131165654;

  public static final int shape_movies_buyvip_ok = 2131165655;

  public static final int shape_movies_comment_ok = 2131165656;

  public static final int shape_movies_details_down_full_btn = 2131165657;

  public static final int shape_movies_dialog_selected = 2131165658;

  public static final int shape_movies_dialog_unselect = 2131165659;

  public static final int shape_movies_down_full_tag_dialog = 2131165660;

  public static final int shape_movies_full_drama = 2131165661;

  public static final int shape_movies_vip_ok = 2131165662;

  public static final int shape_movies_way_tag_normal = 2131165663;

  public static final int shape_movies_way_tag_select = 2131165664;

  public static final int shape_notice_ok = 2131165665;

  public static final int shape_phone_change_code = 2131165666;

  public static final int shape_phone_change_next = 2131165667;

  public static final int shape_rule_content = 2131165668;

  public static final int shape_seek = 2131165669;

  public static final int shape_share_msg = 2131165670;

  public static final int shape_share_rule_ok = 2131165671;

  public static final int shape_share_title = 2131165672;

  public static final int shape_share_title_2 = 2131165673;

  public static final int shape_splash_timer = 2131165674;

  public static final int shape_task_sign_white_round = 2131165675;

  public static final int shape_task_title_line = 2131165676;

  public static final int shape_toast_bg = 2131165677;

  /**
   * shape_topic_collect (2131165678) precedes shape_topic_collect2 (2131165679) because a name
   * that is a prefix of another sorts first.
   */
  public static final int shape_topic_collect = 2131165678;

  public static final int shape_topic_collect2 = 2131165679;

  public static final int shape_topic_desc = 2131165680;

  public static final int shape_topic_name = 2131165681;

  public static final int shape_topic_name_bg = 2131165682;

  public static final int shape_topic_number = 2131165683;

  public static final int shape_turn_ok = 2131165684;

  public static final int shape_turn_wait = 2131165685;

  /**
   * _big (2131165686) precedes _small (2131165687) by name alone.
   */
  public static final int shape_tv_ctrl_round_big = 2131165686;

  public static final int shape_tv_ctrl_round_small = 2131165687;

  public static final int shape_tv_research = 2131165688;

  public static final int shape_update_ok = 2131165689;

  public static final int shape_vip_ok = 2131165690;

  public static final int shape_vip_type_selected = 2131165691;

  public static final int shape_vip_type_unselect = 2131165692;

  public static final int shape_watch_history_all = 2131165693;

  public static final int shape_watch_history_del = 2131165694;

  /**
   * The two bubble entries are left at 2131165695 and right at 2131165696.
   */
  public static final int skin_messages_left_bubble = 2131165695;

  public static final int skin_messages_right_bubble = 2131165696;

  /**
   * test_custom_background, the two tooltip frames (dark before light) and topic_selected fill
   * 2131165697 to 2131165700.
   */
  public static final int test_custom_background = 2131165697;

  public static final int tooltip_frame_dark = 2131165698;

  public static final int tooltip_frame_light = 2131165699;

  public static final int topic_selected = 2131165700;

  /**
   * The "ucrop_" run spans 22 values, from 2131165701 to 2131165722. Paired names such as
   * ucrop_ic_crop and ucrop_ic_crop_unselected stay adjacent, the bare form first.
   */
  public static final int ucrop_crop = 2131165701;

  public static final int ucrop_gif_bg = 2131165702;

  public static final int ucrop_ic_angle = 2131165703;

  public static final int ucrop_ic_crop = 2131165704;

  public static final int ucrop_ic_crop_unselected = 2131165705;

  public static final int ucrop_ic_cross = 2131165706;

  public static final int ucrop_ic_default_video = 2131165707;

  public static final int ucrop_ic_done = 2131165708;

  public static final int ucrop_ic_next = 2131165709;

  public static final int ucrop_ic_reset = 2131165710;

  public static final int ucrop_ic_rotate = 2131165711;

  public static final int ucrop_ic_rotate_unselected = 2131165712;

  public static final int ucrop_ic_scale = 2131165713;

  public static final int ucrop_ic_scale_unselected = 2131165714;

  public static final int ucrop_oval_true = 2131165715;

  public static final int ucrop_rotate = 2131165716;

  public static final int ucrop_scale = 2131165717;

  public static final int ucrop_shadow_upside = 2131165718;

  public static final int ucrop_vector_ic_crop = 2131165719;

  public static final int ucrop_vector_loader = 2131165720;

  public static final int ucrop_vector_loader_animated = 2131165721;

  public static final int ucrop_wrapper_controls_shape = 2131165722;

  /**
   * watch_cb_selected (2131165723) sorts between the "ucrop_" run and the "zeffect_" pair.
   */
  public static final int watch_cb_selected = 2131165723;

  public static final int zeffect_recordbutton_dialog_tr_bg = 2131165724;

  /**
   * Last and highest value. Its distance from Integer.MAX_VALUE (2147483647) is 16317922, so
   * adding an offset of that size or less to any value here still gives a positive int.
   */
  public static final int zeffect_recordbutton_micrphone = 2131165725;
}
