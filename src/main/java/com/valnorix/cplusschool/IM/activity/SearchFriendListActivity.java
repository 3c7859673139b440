/*
 * Searches users on the server by keyword, page by page, and marks each result as a friend, a
 * pending request or not added. The search button and a header pull reset the page to 1 and call
 * loadFriends to replace the list. A footer pull calls it to append the next page, using the last
 * submitted keyword. Each row's state comes from the local contact roster. Tapping a row opens the
 * contact detail screen, and a RESULT_OK reply from it marks that row as pending.
 */
package com.valnorix.cplusschool.IM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.IM.adapter.SearchFriendAdapter;
import com.valnorix.cplusschool.IM.beans.FriendBean;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.IM.manager.ContactManager;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendListActivity extends BaseActivity implements
        AbPullToRefreshView.a,
        AbPullToRefreshView.b {
    /**
     * Request code for the detail screen; onActivityResult acts only on replies that carry this
     * code.
     */
    public static int RESULTCODE = 18;// 返回码
    /**
     * Index of the last tapped row, kept static so it outlives the click. Its starting value of -1
     * is out of range, so a reply before any tap changes nothing.
     */
    public static int selecteIndex = -1;

    private ImageView returnButton;
    private EditText searchInput;
    private TextView searchButton;
    private ListView resultList;
    private AbPullToRefreshView refreshView;
    private RelativeLayout noDataLayout;// 无数据布局
    private TextView noDataText;

    private SearchFriendAdapter friendAdapter;

    private List<FriendBean> friends;// 朋友列表
    /**
     * Rows parsed from one response are collected here, moved into friends in a single step, and
     * then cleared.
     */
    private List<FriendBean> pendingFriends = new ArrayList<FriendBean>();
    /**
     * Last keyword submitted with the search button. Footer and header loads reuse it rather than
     * the current input text.
     */
    private String keyword = "";// 关键词
    /**
     * Next page to request. It is reset to 1 for a fresh search and advanced by one after each
     * response that returns rows. For example, a first search asks for page 1; if it yields rows,
     * the next footer load asks for page 2.
     */
    private int page = 1;// 当前页码
    private int pageCount = 20;// 每页显示条数

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_search_friend_list);
        init();
    }

    protected void init() {
        super.init();

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        noDataText = (TextView) findViewById(R.id.tv_disa);
        refreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        returnButton = (ImageView) findViewById(R.id.iv_search_friend_return);
        searchInput = (EditText) findViewById(R.id.et_search_friend_text);
        searchButton = (TextView) findViewById(R.id.tv_search_friend_search);
        resultList = (ListView) findViewById(R.id.lv_search_friend_list);

        friends = new ArrayList<FriendBean>();
        friendAdapter = new SearchFriendAdapter(this, friends);
        resultList.setAdapter(friendAdapter);

        setListener();

        // Until a search returns rows, the list area stays hidden and the no-data layout prompts
        // the user to enter text.
        refreshView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("请输入您要搜索的内容");
    }

    // 加载朋友列表
    private void loadFriends(boolean more, String searchKey) {
        // A fresh load empties the list before the request is sent. An empty answer then finds no
        // rows and shows the no-data text.
        if (!more && friends.size() > 0) {
            friends.clear();
        }
        String _url = AppConfig.cplusApiUrl;
        CommonRequestParams _params = new CommonRequestParams("findFriendsByUser");
        _params.a("page", page);// 加载的页数
        _params.a("pageCount", pageCount);// 每页显示的条数
        _params.a("searchkey", searchKey);// 搜索条件
        LogUtils.logError("params", _url + _params.b());
        e.a(this).a(_url, _params, new BaseResponseHandler(this, true, _params) {
            @Override
            public void onDataReceived(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String jsonData = Function.getInstance().getString(obj, "data");
                    // An empty array or missing "data" hides the list and shows the no-data text.
                    // On a footer load the rows already loaded stay visible.
                    if ("[]".equals(jsonData) || jsonData == null) {
                        if (!friends.isEmpty()) {
                            return;
                        }
                        refreshView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("未查询到信息");
                        return;
                    }
                    JSONArray array = new JSONArray(jsonData);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        FriendBean friend = new FriendBean();
                        // YHBH用户编号
                        String userId = Function.getInstance().getString(object, "YHBH");
                        friend.setYHBH(userId);
                        // NC昵称
                        friend.setNC(Function.getInstance().getString(object, "NC"));
                        // TXDZ头像地址
                        friend.setTXDZ(Function.getInstance().getString(object, "TXDZ"));
                        // SDS_CODE学校标示
                        String sdsCode = Function.getInstance().getString(object, "SDS_CODE");
                        friend.setSDS_CODE(sdsCode);
                        // XM名字
                        friend.setXM(Function.getInstance().getString(object, "XM"));
                        // 查询好友是否已添加
                        String key = JidUtils.toJid(sdsCode + "_" + userId);
                        UserInfoBean userInfoBean = ContactManager.getInstance(SearchFriendListActivity.this).getUserInfo(key);
                        if (userInfoBean != null) {
                            // A roster entry whose subscription type is none counts as a pending
                            // request, and any other type counts as an existing friend. No entry
                            // at all means not added.
                            if (userInfoBean.getType().equals(RosterPacket.ItemType.none)) {
                                //好友申请中
                                friend.setState(1);
                            } else {
                                //已是好友
                                friend.setState(2);
                            }
                        } else {
                            //未添加
                            friend.setState(0);
                        }
                        pendingFriends.add(friend);
                    }
                    // The page advances whenever rows arrived, so the next footer load asks for the
                    // following page.
                    if (pendingFriends.size() > 0) {
                        page++;
                    }
                    // New rows go after any rows already shown. A footer load therefore extends
                    // the list, while a fresh load fills the list that was cleared before the
                    // request.
                    friends.addAll(pendingFriends);
                    pendingFriends.clear();
                    refreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    friendAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A parse failure shows the no-data layout and a toast. Rows gathered so far
                    // are dropped.
                    e.printStackTrace();
                    pendingFriends.clear();
                    refreshView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("未查询到信息");
                    ToastHelper.getInstance().showToast(SearchFriendListActivity.this, "未查询到信息");
                }
            }

            @Override
            public void dismissProgress() {
                // The base handler's dismissProgress runs first, then the two refresh-view calls
                // follow, so the base handling stays in place.
                super.dismissProgress();
                refreshView.c();
                refreshView.b();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to RESULTCODE counts. That reply moves the tapped row to state 1,
        // the pending-request state.
        if (resultCode == RESULT_OK && requestCode == RESULTCODE) {
            // The range check covers a list that shrank while the detail screen was open, for
            // example after a header refresh.
            if (selecteIndex >= 0 && selecteIndex < friends.size()) {
                friends.get(selecteIndex).setState(1);
                friendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selecteIndex = position;
                Intent intent = new Intent(SearchFriendListActivity.this, ConstactDetailActivity.class);
                // The detail screen gets a JID built from the row's school code and user number,
                // joined by an underscore, together with the configured XMPP domain.
                intent.putExtra("userJid", JidUtils.buildJid(friends.get(position).getSDS_CODE() + "_" + friends.get(position).getYHBH(), AppConfig.xmppDomain));
                startActivityForResult(intent, RESULTCODE);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboardForView(v);
                keyword = searchInput.getText().toString();
                // An empty input leaves the current results and page untouched.
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                // A new search restarts at page 1 and replaces the shown list.
                page = 1;
                loadFriends(false, keyword);
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboardForView(v);
                SearchFriendListActivity.this.finish();
            }
        });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Requests the page held in page with the last submitted keyword and appends the rows.
        loadFriends(true, keyword);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Reloads from page 1 with the same keyword, replacing the rows shown.
        page = 1;
        loadFriends(false, keyword);
    }
}
