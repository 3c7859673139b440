/*
 * Handles a click on one banner page. When that page's type is 1, it opens CommonWebViewActivity
 * with the page's url and a fixed title. In every case it then notifies the pager's item listener,
 * if one is set.
 */
package com.valnorix.cplusschool.widget;

import android.content.Intent;
import android.view.View;

import com.valnorix.cplusschool.activity.CommonWebViewActivity;

class BannerClickListener implements View.OnClickListener {
    /**
     * Index into the pager's types and urls lists; both need an entry at this index or the lookup
     * throws.
     */
    int position;
    BannerViewPager viewPager;

    @Override
    public void onClick(View v) {
        if (viewPager.types.get(position) == 1) {
            Intent _intent = new Intent(viewPager.context, CommonWebViewActivity.class);
            _intent.putExtra("url", viewPager.urls.get(position));
            _intent.putExtra("title", "慕课微专业");
            viewPager.context.startActivity(_intent);
        }
        if (viewPager.itemClickListener != null) {
            viewPager.itemClickListener.onItemClick(position);
        }
    }
}
