/*
 * Lets the user pick images from one folder, numbering the picks in the order they are made, and
 * hands them to FileListTransferActivity for upload. init reads the folder from the "imagedir"
 * extra. getData then runs a job whose c() keeps files ending in .jpg, .png, .jpeg or .bmp as
 * UploadFileItem objects in imageList, and whose d() sets ImageGridAdapter over that same list.
 * Grid clicks and select-all change each item's selected flag and select number together with
 * selectedCount, and the adapter draws the number on selected cells. Commit and the folder entry
 * turn the selected items into FileInfoBean objects and start the upload, with the target path
 * taken from the "uploadUrl" extra or from SelectDirectoryActivity.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.ab.d.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.mobileclouddisk.FileListTransferActivity;
import com.valnorix.cplusschool.mobileclouddisk.SelectDirectoryActivity;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.upload.bean.UploadFileItem;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudUploadImageActivtiy extends BaseActivity{

    private String imageDir;
    /**
     * Created with the activity so the scan can append to it. ImageGridAdapter keeps this same
     * instance, so in-place edits by the handlers show after notifyDataSetChanged.
     */
    private List<UploadFileItem> imageList = new ArrayList<UploadFileItem>();
    private GridView gridView;
    private TextView selectAllButton;
    private TextView cancelButton;
    private TextView commitButton;
    private TextView titleView;
    private ImageGridAdapter adapter;
    private LinearLayout minePackageLayout;
    /**
     * Number of selected images, kept equal to the highest select number in use. A new pick is
     * given selectedCount as its number.
     */
    private int selectedCount;
    private final int requestCode = 12121;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloud_upload_video);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Null if the caller sent no imagedir extra; either way it is passed as is to
        // FileUtils.listFiles.
        imageDir = getIntent().getStringExtra("imagedir");
        gridView = (GridView) findViewById(R.id.cloud_upload_video_gridview);
        selectAllButton = (TextView) findViewById(R.id.base_cloud_upload_selectall);
        cancelButton = (TextView) findViewById(R.id.base_cloud_upload_cancel);
        commitButton = (TextView) findViewById(R.id.cloud_upload_file_text_commit);
        titleView = (TextView) findViewById(R.id.init_text_title);
        minePackageLayout = (LinearLayout) findViewById(R.id.cloud_upload_mine_package_file);
        titleView.setText(getString(R.string.cloud_upload_image_title));
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        // shown here, on the main thread: a dialog cannot be made on the task's thread
        e.a(context, 0, getString(R.string.p2refresh_doing_end_refresh));
        b job = new b();
        job.a(new d(){

            @Override
            public void c() {
                super.c();
                List<File> files = FileUtils.listFiles(imageDir);
                for (File file : files){
                    String filename = file.getName();
                    // endsWith is case-sensitive, so photo.jpg is kept while photo.JPG is left
                    // out.
                    if(filename.endsWith(".jpg") || filename.endsWith(".png") ||
                            filename.endsWith(".jpeg") || filename.endsWith(".bmp")){
                        UploadFileItem item = new UploadFileItem();
                        item.setFilePath(file.getPath());
                        item.setFileName(filename);
                        item.setContentLength(file.length());
                        imageList.add(item);
                    }
                }
                DeviceUtils.logLongMessage(activityName, "文件夹路径：" + imageDir + "图片路径集合：" + files + "图片的实体类：" + imageList.toString());
            }

            @Override
            public void d() {
                super.d();
                e.a(context);
                adapter = new ImageGridAdapter(imageList);
                gridView.setAdapter(adapter);
            }
        });
        a_2.a().execute(job);
    }

    @Override
    protected void setListener() {
        super.setListener();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is taken out first so that the loops below visit only the other
                // items. It is put back at the same position at the end, so the grid order is
                // unchanged.
                UploadFileItem item = imageList.get(position);
                imageList.remove(position);
                List<UploadFileItem> fileInfo = new ArrayList<UploadFileItem>();
                // 判断当前选中状态，如果已选中则取消选中，并调整比当前序号大的序号
                if(item.isSelected()){
                    item.setSelected(false);
                    // Worked example: picks numbered 1, 2, 3; deselecting number 2 turns 3 into 2,
                    // and selectedCount drops from 3 to 2.
                    selectedCount = selectedCount - 1;
                    for(UploadFileItem other : imageList){
                        if(other.getSelectNumber() > item.getSelectNumber()){
                            other.setSelectNumber(other.getSelectNumber() - 1);
                        }
                        fileInfo.add(other);
                    }
                    imageList.clear();
                    imageList.addAll(fileInfo);
                }else{
                    item.setSelected(true);
                    // Selecting recounts the other selected items rather than reading
                    // selectedCount, and numbers the new pick one past them. For example, with two
                    // others selected it gets number 3.
                    int num = 0;
                    for(UploadFileItem other : imageList){
                        if(other.isSelected()){
                            num = num + 1;
                        }
                        fileInfo.add(other);
                    }
                    selectedCount = num + 1;
                    imageList.clear();
                    imageList.addAll(fileInfo);
                }
                // Both branches end here. A new pick gets number selectedCount, and a deselected
                // item is also given the new count, which the adapter never shows because it draws
                // numbers only for selected cells.
                item.setSelectNumber(selectedCount);
                imageList.add(position, item);
                adapter.notifyDataSetChanged();
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // As in the document picker, the label decides the mode. Selecting all renumbers
                // every image 1..n in grid order, dropping the order of earlier picks. Clearing
                // leaves the old numbers on the items but sets selectedCount to 0, so the recount
                // in the click handler numbers the next single pick 1.
                selectedCount = imageList.size();
                List<UploadFileItem> fileInfo;
                int num = 0;
                if("全选".equals(selectAllButton.getText())){
                    selectAllButton.setText("全不选");
                    selectedCount = imageList.size();
                    fileInfo = new ArrayList<UploadFileItem>();
                    fileInfo.addAll(imageList);
                    imageList.clear();
                    for(UploadFileItem item : fileInfo){
                        item.setSelectNumber(++num);
                        item.setSelected(true);
                        imageList.add(item);
                    }
                }else {
                    selectAllButton.setText("全选");
                    selectedCount = 0;
                    fileInfo = new ArrayList<UploadFileItem>();
                    fileInfo.addAll(imageList);
                    imageList.clear();
                    for(UploadFileItem item : fileInfo){
                        item.setSelected(false);
                        imageList.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast. Otherwise the upload goes to this
                // activity's own uploadUrl extra, with selectedTag 1 and the FileInfoBean list.
                List<FileInfoBean> uploadList = getSelectedFiles();
                if(uploadList.size() > 0){
                    Intent intent = new Intent(CloudUploadImageActivtiy.this, FileListTransferActivity.class);
                    intent.putExtra("selectedTag", 1);
                    intent.putExtra("selectedList", (Serializable) uploadList);
                    intent.putExtra("uploadUrl", getIntent().getStringExtra("uploadUrl"));
                    startActivity(intent);
                }else {
                    ToastHelper.getInstance().showToast(CloudUploadImageActivtiy.this, "请选择要上传的文件");
                }
            }
        });

        /*
         * 我的文件夹
         */
        minePackageLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Built only to check that something is selected. The list sent for upload is
                // built again in onActivityResult once a directory is chosen.
                List<FileInfoBean> selectedFiles = getSelectedFiles();
                if (selectedFiles.size() > 0){
                    Intent intent = new Intent(CloudUploadImageActivtiy.this, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivityForResult(intent, requestCode);
                }else{
                    ToastHelper.getInstance().showToast(CloudUploadImageActivtiy.this, "请选择要上传的文件");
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
        // Only the reply to this activity's own request code with RESULT_OK starts the upload, and
        // its nowPath extra becomes the target path.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            String uploadUrl = data.getStringExtra("nowPath");
            List<FileInfoBean> selectedFiles = getSelectedFiles();
            Intent intent = new Intent(CloudUploadImageActivtiy.this, FileListTransferActivity.class);
            intent.putExtra("selectedTag", 1);
            intent.putExtra("selectedList", (Serializable) selectedFiles);
            intent.putExtra("uploadUrl", uploadUrl);
            startActivity(intent);
        }
    }

    /**
     * 获取选中的文件列表
     */
    private List<FileInfoBean> getSelectedFiles(){
        List<FileInfoBean> uploadList = new ArrayList<FileInfoBean>();
        for(UploadFileItem item : imageList){
            if(item.isSelected()){
                FileInfoBean selectFile = new FileInfoBean();
                selectFile.setFilename(item.getFileName());
                selectFile.setFilePath(item.getFilePath());
                // Uri.decode turns escapes in the path back into characters for the URI field.
                selectFile.setFileUri(Uri.decode(item.getFilePath()));
                selectFile.setContentLength(item.getContentLength());
                uploadList.add(selectFile);
            }
        }
        return uploadList;
    }

    /**
     * Draws each grid cell from the activity's imageList instance and treats a null list as empty.
     */
    private class ImageGridAdapter extends BaseAdapter{

        private List<UploadFileItem> items;

        public ImageGridAdapter(List<UploadFileItem> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow the grid order rather than the image.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view ;
            // A recycled convertView already carries its ViewHolder in its tag, so the three child
            // views are looked up only when a cell is first inflated.
            if(convertView == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_cloud_uploadimage_gridview, null);
                holder.imageView = (ImageView) view.findViewById(R.id.item_cloud_uploadimage_image);
                holder.checkBox = (CheckBox) view.findViewById(R.id.item_cloud_uploadimage_selectcheck);
                holder.selectBg = (ImageView) view.findViewById(R.id.item_cloud_uploadimage_selectbg);
                view.setTag(holder);
            }else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            UploadFileItem item = items.get(position);
            // Glide loads the image from its file path with the disk cache off and the memory
            // cache on, showing the placeholder until the image arrives.
            Glide.with(context)
                    .load(item.getFilePath())
                    .apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.mipmap.zhanwei))
                    .into(holder.imageView);
            holder.checkBox.setChecked(item.isSelected());
            // Both branches set the text, overlay visibility and filter, because a recycled cell
            // may still show the previous item's state. A selected cell shows its select number on
            // the check box over a visible tinted overlay.
            if(item.isSelected()){
                holder.checkBox.setText(""+item.getSelectNumber());
                holder.selectBg.setVisibility(View.VISIBLE);
                holder.selectBg.setColorFilter(Color.parseColor("#77000000"));
            }else {
                holder.selectBg.setColorFilter(null);
                holder.selectBg.setVisibility(View.GONE);
                holder.checkBox.setText("");
            }
            return view;
        }

        /**
         * Holds a cell's three child views and is stored in the cell view's tag.
         */
        class ViewHolder{
            private ImageView imageView;
            private CheckBox checkBox;
            private ImageView selectBg;
        }
    }
}
