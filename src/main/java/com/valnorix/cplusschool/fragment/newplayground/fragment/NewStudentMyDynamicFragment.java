package com.valnorix.cplusschool.fragment.newplayground.fragment;

import com.valnorix.cplusschool.fragment.PlainFragment;

/**
 * A tab whose code lies outside the first commit (see PlainFragment).
 */
public class NewStudentMyDynamicFragment extends PlainFragment {
	@Override
	protected String title() {
		return "我的动态";
	}
}
