/*
 * Maps 180 names to fixed int IDs for drawable entries, in the same pattern as the animation
 * table. Each field is a public static int, the static initializer sets each one once, and a
 * private constructor leaves the class as a pure holder. Names are declared in alphabetical order,
 * and the values strictly increase along that order, from 2131230760 up to 2131232506. The
 * numbering has many gaps, so neighbouring fields differ by anything from 1 to several hundred.
 * Every value here is above the animation table's largest, 2130772023, so no drawable ID equals an
 * animation ID.
 */
package com.scwang.smart.refresh.header.classics;

/**
 * Final with no instance members; code reaches a drawable ID only through a static field such as
 * abc_vector_test.
 */
public final class R$drawable {
  /**
   * Java runs the static initializer before any outside read, so a caller gets 2131230760 here,
   * not the default 0. The field is not final, so any code could reassign it, and every later
   * reader would see the new value.
   */
  public static int abc_ab_share_pack_mtrl_alpha;
  
  public static int abc_action_bar_item_background_material;
  
  public static int abc_btn_borderless_material;
  
  public static int abc_btn_check_material;
  
  public static int abc_btn_check_material_anim;
  
  public static int abc_btn_check_to_on_mtrl_000;
  
  public static int abc_btn_check_to_on_mtrl_015;
  
  public static int abc_btn_colored_material;
  
  public static int abc_btn_default_mtrl_shape;
  
  public static int abc_btn_radio_material;
  
  public static int abc_btn_radio_material_anim;
  
  public static int abc_btn_radio_to_on_mtrl_000;
  
  public static int abc_btn_radio_to_on_mtrl_015;
  
  public static int abc_btn_switch_to_on_mtrl_00001;
  
  public static int abc_btn_switch_to_on_mtrl_00012;
  
  public static int abc_cab_background_internal_bg;
  
  public static int abc_cab_background_top_material;
  
  public static int abc_cab_background_top_mtrl_alpha;
  
  public static int abc_control_background_material;
  
  public static int abc_dialog_material_background;
  
  public static int abc_edit_text_material;
  
  public static int abc_ic_ab_back_material;
  
  public static int abc_ic_arrow_drop_right_black_24dp;
  
  public static int abc_ic_clear_material;
  
  public static int abc_ic_commit_search_api_mtrl_alpha;
  
  public static int abc_ic_go_search_api_material;
  
  public static int abc_ic_menu_copy_mtrl_am_alpha;
  
  public static int abc_ic_menu_cut_mtrl_alpha;
  
  public static int abc_ic_menu_overflow_material;
  
  public static int abc_ic_menu_paste_mtrl_am_alpha;
  
  public static int abc_ic_menu_selectall_mtrl_alpha;
  
  public static int abc_ic_menu_share_mtrl_alpha;
  
  public static int abc_ic_search_api_material;
  
  public static int abc_ic_voice_search_api_material;
  
  public static int abc_item_background_holo_dark;
  
  public static int abc_item_background_holo_light;
  
  public static int abc_list_divider_material;
  
  public static int abc_list_divider_mtrl_alpha;
  
  public static int abc_list_focused_holo;
  
  public static int abc_list_longpressed_holo;
  
  public static int abc_list_pressed_holo_dark;
  
  public static int abc_list_pressed_holo_light;
  
  public static int abc_list_selector_background_transition_holo_dark;
  
  public static int abc_list_selector_background_transition_holo_light;
  
  public static int abc_list_selector_disabled_holo_dark;
  
  public static int abc_list_selector_disabled_holo_light;
  
  public static int abc_list_selector_holo_dark;
  
  public static int abc_list_selector_holo_light;
  
  public static int abc_menu_hardkey_panel_mtrl_mult;
  
  public static int abc_popup_background_mtrl_mult;
  
  public static int abc_ratingbar_indicator_material;
  
  public static int abc_ratingbar_material;
  
  public static int abc_ratingbar_small_material;
  
