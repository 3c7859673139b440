package com.valnorix.cplusschool.mobileoa;

/**
 * 自助打印, opened with the "printType" of a scanned print code: the first commit holds no request
 * for its list (only the row adapter and bean), so it is the plain screen, the title bar with back.
 */
public class SelfHelpPrintListActivity extends OaListActivity {

    @Override
    protected void init() {
        super.init();
        titleView.setText("自助打印");
    }
}
