/*
 * Lists the people who liked one daily step record, one row each with avatar, name and step count.
 * The record's date and like count arrive as the createTime and zanPersonCount extras. The count
 * fills the title directly. The date and the stored ROLE_ID are sent in a getPersonPraiseList
 * request, and a non-empty result becomes the list adapter.
 */
package com.valnorix.cplusschool.Pedometer.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.Pedometer.bean.ZanUserBean;
import com.valnorix.cplusschool.Pedometer.bean.ZanUserListBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.GlideCircleTransform;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ZanListActivity extends BaseActivity {

    private ImageView returnButton;
    private TextView titleView;
    private ListView personsList;

    private List<ZanUserBean> zanUsers;
    /**
     * Defaults to 0 when the extra is missing. The title shows it as given, whatever number of
     * rows the server returns.
     */
    private  int zanCount = 0;
    private String createTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pedo_zan_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();

        zanCount = getIntent().getIntExtra("zanPersonCount", 0);
        // Sent unchanged as the request's time parameter; MyStepListActivity fills it with the
        // clicked row's UMIDATE.
        createTime = getIntent().getStringExtra("createTime");

        returnButton = (ImageView) findViewById(R.id.iv_zan_return);
        titleView = (TextView) findViewById(R.id.tv_zan_title);
        personsList = (ListView) findViewById(R.id.lv_zan_persons);

        titleView.setText(zanCount+"人觉得很赞");

        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.cplusApiUrl;
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(this);
        CommonRequestParams params = new CommonRequestParams("getPersonPraiseList", preferenceUtils);
        params.a("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.a("time",createTime);
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String data) {
                ZanUserListBean zanUserListBean = i.a(data, ZanUserListBean.class);
                // An empty or unparsable response sets no adapter, so the list stays blank while
                // the title still shows zanCount.
                if (zanUserListBean != null && zanUserListBean.getData() != null && zanUserListBean.getData().size() > 0) {
                    zanUsers = zanUserListBean.getData();
                    personsList.setAdapter(new ZanListAdapter(ZanListActivity.this, zanUsers));
                }
            }


        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZanListActivity.this.finish();
            }
        });

    }

    /**
     * Binds the response's ZanUserBean list and reuses row views through ZanViewHolder in the
     * convertView tag.
     */
    private class ZanListAdapter extends BaseAdapter{
        private Context context;
        private List<ZanUserBean> zanUserList;

        public ZanListAdapter(Context context,List<ZanUserBean> zanUserList) {
            this.context=context;
            this.zanUserList=zanUserList;
        }

        @Override
        public int getCount() {
            return zanUserList.size();
        }

        @Override
        public Object getItem(int i) {
            return zanUserList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ZanUserBean zanUser = zanUserList.get(i);
            ZanViewHolder holder = null ;
            if(convertView == null){
                holder = new ZanViewHolder();
                convertView=View.inflate(context, R.layout.pedo_zan_list_item , null);
                holder.headView = (ImageView) convertView.findViewById(R.id.iv_zan_heand);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_zan_username);
                holder.stepCountView = (TextView) convertView.findViewById(R.id.tv_zan_step_count);
                convertView.setTag(holder);
            }else{
                holder = (ZanViewHolder) convertView.getTag();
            }
            // Removes "thumb/" from the avatar URL, crops the image to a circle with
            // GlideCircleTransform, and shows my_default_head if loading fails.
            Glide.with(context)
                    .load(zanUser.getTXDZ().replace("thumb/",""))
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .transform(new GlideCircleTransform(context))
                            .error(R.mipmap.my_default_head)).into(holder.headView);

            // Uses NC and falls back to XM only when NC is empty, the reverse of the order used
            // for the rows in MyStepListActivity.
            if (!TextUtils.isEmpty(zanUser.getNC())){
                holder.nameView.setText(zanUser.getNC());
            }else{
                holder.nameView.setText(zanUser.getXM());
            }
            holder.stepCountView.setText(zanUser.getUMISTEPNUMBER()+"步");
            return convertView;
        }
        private class ZanViewHolder{
            private ImageView headView;
            private TextView nameView;
            private TextView stepCountView;
        }
    }
}
