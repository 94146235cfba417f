/*
 * Gives each named text entry a fixed int identifier, one public static int field per entry, with
 * no logic, so callers read the fields directly and pass the numbers on. Fields sit in ascending
 * name order, and their values rise in the same order from 2131886107 to 2131886582. The values
 * have gaps, so the identifiers are not contiguous and one cannot be derived from another. The
 * fields are not final, so an assignment anywhere changes the value every later reader sees.
 */
package app.res;

/**
 * Being abstract, the class cannot be instantiated directly, and every use goes through the class
 * name.
 */
public abstract class StringIds
{
	
	/**
	 * Inside a prefix group, consecutive fields usually differ by one: this field is 2131886107
	 * and the next is 2131886108. Refer to each entry by its own field anyway, because the step
	 * breaks at gaps further down.
	 */
	public static int about_activity_title = 2131886107;
	
	public static int about_app_version = 2131886108;
	
	public static int about_author_title = 2131886109;
	
	public static int about_author_url = 2131886110;
	
	public static int about_author_value = 2131886111;
	
	public static int about_brought_by_title = 2131886112;
	
	public static int about_brought_by_url = 2131886113;
	
	public static int about_help = 2131886114;
	
	public static int about_help_url = 2131886115;
	
	/**
	 * An entry and its _url partner are adjacent here (2131886116 and 2131886117) only because of
	 * name ordering; the class enforces no pairing between them.
	 */
	public static int about_oou = 2131886116;
	
	public static int about_oou_url = 2131886117;
	
	public static int about_partner_title = 2131886118;
	
	public static int about_vop = 2131886119;
	
	public static int about_vop_url = 2131886120;
	
	public static int about_write_us = 2131886121;
	
	/**
	 * A longer name follows the name it extends: about_write_us is 2131886121, this field is
	 * 2131886122 and the subject is 2131886123.
	 */
	public static int about_write_us_email_address = 2131886122;
	
	public static int about_write_us_subject = 2131886123;
	
	/**
	 * The off and on variants are adjacent (2131886124 and 2131886125) because "off" sorts before
	 * "on". A toggle should pick the field by state rather than add one to the off id.
	 */
	public static int action_filter_allergens_off = 2131886124;
	
	public static int action_filter_allergens_on = 2131886125;
	
	public static int action_info = 2131886126;
	
	public static int action_navigation = 2131886127;
	
	public static int action_search = 2131886128;
	
	public static int action_settings = 2131886129;
	
	public static int action_show_in_browser = 2131886130;
	
	public static int action_sort = 2131886131;
	
	public static int additive_allergic_reaction_title = 2131886132;
	
	public static int additive_animal_origin_title = 2131886133;
	
	public static int additive_category_title = 2131886134;
	
	public static int additive_detail_additional_info_title = 2131886135;
	
	public static int additive_detail_btn = 2131886136;
	
	public static int additive_detail_category_title = 2131886137;
	
	public static int additive_detail_characteristic_title = 2131886138;
	
	public static int additive_detail_description_title = 2131886139;
	
	public static int additive_detail_empty = 2131886140;
	
	public static int additive_detail_loading = 2131886141;
	
	public static int additive_detail_more_info_title = 2131886142;
	
	public static int additive_detail_production_title = 2131886143;
	
	public static int additive_detail_side_effects_title = 2131886144;
	
	public static int additive_detail_title = 2131886145;
	
	public static int additive_detail_usage_title = 2131886146;
	
	public static int additive_detail_value_empty = 2131886147;
	
	public static int additive_disallowed_title = 2131886148;
	
	public static int additive_inappropriate_for_kids_title = 2131886149;
	
	public static int additive_inappropriate_gluten_title = 2131886150;
	
	public static int additive_safe_title = 2131886151;
	
	public static int additive_unsafe_title = 2131886152;
	
	/**
	 * The singular additive_ block ends at 2131886152 and the plural additives_ block starts at
	 * 2131886153, because an underscore sorts before the letter s.
	 */
	public static int additives_categories_empty = 2131886153;
	
	public static int additives_categories_list_of_all = 2131886154;
	
	public static int additives_categories_loading = 2131886155;
	
	public static int additives_categories_not_safe = 2131886156;
	
	public static int additives_categories_title = 2131886157;
	
	/**
	 * Configuration ids for ad services share the same numbering as display texts, and nothing in
	 * the class separates the two kinds.
	 */
	public static int admob_app_id = 2131886158;
	
	public static int admob_homepage_ad_id = 2131886159;
	
