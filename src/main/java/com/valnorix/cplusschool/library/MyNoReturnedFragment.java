/*
 * Lists the signed-in user's borrow records that the server returns for state 0, page by page, and
 * lets each row add or remove a phone calendar reminder for its due date. onCreateView builds the
 * views and requests page 1. The response handler appends the parsed items and, when a full page
 * arrives, advances page and installs a scroll listener. Scrolling to the end of the list then
 * requests the next page, and pulling down starts again from page 1. The fragment and its adapter
 * share borrowList, the server date from the latest response, and a preferences store that maps
 * each PROP_NO to a calendar event id.
 */
package com.valnorix.cplusschool.library;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.CalendarUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.bean.BorrowBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.CustomDialog;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNoReturnedFragment extends Fragment implements AbPullToRefreshView.b {
    private AbPullToRefreshView mPullRefreshView;
    private ListView listView;
    private List<BorrowBean> borrowList;
    private e httpClient;
    private BorrowAdapter adapter;
    private RelativeLayout loadMoreLayout;
    /**
     * Number of the next page to request. It starts at 1, goes up only after a full page arrives,
     * and pull-to-refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Sent as pageCount. A response with fewer items than this is taken as the last page.
     */
    private int pageSize = 10;
    private View footerView;
    /**
     * Server date from the latest response. getView uses it as "today" when it counts the days
     * left until the due date.
     */
    private String date;
    /**
     * Read by the scroll listener each time scrolling stops, so it can block further page requests
     * once a short page has arrived.
     */
    private boolean hasMore = true;
    /**
     * Holds the calendar event id as a string under each item's PROP_NO. An empty value means no
     * reminder is recorded for that item.
     */
    private SharePreferenceUtils preferences;
    private RelativeLayout noDataLayout;
    private ImageView emptyImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_no_returned, container, false);

        httpClient = e.a(getActivity());

        preferences = new SharePreferenceUtils(getActivity());

        mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mPullRefreshView.setOnHeaderRefreshListener(this);
        mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // The pull view's own footer and load-more are turned off because paging is done by the
        // ListView footer and the scroll listener.
        mPullRefreshView.getFooterView().setVisibility(View.GONE);
        mPullRefreshView.setLoadMoreEnable(false);
        listView = (ListView) view.findViewById(R.id.mylist);


        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.GONE);
        emptyImage = (ImageView) view.findViewById(R.id.iv_dis);

        // The load-more footer is added before the first page arrives. The response handler
        // removes it after a short page and adds it back after a full one.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.loadmoremain);
        listView.addFooterView(footerView);

        // The adapter gets the same list instance, so items the response handler adds are the ones
        // the adapter shows.
        borrowList = new ArrayList<BorrowBean>();
        adapter = new BorrowAdapter(getActivity(), borrowList);
        listView.setAdapter(adapter);

        loadBorrowList();

        setupListeners();

        return view;
    }

    /**
     * Builds a "showMyBorrowList" request for the current page, with state 0 and the user id taken
     * from ROLE_ID (default ""). It is passed with a handler that parses the reply into
     * BorrowBeans and updates paging state and visibility. Calls that come from refresh, scrolling
     * or the retry image all share this one method, so the value of page decides whether the list
     * is replaced or extended.
     */
    private void loadBorrowList() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("showMyBorrowList");
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(getActivity());
        params.put("userid", preferenceUtils.getValue("ROLE_ID", ""));
        params.put("state", 0);
        params.put("page", page);
        params.put("pageCount", pageSize);
        httpClient.a(url, params, new BaseResponseHandler(getActivity(), true, params) {
            @Override
            public void onDataReceived(String dataStr) {
                try {
                    // The list is cleared only for page 1, so a refresh replaces the rows and
                    // later pages are appended.
                    if (page == 1) {
                        borrowList.clear();
                    }
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(dataStr);
                    // getString throws JSONException when "data" is missing, and the JSONArray
                    // constructor throws when its text is not an array. Both cases go to the catch
                    // branch, which shows the no-data layout.
                    String data = jsonObject.getString("data");
                    date = Function.getInstance().getString(jsonObject, "date");
                    JSONArray jsonArray = new JSONArray(data);
                    List<BorrowBean> pageItems = new ArrayList<BorrowBean>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        BorrowBean borrowBean = new BorrowBean();
                        borrowBean.setM_TITLE(Function.getInstance().getString(object, "M_TITLE"));
                        borrowBean.setPROP_NO(Function.getInstance().getString(object, "PROP_NO"));
                        // The raw LEND_DATE is parsed with a pattern that has no separator between
                        // the day and the hour. The result goes to d.a with "yyyy-MM-dd" before it
                        // is stored.
                        borrowBean.setLEND_DATE(d.a(DateUtils.parseDate(Function.getInstance().getString(object, "LEND_DATE"), "yyyy-MM-ddHH:mm:ss"), "yyyy-MM-dd"));
                        borrowBean.setM_AUTHOR(Function.getInstance().getString(object, "M_AUTHOR"));
                        borrowBean.setNORM_RET_DATE(Function.getInstance().getString(object, "NORM_RET_DATE"));
                        borrowBean.setM_PUBLISHER(Function.getInstance().getString(object, "M_PUBLISHER"));
                        pageItems.add(borrowBean);
                    }
                    // With pageSize 10, a reply of 10 items keeps the footer, installs the scroll
                    // listener, moves page from 1 to 2 and keeps hasMore true. A reply of 7 items,
                    // or of 0, sets hasMore false and removes the footer. An empty first page
                    // shows an empty list, not the no-data layout.
                    if (pageItems.size() >= pageSize) {
                        // The count check stops the footer from being added twice after it was
                        // removed by an earlier short page.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                        // Each full page installs a new listener in place of the old one. Each
                        // listener reads hasMore when it fires.
                        setupScrollListener();
                        page++;
                        hasMore = true;
                    } else {
                        hasMore = false;
                        listView.removeFooterView(footerView);
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                    // setData receives the same list object, so its only effect is to keep the
                    // adapter pointed at borrowList.
                    borrowList.addAll(pageItems);
                    adapter.setData(borrowList);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    listView.removeFooterView(footerView);
                    loadMoreLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a(int errorCode, String errorInfo, Throwable arg2) {
                super.a(errorCode, errorInfo, arg2);
                // Besides the base handling, this hides the list and shows the no-data layout, as
                // a parse failure does.
                loadMoreLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                mPullRefreshView.b();
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // The load-more row is hidden here so that it does not stay visible after the
                // request finishes.
                loadMoreLayout.setVisibility(View.GONE);
                mPullRefreshView.b();

            }
        });
    }


    /**
     * Loads the next page when scrolling comes to rest with the last adapter position visible. The
     * footer counts in getCount, so with 10 items the count is 11 and the trigger is position 10,
     * the footer row.
     */
    private void setupScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (hasMore) {
                        loadBorrowList();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * The adapter keeps its own reference to the list, but setData and the constructor both pass
     * the fragment's borrowList. Reminder state read through the adapter's field and the text read
     * through MyNoReturnedFragment.this therefore come from the same items.
     */
    private class BorrowAdapter extends BaseAdapter {
        private Context context;
        private List<BorrowBean> borrowList;

        public void setData(List<BorrowBean> borrowList) {
            this.borrowList = borrowList;
        }

        public BorrowAdapter(Context context, List<BorrowBean> borrowList) {
            this.borrowList = borrowList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return borrowList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles row views through the ViewHolder tag and then, on every bind, resyncs the
         * reminder flag with the calendar, rebinds the toggle listener, sets the texts and colours
         * from the days left, and sets the toggle image.
         */
        @Override
        public View getView(final int position, View buffView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            if (buffView == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.my_no_returned_item, null);
                holder.titleView = (TextView) view.findViewById(R.id.tv_no_returned_sm);//书名
                holder.authorView = (TextView) view.findViewById(R.id.tv_no_returned_zz);//作者
                holder.authorLabelView = (TextView) view.findViewById(R.id.tv_zuozhe);//作者标签
                holder.publisherView = (TextView) view.findViewById(R.id.tv_no_returned_cbs);//出版社
                holder.publisherLabelView = (TextView) view.findViewById(R.id.tv_chubanshe);//出版社标签
                holder.lendDateView = (TextView) view.findViewById(R.id.tv_no_returned_jssj);//借阅时间
                holder.lendDateLabelView = (TextView) view.findViewById(R.id.tv_jieshushijian);//借阅时间标签
                holder.normRetDateView = (TextView) view.findViewById(R.id.tv_no_returned_ghsj);//规定日期
                holder.dueDateLabelView = (TextView) view.findViewById(R.id.tv_guihuanshijian);//规定日期标签
                holder.statusView = (TextView) view.findViewById(R.id.tv_no_returned_zt);//状态
                holder.statusLabelView = (TextView) view.findViewById(R.id.tv_zhuangtai);//状态标签
                holder.reminderLayout = (RelativeLayout) view.findViewById(R.id.rl_no_returned_tx);
                holder.dividerView = view.findViewById(R.id.v_line);
                holder.reminderToggle = (ImageView) view.findViewById(R.id.itn_no_returned_closeoropen);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) buffView.getTag();
                view = buffView;
            }

            // A stored calendar event id that no longer exists in the calendar is cleared
            String eventId = preferences.getValue(borrowList.get(position).getPROP_NO(), "");
            // Only items with a stored event id are checked. An item without one keeps whatever
            // isRemind value the click handler last gave it.
            if (!TextUtils.isEmpty(eventId)) {
                if (CalendarUtils.hasEvent(context, eventId)) {
                    borrowList.get(position).setRemind(true);
                } else {
                    preferences.putValue(borrowList.get(position).getPROP_NO(), "");
                    borrowList.get(position).setRemind(false);
                }
            }

            // The listener is set again on every bind and captures the final position, so a
            // recycled row's toggle acts on the item now shown there.
            holder.reminderToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When a reminder is on, the toggle asks for confirmation before deleting the
                    // event. Otherwise it adds a new event.
                    if (borrowList.get(position).isRemind()) {
                        final CustomDialog dialog = new CustomDialog(context);
                        dialog.init();
                        dialog.setTitle("");
                        dialog.setCancelable(true);
                        dialog.setMessage("确认要删除提醒吗?");
                        dialog.setPositiveText("");
                        dialog.setNegativeText("");

                        dialog.setPositiveListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (!TextUtils.isEmpty(preferences.getValue(borrowList.get(position).getPROP_NO(), ""))) {
                                    // A return value of -1 from deleteEvent is handled as failure.
                                    // The flag and the stored id are cleared only on success.
                                    if (CalendarUtils.deleteEvent(context, preferences.getValue(borrowList.get(position).getPROP_NO(), "")) != -1) {
                                        borrowList.get(position).setRemind(false);
                                        preferences.putValue(borrowList.get(position).getPROP_NO(), "");
                                        showMessage("当前日历提醒已删除");
                                    } else {
                                        showMessage("当前日历提醒删除失败");
                                    }

                                    dialog.dismiss();
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        dialog.setNegativeListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();


                    } else {

                        String titile = "您借阅的图书《"
                                + borrowList.get(position).getM_TITLE() + "";
                        String describe
                                = "" + borrowList.get(position).getM_TITLE()
                                + "，即将到期\n借阅日时间为：" + borrowList.get(position).getLEND_DATE()
                                + "--" + borrowList.get(position).getNORM_RET_DATE() + "";
                        // The due date with " 00:00" appended is passed to addEvent together with
                        // the item's PROP_NO, the title and the description.
                        String string = borrowList.get(position).getNORM_RET_DATE() + " 00:00";

                        // Stays at -1 when addEvent throws, so an exception follows the same
                        // failure branch as a -1 return.
                        long evenId = -1;

                        try {
                            evenId = CalendarUtils.addEvent(context, borrowList.get(position)
                                    .getPROP_NO(), titile, string, 1860L, "", describe);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.logError("evenId", evenId + "");
                        if (evenId != -1) {
                            showMessage("提醒服务已成功加入手机日历");
                            borrowList.get(position).setRemind(true);
                            // The new event id is stored under PROP_NO, so later binds can check
                            // that the event exists and the delete path can find it.
                            preferences.putValue(borrowList.get(position).getPROP_NO
                                    (), evenId + "");
                        } else {
                            borrowList.get(position).setRemind(false);
                            ToastHelper.getInstance().showToast(context, "提醒服务加入手机日历失败,请确认您的手机日历是否可以添加提醒事件");
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            holder.titleView.setText(MyNoReturnedFragment.this.borrowList.get(position).getM_TITLE());//书名
            holder.authorView.setText(MyNoReturnedFragment.this.borrowList.get(position).getM_AUTHOR());//作者
            holder.publisherView.setText(MyNoReturnedFragment.this.borrowList.get(position).getM_PUBLISHER());//出版社
            holder.lendDateView.setText(MyNoReturnedFragment.this.borrowList.get(position).getLEND_DATE());//借阅时间
            holder.normRetDateView.setText(MyNoReturnedFragment.this.borrowList.get(position).getNORM_RET_DATE());//规定日期
            // Days from the server date to the due date. For example, a due date 3 days after the
            // server date gives 3 and shows red, 10 gives gray, and a due date before it gives a
            // negative value that takes the highlighted branch.
            double remainDays = DateUtils.daysBetween(DateUtils.parseDate(date, "yyyy-MM-dd"), DateUtils.parseDate(MyNoReturnedFragment.this.borrowList.get(position).getNORM_RET_DATE(), "yyyy-MM-dd"));//状态
            if (remainDays >= 0) {
                holder.titleView.setTextColor(getResources().getColor(R.color.gray666));//书名
                holder.authorView.setTextColor(getResources().getColor(R.color.gray666));//作者
                holder.authorLabelView.setTextColor(getResources().getColor(R.color.gray666));//作者标签
                holder.publisherView.setTextColor(getResources().getColor(R.color.gray666));//出版社
                holder.publisherLabelView.setTextColor(getResources().getColor(R.color.gray666));//出版社标签
                holder.lendDateView.setTextColor(getResources().getColor(R.color.gray666));//借阅时间
                holder.lendDateLabelView.setTextColor(getResources().getColor(R.color.gray666));//借阅时间标签
                holder.normRetDateView.setTextColor(getResources().getColor(R.color.gray666));//规定日期
                holder.dueDateLabelView.setTextColor(getResources().getColor(R.color.gray666));//规定日期标签
                holder.statusView.setTextColor(getResources().getColor(R.color.gray666));//状态
                holder.statusLabelView.setTextColor(getResources().getColor(R.color.gray666));//状态标签

                // The reminder row and the divider are shown only for items that are not past due.
                holder.reminderLayout.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);

                // The int cast drops any fractional part of the day count.
                holder.statusView.setText("" + (int) remainDays + "");
                // Red here overrides the gray set just above. Because gray is set again on every
                // bind, a recycled row does not keep red from its previous item.
                if (remainDays <= 3) {
                    holder.statusView.setTextColor(getResources().getColor(R.color.red));
                }
            } else {


                holder.titleView.setTextColor(getResources().getColor(R.color.red_highlight));//书名
                holder.authorView.setTextColor(getResources().getColor(R.color.red_highlight));//作者
                holder.authorLabelView.setTextColor(getResources().getColor(R.color.red_highlight));//作者标签
                holder.publisherView.setTextColor(getResources().getColor(R.color.red_highlight));//出版社
                holder.publisherLabelView.setTextColor(getResources().getColor(R.color.red_highlight));//出版社标签
                holder.lendDateView.setTextColor(getResources().getColor(R.color.red_highlight));//借阅时间
                holder.lendDateLabelView.setTextColor(getResources().getColor(R.color.red_highlight));//借阅时间标签
                holder.normRetDateView.setTextColor(getResources().getColor(R.color.red_highlight));//规定日期
                holder.dueDateLabelView.setTextColor(getResources().getColor(R.color.red_highlight));//规定日期标签
                holder.statusView.setTextColor(getResources().getColor(R.color.red_highlight));//状态
                holder.statusLabelView.setTextColor(getResources().getColor(R.color.red_highlight));//状态标签

                holder.reminderLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
                // Past-due rows have an empty status and no reminder row, so their toggle cannot
                // be reached.
                holder.statusView.setText("");
            }

            // The toggle image follows isRemind after the calendar check above, so a deleted
            // calendar event shows as off.
            if (borrowList.get(position).isRemind()) {
                holder.reminderToggle.setBackgroundResource(R.mipmap.btn_on2);
            } else {
                holder.reminderToggle.setBackgroundResource(R.mipmap.btn_off2);
            }

            return view;
        }

        /**
         * Shows a one-button dialog. Confirming refreshes the list so the new reminder state is
         * drawn, then closes the dialog.
         */
        private void showMessage(String message) {
            final CommDialog commDialog = new CommDialog(context);
            commDialog.show("", "", message, new CommDialog.ConfirmListener() {

                @Override
                public void onConfirm(boolean confirm) {
                    BorrowAdapter.this.notifyDataSetChanged();
                    commDialog.dismiss();
                }
            });

        }


        /**
         * Caches the row's views in the row's tag so that recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            private TextView titleView;//书名
            private TextView authorView;//作者
            private TextView authorLabelView;//作者标签
            private TextView publisherView;//出版社
            private TextView publisherLabelView;//出版社标签
            private TextView lendDateView;//借阅时间
            private TextView lendDateLabelView;//借阅时间标签
            private TextView normRetDateView;//规定日期
            private TextView dueDateLabelView;//规定日期标签
            private TextView statusView;
            private TextView statusLabelView;
            private RelativeLayout reminderLayout;
            private View dividerView;
            private ImageView reminderToggle;
        }

    }


    /**
     * 监听实现.
     */
    private void setupListeners() {
        // Item clicks have no action.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


            }
        });
        // The retry tap sends the request with the current value of page.
        emptyImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadBorrowList();
            }
        });
    }


    /**
     * Setting page back to 1 makes the response handler clear the list before it adds the new
     * items.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        page = 1;
        loadBorrowList();
    }
}
