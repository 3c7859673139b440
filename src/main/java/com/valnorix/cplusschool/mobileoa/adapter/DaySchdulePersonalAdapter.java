/*
 * Binds the current user's own schedule entries into draggable rows, and adds swipe-to-reveal
 * handling by acting as the host for a SwipeItemTouchListener. Each row shows the content plus
 * published, public, at-school and half-day labels. It also registers its delete control as a
 * child click target. On attach the adapter keeps the RecyclerView and installs a new swipe
 * listener on it, and on detach it removes and drops that listener. The host callbacks
 * getChildViewHolder and findChildViewUnder read the stored RecyclerView, so they only work once
 * the adapter has been attached.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean;
import com.valnorix.cplusschool.mobileoa.http.SwipeItemTouchListener;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class DaySchdulePersonalAdapter extends BaseItemDraggableAdapter implements SwipeItemTouchListener.SwipeHost {
    /**
     * Set in onAttachedToRecyclerView and not cleared on detach. The host callbacks dereference it
     * without a check.
     */
    private RecyclerView recyclerView;
    private SwipeItemTouchListener swipeItemTouchListener;

    public DaySchdulePersonalAdapter(List data) {
        super(R.layout.day_schdule_list_personal_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        fillContent(helper, (DaySchduleBean.ContentBean) item);
    }

    /**
     * 赋值
     *
     * @param helper
     * @param item
     */
    protected void fillContent(BaseViewHolder helper, DaySchduleBean.ContentBean item) {
        helper.setText(R.id.day_schedule_content, item.getRc_content());
        // Each flag is compared against 1 only. Any other value shows the negative label with the
        // shared kb8 background.
        if (item.getSffb() == 1) {
            helper.setText(R.id.day_schedule_fbkstate, "已发布");
            helper.setBackgroundRes(R.id.day_schedule_fbkstate, R.drawable.kb3);
        } else {
            helper.setText(R.id.day_schedule_fbkstate, "未发布");
            helper.setBackgroundRes(R.id.day_schedule_fbkstate, R.drawable.kb8);
        }
        if (item.getSfgk() == 1) {
            helper.setText(R.id.day_schedule_gkstate, "已公开");
            helper.setBackgroundRes(R.id.day_schedule_gkstate, R.drawable.kb2);
        } else {
            helper.setText(R.id.day_schedule_gkstate, "未公开");
            helper.setBackgroundRes(R.id.day_schedule_gkstate, R.drawable.kb8);
        }
        if (item.getZx_state() == 1) {
            helper.setText(R.id.day_schedule_zxstate, "在校");
            helper.setBackgroundRes(R.id.day_schedule_zxstate, R.drawable.kb4);
        } else {
            helper.setText(R.id.day_schedule_zxstate, "不在校");
            helper.setBackgroundRes(R.id.day_schedule_zxstate, R.drawable.kb8);
        }
        if (item.getRc_state() == 1) {
            helper.setText(R.id.rc_state, "上午");
        } else {
            helper.setText(R.id.rc_state, "下午");
        }

        //增加点击删除
        helper.addOnClickListener(R.id.day_schedule_delete);
    }

    @Override
    public int getSwipeWidth(RecyclerView.ViewHolder viewHolder) {
        // The swipe width is the declared layout width of the row's second child, so a
        // LinearLayout row must have at least two children. Rows of any other view type report 0,
        // which gives them no swipe distance.
        if (viewHolder.itemView instanceof LinearLayout) {
            return ((ViewGroup) viewHolder.itemView).getChildAt(1).getLayoutParams().width;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return recyclerView.getChildViewHolder(childView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // A fresh listener is built on each attach with this adapter as its host, so it can ask
        // for swipe widths and hit-test children through the methods below.
        this.swipeItemTouchListener = new SwipeItemTouchListener(this.recyclerView.getContext(), this);
        this.recyclerView.addOnItemTouchListener(this.swipeItemTouchListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The null check together with the reset means a later detach with no listener attached
        // does nothing.
        if (swipeItemTouchListener != null) {
            recyclerView.removeOnItemTouchListener(swipeItemTouchListener);
            swipeItemTouchListener = null;
        }
    }

    @Override
    public View findChildViewUnder(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }

}