	public static int all_additives_additives_empty = 2131886160;
	
	public static int all_additives_additives_loading = 2131886161;
	
	/**
	 * The lazy-load footer texts come in triples ordered error, loading, nomore. The same order
	 * and consecutive values recur for branches_activity, category_detail and search.
	 */
	public static int all_additives_lazy_load_footer_view_error = 2131886162;
	
	public static int all_additives_lazy_load_footer_view_loading = 2131886163;
	
	public static int all_additives_lazy_load_footer_view_nomore = 2131886164;
	
	public static int all_additives_title = 2131886165;
	
	/**
	 * Group numbers sort as text, so group_10 through group_14 come before group_1:
	 * allergens_group_10_description is 2131886166, while allergens_group_1_description is
	 * 2131886176. Turning a group number into an id by arithmetic gives the wrong entry, so map
	 * numbers to fields through an explicit table.
	 */
	public static int allergens_group_10_description = 2131886166;
	
	public static int allergens_group_10_title = 2131886167;
	
	public static int allergens_group_11_description = 2131886168;
	
	public static int allergens_group_11_title = 2131886169;
	
	public static int allergens_group_12_description = 2131886170;
	
	public static int allergens_group_12_title = 2131886171;
	
	public static int allergens_group_13_description = 2131886172;
	
	public static int allergens_group_13_title = 2131886173;
	
	public static int allergens_group_14_description = 2131886174;
	
	public static int allergens_group_14_title = 2131886175;
	
	/**
	 * In every group the description comes before the title, here 2131886176 and 2131886177,
	 * because "description" sorts before "title".
	 */
	public static int allergens_group_1_description = 2131886176;
	
	public static int allergens_group_1_title = 2131886177;
	
	public static int allergens_group_2_description = 2131886178;
	
	public static int allergens_group_2_title = 2131886179;
	
	public static int allergens_group_3_description = 2131886180;
	
	public static int allergens_group_3_title = 2131886181;
	
	public static int allergens_group_4_description = 2131886182;
	
	public static int allergens_group_4_title = 2131886183;
	
	public static int allergens_group_5_description = 2131886184;
	
	public static int allergens_group_5_title = 2131886185;
	
	public static int allergens_group_6_description = 2131886186;
	
	public static int allergens_group_6_title = 2131886187;
	
	public static int allergens_group_7_description = 2131886188;
	
	public static int allergens_group_7_title = 2131886189;
	
	public static int allergens_group_8_description = 2131886190;
	
	public static int allergens_group_8_title = 2131886191;
	
	public static int allergens_group_9_description = 2131886192;
	
	public static int allergens_group_9_title = 2131886193;
	
	/**
	 * This field comes after group_9 because "trace" sorts after the digits, which gives it
	 * 2131886194.
	 */
	public static int allergens_group_trace_amount_title = 2131886194;
	
	public static int allergens_info_dialog_msg = 2131886195;
	
	public static int allergens_title = 2131886196;
	
	/**
	 * There is a gap before this field: allergens_title is 2131886196 and app_name is 2131886198,
	 * so 2131886197 has no field here. A loop from the first id to the last would hit numbers that
	 * match no field.
	 */
	public static int app_name = 2131886198;
	
	public static int app_rating_message = 2131886199;
	
	public static int app_rating_negative_btn = 2131886200;
	
	public static int app_rating_positive_btn = 2131886201;
	
	public static int app_rating_title = 2131886202;
	
	/**
	 * The values jump by eight here, from 2131886202 to 2131886210.
	 */
	public static int branch_detail_location_not_found = 2131886210;
	
	public static int branch_detail_title = 2131886211;
	
	/**
	 * The branche_ spelling is the declared field name, and references must match it exactly. It
	 * sorts between branch_ and branches_.
	 */
	public static int branche_detail_empty = 2131886212;
	
	public static int branche_detail_loading = 2131886213;
	
	public static int branches_activity_empty = 2131886214;
	
	public static int branches_activity_lazy_load_footer_view_error = 2131886215;
	
	public static int branches_activity_lazy_load_footer_view_loading = 2131886216;
	
	public static int branches_activity_lazy_load_footer_view_nomore = 2131886217;
	
	public static int branches_activity_loading = 2131886218;
	
	public static int branches_activity_title = 2131886219;
	
	public static int branches_missing_google_play_services = 2131886220;
	
	/**
	 * The values jump by eight again, from 2131886220 to 2131886228.
	 */
	public static int categories_activity_empty = 2131886228;
	