  public static int abc_scrubber_control_off_mtrl_alpha;
  
  public static int abc_scrubber_control_to_pressed_mtrl_000;
  
  public static int abc_scrubber_control_to_pressed_mtrl_005;
  
  public static int abc_scrubber_primary_mtrl_alpha;
  
  public static int abc_scrubber_track_mtrl_alpha;
  
  public static int abc_seekbar_thumb_material;
  
  public static int abc_seekbar_tick_mark_material;
  
  public static int abc_seekbar_track_material;
  
  public static int abc_spinner_mtrl_am_alpha;
  
  public static int abc_spinner_textfield_background_material;
  
  public static int abc_star_black_48dp;
  
  public static int abc_star_half_black_48dp;
  
  public static int abc_switch_thumb_material;
  
  public static int abc_switch_track_mtrl_alpha;
  
  public static int abc_tab_indicator_material;
  
  public static int abc_tab_indicator_mtrl_alpha;
  
  public static int abc_text_cursor_material;
  
  public static int abc_text_select_handle_left_mtrl;
  
  public static int abc_text_select_handle_middle_mtrl;
  
  public static int abc_text_select_handle_right_mtrl;
  
  public static int abc_textfield_activated_mtrl_alpha;
  
  public static int abc_textfield_default_mtrl_alpha;
  
  public static int abc_textfield_search_activated_mtrl_alpha;
  
  public static int abc_textfield_search_default_mtrl_alpha;
  
  public static int abc_textfield_search_material;
  
  public static int abc_vector_test;
  
  public static int avd_hide_password;
  
  public static int avd_show_password;
  
  public static int btn_checkbox_checked_mtrl;
  
  public static int btn_checkbox_checked_to_unchecked_mtrl_animation;
  
  public static int btn_checkbox_unchecked_mtrl;
  
  public static int btn_checkbox_unchecked_to_checked_mtrl_animation;
  
  public static int btn_radio_off_mtrl;
  
  public static int btn_radio_off_to_on_mtrl_animation;
  
  public static int btn_radio_on_mtrl;
  
  public static int btn_radio_on_to_off_mtrl_animation;
  
  public static int design_fab_background;
  
  public static int design_ic_visibility;
  
  public static int design_ic_visibility_off;
  
  public static int design_password_eye;
  
  public static int design_snackbar_background;
  
  public static int ic_arrow_back_black_24;
  
  public static int ic_clear_black_24;
  
  public static int ic_clock_black_24dp;
  
  public static int ic_keyboard_black_24dp;
  
  public static int ic_m3_chip_check;
  
  public static int ic_m3_chip_checked_circle;
  
  public static int ic_m3_chip_close;
  
  public static int ic_mtrl_checked_circle;
  
  public static int ic_mtrl_chip_checked_black;
  
  public static int ic_mtrl_chip_checked_circle;
  
  public static int ic_mtrl_chip_close_circle;
  
  public static int ic_search_black_24;
  
  public static int m3_avd_hide_password;
  
  public static int m3_avd_show_password;
  
  public static int m3_bottom_sheet_drag_handle;
  
  public static int m3_password_eye;
  
  public static int m3_popupmenu_background_overlay;
  
  public static int m3_radiobutton_ripple;
  
  public static int m3_selection_control_ripple;
  
  public static int m3_tabs_background;
  
  public static int m3_tabs_line_indicator;
  
  public static int m3_tabs_rounded_line_indicator;
  
  public static int m3_tabs_transparent_background;
  
  public static int material_cursor_drawable;
  
  public static int material_ic_calendar_black_24dp;
  
  public static int material_ic_clear_black_24dp;
  
  public static int material_ic_edit_black_24dp;
  
  public static int material_ic_keyboard_arrow_left_black_24dp;
  
  public static int material_ic_keyboard_arrow_next_black_24dp;
  
  public static int material_ic_keyboard_arrow_previous_black_24dp;
  
  public static int material_ic_keyboard_arrow_right_black_24dp;
  
