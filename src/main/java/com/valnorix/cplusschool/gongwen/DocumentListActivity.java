/*
 * Shows a paged list of documents fetched with searchDocumentListByInput in pages of 15, with an
 * optional type filter whose choices come from getDocTypeList. pageNum, hasMore, isLoading,
 * typeCode and keyword are shared between the scroll listener, the click handlers and the reply
 * handlers. Each documents request captures the page it asked for, and a reply for a page that is
 * no longer current is dropped. Tapping a row opens either a detail screen or a PDF preview and
 * marks that row read locally. The read-all action marks every loaded row after the server
 * replies.
 */
package com.valnorix.cplusschool.gongwen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.adapter.NewsAdapter;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.bean.NewBean;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private NewsAdapter adapter;
    private TextView titleView;
    private TextView readAllText;
    private ImageView searchButton;
    private TextView stateText;
    private List<NewBean> dataList;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView noDataImage;
    private RelativeLayout stateLayout;
    private View footerView;
    private RelativeLayout loadMoreView;
    /**
     * 1-based page number sent as "page". The scroll listener increments it before each further
     * request, and resetPaging puts it back to 1; reply handlers compare their captured page
     * against it.
     */
    private int pageNum = 1;
    /**
     * Cleared once a reply brings fewer than 15 rows or an empty array, which stops the scroll
     * listener from asking for more. Only resetPaging sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Guards against a second scroll-triggered request while one is in flight. It is set when
     * loadDocuments starts and cleared in dismissProgress only if that request's page is still
     * current.
     */
    private boolean isLoading = false;
    private LayoutInflater inflater;
    private OptionPickerDialog typePopup;
    private List<CommonBean> typeList;
    /**
     * Sent as "type". It stays 0 until a type is picked in the dialog, after which it is 4.
     */
    private int typeCode = 0;
    /**
     * Sent as "keyword". It is empty until a type is picked, and then holds the chosen type's id,
     * not free text.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_list);
        // init must run first, because setListener attaches handlers to views that init looks up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        inflater = LayoutInflater.from(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        backButton = (ImageView) findViewById(R.id.iv_return);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        stateLayout = (RelativeLayout) findViewById(R.id.rl_select_state);
        stateText = (TextView) findViewById(R.id.tv_select_state);
        listView = (ListView) findViewById(R.id.lv_document_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        noDataImage = (ImageView) findViewById(R.id.iv_dis);
        readAllText = (TextView) findViewById(R.id.tv_read_all);
        dataList = new ArrayList<>();
        adapter = new NewsAdapter(this, dataList);
        footerView = inflater.inflate(R.layout.load_more, null);
        loadMoreView = (RelativeLayout) footerView.findViewById(R.id.loadmoremain);
        // The footer is attached before setAdapter; older Android versions reject addFooterView
        // once an adapter is set.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        typeList = new ArrayList<>();
        // The type list and the first page are requested independently. Only the first-page
        // request asks for a progress dialog.
        loadDocTypes();
        loadDocuments(true);
    }

    /**
     * Fills typeList from the reply and shows the type picker row only if at least one type
     * arrived; every other outcome hides the row.
     */
    private void loadDocTypes() {
        CommonRequestParams params = new CommonRequestParams("getDocTypeList");
        e httpClient = e.a(this);
        httpClient.a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String content) {
                try {
                    JSONObject data = new JSONObject(content);
                    String arrStr = Function.getInstance().getString(data, "data");
                    JSONArray jsonArray = new JSONArray(arrStr);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject itemObj = jsonArray.getJSONObject(j);
                        String code = Function.getInstance().getString(itemObj, "code");
                        String name = Function.getInstance().getString(itemObj, "name");
                        // typeList is only appended to, never cleared, so it relies on this method
                        // running once from init.
                        typeList.add(new CommonBean(code, name));
                    }
                    if (typeList.size() > 0) {
                        stateLayout.setVisibility(View.VISIBLE);
                    } else {
                        stateLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply leaves whatever was parsed before the error in typeList,
                    // but the picker row stays hidden.
                    stateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void showMessage(String stateMessage) {
                stateLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                stateLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests one page of 15 rows using the current typeCode, pageNum and keyword, then merges
     * the rows into dataList.
     */
    private void loadDocuments(boolean isShowDialog) {
        CommonRequestParams params = new CommonRequestParams("searchDocumentListByInput");
        params.put("type", typeCode);
        params.put("page", pageNum);
        params.put("keyword", keyword);
        params.put("pageCount", 15);
        // Captured so the reply can tell whether it still matches the current page. For example,
        // page 2 is in flight and the user picks a type: pageNum becomes 1 and a new request
        // starts. The page-2 reply then sees 2 != 1 and is ignored.
        final int requestedPage = pageNum;
        isLoading = true;
        String url = AppConfig.cplusApiUrl;
        e httpClient = e.a(this);
        httpClient.a(url, params, new BaseResponseHandler(this, isShowDialog, params) {
            @Override
            public void onDataReceived(String content) {
                if (requestedPage != pageNum) {
                    return;
                }
                try {
                    // The list is cleared only when a page-1 reply arrives, so the old rows stay
                    // on screen until then.
                    if (pageNum == 1) {
                        dataList.clear();//原始链表恢复原始状态
                    }
                    JSONObject data = new JSONObject(content);
                    String arrStr = Function.getInstance().getString(data, "data");
                    // Only the exact string "[]" counts as no rows. Any other text is parsed, and
                    // unparsable text falls into the catch.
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
                            bean.setState(Function.getInstance().getString(obj, "state"));
                            bean.setAttachAddress(Function.getInstance().getString(obj, "attachAddress"));
                            // The attachment count read here decides later, in the item click
                            // handler, whether a row can open in the PDF preview.
                            bean.setFileCount(Function.getInstance().getInteger(obj, "attachcount"));
                            newList.add(bean);
                        }
                        if (newList.size() > 0) {
                            if (pageNum == 1) {
                                // The scroll listener is installed once the first page has rows. A
                                // later page-1 load sets it again, replacing the previous one.
                                setupLoadMoreScroll();
                            }
                            // A short page marks the end. For example, 7 rows means no more pages,
                            // so the footer is removed. Exactly 15 rows keeps paging on until a
                            // later reply returns "[]".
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
                    // On a parse error nothing from this reply is added. If page 1 had already
                    // cleared dataList, the empty-state layout is shown below.
                    e.printStackTrace();
                }
                // The choice between list and empty view depends on the total rows held, not on
                // this reply alone.
                if (dataList.size() > 0) {
                    adapter.setNews(dataList);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                loadMoreView.setVisibility(View.GONE);
                // Only the request for the current page clears isLoading, so a stale request
                // finishing cannot unblock paging while a newer one runs.
                if (requestedPage == pageNum) {
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Starts paging over from page 1 and re-attaches the footer if an earlier short page removed
     * it. The list itself is cleared later, by the page-1 reply.
     */
    private void resetPaging() {
        pageNum = 1;
        hasMore = true;
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
    }

    private void setupLoadMoreScroll() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer while it is attached, so this fires when the footer
                // row is the last one visible and the list has come to rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1) && hasMore && !isLoading) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    // Incremented before the call, so loadDocuments captures the new page number
                    // as requestedPage.
                    pageNum++;
                    loadDocuments(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Asks the server to mark documents read, and on reply sets state "1" on every row loaded so
     * far. Rows on pages not yet fetched are not touched locally.
     */
    private void markAllRead() {
        CommonRequestParams params = new CommonRequestParams("addHaveReadByWeek");
        String url = AppConfig.cplusApiUrl;
        e httpClient = e.a(this);
        httpClient.a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                LogUtils.logError("result", content);
                for (int j = 0; j < dataList.size(); j++) {
                    dataList.get(j).setState("1");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends getDocumentInfoById for the given id. onDataReceived takes no action on the content.
     */
    private void loadDocumentInfo(String id) {
        CommonRequestParams params = new CommonRequestParams("getDocumentInfoById");
        params.put("id", id);
        e httpClient = e.a(this);
        httpClient.a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String content) {

            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        noDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPaging();
                // The empty-state image acts as a retry, reloading from page 1 with the current
                // filter.
                loadDocuments(false);
            }
        });
        readAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAllRead();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DocumentListActivity.this, DocumentSearchActivity.class);
                startActivity(intent);
            }
        });
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (typePopup != null) {
                    typePopup = null;
                }
                // A new dialog is built on each tap, given typeList and the current label text.
                typePopup = new OptionPickerDialog(DocumentListActivity.this, "类型", typeList, stateText.getText().toString());
                // The item listener is set on the dialog's static optionListView after
                // construction and before show.
                OptionPickerDialog.optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        stateText.setText(typeList.get(i).getDes());
                        // The chosen type's id is sent in the "keyword" parameter with type 4, and
                        // paging restarts from page 1.
                        keyword = typeList.get(i).getId();
                        typeCode = 4;
                        resetPaging();
                        loadDocuments(false);
                        typePopup.dismiss();
                    }
                });
                typePopup.show();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions at or beyond dataList.size() belong to the footer row.
                if (i >= dataList.size()) {
                    return;
                }
                String attachAddress = dataList.get(i).getAttachAddress();
                int fileCount = dataList.get(i).getFileCount();
                // The PDF preview is used only when all of these hold: the attachment address is
                // non-empty, it ends in ".pdf" or ".PDF", the attachment count is 0, and the
                // releaseType string resource equals "9". For example, "a.pdf" with count 2 goes
                // to the detail screen.
                if (TextUtils.isEmpty(attachAddress) || (!attachAddress.endsWith(".pdf") && !attachAddress.endsWith(".PDF")) || fileCount != 0 || !"9".equals(getString(R.string.releaseType))) {
                    Intent intent = new Intent(DocumentListActivity.this, DocumentDetailActivity.class);
                    intent.putExtra("documentId", dataList.get(i).getNewsID());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(DocumentListActivity.this, PDFPreViewActivity.class);
                    intent.putExtra("fileUrl", attachAddress);
                    intent.putExtra("title", dataList.get(i).getNews_title() + ".pdf");
                    startActivity(intent);
                    // On the preview path the document is also requested by id after the preview
                    // starts.
                    loadDocumentInfo(dataList.get(i).getNewsID());
                }
                // Both paths mark the row read locally and redraw the list, without waiting for
                // the server.
                dataList.get(i).setState("1");
                adapter.notifyDataSetChanged();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
