/*
 * Draggable adapter for the user's chosen functions, using a single layout. Each cell shows the
 * function's name and icon, plus a remove button that is visible only in edit mode and reports
 * clicks to the activity. Icons follow the full-grid rule: ids above 999 load newicon remotely,
 * and lower ids use a bundled icon.
 */
package com.valnorix.cplusschool.fragment.newplayground;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.FunctionIconMapper;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class PlayGroudFunctionCommonAdapter extends BaseItemDraggableAdapter {


    private boolean editMode;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public PlayGroudFunctionCommonAdapter(@Nullable List data) {
        super(R.layout.play_ground_common_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (FunctionBean) item);
    }

    protected void convertItem(BaseViewHolder helper, FunctionBean item) {
        if (editMode) {
            helper.setGone(R.id.iv_jian, true);
        } else {
            helper.setGone(R.id.iv_jian, false);
        }
        // The click is reported with the adapter position, which the activity uses to remove that
        // item from the chosen list.
        helper.addOnClickListener(R.id.iv_jian);
        helper.setText(R.id.tv_pf_des, item.getAi_name());
        ImageView iconView = helper.getView(R.id.iv_pf_icon);
        if(item.getAi_id()>999){
            GlideImageLoader.getInstance().displayImage(mContext,item.getNewicon(),R.mipmap.fun_zhanwei,R.mipmap.fun_zhanwei,iconView);
        }else{
            GlideImageLoader.getInstance().displayImageDefault(mContext, FunctionIconMapper.getIconRes(""+item.getAi_id()), iconView);
        }

    }

}
