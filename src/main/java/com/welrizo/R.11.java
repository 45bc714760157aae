package com.welrizo;


public final class R {
    public static final class styleable {
        public static final int AppPanel_dot_count = 0x00000000;
        public static final int AppPanel_dot_selected = 0x00000001;
        public static final int BtgHorizontalListView_android_divider = 0x00000001;
        public static final int BtgHorizontalListView_android_fadingEdgeLength = 0x00000000;
        public static final int BtgHorizontalListView_android_requiresFadingEdge = 0x00000002;
        public static final int BtgHorizontalListView_btg_dividerWidth = 0x00000003;
        public static final int BtgRippleView_btg_rv_background = 0;
        public static final int BtgRippleView_btg_rv_foreground = 1;
        public static final int CustomAttributes_alphaFactor = 0x00000011;
        public static final int CustomAttributes_animate = 0x0000000c;
        public static final int CustomAttributes_bgColor = 0x00000010;
        public static final int CustomAttributes_checkBoxSize = 0x00000008;
        public static final int CustomAttributes_checked = 0x00000007;
        public static final int CustomAttributes_clickAfterRipple = 0x0000000e;
        public static final int CustomAttributes_hover = 0x00000012;
        public static final int CustomAttributes_iconDrawable = 0x0000000a;
        public static final int CustomAttributes_iconSize = 0x0000000b;
        public static final int CustomAttributes_max = 0x00000002;
        public static final int CustomAttributes_min = 0x00000003;
        public static final int CustomAttributes_progress = 0x00000005;
        public static final int CustomAttributes_ringWidth = 0x00000006;
        public static final int CustomAttributes_rippleBorderRadius = 0x0000000d;
        public static final int CustomAttributes_rippleSpeed = 0x00000000;
        public static final int CustomAttributes_rpColor = 0x0000000f;
        public static final int CustomAttributes_showNumberIndicator = 0x00000001;
        public static final int CustomAttributes_thumbSize = 0x00000009;
        public static final int CustomAttributes_value = 0x00000004;
        public static final int Emojicon_emojiconSize = 0x00000000;
        public static final int Emojicon_emojiconTextLength = 0x00000002;
        public static final int Emojicon_emojiconTextStart = 0x00000001;
        public static final int Emojicon_emojiconUseSystemDefault = 0x00000003;
        public static final int FloatingActionButton_color = 0x00000001;
        public static final int FloatingActionButton_drawable = 0x00000000;
        public static final int FloatingActionButton_shadowColor = 0x00000005;
        public static final int FloatingActionButton_shadowDx = 0x00000003;
        public static final int FloatingActionButton_shadowDy = 0x00000004;
        public static final int FloatingActionButton_shadowRadius = 0x00000002;
        public static final int MaskLayout_content_margin = 0x00000001;
        public static final int MaskLayout_content_marginBottom = 0x00000005;
        public static final int MaskLayout_content_marginLeft = 0x00000002;
        public static final int MaskLayout_content_marginRight = 0x00000003;
        public static final int MaskLayout_content_marginTop = 0x00000004;
        public static final int MaskLayout_foreground = 0;
        public static final int MaterialMenuView_mm_color = 0x00000000;
        public static final int MaterialMenuView_mm_pressedDuration = 0x00000003;
        public static final int MaterialMenuView_mm_rtlEnabled = 0x00000005;
        public static final int MaterialMenuView_mm_scale = 0x00000001;
        public static final int MaterialMenuView_mm_strokeWidth = 0x00000004;
        public static final int MaterialMenuView_mm_transformDuration = 0x00000002;
        public static final int MaterialRippleLayout_rippleAlpha = 0x00000003;
        public static final int MaterialRippleLayout_rippleBackground = 0x00000007;
        public static final int MaterialRippleLayout_rippleColor = 0x00000000;
        public static final int MaterialRippleLayout_rippleDelayClick = 0x00000008;
        public static final int MaterialRippleLayout_rippleDimension = 0x00000001;
        public static final int MaterialRippleLayout_rippleDuration = 0x00000004;
        public static final int MaterialRippleLayout_rippleFadeDuration = 0x00000005;
        public static final int MaterialRippleLayout_rippleHover = 0x00000006;
        public static final int MaterialRippleLayout_rippleInAdapter = 0x0000000a;
        public static final int MaterialRippleLayout_rippleOverlay = 0x00000002;
        public static final int MaterialRippleLayout_ripplePersistent = 0x00000009;
        public static final int MaterialView_maskColor = 0x00000000;
        public static final int MaterialView_maskPadding = 0x00000001;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 0x00000002;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 0x00000005;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0x00000000;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 0x00000003;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 0x00000007;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 0x00000009;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 0x00000008;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 0x00000006;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 0x0000000a;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 0x00000001;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 0x00000004;
        public static final int PagerSlidingTabStrip_zmsSelectedTabTextColor = 0x0000000e;
        public static final int PagerSlidingTabStrip_zmsSelectedTabTextSize = 0x0000000d;
        public static final int PagerSlidingTabStrip_zmsTabTextColor = 0x0000000c;
        public static final int PagerSlidingTabStrip_zmsTabTextSize = 0x0000000b;
        public static final int PullToRefresh_ptrAnimationStyle = 0x0000000c;
        public static final int PullToRefresh_ptrDrawable = 0x00000006;
        public static final int PullToRefresh_ptrDrawableBottom = 0x00000008;
        public static final int PullToRefresh_ptrDrawableTop = 0x00000007;
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000003;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000a;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
        public static final int PullToRefresh_ptrMode = 0x00000004;
        public static final int PullToRefresh_ptrOverScroll = 0x00000009;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000000;
        public static final int PullToRefresh_ptrShowIndicator = 0x00000005;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000b;
        public static final int RadioButton_radio_checked_color = 0x00000001;
        public static final int RadioButton_radio_color = 0x00000000;
        public static final int RippleBackground_rb_color = 0x00000000;
        public static final int RippleBackground_rb_duration = 0x00000003;
        public static final int RippleBackground_rb_radius = 0x00000002;
        public static final int RippleBackground_rb_rippleAmount = 0x00000004;
        public static final int RippleBackground_rb_scale = 0x00000005;
        public static final int RippleBackground_rb_strokeWidth = 0x00000001;
        public static final int RippleBackground_rb_type = 0x00000006;
        public static final int RippleView_rv_alpha = 0x00000000;
        public static final int RippleView_rv_centered = 0x00000005;
        public static final int RippleView_rv_color = 0x00000004;
        public static final int RippleView_rv_framerate = 0x00000001;
        public static final int RippleView_rv_rippleDuration = 0x00000002;
        public static final int RippleView_rv_ripplePadding = 0x00000007;
        public static final int RippleView_rv_type = 0x00000006;
        public static final int RippleView_rv_zoom = 0x00000008;
        public static final int RippleView_rv_zoomDuration = 0x00000003;
        public static final int RippleView_rv_zoomScale = 0x00000009;
        public static final int SlidingMenu_behindOffset = 0x00000003;
        public static final int SlidingMenu_behindScrollScale = 0x00000005;
        public static final int SlidingMenu_behindWidth = 0x00000004;
        public static final int SlidingMenu_fadeDegree = 0x0000000b;
        public static final int SlidingMenu_fadeEnabled = 0x0000000a;
        public static final int SlidingMenu_mode = 0x00000000;
        public static final int SlidingMenu_selectorDrawable = 0x0000000d;
        public static final int SlidingMenu_selectorEnabled = 0x0000000c;
        public static final int SlidingMenu_shadowDrawable = 0x00000008;
        public static final int SlidingMenu_shadowWidth = 0x00000009;
        public static final int SlidingMenu_touchModeAbove = 0x00000006;
        public static final int SlidingMenu_touchModeBehind = 0x00000007;
        public static final int SlidingMenu_viewAbove = 0x00000001;
        public static final int SlidingMenu_viewBehind = 0x00000002;
        public static final int SpinnerView_Spinner_DropDownTitle = 1;
        public static final int SpinnerView_Spinner_item = 0;
        public static final int SwipeBackLayout_edge_flag = 0x00000001;
        public static final int SwipeBackLayout_edge_size = 0x00000000;
        public static final int SwipeBackLayout_shadow_bottom = 0x00000004;
        public static final int SwipeBackLayout_shadow_left = 0x00000002;
        public static final int SwipeBackLayout_shadow_right = 0x00000003;
        public static final int TitleIndicator_clipPadding = 0x00000001;
        public static final int TitleIndicator_footerColor = 0x00000006;
        public static final int TitleIndicator_footerLineHeight = 0x00000005;
        public static final int TitleIndicator_footerTriangleHeight = 0x00000007;
        public static final int TitleIndicator_textColor = 0x00000002;
        public static final int TitleIndicator_textSizeNormal = 0x00000003;
        public static final int TitleIndicator_textSizeSelected = 0x00000004;
        public static final int TitleIndicator_titlePadding = 0x00000000;
        public static final int call_control_call_direct = 0x00000000;
        public static final int form_input_form_hint = 0x00000002;
        public static final int form_input_form_layout = 0x00000000;
        public static final int form_input_form_title = 0x00000001;
        public static final int roundedimageview_border_inside_color = 0x00000001;
        public static final int roundedimageview_border_outside_color = 0x00000002;
        public static final int roundedimageview_border_thickness = 0x00000000;
        public static final int setting_info_item_accessoryType = 0x00000002;
        public static final int setting_info_item_detailText = 0x00000001;
        public static final int setting_info_item_showDivider = 0x00000003;
        public static final int setting_info_item_titleText = 0x00000000;
        public static final int swipelistviewstyle_right_width = 0x00000000;
        public static final int AppPanel[] = {
            0x7f01006a, 0x7f01006b
        };
        public static final int BtgHorizontalListView[] = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010090
        };
        public static final int BtgRippleView[] = {
            0x7f01008e, 0x7f01008f
        };
        public static final int CustomAttributes[] = {
            0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
            0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
            0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c,
            0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050
        };
        public static final int Emojicon[] = {
            0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084
        };
        public static final int FloatingActionButton[] = {
            0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
            0x7f01005e
        };
        public static final int MaskLayout[] = {
            0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068,
            0x7f010069
        };
        public static final int MaterialMenuView[] = {
            0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
            0x7f010058
        };
        public static final int MaterialRippleLayout[] = {
            0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
            0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e
        };
        public static final int MaterialView[] = {
            0x7f010051, 0x7f010052
        };
        public static final int PagerSlidingTabStrip[] = {
            0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
            0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        public static final int PullToRefresh[] = {
            0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078,
            0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d,
            0x7f01007e, 0x7f01007f, 0x7f010080
        };
        public static final int RadioButton[] = {
            0x7f01005f, 0x7f010060
        };
        public static final int RippleBackground[] = {
            0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095,
            0x7f010096, 0x7f010097
        };
        public static final int RippleView[] = {
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
        };
        public static final int SlidingMenu[] = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        public static final int SpinnerView[] = {
            0x7f01008c, 0x7f01008d
        };
        public static final int SwipeBackLayout[] = {
            0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089
        };
        public static final int TitleIndicator[] = {
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018
        };
        public static final int call_control[] = {
            0x7f01008b
        };
        public static final int form_input[] = {
            0x7f01006c, 0x7f01006d, 0x7f01006e
        };
        public static final int roundedimageview[] = {
            0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int setting_info[] = {
            0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073
        };
        public static final int swipelistviewstyle[] = {
            0x7f010019
        };
    }
    public static final class xml {
        public static final int mimetypes=0x7f060000;
    }
}
