/*
 * Assigns an int identifier to each named visual style, one public static int per style with no
 * logic, and callers read the fields directly. Values rise with name order from 2131951618 to
 * 2131952384 but often skip numbers, so no id can be derived from another.
 */
package app.res;

public abstract class StyleIds
{
	
	public static int Animation = 2131951618;
	
	public static int AppTheme = 2131951628;
	
	public static int AppTheme_AppBarOverlay = 2131951629;
	
	public static int AppTheme_NoActionBar = 2131951630;
	
	public static int AppTheme_NoActionBarFullscreen = 2131951631;
	
	public static int AppTheme_PopupOverlay = 2131951632;
	
	public static int AppTheme_SwitchTheme = 2131951633;
	
	public static int CustomActivityAnimation = 2131951914;
	
	public static int DescriptionTextView = 2131951915;
	
	/**
	 * A name that extends another with an underscore follows it directly: Divider is 2131951916
	 * and Divider_Product is 2131951917.
	 */
	public static int Divider = 2131951916;
	
	public static int Divider_Product = 2131951917;
	
	public static int Divider_Thick = 2131951918;
	
	public static int Divider_Thick_LvHeader = 2131951919;
	
	public static int Divider_Thin = 2131951920;
	
	public static int Divider_Thin_LvHeader = 2131951921;
	
	public static int SDL = 2131951973;
	
	public static int SDL_Dialog = 2131951974;
	
	public static int SDL_DialogBase = 2131951975;
	
	public static int SDL_Title = 2131951976;
	
	public static int SplashTheme = 2131952039;
	
	public static int SubTitleTextView = 2131952040;
	
	public static int TitleTextView = 2131952381;
	
	public static int TitleTextView_Bigger = 2131952382;
	
	public static int TitleTextView_Biggest = 2131952383;
	
	public static int TitleTextView_Medium = 2131952384;
	
}
