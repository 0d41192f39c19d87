/*
 * Holds named integer identifiers for drawables as public static, non-final int fields in a class
 * that cannot be instantiated. Values rise with each field in declaration order but break into
 * several contiguous runs with gaps between them. Callers read a field and use the number as an
 * identifier. Since nothing is final, values are read at run time rather than inlined, and they
 * are not constant expressions for switch labels or annotations.
 */
package com.scwang.smart.refresh.footer.classics;

public final class R$drawable {
    /**
     * A private constructor means no instances. Every field is static and read through the class
     * name.
     */
    private R$drawable() {
    }

    /**
     * The 79 fields from here through abc_vector_test form one contiguous run, going from
     * 2131230760 up to 2131230838 in steps of one.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 2131230760;

    public static int abc_action_bar_item_background_material = 2131230761;

    public static int abc_btn_borderless_material = 2131230762;

    public static int abc_btn_check_material = 2131230763;

    public static int abc_btn_check_material_anim = 2131230764;

    public static int abc_btn_check_to_on_mtrl_000 = 2131230765;

    public static int abc_btn_check_to_on_mtrl_015 = 2131230766;

    public static int abc_btn_colored_material = 2131230767;

    public static int abc_btn_default_mtrl_shape = 2131230768;

    public static int abc_btn_radio_material = 2131230769;

    public static int abc_btn_radio_material_anim = 2131230770;

    public static int abc_btn_radio_to_on_mtrl_000 = 2131230771;

    public static int abc_btn_radio_to_on_mtrl_015 = 2131230772;

    public static int abc_btn_switch_to_on_mtrl_00001 = 2131230773;

    public static int abc_btn_switch_to_on_mtrl_00012 = 2131230774;

    public static int abc_cab_background_internal_bg = 2131230775;

    public static int abc_cab_background_top_material = 2131230776;

    public static int abc_cab_background_top_mtrl_alpha = 2131230777;

    public static int abc_control_background_material = 2131230778;

    public static int abc_dialog_material_background = 2131230779;

    public static int abc_edit_text_material = 2131230780;

    public static int abc_ic_ab_back_material = 2131230781;

    public static int abc_ic_arrow_drop_right_black_24dp = 2131230782;

    public static int abc_ic_clear_material = 2131230783;

    public static int abc_ic_commit_search_api_mtrl_alpha = 2131230784;

    public static int abc_ic_go_search_api_material = 2131230785;

    public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230786;

    public static int abc_ic_menu_cut_mtrl_alpha = 2131230787;

    public static int abc_ic_menu_overflow_material = 2131230788;

    public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230789;

    public static int abc_ic_menu_selectall_mtrl_alpha = 2131230790;

    public static int abc_ic_menu_share_mtrl_alpha = 2131230791;

    public static int abc_ic_search_api_material = 2131230792;

    public static int abc_ic_voice_search_api_material = 2131230793;

    public static int abc_item_background_holo_dark = 2131230794;

    public static int abc_item_background_holo_light = 2131230795;

    public static int abc_list_divider_material = 2131230796;

    public static int abc_list_divider_mtrl_alpha = 2131230797;

    public static int abc_list_focused_holo = 2131230798;

    public static int abc_list_longpressed_holo = 2131230799;

    public static int abc_list_pressed_holo_dark = 2131230800;

    public static int abc_list_pressed_holo_light = 2131230801;

    public static int abc_list_selector_background_transition_holo_dark = 2131230802;

    public static int abc_list_selector_background_transition_holo_light = 2131230803;

    public static int abc_list_selector_disabled_holo_dark = 2131230804;

    public static int abc_list_selector_disabled_holo_light = 2131230805;

    public static int abc_list_selector_holo_dark = 2131230806;

    public static int abc_list_selector_holo_light = 2131230807;

    public static int abc_menu_hardkey_panel_mtrl_mult = 2131230808;

    public static int abc_popup_background_mtrl_mult = 2131230809;

    public static int abc_ratingbar_indicator_material = 2131230810;

    public static int abc_ratingbar_material = 2131230811;

    public static int abc_ratingbar_small_material = 2131230812;

    public static int abc_scrubber_control_off_mtrl_alpha = 2131230813;

    public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230814;

    public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230815;

    public static int abc_scrubber_primary_mtrl_alpha = 2131230816;

    public static int abc_scrubber_track_mtrl_alpha = 2131230817;

    public static int abc_seekbar_thumb_material = 2131230818;

    public static int abc_seekbar_tick_mark_material = 2131230819;

    public static int abc_seekbar_track_material = 2131230820;

    public static int abc_spinner_mtrl_am_alpha = 2131230821;

    public static int abc_spinner_textfield_background_material = 2131230822;

    public static int abc_star_black_48dp = 2131230823;

    public static int abc_star_half_black_48dp = 2131230824;

    public static int abc_switch_thumb_material = 2131230825;

    public static int abc_switch_track_mtrl_alpha = 2131230826;

    public static int abc_tab_indicator_material = 2131230827;

    public static int abc_tab_indicator_mtrl_alpha = 2131230828;

    public static int abc_text_cursor_material = 2131230829;

    public static int abc_text_select_handle_left_mtrl = 2131230830;

    public static int abc_text_select_handle_middle_mtrl = 2131230831;

    public static int abc_text_select_handle_right_mtrl = 2131230832;

    public static int abc_textfield_activated_mtrl_alpha = 2131230833;

    public static int abc_textfield_default_mtrl_alpha = 2131230834;

    public static int abc_textfield_search_activated_mtrl_alpha = 2131230835;

    public static int abc_textfield_search_default_mtrl_alpha = 2131230836;

    public static int abc_textfield_search_material = 2131230837;

    public static int abc_vector_test = 2131230838;

    /**
     * The values jump from 2131230838 to 2131230861. Only these two avd fields sit in this run
     * before the next gap.
     */
    public static int avd_hide_password = 2131230861;

