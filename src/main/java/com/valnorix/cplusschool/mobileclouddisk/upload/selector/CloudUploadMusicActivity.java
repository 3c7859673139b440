/*
 * Lists the audio files that MediaScanner.scanMusic finds in a ListView with one checkbox per row,
 * and sends the checked ones to FileListTransferActivity as a list of FileInfoBean. init() binds
 * the views and then calls getData(), which fills fileList in c() and builds the adapter in d().
 * After that, the click handlers work on fileList in place. The upload target is either the
 * "uploadUrl" extra that this screen was started with, or the "nowPath" that
 * SelectDirectoryActivity returns to onActivityResult.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.ab.d.e;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.MediaScanner;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.adapter.BaseListAdapter;
import com.valnorix.cplusschool.adapter.CommonViewHolder;
import com.valnorix.cplusschool.mobileclouddisk.FileListTransferActivity;
import com.valnorix.cplusschool.mobileclouddisk.SelectDirectoryActivity;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.upload.bean.UploadFileItem;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudUploadMusicActivity extends BaseActivity {

    /**
     * Only has to match itself: the directory-picker handler passes it to startActivityForResult
     * and onActivityResult compares against the same field.
     */
    private final int requestCode = 12124;
    private ListView musicListView;
    /**
     * Holds every scanned item with its checked flag. It is replaced once by the scan result and
     * afterwards only edited in place by the row and select-all handlers. getSelectedFiles reads
     * it.
     */
    private List<UploadFileItem> fileList = new ArrayList<>();
    private TextView selectAllText;
    private TextView cancelText;
    private TextView commitText;
    private TextView titleText;

    private BaseListAdapter<UploadFileItem> adapter;
    private LinearLayout packageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloud_upload_music);
        // init() must run first because setListener attaches handlers to the views that init()
        // looks up.
        init();
        setListener();

    }

    @Override
    protected void init() {
        super.init();
        musicListView = (ListView) this.findViewById(R.id.cloud_upload_music_listview);
        selectAllText = (TextView) this.findViewById(R.id.base_cloud_upload_selectall);
        cancelText = (TextView) this.findViewById(R.id.base_cloud_upload_cancel);
        commitText = (TextView) this.findViewById(R.id.cloud_upload_file_text_commit);
        titleText = (TextView) this.findViewById(R.id.init_text_title);
        packageLayout = (LinearLayout) this.findViewById(R.id.cloud_upload_mine_package_file);
        titleText.setText(getString(R.string.cloud_upload_music_title));

        // Called only after every view is bound, because d() reaches musicListView through
        // initAdapter().
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        e.a(context, 0, getString(R.string.p2refresh_doing_end_refresh));
        b asyncJob = new b();
        asyncJob.a(new d() {
            @Override
            public void c() {
                super.c();
                // fileList gets a new list object here, and the adapter is only built later in
                // d(), so the adapter is handed this scanned list.
                fileList = MediaScanner.scanMusic(context);

            }

            @Override
            public void d() {
                super.d();
                e.a(context);
                DeviceUtils.logLongMessage(activityName, fileList.toString());
                // adapter is set only from this point on, and the row and select-all handlers call
                // notifyDataSetChanged on it.
                initAdapter();

            }
        });

        a_2.a().execute(new b[]{asyncJob});
    }

    @Override
    protected void setListener() {
        super.setListener();
        //ListView项目点击
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing the item and reinserting it at the same index leaves the order
                // unchanged. Only the checked flag flips before the list is redrawn.
                UploadFileItem item = fileList.get(position);
                fileList.remove(position);
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                fileList.add(position, item);
                adapter.notifyDataSetChanged();
            }

        });

        //全选按钮点击
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<UploadFileItem> tempList = new ArrayList<>();
                // The button's own text holds the state. "全选" checks every item and switches the
                // text, and anything else clears every item. Checking single rows does not change
                // this text, so a click acts on the label, not on how many rows are checked.
                if ("全选".equals(selectAllText.getText())) {
                    selectAllText.setText("全不选");
                    for (UploadFileItem item : fileList) {
                        item.setChecked(true);
                        tempList.add(item);
                    }

                } else {
                    selectAllText.setText("全选");
                    for (UploadFileItem item : fileList) {
                        item.setChecked(false);
                        tempList.add(item);
                    }
                }
                // Refilled from tempList, so the same items stay in the same order.
                fileList.clear();
                fileList.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
        });

        //取消按钮点击
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudUploadMusicActivity.this.finish();
            }
        });

        //提交按钮点击
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileInfoBean> selectedList = getSelectedFiles();
                // With nothing checked a toast is shown and nothing else happens. Otherwise the
                // upload URL is passed on from the intent that opened this screen.
                if (selectedList.size() > 0) {
                    Intent intent = new Intent(CloudUploadMusicActivity.this, FileListTransferActivity.class);
                    intent.putExtra("selectedTag", 1);
                    intent.putExtra("selectedList", (Serializable) selectedList);
                    intent.putExtra("uploadUrl", getIntent().getStringExtra("uploadUrl"));
                    startActivity(intent);
                }else {
                    ToastHelper.getInstance().showToast(CloudUploadMusicActivity.this,"请选择要上传的文件");
                }
            }
        });

        //选择上传目录
        packageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileInfoBean> selectedList = getSelectedFiles();
                // The directory picker opens only when at least one file is checked; otherwise the
                // same toast as the commit button is shown.
                if (selectedList.size() > 0) {
                    Intent intent = new Intent(CloudUploadMusicActivity.this, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivityForResult(intent, requestCode);
                }else {
                    ToastHelper.getInstance().showToast(CloudUploadMusicActivity.this,"请选择要上传的文件");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result from the picker started above. The returned nowPath replaces
        // the incoming uploadUrl, and the selection is read again from fileList.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            String nowPath = data.getStringExtra("nowPath");
            List<FileInfoBean> selectedList = getSelectedFiles();
            Intent intent = new Intent(this, FileListTransferActivity.class);
            intent.putExtra("selectedTag", 1);
            intent.putExtra("selectedList", (Serializable) selectedList);
            intent.putExtra("uploadUrl",nowPath);
            startActivity(intent);

        }
    }

    /**
     * 获取选中的文件
     */
    private List<FileInfoBean> getSelectedFiles() {
        // Builds one bean per checked item in list order and returns an empty list when none is
        // checked, which is the case both callers test. The file URI is the percent-decoded path,
        // so "a%20b.mp3" becomes "a b.mp3".
        List<FileInfoBean> fileInfoBeanList = new ArrayList<>();
        for (UploadFileItem item : fileList) {
            if (item.isChecked()) {
                FileInfoBean fileInfoBean = new FileInfoBean();
                fileInfoBean.setFilename(item.getFileName());
                fileInfoBean.setFilePath(item.getFilePath());
                fileInfoBean.setFileUri(Uri.decode(item.getFilePath()));
                fileInfoBean.setContentLength(item.getContentLength());
                fileInfoBeanList.add(fileInfoBean);
            }
        }
        return fileInfoBeanList;
    }

    /**
     * 音频文件适配器
     */
    private void initAdapter() {
        adapter = new BaseListAdapter<UploadFileItem>(CloudUploadMusicActivity.this, fileList, R.layout.item_cloud_upload_music_list) {

            @Override
            public void convert(CommonViewHolder viewHolder, UploadFileItem item) {
                // Shows the title up to its first dot: "song.live.mp3" gives "song", and ".mp3"
                // gives an empty string because split with limit -1 keeps the leading empty piece.
                viewHolder.setText(R.id.item_cloud_upload_music_texttitle, item.getTitle().split("\\.", -1)[0]);
                CheckBox uploadCheckBox = (CheckBox) viewHolder.findView(R.id.item_cloud_upload_music_check);
                // The checkbox is set on every bind, whether the item is checked or not, so it
                // always matches the item's flag.
                uploadCheckBox.setChecked(item.isChecked());
            }
        };
        musicListView.setAdapter(adapter);

    }
}
