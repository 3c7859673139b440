package com.valnorix.cplusschool.fragment.newplayground.fragment;

import com.valnorix.cplusschool.fragment.PlainFragment;

/**
 * Placeholder tab: a page that shows its title (see PlainFragment).
 */
public class NewStudentMyDynamicFragment extends PlainFragment {
	@Override
	protected String title() {
		return "我的动态";
	}
}
