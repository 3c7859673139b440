/*
 * Shows a contact's profile for the JID given in the "userJid" extra. init binds the views and
 * decides which action rows show. It then calls getData before setListener. getData posts a
 * "showPersonBaseInfo" request for the user id and fills the name, nickname, school, sex, flower
 * count and avatar from the response's "data" object. It turns the "CSDM" code into a hometown
 * string through buildAddress. Remark edits and friend requests are started for a result: a saved
 * remark reloads the profile, and a sent request reports RESULT_OK to this screen's own caller.
 */
package com.valnorix.cplusschool.IM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.manager.ContactManager;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.bean.CityBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：ConstactDetailActivity.java
 * @功能说明：联系人详情
 */
public class ConstactDetailActivity extends BaseActivity {

    private ImageView backIcon, iconView;

    private TextView nameText, sexText, nicknameText, schoolText, hometownText, flowerNumText, chatText, addText,
            remarkSetText, remarkText;

    /**
     * Read from the "IsChatOne" extra, default false. When true, the chat button only finishes
     * this screen instead of opening ChatActivity.
     */
    private boolean isChatOne;

    /**
     * Replaced in init by the "userJid" extra. That value is used as a map key, compared with
     * myJid and sent to the server.
     */
    private String userJid = "";

    /**
     * The signed-in user's JID from the "myJid" preference, "" when none is stored. It lets a
     * user's own profile hide the add button.
     */
    private String myJid = "";

    /**
     * Filled by buildAddress: each province code maps to its cities, and each city code maps to
     * its districts. Neither map is cleared between passes, so a later pass overwrites entries
     * with the same code.
     */
    private Map<String, List<CityBean>> provinceCityMap = new HashMap<String, List<CityBean>>();
    private Map<String, List<CityBean>> districtMap = new HashMap<String, List<CityBean>>();
    private List<CityBean> cityList;

    /**
     * Request codes that tell the two results apart in onActivityResult.
     */
    private final int remarkRequestCode = 17;

    private final int addFriendRequestCode = 18;

    /**
     * Reused for every address. buildAddress empties it first, and the response handler shows its
     * content in hometownText.
     */
    private StringBuffer addressBuffer = new StringBuffer();

