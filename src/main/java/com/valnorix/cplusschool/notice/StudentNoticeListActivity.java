/*
 * Shows a pull-to-refresh list of notices loaded page by page from the "getSleepNotice" action,
 * and shows the first loaded notice in separate views above the list. getData sends pageNumber and
 * pageSize and appends the results to notices, which the adapter reads directly. A header pull
 * resets to page 1 and clears the list; a footer pull moves to the next page and appends. Tapping
 * a row opens StudentNoticeDetailActivity with that notice.
 */
package com.valnorix.cplusschool.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class StudentNoticeListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView noticeTitleView;
    private TextView dormitoryView;
    private TextView contentView;
    private TextView timeView;

    private AbPullToRefreshView refreshView;
    private ListView listView;
    private NoticeAdapter adapter;

    /**
     * The same list object is shared with the adapter; it must be changed in place, because
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<NoticeBean> notices;

    /**
     * Starts at 1 and is sent as "page"; pageSize is fixed at 10 and sent as "pageCount".
     */
    private int pageNumber = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_notice_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title comes from the caller's "functionName" extra.
        titleView.setText(getIntent().getStringExtra("functionName"));
        noticeTitleView = (TextView) findViewById(R.id.tv_notice_title);
        refreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        listView = (ListView) findViewById(R.id.lv_notice_list);
        dormitoryView = (TextView) findViewById(R.id.tv_notce_dormitory);
        contentView = (TextView) findViewById(R.id.tv_notice_content);
        timeView = (TextView) findViewById(R.id.tv_notce_time);

        notices = new ArrayList<>();
        adapter = new NoticeAdapter(this, notices);
        listView.setAdapter(adapter);

        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String cPlusApiUrl = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getSleepNotice");
        params.a("page", pageNumber);
        params.a("pageCount", pageSize);
        e.a(this).a(cPlusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String response) {
                // A null result or null data adds nothing, but the adapter is still notified.
                NoticeListBean noticeListBean = i.a(response, NoticeListBean.class);
                if ((noticeListBean != null) && (noticeListBean.getData() != null)) {
                    notices.addAll(noticeListBean.getData());
                }
                // The top views always show notices.get(0), so loading more pages leaves them
                // unchanged; after a header reset they show the new first notice.
                if (notices.size() > 0) {
                    NoticeBean noticeBean = notices.get(0);
                    noticeTitleView.setText(noticeBean.getSgn_title());
                    dormitoryView.setText(noticeBean.getBmmc());
                    contentView.setText(noticeBean.getSgn_content());
                    timeView.setText(noticeBean.getCreate_time());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                refreshView.b();
                refreshView.c();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent i = new Intent(StudentNoticeListActivity.this, StudentNoticeDetailActivity.class);
                // The row position indexes notices directly; the bean goes into the extra because
                // it is Serializable.
                i.putExtra("noticeBean", notices.get(position));
                startActivity(i);
            }
        });

        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // The list is cleared and redrawn before the request, so old rows are gone while
                // page 1 loads.
                pageNumber = 1;
                notices.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.a() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The counter goes up before the request, and the results are appended after the
                // rows already shown.
                pageNumber++;
                getData();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds each row from the shared notice list and shows its title and content.
     */
    private class NoticeAdapter extends BaseAdapter {

        private Context context;
        private List<NoticeBean> items;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public NoticeAdapter(Context context, List<NoticeBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mHolder;
            if (view == null) {
                mHolder = new ViewHolder();
                view = View.inflate(context, R.layout.student_notice_list_item, null);
                mHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
                mHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            mHolder.titleView.setText(items.get(i).getSgn_title());
            mHolder.contentView.setText(items.get(i).getSgn_content());
            return view;
        }

        private class ViewHolder {
            private TextView titleView;
            private TextView contentView;
        }
    }
}
