package app.res;

/**
 * Dimension resource ids, in name order, with the values res/values/public.xml gives them.
 */
public abstract class DimenRes {
    public static int label_arrow_width = 2131099648;
    public static int line_height_large = 2131099649;
    public static int padding_recycler_view_additive = 2131099650;
    public static int padding_recycler_view_categories = 2131099651;
    public static int padding_recycler_view_products = 2131099652;
    public static int padding_smaller = 2131099653;
    public static int product_item_photo_size = 2131099654;
}
