package com.valnorix.cplusschool.fragment;

/**
 * A tab whose code lies outside the first commit (see PlainFragment).
 */
public class MeFragmentCeNew extends PlainFragment {
	@Override
	protected String title() {
		return "我的";
	}
}
