/*
 * Binds 13 names to the consecutive ints 2131623936 to 2131623948, all above every Layout value
 * and below every DrawableIds value. The fields are not final, so they are read at run time as
 * MenuIds.name.
 */
package app.res;

public abstract class MenuIds {
    public static int bottom_nav_menu = 2131623936;
    public static int menu_about = 2131623937;
    public static int menu_additive_detail = 2131623938;
    public static int menu_additives = 2131623939;
    public static int menu_branch_detail = 2131623940;
    public static int menu_branches = 2131623941;
    public static int menu_categories = 2131623942;
    public static int menu_category_detail = 2131623943;
    public static int menu_my_allergies = 2131623944;
    public static int menu_photo = 2131623945;
    public static int menu_photo_ean = 2131623946;
    public static int menu_product_detail = 2131623947;
    public static int menu_search = 2131623948;
}
