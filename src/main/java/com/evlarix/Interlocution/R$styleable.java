/*
 * Maps attribute sets for custom Android views to the tables that `obtainStyledAttributes` reads.
 * Each `int[]` holds the resource IDs that a view reads from its XML attributes. Each plain `int`
 * is the slot in the returned `TypedArray` where one of those values lands. A view passes an array
 * to `Context.obtainStyledAttributes(attrs, array)` and then reads slots with calls such as
 * `getColor(index, fallback)`. The array and its indices form a pair, because slot `i` of the
 * result always matches element `i` of the array passed in. An index taken from a different array
 * reads the wrong slot.
 */
package com.evlarix.Interlocution;

/**
 * Holds only static tables and index fields. The fields are `public static` but not `final`, so
 * Java does not treat them as compile-time constants. Callers read them at run time, and they
 * cannot be used as `switch` case labels. Within each array the IDs rise from left to right, and
 * the index fields give each attribute's place in that sorted order. Their own declaration order
 * can differ, as `HorizontalListView` and `StickyListHeadersListView` show.
 */
public final class R$styleable {
    /**
     * Slot 0 of the `WheelView` array, which is declared much further down together with slots 1
     * to 13. Being separated from its group does not change its meaning. It still pairs only with
     * `WheelView`, whose element 0 is the lowest ID in that array.
     */
    public static int WheelView_dividerColor = 0;
    /**
     * Two-slot table. A view that calls `obtainStyledAttributes` with it gets a `TypedArray` of
     * length 2. The border color is read from slot 0 and the border width from slot 1.
     */
    public static int[] ZZBaseUICircleImageView = {2130970546, 2130970547};
    public static int ZZBaseUICircleImageView_zzBaseUICircleImageView_borderColor = 0;
    public static int ZZBaseUICircleImageView_zzBaseUICircleImageView_borderWidth = 1;
    /**
     * Thirty-two consecutive IDs, so the matching index fields run from 0 to 31 with no gaps.
     * Adding or removing an attribute here shifts the slot of every attribute after it. The index
     * fields below must then be renumbered to match.
     */
    public static int[] ZZCommonCropImageView = {2130970548, 2130970549, 2130970550, 2130970551, 2130970552, 2130970553, 2130970554, 2130970555, 2130970556, 2130970557, 2130970558, 2130970559, 2130970560, 2130970561, 2130970562, 2130970563, 2130970564, 2130970565, 2130970566, 2130970567, 2130970568, 2130970569, 2130970570, 2130970571, 2130970572, 2130970573, 2130970574, 2130970575, 2130970576, 2130970577, 2130970578, 2130970579};
    /**
     * The next thirty-one fields number the slots of the array above in order, from 0 here to 31
     * for `cropTouchRadius`. Because the IDs in that array are consecutive, slot `n` corresponds
     * to the ID `n` places after the first one.
     */
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropAspectRatioX = 0;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropAspectRatioY = 1;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropAutoZoomEnabled = 2;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropBackgroundColor = 3;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropBorderCornerColor = 4;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropBorderCornerLength = 5;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropBorderCornerOffset = 6;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropBorderCornerThickness = 7;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropBorderLineColor = 8;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropBorderLineThickness = 9;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropFixAspectRatio = 10;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropFlipHorizontally = 11;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropFlipVertically = 12;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropGuidelines = 13;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropGuidelinesColor = 14;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropGuidelinesThickness = 15;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropInitialCropWindowPaddingRatio = 16;
    /**
     * The pairs of minimum and maximum result size, and of minimum window size, sit in adjacent
     * slots 17 to 23. That follows from their IDs being adjacent in the sorted array, not from the
     * fields being grouped by meaning.
     */
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropMaxCropResultHeightPX = 17;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropMaxCropResultWidthPX = 18;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropMaxZoom = 19;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropMinCropResultHeightPX = 20;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropMinCropResultWidthPX = 21;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropMinCropWindowHeight = 22;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropMinCropWindowWidth = 23;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropMultiTouchEnabled = 24;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropSaveBitmapToInstanceState = 25;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropScaleType = 26;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropShape = 27;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropShowCropOverlay = 28;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropShowProgressBar = 29;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropSnapRadius = 30;
    public static int ZZCommonCropImageView_zzCommonCropImageView_cropTouchRadius = 31;
    /**
     * Single-slot table, so the `TypedArray` built from it has length 1. The only valid index is
     * 0, given below.
     */
    public static int[] auto3d = {2130968663};
    public static int auto3d_autoTextSize = 0;
    /**
     * Six IDs in ascending order. The first two slots hold the plain `border_*` attributes and the
     * last four hold the `civ_*` ones. Both color fields exist as separate slots, 0 and 2, and
     * each reads its own XML attribute.
     */
    public static int[] CircleImageView = {2130968817, 2130968818, 2130968929, 2130968930, 2130968931, 2130968932};
    public static int CircleImageView_border_color = 0;
    public static int CircleImageView_border_width = 1;
    /**
     * Slot 2 is distinct from slot 0. A view that reads only one of the two color attributes
     * ignores whatever the other one is set to in XML.
     */
    public static int CircleImageView_civ_border_color = 2;
    public static int CircleImageView_civ_border_overlay = 3;
    public static int CircleImageView_civ_border_width = 4;
    public static int CircleImageView_civ_circle_background_color = 5;
    /**
     * Thirteen IDs, with slot indices 0 to 12. The IDs are not contiguous, but that makes no
     * difference: slot positions depend only on order within this array.
     */
    public static int[] ColoredRatingBar = {2130969031, 2130969032, 2130969033, 2130969034, 2130969417, 2130969494, 2130969640, 2130969829, 2130969907, 2130970143, 2130970144, 2130970145, 2130970456};
    /**
     * Slots 0 to 3 hold the four style attributes because their IDs are the four lowest in the
     * array.
     */
    public static int ColoredRatingBar_coloredRatingBarStyle = 0;
    public static int ColoredRatingBar_coloredRatingBarStyleIndicator = 1;
    public static int ColoredRatingBar_coloredRatingBarStyleSmall = 2;
    public static int ColoredRatingBar_coloredRatingBarStyleSmallIndicator = 3;
    public static int ColoredRatingBar_indicator = 4;
    public static int ColoredRatingBar_largeStar = 5;
    public static int ColoredRatingBar_mPaddingOffset = 6;
    public static int ColoredRatingBar_paddingRating = 7;
    public static int ColoredRatingBar_rating = 8;
    public static int ColoredRatingBar_starHeight = 9;
    public static int ColoredRatingBar_starType = 10;
    public static int ColoredRatingBar_starWidth = 11;
    public static int ColoredRatingBar_type = 12;
    /**
     * Thirty-two IDs. The range skips one value between element 20 and element 21, so no slot
     * exists for that ID here. `SlidingTabLayout` includes that ID as its
     * `tl_indicator_width_equal_title`. Several of these IDs also appear in `SegmentTabLayout` and
     * `SlidingTabLayout`, but at different positions.
     */
    public static int[] CommonTabLayout = {2130970374, 2130970375, 2130970376, 2130970377, 2130970378, 2130970379, 2130970380, 2130970381, 2130970382, 2130970383, 2130970384, 2130970385, 2130970386, 2130970387, 2130970388, 2130970389, 2130970390, 2130970391, 2130970392, 2130970393, 2130970394, 2130970396, 2130970397, 2130970398, 2130970399, 2130970400, 2130970401, 2130970402, 2130970403, 2130970404, 2130970405, 2130970406};
    /**
     * Index 0 here, but the same attribute ID sits at index 3 in `SegmentTabLayout`. For example,
     * reading `CommonTabLayout_tl_divider_color` from a `TypedArray` built with `SegmentTabLayout`
     * returns the value of `tl_bar_color`, not the divider color.
     */
    public static int CommonTabLayout_tl_divider_color = 0;
    public static int CommonTabLayout_tl_divider_padding = 1;
    public static int CommonTabLayout_tl_divider_width = 2;
    public static int CommonTabLayout_tl_iconGravity = 3;
    public static int CommonTabLayout_tl_iconHeight = 4;
    public static int CommonTabLayout_tl_iconMargin = 5;
    public static int CommonTabLayout_tl_iconVisible = 6;
    public static int CommonTabLayout_tl_iconWidth = 7;
    public static int CommonTabLayout_tl_indicator_anim_duration = 8;
    public static int CommonTabLayout_tl_indicator_anim_enable = 9;
    public static int CommonTabLayout_tl_indicator_bounce_enable = 10;
    public static int CommonTabLayout_tl_indicator_color = 11;
    public static int CommonTabLayout_tl_indicator_corner_radius = 12;
    public static int CommonTabLayout_tl_indicator_gravity = 13;
    public static int CommonTabLayout_tl_indicator_height = 14;
    public static int CommonTabLayout_tl_indicator_margin_bottom = 15;
    public static int CommonTabLayout_tl_indicator_margin_left = 16;
    public static int CommonTabLayout_tl_indicator_margin_right = 17;
    public static int CommonTabLayout_tl_indicator_margin_top = 18;
    public static int CommonTabLayout_tl_indicator_style = 19;
    public static int CommonTabLayout_tl_indicator_width = 20;
    public static int CommonTabLayout_tl_tab_padding = 21;
    public static int CommonTabLayout_tl_tab_space_equal = 22;
    public static int CommonTabLayout_tl_tab_width = 23;
    public static int CommonTabLayout_tl_textAllCaps = 24;
    public static int CommonTabLayout_tl_textBold = 25;
    public static int CommonTabLayout_tl_textSelectColor = 26;
    public static int CommonTabLayout_tl_textUnselectColor = 27;
    public static int CommonTabLayout_tl_textsize = 28;
    public static int CommonTabLayout_tl_underline_color = 29;
    public static int CommonTabLayout_tl_underline_gravity = 30;
    public static int CommonTabLayout_tl_underline_height = 31;
    /**
     * Two-slot table, read at index 0 for the text name and index 1 for the view type.
     */
    public static int[] CompleteBirth = {2130970310, 2130970492};
    public static int CompleteBirth_textName = 0;
    public static int CompleteBirth_viewType = 1;
    /**
     * Seven IDs. The three circle-text attributes come first, in slots 0 to 2, because their IDs
     * are the smallest.
     */
    public static int[] CustomCircle = {2130968920, 2130968921, 2130968922, 2130969435, 2130969436, 2130969821, 2130969822};
    public static int CustomCircle_circleText = 0;
    public static int CustomCircle_circleTextColor = 1;
    public static int CustomCircle_circleTextSize = 2;
    public static int CustomCircle_innerCircleColor = 3;
    public static int CustomCircle_innerCircleRadius = 4;
    public static int CustomCircle_outerCircleColor = 5;
    public static int CustomCircle_outerCircleRadiusGap = 6;
    /**
     * Five IDs read at slots 0 to 4. Slot order follows ID order, which here coincides with the
     * alphabetical order of the names.
     */
    public static int[] CustomToggleButton = {2130968665, 2130969447, 2130969808, 2130969810, 2130970541};
    public static int CustomToggleButton_backColor = 0;
    public static int CustomToggleButton_isXieQie = 1;
    public static int CustomToggleButton_offColor = 2;
    public static int CustomToggleButton_onColor = 3;
    public static int CustomToggleButton_xyRadius = 4;
    /**
     * Six IDs for the drawable on each side plus its size. The indices are alphabetical by
     * attribute name because the IDs were assigned in that order.
     */
    public static int[] DrawableTextView = {2130969175, 2130969178, 2130969179, 2130969181, 2130969187, 2130969189};
    public static int DrawableTextView_drawableBottom = 0;
    public static int DrawableTextView_drawableHeight = 1;
    public static int DrawableTextView_drawableLeft = 2;
    public static int DrawableTextView_drawableRight = 3;
    public static int DrawableTextView_drawableTop = 4;
    public static int DrawableTextView_drawableWidth = 5;
    /**
     * Five IDs. Two of the names describe horizontal spacing, but they are separate attributes in
     * separate slots, 0 and 1.
     */
    public static int[] FlowLayout = {2130969380, 2130969385, 2130969593, 2130969711, 2130970483};
    public static int FlowLayout_horizontalItemSpacing = 0;
    public static int FlowLayout_horizontal_spacing = 1;
    public static int FlowLayout_lineSpacing = 2;
    public static int FlowLayout_maxLines = 3;
    public static int FlowLayout_vertical_spacing = 4;
    /**
     * Three of these IDs are well below the others and come first in ascending order. The view's
     * own `dividerWidth` therefore lands in the last slot, 3. The same low IDs reappear in
     * `StickyListHeadersListView`, where `16842976` is slot 6, `16843049` is slot 12 and
     * `16843685` is slot 16.
     */
    public static int[] HorizontalListView = {16842976, 16843049, 16843685, 2130969168};
    /**
     * The indices are not in declaration order. `android_divider` is 1 because its ID `16843049`
     * is the second-smallest, while `android_fadingEdgeLength` is 0 because `16842976` is the
     * smallest.
     */
    public static int HorizontalListView_android_divider = 1;
    public static int HorizontalListView_android_fadingEdgeLength = 0;
    public static int HorizontalListView_android_requiresFadingEdge = 2;
    public static int HorizontalListView_dividerWidth = 3;
    /**
     * Five IDs for icon size, padding, source and spacing, read from slots 0 to 4.
     */
    public static int[] IconTextButton = {2130969390, 2130969393, 2130969396, 2130969398, 2130969401};
    public static int IconTextButton_iconHeight = 0;
    public static int IconTextButton_iconPaddingTop = 1;
    public static int IconTextButton_iconSrc = 2;
    public static int IconTextButton_iconTextSpacing = 3;
    public static int IconTextButton_iconWidth = 4;
    /**
     * Six consecutive IDs, so slot `n` is simply the `n`-th `mv_*` attribute. The indices run from
     * 0 for the background color to 5 for the stroke width.
     */
    public static int[] MsgView = {2130969787, 2130969788, 2130969789, 2130969790, 2130969791, 2130969792};
    public static int MsgView_mv_backgroundColor = 0;
    public static int MsgView_mv_cornerRadius = 1;
    public static int MsgView_mv_isRadiusHalfHeight = 2;
    public static int MsgView_mv_isWidthHeightEqual = 3;
    public static int MsgView_mv_strokeColor = 4;
    public static int MsgView_mv_strokeWidth = 5;
    /**
     * Three IDs. The number size is in slot 0, the starting number in slot 1 and the target number
     * in slot 2.
     */
    public static int[] MultiScrollNumber = {2130969806, 2130969893, 2130970232};
    public static int MultiScrollNumber_number_size = 0;
    public static int MultiScrollNumber_primary_number = 1;
    public static int MultiScrollNumber_target_number = 2;
    /**
     * Fifteen IDs with slots 0 to 14. The indicator padding attributes fill the contiguous slots 2
     * to 6 because their IDs are adjacent.
     */
    public static int[] PageGridView = {2130969418, 2130969422, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969445, 2130969480, 2130969804, 2130969835, 2130969983, 2130970473, 2130970495, 2130970496};
    public static int PageGridView_indicatorBackground = 0;
    public static int PageGridView_indicatorGravity = 1;
    public static int PageGridView_indicatorPadding = 2;
    public static int PageGridView_indicatorPaddingBottom = 3;
    public static int PageGridView_indicatorPaddingLeft = 4;
    public static int PageGridView_indicatorPaddingRight = 5;
    public static int PageGridView_indicatorPaddingTop = 6;
    public static int PageGridView_isShowIndicator = 7;
    public static int PageGridView_itemView = 8;
    public static int PageGridView_numColumns = 9;
    public static int PageGridView_pageSize = 10;
    public static int PageGridView_selectedIndicator = 11;
    public static int PageGridView_unSelectedIndicator = 12;
    public static int PageGridView_vpBackground = 13;
    public static int PageGridView_vpPadding = 14;
    /**
     * Single-slot table. The one index, 0, reads the zoom ratio.
     */
    public static int[] ParallaxScrollView = {2130970545};
    public static int ParallaxScrollView_zoomRatio = 0;
    /**
     * Nine IDs, read at slots 0 to 8.
     */
    public static int[] PayPsdInputView = {2130968822, 2130969155, 2130969156, 2130969334, 2130969707, 2130969846, 2130969896, 2130969904, 2130969927};
    public static int PayPsdInputView_bottomLineColor = 0;
    public static int PayPsdInputView_divideLineColor = 1;
    public static int PayPsdInputView_divideLineWidth = 2;
    public static int PayPsdInputView_focusedColor = 3;
    public static int PayPsdInputView_maxCount = 4;
    public static int PayPsdInputView_payCircleColor = 5;
    public static int PayPsdInputView_psdType = 6;
    public static int PayPsdInputView_radius = 7;
    public static int PayPsdInputView_rectAngle = 8;
    /**
     * Ten consecutive IDs. The `pr_*` indices run from 0 to 9 in the same order as the IDs.
     */
    public static int[] ProgressRing = {2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969874, 2130969875};
    public static int ProgressRing_pr_bg_end_color = 0;
    public static int ProgressRing_pr_bg_mid_color = 1;
    public static int ProgressRing_pr_bg_start_color = 2;
    public static int ProgressRing_pr_progress = 3;
    public static int ProgressRing_pr_progress_end_color = 4;
    public static int ProgressRing_pr_progress_start_color = 5;
    public static int ProgressRing_pr_progress_width = 6;
    public static int ProgressRing_pr_show_anim = 7;
    public static int ProgressRing_pr_start_angle = 8;
    public static int ProgressRing_pr_sweep_angle = 9;
    /**
     * Eleven IDs with slots 0 to 10. The three `bar*` attributes take slots 0 to 2 because their
     * IDs are consecutive and lowest.
     */
    public static int[] ProgressWheel = {2130968718, 2130968719, 2130968720, 2130968917, 2130969140, 2130969936, 2130969937, 2130970052, 2130970236, 2130970296, 2130970319};
    public static int ProgressWheel_barColor = 0;
    public static int ProgressWheel_barLength = 1;
    public static int ProgressWheel_barWidth = 2;
    public static int ProgressWheel_circleColor = 3;
    public static int ProgressWheel_delayMillis = 4;
    public static int ProgressWheel_rimColor = 5;
    public static int ProgressWheel_rimWidth = 6;
    public static int ProgressWheel_spinSpeed = 7;
    public static int ProgressWheel_text = 8;
    public static int ProgressWheel_textColor = 9;
    public static int ProgressWheel_textSize = 10;
    /**
     * Single-slot table whose only index, 0, reads the empty header height.
     */
    public static int[] PullRefreshListView = {2130969210};
    public static int PullRefreshListView_emptyHeaderHeight = 0;
    /**
     * Eleven consecutive IDs for the `rb_*` attributes, with indices 0 to 10.
     */
    public static int[] RippleBackground = {2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920, 2130969921};
    public static int RippleBackground_rb_color = 0;
    public static int RippleBackground_rb_comeBack = 1;
    public static int RippleBackground_rb_duration = 2;
    public static int RippleBackground_rb_notAlpha = 3;
    public static int RippleBackground_rb_radius = 4;
    public static int RippleBackground_rb_radiusWidth = 5;
    public static int RippleBackground_rb_repeatMode = 6;
    public static int RippleBackground_rb_rippleAmount = 7;
    public static int RippleBackground_rb_scale = 8;
    public static int RippleBackground_rb_strokeWidth = 9;
    public static int RippleBackground_rb_type = 10;
    /**
     * Ten consecutive IDs for the `rv_*` attributes, with indices 0 to 9. These IDs do not overlap
     * with the `rb_*` range above, so the two tables cannot be swapped.
     */
    public static int[] RippleView = {2130969951, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958, 2130969959, 2130969960};
    public static int RippleView_rv_alpha = 0;
    public static int RippleView_rv_centered = 1;
    public static int RippleView_rv_color = 2;
    public static int RippleView_rv_framerate = 3;
    public static int RippleView_rv_rippleDuration = 4;
    public static int RippleView_rv_ripplePadding = 5;
    public static int RippleView_rv_type = 6;
    public static int RippleView_rv_zoom = 7;
    public static int RippleView_rv_zoomDuration = 8;
    public static int RippleView_rv_zoomScale = 9;
    /**
     * Single-slot table. Index 0 reads the corner radius.
     */
    public static int[] RoundCornerImageView = {2130969922};
    public static int RoundCornerImageView_rciv_radius = 0;
    /**
     * Four consecutive IDs: background color at slot 0, border color at slot 1, border width at
     * slot 2 and radius at slot 3.
     */
    public static int[] RoundTextView = {2130969947, 2130969948, 2130969949, 2130969950};
    public static int RoundTextView_rtvBgColor = 0;
    public static int RoundTextView_rtvBorderColor = 1;
    public static int RoundTextView_rtvBorderWidth = 2;
    public static int RoundTextView_rtvRadius = 3;
    /**
     * Starts with one low ID, which takes slot 0 ahead of the view's own five consecutive
     * `round_*` IDs in slots 1 to 5.
     */
    public static int[] RoundedImageView = {16843037, 2130969942, 2130969943, 2130969944, 2130969945, 2130969946};
    /**
     * Index 0 because `16843037` is the smallest ID in the array. That places it ahead of every
     * `round_*` attribute.
     */
    public static int RoundedImageView_android_scaleType = 0;
    public static int RoundedImageView_round_border_color = 1;
    public static int RoundedImageView_round_border_width = 2;
    public static int RoundedImageView_round_corner_radius = 3;
    public static int RoundedImageView_round_mutate_background = 4;
    public static int RoundedImageView_round_oval = 5;
    /**
     * Twenty-four IDs chosen from ranges that are also used by `CommonTabLayout`, plus three lower
     * `tl_bar_*` IDs. The three bar attributes occupy slots 0 to 2 and push every shared attribute
     * three or more places to the right.
     */
    public static int[] SegmentTabLayout = {2130970371, 2130970372, 2130970373, 2130970374, 2130970375, 2130970376, 2130970382, 2130970383, 2130970384, 2130970385, 2130970386, 2130970388, 2130970389, 2130970390, 2130970391, 2130970392, 2130970396, 2130970397, 2130970398, 2130970399, 2130970400, 2130970401, 2130970402, 2130970403};
    public static int SegmentTabLayout_tl_bar_color = 0;
    public static int SegmentTabLayout_tl_bar_stroke_color = 1;
    public static int SegmentTabLayout_tl_bar_stroke_width = 2;
    /**
     * Slot 3 here holds the same ID that is slot 0 in `CommonTabLayout` and `SlidingTabLayout`.
     * This index is only correct against the `SegmentTabLayout` array.
     */
    public static int SegmentTabLayout_tl_divider_color = 3;
    public static int SegmentTabLayout_tl_divider_padding = 4;
    public static int SegmentTabLayout_tl_divider_width = 5;
    public static int SegmentTabLayout_tl_indicator_anim_duration = 6;
    public static int SegmentTabLayout_tl_indicator_anim_enable = 7;
    public static int SegmentTabLayout_tl_indicator_bounce_enable = 8;
    public static int SegmentTabLayout_tl_indicator_color = 9;
    public static int SegmentTabLayout_tl_indicator_corner_radius = 10;
    public static int SegmentTabLayout_tl_indicator_height = 11;
    public static int SegmentTabLayout_tl_indicator_margin_bottom = 12;
    public static int SegmentTabLayout_tl_indicator_margin_left = 13;
    public static int SegmentTabLayout_tl_indicator_margin_right = 14;
    public static int SegmentTabLayout_tl_indicator_margin_top = 15;
    public static int SegmentTabLayout_tl_tab_padding = 16;
    public static int SegmentTabLayout_tl_tab_space_equal = 17;
    public static int SegmentTabLayout_tl_tab_width = 18;
    public static int SegmentTabLayout_tl_textAllCaps = 19;
    public static int SegmentTabLayout_tl_textBold = 20;
    public static int SegmentTabLayout_tl_textSelectColor = 21;
    public static int SegmentTabLayout_tl_textUnselectColor = 22;
    public static int SegmentTabLayout_tl_textsize = 23;
    /**
     * Five IDs. The single style attribute has the largest ID, so it lands in the last slot, 4.
     */
    public static int[] SegmentedControlButton = {2130969446, 2130969588, 2130969590, 2130969591, 2130969979};
    public static int SegmentedControlButton_isTextAllCaps = 0;
    public static int SegmentedControlButton_lineColor = 1;
    public static int SegmentedControlButton_lineHeightSelected = 2;
    public static int SegmentedControlButton_lineHeightUnselected = 3;
    public static int SegmentedControlButton_segmentedControlButtonStyle = 4;
    /**
     * Three IDs read at slots 0 to 2. These border attributes have IDs distinct from those of
     * `CircleImageView` and `ZZBaseUICircleImageView`, so they are separate attributes despite the
     * similar names.
     */
    public static int[] SixTextView = {2130968813, 2130968816, 2130969289};
    public static int SixTextView_borderColour = 0;
    public static int SixTextView_borderWidth = 1;
    public static int SixTextView_fillColour = 2;
    /**
     * Fourteen IDs with slots 0 to 13. The three `behind*` attributes and the two `fade*`
     * attributes each form a run of adjacent slots.
     */
    public static int[] SlidingMenu = {2130968737, 2130968738, 2130968739, 2130969282, 2130969283, 2130969733, 2130969986, 2130969987, 2130969990, 2130969991, 2130970419, 2130970420, 2130970484, 2130970485};
    public static int SlidingMenu_behindOffset = 0;
    public static int SlidingMenu_behindScrollScale = 1;
    public static int SlidingMenu_behindWidth = 2;
    public static int SlidingMenu_fadeDegree = 3;
    public static int SlidingMenu_fadeEnabled = 4;
    public static int SlidingMenu_mode = 5;
    public static int SlidingMenu_selectorDrawable = 6;
    public static int SlidingMenu_selectorEnabled = 7;
    public static int SlidingMenu_shadowDrawable = 8;
    public static int SlidingMenu_shadowWidth = 9;
    public static int SlidingMenu_touchModeAbove = 10;
    public static int SlidingMenu_touchModeBehind = 11;
    public static int SlidingMenu_viewAbove = 12;
    public static int SlidingMenu_viewBehind = 13;
    /**
     * Twenty-five IDs. The first three match the first three of `CommonTabLayout`, so the divider
     * indices 0 to 2 agree between those two tables. After that the two diverge: this array skips
     * several `CommonTabLayout` IDs but includes one that `CommonTabLayout` lacks.
     */
    public static int[] SlidingTabLayout = {2130970374, 2130970375, 2130970376, 2130970385, 2130970386, 2130970387, 2130970388, 2130970389, 2130970390, 2130970391, 2130970392, 2130970393, 2130970394, 2130970395, 2130970396, 2130970397, 2130970398, 2130970399, 2130970400, 2130970401, 2130970402, 2130970403, 2130970404, 2130970405, 2130970406};
    public static int SlidingTabLayout_tl_divider_color = 0;
    public static int SlidingTabLayout_tl_divider_padding = 1;
    public static int SlidingTabLayout_tl_divider_width = 2;
    public static int SlidingTabLayout_tl_indicator_color = 3;
    public static int SlidingTabLayout_tl_indicator_corner_radius = 4;
    public static int SlidingTabLayout_tl_indicator_gravity = 5;
    public static int SlidingTabLayout_tl_indicator_height = 6;
    public static int SlidingTabLayout_tl_indicator_margin_bottom = 7;
    public static int SlidingTabLayout_tl_indicator_margin_left = 8;
    public static int SlidingTabLayout_tl_indicator_margin_right = 9;
    public static int SlidingTabLayout_tl_indicator_margin_top = 10;
    public static int SlidingTabLayout_tl_indicator_style = 11;
    public static int SlidingTabLayout_tl_indicator_width = 12;
    /**
     * Slot 13 holds the one ID in this array that `CommonTabLayout` skips. That is why
     * `SlidingTabLayout` has 25 slots from this range, compared with the 21 consecutive IDs at the
     * start of `CommonTabLayout`.
     */
    public static int SlidingTabLayout_tl_indicator_width_equal_title = 13;
    public static int SlidingTabLayout_tl_tab_padding = 14;
    public static int SlidingTabLayout_tl_tab_space_equal = 15;
    public static int SlidingTabLayout_tl_tab_width = 16;
    public static int SlidingTabLayout_tl_textAllCaps = 17;
    public static int SlidingTabLayout_tl_textBold = 18;
    public static int SlidingTabLayout_tl_textSelectColor = 19;
    public static int SlidingTabLayout_tl_textUnselectColor = 20;
    public static int SlidingTabLayout_tl_textsize = 21;
    public static int SlidingTabLayout_tl_underline_color = 22;
    public static int SlidingTabLayout_tl_underline_gravity = 23;
    public static int SlidingTabLayout_tl_underline_height = 24;
    /**
     * Nineteen IDs. The first seventeen are low IDs for inherited list and padding attributes, and
     * the view's own two attributes come last, at slots 17 and 18. A `TypedArray` built from this
     * table has length 19, and every index below must stay under that.
     */
    public static int[] StickyListHeadersListView = {16842879, 16842965, 16842966, 16842967, 16842968, 16842969, 16842976, 16842987, 16843003, 16843004, 16843006, 16843009, 16843049, 16843050, 16843051, 16843302, 16843685, 2130969358, 2130969439};
    /**
     * The `android_*` fields are listed alphabetically, but their values follow ID order. For
     * example, `scrollbarStyle` is 0 and `padding` is 1, while `cacheColorHint` here is 11.
     */
    public static int StickyListHeadersListView_android_cacheColorHint = 11;
    public static int StickyListHeadersListView_android_choiceMode = 14;
    public static int StickyListHeadersListView_android_clipToPadding = 7;
    public static int StickyListHeadersListView_android_divider = 12;
    public static int StickyListHeadersListView_android_dividerHeight = 13;
    public static int StickyListHeadersListView_android_drawSelectorOnTop = 9;
    public static int StickyListHeadersListView_android_fadingEdgeLength = 6;
    public static int StickyListHeadersListView_android_fastScrollEnabled = 15;
    public static int StickyListHeadersListView_android_listSelector = 8;
    public static int StickyListHeadersListView_android_padding = 1;
    public static int StickyListHeadersListView_android_paddingBottom = 5;
    public static int StickyListHeadersListView_android_paddingLeft = 2;
    public static int StickyListHeadersListView_android_paddingRight = 4;
    public static int StickyListHeadersListView_android_paddingTop = 3;
    public static int StickyListHeadersListView_android_requiresFadingEdge = 16;
    public static int StickyListHeadersListView_android_scrollbarStyle = 0;
    public static int StickyListHeadersListView_android_scrollingCache = 10;
    /**
     * The view's own two flags take slots 17 and 18, immediately after the last inherited
     * attribute at slot 16.
     */
    public static int StickyListHeadersListView_hasStickyHeaders = 17;
    public static int StickyListHeadersListView_isDrawingListUnderStickyHeader = 18;
    /**
     * Five IDs. The edge flag and edge size take slots 0 and 1, and the three shadow attributes
     * take slots 2 to 4.
     */
    public static int[] SwipeBackLayout = {2130969199, 2130969200, 2130969992, 2130969993, 2130969994};
    public static int SwipeBackLayout_edge_flag = 0;
    public static int SwipeBackLayout_edge_size = 1;
    public static int SwipeBackLayout_shadow_bottom = 2;
    public static int SwipeBackLayout_shadow_left = 3;
    public static int SwipeBackLayout_shadow_right = 4;
    /**
     * Eight IDs. The two start-angle attributes are adjacent at slots 6 and 7 because their IDs
     * are consecutive.
     */
    public static int[] TagCloudView = {2130968656, 2130969129, 2130969586, 2130969641, 2130969905, 2130969967, 2130970146, 2130970147};
    public static int TagCloudView_autoScrollMode = 0;
    public static int TagCloudView_darkColor = 1;
    public static int TagCloudView_lightColor = 2;
    public static int TagCloudView_manualScroll = 3;
    public static int TagCloudView_radiusPercent = 4;
    public static int TagCloudView_scrollSpeed = 5;
    public static int TagCloudView_startAngleX = 6;
    public static int TagCloudView_startAngleY = 7;
    /**
     * Six IDs. The four text-padding attributes have consecutive IDs and fill slots 2 to 5.
     */
    public static int[] TagView = {2130969592, 2130970230, 2130970313, 2130970314, 2130970315, 2130970316};
    public static int TagView_lineMargin = 0;
    public static int TagView_tagMargin = 1;
    public static int TagView_textPaddingBottom = 2;
    public static int TagView_textPaddingLeft = 3;
    public static int TagView_textPaddingRight = 4;
    public static int TagView_textPaddingTop = 5;
    /**
     * Single-slot table. Its one ID falls in the gap between elements 5 and 6 of `WheelView`, so
     * this mask attribute has no slot in the `WheelView` table.
     */
    public static int[] WheelMaskView = {2130970514};
    public static int WheelMaskView_wheelMaskLineColor = 0;
    /**
     * Fourteen IDs. The lowest takes slot 0, whose index field is `WheelView_dividerColor` near
     * the top of this class. The remaining thirteen are read through the `wheel*` indices 1 to 13
     * below.
     */
    public static int[] WheelView = {2130969158, 2130970509, 2130970510, 2130970511, 2130970512, 2130970513, 2130970515, 2130970516, 2130970517, 2130970518, 2130970519, 2130970520, 2130970521, 2130970522};
    /**
     * Numbering starts at 1 here because slot 0 is taken by the divider color declared at the top
     * of the class.
     */
    public static int WheelView_wheelDividerSize = 1;
    public static int WheelView_wheelGravity = 2;
    public static int WheelView_wheelItemCount = 3;
    public static int WheelView_wheelItemSize = 4;
    public static int WheelView_wheelItemVerticalSpace = 5;
    public static int WheelView_wheelOrientation = 6;
    public static int WheelView_wheelRotationX = 7;
    public static int WheelView_wheelShowCount = 8;
    public static int WheelView_wheelTextColor = 9;
    public static int WheelView_wheelTextColorCenter = 10;
    public static int WheelView_wheelTextSize = 11;
    public static int WheelView_wheelTotalOffsetX = 12;
    public static int WheelView_wheelVelocityUnits = 13;

    /**
     * The private constructor blocks instantiation, so the class is only used through its static
     * fields.
     */
    private R$styleable() {}
}