	public static int categories_loading = 2131886229;
	
	public static int category_detail_all_products = 2131886230;
	
	public static int category_detail_lazy_load_footer_view_error = 2131886231;
	
	public static int category_detail_lazy_load_footer_view_loading = 2131886232;
	
	public static int category_detail_lazy_load_footer_view_nomore = 2131886233;
	
	/**
	 * The values jump from 2131886233 to 2131886237 before this field, and 2131886238 also has no
	 * field here.
	 */
	public static int chemicals_activity_title = 2131886237;
	
	public static int com_google_firebase_crashlytics_mapping_file_id = 2131886239;
	
	/**
	 * Nineteen numbers, 2131886240 through 2131886258, have no field, so this entry lands on
	 * 2131886259.
	 */
	public static int default_web_client_id = 2131886259;
	
	public static int dialog_add_product_add_info = 2131886260;
	
	public static int dialog_add_product_delete = 2131886261;
	
	public static int dialog_add_product_ean = 2131886262;
	
	public static int dialog_add_product_email_invalid = 2131886263;
	
	public static int dialog_add_product_et_hint = 2131886264;
	
	public static int dialog_add_product_front = 2131886265;
	
	public static int dialog_add_product_ingredients = 2131886266;
	
	public static int dialog_add_product_manufacturer = 2131886267;
	
	public static int dialog_add_product_msg = 2131886268;
	
	public static int dialog_add_product_nutritions = 2131886269;
	
	/**
	 * The field is spelled reqaired in the declaration, and callers must use that exact spelling.
	 */
	public static int dialog_add_product_reqaired_hint = 2131886270;
	
	public static int dialog_add_product_take_new = 2131886271;
	
	public static int dialog_add_product_title = 2131886272;
	
	public static int dialog_add_product_title_edit = 2131886273;
	
	public static int dialog_add_product_view = 2131886274;
	
	public static int dialog_admob_msg = 2131886275;
	
	public static int dialog_admob_negative_btn = 2131886276;
	
	public static int dialog_admob_positive_btn = 2131886277;
	
	public static int dialog_alert = 2131886278;
	
	public static int dialog_back = 2131886279;
	
	public static int dialog_bar_code_title = 2131886280;
	
	public static int dialog_camera_permission_msg = 2131886281;
	
	public static int dialog_camera_permission_title = 2131886282;
	
	public static int dialog_cancel = 2131886283;
	
	public static int dialog_close = 2131886284;
	
	public static int dialog_confirm_gdpr = 2131886285;
	
	public static int dialog_confirm_newsletter = 2131886286;
	
	public static int dialog_error = 2131886287;
	
	public static int dialog_gdpr_title = 2131886288;
	
	public static int dialog_location_permission_msg = 2131886289;
	
	public static int dialog_location_permission_title = 2131886290;
	
	/**
	 * The yes and no ids are far apart (2131886291 and 2131886310) because dialog_ok and the whole
	 * dialog_send group sort between them.
	 */
	public static int dialog_no = 2131886291;
	
	public static int dialog_ok = 2131886292;
	
	public static int dialog_refresh_later = 2131886293;
	
	public static int dialog_refresh_now = 2131886294;
	
	public static int dialog_report_product_change_msg = 2131886295;
	
	public static int dialog_report_product_change_title = 2131886296;
	
	/**
	 * The dialog_send entries run without a gap from 2131886297 to 2131886308, twelve fields in
	 * all.
	 */
	public static int dialog_send = 2131886297;
	
	public static int dialog_send_again = 2131886298;
	
	public static int dialog_send_error_msg = 2131886299;
	
	public static int dialog_send_error_title = 2131886300;
	
	public static int dialog_send_on_background = 2131886301;
	
	public static int dialog_send_product_canceled = 2131886302;
	
	public static int dialog_send_product_done = 2131886303;
	
	public static int dialog_send_product_fail = 2131886304;
	
	public static int dialog_send_product_sending = 2131886305;
	
	public static int dialog_send_sender = 2131886306;
	
	public static int dialog_send_success_msg = 2131886307;
	
	public static int dialog_send_success_title = 2131886308;
	
	public static int dialog_storage_exceed = 2131886309;
	
	public static int dialog_yes = 2131886310;
	
	/**
	 * The err_ group holds eight consecutive ids, from 2131886311 to 2131886318.
	 */
	public static int err_browser_open = 2131886311;
	
	public static int err_client_error = 2131886312;
	
	public static int err_file_cannot_be_opened = 2131886313;
	
