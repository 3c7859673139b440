/*
 * Shows a remote folder's contents in a list and lets the user browse, search, upload into,
 * create, delete, rename, move and copy files through a FileService obtained at startup. The
 * current folder lives in the static NOWPATH; loadFiles lists it, and opening a folder or going
 * back rewrites NOWPATH and reloads. Every FileService call in this class runs inside a job's c()
 * callback, and the job's d() callback applies the result to the list or shows a message. Checked
 * items are kept in the static FileInfoStore.selectedFiles, which select-all, item clicks, delete
 * and rename read or change, and which onDestroy empties. Move and copy go through
 * SelectDirectoryActivity and come back in onActivityResult with a target folder and a flag.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.mobileclouddisk.common.FileConstants;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoStore;
import com.valnorix.cplusschool.mobileclouddisk.service.FileService;
import com.valnorix.cplusschool.mobileclouddisk.service.FileServiceManager;
import com.valnorix.cplusschool.mobileclouddisk.adapter.WebDavFileAdapter;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudSelectImageFloderActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadAllFilesActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadDocumentActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadMusicActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadVideoActivtiy;
import com.valnorix.cplusschool.mobileclouddisk.widget.DeleteDialog;
import com.valnorix.cplusschool.mobileclouddisk.widget.EditTextDialog;
import com.valnorix.cplusschool.mobileclouddisk.widget.MoreSelectPopWindow;
import com.valnorix.cplusschool.mobileclouddisk.widget.UploadDialog;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the AbPullToRefreshView listener interface so that a pull on the list header calls
 * onHeaderRefresh, which reloads the current folder.
 */
public class WebDavMainActivity extends BaseActivity implements AbPullToRefreshView.b {

    /**
     * Static, so it outlives this activity instance: a new instance starts in whatever folder was
     * last set here, not necessarily the root.
     */
    public static String NOWPATH = FileConstants.ROOT_PATH;

    private RelativeLayout unchooseTitleLayout;
    private RelativeLayout chooseTitleLayout;
    private LinearLayout chooseBottomLayout;
    private TextView allChooseText;
    private TextView cancelText;
    private ImageView backButton;
    private TextView titleText;
    private TextView moreMenuText;
    private ImageView allChooseIcon;
    /**
     * True while list items are checkable. Item clicks then toggle checks instead of opening
     * entries, and back leaves this mode before it navigates.
     */
    private boolean editMode = false;
    /**
     * Drives the select-all text toggle. selectAll sets it, while deselectAll and unchecking any
     * single item clear it.
     */
    private boolean allSelected = false;
    private TextView downloadText;
    private TextView deleteText;
    private ImageView newDirectoryButton;
    private DeleteDialog deleteDialog;
    private EditTextDialog newFolderDialog;

    private MoreSelectPopWindow morePopWindow;
    private EditTextDialog renameDialog;


    private UploadDialog uploadDialog;

    /**
     * Set once in onCreate from login and may be null. In that case onCreate loads no list and
     * builds no upload dialog.
     */
    private FileService webDavManager;

    private ListView listView;

    /**
     * The list on screen. Each non-null listing or search result replaces it whole, and the item
     * click handler indexes it by position.
     */
    private List<FileInfoBean> fileList;

    /**
     * Request code that ties the move and copy launches of SelectDirectoryActivity to the branch
     * in onActivityResult.
     */
    public static int SELECTDIRECTORYBACKCODE = 12100;

    private WebDavFileAdapter fileAdapter;

    private EditText searchEdit;

    private ImageView searchButton;

    private ImageView uploadButton;

    /**
     * Written in createFolder's c() and read in its d(). createFolder resets it first, so an
     * earlier success cannot leak into a later run.
     */
    private boolean operationSucceeded;

