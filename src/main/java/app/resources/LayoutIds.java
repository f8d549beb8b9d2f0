/*
 * Holds a second table of named int identifiers, in the same public static final form, each a
 * compile-time constant inlined into the classes that read it. Its values run from 2131427328 to
 * 2131427532, above the highest value of the other table at 2131165616, so no int here equals one
 * there.
 */
package app.resources;

/**
 * All members are static constants, so code reads them through the class name and nothing here is
 * ever instantiated or changed at run time.
 */
public final class LayoutIds {
    /**
     * Opens a consecutive run of 28 values, 2131427328 through 2131427355, each one above the line
     * before, ending at abc_tooltip.
     */
    public static final int abc_action_bar_title_item = 2131427328;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_menu_item_layout = 2131427330;
    public static final int abc_action_menu_layout = 2131427331;
    public static final int abc_action_mode_bar = 2131427332;
    public static final int abc_action_mode_close_item_material = 2131427333;
    public static final int abc_activity_chooser_view = 2131427334;
    public static final int abc_activity_chooser_view_list_item = 2131427335;
    public static final int abc_alert_dialog_button_bar_material = 2131427336;
    public static final int abc_alert_dialog_material = 2131427337;
    public static final int abc_alert_dialog_title_material = 2131427338;
    public static final int abc_cascading_menu_item_layout = 2131427339;
    public static final int abc_dialog_title_material = 2131427340;
    public static final int abc_expanded_menu_layout = 2131427341;
    public static final int abc_list_menu_item_checkbox = 2131427342;
    public static final int abc_list_menu_item_icon = 2131427343;
    public static final int abc_list_menu_item_layout = 2131427344;
    public static final int abc_list_menu_item_radio = 2131427345;
    public static final int abc_popup_menu_header_item_layout = 2131427346;
    public static final int abc_popup_menu_item_layout = 2131427347;
    public static final int abc_screen_content_include = 2131427348;
    public static final int abc_screen_simple = 2131427349;
    public static final int abc_screen_simple_overlay_action_mode = 2131427350;
    public static final int abc_screen_toolbar = 2131427351;
    public static final int abc_search_dropdown_item_icons_2line = 2131427352;
    public static final int abc_search_view = 2131427353;
    public static final int abc_select_dialog_material = 2131427354;
    public static final int abc_tooltip = 2131427355;
    /**
     * The step from 2131427355 to 2131427410 is 55, so the 54 values between them carry no name in
     * this table.
     */
    public static final int custom_dialog = 2131427410;
    /**
     * Values 2131427510 and 2131427511 are adjacent, then the table skips to 2131427518, leaving
     * six values unnamed; later steps are 4 and 5 wide.
     */
    public static final int notification_action = 2131427510;
    public static final int notification_action_tombstone = 2131427511;
    public static final int notification_template_custom_big = 2131427518;
    public static final int notification_template_icon_group = 2131427519;
    public static final int notification_template_part_chronometer = 2131427523;
    public static final int notification_template_part_time = 2131427524;
    /**
     * Ends the table with a final run of four adjacent values, 2131427529 through 2131427532, so
     * the highest value here is the one on the last line.
     */
    public static final int select_dialog_item_material = 2131427529;
    public static final int select_dialog_multichoice_material = 2131427530;
    public static final int select_dialog_singlechoice_material = 2131427531;
    public static final int support_simple_spinner_dropdown_item = 2131427532;
}