  public static int material_ic_menu_arrow_down_black_24dp;
  
  public static int material_ic_menu_arrow_up_black_24dp;
  
  public static int mtrl_bottomsheet_drag_handle;
  
  public static int mtrl_checkbox_button;
  
  public static int mtrl_checkbox_button_checked_unchecked;
  
  public static int mtrl_checkbox_button_icon;
  
  public static int mtrl_checkbox_button_icon_checked_indeterminate;
  
  public static int mtrl_checkbox_button_icon_checked_unchecked;
  
  public static int mtrl_checkbox_button_icon_indeterminate_checked;
  
  public static int mtrl_checkbox_button_icon_indeterminate_unchecked;
  
  public static int mtrl_checkbox_button_icon_unchecked_checked;
  
  public static int mtrl_checkbox_button_icon_unchecked_indeterminate;
  
  public static int mtrl_checkbox_button_unchecked_checked;
  
  public static int mtrl_dialog_background;
  
  public static int mtrl_dropdown_arrow;
  
  public static int mtrl_ic_arrow_drop_down;
  
  public static int mtrl_ic_arrow_drop_up;
  
  public static int mtrl_ic_cancel;
  
  public static int mtrl_ic_check_mark;
  
  public static int mtrl_ic_checkbox_checked;
  
  public static int mtrl_ic_checkbox_unchecked;
  
  public static int mtrl_ic_error;
  
  public static int mtrl_ic_indeterminate;
  
  public static int mtrl_navigation_bar_item_background;
  
  public static int mtrl_popupmenu_background;
  
  public static int mtrl_popupmenu_background_overlay;
  
  public static int mtrl_switch_thumb;
  
  public static int mtrl_switch_thumb_checked;
  
  public static int mtrl_switch_thumb_checked_pressed;
  
  public static int mtrl_switch_thumb_checked_unchecked;
  
  public static int mtrl_switch_thumb_pressed;
  
  public static int mtrl_switch_thumb_pressed_checked;
  
  public static int mtrl_switch_thumb_pressed_unchecked;
  
  public static int mtrl_switch_thumb_unchecked;
  
  public static int mtrl_switch_thumb_unchecked_checked;
  
  public static int mtrl_switch_thumb_unchecked_pressed;
  
  public static int mtrl_switch_track;
  
  public static int mtrl_switch_track_decoration;
  
  public static int mtrl_tabs_default_indicator;
  
  public static int navigation_empty_icon;
  
  public static int notification_action_background;
  
  public static int notification_bg;
  
  public static int notification_bg_low;
  
  public static int notification_bg_low_normal;
  
  public static int notification_bg_low_pressed;
  
  public static int notification_bg_normal;
  
  public static int notification_bg_normal_pressed;
  
  public static int notification_icon_background;
  
  public static int notification_template_icon_bg;
  
  public static int notification_template_icon_low_bg;
  
  public static int notification_tile_bg;
  
  public static int notify_panel_notification_icon_bg;
  
  public static int test_level_drawable;
  
  public static int tooltip_frame_dark;
  
  public static int tooltip_frame_light;
  
