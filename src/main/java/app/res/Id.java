/*
 * Binds each of 270 names to its own int, so other code can name an item by symbol and test it
 * with plain int equality against a value obtained elsewhere. Only the static initializers run
 * here, setting every field when the class is first used, so no call order is needed. The fields
 * are not final, so they are read at run time, and a later assignment anywhere changes what every
 * subsequent reader sees.
 */
package app.res;

/**
 * Holds only static int fields and, being abstract, is read as Id.name rather than through an
 * instance. Values rise strictly, so no two fields share one. They run from 2131296314 to
 * 2131297042, all below the lowest Layout value, so an int from here never equals one from Layout,
 * MenuIds or DrawableIds.
 */
public abstract class Id {
    /**
     * The lowest value. The next field, action_edit, is 4 higher, so 2131296315 to 2131296317
     * belong to no field. Gaps like this recur throughout, so one value cannot be derived from
     * another by counting fields.
     */
    public static int action_clear = 2131296314;
    public static int action_edit = 2131296318;
    public static int action_filter_allergens = 2131296319;
    public static int action_info = 2131296321;
    public static int action_navigation = 2131296327;
    public static int action_open_url = 2131296328;
    public static int action_search = 2131296329;
    public static int action_sort = 2131296330;
    /**
     * Comes after action_sort because d follows c. Names run in ASCII order from top to bottom and
     * values rise with them, so a field's position in the list matches its rank by value.
     */
    public static int adView = 2131296334;
    /**
     * app_bar is a prefix of app_bar_layout, and in this ordering a prefix sorts first, so it
     * holds the lower of their two adjacent values, 2131296347 and 2131296348.
     */
    public static int app_bar = 2131296347;
    public static int app_bar_layout = 2131296348;
    public static int arc_layout = 2131296350;
    public static int barcode_view = 2131296357;
    public static int bottom_nav_view = 2131296365;
    public static int btn_add_product = 2131296375;
    public static int btn_help = 2131296376;
    public static int btn_oou = 2131296377;
    public static int btn_vop = 2131296378;
    public static int btn_write_bar_code = 2131296379;
    public static int btn_write_us = 2131296380;
    public static int center = 2131296386;
    public static int chb_gdpr = 2131296394;
    public static int chb_newsletter = 2131296395;
    /**
     * Sits 44 above chb_newsletter's 2131296395. This is one of several wide jumps that leave most
     * integers in the span unassigned: 270 fields cover 729 possible values.
     */
    public static int dialog_button_panel = 2131296439;
    public static int edit_text = 2131296462;
    public static int et_email_address = 2131296471;
    public static int fab = 2131296475;
    public static int fl_close = 2131296487;
    public static int fl_product_photo = 2131296488;
    public static int fl_product_score = 2131296489;
    /**
     * Sorts after fl_product_score because ASCII places underscore (95) before e (101). The
     * ordering goes by character code, not by whole words.
     */
    public static int flexibleIndicator = 2131296490;
    public static int frame_score = 2131296496;
    public static int gl_allergens_icons = 2131296501;
    public static int gl_label_icons = 2131296502;
    public static int gl_product_label_icons = 2131296503;
    public static int hint = 2131296514;
    /**
     * From here to iv_score, 42 fields take the 42 consecutive values 2131296538 to 2131296579, so
     * inside this run each value is the one above plus 1.
     */
    public static int iv_additive_allergic_reaction = 2131296538;
    public static int iv_additive_animal_origin = 2131296539;
    public static int iv_additive_celiacs = 2131296540;
    public static int iv_additive_disallowed = 2131296541;
    public static int iv_additive_inappropriate_kids = 2131296542;
    public static int iv_additive_safe = 2131296543;
    public static int iv_additive_score = 2131296544;
    public static int iv_allergens_edit_dismiss = 2131296545;
    public static int iv_allergens_info = 2131296546;
    public static int iv_allergens_info_dismiss = 2131296547;
    /**
     * allergens, allergies and allergy sort in that order because their first differing letters
     * are e, i and y. Their values, 2131296545 to 2131296551, follow the same order.
     */
    public static int iv_allergies_arrow = 2131296548;
    public static int iv_allergies_warning = 2131296549;
    public static int iv_allergy = 2131296550;
    public static int iv_allergy_warning = 2131296551;
    public static int iv_arrows = 2131296552;
    public static int iv_author_icon = 2131296553;
    public static int iv_author_text = 2131296554;
    public static int iv_cancel_hint = 2131296555;
    public static int iv_close = 2131296556;
    public static int iv_country_manufacture = 2131296557;
    public static int iv_country_origin = 2131296558;
    public static int iv_distance = 2131296559;
    public static int iv_icon = 2131296560;
    public static int iv_label_description_arrow = 2131296561;
    public static int iv_left = 2131296562;
    public static int iv_main_photo = 2131296563;
    public static int iv_open_close = 2131296564;
    public static int iv_open_hours = 2131296565;
    public static int iv_photo = 2131296566;
    public static int iv_photo_add_info = 2131296567;
    public static int iv_photo_ean = 2131296568;
    public static int iv_photo_front = 2131296569;
    public static int iv_photo_ingredients = 2131296570;
    public static int iv_photo_manufacturer = 2131296571;
    public static int iv_photo_nutritions = 2131296572;
    public static int iv_product_allergy_warning = 2131296573;
    public static int iv_product_complex_score = 2131296574;
    public static int iv_product_photo = 2131296575;
    public static int iv_product_score = 2131296576;
    public static int iv_promo = 2131296577;
    public static int iv_right = 2131296578;
    public static int iv_score = 2131296579;
    /**
     * Lies 5 past iv_score's 2131296579, leaving 2131296580 to 2131296583 unassigned.
     */
    public static int layout_error = 2131296584;
    public static int layout_toolbar = 2131296585;
    public static int left = 2131296586;
    /**
     * Starts a second gapless run: these 28 fields, ending with logo_about, hold 2131296595 to
     * 2131296622 in steps of 1.
     */
    public static int ll_add_product = 2131296595;
    public static int ll_additional = 2131296596;
    public static int ll_additive_icons = 2131296597;
    public static int ll_additives = 2131296598;
    public static int ll_allergens = 2131296599;
    public static int ll_allergens_icons_info = 2131296600;
    public static int ll_branch_distance = 2131296601;
    public static int ll_content = 2131296602;
    public static int ll_description = 2131296603;
    public static int ll_dist_open_hours = 2131296604;
    public static int ll_distance = 2131296605;
    public static int ll_ean = 2131296606;
    public static int ll_facebook = 2131296607;
    public static int ll_front = 2131296608;
    public static int ll_icons = 2131296609;
    public static int ll_ingredients = 2131296610;
    public static int ll_label_description = 2131296611;
    public static int ll_left = 2131296612;
    public static int ll_manufacturer = 2131296613;
    public static int ll_no_ads = 2131296614;
    public static int ll_nutritions = 2131296615;
    public static int ll_open_hours = 2131296616;
    public static int ll_product_edit = 2131296617;
    public static int ll_rate_app = 2131296618;
    public static int ll_right = 2131296619;
    public static int ll_score_criteria = 2131296620;
    public static int ll_services = 2131296621;
    public static int logo_about = 2131296622;
    /**
     * Sits 62 above logo_about's 2131296622, the widest jump between neighbouring fields in this
     * class. The 61 integers between them match no field.
     */
    public static int nav_host_container = 2131296684;
    /**
     * The five navigation_ fields are not contiguous. navigation_allergens is 7 below
     * navigation_categories, and the rest step by 1 except for a skip of 2131296694 before
     * navigation_more.
     */
    public static int navigation_allergens = 2131296685;
    public static int navigation_categories = 2131296692;
    public static int navigation_chemicals = 2131296693;
    public static int navigation_more = 2131296695;
    public static int navigation_scanner = 2131296696;
    /**
     * Lands 45 above navigation_scanner's 2131296696. pb_ sorts after navigation_ because p
     * follows n.
     */
    public static int pb_loading = 2131296741;
    public static int pg_photo = 2131296744;
    public static int pg_product_photo = 2131296745;
    public static int photo_delete = 2131296746;
    public static int photo_new = 2131296747;
    public static int photo_view = 2131296748;
    /**
     * Differs from progress_bar only in spelling. The two hold distinct adjacent values,
     * 2131296753 and 2131296754, so a comparison against one never matches the other.
     */
    public static int progressBar = 2131296753;
    public static int progress_bar = 2131296754;
    public static int relative_web_view = 2131296761;
    public static int right = 2131296764;
    public static int rl_allergens_edit = 2131296768;
    public static int rl_allergens_info = 2131296769;
    public static int rl_allergies_warning = 2131296770;
    public static int rl_allergy_description = 2131296771;
    public static int rl_allergy_root = 2131296772;
    public static int rl_allergy_trace = 2131296773;
    public static int rl_container = 2131296774;
    public static int rl_header = 2131296775;
    public static int rl_ingredients_title = 2131296776;
    public static int rl_nutritions = 2131296777;
    public static int rl_photos = 2131296778;
    public static int root_layout = 2131296779;
    public static int rv_data = 2131296782;
    public static int rv_search = 2131296783;
    public static int scroll_main_content = 2131296794;
    public static int scroll_view = 2131296795;
    /**
     * The eight sdl__ fields, with the double underscore as written, run without gaps from
     * 2131296797 to 2131296804.
     */
    public static int sdl__content = 2131296797;
    public static int sdl__contentPanel = 2131296798;
    public static int sdl__custom = 2131296799;
    public static int sdl__customPanel = 2131296800;
    public static int sdl__listview = 2131296801;
    public static int sdl__message = 2131296802;
    public static int sdl__title = 2131296803;
    public static int sdl__title_progressbar = 2131296804;
    public static int show_in_browser = 2131296824;
    public static int sw_allergy = 2131296857;
    public static int sw_allergy_trace = 2131296858;
    /**
     * Placed after the sw_ fields because underscore sorts before i, and takes the next value,
     * 2131296859.
     */
    public static int swipe_refresh_layout = 2131296859;
    public static int text = 2131296875;
    public static int tl_ingredients = 2131296895;
    public static int tl_nutritions = 2131296896;
    public static int tl_open_hours = 2131296897;
    public static int tl_score_criteria = 2131296898;
    public static int tl_tabs = 2131296899;
    public static int toolbar = 2131296901;
    /**
     * Opens 96 tv_ fields spanning 2131296916 to 2131297014, 99 values in all. The three unused
     * values are 2131296945, 2131296953 and 2131297009, so counting fields from here gives the
     * right value only up to tv_complex_score_percentage.
     */
    public static int tv_about = 2131296916;
    public static int tv_additional_info_title = 2131296917;
    public static int tv_additional_info_value = 2131296918;
    public static int tv_additional_title = 2131296919;
    public static int tv_additive_code = 2131296920;
    public static int tv_additive_name = 2131296921;
    public static int tv_additives_title = 2131296922;
    public static int tv_ads_settings = 2131296923;
    public static int tv_allergens_edit = 2131296924;
    public static int tv_allergens_show_info = 2131296925;
    public static int tv_allergens_title = 2131296926;
    public static int tv_allergic_reaction = 2131296927;
    public static int tv_allergy_description = 2131296928;
    public static int tv_allergy_title = 2131296929;
    public static int tv_allergy_trace_title = 2131296930;
    public static int tv_animal_origin = 2131296931;
    public static int tv_author_title = 2131296932;
    public static int tv_branch_addr = 2131296933;
    public static int tv_branch_distance = 2131296934;
    public static int tv_branch_name = 2131296935;
    public static int tv_brought_by = 2131296936;
    public static int tv_brought_by_title = 2131296937;
    public static int tv_category_name = 2131296938;
    public static int tv_category_value = 2131296939;
    public static int tv_celiacs = 2131296940;
    public static int tv_characteristic_title = 2131296941;
    public static int tv_characteristic_value = 2131296942;
    public static int tv_complex_score = 2131296943;
    public static int tv_complex_score_percentage = 2131296944;
    public static int tv_country_manufacture = 2131296946;
    public static int tv_country_origin = 2131296947;
    public static int tv_criterion = 2131296948;
    public static int tv_date = 2131296949;
    public static int tv_description = 2131296950;
    public static int tv_description_title = 2131296951;
    public static int tv_disallowed = 2131296952;
    public static int tv_distance = 2131296954;
    public static int tv_ean = 2131296955;
    public static int tv_ean_title = 2131296956;
    public static int tv_front_title = 2131296957;
    public static int tv_gdpr = 2131296958;
    public static int tv_hint = 2131296959;
    public static int tv_inappropriate_kids = 2131296960;
    public static int tv_ingredient_name = 2131296961;
    public static int tv_ingredients_title = 2131296962;
    public static int tv_label_description_description = 2131296963;
    public static int tv_label_description_title = 2131296964;
    public static int tv_left = 2131296965;
    public static int tv_loading_text = 2131296966;
    public static int tv_manufacturer = 2131296967;
    public static int tv_manufacturer_title = 2131296968;
    public static int tv_msg = 2131296969;
    public static int tv_newsletter = 2131296970;
    public static int tv_no_additive_data = 2131296971;
    public static int tv_no_adds_active = 2131296972;
    public static int tv_no_adds_unsub = 2131296973;
    public static int tv_no_branch_data = 2131296974;
    public static int tv_no_camera = 2131296975;
    /**
     * The tv_no_ fields hold the consecutive values 2131296971 to 2131296980 and are ordered by
     * the text after tv_no_, so tv_no_product_data_msg and tv_no_product_data_title follow
     * tv_no_product_data.
     */
    public static int tv_no_data = 2131296976;
    public static int tv_no_items = 2131296977;
    public static int tv_no_product_data = 2131296978;
    public static int tv_no_product_data_msg = 2131296979;
    public static int tv_no_product_data_title = 2131296980;
    public static int tv_note = 2131296981;
    public static int tv_nut_carbohydrate_sugars = 2131296982;
    public static int tv_nut_carbohydrates = 2131296983;
    public static int tv_nut_energy = 2131296984;
    public static int tv_nut_fats = 2131296985;
    public static int tv_nut_fiber = 2131296986;
    public static int tv_nut_non_saturated_acids = 2131296987;
    public static int tv_nut_proteins = 2131296988;
    public static int tv_nut_salt = 2131296989;
    public static int tv_nut_saturated_acids = 2131296990;
    public static int tv_nut_sodium = 2131296991;
    /**
     * Sorts after every tv_nut_ field because underscore precedes r, so the ten tv_nut_ fields,
     * 2131296982 to 2131296991, come first.
     */
    public static int tv_nutritions_per = 2131296992;
    public static int tv_nutritions_title = 2131296993;
    public static int tv_points = 2131296994;
    public static int tv_product_category = 2131296995;
    public static int tv_product_edit = 2131296996;
    public static int tv_product_name = 2131296997;
    public static int tv_product_score = 2131296998;
    public static int tv_product_score_percentage = 2131296999;
    public static int tv_production_title = 2131297000;
    public static int tv_production_value = 2131297001;
    public static int tv_right = 2131297002;
    public static int tv_safe = 2131297003;
    public static int tv_scanning = 2131297004;
    public static int tv_score_criteria_show_all = 2131297005;
    public static int tv_score_criteria_title = 2131297006;
    /**
     * Sorts before tv_side_effects_title because uppercase E (69) precedes underscore (95) in
     * ASCII. The two spellings are separate fields, with values 2131297007 and 2131297008.
     */
    public static int tv_sideEffects_value = 2131297007;
    public static int tv_side_effects_title = 2131297008;
    public static int tv_supplier = 2131297010;
    public static int tv_title = 2131297011;
    public static int tv_usage_title = 2131297012;
    public static int tv_usage_value = 2131297013;
    public static int tv_version = 2131297014;
    /**
     * Six above tv_version's 2131297014, leaving 2131297015 to 2131297019 unused. From here to
     * v_line_below_usage the 12 fields are consecutive.
     */
    public static int v_allergens_edit = 2131297020;
    public static int v_divider = 2131297021;
    public static int v_line_above_additives = 2131297022;
    public static int v_line_above_allergens = 2131297023;
    public static int v_line_above_description = 2131297024;
    public static int v_line_above_ingredients = 2131297025;
    public static int v_line_above_score_criteria = 2131297026;
    public static int v_line_below_characteristic = 2131297027;
    public static int v_line_below_header = 2131297028;
    public static int v_line_below_production = 2131297029;
    public static int v_line_below_side_effects = 2131297030;
    public static int v_line_below_usage = 2131297031;
    /**
     * Eight above v_line_below_usage's 2131297031, and web_view_adt is three above this one, so
     * the class ends with gaps of 7 and 2 unused values.
     */
    public static int viewpager = 2131297039;
    /**
     * The highest value. Layout's lowest, 2131492892, is 195850 above it, so every Layout value
     * exceeds every value here.
     */
    public static int web_view_adt = 2131297042;
}
