/*
 * Provides a document search screen. On start it fetches keyword groups and builds a panel of
 * tappable tag chips under a title per group. Tapping a chip, or pressing the search button with
 * typed text, hides the panel, shows the result list and loads page 1 through
 * searchDocumentListByInput with the fields typeCode and keyword. Scrolling to the footer loads
 * further pages of 15 until a short or empty page arrives. The search button's label doubles as
 * the mode: with the search label it runs a query, otherwise it restores the chip panel and
 * empties the input.
 */
package com.valnorix.cplusschool.gongwen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.adapter.NewsAdapter;
import com.valnorix.cplusschool.bean.NewBean;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.FlowLayout;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentSearchActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView searchButton;
    private NewsAdapter adapter;
    private RelativeLayout loadMoreView;
    private View footerView;
    private EditText searchEdit;
    private RelativeLayout noDataLayout;
    private List<NewBean> dataList;
    private LinearLayout keywordLayout;
    private ListView listView;
    private ScrollView keywordScroll;
    private ImageView clearButton;
    /**
     * 1-based page number for searchDocumentListByInput. It is set to 1 before every new search
     * and incremented by the scroll listener.
     */
    private int pageNum = 1;
    /**
     * Reset to true by each page-1 reply and cleared when a page returns fewer than 15 rows or
     * "[]".
     */
    private boolean hasMore = true;
    /**
     * 3 for a typed search, or the group's integer "type" value when a chip is tapped.
     */
    private int typeCode = 0;
    /**
     * The trimmed typed text for a typed search, or the tapped chip's code.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_search);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        searchEdit = (EditText) findViewById(R.id.et_search_content);
        searchButton = (TextView) findViewById(R.id.tv_search);
        keywordLayout = (LinearLayout) findViewById(R.id.ll_key_words);
        listView = (ListView) findViewById(R.id.lv_document_list);
        dataList = new ArrayList<>();
        adapter = new NewsAdapter(this, dataList);
        footerView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        loadMoreView = (RelativeLayout) footerView.findViewById(R.id.loadmoremain);
        keywordScroll = (ScrollView) findViewById(R.id.slv_key_words);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        clearButton = (ImageView) findViewById(R.id.iv_dis);
        // The footer is attached before setAdapter, as older Android versions require for
        // addFooterView.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // Only the chip panel is requested at start; no results load until a chip or the search
        // button is used.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        CommonRequestParams params = new CommonRequestParams("getDocumentInfo");
        e httpClient = e.a(this);
        httpClient.a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                try {
                    JSONObject data = new JSONObject(content);
                    String arrStr = Function.getInstance().getString(data, "data");
                    // An exact "[]" leaves the panel empty. A parse error stops building midway,
                    // keeping the groups already added.
                    if (!"[]".equals(arrStr)) {
                        JSONArray jsonArray = new JSONArray(arrStr);
                        // The chip padding is converted from dp once and reused for every chip.
                        int paddingH = ScreenUtils.dp2px(DocumentSearchActivity.this, 16);
                        int paddingV = ScreenUtils.dp2px(DocumentSearchActivity.this, 6);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String titleStr = Function.getInstance().getString(obj, "tagtitle");
                            TextView textView = new TextView(DocumentSearchActivity.this);
                            textView.setTextColor(getResources().getColor(R.color.light_gray_8));
                            textView.setTextSize(12);
                            textView.setText(titleStr);
                            keywordLayout.addView(textView);
                            FlowLayout flowLayout = new FlowLayout(DocumentSearchActivity.this, null);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.topMargin = ScreenUtils.dp2px(DocumentSearchActivity.this, 12);
                            flowLayout.setLayoutParams(params);
                            flowLayout.setMHorizontalSpacing(ScreenUtils.dp2px(DocumentSearchActivity.this, 10));
                            flowLayout.setMVerticalSpacing(ScreenUtils.dp2px(DocumentSearchActivity.this, 10));
                            String tagArrStr = Function.getInstance().getString(obj, "tagArr");
                            // The group's type travels with each of its chips, so tapping a chip
                            // searches with that group's type and the chip's own code.
                            int type = Function.getInstance().getInteger(obj, "type");
                            JSONArray tagArray = new JSONArray(tagArrStr);
                            for (int j = 0; j < tagArray.length(); j++) {
                                JSONObject itemObj = tagArray.getJSONObject(j);
                                final TextView textItemView = new TextView(DocumentSearchActivity.this);
                                textItemView.setBackgroundResource(R.drawable.biaoqian_logo_color);
                                textItemView.setPadding(paddingH, paddingV, paddingH, paddingV);
                                textItemView.setTextColor(getResources().getColor(R.color.logo_color));
                                textItemView.setTextSize(15);
                                textItemView.setText(Function.getInstance().getString(itemObj, "name"));
                                // contentDescription carries "type,code" for the click handler
                                textItemView.setContentDescription(type + "," + Function.getInstance().getString(itemObj, "code"));
                                textItemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        DeviceUtils.hideKeyboardForView(view);
                                        // Splitting on commas means a code that itself contains a
                                        // comma keeps only its first part as keyword. For example,
                                        // "5,a,b" gives type 5 and keyword "a".
                                        String[] strList = textItemView.getContentDescription().toString().split(",");
                                        typeCode = Integer.parseInt(strList[0]);
                                        keyword = strList[1];
                                        searchButton.setText("取消");
                                        // Setting the chip text here fires afterTextChanged with
                                        // non-empty text, which only moves the caret, so the
                                        // result list stays visible.
                                        searchEdit.setText(textItemView.getText().toString().trim());
                                        keywordScroll.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        pageNum = 1;
                                        loadDocuments();
                                    }
                                });
                                flowLayout.addView(textItemView);
                            }
                            keywordLayout.addView(flowLayout);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests one page using typeCode, pageNum and keyword and merges the rows into dataList.
     * There is no in-flight flag, so a page-1 reply also restores paging state.
     */
    private void loadDocuments() {
        CommonRequestParams params = new CommonRequestParams("searchDocumentListByInput");
        params.put("type", typeCode);
        params.put("page", pageNum);
        params.put("keyword", keyword);
        params.put("pageCount", 15);
        String url = AppConfig.cplusApiUrl;
        e httpClient = e.a(this);
        httpClient.a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                try {
                    // A page-1 reply clears old results, turns paging back on and re-attaches the
                    // footer if a previous short page removed it.
                    if (pageNum == 1) {
                        dataList.clear();//原始链表恢复原始状态
                        hasMore = true;
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                    }
                    JSONObject data = new JSONObject(content);
                    String arrStr = Function.getInstance().getString(data, "data");
                    if (!"[]".equals(arrStr)) {
                        JSONArray dataArr = new JSONArray(arrStr);
                        List<NewBean> newList = new ArrayList<>();
                        for (int j = 0; j < dataArr.length(); j++) {
                            JSONObject obj = (JSONObject) dataArr.get(j);
                            NewBean bean = new NewBean();
                            bean.setNewsID(Function.getInstance().getString(obj, "id"));
                            bean.setNews_title(Function.getInstance().getString(obj, "title"));
                            bean.setTime(Function.getInstance().getString(obj, "releaseTime"));
                            bean.setNews_Info(Function.getInstance().getString(obj, "releaseDepart"));
                            // Unlike the list screen, rows here carry no attachment fields, so
                            // every tap opens the detail screen.
                            bean.setState(Function.getInstance().getString(obj, "state"));
                            newList.add(bean);
                        }
                        if (newList.size() > 0) {
                            if (pageNum == 1) {
                                setupLoadMoreScroll();
                            }
                            // A page under 15 rows is the last one. For example, 15, 15 and then 4
                            // rows stops after the third page.
                            if (newList.size() < 15) {
                                hasMore = false;
                                listView.removeFooterView(footerView);
                            }
                            dataList.addAll(newList);
                        }
                    } else {
                        // 空记录
                        hasMore = false;
                        listView.removeFooterView(footerView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (dataList.size() > 0) {
                    adapter.setNews(dataList);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // After a new search the list jumps back to the first row; later pages keep
                    // the scroll position.
                    if (pageNum == 1) {
                        listView.setSelection(0);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // The loading footer row is hidden when the request's progress ends, whichever way
                // it ended.
                loadMoreView.setVisibility(View.GONE);
            }
        });
    }

    private void setupLoadMoreScroll() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer while attached, so this fires when the footer is
                // the last visible row at rest and hasMore is still true.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1) && hasMore) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    // Incremented before the call so loadDocuments sends the next page.
                    pageNum++;
                    loadDocuments();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions at or beyond dataList.size() are the footer row, which has no
                // document.
                if (i >= dataList.size()) {
                    return;
                }
                Intent intent = new Intent(DocumentSearchActivity.this, DocumentDetailActivity.class);
                intent.putExtra("documentId", dataList.get(i).getNewsID());
                startActivity(intent);
                // The row is marked read locally as soon as the detail screen is opened.
                dataList.get(i).setState("1");
                adapter.notifyDataSetChanged();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label decides the action. With the search label, the typed text is searched
                // with type 3; otherwise the button resets the screen.
                if ("搜索".equals(searchButton.getText())) {
                    searchButton.setText("取消");
                    keywordScroll.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    typeCode = 3;
                    // Trimmed text is used, so input of only spaces searches with an empty
                    // keyword.
                    keyword = searchEdit.getText().toString().trim();
                    DeviceUtils.hideKeyboardForView(view);
                    pageNum = 1;
                    loadDocuments();
                } else {
                    searchButton.setText("搜索");
                    keywordScroll.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    // Emptying the input also triggers afterTextChanged, which applies the same
                    // panel-visible state again.
                    searchEdit.setText("");
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the caret at the end of non-empty text. Empty text returns to the chip
                // panel and restores the search label.
                if (!TextUtils.isEmpty(editable)) {
                    searchEdit.setSelection(editable.length());
                } else {
                    searchButton.setText("搜索");
                    keywordScroll.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty-state image reruns page 1 with the last typeCode and keyword.
                pageNum = 1;
                loadDocuments();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing.
                DeviceUtils.hideKeyboardForView(view);
                finish();
            }
        });
    }
}
