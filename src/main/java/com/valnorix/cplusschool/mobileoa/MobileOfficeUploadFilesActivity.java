/*
 * Collects local files to attach, shows them as one swipe-deletable list, uploads each to
 * AppConfig.oaFileUrl, and returns the successful uploads. Files come from two FilePicker flows,
 * one for photos and one for documents, plus the result delivered under request code 245. Three
 * lists are kept in step: selectedPhotos and selectedDocs hold what each source returned, and
 * pendingFiles is rebuilt from them after every activity result, documents first and then photos.
 * On submit, each pending path goes through uploadFile, and each OK response adds a bean to
 * uploadedFiles. The screen finishes with RESULT_OK and "uploadFileList" only when at least one
 * upload succeeded.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.c.b;
import com.ab.c.d;
import com.leon.lfilepickerlibrary.a_2;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.PathUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenu;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuCreator;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuItem;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuListView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.filespicker.FilePicker;
import com.valnorix.cplusschool.mobileoa.adapter.FilePathListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeUploadFilesActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private SwipeMenuListView listView;
    private TextView tipText;
    private TextView submitText;
    private ImageView imageSelector;
    private ImageView fileSelector;

    /**
     * Photo picker result. Each REQUEST_PHOTOS result replaces the whole list, and the list is
     * passed back into the picker as its current selection.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Document paths. A REQUEST_DOCS result replaces this list, while a result under 245 is
     * appended to it.
     */
    private ArrayList<String> selectedDocs = new ArrayList<>();
    /**
     * The list the adapter shows and the list that gets uploaded. It is only cleared, refilled or
     * removed from, never replaced.
     */
    private ArrayList<String> pendingFiles = new ArrayList<>();

    private FilePathListAdapter fileAdapter;
    /**
     * Cap on photos plus documents together for one batch.
     */
    private final int maxFiles = 10;
    /**
     * Request code for showFilePicker. onActivityResult matches the literal 245 rather than this
     * field, so the two must stay equal.
     */
    private final int requestCode = 245;
    /**
     * Beans for uploads whose response had status OK, in the order the responses arrived. Its
     * size, compared with pendingFiles, tells the finish step whether any upload failed.
     */
    private List<UploadFileBean> uploadedFiles;
    private TextView filePathText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_upload_files);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("选择附件上传");

        imageSelector = (ImageView) findViewById(R.id.iv_image_selector);
        fileSelector = (ImageView) findViewById(R.id.iv_files_selector);
        listView = (SwipeMenuListView) findViewById(R.id.lv_list);
        tipText = (TextView) findViewById(R.id.tv_tishi);
        submitText = (TextView) findViewById(R.id.tv_file_upload_submit);
        filePathText = (TextView) findViewById(R.id.tv_file_path);
        uploadedFiles = new ArrayList<>();

        fileAdapter = new FilePathListAdapter(MobileOfficeUploadFilesActivity.this, pendingFiles);
        listView.setAdapter(fileAdapter);
        initSwipeMenu();

    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MobileOfficeUploadFilesActivity.this);
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.red)));
                // set item width
                deleteItem.setWidth(DensityUtils.dip2px(MobileOfficeUploadFilesActivity.this, 70));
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

        listView.setMenuCreator(creator);

    }

    /**
     * Rebuilds pendingFiles from scratch so it always mirrors the two selection lists. For
     * example, 2 docs and 3 photos give 5 rows, a visible hint and the button text 确定上传(5). Null
     * lists are skipped. Zero entries hide the hint with INVISIBLE, so the layout keeps its space.
     */
    private void refreshFileList(ArrayList<String> PhotoList, ArrayList<String> DocList) {
        pendingFiles.clear();
        if (DocList !=null){
            pendingFiles.addAll(DocList);
        }
        if (PhotoList!=null){
            pendingFiles.addAll(PhotoList);
        }

        fileAdapter.notifyDataSetChanged();

        if (pendingFiles.size() > 0) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.INVISIBLE);
        }
        submitText.setText("确定上传(" + pendingFiles.size() + ")");
    }

    public void onPickPhoto() {
        // The picker receives the current photos as its selection, so its limit is whatever the
        // docs leave, already-picked photos included: 3 docs allow up to 7 photos in total. The
        // toast appears only when the combined count is exactly 10.
        int maxCount = maxFiles - selectedDocs.size();
        if ((selectedDocs.size() + selectedPhotos.size()) == maxFiles) {
            ToastHelper.getInstance().showToast(MobileOfficeUploadFilesActivity.this, "一次最多上传" + maxFiles + "个附件");
        } else {
            FilePicker.getInstance()
                    .setMaxCount(maxCount)
                    .setTitle("请选择图片")
                    .setSelectedItems(selectedPhotos)
                    .setTheme(R.style.FilePickerTheme)
                    .start(MobileOfficeUploadFilesActivity.this);
        }
    }

    public void onPickDoc() {
        // Mirror of onPickPhoto: the limit is 10 minus the current photos, and selectedDocs is
        // passed in as the existing selection. For example, 4 photos allow up to 6 documents.
        int maxCount = maxFiles - selectedPhotos.size();
        if ((selectedDocs.size() + selectedPhotos.size()) == maxFiles) {
            ToastHelper.getInstance().showToast(MobileOfficeUploadFilesActivity.this, "一次最多上传" + maxFiles + "个附件");
        } else {
            FilePicker.getInstance()
                    .setMaxCount(maxCount)
                    .setTitle("请选择文件")
                    .setSelectedItems(selectedDocs)
                    .setMultiSelect(true)
                    .setFileTypes("ZIP", new String[]{".zip", ".rar"})
                    .setTheme(R.style.FilePickerTheme)
                    .startPicker(MobileOfficeUploadFilesActivity.this);
        }
    }

    /**
     * The limit subtracts both lists because no current selection is handed to this chooser. For
     * example, 3 photos and 4 docs leave room for 3 more.
     */
    private void showFilePicker() {
        // Results from this picker come back under 245 and are appended to selectedDocs. Results
        // under FilePicker.REQUEST_PHOTOS and REQUEST_DOCS replace their whole list instead.
        int maxCount = maxFiles - selectedPhotos.size() - selectedDocs.size();
        if ((selectedDocs.size() + selectedPhotos.size()) == maxFiles) {
            ToastHelper.getInstance().showToast(MobileOfficeUploadFilesActivity.this, "一次最多上传" + maxFiles + "个附件");
        } else {
            new a_2().a(this).b(maxCount).a(new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rar", "zip"}).a(requestCode).a("文件选择").a();
        }
    }


    /**
     * Calls uploadFile for each pending path from the job's c() callback, then checks the outcome
     * in d(). The e.a call with a message is paired with the single-argument e.a in d(). With 5
     * pending and 4 uploaded, the partial-failure toast shows. If none succeed, the activity stays
     * open with its list intact.
     */
    private void uploadFiles() {
        com.ab.d.e.a(MobileOfficeUploadFilesActivity.this, 0, "正在上传,请稍等......");
        com.ab.c.a_2 asyncTaskRunner = com.ab.c.a_2.a();
        b asyncTaskJob = new b();
        asyncTaskJob.a(new d() {

            @Override
            public void c() {
                super.c();
                for (String path : pendingFiles) {
                    uploadFile(path);
                }
            }

            @Override
            public void d() {
                super.d();
                com.ab.d.e.a(MobileOfficeUploadFilesActivity.this);
                if (pendingFiles.size() != uploadedFiles.size()) {
                    ToastHelper.getInstance().showToast(MobileOfficeUploadFilesActivity.this, "部分文件上传失败,请重试!");
                }
                if (uploadedFiles.size() > 0) {
                    Intent it = new Intent();
                    it.putExtra("uploadFileList", (Serializable) uploadedFiles);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }

        });
        asyncTaskRunner.execute(new b[]{asyncTaskJob});
    }

    /**
     * Builds the request from ROLE_ID and schoolCode in shared preferences (empty string when
     * absent), picflag 0, and the file. Image paths are sent as the output of
     * BitmapUtils.compressImageToFileWithSize with 400; other files are sent as they are.
     */
    private void uploadFile(final String filePath) {
        String uploadUrl = AppConfig.oaFileUrl;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_zgh", new SharePreferenceUtils(MobileOfficeUploadFilesActivity.this).getString("ROLE_ID", ""));
        params.a("picflag", 0);
        params.a("file", FileUtils.isImage(filePath) ? BitmapUtils.compressImageToFileWithSize(filePath, 400) : new File(filePath));
        params.a("scode", new SharePreferenceUtils(MobileOfficeUploadFilesActivity.this).getString("schoolCode", ""));

        com.ab.http.e.a(MobileOfficeUploadFilesActivity.this).a(uploadUrl, params, new HttpCallback(MobileOfficeUploadFilesActivity.this, false) {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only status OK counts. The content field is itself a JSON string and is
                    // parsed a second time to read name, url and zhuanurl. A non-OK status or a
                    // parse error adds nothing, which d() later reports as a partial failure.
                    if ("OK".equals(Function.getInstance().getString(jsonObject, "status"))) {
                        String content = Function.getInstance().getString(jsonObject, "content");
                        jsonObject = new JSONObject(content);
                        String name = Function.getInstance().getString(jsonObject, "name");
                        try {
                            // Decodes the name as UTF-8 URL encoding, so "a%20b.pdf" becomes "a
                            // b.pdf". If decoding throws, the undecoded value is kept.
                            name = URLDecoder.decode(name, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String zhuanUrl = Function.getInstance().getString(jsonObject, "zhuanurl");
                        String url = Function.getInstance().getString(jsonObject, "url");

                        UploadFileBean uploadFileBean = new UploadFileBean();
                        uploadFileBean.setFileName(name);
                        uploadFileBean.setUrl(url);
                        uploadFileBean.setZhuanurl(zhuanUrl);
                        // Keeping the local path lets the preview screen open the file directly
                        // rather than downloading it from url.
                        uploadFileBean.setFilePath(filePath);

                        uploadedFiles.add(uploadFileBean);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo and document results replace their lists only on RESULT_OK with data, so a cancel
        // leaves them untouched. refreshFileList runs after every result either way, which
        // rebuilds pendingFiles with documents first, then photos.
        switch (requestCode) {
            case FilePicker.REQUEST_PHOTOS:
                if (resultCode == RESULT_OK && data != null) {
                    selectedPhotos = new ArrayList<>();
                    selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                }
                break;

            case FilePicker.REQUEST_DOCS:
                if (resultCode == RESULT_OK && data != null) {
                    selectedDocs = new ArrayList<>();
                    selectedDocs.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                }

                break;
            case 245:
                if (resultCode == RESULT_OK && data != null) {
                    // Reads the paths under the key defined in com.leon.lfilepickerlibrary.utils.a
                    // and adds them after the existing documents, with no check for paths already
                    // present.
                    ArrayList<String> filePathList = data.getStringArrayListExtra(com.leon.lfilepickerlibrary.utils.a.a);
                    selectedDocs.addAll(filePathList);
                }
                break;
        }
        refreshFileList(selectedPhotos, selectedDocs);
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows line up with pendingFiles positions, so the tapped path is opened locally
                // without any upload.
                String path = pendingFiles.get(position);
                FileUtils.openFile(MobileOfficeUploadFilesActivity.this, path);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        listView.getTouchView().close();// 点击后关闭
                        // The path decides which selection list loses it: image paths come out of
                        // selectedPhotos and all others out of selectedDocs. That keeps a later
                        // refreshFileList from bringing the file back. remove(Object) drops the
                        // first equal string.
                        if (PathUtils.isImagePath(pendingFiles.get(position))) {
                            selectedPhotos.remove(pendingFiles.get(position));
                        } else {
                            selectedDocs.remove(pendingFiles.get(position));
                        }
                        pendingFiles.remove(pendingFiles.get(position));
                        // Repeats by hand the count and hint updates that refreshFileList makes,
                        // since this path edits pendingFiles in place instead of rebuilding it.
                        submitText.setText("确定上传(" + pendingFiles.size() + ")");
                        if (pendingFiles.size() > 0) {
                            tipText.setVisibility(View.VISIBLE);
                        } else {
                            tipText.setVisibility(View.INVISIBLE);
                        }
                        fileAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
        imageSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickPhoto();
            }
        });
        fileSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickDoc();
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads start only when at least one file is pending; otherwise a toast asks the
                // user to choose one.
                if (pendingFiles.size() > 0) {
                    uploadFiles();
                } else {
                    ToastHelper.getInstance().showToast(MobileOfficeUploadFilesActivity.this, "请选择要上传的附件");
                }
            }
        });
        filePathText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilePicker();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through this icon sets no result, so the caller gets the default
                // canceled result and no file list.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
