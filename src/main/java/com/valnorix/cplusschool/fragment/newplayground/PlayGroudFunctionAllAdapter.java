/*
 * Renders the edit screen's full grid from a flat FunctionBean list that mixes group titles (view
 * type 1) with function cells (view type 0). Each function cell shows a name, an icon and an add
 * button. The button's selector state is the inverse of the bean's selected flag, and the button
 * is visible only in edit mode. The last cell can be stretched to a height supplied by the
 * activity, so that the final group can scroll up to the top.
 */
package com.valnorix.cplusschool.fragment.newplayground;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.FunctionIconMapper;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class PlayGroudFunctionAllAdapter extends BaseMultiItemQuickAdapter {

    private boolean editMode;
    /**
     * Read once when the adapter is created; the value "5" picks the alternate add-button selector
     * drawable.
     */
    private String releaseType = BaseApplication.getInstance().getResources().getString(R.string.releaseType);
    private int lastItemHeight;
    /**
     * A single LayoutParams object is shared by every cell. Each bind sets its height before
     * assigning it, so every cell relies on that reset.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;

    /**
     * Height in pixels for the last cell, where 0 means wrap content. The activity sets it and
     * then requests a rebind of that position.
     */
    public void setLastItemHeight(int height) {
        lastItemHeight = height;
    }

    public void setEditMode(boolean editMode) {

        this.editMode = editMode;
    }


    public PlayGroudFunctionAllAdapter(@Nullable List data) {
        super(data);
        addItemType(0, R.layout.playground_function_edit_list_item);
        addItemType(1, R.layout.playground_function_edit_list_title_item);
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (FunctionBean) item);
    }

    protected void convertItem(BaseViewHolder helper, FunctionBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                // Only the final position gets the custom height. Every other cell is reset to
                // wrap content, because a recycled view may still carry the stretched height.
                if(helper.getLayoutPosition() == (getData().size() - 1)){
                    itemLayoutParams.height = lastItemHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : lastItemHeight;
                    helper.itemView.setLayoutParams(itemLayoutParams);
                }else{
                    itemLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    helper.itemView.setLayoutParams(itemLayoutParams);
                }
                helper.setBackgroundRes(R.id.tv_add, BitmapUtils.getDrawableId("5".equals(releaseType)?"selector_fun_yingyong_selected_sdaeu":"selector_fun_yingyong_selected"));
                if(editMode){
                    helper.setGone(R.id.tv_add,true);
                }else{
                    helper.setGone(R.id.tv_add,false);
                }
                ((TextView)helper.getView(R.id.tv_add)).setSelected(!item.isSelected());

                helper.addOnClickListener(R.id.rl_center);
                helper.addOnClickListener(R.id.tv_add);
                helper.setText(R.id.tv_pf_des,item.getAi_name());
                ImageView iconView = helper.getView(R.id.iv_pf_icon);
                // Ids above 999 load a remote icon from newicon with a placeholder; lower ids use
                // a bundled icon looked up by the id as a string.
                if(item.getAi_id()>999){
                    GlideImageLoader.getInstance().displayImage(mContext,item.getNewicon(),R.mipmap.fun_zhanwei,R.mipmap.fun_zhanwei,iconView);
                }else{
                    GlideImageLoader.getInstance().displayImageDefault(mContext, FunctionIconMapper.getIconRes(""+item.getAi_id()), iconView);
                }
                break;
            // Title rows only show the group name, which is taken from ai_name.
            case 1:
                helper.setText(R.id.tv_pf_type_name,item.getAi_name());
                break;
            default:
                break;
        }
    }

}
