/*
 * Lets the user pick document files on the device and hands the chosen ones to
 * FileListTransferActivity for upload. On creation, init binds the views and calls getData, which
 * runs a job: its c() fills fileList from MediaScanner.scanFiles using the endings from fileTypes,
 * and its d() binds the list adapter. Row clicks and the select-all button flip the selected flag
 * on the UploadFileItem objects in fileList, and getSelectedFiles turns the flagged items into
 * FileInfoBean objects. Commit uploads to the "uploadUrl" extra this activity was started with,
 * while the folder entry first asks SelectDirectoryActivity for a target path and uploads there
 * from onActivityResult.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import android.app.Activity;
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

public class CloudUploadDocumentActivity extends BaseActivity{

    private ListView listView;
    /**
     * Assigned only by the scan in getData. Every listener and getSelectedFiles read it, and the
     * adapter is built over it, so in-place edits show after notifyDataSetChanged.
     */
    private List<UploadFileItem> fileList;
    private TextView selectAllButton;
    private TextView cancelButton;
    private TextView commitButton;
    private TextView titleView;
    private BaseListAdapter<UploadFileItem> adapter;
    /**
     * Tags the SelectDirectoryActivity request so onActivityResult can recognise the reply meant
     * for this activity.
     */
    private final int requestCode = 12125;
    private LinearLayout minePackageLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloud_upload_document);
        // init must run before setListener, because setListener attaches listeners to the views
        // that init looks up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        listView = (ListView) findViewById(R.id.listview_cloud_upload_document);
        selectAllButton = (TextView) findViewById(R.id.base_cloud_upload_selectall);
        cancelButton = (TextView) findViewById(R.id.base_cloud_upload_cancel);
        commitButton = (TextView) findViewById(R.id.cloud_upload_file_text_commit);
        titleView = (TextView) findViewById(R.id.init_text_title);
        minePackageLayout = (LinearLayout) findViewById(R.id.cloud_upload_mine_package_file);
        titleView.setText(getString(R.string.cloud_upload_document_title));
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        e.a(context, 0, getString(R.string.p2refresh_doing_end_refresh));
        b job = new b();
        // The work is split between two callbacks: c() assigns fileList from the scan and d()
        // builds the adapter over it. bindAdapter therefore depends on fileList having been set by
        // c() first.
        job.a(new d(){

            @Override
            public void c() {
                super.c();
                // fileTypes is protected, so a subclass can change the endings scanned without
                // touching this method.
                String[] types = fileTypes();
                fileList = MediaScanner.scanFiles(context, types);
            }

            @Override
            public void d() {
                super.d();
                e.a(context);
                bindAdapter();
            }
        });
        a_2.a().execute(job);
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is removed and reinserted at the same index, so the order of fileList
                // never changes and only the flag is inverted. For example, a selected item at
                // position 3 becomes unselected and stays at 3.
                UploadFileItem item = fileList.get(position);
                fileList.remove(position);
                if(item.isSelected()){
                    item.setSelected(false);
                }else{
                    item.setSelected(true);
                }
                fileList.add(position, item);
                adapter.notifyDataSetChanged();
            }
        });

        /*
         * 全选按钮
         */
        selectAllButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                List<UploadFileItem> fileInfo = new ArrayList<UploadFileItem>();
                // The button's own label holds the mode. While it reads 全选 (select all), a click
                // selects every item and relabels it 全不选; otherwise the click clears every item
                // and relabels it back. With an empty list only the label changes.
                if("全选".equals(selectAllButton.getText())){
                    selectAllButton.setText("全不选");
                    for(UploadFileItem item : fileList){
                        item.setSelected(true);
                        fileInfo.add(item);
                    }
                }else {
                    selectAllButton.setText("全选");
                    for(UploadFileItem item : fileList){
                        item.setSelected(false);
                        fileInfo.add(item);
                    }
                }
                // fileInfo holds the same objects in the same order, so clearing and refilling
                // fileList changes nothing but the flags set above.
                fileList.clear();
                fileList.addAll(fileInfo);
                adapter.notifyDataSetChanged();
            }
        });

        /*
         * 取消按钮
         */
        cancelButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*
         * 提交按钮
         */
        commitButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Only flagged items count. With none selected, a toast asks the user to choose
                // files and nothing is started.
                List<FileInfoBean> uploadList = getSelectedFiles();
                if(uploadList.size() > 0){
                    Intent intent = new Intent(CloudUploadDocumentActivity.this, FileListTransferActivity.class);
                    // The target path is passed straight through from this activity's own
                    // uploadUrl extra. getStringExtra gives null if the caller did not set it.
                    intent.putExtra("selectedTag", 1);
                    intent.putExtra("selectedList", (Serializable) uploadList);
                    intent.putExtra("uploadUrl", getIntent().getStringExtra("uploadUrl"));
                    startActivity(intent);
                }else {
                    ToastHelper.getInstance().showToast(CloudUploadDocumentActivity.this, "请选择要上传的文件");
                }
            }
        });

        /*
         * 我的文件夹
         */
        minePackageLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The list is built here only to check that something is selected. It is built
                // again from fileList when the chosen directory comes back in onActivityResult.
                List<FileInfoBean> selectedFiles = getSelectedFiles();
                if (selectedFiles.size() > 0){
                    Intent intent = new Intent(CloudUploadDocumentActivity.this, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivityForResult(intent, requestCode);
                }else{
                    ToastHelper.getInstance().showToast(CloudUploadDocumentActivity.this, "请选择要上传的文件");
                }
            }
        });
    }

    /**
     *选择目录后调用onActivityResult()方法，传过来选择目录的路径，然后转到FileListTransferActivity中
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies with another request code or without RESULT_OK are ignored. On success, the
        // folder path in the nowPath extra replaces this activity's uploadUrl as the upload
        // target.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            String uploadUrl = data.getStringExtra("nowPath");
            List<FileInfoBean> selectedFiles = getSelectedFiles();
            Intent intent = new Intent(CloudUploadDocumentActivity.this, FileListTransferActivity.class);
            intent.putExtra("selectedTag", 1);
            intent.putExtra("selectedList", (Serializable) selectedFiles);
            intent.putExtra("uploadUrl", uploadUrl);
            startActivity(intent);
        }
    }

    /** The endings of the files offered: documents here. */
    protected String[] fileTypes() {
        return new String[]{".txt", ".doc", ".docx", ".pdf"};
    }

    /**
     * 获取选中的文件列表
     */
    private List<FileInfoBean> getSelectedFiles(){
        List<FileInfoBean> uploadList = new ArrayList<FileInfoBean>();
        for(UploadFileItem item : fileList){
            if(item.isSelected()){
                // Each selected item is copied into a new FileInfoBean. The URI field is the file
                // path run through Uri.decode, which turns escapes such as %20 back into
                // characters.
                FileInfoBean selectFile = new FileInfoBean();
                selectFile.setFilename(item.getFileName());
                selectFile.setFilePath(item.getFilePath());
                selectFile.setFileUri(Uri.decode(item.getFilePath()));
                selectFile.setContentLength(item.getContentLength());
                uploadList.add(selectFile);
            }
        }
        return uploadList;
    }

    private void bindAdapter(){
        adapter = new BaseListAdapter<UploadFileItem>(context, fileList, R.layout.item_cloud_upload_document_list) {
            @Override
            public void convert(CommonViewHolder holder, UploadFileItem item) {
                // Every bind sets the title and the check box from the item, so each row follows
                // its item's flag after notifyDataSetChanged.
                holder.setText(R.id.item_cloud_upload_document_texttitle, item.getDisplayName());
                CheckBox checkBox = (CheckBox) holder.findView(R.id.item_cloud_upload_document_check);
                checkBox.setChecked(item.isSelected());
            }
        };
        listView.setAdapter(adapter);
    }
}
