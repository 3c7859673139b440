/*
 * Hosts a two-tab screen whose download and upload list fragments share one container and are
 * swapped by hiding and showing rather than replacing. On creation init() finds the tab views,
 * setupFragments() adds the download fragment under tag transfer_0, and the tab listeners call
 * switchTab() and recolor the tab labels and indicators. The upload fragment is added only the
 * first time its tab is chosen, under tag transfer_1. An intent extra selectedTag of 1 opens the
 * screen on the upload tab by simulating a click on the second label.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.mobileclouddisk.fragment.FileListDownLoadFragment;
import com.valnorix.cplusschool.mobileclouddisk.fragment.FileListUploadFragment;

import edu.cn.sdutcmCSchool.R;

public class FileListTransferActivity extends BaseActivity {

    private ImageView tab1Icon, tab2Icon;

    private Fragment[] fragments;
    /**
     * Index into fragments of the tab on screen, 0 for download and 1 for upload; switchTab()
     * reads it to know which fragment to hide.
     */
    private int currentTab = 0;

    private FileListDownLoadFragment downloadFragment;
    private FileListUploadFragment uploadFragment;
    private TextView tab1Text, tab2Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdav_file_list_transfer);
        init();
    }

    @Override
    protected void init() {
        super.init();
        int selectedTag = getIntent().getIntExtra("selectedTag", 0);
        tab1Text = (TextView) findViewById(R.id.tab_1);
        tab2Text = (TextView) findViewById(R.id.tab_2);
        tab1Icon = (ImageView) findViewById(R.id.iv_download_tab1);
        tab2Icon = (ImageView) findViewById(R.id.iv_download_tab2);
        setupFragments();
        setListener();
        // Clicking the label, rather than calling switchTab(1) alone, also applies the selected
        // colors and indicator; any other value stays on the download tab.
        if (selectedTag == 1) {
            tab2Text.performClick();
        }
    }

    private void setupFragments() {
        downloadFragment = new FileListDownLoadFragment();
        uploadFragment = new FileListUploadFragment();
        fragments = new Fragment[]{downloadFragment, uploadFragment};
        FragmentTransaction initTransaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Fragments restored by the FragmentManager after the activity is recreated carry
            // these tags; removing them in the same transaction that adds the new download
            // fragment keeps old instances from remaining in the container under the new ones.
            Fragment restored = getFragmentManager().findFragmentByTag("transfer_" + i);
            if (restored != null) {
                initTransaction.remove(restored);
            }
        }
        initTransaction.add(R.id.fl_webdav_tab, downloadFragment, "transfer_0").commit();
        // currentTab is still 0 here, so this call returns at once; the download fragment is
        // already added and shown by the commit above.
        switchTab(currentTab);
    }

    private void switchTab(int which) {
        // Reselecting the visible tab does nothing, so a click on the active label commits no
        // transaction.
        if (currentTab == which) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.hide(fragments[currentTab]);

        if (!fragments[which].isAdded()) {
            transaction.add(R.id.fl_webdav_tab, fragments[which], "transfer_" + which).show(fragments[which]);
        } else {
            transaction.show(fragments[which]);
        }
        transaction.commit();
        currentTab = which;
    }

    @Override
    protected void setListener() {
        super.setListener();
        tab1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(0);
                tab1Text.setTextColor(getResources().getColor(R.color.logo_color));
                tab2Text.setTextColor(getResources().getColor(R.color.gray333));
                tab1Icon.setVisibility(View.VISIBLE);
                tab2Icon.setVisibility(View.INVISIBLE);
            }
        });
        tab2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(1);
                tab1Text.setTextColor(getResources().getColor(R.color.gray333));
                tab2Text.setTextColor(getResources().getColor(R.color.logo_color));
                tab1Icon.setVisibility(View.INVISIBLE);
                tab2Icon.setVisibility(View.VISIBLE);
            }
        });
    }
}
