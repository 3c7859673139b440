/*
 * Lists four hard-coded rows of a name, a current count and a total count and opens
 * HeatMapActivity when any row is tapped. onCreate runs init, which finds the views, sets the
 * refresh progress drawables and calls getData to fill the list, and then setListener, which wires
 * the refresh, row-click and back listeners. HistoryAdapter binds each row map to a recycled row
 * view.
 */
package com.valnorix.cplusschool.SelfStudyRoom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史上座率详情列表界面
 */
public class StudyHistoryListActivity extends BaseActivity {
	private TextView titleView;
	private ImageView backButton;
	private ListView listView;
	private AbPullToRefreshView refreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_history_list);
		// init must come before setListener, which dereferences the views that init looks up.
		init();
		setListener();
	}

	@Override
	protected void init() {
		super.init();
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.iv_return);
		listView = (ListView) findViewById(R.id.lv_study_history_list);
		refreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);

		// 设置进度条背景
		refreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		refreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		getData();
	}

	@Override
	protected void getData() {
		super.getData();

		// Four fixed rows with empty names; no request is made, so every call shows the same data.
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("fName", "");
		map.put("fNowCount", "253");
		map.put("fTotalCount", "426");
		items.add(map);
		map = new HashMap<String, String>();
		map.put("fName", "");
		map.put("fNowCount", "411");
		map.put("fTotalCount", "538");
		items.add(map);
		map = new HashMap<String, String>();
		map.put("fName", "");
		map.put("fNowCount", "187");
		map.put("fTotalCount", "450");
		items.add(map);
		map = new HashMap<String, String>();
		map.put("fName", "");
		map.put("fNowCount", "59");
		map.put("fTotalCount", "654");
		items.add(map);

		// A new adapter replaces any earlier one each time getData runs.
		HistoryAdapter adapter = new HistoryAdapter(items);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		super.setListener();

		/**
		 * 下拉刷新监听
		 */
		refreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.b() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// The header listener calls back into the refresh view at once and reloads
						// no data.
						refreshView.b();
					}
				});
		/**
		 * 显示更多监听
		 */
		refreshView.setOnFooterLoadListener(new AbPullToRefreshView.a() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Like the header, the footer listener calls back at once and loads no more rows.
				refreshView.c();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Every row opens the same screen; position and id are not passed on.
				Intent intent = new Intent(StudyHistoryListActivity.this,
						HeatMapActivity.class);
				startActivity(intent);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StudyHistoryListActivity.this.finish();
			}
		});
	}

	/**
	 * 适配器
	 */
	private class HistoryAdapter extends BaseAdapter {
		private List<Map<String, String>> items;

		public HistoryAdapter(List<Map<String, String>> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; getView reads items by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder = null;
			// A new row view is inflated and its holder stored as the tag only when there is no
			// view to reuse; recycled views take their holder from the tag and skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(StudyHistoryListActivity.this,
						R.layout.study_history_list_item, null);
				holder.nameView = (TextView) view
						.findViewById(R.id.tv_floor_name);
				holder.nowCountView = (TextView) view
						.findViewById(R.id.tv_now_number);
				holder.totalCountView = (TextView) view
						.findViewById(R.id.tv_total_number);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(items.get(position).get("fName"));
			// A row shows the current count with a slash, e.g. "253/", next to the total "426".
			holder.nowCountView.setText(items.get(position).get("fNowCount")
					+ "/");
			holder.totalCountView.setText(items.get(position).get("fTotalCount"));
			return view;
		}

		class ViewHolder {
			private TextView nameView;
			private TextView nowCountView;
			private TextView totalCountView;
		}
	}
}