    public static int avd_show_password = 2131230862;

    /**
     * This jumps to 2131230917. The four checkbox fields run up to 2131230920.
     */
    public static int btn_checkbox_checked_mtrl = 2131230917;

    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230918;

    public static int btn_checkbox_unchecked_mtrl = 2131230919;

    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230920;

    /**
     * This jumps to 2131230940. The four radio fields run up to 2131230943.
     */
    public static int btn_radio_off_mtrl = 2131230940;

    public static int btn_radio_off_to_on_mtrl_animation = 2131230941;

    public static int btn_radio_on_mtrl = 2131230942;

    public static int btn_radio_on_to_off_mtrl_animation = 2131230943;

    /**
     * This jumps to 2131231100. Five consecutive fields follow, ending at 2131231104.
     */
    public static int design_fab_background = 2131231100;

    public static int design_ic_visibility = 2131231101;

    public static int design_ic_visibility_off = 2131231102;

    public static int design_password_eye = 2131231103;

    public static int design_snackbar_background = 2131231104;

    /**
     * From here the ic_ fields are spaced unevenly (2131231211, then 2131231233, 2131231234,
     * 2131231260 and so on), so neighbouring names do not imply neighbouring values.
     */
    public static int ic_arrow_back_black_24 = 2131231211;

    public static int ic_clear_black_24 = 2131231233;

    public static int ic_clock_black_24dp = 2131231234;

    public static int ic_keyboard_black_24dp = 2131231260;

    public static int ic_m3_chip_check = 2131231279;

    public static int ic_m3_chip_checked_circle = 2131231280;

    public static int ic_m3_chip_close = 2131231281;

    public static int ic_mtrl_checked_circle = 2131231284;

    public static int ic_mtrl_chip_checked_black = 2131231285;

    public static int ic_mtrl_chip_checked_circle = 2131231286;

    public static int ic_mtrl_chip_close_circle = 2131231287;

    public static int ic_search_black_24 = 2131231310;

    /**
     * This jumps to 2131231863. Values then rise by one through m3_selection_control_ripple at
     * 2131231869.
     */
    public static int m3_avd_hide_password = 2131231863;

    public static int m3_avd_show_password = 2131231864;

    public static int m3_bottom_sheet_drag_handle = 2131231865;

    public static int m3_password_eye = 2131231866;

    public static int m3_popupmenu_background_overlay = 2131231867;

    public static int m3_radiobutton_ripple = 2131231868;

    public static int m3_selection_control_ripple = 2131231869;

    /**
     * The value 2131231870 is skipped. This field holds 2131231871, and the tab fields run to
     * 2131231874.
     */
    public static int m3_tabs_background = 2131231871;

    public static int m3_tabs_line_indicator = 2131231872;

    public static int m3_tabs_rounded_line_indicator = 2131231873;

    public static int m3_tabs_transparent_background = 2131231874;

    /**
     * This jumps to 2131231883. The material_ fields then rise by one through 2131231892.
     */
    public static int material_cursor_drawable = 2131231883;

    public static int material_ic_calendar_black_24dp = 2131231884;

