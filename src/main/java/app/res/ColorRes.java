package app.res;

/**
 * Colour resource ids, in name order, with the values res/values/public.xml gives them.
 */
public abstract class ColorRes {
    public static int colorAppBlack = 2131034112;
    public static int colorAppGreen = 2131034113;
    public static int colorAppGrey = 2131034114;
    public static int colorAppGreyLess = 2131034115;
    public static int colorAppWhite = 2131034116;
    public static int colorBadgeRed = 2131034117;
    public static int colorPrimary = 2131034118;
    public static int colorPrimaryDark = 2131034119;
    public static int colorScore1 = 2131034120;
    public static int colorScore2 = 2131034121;
    public static int colorScore3 = 2131034122;
    public static int colorScore4 = 2131034123;
    public static int colorScore5 = 2131034124;
    public static int colorShowcaseView = 2131034125;
    public static int colorTextDescription = 2131034126;
}
