/*
 * Maps drawable resource names to integer identifiers that callers hand to the platform's drawable
 * lookups. Like the animation table beside it, it holds only public static int fields, with no
 * methods and no state beyond the fields themselves. Every value begins with 0x7f08, and each one
 * is larger than the one above it.
 */
package com.scwang.smart.refresh.layout.kernel;

/**
 * The class is final but its fields are not. Any code may reassign a field at run time, and
 * readers get whatever value it holds at that moment. For the same reason a field cannot serve as
 * a switch case label, because only compile-time constants are allowed there.
 */
public final class R$drawable {
  /**
   * From here down to abc_vector_test the values run without a break, from 0x7f080028 to
   * 0x7f080076, which is 79 fields. Elsewhere in the class the sequence has gaps, so treat each
   * field as a value on its own rather than as an offset from another.
   */
  public static int abc_ab_share_pack_mtrl_alpha = 0x7f080028;

  public static int abc_action_bar_item_background_material = 0x7f080029;

  public static int abc_btn_borderless_material = 0x7f08002a;

  public static int abc_btn_check_material = 0x7f08002b;

  /**
   * A name that extends another still has its own value. This field holds 0x7f08002c, while
   * abc_btn_check_material above holds 0x7f08002b.
   */
  public static int abc_btn_check_material_anim = 0x7f08002c;

  /**
   * The numeric endings in these names do not enter the identifier, which is simply the next value
   * in the run: 0x7f08002d, then 0x7f08002e.
   */
  public static int abc_btn_check_to_on_mtrl_000 = 0x7f08002d;

  public static int abc_btn_check_to_on_mtrl_015 = 0x7f08002e;

  public static int abc_btn_colored_material = 0x7f08002f;

  public static int abc_btn_default_mtrl_shape = 0x7f080030;

  public static int abc_btn_radio_material = 0x7f080031;

  public static int abc_btn_radio_material_anim = 0x7f080032;

  public static int abc_btn_radio_to_on_mtrl_000 = 0x7f080033;

  public static int abc_btn_radio_to_on_mtrl_015 = 0x7f080034;

  public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080035;

  public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080036;

  public static int abc_cab_background_internal_bg = 0x7f080037;

  public static int abc_cab_background_top_material = 0x7f080038;

  public static int abc_cab_background_top_mtrl_alpha = 0x7f080039;

  public static int abc_control_background_material = 0x7f08003a;

  public static int abc_dialog_material_background = 0x7f08003b;

  public static int abc_edit_text_material = 0x7f08003c;

  public static int abc_ic_ab_back_material = 0x7f08003d;

  public static int abc_ic_arrow_drop_right_black_24dp = 0x7f08003e;

  public static int abc_ic_clear_material = 0x7f08003f;

  public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f080040;

  public static int abc_ic_go_search_api_material = 0x7f080041;

  public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080042;

  public static int abc_ic_menu_cut_mtrl_alpha = 0x7f080043;

  public static int abc_ic_menu_overflow_material = 0x7f080044;

  public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080045;

  public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080046;

  public static int abc_ic_menu_share_mtrl_alpha = 0x7f080047;

  public static int abc_ic_search_api_material = 0x7f080048;

  public static int abc_ic_voice_search_api_material = 0x7f080049;

  public static int abc_item_background_holo_dark = 0x7f08004a;

  public static int abc_item_background_holo_light = 0x7f08004b;

  public static int abc_list_divider_material = 0x7f08004c;

  public static int abc_list_divider_mtrl_alpha = 0x7f08004d;

  public static int abc_list_focused_holo = 0x7f08004e;

  public static int abc_list_longpressed_holo = 0x7f08004f;

  public static int abc_list_pressed_holo_dark = 0x7f080050;

  public static int abc_list_pressed_holo_light = 0x7f080051;

  public static int abc_list_selector_background_transition_holo_dark = 0x7f080052;

  public static int abc_list_selector_background_transition_holo_light = 0x7f080053;

  public static int abc_list_selector_disabled_holo_dark = 0x7f080054;

  public static int abc_list_selector_disabled_holo_light = 0x7f080055;

  public static int abc_list_selector_holo_dark = 0x7f080056;

  public static int abc_list_selector_holo_light = 0x7f080057;

  public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080058;

  public static int abc_popup_background_mtrl_mult = 0x7f080059;

  public static int abc_ratingbar_indicator_material = 0x7f08005a;

  public static int abc_ratingbar_material = 0x7f08005b;

  public static int abc_ratingbar_small_material = 0x7f08005c;

  public static int abc_scrubber_control_off_mtrl_alpha = 0x7f08005d;

  public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08005e;

  public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08005f;

  public static int abc_scrubber_primary_mtrl_alpha = 0x7f080060;

  public static int abc_scrubber_track_mtrl_alpha = 0x7f080061;

  public static int abc_seekbar_thumb_material = 0x7f080062;

  public static int abc_seekbar_tick_mark_material = 0x7f080063;

  public static int abc_seekbar_track_material = 0x7f080064;

