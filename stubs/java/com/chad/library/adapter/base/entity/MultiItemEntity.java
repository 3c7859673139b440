// Stand-in for BaseRecyclerViewAdapterHelper: an item that tells a multi-type adapter its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
