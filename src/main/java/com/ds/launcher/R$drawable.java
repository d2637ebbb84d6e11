/*
 * Holds one int constant per drawable name and has no behaviour or mutable state: nothing here
 * reads, computes or changes a value at run time. All 217 fields share the upper half 0x7f06 and
 * differ only in the low 16 bits, which rise by one from 0x0000 to 0x00d8 in declaration order,
 * while the names themselves are sorted as text. So a field's low bits equal its zero-based
 * position in the list, and adjacent names always get adjacent values. Other classes use these
 * fields only by reading them, because the private constructor leaves no instance to create.
 */
package com.ds.launcher;

/**
 * The class is final and its constructor is private, so it cannot be subclassed or instantiated,
 * and every access goes through the class name, as in R$drawable.tea. Each field is a static final
 * int with a constant initializer, so Java copies the literal into every class that reads it. A
 * value changed here reaches only the classes compiled again afterwards, and a stale copy
 * elsewhere keeps the old number.
 */
public final class R$drawable {
        /**
         * The abc_ names fill positions 0 through 0x3a, which is 59 entries. This first one sits
         * at position 0, so its value is just the shared upper half, 0x7f060000.
         */
        public static final int abc_ab_share_pack_mtrl_alpha=0x7f060000;
        public static final int abc_btn_borderless_material=0x7f060001;
        public static final int abc_btn_check_material=0x7f060002;
        /**
         * The numeric suffixes sort as text, so _000 comes before _015 and gets the smaller value,
         * 0x03 against 0x04. The _00001 and _00012 pair further down follows the same rule.
         */
        public static final int abc_btn_check_to_on_mtrl_000=0x7f060003;
        public static final int abc_btn_check_to_on_mtrl_015=0x7f060004;
        public static final int abc_btn_default_mtrl_shape=0x7f060005;
        public static final int abc_btn_radio_material=0x7f060006;
        public static final int abc_btn_radio_to_on_mtrl_000=0x7f060007;
        public static final int abc_btn_radio_to_on_mtrl_015=0x7f060008;
        public static final int abc_btn_rating_star_off_mtrl_alpha=0x7f060009;
        public static final int abc_btn_rating_star_on_mtrl_alpha=0x7f06000a;
        public static final int abc_btn_switch_to_on_mtrl_00001=0x7f06000b;
        public static final int abc_btn_switch_to_on_mtrl_00012=0x7f06000c;
        public static final int abc_cab_background_internal_bg=0x7f06000d;
        public static final int abc_cab_background_top_material=0x7f06000e;
        public static final int abc_cab_background_top_mtrl_alpha=0x7f06000f;
        public static final int abc_dialog_material_background_dark=0x7f060010;
        public static final int abc_dialog_material_background_light=0x7f060011;
        public static final int abc_edit_text_material=0x7f060012;
        public static final int abc_ic_ab_back_mtrl_am_alpha=0x7f060013;
        public static final int abc_ic_clear_mtrl_alpha=0x7f060014;
        public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f060015;
        public static final int abc_ic_go_search_api_mtrl_alpha=0x7f060016;
        public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f060017;
        public static final int abc_ic_menu_cut_mtrl_alpha=0x7f060018;
        public static final int abc_ic_menu_moreoverflow_mtrl_alpha=0x7f060019;
        public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f06001a;
        public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f06001b;
        public static final int abc_ic_menu_share_mtrl_alpha=0x7f06001c;
        public static final int abc_ic_search_api_mtrl_alpha=0x7f06001d;
        public static final int abc_ic_voice_search_api_mtrl_alpha=0x7f06001e;
        public static final int abc_item_background_holo_dark=0x7f06001f;
        public static final int abc_item_background_holo_light=0x7f060020;
        public static final int abc_list_divider_mtrl_alpha=0x7f060021;
        public static final int abc_list_focused_holo=0x7f060022;
        public static final int abc_list_longpressed_holo=0x7f060023;
        public static final int abc_list_pressed_holo_dark=0x7f060024;
        public static final int abc_list_pressed_holo_light=0x7f060025;
        /**
         * A long name costs nothing, since only its position sets the value: this entry is
         * position 0x26, which is 38, one above the entry before it.
         */
        public static final int abc_list_selector_background_transition_holo_dark=0x7f060026;
        public static final int abc_list_selector_background_transition_holo_light=0x7f060027;
        public static final int abc_list_selector_disabled_holo_dark=0x7f060028;
        public static final int abc_list_selector_disabled_holo_light=0x7f060029;
        public static final int abc_list_selector_holo_dark=0x7f06002a;
        public static final int abc_list_selector_holo_light=0x7f06002b;
        public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f06002c;
        public static final int abc_popup_background_mtrl_mult=0x7f06002d;
        public static final int abc_ratingbar_full_material=0x7f06002e;
        public static final int abc_spinner_mtrl_am_alpha=0x7f06002f;
        public static final int abc_spinner_textfield_background_material=0x7f060030;
        public static final int abc_switch_thumb_material=0x7f060031;
        public static final int abc_switch_track_mtrl_alpha=0x7f060032;
        public static final int abc_tab_indicator_material=0x7f060033;
        public static final int abc_tab_indicator_mtrl_alpha=0x7f060034;
        public static final int abc_text_cursor_mtrl_alpha=0x7f060035;
        public static final int abc_textfield_activated_mtrl_alpha=0x7f060036;
        public static final int abc_textfield_default_mtrl_alpha=0x7f060037;
        public static final int abc_textfield_search_activated_mtrl_alpha=0x7f060038;
        /**
         * The next name sorts after the last abc_ one, so no gap separates the groups. The value
         * after 0x39 here is 0x3a, and then 0x3b for bar_back.
         */
        public static final int abc_textfield_search_default_mtrl_alpha=0x7f060039;
        public static final int abc_textfield_search_material=0x7f06003a;
        /**
         * This is the first name outside the abc_ block, at 0x3b (59), which equals the 59 abc_
         * entries that come before it.
         */
        public static final int bar_back=0x7f06003b;
        public static final int bg_agreement=0x7f06003c;
        public static final int bg_blowing_sand_scene=0x7f06003d;
        public static final int bg_cloudy_scene=0x7f06003e;
        /**
         * The digits sort as text, not as numbers, so bg_draw1 (0x3f), bg_draw13 (0x40) and
         * bg_draw15 (0x41) stay consecutive. A name such as bg_draw2 would sort after bg_draw15,
         * not between them.
         */
        public static final int bg_draw1=0x7f06003f;
        public static final int bg_draw13=0x7f060040;
        public static final int bg_draw15=0x7f060041;
        public static final int bg_dust_scene=0x7f060042;
        public static final int bg_fog_scene=0x7f060043;
        public static final int bg_haze_scene=0x7f060044;
        public static final int bg_overcast_scene=0x7f060045;
        public static final int bg_rain_scene=0x7f060046;
        public static final int bg_sand_storm_scene=0x7f060047;
        public static final int bg_snow_scene=0x7f060048;
        public static final int bg_squall_scene=0x7f060049;
        public static final int bg_sunny_scene=0x7f06004a;
        public static final int bg_tag=0x7f06004b;
        public static final int bg_tornado_scene=0x7f06004c;
        public static final int brvah_sample_footer_loading=0x7f06004d;
        public static final int brvah_sample_footer_loading_progress=0x7f06004e;
        public static final int calendar_bg=0x7f06004f;
        public static final int call_bg_default=0x7f060050;
        public static final int change=0x7f060051;
        public static final int checkbox_checked=0x7f060052;
        public static final int checkbox_normal=0x7f060053;
        public static final int circle_text=0x7f060054;
        public static final int cityitem_click=0x7f060055;
        public static final int clock_bg=0x7f060056;
        public static final int color_cursor=0x7f060057;
        public static final int color_gray_white=0x7f060058;
        public static final int color_play_btn=0x7f060059;
        public static final int color_selector_gray_blue=0x7f06005a;
        public static final int cp_ic_locate=0x7f06005b;
        public static final int default_ad=0x7f06005c;
        public static final int default_ad_potrait=0x7f06005d;
        public static final int delete=0x7f06005e;
        public static final int down=0x7f06005f;
        public static final int edittext_bg=0x7f060060;
        public static final int edittext_focused=0x7f060061;
        public static final int edittext_normal=0x7f060062;
        public static final int focused_boder_blue=0x7f060063;
        public static final int hour_hand=0x7f060064;
        /**
         * From here to ic_tornado_simple most stems come in a _scene and _simple pair. The _scene
         * name always sorts first because 'c' is below 'i', so the two values of a pair differ by
         * exactly one. For example, ic_sunny_scene is 0x8d and ic_sunny_simple is 0x8e.
         */
        public static final int ic_blowing_sand_scene=0x7f060065;
        public static final int ic_blowing_sand_simple=0x7f060066;
        public static final int ic_cloudy_scene=0x7f060067;
        public static final int ic_cloudy_simple=0x7f060068;
        /**
         * This pair breaks the _scene/_simple pattern and simply takes the next two positions,
         * 0x69 and 0x6a, so the ic_dust pair that follows starts at 0x6b.
         */
        public static final int ic_current_noselect=0x7f060069;
        public static final int ic_current_select=0x7f06006a;
        public static final int ic_dust_scene=0x7f06006b;
        public static final int ic_dust_simple=0x7f06006c;
        public static final int ic_fog_scene=0x7f06006d;
        public static final int ic_fog_simple=0x7f06006e;
        public static final int ic_haze_scene=0x7f06006f;
        public static final int ic_haze_simple=0x7f060070;
        public static final int ic_heavy_rain_scene=0x7f060071;
        public static final int ic_heavy_rain_simple=0x7f060072;
        public static final int ic_heavy_snow_scene=0x7f060073;
        public static final int ic_heavy_snow_simple=0x7f060074;
        public static final int ic_light_rain_scene=0x7f060075;
        public static final int ic_light_rain_simple=0x7f060076;
        public static final int ic_light_snow_scene=0x7f060077;
        public static final int ic_light_snow_simple=0x7f060078;
        public static final int ic_moderate_rain_scene=0x7f060079;
        public static final int ic_moderate_rain_simple=0x7f06007a;
        public static final int ic_moderate_snow_scene=0x7f06007b;
        public static final int ic_moderate_snow_simple=0x7f06007c;
        public static final int ic_overcast_scene=0x7f06007d;
        public static final int ic_overcast_simple=0x7f06007e;
        public static final int ic_sand_storm_scene=0x7f06007f;
        public static final int ic_sand_storm_simple=0x7f060080;
        public static final int ic_shower_scene=0x7f060081;
        public static final int ic_shower_simple=0x7f060082;
        public static final int ic_sleet_scene=0x7f060083;
        public static final int ic_sleet_simple=0x7f060084;
        public static final int ic_snow_shower_scene=0x7f060085;
        public static final int ic_snow_shower_simple=0x7f060086;
        public static final int ic_squall_scene=0x7f060087;
        public static final int ic_squall_simple=0x7f060088;
        public static final int ic_storm_rain_scene=0x7f060089;
        public static final int ic_storm_rain_simple=0x7f06008a;
        public static final int ic_storm_snow_scene=0x7f06008b;
        public static final int ic_storm_snow_simple=0x7f06008c;
        public static final int ic_sunny_scene=0x7f06008d;
        public static final int ic_sunny_simple=0x7f06008e;
        public static final int ic_thunder_shower_scene=0x7f06008f;
        public static final int ic_thunder_shower_simple=0x7f060090;
        public static final int ic_tornado_scene=0x7f060091;
        public static final int ic_tornado_simple=0x7f060092;
        /**
         * The bare name icon sorts after every ic_ name because '_' (0x5f) is below 'o' (0x6f).
         * That places it at 0x93, right after ic_tornado_simple at 0x92.
         */
        public static final int icon=0x7f060093;
        public static final int icon_eleme=0x7f060094;
        public static final int icon_meituan=0x7f060095;
        public static final int img_load_error=0x7f060096;
        public static final int input_close=0x7f060097;
        public static final int loop=0x7f060098;
        public static final int minute_hand=0x7f060099;
        public static final int music=0x7f06009a;
        public static final int my_checkbox=0x7f06009b;
        public static final int net_error=0x7f06009c;
        /**
         * The notification_ names fill 0x9d to 0xa7. notify_panel_notification_icon_bg comes next
         * at 0xa8 because "notifi" sorts before "notify".
         */
        public static final int notification_action_background=0x7f06009d;
        public static final int notification_bg=0x7f06009e;
        public static final int notification_bg_low=0x7f06009f;
        public static final int notification_bg_low_normal=0x7f0600a0;
        public static final int notification_bg_low_pressed=0x7f0600a1;
        public static final int notification_bg_normal=0x7f0600a2;
        public static final int notification_bg_normal_pressed=0x7f0600a3;
        public static final int notification_icon_background=0x7f0600a4;
        public static final int notification_template_icon_bg=0x7f0600a5;
        public static final int notification_template_icon_low_bg=0x7f0600a6;
        public static final int notification_tile_bg=0x7f0600a7;
        public static final int notify_panel_notification_icon_bg=0x7f0600a8;
        public static final int play_alone=0x7f0600a9;
        public static final int progressbar_drawable=0x7f0600aa;
        public static final int progressbar_storage_drawable=0x7f0600ab;
        public static final int qr_code_bg=0x7f0600ac;
        public static final int register_bg=0x7f0600ad;
        /**
         * register_bg2 comes before register_bg_port because '2' (0x32) sorts below '_' (0x5f).
         * The values are 0xae and 0xaf.
         */
        public static final int register_bg2=0x7f0600ae;
        public static final int register_bg_port=0x7f0600af;
        public static final int sale=0x7f0600b0;
        public static final int scan_line=0x7f0600b1;
        public static final int search_bar_icon_normal=0x7f0600b2;
        public static final int second_hand=0x7f0600b3;
        public static final int selector_blue=0x7f0600b4;
        /**
         * selector_blue_gray and selector_blue_grey are separate fields with separate values, 0xb5
         * and 0xb6, so using one spelling never yields the other's drawable value.
         */
        public static final int selector_blue_gray=0x7f0600b5;
        public static final int selector_blue_grey=0x7f0600b6;
        public static final int selector_blue_white=0x7f0600b7;
        public static final int selector_boder_grey_blue=0x7f0600b8;
        public static final int selector_dialog_item_btn=0x7f0600b9;
        public static final int selector_focus_boder=0x7f0600ba;
        public static final int selector_focused=0x7f0600bb;
        public static final int selector_grey_blue=0x7f0600bc;
        public static final int shadow=0x7f0600bd;
        public static final int shape_ad_status_tag=0x7f0600be;
        public static final int shape_blue=0x7f0600bf;
        public static final int shape_boder_blue=0x7f0600c0;
        public static final int shape_boder_grey=0x7f0600c1;
        public static final int shape_broadcast=0x7f0600c2;
        public static final int shape_dialog_title=0x7f0600c3;
        public static final int shape_grey=0x7f0600c4;
        public static final int shape_network=0x7f0600c5;
        public static final int shape_white_bg=0x7f0600c6;
        public static final int shape_white_dialog=0x7f0600c7;
        public static final int sidebar_background=0x7f0600c8;
        public static final int sold_out=0x7f0600c9;
        /**
         * sold_out, sold_out2, sold_out_mxbc and soldout are four distinct constants, 0xc9 through
         * 0xcc, in that order: '2' is below '_', which is below 'o'.
         */
        public static final int sold_out2=0x7f0600ca;
        public static final int sold_out_mxbc=0x7f0600cb;
        public static final int soldout=0x7f0600cc;
        public static final int sunny_icon_gray=0x7f0600cd;
        public static final int take_down=0x7f0600ce;
        /**
         * Worked check of the position rule: tea is the 208th field, position 207, and 207 is
         * 0xcf, which gives 0x7f0600cf.
         */
        public static final int tea=0x7f0600cf;
        public static final int test_wheel_bg=0x7f0600d0;
        public static final int trail_logo=0x7f0600d1;
        public static final int tuding=0x7f0600d2;
        public static final int up=0x7f0600d3;
        public static final int weather_dark_gray_bg=0x7f0600d4;
        public static final int weather_simple_flipper_bg=0x7f0600d5;
        public static final int weather_simple_text_bg=0x7f0600d6;
        public static final int wheel_bg=0x7f0600d7;
        /**
         * This is the last entry, at 0xd8 (216), so the class holds 217 constants. No field here
         * uses 0x7f0600d9 or any higher value.
         */
        public static final int wheel_val=0x7f0600d8;

        /**
         * The empty private constructor blocks instantiation from outside. The class needs no
         * instance anyway, because all of its content is static fields with fixed values.
         */
        private R$drawable()
        {
        }
}
