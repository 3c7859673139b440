package com.valnorix.cplusschool.fragment.newplayground.fragment;

import com.valnorix.cplusschool.fragment.PlainFragment;

/**
 * A tab whose code lies outside the first commit (see PlainFragment): the school's phone book.
 */
public class PhoneBooksFragment extends PlainFragment {
	private final int type;

	public PhoneBooksFragment(int type) {
		this.type = type;
	}

	@Override
	protected String title() {
		return "通讯录";
	}
}
