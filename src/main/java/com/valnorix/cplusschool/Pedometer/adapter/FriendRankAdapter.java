/*
 * Binds FriendRankBean rows into ranking list items and lets the user toggle a zan on other users'
 * rows. getView fills a recycled row through a ViewHolder and sets the zan click listener again on
 * each bind. A click sends giveGoodPoint through sendZanRequest unless the row's yhbh matches the
 * ROLE_ID preference. On success the handler changes the bean's state and count in place, and
 * notifyDataSetChanged redraws from the same list.
 */
package com.valnorix.cplusschool.Pedometer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Pedometer.bean.FriendRankBean;
import com.valnorix.cplusschool.Pedometer.pojo.StepRankIcons;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class FriendRankAdapter extends BaseAdapter {
    /**
     * Also cast to Activity in sendZanRequest, so it must be an Activity whenever a zan click can
     * happen.
     */
    private Context context;
    /**
     * Held by reference, so state and count changes made here are visible to whoever passed the
     * list in.
     */
    private List<FriendRankBean> rankList;

    public FriendRankAdapter(Context context, List<FriendRankBean> rankList) {
        this.context = context;
        this.rankList = rankList;
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than identifying a bean.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row's views are looked up only when it is inflated; a recycled view reuses the
        // ViewHolder kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.pedo_step_friend_rank_list_item, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_pedo_friend_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_friend_name);
            holder.rankIconView = (ImageView) convertView.findViewById(R.id.iv_friend_ranking_icon);
            holder.rankView = (TextView) convertView.findViewById(R.id.tv_friend_ranking);
            holder.stepView = (TextView) convertView.findViewById(R.id.tv_pedo_friend_step);
            holder.zanCountView = (TextView) convertView.findViewById(R.id.tv_peod_friend_zan_count);
            holder.zanIconView=(ImageView)convertView.findViewById(R.id.iv_pedo_friend_zan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every "thumb/" in the address is removed, e.g. "a/thumb/b.jpg" becomes "a/b.jpg";
        // im_head2 shows until the image arrives.
        Glide.with(context).load(rankList.get(position).getTxdz().replace("thumb/", ""))
                .apply(new RequestOptions().placeholder(R.mipmap.im_head2))
                .into(holder.avatarView);
        holder.nameView.setText(rankList.get(position).getXm());
        holder.rankView.setText("第" + rankList.get(position).getPm() + "名");
        int pm = rankList.get(position).getPm();
        // Only ranks below 4 get a StepRankIcons icon. Setting visibility on every bind keeps a
        // recycled row from keeping an earlier row's icon.
        if (pm < 4) {
            holder.rankIconView.setVisibility(View.VISIBLE);
            holder.rankIconView.setBackgroundResource(StepRankIcons.getRankIcon(pm));
        } else {
            holder.rankIconView.setVisibility(View.GONE);
        }
        // Appending "" turns the ints into text; an int passed straight to setText would be read
        // as a string resource id.
        holder.stepView.setText(rankList.get(position).getUmi_stepnumber()+"");
        holder.zanCountView.setText(rankList.get(position).getCount()+"");
        // The user's own row is forced to state 0 on every bind, which changes the bean itself, so
        // that row always shows pedo_zan_normal.
        if(rankList.get(position).getYhbh().equals(new SharePreferenceUtils(context)
                .getString("ROLE_ID", ""))){
            rankList.get(position).setState(0);
        }
        if(rankList.get(position).getState()==1){
            holder.zanIconView.setImageBitmap(BitmapUtils.decodeResource(context, R.mipmap.pedo_zan_pressed));
        }else if(rankList.get(position).getState()==0){
            holder.zanIconView.setImageBitmap(BitmapUtils.decodeResource(context, R.mipmap.pedo_zan_normal));
        }
        // The listener is attached again on each bind so the captured position matches the row now
        // shown in a recycled view.
        holder.zanIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs again at click time, and the user's own row gets a toast instead
                // of a request.
                if(!rankList.get(position).getYhbh().equals(new SharePreferenceUtils(context)
                        .getString("ROLE_ID", ""))){
                    sendZanRequest(position);

                }else{
                    ToastHelper.getInstance().showToast(context,"不能给自己点赞");
                }
            }
        });
        return convertView;
    }

    /**
     * The state sent depends on the bean's current state: 1 sends 2 and 0 sends 1, and any other
     * value sends no state parameter.
     */
    private void sendZanRequest(final int position) {
        FriendRankBean friendRankBean=rankList.get(position);
        String url= AppConfig.cplusApiUrl;
        SharePreferenceUtils prefs=new SharePreferenceUtils(context);
        CommonRequestParams params = new CommonRequestParams("giveGoodPoint", prefs);
        params.a("userid",prefs.getString("ROLE_ID",""));
        params.a("infoid",friendRankBean.getUmi_id());
        if(friendRankBean.getState()==1){
            params.a("state",2);
        }else if(friendRankBean.getState()==0){
            params.a("state",1);
        }
        e.a(context).a(url, params, new BaseResponseHandler((Activity) context,true,params) {
            @Override
            public void onDataReceived(String data) {
                // The toggle uses the state held when the response arrives. State 1 with count 3
                // becomes state 0 with count 2, and a count of 0 is not lowered. State 0 with
                // count 3 becomes state 1 with count 4.
                if(rankList.get(position).getState()==1){
                    rankList.get(position).setState(0);
                    if(rankList.get(position).getCount()>0){
                        rankList.get(position).setCount(rankList.get(position).getCount()-1);
                    }
                }else if(rankList.get(position).getState()==0){
                    rankList.get(position).setState(1);
                    rankList.get(position).setCount(rankList.get(position).getCount()+1);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Cached child views for one row, stored as that row view's tag.
     */
    private class ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView rankView;
        private TextView stepView;
        private ImageView zanIconView;
        private TextView zanCountView;
        private ImageView rankIconView;
    }
}
