package com.valnorix.cplusschool.fragment;

import android.app.Fragment;

/**
 * Base of the pages that load only once shown: {@code visibleToUser} follows the pager's hint and
 * each change to visible asks the page to load.
 */
public abstract class BaseFragment2 extends Fragment {
	protected boolean visibleToUser;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			loadIfVisible();
		}
	}

	protected abstract void loadIfVisible();

	protected abstract void initListeners();
}