    /**
     * Taken from the response's "XM" field and passed to ChatActivity and AddFriendActivity. It
     * stays "" until a response with data has arrived.
     */
    private String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_constact_detail);
        init();
    }

    @Override
    protected void init() {
        super.init();
        userJid = getIntent().getStringExtra("userJid");
        isChatOne = getIntent().getBooleanExtra("IsChatOne", false);
        myJid = new SharePreferenceUtils(this).getString("myJid", "");
        backIcon = (ImageView) findViewById(R.id.iv_constact_detail_return);
        iconView = (ImageView) findViewById(R.id.iv_constact_detail_icon);
        nameText = (TextView) findViewById(R.id.tv_constact_detail_name);
        sexText = (TextView) findViewById(R.id.tv_constact_detail_sex);
        nicknameText = (TextView) findViewById(R.id.tv_constact_detail_remark);
        remarkSetText = (TextView) findViewById(R.id.tv_constact_detail_remark_set);
        schoolText = (TextView) findViewById(R.id.tv_constact_detail_school);
        hometownText = (TextView) findViewById(R.id.tv_constact_detail_hometown);
        flowerNumText = (TextView) findViewById(R.id.tv_constact_detail_flower_num);
        chatText = (TextView) findViewById(R.id.tv_constact_detail_chat);
        addText = (TextView) findViewById(R.id.tv_constact_detail_add);
        remarkText = (TextView) findViewById(R.id.tv_constact_detail_remarktv);
        // Friends and the user themself get no add button but keep the remark row. Anyone else
        // gets the add button, and the remark row is hidden.
        if (ContactManager.getInstance(this).users.containsKey(userJid) || userJid.equals(myJid)) {
            addText.setVisibility(View.GONE);
        } else {
            addText.setVisibility(View.VISIBLE);
            remarkSetText.setVisibility(View.GONE);
        }
        // getData runs before setListener, so the request is already sent when the click listeners
        // are attached.
        getData();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        final String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("showPersonBaseInfo");
        // The JID is reduced to a user id for the "userid" parameter. The same id is later shown
        // in nameText.
        params.a("userid", JidUtils.getUserId(userJid));
        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String result = Function.getInstance().getString(object, "data");
                    // An empty or missing "data" value leaves every text field as it was.
                    if (!TextUtils.isEmpty(result)) {
                        object = new JSONObject(result);
                        // The remark comes from the local contact list through ContactManager, not
                        // from the server response. It is only shown when it is not empty.
                        String remark = ContactManager.getInstance(ConstactDetailActivity.this).getContactName(userJid);
                        String nickname = Function.getInstance().getString(object, "NC");
                        userName = Function.getInstance().getString(object, "XM");
                        // With nickname "Tom" and XM "Wang", the label reads "Tom(Wang)". Without
                        // a nickname it is just "Wang".
                        if (!TextUtils.isEmpty(nickname)) {
                            nicknameText.setText(nickname);
                            nicknameText.append("(" + userName + ")");
                        } else {
                            nicknameText.setText(userName);
                        }
                        if (!TextUtils.isEmpty(remark)) {
                            remarkText.setText(remark);
                        }
                        nameText.setText(JidUtils.getUserId(userJid));
                        schoolText.setText(Function.getInstance().getString(object, "SDSNAME"));
                        buildAddress(Function.getInstance().getString(object, "CSDM"));
                        hometownText.setText(addressBuffer);
                        flowerNumText.setText(Function.getInstance().getString(object, "FLOWERSNUMBER"));
                        String xbm = Function.getInstance().getString(object, "XBM");
                        // Only an XBM value of "1" shows 男. Any other value, including an empty
                        // one, shows 女.
                        String sex = "1".equals(xbm) ? "男" : "女";
                        sexText.setText(sex);
                    }
                    // Every "thumb/" segment is removed from the "TXDZ" avatar address before it
                    // is loaded into iconView.
                    String icon = Function.getInstance().getString(object, "TXDZ");
                    GlideImageLoader.getInstance().displayImageDefault(ConstactDetailActivity.this,
                            icon.replace("thumb/", ""), iconView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == remarkRequestCode) {
                // The "nickname" extra returned by SetFriendRemarkActivity is shown at once.
                // getData then reloads the whole profile.
                String remark = data.getStringExtra("nickname");
                LogUtils.logError(activityName, "huoqu修改的昵称-------->：" + remark);
                remarkText.setText(remark);
                getData();
            } else if (requestCode == addFriendRequestCode) {
                // This screen stays open but reports the sent friend request to whoever started it
                // for a result.
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Walks the bundled city JSON down as far as three levels. It appends every province name whose
     * code starts addressCode, and every lower-level name whose code occurs anywhere in addressCode,
     * joining the levels with "-". For example, with nested codes
     * "11", "1101" and "110102", an addressCode of "110102" matches all three and gives
     * "name1-name2-name3". The code lists and maps are rebuilt in the same pass. An entry without
     * a "data" array is not descended into, and it gets no map entry. A missing "code" or "name"
     * ends the whole walk, leaving the address built so far.
     */
    private void buildAddress(String addressCode) {
        // Emptying the buffer first keeps a reload, such as the one after a remark edit, from
        // appending a second address to the first.
        addressBuffer.setLength(0);
        // The city tree is read again on every call. The top-level "data" array holds the
        // provinces.
        JSONObject object = DeviceUtils.readCityJson(context);
        try {
            JSONArray array1 = object.getJSONArray("data");
            cityList = new ArrayList<CityBean>();
            for (int i = 0; i < array1.length(); i++) {
                JSONObject object1 = array1.getJSONObject(i);
                CityBean cityBean = new CityBean();
                cityBean.setCode(object1.getString("code"));
                cityBean.setName(object1.getString("name"));
                cityList.add(cityBean);
                // Provinces match by prefix. For example, code "11" matches addressCode "110102",
                // but code "12" does not.
                if (addressCode.startsWith(object1.getString("code"))) {
                    addressBuffer.append(object1.getString("name"));
                }
                JSONArray array2 = null;
                try {
                    array2 = object1.getJSONArray("data");
                } catch (Exception e) {
                    // A province with no nested array gets no provinceCityMap entry.
                    continue;
                }
                List<CityBean> areaList = new ArrayList<CityBean>();
                for (int j = 0; j < array2.length(); j++) {
                    JSONObject object2 = array2.getJSONObject(j);
                    CityBean cityBean1 = new CityBean();
                    cityBean1.setCode(object2.getString("code"));
                    cityBean1.setName(object2.getString("name"));
                    areaList.add(cityBean1);
                    if (addressCode.contains(object2.getString("code"))) {
                        addressBuffer.append("-" + object2.getString("name"));
                    }
                    JSONArray array3 = null;
                    try {
                        array3 = object2.getJSONArray("data");
                    } catch (Exception e) {
                        continue;
                    }
                    List<CityBean> areaList2 = new ArrayList<CityBean>();
                    for (int k = 0; k < array3.length(); k++) {
                        JSONObject object3 = array3.getJSONObject(k);
                        CityBean cityBean2 = new CityBean();
                        cityBean2.setCode(object3.getString("code"));
                        cityBean2.setName(object3.getString("name"));
                        areaList2.add(cityBean2);
                        if (addressCode.contains(object3.getString("code"))) {
                            addressBuffer.append("-" + object3.getString("name"));
                        }
                    }
                    // Each city's district list is keyed by the city's code.
                    districtMap.put(object2.getString("code"), areaList2);
                }
                // The province entry is stored only after all of its cities have been walked.
                provinceCityMap.put(object1.getString("code"), areaList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChatActivity receives the JID as "jid" and the name as "userName". The name is
                // still "" if the profile response has not arrived.
                if (!isChatOne) {
                    com.ab.global.a.a().b(FriendRequestListActivity.class);
                    Intent intent = new Intent(ConstactDetailActivity.this, ChatActivity.class);
                    intent.putExtra("jid", userJid);
                    intent.putExtra("userName",userName);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConstactDetailActivity.this, AddFriendActivity.class);
                intent.putExtra("user", userJid);
                intent.putExtra("userName", userName);
                // The result comes back to onActivityResult under addFriendRequestCode, and a
                // success is passed on to this screen's caller.
                startActivityForResult(intent, addFriendRequestCode);
            }
        });
        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited remark comes back as the "nickname" extra under remarkRequestCode.
                Intent intent = new Intent(ConstactDetailActivity.this, SetFriendRemarkActivity.class);
                intent.putExtra("jid", userJid);
                startActivityForResult(intent, remarkRequestCode);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
