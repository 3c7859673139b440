/*
 * Lists the user's short messages in two tabs, sent (smstype 1) and waiting (smstype 2), loaded
 * page by page from AppConfig.cplusApiUrl with the "ROLE_ID" preference as fromto. sendType
 * records the active tab, and every tab tap, header refresh, footer load, disView tap and accepted
 * activity result uses it to pick loadSentMessages or loadWaitingMessages after setting page. Both
 * loaders share messageList and requestSeq, so only the newest request may write rows, and their
 * c() overrides switch between the list and the no-data layout. MessageAdapter renders
 * messageList, and a row tap opens ShortMessageDetailActivity for a result that reloads page 1.
 */
package com.valnorix.cplusschool.shortMessages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.d.i;
import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ShortMessagesListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private ListView listView;
    private ImageView sendButton;
    private ImageView disView;
    private TextView sentTab, waitTab;
    private RelativeLayout noDataLayout;
    private MessageAdapter adapter;
    private AbPullToRefreshView refreshView;
    private List<ShortMessageBean> messageList;
    private SharePreferenceUtils prefs;
    /**
     * page is shared by both tabs; every tab switch resets it to 1, so a footer load after
     * switching continues the new tab rather than the old one.
     */
    private int page = 1;
    private int pageCount = 20;
    /**
     * requestSeq counts loads across both tabs; each request keeps its own number as seq, and its
     * onDataReceived is ignored unless that number is still the latest.
     */
    private int requestSeq = 0;
    private int sendType = 0; //0已发送 1待发送

    /**
     * Request code for the detail screen; onActivityResult reloads only when this code comes back
     * together with RESULT_OK.
     */
    private static int REQUEST_CODE = 0x1011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_list);
        // init runs before setListener because the listeners are attached to views and the adapter
        // that init assigns.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // prefs is created before the first load at the end of init, because both loaders read
        // "ROLE_ID" from it.
        prefs = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        ((TextView) findViewById(R.id.tv_title)).setText("短信列表");
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_refresh);
        listView = (ListView) findViewById(R.id.lv_msg_list);
        //无数据
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        //刷新
        disView = (ImageView) findViewById(R.id.iv_dis);
        //发送短信
        sendButton = (ImageView) findViewById(R.id.iv_msg_send);

        sentTab = (TextView) findViewById(R.id.tv_msg_sended);
        waitTab = (TextView) findViewById(R.id.tv_msg_send_wait);

        messageList = new ArrayList<>();
        // The adapter receives messageList itself, so the loaders fill that list and rows appear
        // after notifyDataSetChanged.
        adapter = new MessageAdapter(messageList);
        listView.setAdapter(adapter);

        // The screen opens on the sent tab, matching sendType's initial value 0.
        loadSentMessages(true);
    }

    //加载短信列表-已发送的
    private void loadSentMessages(final boolean isShow) {
        // Both loaders send the same command, paging and type 0 and differ only in smstype: 1
        // here, 2 in loadWaitingMessages.
        CommonRequestParams params = new CommonRequestParams("getSmsMessageNonStartTiming");
        params.put("fromto", prefs.getString("ROLE_ID", ""));
        params.put("page", page);
        params.put("pageCount", pageCount);
        params.put("type", 0);
        params.put("smstype", 1); // 1：实时 2：定时
        // Example: tapping the waiting tab while a sent request with seq 4 is pending raises
        // requestSeq to 5; when the sent response arrives, 4 differs from 5 and its rows are
        // dropped, so sent messages never mix into the waiting list.
        final int seq = ++requestSeq;
        e.a(ShortMessagesListActivity.this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(ShortMessagesListActivity.this, isShow, params) {
            @Override
            public void onDataReceived(String content) {
                if (seq != requestSeq) {
                    return;
                }
                // A page-1 response replaces the list, while later pages append, so a footer load
                // with page 2 adds up to pageCount more rows after the existing ones.
                if (page == 1) {
                    messageList.clear();
                }
                // A null bean or null or empty data adds nothing; on page 1 the list was already
                // cleared, so c() then shows the no-data layout.
                final ShortMessageListBean listBean = i.a(content, ShortMessageListBean.class);
                if (listBean != null) {
                    if (listBean.getData() != null && listBean.getData().size() > 0) {
                        messageList.addAll(listBean.getData());
                    }
                }
            }

            @Override
            public void c() {
                super.c();
                if (refreshView.d()) {
                    refreshView.b();
                }
                if (refreshView.e()) {
                    refreshView.c();
                }
                // c() has no seq check, so it also runs for superseded requests and shows or hides
                // the list from whatever messageList holds at that moment; notifyDataSetChanged is
                // called only in the non-empty branch.
                if (messageList != null && messageList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //加载短信列表-待发送的
    private void loadWaitingMessages(final boolean isShow) {
        CommonRequestParams params = new CommonRequestParams("getSmsMessageNonStartTiming");
        params.put("fromto", prefs.getString("ROLE_ID", ""));
        params.put("page", page);
        params.put("pageCount", pageCount);
        params.put("type", 0);
        // Same request as loadSentMessages except smstype 2; the response handling, including the
        // seq check, is identical.
        params.put("smstype", 2); // 1：实时 2：定时
        final int seq = ++requestSeq;
        e.a(ShortMessagesListActivity.this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(ShortMessagesListActivity.this, isShow, params) {
            @Override
            public void onDataReceived(String content) {
                if (seq != requestSeq) {
                    return;
                }
                if (page == 1) {
                    messageList.clear();
                }
                final ShortMessageListBean listBean = i.a(content, ShortMessageListBean.class);
                if (listBean != null) {
                    if (listBean.getData() != null && listBean.getData().size() > 0) {
                        messageList.addAll(listBean.getData());
                    }
                }
            }

            @Override
            public void c() {
                super.c();
                if (refreshView.d()) {
                    refreshView.b();
                }
                if (refreshView.e()) {
                    refreshView.c();
                }
                if (messageList != null && messageList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the detail screen leads to a reload, which restarts the current tab
        // at page 1 with isShow false.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                page = 1;
                if (sendType == 0) {
                    loadSentMessages(false);
                } else {
                    loadWaitingMessages(false);
                }

            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        sentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab gets the filled background and white text, the other the
                // outlined background and logo colour; page is reset before loading so the
                // response replaces the list.
                sentTab.setBackgroundResource(R.drawable.bg_logo_color);
                sentTab.setTextColor(getResources().getColor(R.color.white));
                waitTab.setBackgroundResource(R.drawable.bg_biankuang_logo_color);
                waitTab.setTextColor(getResources().getColor(R.color.logo_color));
                sendType = 0;
                page = 1;
                loadSentMessages(true);
            }
        });
        waitTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sentTab.setBackgroundResource(R.drawable.bg_biankuang_logo_color);
                sentTab.setTextColor(getResources().getColor(R.color.logo_color));
                waitTab.setBackgroundResource(R.drawable.bg_logo_color);
                waitTab.setTextColor(getResources().getColor(R.color.white));
                sendType = 1;
                page = 1;
                loadWaitingMessages(true);
            }
        });
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Header refresh reloads page 1 of whichever tab sendType names.
                page = 1;
                if (sendType == 0) {
                    loadSentMessages(false);
                } else {
                    loadWaitingMessages(false);
                }
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.a() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Footer load advances page before loading, so the response is appended to the
                // rows already shown.
                page += 1;
                if (sendType == 0) {
                    loadSentMessages(false);
                } else {
                    loadWaitingMessages(false);
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // messageList.get(position) matches the tapped row because MessageAdapter renders
                // that same list in order.
                Intent intent = new Intent(ShortMessagesListActivity.this, ShortMessageDetailActivity.class);
                // The bean goes in as a Serializable extra, and the current sendType is passed
                // with it.
                intent.putExtra("shortMsgBean", messageList.get(position));
                intent.putExtra("sendType", sendType);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is opened with startActivity, so no result returns and
                // onActivityResult does not reload after composing.
                Intent intent = new Intent(ShortMessagesListActivity.this, ShortMessageEditActivity.class);
                startActivity(intent);
            }
        });

        disView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping disView reloads page 1 of the current tab with isShow true.
                page = 1;
                if (sendType == 0) {
                    loadSentMessages(true);
                } else {
                    loadWaitingMessages(true);
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {

        private List<ShortMessageBean> messages;

        /**
         * Keeps the list reference it is given; the activity passes messageList, so rows follow
         * that list after notifyDataSetChanged.
         */
        public MessageAdapter(List<ShortMessageBean> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when convertView is null; recycled rows reuse the ViewHolder
            // stored in their tag, so the text and visibility below are set again on each call.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ShortMessagesListActivity.this, R.layout.short_message_list_item, null);
                holder.stateView = (TextView) convertView.findViewById(R.id.tv_msg_state);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_msg_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_msg_time);
                holder.totalView = (TextView) convertView.findViewById(R.id.tv_msg_total_count);
                holder.replyView = (TextView) convertView.findViewById(R.id.tv_msg_reply);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(messages.get(position).getContent());
            // sendtime passes through d.a with the "yyyy-MM-dd HH:mm" pattern before it is shown.
            String sendTime = d.a(messages.get(position).getSendtime(), "yyyy-MM-dd HH:mm");
            holder.timeView.setText(sendTime);
            int auditStatus = messages.get(position).getAuditstatus();
            // For auditStatus 3 on the sent tab the label follows the message's smstype (1 gives
            // the real-time label, anything else the scheduled one); on the waiting tab it is
            // always the scheduled label.
            if (auditStatus == 3) {
                if (sendType == 0) {
                    if (messages.get(position).getSmstype() == 1) {
                        holder.stateView.setText("实时发送");
                    } else {
                        holder.stateView.setText("定时发送");
                    }
                } else {
                    holder.stateView.setText("定时发送");
                }
            } else {
                // Statuses 0, 1 and 2 map to the unreviewed, reviewed and rejected labels; any
                // other value matches no case and sets no state text.
                switch (auditStatus) {
                    case 0:
                        holder.stateView.setText("未审核");
                        break;
                    case 1:
                        holder.stateView.setText("已审核");
                        break;
                    case 2:
                        holder.stateView.setText("审核不通过");
                        break;
                }
            }
            int total_yes = messages.get(position).getCount_ok();
            int total_no = messages.get(position).getCount_no();
            // The total is count_ok plus count_no; for example 18 and 2 give "共20人".
            holder.totalView.setText("共" + (total_yes + total_no) + "人");
            if (messages.get(position).getType() == 3) {//type=3 时显示已回复人数
                // Only type 3 rows show the reply count from getCount; other rows hide replyView,
                // which also resets visibility carried over from a recycled row.
                holder.replyView.setText(messages.get(position).getCount() + "人已回复");
                holder.replyView.setVisibility(View.VISIBLE);
            } else {
                holder.replyView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the five TextViews of short_message_list_item so getView looks them up once per
         * inflated row.
         */
        class ViewHolder {
            private TextView timeView;
            private TextView stateView;
            private TextView titleView;
            private TextView totalView;
            private TextView replyView;
        }
    }
}