	public static int err_navigation = 2131886314;
	
	public static int err_no_internet_connection = 2131886315;
	
	public static int err_photo_not_supported = 2131886316;
	
	public static int err_server_error = 2131886317;
	
	public static int err_unknown_error = 2131886318;
	
	/**
	 * The values jump from 2131886318 to 2131886324 before this field.
	 */
	public static int facebook_app_id = 2131886324;
	
	public static int firebase_database_url = 2131886328;
	
	public static int food_detail_activity_title = 2131886329;
	
	public static int foods_activity_title = 2131886330;
	
	public static int gcm_defaultSenderId = 2131886331;
	
	public static int google_api_key = 2131886332;
	
	public static int google_app_id = 2131886333;
	
	public static int google_crash_reporting_api_key = 2131886334;
	
	public static int google_storage_bucket = 2131886335;
	
	/**
	 * The largest jump in the class comes here, from 2131886335 on the previous field to
	 * 2131886442.
	 */
	public static int nav_drawer_about = 2131886442;
	
	public static int nav_drawer_allergens = 2131886443;
	
	public static int nav_drawer_befair = 2131886444;
	
	public static int nav_drawer_branches = 2131886445;
	
	public static int nav_drawer_categories = 2131886446;
	
	public static int nav_drawer_chemicals = 2131886447;
	
	public static int nav_drawer_close = 2131886448;
	
	public static int nav_drawer_copyright = 2131886449;
	
	public static int nav_drawer_more = 2131886450;
	
	public static int nav_drawer_next = 2131886451;
	
	public static int nav_drawer_open = 2131886452;
	
	public static int nav_drawer_scanner = 2131886453;
	
	public static int nav_drawer_settings = 2131886454;
	
	/**
	 * Numbered texts sort as strings: text_1 is 2131886458, text_10 is 2131886459 and text_2 is
	 * 2131886465. Adding one to the text_1 id yields text_10, not text_2, so show the fifteen
	 * texts in numeric order through an explicit list of fields.
	 */
	public static int noxiousness_dialog_text_1 = 2131886458;
	
	public static int noxiousness_dialog_text_10 = 2131886459;
	
	public static int noxiousness_dialog_text_11 = 2131886460;
	
	public static int noxiousness_dialog_text_12 = 2131886461;
	
	public static int noxiousness_dialog_text_13 = 2131886462;
	
	public static int noxiousness_dialog_text_14 = 2131886463;
	
	public static int noxiousness_dialog_text_15 = 2131886464;
	
	public static int noxiousness_dialog_text_2 = 2131886465;
	
	public static int noxiousness_dialog_text_3 = 2131886466;
	
	public static int noxiousness_dialog_text_4 = 2131886467;
	
	public static int noxiousness_dialog_text_5 = 2131886468;
	
	public static int noxiousness_dialog_text_6 = 2131886469;
	
	public static int noxiousness_dialog_text_7 = 2131886470;
	
	public static int noxiousness_dialog_text_8 = 2131886471;
	
	public static int noxiousness_dialog_text_9 = 2131886472;
	
	/**
	 * The title closes the block, so together with the fifteen texts it covers the sixteen ids
	 * from 2131886458 to 2131886473 without a gap.
	 */
	public static int noxiousness_dialog_title = 2131886473;
	
	public static int posters_activity_title = 2131886487;
	
	public static int product_detail_additives_title = 2131886488;
	
	public static int product_detail_allergens_info = 2131886489;
	
	public static int product_detail_allergens_title = 2131886490;
	
	public static int product_detail_allergies_warning = 2131886491;
	
	public static int product_detail_country_manufacture_title = 2131886492;
	
	public static int product_detail_country_origin_title = 2131886493;
	
	public static int product_detail_date_hint = 2131886494;
	
	public static int product_detail_date_title = 2131886495;
	
	public static int product_detail_description_title = 2131886496;
	
	public static int product_detail_ean_hint = 2131886497;
	
	public static int product_detail_edit_allergies_title = 2131886498;
	
	public static int product_detail_empty = 2131886499;
	
	public static int product_detail_empty_add_btn = 2131886500;
	
	public static int product_detail_empty_add_msg = 2131886501;
	
	public static int product_detail_empty_add_title = 2131886502;
	
	public static int product_detail_empty_long = 2131886503;
	
	public static int product_detail_hide_all_rating_title = 2131886504;
	
	public static int product_detail_hide_allergens_info_title = 2131886505;
	
