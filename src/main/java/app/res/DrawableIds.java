/*
 * Binds each name to a distinct int that other code reads as DrawableIds.name. Only the static
 * initializers run here, setting the fields when the class is first used, so no call order is
 * needed.
 */
package app.res;

/**
 * Thirty-three consecutive values from 2131689472 to 2131689504 with no gaps, all above MenuIds's
 * highest value. The fields are non-final, so they are read at run time rather than inlined, and a
 * reassignment is seen by every later reader.
 */
public abstract class DrawableIds {
    /**
     * The lowest value, 2131689472, sits 65524 above MenuIds's highest, 2131623948, so no value
     * here can equal one from that class.
     */
    public static int about_logo_adt = 2131689472;
    public static int about_logo_ferpotravina = 2131689473;
    public static int action_bar_arrow = 2131689474;
    public static int arrows = 2131689475;
    public static int closed = 2131689476;
    public static int e_badge_allergen = 2131689477;
    public static int e_badge_animal = 2131689478;
    public static int e_badge_banned = 2131689479;
    public static int e_badge_celiacs = 2131689480;
    public static int e_badge_kids = 2131689481;
    public static int e_badge_safe = 2131689482;
    public static int e_badge_warning = 2131689483;
    public static int ic_action_open_hours = 2131689484;
    public static int ic_add_a_photo_white_48dp = 2131689485;
    public static int ic_clear_grey = 2131689486;
    public static int ic_clear_white_24dp = 2131689487;
    public static int ic_edit_white_24dp = 2131689488;
    public static int ic_launcher = 2131689489;
    public static int ic_location = 2131689490;
    public static int ic_location_on_white_24dp = 2131689491;
    public static int ic_map_white_24dp = 2131689492;
    public static int ic_sort_by_alpha_white_24dp = 2131689493;
    /**
     * Sorts after ic_sort_by_alpha_white_24dp because ASCII puts underscore before n. The names
     * follow that order throughout, and each value is exactly one more than the field above it.
     */
    public static int icn2_bread = 2131689494;
    public static int icn2_eur = 2131689495;
    public static int icn2_goods = 2131689496;
    public static int icn2_paymentcards = 2131689497;
    public static int icn2_pig = 2131689498;
    public static int open = 2131689499;
    public static int placeholder_big = 2131689500;
    public static int placeholder_big_shop = 2131689501;
    public static int placeholder_small = 2131689502;
    public static int splash_ferpotravina = 2131689503;
    public static int splash_green = 2131689504;
}
