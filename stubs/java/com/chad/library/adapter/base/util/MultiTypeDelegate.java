// Stand-in for BaseRecyclerViewAdapterHelper: maps items to view types and view types to layouts.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T item);

    public final int getDefItemViewType(List<T> data, int position) {
        T item = data.get(position);
        return item == null ? 0 : getItemType(item);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    public final int getLayoutId(int viewType) {
        int id = layouts.get(viewType, 0);
        // An unregistered view type throws in this stub, whereas the library's delegate returns
        // its not-found value instead.
        if (id == 0) {
            throw new IllegalArgumentException("no layout registered for view type " + viewType);
        }
        return id;
    }
}
