/*
 * Hosts three chat pages in one container and switches among them with a row of three tab views.
 * onCreate wires each tab's click to this activity, onClick finds the index of the tapped tab, and
 * show(index) marks only that tab selected and swaps the page at the same index into the
 * container.
 */
package com.valnorix.cplusschool.IM.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.fragment.ConstactFragment;
import com.valnorix.cplusschool.IM.fragment.GroupChatFragment;
import com.valnorix.cplusschool.IM.fragment.NewNewsFragment;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdutcmCSchool.R;

/** The chat's home (function 41): recent conversations, contacts and group chats, one tab each. */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Page order must match the tab order built in onCreate, because show uses one index for both
	 * arrays.
	 */
	private final Fragment[] pages = {new NewNewsFragment(), new ConstactFragment(), new GroupChatFragment()};
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_main);
		tabs = new TextView[]{(TextView) findViewById(R.id.tv_im_tab_news), (TextView) findViewById(R.id.tv_im_tab_contacts),
				(TextView) findViewById(R.id.tv_im_tab_groups)};
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Opens on the first page, with the first tab selected.
		show(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				show(i);
			}
		}
	}

	private void show(int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		// commitNow applies the replacement at once instead of queueing it for later.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_im_main, pages[index]).commitNow();
	}
}