    private AbPullToRefreshView refreshView;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity. It is handed to WebDavFileAdapter, and any message it receives
     * reloads NOWPATH; the message content is not read.
     */
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadFiles(NOWPATH);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdav_main);
        unchooseTitleLayout = (RelativeLayout) findViewById(R.id.rl_webdav_unchoose_title);
        chooseTitleLayout = (RelativeLayout) findViewById(R.id.rl_webdav_choose_title);
        chooseBottomLayout = (LinearLayout) findViewById(R.id.ll_webdav_choose_bottom);
        allChooseText = (TextView) findViewById(R.id.tv_webdav_all_choose);
        cancelText = (TextView) findViewById(R.id.tv_webdav_cancle);
        searchEdit = (EditText) findViewById(R.id.et_search);
        uploadButton = (ImageView) findViewById(R.id.iv_webdav_upload);
        allChooseIcon = (ImageView) findViewById(R.id.iv_webdav_all_choose);
        backButton = (ImageView) findViewById(R.id.iv_webdav_back);
        titleText = (TextView) findViewById(R.id.tv_webdav_title);
        moreMenuText = (TextView) findViewById(R.id.tv_webdav_more_menu);
        listView = (ListView) findViewById(R.id.lv_list);
        refreshView= (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
        // Load-more is disabled and the footer hidden, so only the header pull triggers reloads.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setLoadMoreEnable(false);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setVisibility(View.GONE);
        downloadText = (TextView) findViewById(R.id.tv_webdav_main_download);
        deleteText = (TextView) findViewById(R.id.tv_webdav_main_delete);
        newDirectoryButton = (ImageView) findViewById(R.id.iv_webdav_new_directory);
        searchButton = (ImageView) findViewById(R.id.iv_webdav_directory_sort);
        // setListener runs before login, so the views get their listeners whether or not a service
        // is obtained.
        setListener();
        // Logs in with fixed constants from FileConstants.
        webDavManager = FileServiceManager.getInstance().login(FileConstants.USERNAME, FileConstants.PASSWORD, FileConstants.SERVER_URL);
        // If login returns null, no listing is made and uploadDialog stays null. The upload
        // button's null check then shows nothing.
        if (webDavManager != null) {
            showUploadDialog();
            loadFiles(NOWPATH);
        }
    }

    private void showUploadDialog() {
        // Kept final so the click handler can map a clicked position back to the entry's
        // functionId.
        final List<Map<String, Object>> functions = buildUploadFunctions();
        uploadDialog = new UploadDialog(WebDavMainActivity.this);
        uploadDialog.setAdapter(new FunctionAdapter(functions,WebDavMainActivity.this));
        uploadDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                uploadDialog.dismiss();
                // The cast unboxes the Integer stored under "functionId". The switch goes by id,
                // not by position, so reordering buildUploadFunctions keeps each id tied to its
                // picker. Each case passes the current NOWPATH as "uploadUrl", so an upload
                // targets the folder shown when the choice is made.
                switch ((int) functions.get(position).get("functionId")) {
                    case 0:
                        Intent intent0 = new Intent(WebDavMainActivity.this, CloudSelectImageFloderActivity.class);
                        intent0.putExtra("uploadUrl",NOWPATH);
                        startActivity(intent0);
                        break;
                    case 1:
                        Intent intent1 = new Intent(WebDavMainActivity.this, CloudUploadDocumentActivity.class);
                        intent1.putExtra("uploadUrl",NOWPATH);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(WebDavMainActivity.this, CloudUploadMusicActivity.class);
                        intent2.putExtra("uploadUrl",NOWPATH);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(WebDavMainActivity.this, CloudUploadVideoActivtiy.class);
                        intent3.putExtra("uploadUrl",NOWPATH);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(WebDavMainActivity.this, CloudUploadAllFilesActivity.class);
                        intent4.putExtra("uploadUrl",NOWPATH);
                        startActivity(intent4);
                        break;
                }
            }
        });
    }

    private void createFolder(final String name) {
        // Reset before the job starts, because d() only acts when c() has set this to true.
        operationSucceeded = false;
        com.ab.c.a_2 runner = com.ab.c.a_2.a();
        com.ab.c.b job = new com.ab.c.b();
        job.a(new com.ab.c.d() {
            @Override
            public void c() {
                super.c();
                operationSucceeded = webDavManager.createDirectory(NOWPATH, name);
            }

            @Override
            public void d() {
                super.d();
                // On failure there is no toast and no reload, and the list stays as it was.
                if (operationSucceeded) {
                    ToastHelper.getInstance().showToast(WebDavMainActivity.this, "新建文件夹成功");
                    loadFiles(NOWPATH);
                }
            }
        });
        runner.execute(job);
    }

    /**
     * flag 1 moves with overwrite, flag 2 copies and passes true to copyFile; any other flag does
     * nothing and shows no toast. Each call keeps its own result so another call's outcome does
     * not decide this one's message.
     */
    private void copyOrMoveFile(final String url, final String path, final int flag) {
        LogUtils.logError("url",url+"\n"+path);
        // A one-element array, so the anonymous job can write the result from c() and read it in
        // d() while the local reference stays final.
        final boolean[] succeeded = {false};
        com.ab.c.a_2 runner = com.ab.c.a_2.a();
        com.ab.c.b job = new com.ab.c.b();
        job.a(new com.ab.c.d() {
            @Override
            public void c() {
                super.c();
                if (flag == 1) {
                    succeeded[0]=webDavManager.moveFileOverwrite(url,path);
                } else if (flag == 2) {
                    succeeded[0]=webDavManager.copyFile(url, path, true);
                }
            }

            @Override
            public void d() {
                super.d();
                LogUtils.logError("isSuccess", succeeded[0] + "");
                if (flag == 1) {
                    ToastHelper.getInstance().showToast(WebDavMainActivity.this,succeeded[0]?"移动成功":"移动失败");
                } else if (flag == 2) {
                    ToastHelper.getInstance().showToast(WebDavMainActivity.this,succeeded[0]?"复制成功":"复制失败");

                }
                // the list is read again once the job has ended (the reload after starting the jobs may come first)
                loadFiles(NOWPATH);
            }
        });
        runner.execute(job);
    }

    private void deleteSelected() {
        com.ab.d.e.a(WebDavMainActivity.this, 0, "正在删除...");
        com.ab.c.a_2 runner = com.ab.c.a_2.a();
        com.ab.c.b job = new com.ab.c.b();
        job.a(new com.ab.c.d() {
            @Override
            public void c() {
                super.c();
                // Hands over the shared selection list itself. The return value of deleteFiles is
                // not read.
                webDavManager.deleteFiles(FileInfoStore.selectedFiles);
            }

            @Override
            public void d() {
                super.d();
                // Reloads whether or not the deletion succeeded.
                loadFiles(NOWPATH);
                com.ab.d.e.a(WebDavMainActivity.this);
            }
        });
        runner.execute(job);
    }

    private void selectAll() {
        // Marks every loaded item checked and flips the toggle text. allSelected makes the next
        // click on that text call deselectAll.
        allSelected = true;
        allChooseText.setText("全不选");
        for (int i = 0; i < fileList.size(); i++) {
            fileList.get(i).setChecked(allSelected);
        }
        // Cleared before addAll so the store holds each visible item once, even if some were
        // already checked one by one.
        FileInfoStore.selectedFiles.clear();
        FileInfoStore.selectedFiles.addAll(fileList);
        fileAdapter.notifyDataSetChanged();
    }

    private void deselectAll() {
        // Also hides the bottom action bar, which handleBack and the cancel button rely on when
        // they leave edit mode.
        chooseBottomLayout.setVisibility(View.GONE);
        allSelected = false;
        allChooseText.setText("全选");
        for (int i = 0; i < fileList.size(); i++) {
            fileList.get(i).setChecked(allSelected);
        }
        FileInfoStore.selectedFiles.clear();
        fileAdapter.notifyDataSetChanged();
    }

    private void handleBack() {
        // Back first leaves edit mode and clears all checks. Only when edit mode is already off
        // does it navigate or finish.
        if (editMode) {
            editMode = false;
            unchooseTitleLayout.setVisibility(View.VISIBLE);
            chooseTitleLayout.setVisibility(View.GONE);
            fileAdapter.setSelectMode(editMode);
            deselectAll();
        } else {
            if (isRootPath(NOWPATH)) {
                finish();
            } else {
                // Cuts the last segment off the path. For example, "/dav/docs/photos/" gives the
                // name "photos", whose last index is 10, so NOWPATH becomes "/dav/docs/".
                NOWPATH = NOWPATH.substring(0, NOWPATH.lastIndexOf(getFileName(NOWPATH)));
                LogUtils.logError("findPath",NOWPATH);
                // The title shows the parent's decoded name, so "my%20docs" appears as "my docs".
                // At the root, getFileName gives its fixed label instead.
                titleText.setText(Uri.decode(getFileName(NOWPATH)));
                loadFiles(NOWPATH);
            }
        }
    }

    private boolean isRootPath(String currentPath) {
        // An exact string match, so a path that differs from ROOT_PATH only by a trailing slash
        // does not count as the root.
        return FileConstants.ROOT_PATH.equals(currentPath);
    }

    private String getFileName(String filePath) {
        String fileName;
        if (!isRootPath(filePath)) {
            // String.split drops trailing empty strings. So "/dav/docs/" splits to ["", "dav",
            // "docs"], and the last element is "docs" rather than "".
            String[] split = filePath.split("/");
            fileName = split[split.length - 1];
        } else {
            fileName = "我的云盘";
        }
        return fileName;
    }

    private void loadFiles(final String path) {
        // The path is captured as a final parameter, so a change to NOWPATH while the job runs
        // does not change which folder is listed.
        com.ab.c.a_2 runner = com.ab.c.a_2.a();
        com.ab.c.b job = new com.ab.c.b();
        job.a(new com.ab.c.d() {
            private List<FileInfoBean> loaded;

            @Override
            public void c() {
                super.c();
                // The result is held here and applied to fileList in d(), so the item click
                // handler always indexes the list that is shown.
                loaded = webDavManager.listDirectory(path);
            }

            @Override
            public void d() {
                super.d();
                // A null result leaves the previous list and adapter on screen untouched.
                if (loaded != null) {
                    fileList = loaded;
                    // The adapter is created on the first non-null result and set on the ListView
                    // once. Later results are swapped in through setFileList.
                    if (fileAdapter == null) {
                        fileAdapter = new WebDavFileAdapter(refreshHandler,fileList, WebDavMainActivity.this);
                        listView.setAdapter(fileAdapter);
                    }
                    fileAdapter.setFileList(fileList);
                    fileAdapter.notifyDataSetChanged();
                }
                // These two calls run whether or not a listing came back.
                com.ab.d.e.a(WebDavMainActivity.this);
                refreshView.b();
            }
        });
        runner.execute(job);
    }

    private void searchFiles(final String keyword) {
        com.ab.c.a_2 runner = com.ab.c.a_2.a();
        com.ab.c.b job = new com.ab.c.b();
        job.a(new com.ab.c.d() {
            private List<FileInfoBean> loaded;

            @Override
            public void c() {
                super.c();
                // Searches from ROOT_PATH, not the current folder, and leaves NOWPATH as it was. A
                // later pull-refresh or back therefore shows the folder listing again. Unlike
                // loadFiles, its d() makes no calls on the refresh view.
                loaded = webDavManager.searchFiles(FileConstants.ROOT_PATH, keyword);
            }

            @Override
            public void d() {
                super.d();
                if (loaded != null) {
                    fileList = loaded;
                    if (fileAdapter == null) {
                        fileAdapter = new WebDavFileAdapter(refreshHandler,fileList, WebDavMainActivity.this);
                        listView.setAdapter(fileAdapter);
                    }
                    fileAdapter.setFileList(fileList);
                    fileAdapter.notifyDataSetChanged();
                }
            }
        });
        runner.execute(job);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECTDIRECTORYBACKCODE) {
                String selectedPath = data.getStringExtra("nowPath");
                List<FileInfoBean> selectedFiles = fileAdapter.selectedFiles;
                // Defaults to 0 when the extra is missing. Flag 1 picks the moving label, and any
                // other value picks the copying label.
                int flag = data.getIntExtra("flag", 0);
                // Nothing happens when nothing is checked or no folder came back.
                if (selectedFiles.size() > 0 && selectedPath != null) {
                    if (flag == 1) {
                        com.ab.d.e.a(WebDavMainActivity.this, 0, "正在移动...");
                    } else {
                        com.ab.d.e.a(WebDavMainActivity.this, 0, "正在复制...");
                    }
                    for (FileInfoBean selectedFile : selectedFiles) {
                        // The file name is URI-encoded and appended to the chosen folder, so "my
                        // file.txt" into "/dav/target/" becomes "/dav/target/my%20file.txt".
                        String targetPath = selectedPath + Uri.encode(selectedFile.getFilename());
                        // Each checked file starts its own job, so several moves or copies can be
                        // under way at once, and each job shows its own toast.
                        copyOrMoveFile(selectedFile.getFileUri(), targetPath, flag);
                    }
                    // The adapter's selection is cleared as soon as the jobs are started, not when
                    // they finish.
                    fileAdapter.selectedFiles.clear();
                    loadFiles(NOWPATH);
                }
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        newDirectoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused. The confirm listener is set again on every
                // open.
                if (newFolderDialog == null) {
                    newFolderDialog = new EditTextDialog(WebDavMainActivity.this);
                    newFolderDialog.setTitle("新建文件夹");
                }
                newFolderDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String folderName = newFolderDialog.getText();
                        // An empty name only shows a toast, and the dialog stays open for another
                        // try.
                        if (TextUtils.isEmpty(folderName)) {
                            ToastHelper.getInstance().showToast(WebDavMainActivity.this, "请填写文件夹名称");
                        } else {
                            DeviceUtils.hideKeyboardForView(v);
                            // The text is cleared before dismissing, so the next open starts
                            // empty.
                            newFolderDialog.clear();
                            newFolderDialog.dismiss();
                            createFolder(folderName);
                        }
                    }
                });
                newFolderDialog.show();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed, and a blank keyword starts nothing.
                String keyword=searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)){
                    searchFiles(keyword);
                }
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload dialog is null when login failed. The isShowing check keeps a second
                // tap from showing it again.
                if (uploadDialog != null && !uploadDialog.isShowing()){
                    uploadDialog.show();
                }
            }
        });

        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WebDavMainActivity.this,FileListTransferActivity.class);
                startActivity(intent);
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete dialog is built once. Its confirm listener is set again on each tap.
                if (deleteDialog == null) {
                    deleteDialog = new DeleteDialog(WebDavMainActivity.this);
                    deleteDialog.setMessage("删除后的文件将无法恢复,您确定删除吗?");
                    deleteDialog.setTitle("删除文件");
                }
                deleteDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before deleteSelected starts its job.
                        deleteDialog.dismiss();
                        deleteSelected();
                    }
                });
                deleteDialog.show();

            }
        });
        allChooseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no adapter until the first successful listing, so the tap is ignored
                // before then.
                if (fileAdapter == null) {
                    return;
                }
                // Leaving edit mode from this icon only swaps the title bars and the adapter's
                // select mode. Unlike cancel, it leaves the checks and the bottom bar as they are.
                if (editMode) {
                    editMode = false;
                    unchooseTitleLayout.setVisibility(View.VISIBLE);
                    chooseTitleLayout.setVisibility(View.GONE);
                } else {
                    editMode = true;
                    unchooseTitleLayout.setVisibility(View.GONE);
                    chooseTitleLayout.setVisibility(View.VISIBLE);
                    // Entering edit mode shows the bottom bar, which deselectAll hides again.
                    chooseBottomLayout.setVisibility(View.VISIBLE);
                }
                fileAdapter.setSelectMode(editMode);
                fileAdapter.notifyDataSetChanged();
            }
        });

        allChooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same text toggles between selecting every item and clearing every check.
                if (allSelected) {
                    deselectAll();
                } else {
                    selectAll();
                }
            }
        });

        moreMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopWindow(v);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel fully leaves edit mode. It swaps the bars, turns off select mode and
                // clears every check through deselectAll.
                editMode = false;
                unchooseTitleLayout.setVisibility(View.VISIBLE);
                chooseTitleLayout.setVisibility(View.GONE);
                chooseBottomLayout.setVisibility(View.GONE);
                fileAdapter.setSelectMode(editMode);
                deselectAll();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode) {
                    FileInfoBean selectedItem = fileList.get(position);
                    if (selectedItem.isDirectory()) {
                        // The raw file name goes into the title here, while handleBack decodes the
                        // name it shows.
                        titleText.setText(selectedItem.getFilename() + "");
                        NOWPATH = selectedItem.getFileUri();
                        LogUtils.logError("directoryPath===", NOWPATH);
                        loadFiles(NOWPATH);
                    } else {
                        // Videos are not opened here; PDF and Word files open in the online viewer
                        if (!selectedItem.getFileUri().endsWith(".MP4") && !selectedItem.getFileUri().endsWith(".mp4") && !selectedItem.getFileUri().endsWith(".mkv") && !selectedItem.getFileUri().endsWith(".rmvb")
                                && (selectedItem.getFileUri().endsWith(".pdf") || selectedItem.getFileUri().endsWith(".doc") || selectedItem.getFileUri().endsWith(".docx"))) {
                            // The match is case-sensitive. A URI ending in ".pdf" opens the
                            // viewer, while one ending in ".PDF" or ".txt" starts nothing.
                            Intent intent = new Intent(WebDavMainActivity.this,WebViewOnlineActivity.class);
                            intent.putExtra("url",selectedItem.getFileUri()+"");
                            startActivity(intent);
                        }
                    }
                } else {
                    // Unchecking resets allSelected and the toggle text. Checking never sets
                    // allSelected, even when every item ends up checked.
                    if (fileList.get(position).isChecked()){
                        allSelected = false;
                        allChooseText.setText("全选");
                        fileList.get(position).setChecked(false);
                        FileInfoStore.selectedFiles.remove(fileList.get(position));
                    }else {
                        fileList.get(position).setChecked(true);
                        FileInfoStore.selectedFiles.add(fileList.get(position));
                    }
                    fileAdapter.notifyDataSetChanged();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    private void showMorePopWindow(View anchorView) {
        // The pop-up and its four listeners are created on the first tap only and reused
        // afterwards.
        if (morePopWindow == null) {
            morePopWindow = new MoreSelectPopWindow(WebDavMainActivity.this);
            morePopWindow.setOnRenameClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopWindow.dismiss();
                    if (renameDialog == null) {
                        renameDialog = new EditTextDialog(WebDavMainActivity.this);
                        renameDialog.setTitle("文件重命名");
                        renameDialog.setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                renameDialog.cancel();
                                // Renames only the first checked item. With nothing checked,
                                // confirming just closes the dialog.
                                if (FileInfoStore.selectedFiles.size() > 0) {
                                    fileAdapter.renameFile(FileInfoStore.selectedFiles.get(0), renameDialog.getText());
                                }
                            }
                        });
                    }
                    // Cleared on every open, so the previous entry is not shown.
                    renameDialog.setText("");
                    renameDialog.show();
                }
            });
            morePopWindow.setOnMoveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopWindow.dismiss();
                    Intent intent = new Intent(WebDavMainActivity.this, SelectDirectoryActivity.class);
                    // Flag 1 marks a move. It comes back in onActivityResult, where it picks the
                    // moving path in copyOrMoveFile.
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, SELECTDIRECTORYBACKCODE);
                }
            });
            morePopWindow.setOnCopyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopWindow.dismiss();
                    Intent intent = new Intent(WebDavMainActivity.this, SelectDirectoryActivity.class);
                    // Flag 2 marks a copy, which copyOrMoveFile handles with copyFile.
                    intent.putExtra("flag", 2);
                    startActivityForResult(intent, SELECTDIRECTORYBACKCODE);
                }
            });
            morePopWindow.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopWindow.dismiss();
                }
            });
        }
        morePopWindow.show(anchorView);
    }

    private List<Map<String, Object>> buildUploadFunctions() {
        // Builds five entries with ids 0 to 4. Their keys "functionId", "functionDes" and
        // "functionImg" are read by the upload dialog's click handler and by FunctionAdapter.
        List<Map<String, Object>> functions = new ArrayList<>();

        Map<String, Object> function1 = new HashMap<>();
        function1.put("functionId", 0);
        function1.put("functionDes", "图片");
        function1.put("functionImg", R.mipmap.webdav_type_pic);
        functions.add(function1);

        Map<String, Object> function2 = new HashMap<>();
        function2.put("functionId", 1);
        function2.put("functionDes", "文档");
        function2.put("functionImg", R.mipmap.webdav_type_wendang);
        functions.add(function2);

        Map<String, Object> function3 = new HashMap<>();
        function3.put("functionId", 2);
        function3.put("functionDes", "音乐");
        function3.put("functionImg", R.mipmap.webdav_type_misuse);
        functions.add(function3);

        Map<String, Object> function4 = new HashMap<>();
        function4.put("functionId", 3);
        function4.put("functionDes", "视频");
        function4.put("functionImg", R.mipmap.webdav_type_movie);
        functions.add(function4);

        Map<String, Object> function5 = new HashMap<>();
        function5.put("functionId", 4);
        function5.put("functionDes", "全部");
        function5.put("functionImg", R.mipmap.webdav_type_all);
        functions.add(function5);
        return functions;
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        loadFiles(NOWPATH);
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves the same as the title back button.
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection store is static, so it is emptied here to let a later instance start with
        // no checks.
        FileInfoStore.selectedFiles.clear();
    }

    /**
     * Feeds the upload dialog one row per map from buildUploadFunctions, showing its "functionDes"
     * text and "functionImg" icon.
     */
    class FunctionAdapter extends BaseAdapter {

        private List<Map<String, Object>> functionList;
        private Context context;

        public FunctionAdapter(List<Map<String, Object>> functionList, Context context) {
            this.functionList = functionList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return functionList.size();
        }

        @Override
        public Object getItem(int position) {
            return functionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id. The dialog's click handler reads functionId from the
            // map instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. A recycled view carries its
            // ViewHolder in the tag, which saves repeating the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.webdav_upload_select_files_item, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_webdav_icon);
                holder.desView = (TextView) convertView.findViewById(R.id.tv_webdav_des);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.desView.setText((String) functionList.get(position).get("functionDes"));
            // The cast unboxes the Integer resource id stored under "functionImg".
            holder.iconView.setImageResource((int) functionList.get(position).get("functionImg"));
            return convertView;
        }

        class ViewHolder {
            private ImageView iconView;
            private TextView desView;
        }
    }

}