  static {
    // The opening block of 79 assignments has no gap: 2131230760 plus 78 steps of one gives
    // 2131230838, the value of the last abc_ field.
    abc_ab_share_pack_mtrl_alpha = 2131230760;
    abc_action_bar_item_background_material = 2131230761;
    abc_btn_borderless_material = 2131230762;
    abc_btn_check_material = 2131230763;
    abc_btn_check_material_anim = 2131230764;
    abc_btn_check_to_on_mtrl_000 = 2131230765;
    abc_btn_check_to_on_mtrl_015 = 2131230766;
    abc_btn_colored_material = 2131230767;
    abc_btn_default_mtrl_shape = 2131230768;
    abc_btn_radio_material = 2131230769;
    abc_btn_radio_material_anim = 2131230770;
    abc_btn_radio_to_on_mtrl_000 = 2131230771;
    abc_btn_radio_to_on_mtrl_015 = 2131230772;
    abc_btn_switch_to_on_mtrl_00001 = 2131230773;
    abc_btn_switch_to_on_mtrl_00012 = 2131230774;
    abc_cab_background_internal_bg = 2131230775;
    abc_cab_background_top_material = 2131230776;
    abc_cab_background_top_mtrl_alpha = 2131230777;
    abc_control_background_material = 2131230778;
    abc_dialog_material_background = 2131230779;
    abc_edit_text_material = 2131230780;
    abc_ic_ab_back_material = 2131230781;
    abc_ic_arrow_drop_right_black_24dp = 2131230782;
    abc_ic_clear_material = 2131230783;
    abc_ic_commit_search_api_mtrl_alpha = 2131230784;
    abc_ic_go_search_api_material = 2131230785;
    abc_ic_menu_copy_mtrl_am_alpha = 2131230786;
    abc_ic_menu_cut_mtrl_alpha = 2131230787;
    abc_ic_menu_overflow_material = 2131230788;
    abc_ic_menu_paste_mtrl_am_alpha = 2131230789;
    abc_ic_menu_selectall_mtrl_alpha = 2131230790;
    abc_ic_menu_share_mtrl_alpha = 2131230791;
    abc_ic_search_api_material = 2131230792;
    abc_ic_voice_search_api_material = 2131230793;
    abc_item_background_holo_dark = 2131230794;
    abc_item_background_holo_light = 2131230795;
    abc_list_divider_material = 2131230796;
    abc_list_divider_mtrl_alpha = 2131230797;
    abc_list_focused_holo = 2131230798;
    abc_list_longpressed_holo = 2131230799;
    abc_list_pressed_holo_dark = 2131230800;
    abc_list_pressed_holo_light = 2131230801;
    abc_list_selector_background_transition_holo_dark = 2131230802;
    abc_list_selector_background_transition_holo_light = 2131230803;
    abc_list_selector_disabled_holo_dark = 2131230804;
    abc_list_selector_disabled_holo_light = 2131230805;
    abc_list_selector_holo_dark = 2131230806;
    abc_list_selector_holo_light = 2131230807;
    abc_menu_hardkey_panel_mtrl_mult = 2131230808;
    abc_popup_background_mtrl_mult = 2131230809;
    abc_ratingbar_indicator_material = 2131230810;
    abc_ratingbar_material = 2131230811;
    abc_ratingbar_small_material = 2131230812;
    abc_scrubber_control_off_mtrl_alpha = 2131230813;
    abc_scrubber_control_to_pressed_mtrl_000 = 2131230814;
    abc_scrubber_control_to_pressed_mtrl_005 = 2131230815;
    abc_scrubber_primary_mtrl_alpha = 2131230816;
    abc_scrubber_track_mtrl_alpha = 2131230817;
    abc_seekbar_thumb_material = 2131230818;
    abc_seekbar_tick_mark_material = 2131230819;
    abc_seekbar_track_material = 2131230820;
    abc_spinner_mtrl_am_alpha = 2131230821;
    abc_spinner_textfield_background_material = 2131230822;
    abc_star_black_48dp = 2131230823;
    abc_star_half_black_48dp = 2131230824;
    abc_switch_thumb_material = 2131230825;
    abc_switch_track_mtrl_alpha = 2131230826;
    abc_tab_indicator_material = 2131230827;
    abc_tab_indicator_mtrl_alpha = 2131230828;
    abc_text_cursor_material = 2131230829;
    abc_text_select_handle_left_mtrl = 2131230830;
    abc_text_select_handle_middle_mtrl = 2131230831;
    abc_text_select_handle_right_mtrl = 2131230832;
    abc_textfield_activated_mtrl_alpha = 2131230833;
    abc_textfield_default_mtrl_alpha = 2131230834;
    abc_textfield_search_activated_mtrl_alpha = 2131230835;
    abc_textfield_search_default_mtrl_alpha = 2131230836;
    abc_textfield_search_material = 2131230837;
    abc_vector_test = 2131230838;
    // The first gap: 2131230861 is 23 above 2131230838, and none of these fields holds the values
    // in between. A check on an incoming ID must compare it against fields by name, not assume the
    // IDs form one contiguous range.
    avd_hide_password = 2131230861;
    avd_show_password = 2131230862;
    // A jump of 55, from 2131230862 to 2131230917. The four values set from here, 2131230917
    // through 2131230920, are consecutive.
    btn_checkbox_checked_mtrl = 2131230917;
    btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230918;
    btn_checkbox_unchecked_mtrl = 2131230919;
    btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230920;
    // A jump of 20, from 2131230920 to 2131230940, followed by another run of four that ends at
    // 2131230943.
    btn_radio_off_mtrl = 2131230940;
    btn_radio_off_to_on_mtrl_animation = 2131230941;
    btn_radio_on_mtrl = 2131230942;
    btn_radio_on_to_off_mtrl_animation = 2131230943;
    // The largest jump so far: 2131231100 minus 2131230943 is 157. The five values from here run
    // to 2131231104.
    design_fab_background = 2131231100;
    design_ic_visibility = 2131231101;
    design_ic_visibility_off = 2131231102;
    design_password_eye = 2131231103;
    design_snackbar_background = 2131231104;
    // A jump of 107, from 2131231104 to 2131231211. This field stands alone before the next gap.
    ic_arrow_back_black_24 = 2131231211;
    // A gap of 22 from 2131231211. This value and the next one, 2131231234, are adjacent.
    ic_clear_black_24 = 2131231233;
    ic_clock_black_24dp = 2131231234;
    // A gap of 26 here (2131231234 to 2131231260) and one of 19 at the next field (up to
    // 2131231279). After that, three values sit side by side up to 2131231281.
    ic_keyboard_black_24dp = 2131231260;
    ic_m3_chip_check = 2131231279;
    ic_m3_chip_checked_circle = 2131231280;
    ic_m3_chip_close = 2131231281;
    // A gap of 3 from 2131231281, then four consecutive values, 2131231284 through 2131231287.
    ic_mtrl_checked_circle = 2131231284;
    ic_mtrl_chip_checked_black = 2131231285;
    ic_mtrl_chip_checked_circle = 2131231286;
    ic_mtrl_chip_close_circle = 2131231287;
    // A gap of 23, from 2131231287 to 2131231310, for this single field.
    ic_search_black_24 = 2131231310;
    // The widest jump in the table: 2131231863 minus 2131231310 is 553. Seven consecutive values
    // follow, up to 2131231869.
    m3_avd_hide_password = 2131231863;
    m3_avd_show_password = 2131231864;
    m3_bottom_sheet_drag_handle = 2131231865;
    m3_password_eye = 2131231866;
    m3_popupmenu_background_overlay = 2131231867;
    m3_radiobutton_ripple = 2131231868;
    m3_selection_control_ripple = 2131231869;
    // A one-value hole: the previous field holds 2131231869 and this one 2131231871, so none of
    // these fields holds 2131231870. The run then continues to 2131231874. Keeping the ordering
    // means any added name needs a value between those of its alphabetical neighbours.
    m3_tabs_background = 2131231871;
    m3_tabs_line_indicator = 2131231872;
    m3_tabs_rounded_line_indicator = 2131231873;
    m3_tabs_transparent_background = 2131231874;
    // A gap of 9 from 2131231874. The ten values from here run unbroken to 2131231892.
    material_cursor_drawable = 2131231883;
    material_ic_calendar_black_24dp = 2131231884;
    material_ic_clear_black_24dp = 2131231885;
    material_ic_edit_black_24dp = 2131231886;
    material_ic_keyboard_arrow_left_black_24dp = 2131231887;
    material_ic_keyboard_arrow_next_black_24dp = 2131231888;
    material_ic_keyboard_arrow_previous_black_24dp = 2131231889;
    material_ic_keyboard_arrow_right_black_24dp = 2131231890;
    material_ic_menu_arrow_down_black_24dp = 2131231891;
    material_ic_menu_arrow_up_black_24dp = 2131231892;
    // A gap of 28 from 2131231892, then the longest later run: 38 assignments from 2131231920 to
    // 2131231957, since 2131231920 plus 37 steps gives 2131231957.
    mtrl_bottomsheet_drag_handle = 2131231920;
    mtrl_checkbox_button = 2131231921;
    mtrl_checkbox_button_checked_unchecked = 2131231922;
    mtrl_checkbox_button_icon = 2131231923;
    mtrl_checkbox_button_icon_checked_indeterminate = 2131231924;
    mtrl_checkbox_button_icon_checked_unchecked = 2131231925;
    mtrl_checkbox_button_icon_indeterminate_checked = 2131231926;
    mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231927;
    mtrl_checkbox_button_icon_unchecked_checked = 2131231928;
    mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231929;
    mtrl_checkbox_button_unchecked_checked = 2131231930;
    mtrl_dialog_background = 2131231931;
    mtrl_dropdown_arrow = 2131231932;
    mtrl_ic_arrow_drop_down = 2131231933;
    mtrl_ic_arrow_drop_up = 2131231934;
    mtrl_ic_cancel = 2131231935;
    mtrl_ic_check_mark = 2131231936;
    mtrl_ic_checkbox_checked = 2131231937;
    mtrl_ic_checkbox_unchecked = 2131231938;
    mtrl_ic_error = 2131231939;
    mtrl_ic_indeterminate = 2131231940;
    mtrl_navigation_bar_item_background = 2131231941;
    mtrl_popupmenu_background = 2131231942;
    mtrl_popupmenu_background_overlay = 2131231943;
    mtrl_switch_thumb = 2131231944;
    mtrl_switch_thumb_checked = 2131231945;
    mtrl_switch_thumb_checked_pressed = 2131231946;
    mtrl_switch_thumb_checked_unchecked = 2131231947;
    mtrl_switch_thumb_pressed = 2131231948;
    mtrl_switch_thumb_pressed_checked = 2131231949;
    mtrl_switch_thumb_pressed_unchecked = 2131231950;
    mtrl_switch_thumb_unchecked = 2131231951;
    mtrl_switch_thumb_unchecked_checked = 2131231952;
    mtrl_switch_thumb_unchecked_pressed = 2131231953;
    mtrl_switch_track = 2131231954;
    mtrl_switch_track_decoration = 2131231955;
    mtrl_tabs_default_indicator = 2131231956;
    navigation_empty_icon = 2131231957;
    // A gap of 23, from 2131231957 to 2131231980. The eight values from here run to 2131231987.
    notification_action_background = 2131231980;
    notification_bg = 2131231981;
    notification_bg_low = 2131231982;
    notification_bg_low_normal = 2131231983;
    notification_bg_low_pressed = 2131231984;
    notification_bg_normal = 2131231985;
    notification_bg_normal_pressed = 2131231986;
    notification_icon_background = 2131231987;
    // Another one-value hole: 2131231988 is skipped between the previous 2131231987 and this
    // 2131231989. The run then resumes up to 2131231992.
    notification_template_icon_bg = 2131231989;
    notification_template_icon_low_bg = 2131231990;
    notification_tile_bg = 2131231991;
    notify_panel_notification_icon_bg = 2131231992;
    // A jump of 489, from 2131231992 to 2131232481, for this single field.
    test_level_drawable = 2131232481;
    // A jump of 24, from 2131232481 to 2131232505. Together with the next field at 2131232506,
    // this ends the table at its largest value.
    tooltip_frame_dark = 2131232505;
    tooltip_frame_light = 2131232506;
  }
  
  /**
   * Private so that no instance can be made; all use of the class goes through its static fields.
   */
  private R$drawable() {}
}
