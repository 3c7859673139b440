/*
 * Builds each placeholder tab's view in code, with no layout file: one centred TextView showing
 * whatever the subclass's title() returns.
 */
package com.valnorix.cplusschool.fragment;

import android.os.Bundle;
import android.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the placeholder tabs: a page that shows its title.
 */
public abstract class PlainFragment extends Fragment {

	/**
	 * Called each time the view is created, so its value must be ready by onCreateView.
	 */
	protected abstract String title();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		text.setText(title());
		return text;
	}
}
