/*
 * Binds each of 53 names to a distinct int that other code reads as Layout.name. Only the static
 * initializers run, setting the fields when the class is first used, so no call order applies.
 */
package app.res;

/**
 * Same shape as Id: abstract, with static, non-final int fields in name order and strictly rising
 * values. Its values run from 2131492892 to 2131493023, above every Id value and below every
 * MenuIds value, so they never collide with those.
 */
public abstract class Layout {
    public static int activity_main = 2131492892;
    public static int activity_promo = 2131492893;
    public static int activity_splash = 2131492894;
    /**
     * The first four fields hold 2131492892 to 2131492895 in steps of 1. The next one,
     * dialog_add_product, is 20 higher, leaving 2131492896 to 2131492914 unassigned.
     */
    public static int additive_line_item = 2131492895;
    public static int dialog_add_product = 2131492915;
    public static int dialog_app_rating = 2131492916;
    public static int dialog_camera_permission = 2131492917;
    public static int dialog_gdpr_confirm = 2131492918;
    public static int dialog_info = 2131492919;
    public static int dialog_location_permission = 2131492920;
    public static int dialog_my_allergies = 2131492921;
    public static int dialog_noxiousness_scale = 2131492922;
    public static int dialog_part_button = 2131492923;
    public static int dialog_part_button_panel = 2131492924;
    public static int dialog_part_custom = 2131492925;
    public static int dialog_part_list = 2131492926;
    public static int dialog_part_message = 2131492927;
    public static int dialog_part_title = 2131492928;
    public static int dialog_report_product_change = 2131492929;
    public static int dialog_send_new_product = 2131492930;
    public static int dialog_send_new_product_error = 2131492931;
    public static int dialog_update_additives_json = 2131492932;
    public static int dialog_updating_additives_json = 2131492933;
    public static int fragment_about = 2131492934;
    public static int fragment_additive_detail = 2131492935;
    public static int fragment_branch_detail = 2131492936;
    public static int fragment_category_detail = 2131492937;
    public static int fragment_more = 2131492938;
    public static int fragment_product_detail = 2131492939;
    public static int fragment_product_detail_photo = 2131492940;
    public static int fragment_scan_for_search_product = 2131492941;
    public static int fragment_search = 2131492942;
    /**
     * hint_layout is followed by item_additive at 2131492946, so 2131492944 and 2131492945 match
     * no field.
     */
    public static int hint_layout = 2131492943;
    public static int item_additive = 2131492946;
    public static int item_allergy = 2131492947;
    public static int item_branch_list = 2131492948;
    public static int item_category_list = 2131492949;
    public static int item_divider = 2131492950;
    public static int item_label_icon = 2131492951;
    public static int item_label_icon_small = 2131492952;
    public static int item_loading = 2131492953;
    public static int item_product = 2131492954;
    public static int item_service_list = 2131492955;
    public static int layout_add_product = 2131492956;
    public static int layout_allergen_icon = 2131492957;
    public static int layout_overlay_scanner = 2131492958;
    public static int layout_recyclerview = 2131492959;
    public static int layout_recyclerview_with_toolbar = 2131492960;
    public static int layout_toolbar_with_tabs = 2131492961;
    /**
     * The widest jump here: the next field, row_ingredient, is 2131493021, 59 higher, so the 58
     * values from 2131492963 to 2131493020 are unused. Across the class, 53 fields occupy 132
     * possible values.
     */
    public static int lazy_load_view_footer = 2131492962;
    public static int row_ingredient = 2131493021;
    public static int row_score_criteria = 2131493022;
    /**
     * The last three fields take 2131493021 to 2131493023 without gaps. This highest value is
     * 130913 below MenuIds's lowest, 2131623936.
     */
    public static int search_edittext_item = 2131493023;
}
