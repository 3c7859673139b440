/*
 * Lets the user pick people, grouped by department, for the index described by the ReleaseBean
 * passed in the launching intent, and hands the choice back through setResult. It fetches the
 * department list first, then the people of the first department, and fetches other departments'
 * people again on each department tap. When the index type is "checkbox", taps toggle people in
 * and out of selectedPersons, which is keyed by getZgh and shared with PersonAdapter; the confirm
 * button returns every selected person. In any other mode, one tap fetches extra details for that
 * person and returns that person alone. onCreate must run init before setListener, since the
 * listeners are attached to views and lists that init creates.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.ab.http.f;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserInfoBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserListBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeMRReleaseSelectPersonsActivity extends ImmersiveBaseActivity {
	private ImageView returnButton;
	private TextView titleView;
	private ListView departmentList;
	private ListView personList;
	private DepartmentAdapter departmentAdapter;
	private List<ValueBean> departments;
	private SharePreferenceUtils preferences;
	private List<ReleaseUserBean> persons;
	private PersonAdapter personAdapter;
	private ReleaseBean releaseBean;
	private TextView confirmButton;
	/**
	 * Holds the checkbox-mode selection keyed by getZgh, so a person chosen in one department
	 * stays chosen after switching departments. PersonAdapter reads this same map instance.
	 */
	private Map<String, ReleaseUserBean> selectedPersons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_office_mr_release_select_persons);
		init();
		setListener();
	}

	@Override
	protected void init() {
		super.init();
		// The launching intent must carry this extra, because the next lines read it straight away
		// to build the title and choose the mode.
		releaseBean = (ReleaseBean) getIntent().getSerializableExtra("releaseBean");
		returnButton = (ImageView) findViewById(R.id.iv_return);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("请选择" + releaseBean.getIndexName());
		departmentList = (ListView) findViewById(R.id.lv_depart_list);
		personList = (ListView) findViewById(R.id.lv_depart_person_list);
		confirmButton = (TextView) findViewById(R.id.tv_depart_confirm);
		//指标类型为复选框时显示确定按钮
		if("checkbox".equals(releaseBean.getIndexType())){
			confirmButton.setVisibility(View.VISIBLE);
		}else {
			confirmButton.setVisibility(View.GONE);
		}
		preferences = new SharePreferenceUtils(this);
		departments = new ArrayList<>();
		departmentAdapter = new DepartmentAdapter(this, departments);
		departmentList.setAdapter(departmentAdapter);
		// The map and lists must exist before refreshConfirmButton and getData, which both read
		// them.
		selectedPersons = new HashMap<>();
		persons = new ArrayList<ReleaseUserBean>();
		personAdapter = new PersonAdapter(this, persons);
		personList.setAdapter(personAdapter);
		// Earlier choices from the caller seed the map; if two entries share a getZgh, the later
		// one replaces the earlier.
		List<ReleaseUserBean> selectList = (List<ReleaseUserBean>) getIntent().getSerializableExtra("sUserList");
		if (selectList != null) {
			for (ReleaseUserBean userBean : selectList) {
				selectedPersons.put(userBean.getZgh(), userBean);
			}
		}
		refreshConfirmButton();
		getData();
	}

	@Override
	protected void getData() {
		super.getData();
		// Loads the school's departments; the school code comes from shared preferences, with an
		// empty string when none is stored.
		String url = AppConfig.oaApiUrl + ApiMethods.getDepartmentInfoByScode;
		f params = new f();
		params.a("scode", preferences.getString("schoolCode", ""));
		// The second argument names the same parameter that was added above; loadPersons and
		// selectPerson follow the same pattern with their own names.
		params = RequestSigner.signLoginRequest(params, "scode");
		e.a(this).a(url, false, params, new HttpCallback(
				MobileOfficeMRReleaseSelectPersonsActivity.this, true) {
			@Override
			public void a(String content) {
				// Clearing first means a repeated response replaces the list instead of appending
				// to it.
				departments.clear();
				try {
					JSONObject jsonObject = new JSONObject(content);
					content = Function.getInstance().getString(jsonObject, "content");
					JSONArray jsonArray = new JSONArray(content);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						String key = Function.getInstance().getString(object, "dwdm");
						String value = Function.getInstance().getString(object, "dwbzmc");
						ValueBean valueBean = new ValueBean();
						valueBean.setKey(key);
						valueBean.setValue(value);
						valueBean.setSelected(false);
						departments.add(valueBean);
					}
					// Highlights the first row to match the automatic load of the first
					// department's people below; with no departments there is no row to highlight.
					departmentAdapter.setSelectedPosition(0);
					departmentAdapter.notifyDataSetChanged();
					if (departments.size() > 0) {
						String key = departments.get(0).getKey();
						// The initial people load passes false, so no progress indicator shows for
						// it, while department taps pass true.
						loadPersons(key, false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Replaces the person list with the people of one department code and re-binds the shared
	 * selection map before redrawing.
	 */
	private void loadPersons(String depart, boolean showProgress) {
		String url = AppConfig.oaApiUrl + ApiMethods.getUserInfoByDepart;
		f params = new f();
		params.a("in_ssyjdwm", depart);
		params.a("scode", preferences.getString("schoolCode", ""));
		params = RequestSigner.signLoginRequest(params, "in_ssyjdwm,scode");
		e.a(this).a(url, false, params, new HttpCallback(
				MobileOfficeMRReleaseSelectPersonsActivity.this, showProgress) {
			@Override
			public void a(String arg0) {
				if (persons != null) {
					persons.clear();
				}
				// If the parse yields null or no content, the list stays empty after the clear
				// above and the view shows no people.
				ReleaseUserListBean userListBean = i.a(arg0, ReleaseUserListBean.class);
				if (userListBean != null && userListBean.getContent() != null
						&& !"[]".equals(userListBean.getContent())) {
					persons.addAll(userListBean.getContent());
				}
				// This must come before notifyDataSetChanged, because PersonAdapter.getView reads
				// the map without a null check. Rows only exist after this callback fills persons,
				// so the map is always set by then.
				personAdapter.setSelectedMap(selectedPersons);
				personAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Both branches show the current count, for example "确定(3)" for three people, but the button
	 * is enabled only when at least one person is chosen.
	 */
	private void refreshConfirmButton() {
		if (selectedPersons.size() > 0) {
			confirmButton.setText("确定(" + selectedPersons.size() + ")");
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setText("确定(" + 0 + ")");
			confirmButton.setEnabled(false);
		}
	}

	/**
	 * Single-select path: it asks for the person's extra details, attaches them with addInfo when
	 * they parse, then finishes with that one person. All three callback overrides end with the
	 * same result, so the person is returned even when the details request or the parsing fails.
	 */
	private void selectPerson(ReleaseUserBean releaseUserBean) {
		String url = AppConfig.oaApiUrl + ApiMethods.getUserInfoZwByZgh;
		f params = new f();
		params.a("scode", preferences.getString("schoolCode", ""));
		params.a("zgh", releaseUserBean.getZgh());
		params = RequestSigner.signLoginRequest(params, "zgh,scode");
		e.a(this).a(url, false, params, new HttpCallback(
				MobileOfficeMRReleaseSelectPersonsActivity.this, true) {
			@Override
			public void a(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String content = Function.getInstance().getString(json, "content");
					ReleaseUserInfoBean info = i.a(content, ReleaseUserInfoBean.class);
					if (info != null) {
						releaseUserBean.addInfo(info);
					}
					List<ReleaseUserBean> selectList = new ArrayList<>();
					selectList.add(releaseUserBean);
					Intent intent = new Intent();
					intent.putExtra("content", releaseUserBean.getXm());
					intent.putExtra("selectList", (Serializable) selectList);
					setResult(RESULT_OK, intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response falls through to the b override, so the person is still
					// returned without the extra details.
					b(result);
				}
			}

			@Override
			public void b(String arg0) {
				List<ReleaseUserBean> selectList = new ArrayList<>();
				selectList.add(releaseUserBean);
				Intent intent = new Intent();
				intent.putExtra("content", releaseUserBean.getXm());
				intent.putExtra("selectList", (Serializable) selectList);
				setResult(RESULT_OK, intent);
				finish();

			}

			@Override
			public void a(int arg0, String arg1, Throwable arg2) {
				List<ReleaseUserBean> selectList = new ArrayList<>();
				selectList.add(releaseUserBean);
				Intent intent = new Intent();
				intent.putExtra("content", releaseUserBean.getXm());
				intent.putExtra("selectList", (Serializable) selectList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void setListener() {
		super.setListener();
		departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The highlight moves before the reload so the tapped row turns gray at once.
				departmentAdapter.setSelectedPosition(position);
				departmentAdapter.notifyDataSetChanged();
				String depart = departments.get(position).getKey();
				loadPersons(depart, true);
			}
		});
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!"checkbox".equals(releaseBean.getIndexType())) {
					selectPerson(persons.get(position));
				}else {
					// Toggles by getZgh rather than by row, so the map stays in step when the same
					// person appears again after a reload. The bean's selected flag is updated
					// together with the map because the checkbox is drawn from that flag.
					if (selectedPersons.containsKey(persons.get(position).getZgh())) {
						persons.get(position).setSelected(false);
						selectedPersons.remove(persons.get(position).getZgh());
					}else {
						persons.get(position).setSelected(true);
						selectedPersons.put(persons.get(position).getZgh(),persons.get(position));
					}
					refreshConfirmButton();
					personAdapter.notifyDataSetChanged();
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ReleaseUserBean> selectList = new ArrayList<>();
				StringBuffer personBuffer = new StringBuffer();
				// Only map values whose isSelected flag is true are returned. Seeded entries from
				// the intent count only if their own bean carries that flag.
				for (ReleaseUserBean bean : selectedPersons.values()) {
					if (bean.isSelected()) {
						personBuffer.append(bean.getXm());
						personBuffer.append("、");
						selectList.add(bean);
					}
				}
				if (personBuffer.length()>0) {
					// Removes the trailing "、" separator; for two names A and B the buffer goes
					// from "A、B、" to "A、B".
					personBuffer.deleteCharAt(personBuffer.length() - 1);
				}
				Intent intent = new Intent();
				intent.putExtra("content", personBuffer.toString());
				intent.putExtra("selectList", (Serializable) selectList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Draws the department list, marking the single row at selectedPosition with a gray background
	 * and the logo text color.
	 */
	class DepartmentAdapter extends BaseAdapter {
		private List<ValueBean> departments;
		private Context context;
		/**
		 * Starts at 0 by Java default, so the first row is highlighted even before
		 * setSelectedPosition is called.
		 */
		private int selectedPosition;

		public DepartmentAdapter(Context context, List<ValueBean> departments) {
			this.departments = departments;
			this.context = context;
		}

		@Override
		public int getCount() {
			return departments.size();
		}

		@Override
		public Object getItem(int position) {
			return departments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DepartmentViewHolder holder;
			// Views are reused through the holder, so the colors must be reset in both branches
			// below; otherwise a recycled row would keep its old highlight.
			if (convertView == null) {
				holder = new DepartmentViewHolder();
				convertView = View.inflate(context, R.layout.mobile_office_selected_department_list_item,
						null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (DepartmentViewHolder) convertView.getTag();
			}
			if (position == selectedPosition) {
				convertView.setBackgroundResource(R.color.gray);
				holder.nameView.setTextColor(context.getResources().getColor(R.color.logo_color));
			} else {
				convertView.setBackgroundResource(R.color.white);
				holder.nameView.setTextColor(context.getResources().getColor(R.color.gray333));
			}
			holder.nameView.setText(departments.get(position).getValue());
			return convertView;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		class DepartmentViewHolder {
			private TextView nameView;
		}
	}

	/**
	 * Draws people with a checkbox that reflects each bean's selected flag; the checkbox is shown
	 * only in checkbox mode.
	 */
	class PersonAdapter extends BaseAdapter {
		private List<ReleaseUserBean> persons;
		private Context context;
		private Map<String, ReleaseUserBean> selectedMap;
		/**
		 * Resolved while the adapter is created, through the enclosing activity's resources; the
		 * field is not read anywhere in this adapter.
		 */
		private String releaseType = MobileOfficeMRReleaseSelectPersonsActivity.this.getResources().getString(
				R.string.releaseType);

		public PersonAdapter(Context context, List<ReleaseUserBean> persons) {
			this.persons = persons;
			this.context = context;
		}

		public void setSelectedMap(Map<String, ReleaseUserBean> selectedMap) {
			this.selectedMap = selectedMap;
		}

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PersonViewHolder holder;
			// Marks beans found in the shared map as selected, so people chosen earlier show as
			// checked after a department reload. A flag is only ever set here; clearing it happens
			// in the activity's click handler.
			if (selectedMap.containsKey(persons.get(position).getZgh())) {
				persons.get(position).setSelected(true);
			}
			if (convertView == null) {
				holder = new PersonViewHolder();
				convertView = View.inflate(context, R.layout.mobile_office_selected_department_person_list_item,
						null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
				holder.checkBox.setBackgroundResource(BitmapUtils
						.getResourceIdByField("select_mobile_office_checkbox"));
				// Visibility is fixed when the view is first inflated. That is enough because the
				// index type does not change during the activity's life.
				if (!"checkbox".equals(releaseBean.getIndexType())) {
					holder.checkBox.setVisibility(View.GONE);
				}else {
					holder.checkBox.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
			} else {
				holder = (PersonViewHolder) convertView.getTag();
			}
			holder.nameView.setText(persons.get(position).getXm());
			// Set on every bind, because a recycled view would otherwise show the previous
			// person's check state.
			holder.checkBox.setChecked(persons.get(position).isSelected());
			return convertView;
		}

		class PersonViewHolder {
			private TextView nameView;
			private CheckBox checkBox;
		}
	}
}
