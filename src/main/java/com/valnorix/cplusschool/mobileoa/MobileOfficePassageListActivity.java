package com.valnorix.cplusschool.mobileoa;

/**
 * 发文: the first commit holds nothing for this screen but its name (opened without extras); it
 * is the plain screen, the title bar with back.
 */
public class MobileOfficePassageListActivity extends OaListActivity {

    @Override
    protected void init() {
        super.init();
        titleView.setText("发文");
    }
}
