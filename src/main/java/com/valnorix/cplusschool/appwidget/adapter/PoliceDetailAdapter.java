/*
 * Binds each capture record of an alarm (a PoliceDetailInfoBeen.DataBeanX.DataBean) into one
 * police_details_item row. convert formats the recording time, switches three views by whether an
 * address is present, loads two images through Glide and registers four child views for clicks.
 * Those clicks reach the base adapter's item-child-click listener, so whatever owns the adapter
 * handles taps on the images and play buttons.
 */
package com.valnorix.cplusschool.appwidget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.appwidget.bean.PoliceDetailInfoBeen;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class PoliceDetailAdapter extends BaseQuickAdapter<PoliceDetailInfoBeen.DataBeanX.DataBean, BaseViewHolder> {
    private int selectedPosition = -1;
    private Context context;

    public PoliceDetailAdapter(List<PoliceDetailInfoBeen.DataBeanX.DataBean> data, Context context) {
        super(R.layout.police_details_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PoliceDetailInfoBeen.DataBeanX.DataBean item) {
        ImageView call3line = (ImageView) holder.getView(R.id.callpoli_3line);
        String strQ = item.getAdr_qimage();
        String strH = item.getAdr_himage();
        String adr_address = item.getAdr_address();
        String adr_recordingtime = item.getAdr_recordingtime();
        // Drops everything from the last '.' onward, e.g. "12:30:45.0" gives "12:30:45". The value
        // must hold a '.', since lastIndexOf then gives -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String recordingTime = adr_recordingtime.substring(0, adr_recordingtime.lastIndexOf("."));
        String shownTime = TimeUtils.formatRecordingTime(recordingTime);
        holder.setText(R.id.policetime, shownTime);
        ImageView palybtn = (ImageView) holder.getView(R.id.palybtn);
        android.widget.TextView timeshow = (TextView) holder.getView(R.id.timeshow);
        // Rows are recycled, so each branch sets all three visibilities. An empty or null address
        // shows palybtn and hides callpoli_3line and timeshow; a non-empty one does the opposite.
        if (adr_address == null || TextUtils.isEmpty(adr_address)) {
            holder.getView(R.id.palybtn).setVisibility(View.VISIBLE);
            holder.getView(R.id.callpoli_3line).setVisibility(View.GONE);
            timeshow.setVisibility(View.GONE);

        }else {
            palybtn.setVisibility(View.GONE);
            call3line.setVisibility(View.VISIBLE);
            timeshow.setVisibility(View.VISIBLE);
        }
        // Without a URL nothing is loaded and the view's previous request and drawable are cleared.
        ImageView qimage = (ImageView) holder.getView(R.id.qimage);
        if (!TextUtils.isEmpty(strQ)) {
            Glide.with(mContext).load(strQ)
                    .apply(new RequestOptions().placeholder(R.mipmap.zhanwei)
                            .error(R.mipmap.zhanwei))
                    .into(qimage);
        } else {
            Glide.with(mContext).clear(qimage);
        }

        ImageView himage = (ImageView) holder.getView(R.id.himage);
        if (!TextUtils.isEmpty(strH)) {
            Glide.with(mContext).load(strH)
                    .apply(new RequestOptions().placeholder(R.mipmap.zhanwei)
                            .error(R.mipmap.zhanwei))
                    .into(himage);

        } else {
            Glide.with(mContext).clear(himage);
        }
        // Only ids registered here reach the child click listener; palybtnss is registered
        // although convert never changes its visibility.
        holder.addOnClickListener(R.id.qimage)
                .addOnClickListener(R.id.himage)
                .addOnClickListener(R.id.palybtnss)
                .addOnClickListener(R.id.palybtn);
    }
}