  public static int abc_spinner_mtrl_am_alpha = 0x7f080065;

  public static int abc_spinner_textfield_background_material = 0x7f080066;

  public static int abc_star_black_48dp = 0x7f080067;

  public static int abc_star_half_black_48dp = 0x7f080068;

  public static int abc_switch_thumb_material = 0x7f080069;

  public static int abc_switch_track_mtrl_alpha = 0x7f08006a;

  public static int abc_tab_indicator_material = 0x7f08006b;

  public static int abc_tab_indicator_mtrl_alpha = 0x7f08006c;

  public static int abc_text_cursor_material = 0x7f08006d;

  public static int abc_text_select_handle_left_mtrl = 0x7f08006e;

  public static int abc_text_select_handle_middle_mtrl = 0x7f08006f;

  public static int abc_text_select_handle_right_mtrl = 0x7f080070;

  public static int abc_textfield_activated_mtrl_alpha = 0x7f080071;

  public static int abc_textfield_default_mtrl_alpha = 0x7f080072;

  public static int abc_textfield_search_activated_mtrl_alpha = 0x7f080073;

  public static int abc_textfield_search_default_mtrl_alpha = 0x7f080074;

  public static int abc_textfield_search_material = 0x7f080075;

  public static int abc_vector_test = 0x7f080076;

  /**
   * The run breaks here. abc_vector_test ends at 0x7f080076 and this field starts at 0x7f08008d,
   * so 22 values are skipped.
   */
  public static int avd_hide_password = 0x7f08008d;

  public static int avd_show_password = 0x7f08008e;

  /**
   * Another jump follows, from 0x7f08008e to 0x7f0800c5. The four checkbox fields then run one
   * after another to 0x7f0800c8.
   */
  public static int btn_checkbox_checked_mtrl = 0x7f0800c5;

  public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800c6;

  public static int btn_checkbox_unchecked_mtrl = 0x7f0800c7;

  public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800c8;

  /**
   * The radio fields restart at 0x7f0800dc after the checkbox run and take four values in a row,
   * up to 0x7f0800df.
   */
  public static int btn_radio_off_mtrl = 0x7f0800dc;

  public static int btn_radio_off_to_on_mtrl_animation = 0x7f0800dd;

  public static int btn_radio_on_mtrl = 0x7f0800de;

  public static int btn_radio_on_to_off_mtrl_animation = 0x7f0800df;

  /**
   * These five design fields take consecutive values, from 0x7f08017c to 0x7f080180.
   */
  public static int design_fab_background = 0x7f08017c;

  public static int design_ic_visibility = 0x7f08017d;

  public static int design_ic_visibility_off = 0x7f08017e;

  public static int design_password_eye = 0x7f08017f;

  public static int design_snackbar_background = 0x7f080180;

  /**
   * The ic_ fields are scattered: 0x7f0801eb, then 0x7f080201 and 0x7f080202 side by side, then
   * 0x7f08021c. Fields that sit next to each other in this file are not always next to each other
   * in value.
   */
  public static int ic_arrow_back_black_24 = 0x7f0801eb;

  public static int ic_clear_black_24 = 0x7f080201;

  public static int ic_clock_black_24dp = 0x7f080202;

  public static int ic_keyboard_black_24dp = 0x7f08021c;

  /**
   * Three chip values run from 0x7f08022f to 0x7f080231. Then 0x7f080232 and 0x7f080233 are
   * skipped before the next group starts at 0x7f080234.
   */
  public static int ic_m3_chip_check = 0x7f08022f;

  public static int ic_m3_chip_checked_circle = 0x7f080230;

  public static int ic_m3_chip_close = 0x7f080231;

  public static int ic_mtrl_checked_circle = 0x7f080234;

  public static int ic_mtrl_chip_checked_black = 0x7f080235;

  public static int ic_mtrl_chip_checked_circle = 0x7f080236;

  public static int ic_mtrl_chip_close_circle = 0x7f080237;

  public static int ic_search_black_24 = 0x7f08024e;

  /**
   * A large jump, from 0x7f08024e on the field above to 0x7f080477, comes before this group.
   */
  public static int m3_avd_hide_password = 0x7f080477;

  public static int m3_avd_show_password = 0x7f080478;

  public static int m3_bottom_sheet_drag_handle = 0x7f080479;

  public static int m3_password_eye = 0x7f08047a;

  public static int m3_popupmenu_background_overlay = 0x7f08047b;

  public static int m3_radiobutton_ripple = 0x7f08047c;

  public static int m3_selection_control_ripple = 0x7f08047d;

  /**
   * 0x7f08047e is skipped between the ripple field above and this one. This splits the m3 group
   * into 0x7f080477 to 0x7f08047d and 0x7f08047f to 0x7f080482.
   */
  public static int m3_tabs_background = 0x7f08047f;

  public static int m3_tabs_line_indicator = 0x7f080480;

  public static int m3_tabs_rounded_line_indicator = 0x7f080481;

  public static int m3_tabs_transparent_background = 0x7f080482;