	/**
	 * Each ingredient label has a plain form and a _percentage form with adjacent ids, the plain
	 * form first.
	 */
	public static int product_detail_ingredient_name = 2131886506;
	
	public static int product_detail_ingredient_name_percentage = 2131886507;
	
	public static int product_detail_ingredient_subtitle_name = 2131886508;
	
	public static int product_detail_ingredient_subtitle_name_percentage = 2131886509;
	
	public static int product_detail_ingredients_title = 2131886510;
	
	public static int product_detail_ingredients_title_perc = 2131886511;
	
	public static int product_detail_loading = 2131886512;
	
	public static int product_detail_manufacturer_hint = 2131886513;
	
	public static int product_detail_manufacturer_title = 2131886514;
	
	/**
	 * The nutrient labels form a contiguous run of ten ids, from 2131886515 to 2131886524, ordered
	 * by name and not by how the nutrients nest.
	 */
	public static int product_detail_nut_carbohydrates = 2131886515;
	
	public static int product_detail_nut_carbohydrates_sugars = 2131886516;
	
	public static int product_detail_nut_energy = 2131886517;
	
	public static int product_detail_nut_fats = 2131886518;
	
	public static int product_detail_nut_fats_non_saturated_acids = 2131886519;
	
	public static int product_detail_nut_fats_saturated_acids = 2131886520;
	
	public static int product_detail_nut_fiber = 2131886521;
	
	public static int product_detail_nut_proteins = 2131886522;
	
	public static int product_detail_nut_salt = 2131886523;
	
	public static int product_detail_nut_sodium = 2131886524;
	
	public static int product_detail_nutritions_title = 2131886525;
	
	public static int product_detail_nutritions_weight_title = 2131886526;
	
	public static int product_detail_rating_title = 2131886527;
	
	public static int product_detail_show_all_rating_title = 2131886528;
	
	public static int product_detail_show_allergens_info_title = 2131886529;
	
	public static int product_detail_supplier_hint = 2131886530;
	
	public static int product_detail_supplier_title = 2131886531;
	
	public static int product_detail_value_empty = 2131886532;
	
	/**
	 * This configuration id sits among the texts only because of its name, and the next field
	 * jumps to 2131886541.
	 */
	public static int project_id = 2131886533;
	
	public static int scan_activity_bar_code_hint = 2131886541;
	
	public static int scan_activity_enter_barcode = 2131886542;
	
	public static int scan_activity_no_camera = 2131886543;
	
	public static int scan_activity_scanning = 2131886544;
	
	public static int scan_activity_take_barcode_photo = 2131886545;
	
	/**
	 * The field is spelled tile in the declaration, and references must match that spelling.
	 */
	public static int scan_activity_tile = 2131886546;
	
	public static int search_clear = 2131886547;
	
	public static int search_empty = 2131886548;
	
	public static int search_hint_additives = 2131886549;
	
	public static int search_hint_restaurants = 2131886550;
	
	/**
	 * Both wizard-hint fields use the declared spelling wizzard.
	 */
	public static int search_hint_wizzard_additive = 2131886551;
	
	public static int search_hint_wizzard_restaurant = 2131886552;
	
	public static int search_lazy_load_footer_view_error = 2131886553;
	
	public static int search_lazy_load_footer_view_loading = 2131886554;
	
	public static int search_lazy_load_footer_view_nomore = 2131886555;
	
	public static int search_loading = 2131886556;
	
	public static int settings_about_title = 2131886561;
	
	public static int settings_ads_settings_title = 2131886562;
	
	public static int settings_facebook_description = 2131886563;
	
	public static int settings_facebook_title = 2131886564;
	
	public static int settings_no_ads_active = 2131886565;
	
	public static int settings_no_ads_description = 2131886566;
	
	public static int settings_no_ads_section_title = 2131886567;
	
	public static int settings_no_ads_title = 2131886568;
	
	public static int settings_no_ads_unsub_description = 2131886569;
	
	public static int settings_rate_app_description = 2131886570;
	
	public static int settings_rate_app_title = 2131886571;
	
	public static int showcase_allergens_filter_description = 2131886572;
	
	public static int splash_for_your_health = 2131886575;
	
	public static int update_additives_dialog_update_msg = 2131886579;
	
	public static int update_additives_dialog_update_title = 2131886580;
	
	public static int update_additives_dialog_updating_msg = 2131886581;
	
	/**
	 * This is the last and highest value in the class, 2131886582, and no field here exceeds it.
	 */
	public static int update_additives_dialog_updating_title = 2131886582;
	
}
