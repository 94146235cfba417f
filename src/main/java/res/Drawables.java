/*
 * Exposes drawable resource ids as mutable public static fields rather than constants, so they can
 * be reassigned at runtime and cannot serve as switch case labels.
 */
package res;

/**
 * Drawable resource ids, in name order, with the values res/values/public.xml gives them.
 */
public abstract class Drawables {
    public static int ic_additive_score_1 = 2131165184;
    public static int ic_additive_score_2 = 2131165185;
    public static int ic_additive_score_3 = 2131165186;
    public static int ic_additive_score_4 = 2131165187;
    public static int ic_additive_score_5 = 2131165188;
    public static int ic_additive_score_unknown = 2131165189;
    /**
     * Name order is plain text order, so group_10 to group_14 sort before group_2. The values rise
     * by one in that same order, so neither a field's value nor its position matches its group
     * number.
     */
    public static int ic_allergens_group_1 = 2131165190;
    public static int ic_allergens_group_10 = 2131165191;
    public static int ic_allergens_group_11 = 2131165192;
    public static int ic_allergens_group_12 = 2131165193;
    public static int ic_allergens_group_13 = 2131165194;
    public static int ic_allergens_group_14 = 2131165195;
    public static int ic_allergens_group_2 = 2131165196;
    public static int ic_allergens_group_3 = 2131165197;
    public static int ic_allergens_group_4 = 2131165198;
    public static int ic_allergens_group_5 = 2131165199;
    public static int ic_allergens_group_6 = 2131165200;
    public static int ic_allergens_group_7 = 2131165201;
    public static int ic_allergens_group_8 = 2131165202;
    public static int ic_allergens_group_9 = 2131165203;
    public static int ic_allergens_group_unknown = 2131165204;
    public static int ic_arrow_right = 2131165205;
    public static int ic_menu_gallery = 2131165206;
    public static int ic_rating_percentage = 2131165207;
}
