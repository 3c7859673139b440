/*
 * Shows a list of sixteen rows built from local strings, with no network request. It reuses the
 * borrow list layout and item layout. onCreateView sets up the pull-to-refresh view and the empty
 * views, then fills the list once through loadItems. Each row is an item layout with the status,
 * reminder and divider parts hidden and no text set. A pull-down only calls b on the pull view and
 * does not reload.
 */
package com.valnorix.cplusschool.library;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MyReturnedFragment extends Fragment implements AbPullToRefreshView.b {
    private AbPullToRefreshView mPullRefreshView;
    private ListView listView;
    private e httpClient;
    private RelativeLayout noDataLayout;
    private ImageView emptyImage;

    private ReturnedAdapter adapter;

    /**
     * The same instance is passed to the adapter, so loadItems adds rows straight into the list
     * the adapter counts.
     */
    private List<String> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_no_returned, container, false);

        httpClient = e.a(getActivity());

        mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mPullRefreshView.setOnHeaderRefreshListener(this);
        mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mPullRefreshView.setLoadMoreEnable(false);
        listView = (ListView) view.findViewById(R.id.mylist);

        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.GONE);
        emptyImage = (ImageView) view.findViewById(R.id.iv_dis);


        items = new ArrayList<String>();
        adapter = new ReturnedAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        loadItems();
        return view;
    }

    private void loadItems() {

        // The loop runs from 0 through 15 inclusive, which adds 16 strings. Each call appends, so
        // a second call would give 32 rows.
        for (int i = 0; i <= 15; i++) {
            items.add("" + i);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        mPullRefreshView.b();
    }

    /**
     * The row count comes from the size of the list. getView never reads the strings themselves.
     */
    private class ReturnedAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;

        public void setItems(List<String> items) {
            this.items = items;
        }

        public ReturnedAdapter(Context context, List<String> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View buffView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // The status layout is hidden once, when the row is inflated. Recycled rows keep it
            // hidden because nothing in this adapter shows it again.
            if (buffView == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.my_no_returned_item, null);
                holder.titleView = (TextView) view.findViewById(R.id.tv_no_returned_sm);//书名
                holder.authorView = (TextView) view.findViewById(R.id.tv_no_returned_zz);//作者
                holder.publisherView = (TextView) view.findViewById(R.id.tv_no_returned_cbs);//出版社
                holder.lendDateView = (TextView) view.findViewById(R.id.tv_no_returned_jssj);//借阅时间
                holder.normRetDateView = (TextView) view.findViewById(R.id.tv_no_returned_ghsj);//规定日期
                holder.statusView = (TextView) view.findViewById(R.id.tv_no_returned_zt);//状态
                holder.reminderLayout = (RelativeLayout) view.findViewById(R.id.rl_no_returned_tx);
                holder.statusLayout = (LinearLayout) view.findViewById(R.id.ll_no_returned_zt);
                holder.statusLayout.setVisibility(View.GONE);
                holder.dividerView = view.findViewById(R.id.v_line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) buffView.getTag();
                view = buffView;
            }

            // The reminder row and the divider are hidden on every bind, including for recycled
            // views.
            holder.reminderLayout.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);

            return view;
        }

        /**
         * The text views are cached here, but getView sets no text on them, so the rows show
         * whatever the layout itself contains.
         */
        class ViewHolder {
            private TextView titleView;//书名
            private TextView authorView;//作者
            private TextView publisherView;//出版社
            private TextView lendDateView;//借阅时间
            private TextView normRetDateView;//规定日期
            private TextView statusView;
            private LinearLayout statusLayout;
            private RelativeLayout reminderLayout;
            private View dividerView;
        }

    }


}
