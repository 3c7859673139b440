/*
 * Binds each map search result, a PoiItem, to one gold_address_item row by setting its two text
 * views from the item; the list passed to the constructor becomes the adapter's data.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/** Rows of found places: the place's name and its address. */
public class GoldAddressAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    public GoldAddressAdapter(@Nullable List<PoiItem> data) {
        super(R.layout.gold_address_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PoiItem item) {
        holder.setText(R.id.tv_address_name, item.c());
        holder.setText(R.id.tv_address_detail, item.d());
    }
}