  /**
   * The material_ fields form one unbroken run of ten values, from 0x7f08048b to 0x7f080494.
   */
  public static int material_cursor_drawable = 0x7f08048b;

  public static int material_ic_calendar_black_24dp = 0x7f08048c;

  public static int material_ic_clear_black_24dp = 0x7f08048d;

  public static int material_ic_edit_black_24dp = 0x7f08048e;

  public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f08048f;

  public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f080490;

  public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080491;

  public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f080492;

  public static int material_ic_menu_arrow_down_black_24dp = 0x7f080493;

  public static int material_ic_menu_arrow_up_black_24dp = 0x7f080494;

  /**
   * From here through navigation_empty_icon the values run without a break, from 0x7f0804b0 to
   * 0x7f0804d5, which is 38 fields in all.
   */
  public static int mtrl_bottomsheet_drag_handle = 0x7f0804b0;

  public static int mtrl_checkbox_button = 0x7f0804b1;

  public static int mtrl_checkbox_button_checked_unchecked = 0x7f0804b2;

  public static int mtrl_checkbox_button_icon = 0x7f0804b3;

  public static int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f0804b4;

  public static int mtrl_checkbox_button_icon_checked_unchecked = 0x7f0804b5;

  public static int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f0804b6;

  public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f0804b7;

  public static int mtrl_checkbox_button_icon_unchecked_checked = 0x7f0804b8;

  public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f0804b9;

  public static int mtrl_checkbox_button_unchecked_checked = 0x7f0804ba;

  public static int mtrl_dialog_background = 0x7f0804bb;

  public static int mtrl_dropdown_arrow = 0x7f0804bc;

  public static int mtrl_ic_arrow_drop_down = 0x7f0804bd;

  public static int mtrl_ic_arrow_drop_up = 0x7f0804be;

  public static int mtrl_ic_cancel = 0x7f0804bf;

  public static int mtrl_ic_check_mark = 0x7f0804c0;

  public static int mtrl_ic_checkbox_checked = 0x7f0804c1;

  public static int mtrl_ic_checkbox_unchecked = 0x7f0804c2;

  public static int mtrl_ic_error = 0x7f0804c3;

  public static int mtrl_ic_indeterminate = 0x7f0804c4;

  public static int mtrl_navigation_bar_item_background = 0x7f0804c5;

  public static int mtrl_popupmenu_background = 0x7f0804c6;

  public static int mtrl_popupmenu_background_overlay = 0x7f0804c7;

  /**
   * The ten switch thumb fields take 0x7f0804c8 to 0x7f0804d1 in order, and each name has its own
   * value.
   */
  public static int mtrl_switch_thumb = 0x7f0804c8;

  public static int mtrl_switch_thumb_checked = 0x7f0804c9;

  public static int mtrl_switch_thumb_checked_pressed = 0x7f0804ca;

  public static int mtrl_switch_thumb_checked_unchecked = 0x7f0804cb;

  public static int mtrl_switch_thumb_pressed = 0x7f0804cc;

  public static int mtrl_switch_thumb_pressed_checked = 0x7f0804cd;

  public static int mtrl_switch_thumb_pressed_unchecked = 0x7f0804ce;

  public static int mtrl_switch_thumb_unchecked = 0x7f0804cf;

  public static int mtrl_switch_thumb_unchecked_checked = 0x7f0804d0;

  public static int mtrl_switch_thumb_unchecked_pressed = 0x7f0804d1;

  public static int mtrl_switch_track = 0x7f0804d2;

  public static int mtrl_switch_track_decoration = 0x7f0804d3;

  public static int mtrl_tabs_default_indicator = 0x7f0804d4;

  public static int navigation_empty_icon = 0x7f0804d5;

  /**
   * After a jump from 0x7f0804d5, the notification fields start at 0x7f0804ec. They skip
   * 0x7f0804f4 between notification_icon_background and notification_template_icon_bg.
   */
  public static int notification_action_background = 0x7f0804ec;

  public static int notification_bg = 0x7f0804ed;

  public static int notification_bg_low = 0x7f0804ee;

  public static int notification_bg_low_normal = 0x7f0804ef;

  public static int notification_bg_low_pressed = 0x7f0804f0;

  public static int notification_bg_normal = 0x7f0804f1;

  public static int notification_bg_normal_pressed = 0x7f0804f2;

  public static int notification_icon_background = 0x7f0804f3;

  public static int notification_template_icon_bg = 0x7f0804f5;

  public static int notification_template_icon_low_bg = 0x7f0804f6;

  public static int notification_tile_bg = 0x7f0804f7;

  public static int notify_panel_notification_icon_bg = 0x7f0804f8;

  /**
   * The last three values stand far from the rest: 0x7f0806e1, then 0x7f0806f9 and 0x7f0806fa.
   */
  public static int test_level_drawable = 0x7f0806e1;

  public static int tooltip_frame_dark = 0x7f0806f9;

  public static int tooltip_frame_light = 0x7f0806fa;

  /**
   * The private constructor keeps the class from being instantiated, so its fields are reached
   * only through the class name.
   */
  private R$drawable() {}
}
