package com.valnorix.cplusschool.fragment;

/**
 * Placeholder tab: a page that shows its title (see PlainFragment).
 */
public class MeFragmentCeNew extends PlainFragment {
	@Override
	protected String title() {
		return "我的";
	}
}
