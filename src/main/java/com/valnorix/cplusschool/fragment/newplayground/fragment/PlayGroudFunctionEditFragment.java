/*
 * Builds the screen in code: an edit button above a ListView. The adapter holds only display
 * names, while functions holds the FunctionBean at the same index. refreshData rebuilds both from
 * FunctionDataManager on every onResume. A tap looks up the bean by its row position.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;
import com.valnorix.cplusschool.fragment.newplayground.FunctionDataManager;
import com.valnorix.cplusschool.fragment.newplayground.PlayGroudFunctionEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The 应用 tab: the common functions picked in PlayGroudFunctionEditActivity (opened by 编辑) under
 * their title, then every function of the user's menu; a tap opens a function. It is listed again
 * each time the tab comes back, as after the editor's 完成.
 */
public class PlayGroudFunctionEditFragment extends Fragment {
	/**
	 * Set in onCreateView and cleared in onDestroyView, so other code can reach refreshData only
	 * while a view exists. It is null before that.
	 */
	private static PlayGroudFunctionEditFragment instance;
	/**
	 * Must stay parallel to the adapter, row for row. Change both together, or taps will open the
	 * wrong function.
	 */
	private final List<FunctionBean> functions = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	public static PlayGroudFunctionEditFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		Button edit = new Button(getActivity());
		edit.setText("编辑");
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PlayGroudFunctionEditActivity.class));
			}
		});
		root.addView(edit);
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes functions by the row position, which relies on the parallel order kept
				// by refreshData.
				FunctionBean bean = functions.get(position);
				if (bean.isTtile()) {
					return; // a group's title row
				}
				new NewPlayGroundToActivityUtil(getActivity()).openFunction(bean.isRas_enable(), bean);
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	public void refreshData() {
		// Before onCreateView there is no adapter yet, so nothing is listed.
		if (adapter == null) {
			return;
		}
		functions.clear();
		FunctionDataManager manager = new FunctionDataManager();
		List<FunctionBean> picked = manager.getCustomFunctions();
		if (!picked.isEmpty()) {
			// The 常用应用 heading row is added only when some functions were picked. With none, the
			// list starts straight with the full menu.
			functions.add(new FunctionBean("常用应用", 0, true, 1));
			functions.addAll(picked);
		}
		functions.addAll(manager.getAllFunctions());
		adapter.clear();
		for (FunctionBean bean : functions) {
			// Each row shows only the bean's name. The bean itself stays in functions at the same
			// index.
			adapter.add(bean.getAi_name());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only clears the reference if it is still this fragment. That way a newer fragment's
		// reference survives an older one's teardown.
		if (instance == this) {
			instance = null;
		}
	}
}
