package com.minevel.Dolphin;

public final class R {
    public static final class anim {
        public static final int feather_app_fade_in=0x7f040003;
        public static final int feather_app_fade_out=0x7f040004;
        public static final int feather_app_hold=0x7f040005;
        public static final int feather_app_slide_in_left=0x7f040006;
        public static final int feather_app_slide_in_right=0x7f040007;
        public static final int feather_app_slide_out_left=0x7f040008;
        public static final int feather_app_slide_out_right=0x7f040009;
        public static final int feather_app_zoom_enter_large=0x7f04000a;
        public static final int feather_app_zoom_enter_small=0x7f04000b;
        public static final int feather_app_zoom_exit_large=0x7f04000c;
        public static final int feather_app_zoom_exit_small=0x7f04000d;
        public static final int feather_border_thumb_layout_animation=0x7f04000e;
        public static final int feather_fade_out_fast=0x7f04000f;
        public static final int feather_itoast_exit=0x7f040010;
        public static final int feather_push_down_out=0x7f040011;
        public static final int feather_push_up_cannister=0x7f040012;
        public static final int feather_push_up_in=0x7f040013;
        public static final int feather_push_up_out=0x7f040014;
        public static final int feather_slide_in_left=0x7f040015;
        public static final int feather_slide_in_right=0x7f040016;
        public static final int feather_slide_out_left=0x7f040017;
        public static final int feather_slide_out_right=0x7f040018;
        public static final int fadeinanimation=0x7f040000;
        public static final int fadeinpanzoom=0x7f040001;
        public static final int fadeoutanimation=0x7f040002;
        public static final int noanimation=0x7f040019;
        public static final int panzoom=0x7f04001a;
        public static final int slide_in_bottom=0x7f04001b;
        public static final int slide_in_left=0x7f04001c;
        public static final int slide_in_right=0x7f04001d;
        public static final int slide_in_top=0x7f04001e;
        public static final int slide_out_bottom=0x7f04001f;
        public static final int slide_out_left=0x7f040020;
        public static final int slide_out_right=0x7f040021;
        public static final int slide_out_top=0x7f040022;
    }
    public static final class array {
        public static final int borders_list=0x7f0c0009;
        public static final int feather_border_panel_colors=0x7f0c0007;
        public static final int feather_brush_sizes=0x7f0c0006;
        public static final int feather_crop_names=0x7f0c0002;
        public static final int feather_crop_values=0x7f0c0003;
        public static final int feather_default_colors=0x7f0c0004;
        public static final int feather_spot_brush_sizes=0x7f0c0005;
        public static final int feather_text_fill_colors=0x7f0c0000;
        public static final int feather_text_stroke_colors=0x7f0c0001;
        public static final int filters_list=0x7f0c0008;
    }
    public static final class attr {
        public static final int bigIndicatorColor=0x7f010030;
        public static final int bigTicks=0x7f01002e;
        public static final int bottomPadding=0x7f010049;
        public static final int buttonIcon=0x7f010032;
        public static final int buttonText=0x7f010033;
        public static final int cells=0x7f01004c;
        public static final int centerButton=0x7f010041;
        public static final int checked=0x7f010034;
        public static final int checkedButton=0x7f01003f;
        public static final int childHeight=0x7f01000c;
        public static final int childWidth=0x7f01000b;
        public static final int defaultScreen=0x7f010044;
        public static final int endPadding=0x7f010047;
        public static final int firstButton=0x7f010040;
        public static final int font=0x7f01002a;
        public static final int fontFamilyBold=0x7f01000f;
        public static final int fontFamilyLight=0x7f01000d;
        public static final int fontFamilyMedium=0x7f01000e;
        public static final int horizontalPadding=0x7f01004a;
        public static final int imageSelection=0x7f010021;
        public static final int indicatorId=0x7f010043;
        public static final int labelerClass=0x7f010009;
        public static final int labelerFormat=0x7f01000a;
        public static final int lastButton=0x7f010042;
        public static final int numRotations=0x7f01002c;
        public static final int optionPanelBackground=0x7f010026;
        public static final int optionPanelBackground2=0x7f010027;
        public static final int optionPanelButtonCheckboxWidth=0x7f010025;
        public static final int optionPanelHeight=0x7f010022;
        public static final int optionPanelHeightWithShadow=0x7f010024;
        public static final int optionPanelShadowHeight=0x7f010023;
        public static final int orientation=0x7f01004e;
        public static final int overscroll=0x7f010045;
        public static final int rows=0x7f01004d;
        public static final int selectedHeight=0x7f01003d;
        public static final int selectionAnimationDuration=0x7f01003e;
        public static final int selectionPaddingBottom=0x7f010039;
        public static final int selectionPaddingLeft=0x7f010036;
        public static final int selectionPaddingRight=0x7f010038;
        public static final int selectionPaddingTop=0x7f010037;
        public static final int selectionSrc=0x7f010035;
        public static final int shadowColorPrimary=0x7f010014;
        public static final int shadowColorPrimaryInverse=0x7f010015;
        public static final int shadowDrawable=0x7f01003a;
        public static final int shadowDxMedium=0x7f010019;
        public static final int shadowDxSmall=0x7f010016;
        public static final int shadowDyMedium=0x7f01001a;
        public static final int shadowDySmall=0x7f010017;
        public static final int shadowOffsetX=0x7f01003b;
        public static final int shadowOffsetY=0x7f01003c;
        public static final int shadowRadiusMedium=0x7f01001b;
        public static final int shadowRadiusSmall=0x7f010018;
        public static final int smallIndicatorColor=0x7f010031;
        public static final int smallTicks=0x7f01002d;
        public static final int startPadding=0x7f010046;
        public static final int switchMinWidth=0x7f010006;
        public static final int switchPadding=0x7f010007;
        public static final int switchStyle=0x7f010008;
        public static final int switchTextAppearance=0x7f010005;
        public static final int textAppearanceSmall=0x7f010029;
        public static final int textAppearanceThumbSmall=0x7f010028;
        public static final int textOff=0x7f010003;
        public static final int textOn=0x7f010002;
        public static final int textSizeLarge=0x7f01001e;
        public static final int textSizeMedium=0x7f01001d;
        public static final int textSizeSmall=0x7f01001c;
        public static final int thumb=0x7f010000;
        public static final int thumbTextFontFamily=0x7f010012;
        public static final int thumbTextPadding=0x7f010004;
        public static final int ticks=0x7f01002b;
        public static final int toolbarButtonFontFamily=0x7f010011;
        public static final int toolbarHeight=0x7f010013;
        public static final int toolbarTitleFontFamily=0x7f010010;
        public static final int topPadding=0x7f010048;
        public static final int track=0x7f010001;
        public static final int valueIndicatorColor=0x7f01002f;
        public static final int verticalPadding=0x7f01004b;
        public static final int workspaceHeight=0x7f01001f;
        public static final int workspaceIndicator=0x7f010020;
    }
    public static final class bool {
        public static final int isTablet=0x7f0e0000;
    }
    public static final class color {
        public static final int black=0x7f070018;
        public static final int contents_text=0x7f070000;
        public static final int encode_view=0x7f070001;
        public static final int feather_crop_adapter_background_normal=0x7f070025;
        public static final int feather_crop_adapter_background_selected=0x7f070026;
        public static final int feather_crop_adapter_border_normal=0x7f070027;
        public static final int feather_crop_adapter_border_selected=0x7f070028;
        public static final int feather_crop_highlight=0x7f070029;
        public static final int feather_crop_highlight_down=0x7f07002a;
        public static final int feather_crop_highlight_internal=0x7f07002d;
        public static final int feather_crop_highlight_internal_down=0x7f07002e;
        public static final int feather_crop_highlight_outside=0x7f07002b;
        public static final int feather_crop_highlight_outside_down=0x7f07002c;
        public static final int feather_default_panel_color=0x7f07001f;
        public static final int feather_drawable_highlight_down=0x7f070030;
        public static final int feather_drawable_highlight_focus=0x7f07002f;
        public static final int feather_effect_text_color_fill_selector=0x7f070032;
        public static final int feather_effect_text_color_stroke_selector=0x7f070033;
        public static final int feather_infoscreen_button_textcolor_selector=0x7f070034;
        public static final int feather_inline_loading_color=0x7f070031;
        public static final int feather_option_panel_text_selector=0x7f070035;
        public static final int feather_panel_bottom_line_color=0x7f070021;
        public static final int feather_panel_top_line_color=0x7f070020;
        public static final int feather_rotate_highlight_grid_stroke_color=0x7f070023;
        public static final int feather_rotate_highlight_outside=0x7f070024;
        public static final int feather_rotate_highlight_stroke_color=0x7f070022;
        public static final int feather_shadow_black=0x7f07001b;
        public static final int feather_shadow_white=0x7f07001a;
        public static final int feather_sticker_color_fill_selector=0x7f070036;
        public static final int feather_sticker_color_stroke_selector=0x7f070037;
        public static final int feather_stickers_pack_text_color_selector=0x7f070038;
        public static final int feather_text_color_primary=0x7f07001c;
        public static final int feather_text_color_primary_selector=0x7f070039;
        public static final int feather_text_color_secondary=0x7f07001d;
        public static final int feather_text_color_tertiary=0x7f07001e;
        public static final int feather_text_fill_color_state=0x7f07003a;
        public static final int green=0x7f070019;
        public static final int help_button_view=0x7f070002;
        public static final int help_view=0x7f070003;
        public static final int possible_result_points=0x7f070004;
        public static final int result_image_border=0x7f070005;
        public static final int result_minor_text=0x7f070006;
        public static final int result_points=0x7f070007;
        public static final int result_text=0x7f070008;
        public static final int result_view=0x7f070009;
        public static final int sbc_header_text=0x7f07000a;
        public static final int sbc_header_view=0x7f07000b;
        public static final int sbc_layout_view=0x7f07000d;
        public static final int sbc_list_item=0x7f07000c;
        public static final int sbc_page_number_text=0x7f07000e;
        public static final int sbc_snippet_text=0x7f07000f;
        public static final int share_text=0x7f070010;
        public static final int status_text=0x7f070012;
        public static final int status_view=0x7f070011;
        public static final int transparent=0x7f070013;
        public static final int viewfinder_frame=0x7f070014;
        public static final int viewfinder_laser=0x7f070015;
        public static final int viewfinder_mask=0x7f070016;
        public static final int white=0x7f070017;
    }
    public static final class dimen {
        public static final int feather_border_cell_width=0x7f0d0017;
        public static final int feather_borders_panel_height=0x7f0d0012;
        public static final int feather_borders_panel_top_bg_height=0x7f0d0014;
        public static final int feather_default_panel_checkbox_padding_bottom=0x7f0d0000;
        public static final int feather_default_panel_checkbox_width=0x7f0d0013;
        public static final int feather_effects_cell_width=0x7f0d0020;
        public static final int feather_effects_getmore_bubble_margin_right=0x7f0d0025;
        public static final int feather_effects_getmore_bubble_text_padding_bottom=0x7f0d0026;
        public static final int feather_effects_getmore_image_margin_left=0x7f0d0021;
        public static final int feather_effects_getmore_image_margin_right=0x7f0d0022;
        public static final int feather_effects_getmore_image_margin_top=0x7f0d0023;
        public static final int feather_effects_getmore_text_margin_right=0x7f0d0024;
        public static final int feather_effects_panel_height=0x7f0d0019;
        public static final int feather_effects_panel_thumb_padding=0x7f0d001c;
        public static final int feather_effects_panel_thumb_rounded_border=0x7f0d001b;
        public static final int feather_effects_panel_thumb_shadow_offset=0x7f0d001d;
        public static final int feather_effects_panel_thumb_shadow_radius=0x7f0d001e;
        public static final int feather_effects_panel_thumb_stroke_size=0x7f0d001f;
        public static final int feather_effects_panel_top_bg_height=0x7f0d001a;
        public static final int feather_effects_thumb_selection_height=0x7f0d0018;
        public static final int feather_options_panel_height=0x7f0d000f;
        public static final int feather_options_panel_height_shadow=0x7f0d0011;
        public static final int feather_options_panel_height_with_shadow=0x7f0d0010;
        public static final int feather_panel_bottom_line_height=0x7f0d000e;
        public static final int feather_panel_top_line_height=0x7f0d000c;
        public static final int feather_panel_top_line_height_dark=0x7f0d000d;
        public static final int feather_text_default_size=0x7f0d0016;
        public static final int feather_text_drawable_min_size=0x7f0d0015;
        public static final int feather_text_size_large=0x7f0d0004;
        public static final int feather_text_size_medium=0x7f0d0003;
        public static final int feather_text_size_small=0x7f0d0002;
        public static final int feather_toolbar_height=0x7f0d0001;
        public static final int feather_workspace_bottom_padding=0x7f0d0009;
        public static final int feather_workspace_cell_horizontal_padding=0x7f0d000a;
        public static final int feather_workspace_cell_vertical_padding=0x7f0d000b;
        public static final int feather_workspace_end_padding=0x7f0d0007;
        public static final int feather_workspace_height=0x7f0d0005;
        public static final int feather_workspace_start_padding=0x7f0d0006;
        public static final int feather_workspace_top_padding=0x7f0d0008;
    }
    public static final class drawable {
        public static final int aviary_logo_big=0x7f020000;
        public static final int aviary_logo_small=0x7f020001;
        public static final int badge=0x7f020002;
        public static final int bagde=0x7f020003;
        public static final int bingmaps_icon=0x7f020004;
        public static final int bingmaps_logo=0x7f020005;
        public static final int close=0x7f020006;
        public static final int close_button=0x7f020007;
        public static final int close_button_selected=0x7f020008;
        public static final int close_button_selector=0x7f020009;
        public static final int close_button_unselected=0x7f02000a;
        public static final int close_touch=0x7f02000b;
        public static final int company_logo=0x7f02000c;
        public static final int custom_menu_header=0x7f02000d;
        public static final int eqw=0x7f02000e;
        public static final int eqw1=0x7f02000f;
        public static final int eqw10=0x7f020010;
        public static final int eqw11=0x7f020011;
        public static final int eqw12=0x7f020012;
        public static final int eqw13=0x7f020013;
        public static final int eqw14=0x7f020014;
        public static final int eqw15=0x7f020015;
        public static final int eqw16=0x7f020016;
        public static final int eqw2=0x7f020017;
        public static final int eqw3=0x7f020018;
        public static final int eqw4=0x7f020019;
        public static final int eqw5=0x7f02001a;
        public static final int eqw6=0x7f02001b;
        public static final int eqw7=0x7f02001c;
        public static final int eqw8=0x7f02001d;
        public static final int eqw9=0x7f02001e;
        public static final int facebook_icon=0x7f02001f;
        public static final int feather_center_button_background=0x7f020020;
        public static final int feather_center_button_background_normal=0x7f020021;
        public static final int feather_center_button_background_pressed=0x7f020022;
        public static final int feather_clear_btn=0x7f020023;
        public static final int feather_clear_btn_pressed=0x7f020024;
        public static final int feather_clear_button_selector=0x7f020025;
        public static final int feather_color_mask_shape=0x7f020026;
        public static final int feather_crop_arrow=0x7f020027;
        public static final int feather_crop_arrow_selected=0x7f020028;
        public static final int feather_crop_arrow_unselected=0x7f020029;
        public static final int feather_crop_checkbox_selected=0x7f02002a;
        public static final int feather_crop_checkbox_unselected=0x7f02002b;
        public static final int feather_default_button_background=0x7f02002c;
        public static final int feather_default_button_background_normal=0x7f02002d;
        public static final int feather_default_button_background_pressed=0x7f02002e;
        public static final int feather_default_glow=0x7f02002f;
        public static final int feather_default_tool_background_normal=0x7f020030;
        public static final int feather_default_tool_background_pressed=0x7f020031;
        public static final int feather_default_tool_selector=0x7f020032;
        public static final int feather_draw_panel_hline=0x7f020033;
        public static final int feather_draw_rubber=0x7f020034;
        public static final int feather_effect_thumb_selected_image=0x7f020035;
        public static final int feather_external_filters_template=0x7f020036;
        public static final int feather_external_filters_template_free=0x7f020037;
        public static final int feather_external_filters_template_shadow=0x7f020038;
        public static final int feather_film_center=0x7f020039;
        public static final int feather_film_left=0x7f02003a;
        public static final int feather_flip_horizontal=0x7f02003b;
        public static final int feather_flip_vertical=0x7f02003c;
        public static final int feather_getmore_image_bg=0x7f02003d;
        public static final int feather_getmore_image_bg_normal=0x7f02003e;
        public static final int feather_getmore_image_bg_pressed=0x7f02003f;
        public static final int feather_getmore_layout_bg=0x7f020040;
        public static final int feather_getmore_layout_bg_inverted=0x7f020041;
        public static final int feather_hidden_edit_text=0x7f020042;
        public static final int feather_hidden_textfield=0x7f020043;
        public static final int feather_highlight_crop_handle=0x7f020044;
        public static final int feather_highlight_delete_button=0x7f020045;
        public static final int feather_horizontal_line=0x7f020046;
        public static final int feather_icon=0x7f020047;
        public static final int feather_icon_backlight_enhance=0x7f020048;
        public static final int feather_icon_balance_enhance=0x7f020049;
        public static final int feather_icon_enhance=0x7f02004a;
        public static final int feather_icon_night_enhance=0x7f02004b;
        public static final int feather_image_shadow=0x7f02004c;
        public static final int feather_infoscreen_background=0x7f02004d;
        public static final int feather_left_button_background=0x7f02004e;
        public static final int feather_left_button_background_normal=0x7f02004f;
        public static final int feather_left_button_background_pressed=0x7f020050;
        public static final int feather_lens_button_background_normal=0x7f020051;
        public static final int feather_lens_button_background_pressed=0x7f020052;
        public static final int feather_lens_button_background_selector=0x7f020053;
        public static final int feather_lens_normal=0x7f020054;
        public static final int feather_loading_background=0x7f020055;
        public static final int feather_main_image_background_repeater=0x7f020056;
        public static final int feather_meme_button_bg=0x7f020057;
        public static final int feather_more_btn=0x7f020058;
        public static final int feather_more_btn_pressed=0x7f020059;
        public static final int feather_more_button_selector=0x7f02005a;
        public static final int feather_options_panel_background2=0x7f02005b;
        public static final int feather_overscroll_edge=0x7f02005c;
        public static final int feather_overscroll_glow=0x7f02005d;
        public static final int feather_panel_bottom_indicator=0x7f02005e;
        public static final int feather_panel_top_indicator=0x7f02005f;
        public static final int feather_plugin_border_default_thumb=0x7f020060;
        public static final int feather_plugin_filter_andy_thumb=0x7f020061;
        public static final int feather_plugin_filter_aqua_thumb=0x7f020062;
        public static final int feather_plugin_filter_bw_thumb=0x7f020063;
        public static final int feather_plugin_filter_edgewood_thumb=0x7f020064;
        public static final int feather_plugin_filter_joecool_thumb=0x7f020065;
        public static final int feather_plugin_filter_purple_thumb=0x7f020066;
        public static final int feather_plugin_filter_sancarmen_thumb=0x7f020067;
        public static final int feather_plugin_filter_sepia_thumb=0x7f020068;
        public static final int feather_plugin_filter_singe_thumb=0x7f020069;
        public static final int feather_plugin_filter_softfocus_thumb=0x7f02006a;
        public static final int feather_plugin_filter_thresh_thumb=0x7f02006b;
        public static final int feather_plugin_filter_undefined_thumb=0x7f02006c;
        public static final int feather_plugin_filter_vivid_thumb=0x7f02006d;
        public static final int feather_resize_knob=0x7f02006e;
        public static final int feather_ribbon_bg=0x7f02006f;
        public static final int feather_right_button_background=0x7f020070;
        public static final int feather_right_button_background_normal=0x7f020071;
        public static final int feather_right_button_background_pressed=0x7f020072;
        public static final int feather_rotate_left=0x7f020073;
        public static final int feather_rotate_right=0x7f020074;
        public static final int feather_rounded_black_shape=0x7f020075;
        public static final int feather_shadow_down=0x7f020076;
        public static final int feather_shadow_left=0x7f020077;
        public static final int feather_shadow_right=0x7f020078;
        public static final int feather_shadow_top=0x7f020079;
        public static final int feather_shadow_up=0x7f02007a;
        public static final int feather_spinner_white_16=0x7f02007b;
        public static final int feather_spinner_white_76=0x7f02007c;
        public static final int feather_sticker_pack_background=0x7f02007d;
        public static final int feather_sticker_pack_background_free_more=0x7f02007e;
        public static final int feather_sticker_pack_background_more=0x7f02007f;
        public static final int feather_sticker_paper_center_1=0x7f020080;
        public static final int feather_sticker_paper_center_2=0x7f020081;
        public static final int feather_sticker_paper_left_edge=0x7f020082;
        public static final int feather_stickers_big_right_paper=0x7f020083;
        public static final int feather_stickers_panel_background_lower=0x7f020084;
        public static final int feather_stickers_panel_background_upper=0x7f020085;
        public static final int feather_straighten_knob=0x7f020086;
        public static final int feather_tool_icon_adjust=0x7f020087;
        public static final int feather_tool_icon_blemish=0x7f020088;
        public static final int feather_tool_icon_borders=0x7f020089;
        public static final int feather_tool_icon_brightness=0x7f02008a;
        public static final int feather_tool_icon_contrast=0x7f02008b;
        public static final int feather_tool_icon_crop=0x7f02008c;
        public static final int feather_tool_icon_draw=0x7f02008d;
        public static final int feather_tool_icon_effects=0x7f02008e;
        public static final int feather_tool_icon_enhance=0x7f02008f;
        public static final int feather_tool_icon_meme=0x7f020090;
        public static final int feather_tool_icon_redeye=0x7f020091;
        public static final int feather_tool_icon_saturation=0x7f020092;
        public static final int feather_tool_icon_sharpen=0x7f020093;
        public static final int feather_tool_icon_stickers=0x7f020094;
        public static final int feather_tool_icon_temperature=0x7f020095;
        public static final int feather_tool_icon_text=0x7f020096;
        public static final int feather_tool_icon_whiten=0x7f020097;
        public static final int feather_toolbar_background=0x7f020098;
        public static final int feather_toolbar_button=0x7f020099;
        public static final int feather_toolbar_button_normal=0x7f02009a;
        public static final int feather_toolbar_button_pressed=0x7f02009b;
        public static final int feather_top_success_checkmark=0x7f02009c;
        public static final int feather_update_arrow=0x7f02009d;
        public static final int feather_wheel_background_bottom=0x7f02009e;
        public static final int feather_wheel_background_top=0x7f02009f;
        public static final int feather_wheel_radio_background_shape=0x7f0200a0;
        public static final int feather_workspace_indicator=0x7f0200a1;
        public static final int feather_workspace_page_background_normal=0x7f0200a2;
        public static final int feather_workspace_page_background_selected=0x7f0200a3;
        public static final int ic_filters=0x7f0200a4;
        public static final int ic_pulltorefresh_arrow=0x7f0200a5;
        public static final int ic_stickers=0x7f0200a6;
        public static final int icon=0x7f0200a7;
        public static final int image_for_rotation=0x7f0200a8;
        public static final int launcher_icon=0x7f0200a9;
        public static final int left_shadow=0x7f0200aa;
        public static final int my_progress_indeterminate=0x7f0200ab;
        public static final int playbutton=0x7f0200ac;
        public static final int right_shadow=0x7f0200ad;
        public static final int share_via_barcode=0x7f0200ae;
        public static final int shopper_icon=0x7f0200af;
        public static final int slider_back=0x7f0200b0;
        public static final int stopbutton=0x7f0200b1;
        public static final int switch_bg_disabled_holo_dark=0x7f0200b2;
        public static final int switch_bg_disabled_holo_light=0x7f0200b3;
        public static final int switch_bg_focused_holo_dark=0x7f0200b4;
        public static final int switch_bg_focused_holo_light=0x7f0200b5;
        public static final int switch_bg_holo_dark=0x7f0200b6;
        public static final int switch_bg_holo_light=0x7f0200b7;
        public static final int switch_inner_holo_dark=0x7f0200b8;
        public static final int switch_inner_holo_light=0x7f0200b9;
        public static final int switch_thumb_activated_holo_dark=0x7f0200ba;
        public static final int switch_thumb_activated_holo_light=0x7f0200bb;
        public static final int switch_thumb_disabled_holo_dark=0x7f0200bc;
        public static final int switch_thumb_disabled_holo_light=0x7f0200bd;
        public static final int switch_thumb_holo_dark=0x7f0200be;
        public static final int switch_thumb_holo_light=0x7f0200bf;
        public static final int switch_thumb_pressed_holo_dark=0x7f0200c0;
        public static final int switch_thumb_pressed_holo_light=0x7f0200c1;
        public static final int switch_track_holo_dark=0x7f0200c2;
        public static final int switch_track_holo_light=0x7f0200c3;
        public static final int tab_text_selector=0x7f0200c4;
        public static final int trackingdot=0x7f0200c5;
        public static final int twitter_icon=0x7f0200c6;
        public static final int twitter_img_off=0x7f0200c7;
        public static final int twitter_img_on=0x7f0200c8;
        public static final int wheel_bg=0x7f0200c9;
        public static final int wheel_val=0x7f0200ca;
    }
    public static final class id {
        public static final int AlbumImage=0x7f08002e;
        public static final int AlbumLayout=0x7f08002d;
        public static final int AudioLayout=0x7f08002a;
        public static final int AudioManagerArtist=0x7f080030;
        public static final int AudioManagerSong=0x7f08002f;
        public static final int BuyButton=0x7f08010f;
        public static final int CloseButton=0x7f080036;
        public static final int ControlButton=0x7f080032;
        public static final int ControlsLayout=0x7f080031;
        public static final int Description=0x7f08010e;
        public static final int FirstLayout=0x7f08002b;
        public static final int Image=0x7f08010c;
        public static final int ImageLayout=0x7f08010b;
        public static final int ImageView=0x7f08004c;
        public static final int MainLayout=0x7f0800e8;
        public static final int NotificationArtist=0x7f080052;
        public static final int NotificationImage=0x7f08004e;
        public static final int NotificationName=0x7f08004f;
        public static final int NotificationSong=0x7f080051;
        public static final int NotificationSubtitle=0x7f080057;
        public static final int NotificationTime=0x7f080058;
        public static final int NotificationTitle=0x7f080050;
        public static final int PickerLayout=0x7f0800e7;
        public static final int Playlist=0x7f080037;
        public static final int PlaylistItem=0x7f0800d8;
        public static final int PlaylistTitle=0x7f080035;
        public static final int PlaylistTitleLayout=0x7f080034;
        public static final int RelativeLayout01=0x7f0800a1;
        public static final int RestoreButton=0x7f080110;
        public static final int SearchLayout=0x7f0800fd;
        public static final int SeekBar=0x7f080033;
        public static final int TextView=0x7f08004d;
        public static final int TextView1=0x7f0800d4;
        public static final int Title=0x7f08010d;
        public static final int TitleBarLayout=0x7f0800d2;
        public static final int TopLayout=0x7f08002c;
        public static final int aboutMenuBtn=0x7f0800e2;
        public static final int aboutView=0x7f080028;
        public static final int acc=0x7f08000e;
        public static final int accessoryRelativeLayout=0x7f0800ba;
        public static final int adwhirl_layout=0x7f080010;
        public static final int aerialBtn=0x7f0800de;
        public static final int appCode=0x7f0800f0;
        public static final int autoBtn=0x7f0800dc;
        public static final int auto_focus=0x7f080000;
        public static final int aviary_infoscreen_submit=0x7f08008d;
        public static final int aviary_logo=0x7f0800aa;
        public static final int back_button=0x7f0800bd;
        public static final int background=0x7f080080;
        public static final int backgroundImage=0x7f08000c;
        public static final int badgeRelativeLayout=0x7f0800cf;
        public static final int badgeText=0x7f08011e;
        public static final int barcode_image_view=0x7f08003d;
        public static final int bcimg=0x7f080119;
        public static final int birdseyeBtn=0x7f0800df;
        public static final int blank=0x7f08007b;
        public static final int blimg=0x7f080118;
        public static final int bookmark_title=0x7f080038;
        public static final int bookmark_url=0x7f080039;
        public static final int bottombar_view_flipper=0x7f080098;
        public static final int brimg=0x7f08011a;
        public static final int button=0x7f080075;
        public static final int button1=0x7f080069;
        public static final int button2=0x7f08006a;
        public static final int button3=0x7f08006b;
        public static final int button4=0x7f08006c;
        public static final int button_apply=0x7f0800b0;
        public static final int button_save=0x7f0800ac;
        public static final int buttonsLayout=0x7f080108;
        public static final int cannister_container=0x7f0800a4;
        public static final int cc=0x7f08000d;
        public static final int ccimg=0x7f080116;
        public static final int centerNavigation=0x7f08001e;
        public static final int childView=0x7f08001b;
        public static final int clearCache=0x7f0800f2;
        public static final int clearMapMenuBtn=0x7f0800e4;
        public static final int clear_button_bottom=0x7f08009f;
        public static final int clear_button_top=0x7f08009e;
        public static final int climg=0x7f080115;
        public static final int color_mask=0x7f080076;
        public static final int container=0x7f080086;
        public static final int content=0x7f08009d;
        public static final int contentPrimaryRelativeLayout=0x7f0800c5;
        public static final int contentRelativeLayout=0x7f0800c4;
        public static final int contentSecondaryContentsRelativeLayout=0x7f0800cc;
        public static final int contentSecondaryLogoRelativeLayout=0x7f0800ca;
        public static final int contentSecondaryRelativeLayout=0x7f0800c9;
        public static final int contents_supplement_text_view=0x7f080047;
        public static final int contents_text_view=0x7f080046;
        public static final int coreVersion=0x7f0800f1;
        public static final int crimg=0x7f080117;
        public static final int crop_image_view=0x7f08007a;
        public static final int custom_menu_item_caption=0x7f080055;
        public static final int custom_menu_item_icon=0x7f080054;
        public static final int custom_menu_layout=0x7f080053;
        public static final int dateSliderButLayout=0x7f08005e;
        public static final int dateSliderCancelButton=0x7f080060;
        public static final int dateSliderContainer=0x7f080029;
        public static final int dateSliderOkButton=0x7f08005f;
        public static final int dateSliderTitleText=0x7f080061;
        public static final int decode=0x7f080001;
        public static final int decode_failed=0x7f080002;
        public static final int decode_succeeded=0x7f080003;
        public static final int defaultDateSelectButton=0x7f080106;
        public static final int descriptionRelativeLayout=0x7f0800b9;
        public static final int detailsAddress=0x7f08005b;
        public static final int detailsCustomContent=0x7f08005c;
        public static final int detailsPhoneBtn=0x7f08005d;
        public static final int detailsView=0x7f08005a;
        public static final int directionsFromInput=0x7f080063;
        public static final int directionsInputView=0x7f080062;
        public static final int directionsMenuBtn=0x7f0800da;
        public static final int directionsToInput=0x7f080064;
        public static final int disable_status=0x7f08007e;
        public static final int done_button=0x7f0800be;
        public static final int dragLayer=0x7f080090;
        public static final int drawing_view_container=0x7f080095;
        public static final int dv2pos=0x7f080026;
        public static final int dvpos=0x7f080025;
        public static final int edit_cancel=0x7f080124;
        public static final int edit_premium=0x7f080123;
        public static final int edit_reset=0x7f080122;
        public static final int edit_save=0x7f080125;
        public static final int egg_info_view=0x7f080081;
        public static final int egg_view=0x7f080083;
        public static final int enableDebug=0x7f0800f5;
        public static final int encode_view=0x7f080065;
        public static final int feather_meme_dumb=0x7f08009a;
        public static final int first=0x7f0800ea;
        public static final int flipper=0x7f0800a6;
        public static final int format_text_view=0x7f08003f;
        public static final int format_text_view_label=0x7f08003e;
        public static final int frames_bg=0x7f08006e;
        public static final int gallery=0x7f080070;
        public static final int gallery_color=0x7f08007d;
        public static final int gpsMenuBtn=0x7f0800e0;
        public static final int groupedType=0x7f080017;
        public static final int help_contents=0x7f0800bc;
        public static final int hidden=0x7f08007f;
        public static final int home_small_progress=0x7f08008a;
        public static final int horizontal=0x7f08000a;
        public static final int icon_big=0x7f0800b5;
        public static final int icon_small=0x7f0800b3;
        public static final int image=0x7f080067;
        public static final int imageProcessed=0x7f080023;
        public static final int image_container=0x7f080094;
        public static final int image_loading_view=0x7f080096;
        public static final int image_view=0x7f080066;
        public static final int imgViewAccessory=0x7f0800bb;
        public static final int imgViewDetailLogo=0x7f0800cb;
        public static final int imgViewLogo=0x7f0800c2;
        public static final int invertCropArrow=0x7f080079;
        public static final int invisible_text=0x7f0800a8;
        public static final int invisible_text_1=0x7f080099;
        public static final int invisible_text_2=0x7f08009b;
        public static final int launch_product_query=0x7f080004;
        public static final int layersMenuBtn=0x7f0800e3;
        public static final int layout=0x7f080056;
        public static final int layout01=0x7f080087;
        public static final int layout_loader=0x7f080089;
        public static final int layout_main=0x7f080014;
        public static final int leftNavigation=0x7f08001d;
        public static final int lens_button=0x7f08007c;
        public static final int list=0x7f08006f;
        public static final int listItem=0x7f080019;
        public static final int listItemPosition=0x7f080024;
        public static final int listView=0x7f0800e5;
        public static final int loadImage=0x7f0800bf;
        public static final int localreminders=0x7f080027;
        public static final int logoRelativeLayout=0x7f0800c1;
        public static final int mainBackgroundImage=0x7f0800b7;
        public static final int mainLayout=0x7f08004b;
        public static final int mainNavigationBarLayout=0x7f08001a;
        public static final int mainRelativeLayout=0x7f0800b6;
        public static final int main_content=0x7f080092;
        public static final int main_flipper=0x7f080093;
        public static final int mapModeMenuBtn=0x7f0800db;
        public static final int mapView=0x7f0800d5;
        public static final int mask=0x7f080121;
        public static final int masked=0x7f080120;
        public static final int menuBarElement=0x7f080020;
        public static final int menuBarID=0x7f080021;
        public static final int meta_text_view=0x7f080045;
        public static final int meta_text_view_label=0x7f080044;
        public static final int moreMenuBtn=0x7f0800e1;
        public static final int myTitleBarLayout=0x7f08001c;
        public static final int myTitleBarTextView=0x7f0800d3;
        public static final int nameRelativeLayout=0x7f0800b8;
        public static final int navigationBarTitle=0x7f080013;
        public static final int networkStatus=0x7f0800e6;
        public static final int nonblank=0x7f080074;
        public static final int overlay=0x7f08009c;
        public static final int page_number_view=0x7f0800f9;
        public static final int preview_view=0x7f08003a;
        public static final int progress=0x7f0800a5;
        public static final int progress_text=0x7f08008b;
        public static final int pull_to_refresh_image=0x7f0800ed;
        public static final int pull_to_refresh_progress=0x7f0800ec;
        public static final int pull_to_refresh_text=0x7f0800ee;
        public static final int pull_to_refresh_updated_at=0x7f0800ef;
        public static final int query_button=0x7f0800f7;
        public static final int query_text_view=0x7f0800f6;
        public static final int quit=0x7f080005;
        public static final int radio=0x7f080085;
        public static final int reloadApp=0x7f0800f3;
        public static final int restart_preview=0x7f080006;
        public static final int result_button_view=0x7f080048;
        public static final int result_list_view=0x7f0800f8;
        public static final int result_view=0x7f08003c;
        public static final int return_scan_result=0x7f080007;
        public static final int rightNavigation=0x7f08001f;
        public static final int roadBtn=0x7f0800dd;
        public static final int roll_open_container=0x7f0800a2;
        public static final int rubber=0x7f080077;
        public static final int scc=0x7f08000f;
        public static final int searchButton=0x7f0800ff;
        public static final int searchInput=0x7f0800fc;
        public static final int searchInputView=0x7f0800fb;
        public static final int searchMenuBtn=0x7f0800d9;
        public static final int searchText=0x7f0800fe;
        public static final int search_book_contents_failed=0x7f080008;
        public static final int search_book_contents_succeeded=0x7f080009;
        public static final int second=0x7f0800eb;
        public static final int sectionIndex=0x7f080100;
        public static final int sectionIndexLayout=0x7f080018;
        public static final int selectButton=0x7f0800e9;
        public static final int selectedDateLabel=0x7f080107;
        public static final int shadow_up=0x7f080068;
        public static final int share_app_button=0x7f080101;
        public static final int share_bookmark_button=0x7f080102;
        public static final int share_clipboard_button=0x7f080104;
        public static final int share_contact_button=0x7f080103;
        public static final int share_text_view=0x7f080105;
        public static final int shopper_button=0x7f080049;
        public static final int signOut=0x7f0800f4;
        public static final int size_preview=0x7f08008e;
        public static final int size_preview_image=0x7f08008f;
        public static final int snippet_view=0x7f0800fa;
        public static final int spinnerTarget=0x7f080059;
        public static final int splashScreen=0x7f08010a;
        public static final int status_view=0x7f08004a;
        public static final int stickers_bottombar=0x7f0800a7;
        public static final int strechableImage=0x7f080015;
        public static final int strechableImageCenter=0x7f080016;
        public static final int swipeview=0x7f08006d;
        public static final int switcher=0x7f0800a0;
        public static final int tabbar_layout=0x7f080012;
        public static final int tableImage=0x7f080111;
        public static final int tabsImage=0x7f08011c;
        public static final int tabsLayout=0x7f08011b;
        public static final int tabsText=0x7f08011d;
        public static final int takeImage=0x7f0800c0;
        public static final int tcimg=0x7f080113;
        public static final int text=0x7f080078;
        public static final int text01=0x7f080088;
        public static final int textView=0x7f080109;
        public static final int time_text_view=0x7f080043;
        public static final int time_text_view_label=0x7f080042;
        public static final int tlimg=0x7f080112;
        public static final int tool_image=0x7f080082;
        public static final int tool_text=0x7f080084;
        public static final int toolbar=0x7f080091;
        public static final int toolbar_content_panel=0x7f0800ad;
        public static final int toolbar_layout=0x7f080011;
        public static final int toolbar_main_panel=0x7f0800a9;
        public static final int toolbar_title=0x7f0800ae;
        public static final int top_indicator_main=0x7f0800ab;
        public static final int top_indicator_panel=0x7f0800af;
        public static final int top_shadow=0x7f0800a3;
        public static final int trimg=0x7f080114;
        public static final int txtViewAccessory=0x7f0800d1;
        public static final int txtViewBadge=0x7f0800d0;
        public static final int txtViewDescription=0x7f0800c8;
        public static final int txtViewDetailDescription=0x7f0800ce;
        public static final int txtViewDetailName=0x7f0800cd;
        public static final int txtViewLogo=0x7f0800c3;
        public static final int txtViewName=0x7f0800c6;
        public static final int txtViewSubtitle=0x7f0800c7;
        public static final int type_text_view=0x7f080041;
        public static final int type_text_view_label=0x7f080040;
        public static final int unused=0x7f080097;
        public static final int version_text=0x7f08008c;
        public static final int vertical=0x7f08000b;
        public static final int videoPlayer=0x7f08011f;
        public static final int viewfinder_view=0x7f08003b;
        public static final int wheel=0x7f0800b4;
        public static final int wheel_parent=0x7f0800b2;
        public static final int wheel_radio=0x7f0800b1;
        public static final int widgetID=0x7f080022;
        public static final int workspace=0x7f080072;
        public static final int workspace_container=0x7f080071;
        public static final int workspace_indicator=0x7f080073;
        public static final int zoomInBtn=0x7f0800d6;
        public static final int zoomOutBtn=0x7f0800d7;
    }
    public static final class integer {
        public static final int config_activityAnimTime=0x7f0b0000;
        public static final int featherStickerPacksCount=0x7f0b0025;
        public static final int feather_adjust_tool_anim_time=0x7f0b0001;
        public static final int feather_adjust_tool_enable_3d_flip=0x7f0b0003;
        public static final int feather_adjust_tool_reset_anim_time=0x7f0b0002;
        public static final int feather_border_panel_selected_color=0x7f0b0020;
        public static final int feather_bottombar_close_offset=0x7f0b001a;
        public static final int feather_bottombar_open_offset=0x7f0b001b;
        public static final int feather_brightness_live_preview=0x7f0b000b;
        public static final int feather_brush_softValue=0x7f0b0012;
        public static final int feather_cannister_in_animation_duration=0x7f0b0017;
        public static final int feather_config_bottom_animTime=0x7f0b0019;
        public static final int feather_config_infoscreen_animTime=0x7f0b001c;
        public static final int feather_config_mediumAnimTime=0x7f0b001d;
        public static final int feather_config_portraitRows=0x7f0b001f;
        public static final int feather_config_shortAnimTime=0x7f0b001e;
        public static final int feather_crop_highlight_internal_stroke_width=0x7f0b000e;
        public static final int feather_crop_highlight_stroke_width=0x7f0b000d;
        public static final int feather_crop_invert_policy=0x7f0b000f;
        public static final int feather_crop_min_size=0x7f0b000c;
        public static final int feather_crop_selected_value=0x7f0b0010;
        public static final int feather_effect_selection_animation_duration=0x7f0b0018;
        public static final int feather_filter_cell_width=0x7f0b0022;
        public static final int feather_rotate_enable_free_rotate=0x7f0b0004;
        public static final int feather_rotate_highlight_grid_stroke_width=0x7f0b0005;
        public static final int feather_rotate_highlight_stroke_width=0x7f0b0006;
        public static final int feather_spot_brush_selected_size_index=0x7f0b0011;
        public static final int feather_sticker_highlight_ellipse=0x7f0b0013;
        public static final int feather_sticker_highlight_minsize=0x7f0b0014;
        public static final int feather_sticker_highlight_padding=0x7f0b0015;
        public static final int feather_sticker_highlight_stroke_width=0x7f0b0016;
        public static final int feather_text_defaultSize=0x7f0b0021;
        public static final int feather_text_highlight_ellipse=0x7f0b0009;
        public static final int feather_text_highlight_stroke_width=0x7f0b0008;
        public static final int feather_text_padding=0x7f0b0007;
        public static final int feather_text_selected_color=0x7f0b000a;
        public static final int featherfilterPacksCount=0x7f0b0024;
        public static final int is_border=0x7f0b0029;
        public static final int is_filter=0x7f0b0027;
        public static final int is_sticker=0x7f0b0026;
        public static final int is_tool=0x7f0b0028;
        public static final int toolCount=0x7f0b0023;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int altdateslider=0x7f030001;
        public static final int audiomanagerdialog=0x7f030002;
        public static final int bookmark_picker_list_item=0x7f030003;
        public static final int capture=0x7f030004;
        public static final int coverflowitem=0x7f030005;
        public static final int custom_audiomanagernotification=0x7f030006;
        public static final int custom_menu=0x7f030007;
        public static final int custom_menu_item=0x7f030008;
        public static final int custom_notification=0x7f030009;
        public static final int custom_spinner_item=0x7f03000a;
        public static final int customdateslider=0x7f03000b;
        public static final int datetimeslider=0x7f03000c;
        public static final int defaultdateslider=0x7f03000d;
        public static final int details_view=0x7f03000e;
        public static final int dialogbuttons=0x7f03000f;
        public static final int dialogtitle=0x7f030010;
        public static final int directions_input=0x7f030011;
        public static final int encode=0x7f030012;
        public static final int feather_adjust_content=0x7f030013;
        public static final int feather_adjust_panel=0x7f030014;
        public static final int feather_borders_content=0x7f030015;
        public static final int feather_borders_panel=0x7f030016;
        public static final int feather_bottombar=0x7f030017;
        public static final int feather_checkbox_button=0x7f030018;
        public static final int feather_color_button=0x7f030019;
        public static final int feather_crop_button=0x7f03001a;
        public static final int feather_crop_content=0x7f03001b;
        public static final int feather_crop_panel=0x7f03001c;
        public static final int feather_default_blank_gallery_item=0x7f03001d;
        public static final int feather_drawing_content=0x7f03001e;
        public static final int feather_drawing_panel=0x7f03001f;
        public static final int feather_effect_thumb=0x7f030020;
        public static final int feather_effects_panel=0x7f030021;
        public static final int feather_egg_info_view=0x7f030022;
        public static final int feather_egg_view=0x7f030023;
        public static final int feather_enhance_panel=0x7f030024;
        public static final int feather_filter_pack=0x7f030025;
        public static final int feather_filter_thumb=0x7f030026;
        public static final int feather_full_shadow=0x7f030027;
        public static final int feather_getmore_thumb=0x7f030028;
        public static final int feather_getmore_thumb_inverted=0x7f030029;
        public static final int feather_image_radiobutton=0x7f03002a;
        public static final int feather_include_small_loader=0x7f03002b;
        public static final int feather_infoscreen=0x7f03002c;
        public static final int feather_itoast_layout=0x7f03002d;
        public static final int feather_loading_view=0x7f03002e;
        public static final int feather_main=0x7f03002f;
        public static final int feather_meme_content=0x7f030030;
        public static final int feather_meme_panel=0x7f030031;
        public static final int feather_native_effects_content=0x7f030032;
        public static final int feather_native_effects_panel=0x7f030033;
        public static final int feather_native_range_effects_content=0x7f030034;
        public static final int feather_option_panel_content=0x7f030035;
        public static final int feather_pixelbrush_content=0x7f030036;
        public static final int feather_pixelbrush_panel=0x7f030037;
        public static final int feather_progress_view=0x7f030038;
        public static final int feather_shadow_top=0x7f030039;
        public static final int feather_spotdraw_content=0x7f03003a;
        public static final int feather_sticker_pack=0x7f03003b;
        public static final int feather_sticker_thumb=0x7f03003c;
        public static final int feather_stickers_content=0x7f03003d;
        public static final int feather_stickers_panel=0x7f03003e;
        public static final int feather_text_content=0x7f03003f;
        public static final int feather_text_panel=0x7f030040;
        public static final int feather_toolbar=0x7f030041;
        public static final int feather_toolbar_title_text=0x7f030042;
        public static final int feather_top_indicator=0x7f030043;
        public static final int feather_wheel_panel=0x7f030044;
        public static final int feather_workspace_screen=0x7f030045;
        public static final int formitem=0x7f030046;
        public static final int griditem=0x7f030047;
        public static final int help=0x7f030048;
        public static final int imagepickerdialog=0x7f030049;
        public static final int listitem=0x7f03004a;
        public static final int main=0x7f03004b;
        public static final int map=0x7f03004c;
        public static final int mediaplayerlistitem=0x7f03004d;
        public static final int menu=0x7f03004e;
        public static final int menudialog=0x7f03004f;
        public static final int monthyeardateslider=0x7f030050;
        public static final int network=0x7f030051;
        public static final int pickerdialog=0x7f030052;
        public static final int pull_to_refresh_header=0x7f030053;
        public static final int resetdialog=0x7f030054;
        public static final int search_book_contents=0x7f030055;
        public static final int search_book_contents_header=0x7f030056;
        public static final int search_book_contents_list_item=0x7f030057;
        public static final int search_input=0x7f030058;
        public static final int searchdialog=0x7f030059;
        public static final int sectionindex=0x7f03005a;
        public static final int share=0x7f03005b;
        public static final int simple_main=0x7f03005c;
        public static final int sociallogindialog=0x7f03005d;
        public static final int socialsharedialog=0x7f03005e;
        public static final int splash=0x7f03005f;
        public static final int storewindow=0x7f030060;
        public static final int tablelayout=0x7f030061;
        public static final int tabs_bg=0x7f030062;
        public static final int test=0x7f030063;
        public static final int timeslider=0x7f030064;
        public static final int videoplayer=0x7f030065;
    }
    public static final class menu {
        public static final int feather_menu=0x7f0f0000;
    }
    public static final class raw {
        public static final int beep=0x7f060000;
    }
    public static final class string {
        public static final int about=0x7f090089;
        public static final int adjust=0x7f0900ae;
        public static final int aerial=0x7f09008d;
        public static final int app_description=0x7f09007f;
        public static final int app_name=0x7f090000;
        public static final int app_picker_name=0x7f090001;
        public static final int apply=0x7f0900d3;
        public static final int attention=0x7f0900c6;
        public static final int auto=0x7f09008b;
        public static final int auto_enhance_label=0x7f0900d5;
        public static final int back_enhance_label=0x7f0900c1;
        public static final int balance_enhance_label=0x7f0900ec;
        public static final int birdseye=0x7f09008e;
        public static final int blemish=0x7f0900a5;
        public static final int bookmark_picker_name=0x7f090002;
        public static final int border_name=0x7f0900ed;
        public static final int brightness=0x7f0900ab;
        public static final int button_add_calendar=0x7f090003;
        public static final int button_add_contact=0x7f090004;
        public static final int button_back=0x7f090005;
        public static final int button_book_search=0x7f090006;
        public static final int button_cancel=0x7f090007;
        public static final int button_clipboard_empty=0x7f090008;
        public static final int button_custom_product_search=0x7f090009;
        public static final int button_dial=0x7f09000a;
        public static final int button_done=0x7f09000b;
        public static final int button_email=0x7f09000c;
        public static final int button_get_directions=0x7f09000d;
        public static final int button_google_shopper=0x7f09000e;
        public static final int button_mms=0x7f09000f;
        public static final int button_ok=0x7f090010;
        public static final int button_open_browser=0x7f090011;
        public static final int button_product_search=0x7f090012;
        public static final int button_read_book=0x7f090013;
        public static final int button_search_book_contents=0x7f090014;
        public static final int button_share_app=0x7f090015;
        public static final int button_share_bookmark=0x7f090016;
        public static final int button_share_by_email=0x7f090017;
        public static final int button_share_by_sms=0x7f090018;
        public static final int button_share_clipboard=0x7f090019;
        public static final int button_share_contact=0x7f09001a;
        public static final int button_show_map=0x7f09001b;
        public static final int button_sms=0x7f09001c;
        public static final int button_web_search=0x7f09001d;
        public static final int button_wifi=0x7f09001e;
        public static final int clearMap=0x7f090088;
        public static final int confirm=0x7f0900bc;
        public static final int confirm_quit_message=0x7f0900f2;
        public static final int contents_contact=0x7f09001f;
        public static final int contents_email=0x7f090020;
        public static final int contents_location=0x7f090021;
        public static final int contents_phone=0x7f090022;
        public static final int contents_sms=0x7f090023;
        public static final int contents_text=0x7f090024;
        public static final int contrast=0x7f0900c3;
        public static final int crop=0x7f0900b6;
        public static final int custom=0x7f0900d8;
        public static final int dateSliderTitle=0x7f09007e;
        public static final int details=0x7f090083;
        public static final int directions=0x7f090086;
        public static final int draw=0x7f0900fa;
        public static final int edit_bottom_text=0x7f090098;
        public static final int edit_top_text=0x7f090100;
        public static final int edit_your_photo=0x7f0900cf;
        public static final int effect_loading_message=0x7f0900f0;
        public static final int effects=0x7f0900a7;
        public static final int enhance=0x7f0900b0;
        public static final int enter_text_here=0x7f090096;
        public static final int error_download_image_message=0x7f090097;
        public static final int feather_activity_not_found=0x7f0900da;
        public static final int feather_borders=0x7f0900fc;
        public static final int feather_close=0x7f0900a9;
        public static final int feather_crash_toast_text=0x7f0900dc;
        public static final int feather_delete=0x7f0900c9;
        public static final int feather_effect_pack_font=0x7f090093;
        public static final int feather_effects_beginning_of_list=0x7f0900be;
        public static final int feather_effects_end_of_list=0x7f0900a8;
        public static final int feather_effects_error_loading_pack=0x7f0900f1;
        public static final int feather_effects_error_loading_packs=0x7f0900db;
        public static final int feather_effects_error_update_editor=0x7f0900ac;
        public static final int feather_effects_error_update_editors=0x7f0900ad;
        public static final int feather_effects_error_update_multiple=0x7f0900b7;
        public static final int feather_effects_error_update_pack=0x7f0900a6;
        public static final int feather_effects_error_update_packs=0x7f0900c8;
        public static final int feather_effects_unknown_error=0x7f0900bb;
        public static final int feather_effects_unknown_errors=0x7f0900eb;
        public static final int feather_error_saving_aviary_folder=0x7f09009e;
        public static final int feather_error_saving_image=0x7f0900b5;
        public static final int feather_image_saved_in=0x7f0900d1;
        public static final int feather_loading_title=0x7f0900e3;
        public static final int feather_meme_default_font=0x7f090091;
        public static final int feather_plugin_border_bulge_name=0x7f0900e4;
        public static final int feather_plugin_border_charcoal_name=0x7f0900c7;
        public static final int feather_plugin_border_fade_name=0x7f0900fb;
        public static final int feather_plugin_border_halftone_name=0x7f0900c4;
        public static final int feather_plugin_border_instant_name=0x7f0900ee;
        public static final int feather_plugin_border_justround_name=0x7f09009f;
        public static final int feather_plugin_border_lines_name=0x7f0900b2;
        public static final int feather_plugin_border_original_name=0x7f0900dd;
        public static final int feather_plugin_border_rect_name=0x7f0900ea;
        public static final int feather_plugin_border_round_name=0x7f0900d4;
        public static final int feather_plugin_border_shadow_name=0x7f0900c0;
        public static final int feather_plugin_border_smooth_name=0x7f0900e7;
        public static final int feather_plugin_border_torn3_name=0x7f0900c2;
        public static final int feather_plugin_border_torn_name=0x7f0900d0;
        public static final int feather_plugin_border_vignette_name=0x7f0900e0;
        public static final int feather_plugin_filter_andy_name=0x7f0900d2;
        public static final int feather_plugin_filter_aqua_name=0x7f0900fe;
        public static final int feather_plugin_filter_bw_name=0x7f0900f6;
        public static final int feather_plugin_filter_edgewood_name=0x7f090103;
        public static final int feather_plugin_filter_joecool_name=0x7f090101;
        public static final int feather_plugin_filter_purple_name=0x7f0900e9;
        public static final int feather_plugin_filter_sancarmen_name=0x7f0900c5;
        public static final int feather_plugin_filter_sepia_name=0x7f09009c;
        public static final int feather_plugin_filter_singe_name=0x7f0900ba;
        public static final int feather_plugin_filter_softfocus_name=0x7f0900e6;
        public static final int feather_plugin_filter_thresh_name=0x7f090094;
        public static final int feather_plugin_filter_undefined_name=0x7f0900d9;
        public static final int feather_plugin_filter_vivid_name=0x7f0900a0;
        public static final int feather_save_progress=0x7f0900f5;
        public static final int feather_sticker_pack_font=0x7f090092;
        public static final int feather_tool_temperature=0x7f0900e2;
        public static final int feather_update=0x7f0900f8;
        public static final int feather_view_file=0x7f0900bf;
        public static final int filter_name=0x7f0900e1;
        public static final int filter_pack_updated=0x7f0900cd;
        public static final int generic_error_title=0x7f0900a1;
        public static final int get_more=0x7f0900a4;
        public static final int history_clear_text=0x7f090025;
        public static final int history_email_title=0x7f090026;
        public static final int history_send=0x7f090027;
        public static final int history_title=0x7f090028;
        public static final int infoscreen_bottom_button=0x7f0900d7;
        public static final int infoscreen_submit=0x7f0900ce;
        public static final int infoscreen_text=0x7f0900f9;
        public static final int keep_editing=0x7f0900f7;
        public static final int layers=0x7f09008f;
        public static final int loading=0x7f090082;
        public static final int loading_image=0x7f0900ef;
        public static final int mapCulture=0x7f090080;
        public static final int mapMode=0x7f09008a;
        public static final int meme=0x7f0900ff;
        public static final int menu_about=0x7f090029;
        public static final int menu_cancel=0x7f0900f4;
        public static final int menu_help=0x7f09002a;
        public static final int menu_history=0x7f09002b;
        public static final int menu_premium=0x7f0900e8;
        public static final int menu_reset=0x7f0900d6;
        public static final int menu_settings=0x7f09002c;
        public static final int menu_share=0x7f09002d;
        public static final int mirror=0x7f0900b9;
        public static final int more=0x7f090087;
        public static final int msg_about=0x7f09002e;
        public static final int msg_buggy=0x7f09002f;
        public static final int msg_bulk_mode_scanned=0x7f090030;
        public static final int msg_camera_framework_bug=0x7f090031;
        public static final int msg_default_contents=0x7f090032;
        public static final int msg_default_format=0x7f090033;
        public static final int msg_default_meta=0x7f090034;
        public static final int msg_default_mms_subject=0x7f090035;
        public static final int msg_default_status=0x7f090036;
        public static final int msg_default_time=0x7f090037;
        public static final int msg_default_type=0x7f090038;
        public static final int msg_encode_barcode_failed=0x7f090039;
        public static final int msg_encode_contents_failed=0x7f09003a;
        public static final int msg_google_shopper_missing=0x7f09003b;
        public static final int msg_install_google_shopper=0x7f09003c;
        public static final int msg_intent_failed=0x7f09003d;
        public static final int msg_loading_apps=0x7f09003e;
        public static final int msg_not_our_results=0x7f09003f;
        public static final int msg_redirect=0x7f090040;
        public static final int msg_sbc_book_not_searchable=0x7f090041;
        public static final int msg_sbc_failed=0x7f090042;
        public static final int msg_sbc_no_page_returned=0x7f090043;
        public static final int msg_sbc_page=0x7f090044;
        public static final int msg_sbc_searching_book=0x7f090045;
        public static final int msg_sbc_snippet_unavailable=0x7f090046;
        public static final int msg_sbc_unknown_page=0x7f090047;
        public static final int msg_share_explanation=0x7f090048;
        public static final int msg_share_subject_line=0x7f090049;
        public static final int msg_share_text=0x7f09004a;
        public static final int msg_unmount_usb=0x7f09004b;
        public static final int myLocation=0x7f090084;
        public static final int night_enhance_label=0x7f090099;
        public static final int original=0x7f090104;
        public static final int preferences_actions_title=0x7f09004c;
        public static final int preferences_bulk_mode_summary=0x7f09004d;
        public static final int preferences_bulk_mode_title=0x7f09004e;
        public static final int preferences_copy_to_clipboard_title=0x7f09004f;
        public static final int preferences_custom_product_search_summary=0x7f090050;
        public static final int preferences_custom_product_search_title=0x7f090051;
        public static final int preferences_decode_1D_title=0x7f090052;
        public static final int preferences_decode_Data_Matrix_title=0x7f090053;
        public static final int preferences_decode_QR_title=0x7f090054;
        public static final int preferences_front_light_summary=0x7f090055;
        public static final int preferences_front_light_title=0x7f090056;
        public static final int preferences_general_title=0x7f090057;
        public static final int preferences_name=0x7f090058;
        public static final int preferences_play_beep_title=0x7f090059;
        public static final int preferences_remember_duplicates_summary=0x7f09005a;
        public static final int preferences_remember_duplicates_title=0x7f09005b;
        public static final int preferences_result_title=0x7f09005e;
        public static final int preferences_reverse_image_summary=0x7f09005c;
        public static final int preferences_reverse_image_title=0x7f09005d;
        public static final int preferences_scanning_title=0x7f09005f;
        public static final int preferences_supplemental_summary=0x7f090060;
        public static final int preferences_supplemental_title=0x7f090061;
        public static final int preferences_vibrate_title=0x7f090062;
        public static final int pull_to_refresh_pull_label=0x7f090105;
        public static final int pull_to_refresh_refreshing_label=0x7f090107;
        public static final int pull_to_refresh_release_label=0x7f090106;
        public static final int red_eye=0x7f09009b;
        public static final int remove=0x7f0900b8;
        public static final int result_address_book=0x7f090063;
        public static final int result_calendar=0x7f090064;
        public static final int result_email_address=0x7f090065;
        public static final int result_geo=0x7f090066;
        public static final int result_isbn=0x7f090067;
        public static final int result_product=0x7f090068;
        public static final int result_sms=0x7f090069;
        public static final int result_tel=0x7f09006a;
        public static final int result_text=0x7f09006b;
        public static final int result_uri=0x7f09006c;
        public static final int result_wifi=0x7f09006d;
        public static final int revert_dialog_message=0x7f0900af;
        public static final int revert_dialog_title=0x7f09009a;
        public static final int road=0x7f09008c;
        public static final int rotate=0x7f0900aa;
        public static final int saturation=0x7f0900a3;
        public static final int save=0x7f0900a2;
        public static final int sbc_name=0x7f09006e;
        public static final int search=0x7f090085;
        public static final int serviceCulture=0x7f090081;
        public static final int share_name=0x7f09006f;
        public static final int sharpen=0x7f0900e5;
        public static final int square=0x7f0900b4;
        public static final int sticker_delete_message=0x7f0900de;
        public static final int sticker_name=0x7f090102;
        public static final int sticker_pack_updated_1=0x7f0900ca;
        public static final int sticker_pack_updated_2=0x7f0900cb;
        public static final int sticker_pack_updated_3=0x7f0900cc;
        public static final int stickers=0x7f0900f3;
        public static final int switch_off=0x7f09007d;
        public static final int switch_on=0x7f09007c;
        public static final int text=0x7f090095;
        public static final int title_about=0x7f090070;
        public static final int tool=0x7f0900df;
        public static final int tool_leave_question=0x7f0900b1;
        public static final int tool_name=0x7f09009d;
        public static final int traffic=0x7f090090;
        public static final int wa_name=0x7f090071;
        public static final int whiten=0x7f0900b3;
        public static final int wifi_changing_network=0x7f090072;
        public static final int wifi_connect_failed=0x7f090078;
        public static final int wifi_connected=0x7f090073;
        public static final int wifi_creating_network=0x7f090074;
        public static final int wifi_modifying_network=0x7f090075;
        public static final int wifi_ssid_label=0x7f090079;
        public static final int wifi_ssid_missing=0x7f090076;
        public static final int wifi_type_incorrect=0x7f090077;
        public static final int wifi_type_label=0x7f09007a;
        public static final int yes_leave=0x7f0900bd;
        public static final int zoom_mode=0x7f0900fd;
        public static final int zxing_url=0x7f09007b;
    }
    public static final class style {
        public static final int Animations=0x7f0a0046;
        public static final int Animations_iToast=0x7f0a0047;
        public static final int AudioManager=0x7f0a0048;
        public static final int FeatherCellLayout=0x7f0a000d;
        public static final int FeatherDefault=0x7f0a0004;
        public static final int FeatherDefaultTheme=0x7f0a0003;
        public static final int FeatherDefaultTheme_Custom=0x7f0a004c;
        public static final int FeatherEffectThumbText=0x7f0a0012;
        public static final int FeatherFilterPack=0x7f0a003a;
        public static final int FeatherHiddenEditText=0x7f0a0033;
        public static final int FeatherInfoScreen=0x7f0a000a;
        public static final int FeatherInfoScreen_Content=0x7f0a000c;
        public static final int FeatherInfoScreen_Version=0x7f0a000b;
        public static final int FeatherInlineProgressText=0x7f0a0034;
        public static final int FeatherOptionPanel=0x7f0a0016;
        public static final int FeatherOptionPanelButton=0x7f0a0030;
        public static final int FeatherOptionPanelImageButton=0x7f0a002b;
        public static final int FeatherOptionPanelImageButtons=0x7f0a002c;
        public static final int FeatherOptionPanelImageButtons_Center=0x7f0a002f;
        public static final int FeatherOptionPanelImageButtons_Left=0x7f0a002d;
        public static final int FeatherOptionPanelImageButtons_Right=0x7f0a002e;
        public static final int FeatherOptionPanelMemeButton=0x7f0a0031;
        public static final int FeatherOptionPanelTextButton=0x7f0a0032;
        public static final int FeatherOptionPanelWheel=0x7f0a0029;
        public static final int FeatherOptionPanelWheel_Background=0x7f0a002a;
        public static final int FeatherOptionPanel_Background=0x7f0a0025;
        public static final int FeatherOptionPanel_Background2=0x7f0a0026;
        public static final int FeatherOptionPanel_BorderTopBackground=0x7f0a0024;
        public static final int FeatherOptionPanel_BottomLine=0x7f0a0028;
        public static final int FeatherOptionPanel_EffectThumb=0x7f0a0018;
        public static final int FeatherOptionPanel_EffectThumbGetMore=0x7f0a0019;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainImage=0x7f0a001b;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainImage_Inverted=0x7f0a001f;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainLayout=0x7f0a001a;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainLayout_Inverted=0x7f0a001e;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainText=0x7f0a001c;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainText_Inverted=0x7f0a0020;
        public static final int FeatherOptionPanel_EffectThumbGetMore_RibbonLayout=0x7f0a001d;
        public static final int FeatherOptionPanel_EffectThumbGetMore_RibbonLayout_Inverted=0x7f0a0022;
        public static final int FeatherOptionPanel_EffectThumbGetMore_RibbonText=0x7f0a0021;
        public static final int FeatherOptionPanel_EffectThumbGetMore_RibbonText_Inverted=0x7f0a0023;
        public static final int FeatherOptionPanel_EffectThumbLayout=0x7f0a0017;
        public static final int FeatherOptionPanel_ThumbText=0x7f0a0011;
        public static final int FeatherOptionPanel_TopLine=0x7f0a0027;
        public static final int FeatherPanelCustomCheckbox=0x7f0a0005;
        public static final int FeatherPanelCustomCheckbox_Text=0x7f0a0006;
        public static final int FeatherRadioButton=0x7f0a003c;
        public static final int FeatherRadioButtonGroup=0x7f0a003b;
        public static final int FeatherRadioButton_Auto=0x7f0a003d;
        public static final int FeatherRadioButton_Back=0x7f0a003f;
        public static final int FeatherRadioButton_Balance=0x7f0a0040;
        public static final int FeatherRadioButton_Night=0x7f0a003e;
        public static final int FeatherStickerPack=0x7f0a0039;
        public static final int FeatherStickersIndicator=0x7f0a0038;
        public static final int FeatherStickersWorkspace=0x7f0a0037;
        public static final int FeatherTool=0x7f0a000e;
        public static final int FeatherToolText=0x7f0a0010;
        public static final int FeatherTool_Info=0x7f0a000f;
        public static final int FeatherToolbar=0x7f0a0007;
        public static final int FeatherToolbarButton=0x7f0a0009;
        public static final int FeatherToolbarTitle=0x7f0a0008;
        public static final int FeatherToolsIndicator=0x7f0a0015;
        public static final int FeatherToolsWorkspace=0x7f0a0014;
        public static final int FeatherWheel=0x7f0a0035;
        public static final int FeatherWheelRadio=0x7f0a0036;
        public static final int FeatherWorkspaceContainer=0x7f0a0013;
        public static final int Scroller=0x7f0a0002;
        public static final int SocialShare=0x7f0a0049;
        public static final int SocialShareWindow=0x7f0a004a;
        public static final int TextAppearance=0x7f0a0041;
        public static final int TextAppearance_Medium=0x7f0a0044;
        public static final int TextAppearance_Text=0x7f0a0043;
        public static final int TextAppearance_ThumbText=0x7f0a0045;
        public static final int TextAppearance_Title=0x7f0a0042;
        public static final int Theme_NoBackground=0x7f0a004b;
        public static final int Widget_Holo_CompoundButton_Switch=0x7f0a0000;
        public static final int Widget_Holo_Light_CompoundButton_Switch=0x7f0a0001;
    }
    public static final class styleable {
        /** Platform text attributes: textSize, typeface, textStyle, textColor,
           textColorHighlight, textColorHint and textColorLink.
         */
        public static final int[] Android = {
            0x01010095, 0x01010096, 0x01010097, 0x01010098,
            0x01010099, 0x0101009a, 0x0101009b
        };
        /**
          @attr name android:textColor
        */
        public static final int Android_android_textColor = 3;
        /**
          @attr name android:textColorHighlight
        */
        public static final int Android_android_textColorHighlight = 4;
        /**
          @attr name android:textColorHint
        */
        public static final int Android_android_textColorHint = 5;
        /**
          @attr name android:textColorLink
        */
        public static final int Android_android_textColorLink = 6;
        /**
          @attr name android:textSize
        */
        public static final int Android_android_textSize = 0;
        /**
          @attr name android:textStyle
        */
        public static final int Android_android_textStyle = 2;
        /**
          @attr name android:typeface
        */
        public static final int Android_android_typeface = 1;
        /** Attributes that can be used with a CellLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CellLayout_bottomPadding com.minevel.Dolphin:bottomPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #CellLayout_cells com.minevel.Dolphin:cells}</code></td><td></td></tr>
           <tr><td><code>{@link #CellLayout_endPadding com.minevel.Dolphin:endPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #CellLayout_horizontalPadding com.minevel.Dolphin:horizontalPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #CellLayout_rows com.minevel.Dolphin:rows}</code></td><td></td></tr>
           <tr><td><code>{@link #CellLayout_startPadding com.minevel.Dolphin:startPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #CellLayout_topPadding com.minevel.Dolphin:topPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #CellLayout_verticalPadding com.minevel.Dolphin:verticalPadding}</code></td><td></td></tr>
           </table>
           @see #CellLayout_bottomPadding
           @see #CellLayout_cells
           @see #CellLayout_endPadding
           @see #CellLayout_horizontalPadding
           @see #CellLayout_rows
           @see #CellLayout_startPadding
           @see #CellLayout_topPadding
           @see #CellLayout_verticalPadding
         */
        public static final int[] CellLayout = {
            0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
            0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#bottomPadding}
          attribute's value can be found in the {@link #CellLayout} array.
          @attr name com.minevel.Dolphin:bottomPadding
        */
        public static final int CellLayout_bottomPadding = 3;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#cells}
          attribute's value can be found in the {@link #CellLayout} array.
          @attr name com.minevel.Dolphin:cells
        */
        public static final int CellLayout_cells = 6;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#endPadding}
          attribute's value can be found in the {@link #CellLayout} array.
          @attr name com.minevel.Dolphin:endPadding
        */
        public static final int CellLayout_endPadding = 1;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#horizontalPadding}
          attribute's value can be found in the {@link #CellLayout} array.
          @attr name com.minevel.Dolphin:horizontalPadding
        */
        public static final int CellLayout_horizontalPadding = 4;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#rows}
          attribute's value can be found in the {@link #CellLayout} array.
          @attr name com.minevel.Dolphin:rows
        */
        public static final int CellLayout_rows = 7;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#startPadding}
          attribute's value can be found in the {@link #CellLayout} array.
          @attr name com.minevel.Dolphin:startPadding
        */
        public static final int CellLayout_startPadding = 0;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#topPadding}
          attribute's value can be found in the {@link #CellLayout} array.
          @attr name com.minevel.Dolphin:topPadding
        */
        public static final int CellLayout_topPadding = 2;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#verticalPadding}
          attribute's value can be found in the {@link #CellLayout} array.
          @attr name com.minevel.Dolphin:verticalPadding
        */
        public static final int CellLayout_verticalPadding = 5;
        /** Attributes that can be used with a EffectThumbLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #EffectThumbLayout_selectedHeight com.minevel.Dolphin:selectedHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #EffectThumbLayout_selectionAnimationDuration com.minevel.Dolphin:selectionAnimationDuration}</code></td><td></td></tr>
           </table>
           @see #EffectThumbLayout_selectedHeight
           @see #EffectThumbLayout_selectionAnimationDuration
         */
        public static final int[] EffectThumbLayout = {
            0x7f01003d, 0x7f01003e
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#selectedHeight}
          attribute's value can be found in the {@link #EffectThumbLayout} array.
          @attr name com.minevel.Dolphin:selectedHeight
        */
        public static final int EffectThumbLayout_selectedHeight = 0;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#selectionAnimationDuration}
          attribute's value can be found in the {@link #EffectThumbLayout} array.
          @attr name com.minevel.Dolphin:selectionAnimationDuration
        */
        public static final int EffectThumbLayout_selectionAnimationDuration = 1;
        /** Attributes that can be used with a FeatherDefaultTheme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_fontFamilyBold com.minevel.Dolphin:fontFamilyBold}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_fontFamilyLight com.minevel.Dolphin:fontFamilyLight}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_fontFamilyMedium com.minevel.Dolphin:fontFamilyMedium}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_imageSelection com.minevel.Dolphin:imageSelection}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_optionPanelBackground com.minevel.Dolphin:optionPanelBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_optionPanelBackground2 com.minevel.Dolphin:optionPanelBackground2}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_optionPanelButtonCheckboxWidth com.minevel.Dolphin:optionPanelButtonCheckboxWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_optionPanelHeight com.minevel.Dolphin:optionPanelHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_optionPanelHeightWithShadow com.minevel.Dolphin:optionPanelHeightWithShadow}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_optionPanelShadowHeight com.minevel.Dolphin:optionPanelShadowHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_shadowColorPrimary com.minevel.Dolphin:shadowColorPrimary}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_shadowColorPrimaryInverse com.minevel.Dolphin:shadowColorPrimaryInverse}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_shadowDxMedium com.minevel.Dolphin:shadowDxMedium}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_shadowDxSmall com.minevel.Dolphin:shadowDxSmall}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_shadowDyMedium com.minevel.Dolphin:shadowDyMedium}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_shadowDySmall com.minevel.Dolphin:shadowDySmall}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_shadowRadiusMedium com.minevel.Dolphin:shadowRadiusMedium}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_shadowRadiusSmall com.minevel.Dolphin:shadowRadiusSmall}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_textAppearanceSmall com.minevel.Dolphin:textAppearanceSmall}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_textAppearanceThumbSmall com.minevel.Dolphin:textAppearanceThumbSmall}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_textSizeLarge com.minevel.Dolphin:textSizeLarge}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_textSizeMedium com.minevel.Dolphin:textSizeMedium}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_textSizeSmall com.minevel.Dolphin:textSizeSmall}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_thumbTextFontFamily com.minevel.Dolphin:thumbTextFontFamily}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_toolbarButtonFontFamily com.minevel.Dolphin:toolbarButtonFontFamily}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_toolbarHeight com.minevel.Dolphin:toolbarHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_toolbarTitleFontFamily com.minevel.Dolphin:toolbarTitleFontFamily}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_workspaceHeight com.minevel.Dolphin:workspaceHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #FeatherDefaultTheme_workspaceIndicator com.minevel.Dolphin:workspaceIndicator}</code></td><td></td></tr>
           </table>
           @see #FeatherDefaultTheme_fontFamilyBold
           @see #FeatherDefaultTheme_fontFamilyLight
           @see #FeatherDefaultTheme_fontFamilyMedium
           @see #FeatherDefaultTheme_imageSelection
           @see #FeatherDefaultTheme_optionPanelBackground
           @see #FeatherDefaultTheme_optionPanelBackground2
           @see #FeatherDefaultTheme_optionPanelButtonCheckboxWidth
           @see #FeatherDefaultTheme_optionPanelHeight
           @see #FeatherDefaultTheme_optionPanelHeightWithShadow
           @see #FeatherDefaultTheme_optionPanelShadowHeight
           @see #FeatherDefaultTheme_shadowColorPrimary
           @see #FeatherDefaultTheme_shadowColorPrimaryInverse
           @see #FeatherDefaultTheme_shadowDxMedium
           @see #FeatherDefaultTheme_shadowDxSmall
           @see #FeatherDefaultTheme_shadowDyMedium
           @see #FeatherDefaultTheme_shadowDySmall
           @see #FeatherDefaultTheme_shadowRadiusMedium
           @see #FeatherDefaultTheme_shadowRadiusSmall
           @see #FeatherDefaultTheme_textAppearanceSmall
           @see #FeatherDefaultTheme_textAppearanceThumbSmall
           @see #FeatherDefaultTheme_textSizeLarge
           @see #FeatherDefaultTheme_textSizeMedium
           @see #FeatherDefaultTheme_textSizeSmall
           @see #FeatherDefaultTheme_thumbTextFontFamily
           @see #FeatherDefaultTheme_toolbarButtonFontFamily
           @see #FeatherDefaultTheme_toolbarHeight
           @see #FeatherDefaultTheme_toolbarTitleFontFamily
           @see #FeatherDefaultTheme_workspaceHeight
           @see #FeatherDefaultTheme_workspaceIndicator
         */
        public static final int[] FeatherDefaultTheme = {
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
            0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
            0x7f010029
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#fontFamilyBold}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:fontFamilyBold
        */
        public static final int FeatherDefaultTheme_fontFamilyBold = 2;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#fontFamilyLight}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:fontFamilyLight
        */
        public static final int FeatherDefaultTheme_fontFamilyLight = 0;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#fontFamilyMedium}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:fontFamilyMedium
        */
        public static final int FeatherDefaultTheme_fontFamilyMedium = 1;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#imageSelection}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:imageSelection
        */
        public static final int FeatherDefaultTheme_imageSelection = 20;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#optionPanelBackground}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:optionPanelBackground
        */
        public static final int FeatherDefaultTheme_optionPanelBackground = 25;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#optionPanelBackground2}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:optionPanelBackground2
        */
        public static final int FeatherDefaultTheme_optionPanelBackground2 = 26;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#optionPanelButtonCheckboxWidth}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:optionPanelButtonCheckboxWidth
        */
        public static final int FeatherDefaultTheme_optionPanelButtonCheckboxWidth = 24;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#optionPanelHeight}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:optionPanelHeight
        */
        public static final int FeatherDefaultTheme_optionPanelHeight = 21;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#optionPanelHeightWithShadow}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:optionPanelHeightWithShadow
        */
        public static final int FeatherDefaultTheme_optionPanelHeightWithShadow = 23;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#optionPanelShadowHeight}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:optionPanelShadowHeight
        */
        public static final int FeatherDefaultTheme_optionPanelShadowHeight = 22;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowColorPrimary}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:shadowColorPrimary
        */
        public static final int FeatherDefaultTheme_shadowColorPrimary = 7;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowColorPrimaryInverse}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:shadowColorPrimaryInverse
        */
        public static final int FeatherDefaultTheme_shadowColorPrimaryInverse = 8;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowDxMedium}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:shadowDxMedium
        */
        public static final int FeatherDefaultTheme_shadowDxMedium = 12;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowDxSmall}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:shadowDxSmall
        */
        public static final int FeatherDefaultTheme_shadowDxSmall = 9;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowDyMedium}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:shadowDyMedium
        */
        public static final int FeatherDefaultTheme_shadowDyMedium = 13;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowDySmall}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:shadowDySmall
        */
        public static final int FeatherDefaultTheme_shadowDySmall = 10;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowRadiusMedium}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:shadowRadiusMedium
        */
        public static final int FeatherDefaultTheme_shadowRadiusMedium = 14;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowRadiusSmall}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:shadowRadiusSmall
        */
        public static final int FeatherDefaultTheme_shadowRadiusSmall = 11;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#textAppearanceSmall}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:textAppearanceSmall
        */
        public static final int FeatherDefaultTheme_textAppearanceSmall = 28;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#textAppearanceThumbSmall}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:textAppearanceThumbSmall
        */
        public static final int FeatherDefaultTheme_textAppearanceThumbSmall = 27;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#textSizeLarge}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:textSizeLarge
        */
        public static final int FeatherDefaultTheme_textSizeLarge = 17;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#textSizeMedium}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:textSizeMedium
        */
        public static final int FeatherDefaultTheme_textSizeMedium = 16;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#textSizeSmall}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:textSizeSmall
        */
        public static final int FeatherDefaultTheme_textSizeSmall = 15;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#thumbTextFontFamily}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:thumbTextFontFamily
        */
        public static final int FeatherDefaultTheme_thumbTextFontFamily = 5;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#toolbarButtonFontFamily}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:toolbarButtonFontFamily
        */
        public static final int FeatherDefaultTheme_toolbarButtonFontFamily = 4;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#toolbarHeight}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:toolbarHeight
        */
        public static final int FeatherDefaultTheme_toolbarHeight = 6;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#toolbarTitleFontFamily}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:toolbarTitleFontFamily
        */
        public static final int FeatherDefaultTheme_toolbarTitleFontFamily = 3;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#workspaceHeight}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:workspaceHeight
        */
        public static final int FeatherDefaultTheme_workspaceHeight = 18;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#workspaceIndicator}
          attribute's value can be found in the {@link #FeatherDefaultTheme} array.
          @attr name com.minevel.Dolphin:workspaceIndicator
        */
        public static final int FeatherDefaultTheme_workspaceIndicator = 19;
        /** Attributes that can be used with a ImageButtonRadioGroup.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ImageButtonRadioGroup_centerButton com.minevel.Dolphin:centerButton}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageButtonRadioGroup_checkedButton com.minevel.Dolphin:checkedButton}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageButtonRadioGroup_firstButton com.minevel.Dolphin:firstButton}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageButtonRadioGroup_lastButton com.minevel.Dolphin:lastButton}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageButtonRadioGroup_orientation com.minevel.Dolphin:orientation}</code></td><td></td></tr>
           </table>
           @see #ImageButtonRadioGroup_centerButton
           @see #ImageButtonRadioGroup_checkedButton
           @see #ImageButtonRadioGroup_firstButton
           @see #ImageButtonRadioGroup_lastButton
           @see #ImageButtonRadioGroup_orientation
         */
        public static final int[] ImageButtonRadioGroup = {
            0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
            0x7f01004e
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#centerButton}
          attribute's value can be found in the {@link #ImageButtonRadioGroup} array.
          @attr name com.minevel.Dolphin:centerButton
        */
        public static final int ImageButtonRadioGroup_centerButton = 2;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#checkedButton}
          attribute's value can be found in the {@link #ImageButtonRadioGroup} array.
          @attr name com.minevel.Dolphin:checkedButton
        */
        public static final int ImageButtonRadioGroup_checkedButton = 0;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#firstButton}
          attribute's value can be found in the {@link #ImageButtonRadioGroup} array.
          @attr name com.minevel.Dolphin:firstButton
        */
        public static final int ImageButtonRadioGroup_firstButton = 1;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#lastButton}
          attribute's value can be found in the {@link #ImageButtonRadioGroup} array.
          @attr name com.minevel.Dolphin:lastButton
        */
        public static final int ImageButtonRadioGroup_lastButton = 3;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#orientation}
          attribute's value can be found in the {@link #ImageButtonRadioGroup} array.
          @attr name com.minevel.Dolphin:orientation
        */
        public static final int ImageButtonRadioGroup_orientation = 4;
        /** Attributes that can be used with a ImageRadioButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ImageRadioButton_buttonIcon com.minevel.Dolphin:buttonIcon}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageRadioButton_buttonText com.minevel.Dolphin:buttonText}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageRadioButton_checked com.minevel.Dolphin:checked}</code></td><td></td></tr>
           </table>
           @see #ImageRadioButton_buttonIcon
           @see #ImageRadioButton_buttonText
           @see #ImageRadioButton_checked
         */
        public static final int[] ImageRadioButton = {
            0x7f010032, 0x7f010033, 0x7f010034
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#buttonIcon}
          attribute's value can be found in the {@link #ImageRadioButton} array.
          @attr name com.minevel.Dolphin:buttonIcon
        */
        public static final int ImageRadioButton_buttonIcon = 0;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#buttonText}
          attribute's value can be found in the {@link #ImageRadioButton} array.
          @attr name com.minevel.Dolphin:buttonText
        */
        public static final int ImageRadioButton_buttonText = 1;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#checked}
          attribute's value can be found in the {@link #ImageRadioButton} array.
          @attr name com.minevel.Dolphin:checked
        */
        public static final int ImageRadioButton_checked = 2;
        public static final int[] ImageViewWithSelection = {
            0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#selectionPaddingBottom}
          attribute's value can be found in the {@link #ImageViewWithSelection} array.
          @attr name com.minevel.Dolphin:selectionPaddingBottom
        */
        public static final int ImageViewWithSelection_selectionPaddingBottom = 4;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#selectionPaddingLeft}
          attribute's value can be found in the {@link #ImageViewWithSelection} array.
          @attr name com.minevel.Dolphin:selectionPaddingLeft
        */
        public static final int ImageViewWithSelection_selectionPaddingLeft = 1;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#selectionPaddingRight}
          attribute's value can be found in the {@link #ImageViewWithSelection} array.
          @attr name com.minevel.Dolphin:selectionPaddingRight
        */
        public static final int ImageViewWithSelection_selectionPaddingRight = 3;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#selectionPaddingTop}
          attribute's value can be found in the {@link #ImageViewWithSelection} array.
          @attr name com.minevel.Dolphin:selectionPaddingTop
        */
        public static final int ImageViewWithSelection_selectionPaddingTop = 2;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#selectionSrc}
          attribute's value can be found in the {@link #ImageViewWithSelection} array.
          @attr name com.minevel.Dolphin:selectionSrc
        */
        public static final int ImageViewWithSelection_selectionSrc = 0;
        /** Attributes that can be used with a ImageViewWithShadow.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ImageViewWithShadow_shadowDrawable com.minevel.Dolphin:shadowDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageViewWithShadow_shadowOffsetX com.minevel.Dolphin:shadowOffsetX}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageViewWithShadow_shadowOffsetY com.minevel.Dolphin:shadowOffsetY}</code></td><td></td></tr>
           </table>
           @see #ImageViewWithShadow_shadowDrawable
           @see #ImageViewWithShadow_shadowOffsetX
           @see #ImageViewWithShadow_shadowOffsetY
         */
        public static final int[] ImageViewWithShadow = {
            0x7f01003a, 0x7f01003b, 0x7f01003c
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowDrawable}
          attribute's value can be found in the {@link #ImageViewWithShadow} array.
          @attr name com.minevel.Dolphin:shadowDrawable
        */
        public static final int ImageViewWithShadow_shadowDrawable = 0;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowOffsetX}
          attribute's value can be found in the {@link #ImageViewWithShadow} array.
          @attr name com.minevel.Dolphin:shadowOffsetX
        */
        public static final int ImageViewWithShadow_shadowOffsetX = 1;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#shadowOffsetY}
          attribute's value can be found in the {@link #ImageViewWithShadow} array.
          @attr name com.minevel.Dolphin:shadowOffsetY
        */
        public static final int ImageViewWithShadow_shadowOffsetY = 2;
        /** Attributes that can be used with a ScrollLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ScrollLayout_childHeight com.minevel.Dolphin:childHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #ScrollLayout_childWidth com.minevel.Dolphin:childWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #ScrollLayout_labelerClass com.minevel.Dolphin:labelerClass}</code></td><td></td></tr>
           <tr><td><code>{@link #ScrollLayout_labelerFormat com.minevel.Dolphin:labelerFormat}</code></td><td></td></tr>
           </table>
           @see #ScrollLayout_childHeight
           @see #ScrollLayout_childWidth
           @see #ScrollLayout_labelerClass
           @see #ScrollLayout_labelerFormat
         */
        public static final int[] ScrollLayout = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#childHeight}
          attribute's value can be found in the {@link #ScrollLayout} array.
          @attr name com.minevel.Dolphin:childHeight
        */
        public static final int ScrollLayout_childHeight = 3;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#childWidth}
          attribute's value can be found in the {@link #ScrollLayout} array.
          @attr name com.minevel.Dolphin:childWidth
        */
        public static final int ScrollLayout_childWidth = 2;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#labelerClass}
          attribute's value can be found in the {@link #ScrollLayout} array.
          @attr name com.minevel.Dolphin:labelerClass
        */
        public static final int ScrollLayout_labelerClass = 0;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#labelerFormat}
          attribute's value can be found in the {@link #ScrollLayout} array.
          @attr name com.minevel.Dolphin:labelerFormat
        */
        public static final int ScrollLayout_labelerFormat = 1;
        public static final int[] Switch = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#switchMinWidth}
          attribute's value can be found in the {@link #Switch} array.
          @attr name com.minevel.Dolphin:switchMinWidth
        */
        public static final int Switch_switchMinWidth = 6;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#switchPadding}
          attribute's value can be found in the {@link #Switch} array.
          @attr name com.minevel.Dolphin:switchPadding
        */
        public static final int Switch_switchPadding = 7;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#switchTextAppearance}
          attribute's value can be found in the {@link #Switch} array.
          @attr name com.minevel.Dolphin:switchTextAppearance
        */
        public static final int Switch_switchTextAppearance = 5;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#textOff}
          attribute's value can be found in the {@link #Switch} array.
          @attr name com.minevel.Dolphin:textOff
        */
        public static final int Switch_textOff = 3;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#textOn}
          attribute's value can be found in the {@link #Switch} array.
          @attr name com.minevel.Dolphin:textOn
        */
        public static final int Switch_textOn = 2;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#thumb}
          attribute's value can be found in the {@link #Switch} array.
          @attr name com.minevel.Dolphin:thumb
        */
        public static final int Switch_thumb = 0;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#thumbTextPadding}
          attribute's value can be found in the {@link #Switch} array.
          @attr name com.minevel.Dolphin:thumbTextPadding
        */
        public static final int Switch_thumbTextPadding = 4;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#track}
          attribute's value can be found in the {@link #Switch} array.
          @attr name com.minevel.Dolphin:track
        */
        public static final int Switch_track = 1;
        /** Attributes that can be used with a TextViewCustomFont.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TextViewCustomFont_font com.minevel.Dolphin:font}</code></td><td></td></tr>
           </table>
           @see #TextViewCustomFont_font
         */
        public static final int[] TextViewCustomFont = {
            0x7f01002a
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#font}
          attribute's value can be found in the {@link #TextViewCustomFont} array.
          @attr name com.minevel.Dolphin:font
        */
        public static final int TextViewCustomFont_font = 0;
        /** Attributes that can be used with a Theme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Theme_switchStyle com.minevel.Dolphin:switchStyle}</code></td><td></td></tr>
           </table>
           @see #Theme_switchStyle
         */
        public static final int[] Theme = {
            0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#switchStyle}
          attribute's value can be found in the {@link #Theme} array.
          @attr name com.minevel.Dolphin:switchStyle
        */
        public static final int Theme_switchStyle = 0;
        /** Attributes that can be used with a Wheel.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Wheel_numRotations com.minevel.Dolphin:numRotations}</code></td><td></td></tr>
           <tr><td><code>{@link #Wheel_ticks com.minevel.Dolphin:ticks}</code></td><td></td></tr>
           </table>
           @see #Wheel_numRotations
           @see #Wheel_ticks
         */
        public static final int[] Wheel = {
            0x7f01002b, 0x7f01002c
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#numRotations}
          attribute's value can be found in the {@link #Wheel} array.
          @attr name com.minevel.Dolphin:numRotations
        */
        public static final int Wheel_numRotations = 1;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#ticks}
          attribute's value can be found in the {@link #Wheel} array.
          @attr name com.minevel.Dolphin:ticks
        */
        public static final int Wheel_ticks = 0;
        /** Attributes that can be used with a WheelRadio.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #WheelRadio_bigIndicatorColor com.minevel.Dolphin:bigIndicatorColor}</code></td><td></td></tr>
           <tr><td><code>{@link #WheelRadio_bigTicks com.minevel.Dolphin:bigTicks}</code></td><td></td></tr>
           <tr><td><code>{@link #WheelRadio_smallIndicatorColor com.minevel.Dolphin:smallIndicatorColor}</code></td><td></td></tr>
           <tr><td><code>{@link #WheelRadio_smallTicks com.minevel.Dolphin:smallTicks}</code></td><td></td></tr>
           <tr><td><code>{@link #WheelRadio_valueIndicatorColor com.minevel.Dolphin:valueIndicatorColor}</code></td><td></td></tr>
           </table>
           @see #WheelRadio_bigIndicatorColor
           @see #WheelRadio_bigTicks
           @see #WheelRadio_smallIndicatorColor
           @see #WheelRadio_smallTicks
           @see #WheelRadio_valueIndicatorColor
         */
        public static final int[] WheelRadio = {
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#bigIndicatorColor}
          attribute's value can be found in the {@link #WheelRadio} array.
          @attr name com.minevel.Dolphin:bigIndicatorColor
        */
        public static final int WheelRadio_bigIndicatorColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#bigTicks}
          attribute's value can be found in the {@link #WheelRadio} array.
          @attr name com.minevel.Dolphin:bigTicks
        */
        public static final int WheelRadio_bigTicks = 1;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#smallIndicatorColor}
          attribute's value can be found in the {@link #WheelRadio} array.
          @attr name com.minevel.Dolphin:smallIndicatorColor
        */
        public static final int WheelRadio_smallIndicatorColor = 4;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#smallTicks}
          attribute's value can be found in the {@link #WheelRadio} array.
          @attr name com.minevel.Dolphin:smallTicks
        */
        public static final int WheelRadio_smallTicks = 0;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#valueIndicatorColor}
          attribute's value can be found in the {@link #WheelRadio} array.
          @attr name com.minevel.Dolphin:valueIndicatorColor
        */
        public static final int WheelRadio_valueIndicatorColor = 2;
        /** Attributes that can be used with a Workspace.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Workspace_defaultScreen com.minevel.Dolphin:defaultScreen}</code></td><td></td></tr>
           <tr><td><code>{@link #Workspace_overscroll com.minevel.Dolphin:overscroll}</code></td><td></td></tr>
           </table>
           @see #Workspace_defaultScreen
           @see #Workspace_overscroll
         */
        public static final int[] Workspace = {
            0x7f010044, 0x7f010045
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#defaultScreen}
          attribute's value can be found in the {@link #Workspace} array.
          @attr name com.minevel.Dolphin:defaultScreen
        */
        public static final int Workspace_defaultScreen = 0;
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#overscroll}
          attribute's value can be found in the {@link #Workspace} array.
          @attr name com.minevel.Dolphin:overscroll
        */
        public static final int Workspace_overscroll = 1;
        /** Attributes that can be used with a WorkspaceIndicator.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #WorkspaceIndicator_indicatorId com.minevel.Dolphin:indicatorId}</code></td><td></td></tr>
           </table>
           @see #WorkspaceIndicator_indicatorId
         */
        public static final int[] WorkspaceIndicator = {
            0x7f010043
        };
        /**
          <p>This symbol is the offset where the {@link com.minevel.Dolphin.R.attr#indicatorId}
          attribute's value can be found in the {@link #WorkspaceIndicator} array.
          @attr name com.minevel.Dolphin:indicatorId
        */
        public static final int WorkspaceIndicator_indicatorId = 0;
        public static final int[] ViewfinderView = {
        };
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
