// Stand-in for ConvenientBanner: called with the data position of the tapped page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
