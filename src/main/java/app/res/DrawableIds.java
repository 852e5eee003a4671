/*
 * Holds a fixed table of named int values in a final class with only static members and no
 * methods. Every value is distinct, and the values rise in declaration order: one apart from
 * 2131230736 through 2131230814, then in short runs separated by gaps. Some fields are initialized
 * where they are declared, and the rest are blank finals that the static block at the bottom sets
 * once. Callers read both kinds by name in the same way. The split still matters in Java, because
 * only the fields initialized in place are constant variables that can appear in switch case
 * labels or other constant expressions.
 */
package app.res;

/**
 * Being final, the class cannot be subclassed; with no explicit constructor Java supplies a public
 * no-argument one, but no member needs an instance.
 */
public final class DrawableIds {

    /**
     * A blank final with no initializer here; it takes 2131230736 in the static block, so it is
     * not a constant variable, and reading it from another class first runs this class's static
     * initialization.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;

    /**
     * Initialized in place with a constant expression, so it is a constant variable: it may serve
     * as a switch case label, and reading it does not by itself trigger initialization of this
     * class.
     */
    public static final int abc_action_bar_item_background_material = 2131230737;

    /**
     * Gets 2131230738 from the static block, one above the previous field, so declaration order
     * stays ascending even though the assignment sits far below.
     */
    public static final int abc_btn_borderless_material;

    public static final int abc_btn_check_material;

    public static final int abc_btn_check_material_anim;

    /**
     * Together with the next field, this takes 2131230741 and 2131230742 inline while the
     * neighbours on both sides are set in the static block; mixing the two styles does not change
     * the values a caller reads.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230741;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230742;

    public static final int abc_btn_colored_material;

    public static final int abc_btn_default_mtrl_shape;

    public static final int abc_btn_radio_material;

    public static final int abc_btn_radio_material_anim;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230747;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230748;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230749;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230750;

    public static final int abc_cab_background_internal_bg;

    public static final int abc_cab_background_top_material;

    public static final int abc_cab_background_top_mtrl_alpha;

    public static final int abc_control_background_material = 2131230754;

    public static final int abc_dialog_material_background;

    public static final int abc_edit_text_material;

    public static final int abc_ic_ab_back_material;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230758;

    public static final int abc_ic_clear_material = 2131230759;

    public static final int abc_ic_commit_search_api_mtrl_alpha;

    public static final int abc_ic_go_search_api_material = 2131230761;

    public static final int abc_ic_menu_copy_mtrl_am_alpha;

    public static final int abc_ic_menu_cut_mtrl_alpha;

    /**
     * Set inline to 2131230764, between the static-block values 2131230763 for the field above and
     * 2131230765 for the field below.
     */
    public static final int abc_ic_menu_overflow_material = 2131230764;

    public static final int abc_ic_menu_paste_mtrl_am_alpha;

    public static final int abc_ic_menu_selectall_mtrl_alpha;

    public static final int abc_ic_menu_share_mtrl_alpha;

    public static final int abc_ic_search_api_material = 2131230768;

    public static final int abc_ic_voice_search_api_material = 2131230769;

    public static final int abc_item_background_holo_dark = 2131230770;

    public static final int abc_item_background_holo_light = 2131230771;

    public static final int abc_list_divider_material = 2131230772;

    public static final int abc_list_divider_mtrl_alpha;

    public static final int abc_list_focused_holo = 2131230774;

    public static final int abc_list_longpressed_holo = 2131230775;

    public static final int abc_list_pressed_holo_dark = 2131230776;

    public static final int abc_list_pressed_holo_light = 2131230777;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230778;

    public static final int abc_list_selector_background_transition_holo_light = 2131230779;

    public static final int abc_list_selector_disabled_holo_dark = 2131230780;

    public static final int abc_list_selector_disabled_holo_light = 2131230781;

    public static final int abc_list_selector_holo_dark = 2131230782;

    public static final int abc_list_selector_holo_light = 2131230783;

    public static final int abc_menu_hardkey_panel_mtrl_mult;

    public static final int abc_popup_background_mtrl_mult;

    public static final int abc_ratingbar_indicator_material;

    public static final int abc_ratingbar_material;

    public static final int abc_ratingbar_small_material;

    /**
     * From here through abc_scrubber_track_mtrl_alpha, the values 2131230789 to 2131230793 are all
     * given inline, each one above the last.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230789;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230790;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230791;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230792;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230793;

    public static final int abc_seekbar_thumb_material;

    public static final int abc_seekbar_tick_mark_material;

    public static final int abc_seekbar_track_material;

    public static final int abc_spinner_mtrl_am_alpha;

    public static final int abc_spinner_textfield_background_material;

    public static final int abc_star_black_48dp;

    public static final int abc_star_half_black_48dp;

    public static final int abc_switch_thumb_material;

    public static final int abc_switch_track_mtrl_alpha;

    public static final int abc_tab_indicator_material;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230804;

    public static final int abc_text_cursor_material;

    public static final int abc_text_select_handle_left_mtrl;

    public static final int abc_text_select_handle_middle_mtrl;

    public static final int abc_text_select_handle_right_mtrl;

    public static final int abc_textfield_activated_mtrl_alpha;

    public static final int abc_textfield_default_mtrl_alpha;

    public static final int abc_textfield_search_activated_mtrl_alpha;

    public static final int abc_textfield_search_default_mtrl_alpha;

    public static final int abc_textfield_search_material;

    /**
     * 2131230814 ends the unbroken run that began at 2131230736; the next field jumps to
     * 2131230876, a gap of 62, so the values are not contiguous across the class.
     */
    public static final int abc_vector_test = 2131230814;

