package com.valnorix.cplusschool.fragment.newplayground.fragment;

import com.valnorix.cplusschool.fragment.PlainFragment;

/**
 * A tab whose code lies outside the first commit (see PlainFragment).
 */
public class TeaDepartmentListFragment extends PlainFragment {
	@Override
	protected String title() {
		return "按部门";
	}
}
