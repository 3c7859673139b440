package com.valnorix.cplusschool.fragment;

/**
 * A tab whose code lies outside the first commit (see PlainFragment).
 */
public class PlayGroundFragmentNew extends PlainFragment {
	/** The name of the function last opened from the old main screen. */
	public static String functionName;

	@Override
	protected String title() {
		return "应用";
	}
}