    public static final int btn_checkbox_checked_mtrl = 2131230876;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230877;

    public static final int btn_checkbox_unchecked_mtrl = 2131230878;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230879;

    /**
     * Jumps from 2131230879 to 2131230884, skipping four values, then climbs by one through
     * 2131230887.
     */
    public static final int btn_radio_off_mtrl = 2131230884;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230885;

    public static final int btn_radio_on_mtrl = 2131230886;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230887;

    /**
     * Jumps from 2131230887 to 2131231030, a gap of 143, then rises by one through 2131231041 at
     * notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background = 2131231030;

    public static final int notification_bg = 2131231031;

    public static final int notification_bg_low = 2131231032;

    public static final int notification_bg_low_normal = 2131231033;

    public static final int notification_bg_low_pressed = 2131231034;

    public static final int notification_bg_normal = 2131231035;

    public static final int notification_bg_normal_pressed = 2131231036;

    public static final int notification_icon_background = 2131231037;

    public static final int notification_template_icon_bg = 2131231038;

    public static final int notification_template_icon_low_bg = 2131231039;

    public static final int notification_tile_bg = 2131231040;

    public static final int notify_panel_notification_icon_bg = 2131231041;

    /**
     * The last two values, 2131231071 and 2131231072, come after a gap of 30 from 2131231041.
     */
    public static final int tooltip_frame_dark = 2131231071;

    public static final int tooltip_frame_light = 2131231072;

    static {
        // Runs once, when the class is initialized, and assigns each blank final exactly once;
        // Java requires every blank static final to be definitely assigned by the end of this
        // block, so dropping a line here is a compile error rather than a silent zero.
        abc_ab_share_pack_mtrl_alpha = 2131230736;
        abc_btn_borderless_material = 2131230738;
        abc_btn_check_material = 2131230739;
        abc_btn_check_material_anim = 2131230740;
        abc_btn_colored_material = 2131230743;
        abc_btn_default_mtrl_shape = 2131230744;
        abc_btn_radio_material = 2131230745;
        abc_btn_radio_material_anim = 2131230746;
        abc_cab_background_internal_bg = 2131230751;
        abc_cab_background_top_material = 2131230752;
        abc_cab_background_top_mtrl_alpha = 2131230753;
        abc_dialog_material_background = 2131230755;
        abc_edit_text_material = 2131230756;
        abc_ic_ab_back_material = 2131230757;
        abc_ic_commit_search_api_mtrl_alpha = 2131230760;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230762;
        abc_ic_menu_cut_mtrl_alpha = 2131230763;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230765;
        abc_ic_menu_selectall_mtrl_alpha = 2131230766;
        abc_ic_menu_share_mtrl_alpha = 2131230767;
        // The assignments follow declaration order, and each value fills the slot between its
        // neighbours' inline values; for example, 2131230773 sits between 2131230772 and
        // 2131230774.
        abc_list_divider_mtrl_alpha = 2131230773;
        abc_menu_hardkey_panel_mtrl_mult = 2131230784;
        abc_popup_background_mtrl_mult = 2131230785;
        abc_ratingbar_indicator_material = 2131230786;
        abc_ratingbar_material = 2131230787;
        abc_ratingbar_small_material = 2131230788;
        abc_seekbar_thumb_material = 2131230794;
        abc_seekbar_tick_mark_material = 2131230795;
        abc_seekbar_track_material = 2131230796;
        abc_spinner_mtrl_am_alpha = 2131230797;
        abc_spinner_textfield_background_material = 2131230798;
        abc_star_black_48dp = 2131230799;
        abc_star_half_black_48dp = 2131230800;
        abc_switch_thumb_material = 2131230801;
        abc_switch_track_mtrl_alpha = 2131230802;
        abc_tab_indicator_material = 2131230803;
        abc_text_cursor_material = 2131230805;
        abc_text_select_handle_left_mtrl = 2131230806;
        abc_text_select_handle_middle_mtrl = 2131230807;
        abc_text_select_handle_right_mtrl = 2131230808;
        abc_textfield_activated_mtrl_alpha = 2131230809;
        abc_textfield_default_mtrl_alpha = 2131230810;
        abc_textfield_search_activated_mtrl_alpha = 2131230811;
        abc_textfield_search_default_mtrl_alpha = 2131230812;
        // The final assignment fills 2131230813, the slot just below the inline 2131230814 of
        // abc_vector_test.
        abc_textfield_search_material = 2131230813;
    }
}
