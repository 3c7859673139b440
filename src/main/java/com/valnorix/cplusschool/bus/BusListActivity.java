/*
 * Shows a list of bus lines and opens a line's detail screen when one is tapped. onCreate runs
 * init, which finds the views, puts an empty busList behind a BusAdapter and attaches the
 * listeners, and then getData. getData's response handler fills busList from the reply and
 * notifies the adapter. The order matters because the handler writes into the list and adapter
 * that init creates. Tapping a row passes that line's id and name to NewBusActivity, the search
 * button opens BusSearchActivity, and the return icon closes the screen.
 */
package com.valnorix.cplusschool.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusListActivity extends ImmersiveBaseActivity {
	private TextView searchButton;
	private ListView busListView;
	private BusAdapter adapter;
	/**
	 * The adapter reads rows straight from this list, so a ListView position is always also an
	 * index into it.
	 */
	private List<BusBean> busList;
	private TextView titleView;
	private ImageView returnButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus);
		// init must run first, because the response handler started by getData adds to busList and
		// notifies the adapter that init creates.
		init();
		getData();
	}
	@Override
	protected void init() {
		super.init();
		// The screen title comes from the launching intent rather than from a fixed resource.
		String name = getIntent().getStringExtra("functionName");
		returnButton = (ImageView) findViewById(R.id.iv_return);
		searchButton = (TextView) findViewById(R.id.tv_bus_serch);
		searchButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_title);
		busList= new ArrayList<BusBean>();
		busListView = (ListView) findViewById(R.id.mylist);
		adapter = new BusAdapter();
		busListView.setAdapter(adapter);
		titleView.setText(name);
		setListener();
	}
	@Override
	protected void setListener() {
		super.setListener();
		busListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(BusListActivity.this,NewBusActivity.class);
				// The position indexes busList directly, which holds because getItem and getView
				// both read from busList by position.
				intent.putExtra("busId", busList.get(position).getId());
				intent.putExtra("busName", busList.get(position).getName());
				startActivity(intent);
			}
		});
		searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent searchIntent=new Intent(BusListActivity.this,BusSearchActivity.class);
				startActivity(searchIntent);
			}
		});
		returnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void getData() {
		super.getData();
		// Asks the request method getAllBusLines for the lines of the fixed school code; the reply
		// is handled in onDataReceived below.
		CommonRequestParams params = new CommonRequestParams("getAllBusLines");
		params.a("schoolCode", "sdmu");
		params.a("searchText", "");
		String url = AppConfig.cplusApiUrl;
		e.a(this).a(url, params,
				new BaseResponseHandler(BusListActivity.this, "正在查询", params) {
					@Override
					public void onDataReceived(String data) {
						JSONObject json;
						try {
							json = new JSONObject(data);
							// getString throws a JSONException when the key is absent, so the
							// catch below handles that case without changing the list.
							String info = json.getString("data");
							// An empty data string leaves the list unchanged.
							if (!TextUtils.isEmpty(info)) {
								JSONArray array = new JSONArray(info);
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.getJSONObject(i);
										BusBean busBean =new BusBean();
										busBean.setId(Function.getInstance().getInteger(object, "id"));
										busBean.setName(Function.getInstance().getString(object, "name"));
										// Entries are appended without clearing busList first, so
										// each getData call adds to the rows already shown.
										busList.add(busBean);
									}
									// Notifying once after the loop redraws all new rows in one
									// pass.
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
	}
	private class BusAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return busList.size();
		}

		@Override
		public Object getItem(int position) {
			return busList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position, because BusBean ids are not used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the view's tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BusListActivity.this).inflate(
						R.layout.busitem, null);
				holder.nameView=(TextView) convertView.findViewById(R.id.busname);
				convertView.setTag(holder);
			}else {
				holder= (ViewHolder) convertView.getTag();
			}
			// Concatenating with "" makes a null name display as the text null rather than passing
			// null to setText.
			holder.nameView.setText(""+busList.get(position).getName());
			return convertView;
		}
		
	}
	class ViewHolder{
		private TextView nameView;
	}
}
