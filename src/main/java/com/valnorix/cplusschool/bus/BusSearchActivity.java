/*
 * Lets the user search bus lines by text and opens NewBusActivity for the line that is tapped.
 * init finds the views, binds BusListAdapter to busList and calls setListener. The search button
 * stores the trimmed input in searchText and calls getData only when that text is non-empty.
 * getData clears busList and sends a getAllBusLines request with a fixed schoolCode and
 * searchText; its handler fills busList from the data array and switches between the list and the
 * no-result view. The adapter reads busList directly, so each change to busList needs a
 * notifyDataSetChanged call.
 */
package com.valnorix.cplusschool.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ToastHelper;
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

public class BusSearchActivity extends ImmersiveBaseActivity {
	//返回按钮
	private ImageView returnButton;
	//公交列表
	private ListView busListView;
	/**
	 * Shared by the adapter, the response handler and the item click listener; a row's position in
	 * the list view is its index here.
	 */
	private List<BusBean> busList;
	private EditText searchInput;
	//搜索结果为空时显示
	private TextView noResultView;
	/**
	 * Holds the trimmed input from the last search button press; getData sends this value, so it
	 * must be set before getData is called.
	 */
	private String searchText="";
	private TextView searchButton;
	private BusListAdapter busListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search);
		init();
	}
	@Override
	protected void init() {
		super.init();
		returnButton=(ImageView) findViewById(R.id.iv_search_bus_return);
		busListView=(ListView) findViewById(R.id.lv_search_bus);
		searchInput=(EditText) findViewById(R.id.et_search_content);
		noResultView=(TextView)findViewById(R.id.noresult);
		searchButton=(TextView)findViewById(R.id.sousuo);
		busList=new ArrayList<BusBean>();
		busListAdapter=new BusListAdapter();
		busListView.setAdapter(busListAdapter);
		setListener();
	}
	
	@Override
	protected void getData() {
		super.getData();
		e httpClient=e.a(this);
		CommonRequestParams params=new CommonRequestParams("getAllBusLines");
		params.put("schoolCode","sdmu");
		params.put("searchText",searchText);
		String url=AppConfig.cplusApiUrl;		
		//每次都准备创建新的列表
		if (busList!=null) {
			busList.clear();
			busListAdapter.notifyDataSetChanged();
		}
		httpClient.a(url,params,new BaseResponseHandler(this,"正在查询",params) {
			@Override
			public void onDataReceived(String result) {
				try {
					JSONObject resultJson=new JSONObject(result);
					String data=resultJson.getString("data");					
					// An empty data string changes neither view's visibility, so the list stays
					// empty under whichever view was last shown.
					if (!TextUtils.isEmpty(data)) {
						JSONArray buses=new JSONArray(data);
						// A non-empty array shows the list; an empty one such as "[]" shows
						// noResultView instead.
						if (buses!=null&&buses.length()>0) {
							for (int i = 0; i < buses.length(); i++) {
								JSONObject bus=buses.getJSONObject(i);
								BusBean busBean=new BusBean();
								busBean.setId(Function.getInstance().getInteger(bus, "id"));
								busBean.setName(Function.getInstance().getString(bus, "name"));
								busList.add(busBean);								
							}
							noResultView.setVisibility(View.GONE);
							busListView.setVisibility(View.VISIBLE);
							busListAdapter.notifyDataSetChanged();
						}else {
							//无搜索结果时搜索结果为空提示
							noResultView.setVisibility(View.VISIBLE);
							busListView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				//请求返回数据出现错误时，显示搜索结果为空提示
					noResultView.setVisibility(View.VISIBLE);
					busListView.setVisibility(View.GONE);
				}
			}
		});
	}
	@Override
	protected void setListener() {
		super.setListener();
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText=searchInput.getText().toString().trim();
				hideKeyboard(searchInput);
				// Blank or whitespace-only input shows a toast and sends no request, which leaves
				// the earlier results on screen.
				if ("".equals(searchText)) {
					ToastHelper.getInstance().showToast(BusSearchActivity.this, "请您正确输入搜索信息");
				}else {//请求网络
					getData();
				}
			}
		});
		busListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(BusSearchActivity.this,NewBusActivity.class);
				// NewBusActivity reads these extras under the same keys, using getIntExtra for the
				// id and getStringExtra for the name.
				intent.putExtra("busId", busList.get(position).getId());
				intent.putExtra("busName", busList.get(position).getName());
				startActivity(intent);
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(searchInput);
				finish();
			}
		});
	}
	/**
	 * Static, so it needs no activity instance; it uses the view's application window token and
	 * does nothing when the input method manager reports it is not active.
	 */
	public static void hideKeyboard(View editText){
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService  
                (Context.INPUT_METHOD_SERVICE);  
        if(imm.isActive( )){  
          //隐藏软键盘  
          imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0 );  
        }  
	}
	/**
	 * 公交列表的适配器
	 */
	private class BusListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Counts busList directly, which is why getData calls notifyDataSetChanged after each
			// change to it.
			return busList.size();
		}

		@Override
		public Object getItem(int position) {
			return busList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, not the bus line id.
			return position;
		}

		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			BusItemHolder busItemHolder;
			// A row is inflated only when no recycled view is offered; the holder kept as the tag
			// avoids repeating findViewById when a row is reused.
			if (convertView==null) {
				busItemHolder=new BusItemHolder();
				convertView=LayoutInflater.from(BusSearchActivity.this).inflate(R.layout.busitem, null);
				busItemHolder.nameView=(TextView) convertView.findViewById(R.id.busname);
				convertView.setTag(busItemHolder);
			}else {
				busItemHolder=(BusItemHolder) convertView.getTag();
			}
			busItemHolder.nameView.setText(""+busList.get(position).getName());
			return convertView;
		}
	}
	class BusItemHolder{
		//公交名称文本
		private TextView nameView;
	}
}
