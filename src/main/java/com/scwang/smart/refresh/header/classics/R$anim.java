/*
 * Maps 44 names to fixed int IDs, one per animation or interpolator entry. Each field is a public
 * static int, and the static initializer sets each one once, so the whole table is filled the
 * first time the class is used. The fields are not final, so their values are read at run time and
 * cannot be used as switch case labels. Names are declared in alphabetical order, and the values
 * rise strictly along that order.
 */
package com.scwang.smart.refresh.header.classics;

/**
 * Final with no instance state; callers use only its static fields.
 */
public final class R$anim {
  /**
   * Java runs the static block before any outside read of this field, so callers get 2130771968
   * and never the default 0.
   */
  public static int abc_fade_in;
  
  public static int abc_fade_out;
  
  public static int abc_grow_fade_in_from_bottom;
  
  public static int abc_popup_enter;
  
  public static int abc_popup_exit;
  
  public static int abc_shrink_fade_out_from_bottom;
  
  public static int abc_slide_in_bottom;
  
  public static int abc_slide_in_top;
  
  public static int abc_slide_out_bottom;
  
  public static int abc_slide_out_top;
  
  public static int abc_tooltip_enter;
  
  public static int abc_tooltip_exit;
  
  public static int btn_checkbox_to_checked_box_inner_merged_animation;
  
  public static int btn_checkbox_to_checked_box_outer_merged_animation;
  
  public static int btn_checkbox_to_checked_icon_null_animation;
  
  public static int btn_checkbox_to_unchecked_box_inner_merged_animation;
  
  public static int btn_checkbox_to_unchecked_check_path_merged_animation;
  
  public static int btn_checkbox_to_unchecked_icon_null_animation;
  
  public static int btn_radio_to_off_mtrl_dot_group_animation;
  
  public static int btn_radio_to_off_mtrl_ring_outer_animation;
  
  public static int btn_radio_to_off_mtrl_ring_outer_path_animation;
  
  public static int btn_radio_to_on_mtrl_dot_group_animation;
  
  public static int btn_radio_to_on_mtrl_ring_outer_animation;
  
  public static int btn_radio_to_on_mtrl_ring_outer_path_animation;
  
  public static int design_bottom_sheet_slide_in;
  
  public static int design_bottom_sheet_slide_out;
  
  public static int design_snackbar_in;
  
  public static int design_snackbar_out;
  
  public static int fragment_fast_out_extra_slow_in;
  
  public static int linear_indeterminate_line1_head_interpolator;
  
  public static int linear_indeterminate_line1_tail_interpolator;
  
  public static int linear_indeterminate_line2_head_interpolator;
  
  public static int linear_indeterminate_line2_tail_interpolator;
  
  public static int m3_bottom_sheet_slide_in;
  
  public static int m3_bottom_sheet_slide_out;
  
  public static int m3_motion_fade_enter;
  
  public static int m3_motion_fade_exit;
  
  public static int m3_side_sheet_enter_from_left;
  
  public static int m3_side_sheet_enter_from_right;
  
  public static int m3_side_sheet_exit_to_left;
  
  public static int m3_side_sheet_exit_to_right;
  
  public static int mtrl_bottom_sheet_slide_in;
  
  public static int mtrl_bottom_sheet_slide_out;
  
  public static int mtrl_card_lowers_interpolator;
  
  static {
    // The first twelve assignments form one unbroken run, 2130771968 through 2130771979, each
    // value one above the one before.
    abc_fade_in = 2130771968;
    abc_fade_out = 2130771969;
    abc_grow_fade_in_from_bottom = 2130771970;
    abc_popup_enter = 2130771971;
    abc_popup_exit = 2130771972;
    abc_shrink_fade_out_from_bottom = 2130771973;
    abc_slide_in_bottom = 2130771974;
    abc_slide_in_top = 2130771975;
    abc_slide_out_bottom = 2130771976;
    abc_slide_out_top = 2130771977;
    abc_tooltip_enter = 2130771978;
    abc_tooltip_exit = 2130771979;
    // The numbering skips here: 2130771987 is 8 above the previous 2130771979. An ID therefore
    // cannot be found by counting fields from the first one; read the field by name instead.
    btn_checkbox_to_checked_box_inner_merged_animation = 2130771987;
    btn_checkbox_to_checked_box_outer_merged_animation = 2130771988;
    btn_checkbox_to_checked_icon_null_animation = 2130771989;
    btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771990;
    btn_checkbox_to_unchecked_check_path_merged_animation = 2130771991;
    btn_checkbox_to_unchecked_icon_null_animation = 2130771992;
    btn_radio_to_off_mtrl_dot_group_animation = 2130771993;
    btn_radio_to_off_mtrl_ring_outer_animation = 2130771994;
    btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771995;
    btn_radio_to_on_mtrl_dot_group_animation = 2130771996;
    btn_radio_to_on_mtrl_ring_outer_animation = 2130771997;
    btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771998;
    // A gap of 2: the previous value is 2130771998 and this one is 2130772000, so none of these
    // fields holds 2130771999.
    design_bottom_sheet_slide_in = 2130772000;
    design_bottom_sheet_slide_out = 2130772001;
    design_snackbar_in = 2130772002;
    design_snackbar_out = 2130772003;
    // A gap of 5, from 2130772003 to 2130772008. From here the values run without a break up to
    // 2130772023.
    fragment_fast_out_extra_slow_in = 2130772008;
    linear_indeterminate_line1_head_interpolator = 2130772009;
    linear_indeterminate_line1_tail_interpolator = 2130772010;
    linear_indeterminate_line2_head_interpolator = 2130772011;
    linear_indeterminate_line2_tail_interpolator = 2130772012;
    m3_bottom_sheet_slide_in = 2130772013;
    m3_bottom_sheet_slide_out = 2130772014;
    m3_motion_fade_enter = 2130772015;
    m3_motion_fade_exit = 2130772016;
    m3_side_sheet_enter_from_left = 2130772017;
    m3_side_sheet_enter_from_right = 2130772018;
    m3_side_sheet_exit_to_left = 2130772019;
    m3_side_sheet_exit_to_right = 2130772020;
    mtrl_bottom_sheet_slide_in = 2130772021;
    mtrl_bottom_sheet_slide_out = 2130772022;
    mtrl_card_lowers_interpolator = 2130772023;
  }
  
  /**
   * Private so that no instance can be made; the class serves only as a holder of static values.
   */
  private R$anim() {}
}
