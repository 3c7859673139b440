/*
 * Binds one repair ticket per row: type, title, text, creation time, reporter, a status label, the
 * action buttons that apply and the first image. Which buttons show depends on two adapter-wide
 * settings, the list type and the super-manager flag, together with the ticket's status. Image
 * paths without "http" get the base url from setUrl in front. Each setting has two setter names
 * that do the same thing.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * Manager's ticket rows. Type 1 lists open tickets with their buttons (dispatch for a super
 * manager, claim, reply); type 0 lists finished ones. Every row can phone the reporter. Relative
 * image paths are read under the url the list answer gave.
 */
public class RepairFinishAdapter extends BaseQuickAdapter<RepairBean, BaseViewHolder> {
    /**
     * 1 marks the open-ticket list; any other value, 0 by default, hides every action button
     * except the phone.
     */
    private int type;
    /**
     * Only 1 enables the dispatch group; the default is 0.
     */
    private int isSuper;
    private String url = "";

    public RepairFinishAdapter(@Nullable List<RepairBean> data) {
        super(R.layout.repair_manage_list_item, data);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setItemType(int type) {
        setType(type);
    }

    public void setSuper(int isSuper) {
        this.isSuper = isSuper;
    }

    public void setIsSuper(int isSuper) {
        setSuper(isSuper);
    }

    public void setUrl(String url) {
        // Null is stored as an empty string, so the prefix step in convert never puts the text
        // "null" in front of a path.
        this.url = url == null ? "" : url;
    }

    public void setBaseUrl(String url) {
        setUrl(url);
    }

    @Override
    protected void convert(BaseViewHolder holder, RepairBean item) {
        holder.setText(R.id.tv_repair_type, item.getRa_name());
        holder.setText(R.id.tv_repair_title, item.getRi_title());
        holder.setText(R.id.tv_repair_content, item.getRi_content());
        // A creation time of 0 or less leaves the time blank instead of formatting it.
        holder.setText(R.id.tv_repair_time, item.getRi_createtime() > 0
                ? TimeUtils.formatDate(item.getRi_createtime(), "yyyy-MM-dd HH:mm") : "");
        holder.setText(R.id.tv_repair_person, TextUtils.isEmpty(item.getXm()) ? "" : item.getXm());
        String state;
        // Statuses 2, 3 and 4 each have their own label; any other value, 1 included, shows the
        // pending label.
        switch (item.getRi_status()) {
            case 2:
                state = "处理中";
                break;
            case 3:
                state = "已完成";
                break;
            case 4:
                state = "已关闭";
                break;
            default:
                state = "待处理";
                break;
        }
        holder.setText(R.id.tv_repair_state, state);
        // For example, type 1 with status 1 shows the claim button, and the dispatch group as well
        // when isSuper is 1, while status 2 in the same list shows only the reply button.
        boolean open = type == 1 && item.getRi_status() == 1;
        // Every visibility is set on each bind because rows are recycled, so a view shown or
        // hidden for the previous ticket must be overwritten.
        holder.setGone(R.id.ll_btns, open && isSuper == 1);
        holder.setGone(R.id.tv_repair_jiedan, open);
        holder.setGone(R.id.tv_liuyan, type == 1 && item.getRi_status() == 2);
        // The phone button shows whenever the ticket has a phone number, in either list type.
        holder.setGone(R.id.tv_repair_phone, !TextUtils.isEmpty(item.getSj()));
        // Registers the four buttons for the adapter's item-child click listener; a hidden button
        // cannot be tapped, so visibility decides which actions are reachable.
        holder.addOnClickListener(R.id.ll_btns, R.id.tv_repair_jiedan, R.id.tv_repair_phone, R.id.tv_liuyan);

        ImageView image = holder.getView(R.id.iv_repair_img);
        String images = item.getRii_url();
        // Null or empty image text hides the image view completely.
        if (TextUtils.isEmpty(images)) {
            holder.setGone(R.id.iv_repair_img, false);
        } else {
            holder.setGone(R.id.iv_repair_img, true);
            // Only the first of the comma-separated paths is shown; a value with no comma is used
            // whole.
            String first = images.split(",")[0];
            // For example, a base of "files/" and "a.jpg,b.jpg" loads "files/a.jpg".
            GlideImageLoader.getInstance().displayImageDefault(mContext, first.contains("http") ? first : url + first, image);
        }
    }
}
