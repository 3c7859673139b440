package com.valnorix.cplusschool.fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Placeholder tab: a page that shows its title (see PlainFragment).
 */
public class PlayGroundFragmentNew extends PlainFragment {
	/** The name of the function last opened from the old main screen. */
	public static String functionName;

	public PlayGroundFragmentNew() {
	}

	/** On the old main screen, with the sliding menu it sits above. */
	public PlayGroundFragmentNew(SlidingMenu menu) {
	}

	@Override
	protected String title() {
		return "应用";
	}
}
