package com.valnorix.cplusschool.fragment.newplayground.fragment;

import com.valnorix.cplusschool.fragment.PlainFragment;

/**
 * Placeholder tab for the school's phone book: a page that shows its title (see PlainFragment).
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
