/*
 * Shows the already uploaded attachments passed in the starting intent under "uploadFileList",
 * lets the user open each one or swipe to delete it, and hands the edited list back. A tap takes
 * one of three paths: a refusal toast for URLs that PathUtils rejects, the PDF viewer activity for
 * URLs ending in .pdf or .PDF, or opening the file itself, either from its recorded local path or
 * after downloading it. The shared state is uploadFiles: init fills it, the swipe delete shrinks
 * it, and both back actions return it as "previewFileList" with RESULT_OK.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.d.e;
import com.ab.http.a;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.PathUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenu;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuCreator;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuItem;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuListView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.mobileoa.adapter.UploadFileListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileOfficeUploadFilePreviewActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleText;
    private SwipeMenuListView previewList;
    private LinearLayout listLayout;
    private RelativeLayout noDataLayout;
    private TextView emptyText;

    /**
     * Working list of attachments. It starts as a copy of the intent list, or empty when that
     * extra is missing. The adapter is built over it, and it is what gets returned, so deletions
     * made here are the edits the caller receives.
     */
    private List<UploadFileBean> uploadFiles;
    private UploadFileListAdapter previewAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_upload_file_preview);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        uploadFiles = new ArrayList<UploadFileBean>();
        // Unchecked cast: the extra must be a serialized List of UploadFileBean. When it is absent
        // the list stays empty and the no-data layout is shown below.
        List<UploadFileBean> tmpFiles = (List<UploadFileBean>) getIntent().getSerializableExtra("uploadFileList");
        if (tmpFiles != null) {
            uploadFiles.addAll(tmpFiles);
        }
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("已上传的附件");
        listLayout = (LinearLayout) findViewById(R.id.ll_list);
        previewList = (SwipeMenuListView) findViewById(R.id.lv_preview_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyText = (TextView) findViewById(R.id.tv_disa);
        emptyText.setText("暂无附件");


        initSwipeMenu();
        previewAdapter = new UploadFileListAdapter(MobileOfficeUploadFilePreviewActivity.this, uploadFiles);
        previewList.setAdapter(previewAdapter);
        // Visibility is chosen only here, from the starting count. One or more entries show the
        // list; zero shows the empty-state layout with the text set above.
        if (uploadFiles.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every row gets the same single delete item, so onMenuItemClick only ever sees index 0. The
     * width is 70 dp converted to pixels for the current screen density.
     */
    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MobileOfficeUploadFilePreviewActivity.this);
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.red)));
                // set item width
                deleteItem.setWidth(DensityUtils.dip2px(MobileOfficeUploadFilePreviewActivity.this, 70));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        previewList.setMenuCreator(creator);

    }

    /**
     * Fetches the URL with surrounding spaces trimmed. The byte callback saves the body under the
     * root of external storage and then opens it by that name. The e.a call with a message here is
     * paired with the single-argument e.a in c(). The a overload that takes a Throwable shows arg1
     * as a toast.
     */
    private void downloadFile(String fileUrl, final String fileName) {
        e.a(activity, 0, "正在加载附件");
        com.ab.http.e.a(this).b(fileUrl.trim(), new a() {

            @Override
            public void b() {

            }

            @Override
            public void c() {
                e.a(activity);
            }

            @Override
            public void a(int arg0, String arg1, Throwable arg2) {
                ToastHelper.getInstance().showToast(arg1);
            }

            @Override
            public void a(int arg0, byte[] arg1) {
                String filename = fileName;
                // Names of 50 or more characters are replaced by d.a("yyyyMMddHHmmss") plus
                // everything from the first dot onward. For example, a long name ending
                // "notes.v2.pdf" keeps ".v2.pdf", and a long name with no dot gets no extension at
                // all.
                if (fileName.length() >= 50) {
                    filename = d.a("yyyyMMddHHmmss") + (filename.indexOf(".") >= 0 ? filename.substring(filename.indexOf(".")) : "");
                }
                FileUtils.saveBytesToFile(arg1, Environment.getExternalStorageDirectory(), filename);
                // Opens by the same filename that was just saved, so the save location and this
                // lookup must stay in step.
                FileUtils.openExternalFile(activity, filename);
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        previewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // path may be empty, and in that case the file is fetched. url drives every type
                // check and is also the download source.
                String path = uploadFiles.get(position).getFilePath();
                String url = uploadFiles.get(position).getUrl();
                // 判断是否是可预览的文件
                if (PathUtils.isNotPreviewable(url)) {
                    ToastHelper.getInstance().showToast(MobileOfficeUploadFilePreviewActivity.this, "该文件不支持预览!");
                } else {
                    // Only the exact suffixes .pdf and .PDF reach the PDF viewer, which receives
                    // the remote URL and the display name. Other casings such as .Pdf fall through
                    // to the generic open below.
                    if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
                        Intent intent = new Intent();
                        intent.setClass(MobileOfficeUploadFilePreviewActivity.this, PDFPreViewActivity.class);
                        intent.putExtra("fileUrl", uploadFiles.get(position).getUrl());
                        intent.putExtra("title", uploadFiles.get(position).getFileName());
                        startActivity(intent);
                    } else {
                        // A recorded local path is opened directly with no network access. Only
                        // when it is empty is the file downloaded by URL under its display name.
                        if (!TextUtils.isEmpty(path)) {
                            FileUtils.openFile(MobileOfficeUploadFilePreviewActivity.this, path);
                        } else {
                            String fileName = uploadFiles.get(position).getFileName();
                            downloadFile(url, fileName);
                        }
                    }
                }
            }
        });
        previewList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The swiped row is closed first, then the entry is removed by position
                        // and the adapter notified, which keeps the rows matched to uploadFiles.
                        previewList.getTouchView().close();// 点击后关闭
                        uploadFiles.remove(position);
                        previewAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The cast relies on uploadFiles being the ArrayList created in init. The result
                // matches onBackPressed exactly.
                intent.putExtra("previewFileList", (Serializable) uploadFiles);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("previewFileList", (Serializable) uploadFiles);
        setResult(RESULT_OK, intent);
        finish();
    }
}
