/*
 * Pairs each named attribute set with an int array of attribute ids, plus one int index into that
 * array per attribute. A reader gets an attribute's id by indexing the set's array with that
 * attribute's index field. For example, PaddedFrameLayout[PaddedFrameLayout_paddedAlign] gives
 * 2130903938.
 */
package app.res;

public abstract class StyleableIds
{
	
	public static int AutoGridLayout_columnWidth = 0;
	
	public static int[] AutoGridLayout = new int[] {
		2130903360
	};
	
	public static int CustomTextView_fontName = 0;
	
	public static int[] CustomTextView = new int[] {
		2130903567
	};
	
	public static int PaddedFrameLayout_maxPaddedWidth = 0;
	
	public static int PaddedFrameLayout_paddedAlign = 1;
	
	/**
	 * The four padded arrays hold the same two ids in the same order, so indices 0 and 1 mean the
	 * same attribute in each. Each is a separate array, so writing into one leaves the others
	 * unchanged.
	 */
	public static int[] PaddedFrameLayout = new int[] {
		2130903851,
		2130903938
	};
	
	public static int PaddedLinearLayout_maxPaddedWidth = 0;
	
	public static int PaddedLinearLayout_paddedAlign = 1;
	
	public static int[] PaddedLinearLayout = new int[] {
		2130903851,
		2130903938
	};
	
	public static int PaddedRelativeLayout_maxPaddedWidth = 0;
	
	public static int PaddedRelativeLayout_paddedAlign = 1;
	
	public static int[] PaddedRelativeLayout = new int[] {
		2130903851,
		2130903938
	};
	
	public static int PaddedScrollView_maxPaddedWidth = 0;
	
	public static int PaddedScrollView_paddedAlign = 1;
	
	public static int[] PaddedScrollView = new int[] {
		2130903851,
		2130903938
	};
	
	/**
	 * Lowercase customAttrs sorts last, and its indices 0 and 1 select 2130904093 and 2130904094.
	 */
	public static int customAttrs_styleableSwipeRefreshPrimaryColor = 0;
	
	public static int customAttrs_styleableSwipeRefreshSecondaryColor = 1;
	
	public static int[] customAttrs = new int[] {
		2130904093,
		2130904094
	};
	
}
