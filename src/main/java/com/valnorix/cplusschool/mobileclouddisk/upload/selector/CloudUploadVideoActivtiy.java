/*
 * Shows the videos that MediaScanner.scanVideos finds in a GridView, using the nested
 * VideoAdapter. Each checked tile shows the order in which it was picked, and the checked files
 * are sent to FileListTransferActivity as FileInfoBean objects. getData() fills fileList in c()
 * and creates the adapter over that same list object in d(). The grid and select-all handlers then
 * edit fileList in place and keep selectedCount and each item's checkNum in step, and getView
 * draws these values. The upload target is the incoming "uploadUrl" extra or the "nowPath"
 * returned by SelectDirectoryActivity.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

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
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MediaScanner;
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

public class CloudUploadVideoActivtiy extends BaseActivity {
    /**
     * Has to match only itself, in startActivityForResult and the check in onActivityResult.
     */
    private final int requestCode = 12123;
    private GridView gridView;
    private List<UploadFileItem> fileList = new ArrayList<>();
    private TextView selectAllText;
    private TextView cancelText;
    private TextView commitText;
    private TextView titleText;
    private LinearLayout packageLayout;

    /**
     * Number of checked items, which is also the highest selection number in use. It is recounted
     * from the list when a tile is checked, lowered by one when a tile is unchecked, and set to
     * the list size or zero by select-all.
     */
    private int selectedCount;

    private VideoAdapter adapter;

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
        gridView = (GridView) this.findViewById(R.id.cloud_upload_video_gridview);
        selectAllText = (TextView) this.findViewById(R.id.base_cloud_upload_selectall);
        cancelText = (TextView) this.findViewById(R.id.base_cloud_upload_cancel);
        commitText = (TextView) this.findViewById(R.id.cloud_upload_file_text_commit);
        titleText = (TextView) this.findViewById(R.id.init_text_title);
        packageLayout = (LinearLayout) this.findViewById(R.id.cloud_upload_mine_package_file);
        titleText.setText(getString(R.string.cloud_upload_video_title));

        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        // shown here, on the main thread: a dialog cannot be made on the task's thread
        e.a(context, 0, getString(R.string.p2refresh_doing_end_refresh));
        b asyncJob = new b();
        asyncJob.a(new d() {
            @Override
            public void c() {
                super.c();
                // fileList is replaced here, before d() wraps it in the adapter.
                fileList = MediaScanner.scanVideos(context);
                LogUtils.logError(activityName, fileList.toString());

            }

            @Override
            public void d() {
                super.d();
                e.a(context);
                // VideoAdapter keeps a reference to this very list. That is why the in-place edits
                // made by the handlers show up after notifyDataSetChanged, and why fileList must
                // not be reassigned after this line.
                adapter = new VideoAdapter(fileList);
                gridView.setAdapter(adapter);

            }
        });

        a_2.a().execute(new b[]{asyncJob});
    }

    @Override
    protected void setListener() {
        super.setListener();
        //gidview点击
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken out while the others are renumbered or counted, and it goes
                // back at the same index further down.
                UploadFileItem item = fileList.get(position);
                fileList.remove(position);
                List<UploadFileItem> tempList = new ArrayList<>();
                int count = 0;
                if (item.isChecked()) {
                    item.setChecked(false);
                    selectedCount -= 1;
                    // Unchecking closes the gap in the numbering. For example, A=1, B=2, C=3 with
                    // B unchecked gives selectedCount 2 and C=2. Any item numbered above the
                    // removed one is lowered, checked or not.
                    for (UploadFileItem temp : fileList) {

                        if (temp.getCheckNum() > item.getCheckNum()) {
                            temp.setCheckNum(temp.getCheckNum() - 1);
                        }
                        tempList.add(temp);
                    }
                    fileList.clear();
                    fileList.addAll(tempList);
                } else {
                    item.setChecked(true);
                    // The picked item's number is one more than the number of other checked items.
                    // With two others checked, selectedCount becomes 3.
                    for (UploadFileItem temp : fileList) {
                        if (temp.isChecked()) {
                            count += 1;
                        }
                        tempList.add(temp);
                    }
                    selectedCount = count + 1;
                    fileList.clear();
                    fileList.addAll(tempList);
                }
                // Both branches store selectedCount in the item. For an unchecked item that number
                // is never displayed, since getView shows checkNum only on checked tiles.
                item.setCheckNum(selectedCount);
                fileList.add(position, item);
                adapter.notifyDataSetChanged();
            }

        });

        //全选按钮点击
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = 0;
                List<UploadFileItem> tempList = new ArrayList<>();
                if ("全选".equals(selectAllText.getText())) {
                    selectAllText.setText("全不选");
                    // Numbers the items 1..n in list order, so with 4 videos they get 1, 2, 3, 4
                    // and selectedCount is 4.
                    selectedCount = fileList.size();
                    tempList.addAll(fileList);
                    fileList.clear();
                    for (UploadFileItem item : tempList) {
                        num = num + 1;
                        item.setCheckNum(num);
                        item.setChecked(true);
                        fileList.add(item);
                    }

                } else {
                    selectAllText.setText("全选");
                    // Clearing leaves the old checkNum values in place. They stay hidden because
                    // the tiles are unchecked, and the next single check recounts from zero.
                    selectedCount = 0;
                    tempList.addAll(fileList);
                    fileList.clear();
                    for (UploadFileItem item : tempList) {
                        item.setChecked(false);
                        fileList.add(item);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        //取消按钮点击
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudUploadVideoActivtiy.this.finish();
            }
        });

        //提交按钮点击
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's getSelectedFiles reads fileList. An empty result shows a toast,
                // and otherwise the incoming upload URL is passed on.
                List<FileInfoBean> selectedList = adapter.getSelectedFiles();
                if (selectedList.size() > 0) {
                    Intent intent = new Intent(CloudUploadVideoActivtiy.this, FileListTransferActivity.class);
                    intent.putExtra("selectedTag", 1);
                    intent.putExtra("selectedList", (Serializable) selectedList);
                    intent.putExtra("uploadUrl", getIntent().getStringExtra("uploadUrl"));
                    startActivity(intent);
                } else {
                    ToastHelper.getInstance().showToast(CloudUploadVideoActivtiy.this, "请选择要上传的文件");
                }
            }
        });

        //选择上传目录
        packageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the directory picker only when at least one video is checked.
                List<FileInfoBean> selectedList = adapter.getSelectedFiles();
                if (selectedList.size() > 0) {
                    Intent intent = new Intent(CloudUploadVideoActivtiy.this, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivityForResult(intent, requestCode);
                } else {
                    ToastHelper.getInstance().showToast(CloudUploadVideoActivtiy.this, "请选择要上传的文件");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result from the picker. The returned nowPath is used as the upload
        // URL in place of the extra this screen was started with.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            String nowPath = data.getStringExtra("nowPath");
            List<FileInfoBean> selectedList = adapter.getSelectedFiles();
            Intent intent = new Intent(this, FileListTransferActivity.class);
            intent.putExtra("selectedTag", 1);
            intent.putExtra("selectedList", (Serializable) selectedList);
            intent.putExtra("uploadUrl", nowPath);
            startActivity(intent);

        }
    }

    /**
     * 将时间以（mm:ss）或者（hh:mm:ss）显示
     */
    private void setDurationText(TextView textView, int duration) {
        // The duration is taken in milliseconds and sub-second parts are dropped. For example,
        // 3725000 gives 3725 s, which is 1 h 2 min 5 s and shows as "01:02:05", while 65000 shows
        // as "01:05".
        int sumTime = duration / 1000;
        int hour = sumTime / 3600;
        int minute = (sumTime % 3600) / 60;
        int second = (sumTime % 3600 % 60);
        if (hour == 0) {
            textView.setText(String.format("%02d:%02d", minute, second));
        } else {
            textView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
        }
    }

    private class VideoAdapter extends BaseAdapter {
        /**
         * The same list object as the activity's fileList, passed in by d().
         */
        private List<UploadFileItem> items;

        public VideoAdapter(List<UploadFileItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as an empty grid.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new tile is inflated only when no view is being reused. Its child views are kept
            // in a ViewHolder stored as the tag, so a reused tile skips the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_uploadvideo_gridview, null);
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.item_cloud_uploadvideo_image);
                viewHolder.durationText = (TextView) convertView.findViewById(R.id.item_cloud_uploadvideo_duration);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cloud_uploadvideo_selectcheck);
                viewHolder.checkNumText = (TextView) convertView.findViewById(R.id.item_cloud_uploadvideo_text_checknum);
                viewHolder.selectBackground = (ImageView) convertView.findViewById(R.id.item_cloud_uploadvideo_selectbg);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            UploadFileItem item = items.get(position);
            // Glide loads the tile image from the local file path and shows the placeholder until
            // the load finishes.
            Glide.with(context)
                    .load(Uri.fromFile(new File(item.getFilePath())))
                    .apply(new RequestOptions().placeholder(R.mipmap.zhanwei))
                    .into(viewHolder.thumbnail);
            viewHolder.durationText.setText(item.getDuration());
            // Overwrites the raw text set on the line above. getDuration must hold an integer
            // count of milliseconds, because Integer.parseInt throws on any other text.
            setDurationText(viewHolder.durationText, Integer.parseInt(item.getDuration()));
            viewHolder.checkBox.setChecked(item.isChecked());
            // Checked tiles show their selection number and a dimmed overlay; unchecked tiles hide
            // both. The visibility is set in both branches, so a reused tile never keeps the
            // previous item's state.
            if (item.isChecked()) {
                viewHolder.checkNumText.setVisibility(View.VISIBLE);
                viewHolder.checkNumText.setText(item.getCheckNum() + "");
                viewHolder.selectBackground.setVisibility(View.VISIBLE);
                // The colour is black with alpha 0x77, so the thumbnail stays visible under the
                // overlay.
                viewHolder.selectBackground.setColorFilter(Color.parseColor("#77000000"));
            } else {
                viewHolder.selectBackground.setVisibility(View.GONE);
                viewHolder.checkNumText.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * 获取选中的文件
         */
        public List<FileInfoBean> getSelectedFiles() {
            List<FileInfoBean> fileInfoBeanList = new ArrayList<>();
            // Iterates the activity's fileList, which is the same object as items. The beans come
            // out in list order, not in selection order.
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
         * Holds one tile's child views so getView can rebind a reused tile directly.
         */
        class ViewHolder {
            private ImageView thumbnail;    //视频封面
            private TextView durationText;     //视频显示时长
            private CheckBox checkBox;  //视频选中
            private TextView checkNumText; //第几个选中视频
            private ImageView selectBackground;   //视频选中背景色
        }
    }
}