    public static int material_ic_clear_black_24dp = 2131231885;

    public static int material_ic_edit_black_24dp = 2131231886;

    public static int material_ic_keyboard_arrow_left_black_24dp = 2131231887;

    public static int material_ic_keyboard_arrow_next_black_24dp = 2131231888;

    public static int material_ic_keyboard_arrow_previous_black_24dp = 2131231889;

    public static int material_ic_keyboard_arrow_right_black_24dp = 2131231890;

    public static int material_ic_menu_arrow_down_black_24dp = 2131231891;

    public static int material_ic_menu_arrow_up_black_24dp = 2131231892;

    /**
     * This long run of 38 fields, through navigation_empty_icon, goes from 2131231920 up to
     * 2131231957 with no gap.
     */
    public static int mtrl_bottomsheet_drag_handle = 2131231920;

    public static int mtrl_checkbox_button = 2131231921;

    public static int mtrl_checkbox_button_checked_unchecked = 2131231922;

    public static int mtrl_checkbox_button_icon = 2131231923;

    public static int mtrl_checkbox_button_icon_checked_indeterminate = 2131231924;

    public static int mtrl_checkbox_button_icon_checked_unchecked = 2131231925;

    public static int mtrl_checkbox_button_icon_indeterminate_checked = 2131231926;

    public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231927;

    public static int mtrl_checkbox_button_icon_unchecked_checked = 2131231928;

    public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231929;

    public static int mtrl_checkbox_button_unchecked_checked = 2131231930;

    public static int mtrl_dialog_background = 2131231931;

    public static int mtrl_dropdown_arrow = 2131231932;

    public static int mtrl_ic_arrow_drop_down = 2131231933;

    public static int mtrl_ic_arrow_drop_up = 2131231934;

    public static int mtrl_ic_cancel = 2131231935;

    public static int mtrl_ic_check_mark = 2131231936;

    public static int mtrl_ic_checkbox_checked = 2131231937;

    public static int mtrl_ic_checkbox_unchecked = 2131231938;

    public static int mtrl_ic_error = 2131231939;

    public static int mtrl_ic_indeterminate = 2131231940;

    public static int mtrl_navigation_bar_item_background = 2131231941;

    public static int mtrl_popupmenu_background = 2131231942;

    public static int mtrl_popupmenu_background_overlay = 2131231943;

    public static int mtrl_switch_thumb = 2131231944;

    public static int mtrl_switch_thumb_checked = 2131231945;

    public static int mtrl_switch_thumb_checked_pressed = 2131231946;

    public static int mtrl_switch_thumb_checked_unchecked = 2131231947;

    public static int mtrl_switch_thumb_pressed = 2131231948;

    public static int mtrl_switch_thumb_pressed_checked = 2131231949;

    public static int mtrl_switch_thumb_pressed_unchecked = 2131231950;

    public static int mtrl_switch_thumb_unchecked = 2131231951;

    public static int mtrl_switch_thumb_unchecked_checked = 2131231952;

    public static int mtrl_switch_thumb_unchecked_pressed = 2131231953;

    public static int mtrl_switch_track = 2131231954;

    public static int mtrl_switch_track_decoration = 2131231955;

    public static int mtrl_tabs_default_indicator = 2131231956;

    public static int navigation_empty_icon = 2131231957;

    /**
     * This jumps to 2131231980. The notification fields rise by one as far as
     * notification_icon_background at 2131231987.
     */
    public static int notification_action_background = 2131231980;

    public static int notification_bg = 2131231981;

    public static int notification_bg_low = 2131231982;

    public static int notification_bg_low_normal = 2131231983;

    public static int notification_bg_low_pressed = 2131231984;

    public static int notification_bg_normal = 2131231985;

    public static int notification_bg_normal_pressed = 2131231986;

    public static int notification_icon_background = 2131231987;

    /**
     * The value 2131231988 is skipped, and consecutive values resume here at 2131231989 through
     * 2131231992.
     */
    public static int notification_template_icon_bg = 2131231989;

    public static int notification_template_icon_low_bg = 2131231990;

    public static int notification_tile_bg = 2131231991;

    public static int notify_panel_notification_icon_bg = 2131231992;

    /**
     * This jumps to 2131232481, far past the previous value of 2131231992.
     */
    public static int test_level_drawable = 2131232481;

    public static int tooltip_frame_dark = 2131232505;

    /**
     * The last field holds the largest value in this class, 2131232506, which comes right after
     * tooltip_frame_dark.
     */
    public static int tooltip_frame_light = 2131232506;
}
