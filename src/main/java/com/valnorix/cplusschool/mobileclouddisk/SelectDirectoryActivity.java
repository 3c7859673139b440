/*
 * Lets the user browse the cloud disk's directory tree from FileConstants.ROOT_PATH, create
 * folders in it, and return the chosen directory to the calling screen. loadDirectory() fetches
 * the sub-directories of a path through the FileService from FileServiceManager and puts them into
 * fileList and its adapter. Clicks on directory rows descend, while back goes up one level and
 * finishes at the root. currentPath is the shared state that navigation, folder creation and the
 * confirm result all read. The confirm label follows the flag extra, and the result intent carries
 * nowPath and flag.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.mobileclouddisk.adapter.SimpleFileAdapter;
import com.valnorix.cplusschool.mobileclouddisk.service.FileService;
import com.valnorix.cplusschool.mobileclouddisk.service.FileServiceManager;
import com.valnorix.cplusschool.mobileclouddisk.common.FileConstants;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.widget.EditTextDialog;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class SelectDirectoryActivity extends BaseActivity {

    /**
     * Static, so every instance shares it and it keeps its value after finish(); a later opening
     * of this screen starts from the last browsed directory rather than the root.
     */
    private static String currentPath = FileConstants.ROOT_PATH; //当前路径
    private ListView listView;
    private List<FileInfoBean> fileList;
    private SimpleFileAdapter fileAdapter;
    private int flag;  //1:移动 2:复制 3:上传
    private TextView cancelButton;
    private TextView titleView;
    private TextView createDirectoryButton,confirmButton;
    private EditTextDialog editDialog;
    private FileService fileOperations;
    private boolean createSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdav_select_directory);
        init();
    }

    @Override
    protected void init() {
        super.init();
        flag = getIntent().getIntExtra("flag", 0);
        fileOperations=FileServiceManager.getInstance().getService();  //获取文件服务
        cancelButton = (TextView) findViewById(R.id.iv_cancle);
        titleView = (TextView) findViewById(R.id.tv_select_directory);
        listView = (ListView) findViewById(R.id.lv_list);
        createDirectoryButton= (TextView) findViewById(R.id.tv_create_directory);
        confirmButton = (TextView) findViewById(R.id.tv_selected);
        // Any flag other than 1, 2 or 3 leaves the label from the layout unchanged.
        if (flag==1){
            confirmButton.setText("移动");
        }else if (flag==2){
            confirmButton.setText("复制");
        }else if (flag==3){
            confirmButton.setText("上传");
        }

        setListener();
        loadDirectory(currentPath); //加载当前路径
    }

    /**
     * 加载子目录
     *
     * @param path 目录路径
     */
    private void loadDirectory(final String path) {
        // The listing is fetched in c() and applied to fileList in d(). If the listing returns null,
        // the list keeps showing the previous directory.
        a_2 runner = a_2.a();
        b job = new b();
        job.a(new d() {
            private List<FileInfoBean> loaded;

            @Override
            public void c() {
                super.c();
                loaded = fileOperations.listDirectories(path);
            }

            @Override
            public void d() {
                super.d();
                if (loaded != null) {
                    fileList = loaded;
                    // The adapter is built on the first non-null listing and reused afterwards, so
                    // fileList and the adapter's list stay the same object and a click position
                    // indexes the row that was tapped.
                    if (fileAdapter == null) {
                        fileAdapter = new SimpleFileAdapter(fileList, SelectDirectoryActivity.this);
                        listView.setAdapter(fileAdapter);
                    }
                    fileAdapter.setFileList(fileList);
                    fileAdapter.notifyDataSetChanged();
                }
            }
        });
        runner.execute(new b[]{job});
    }

    /**
     * 返回上一级
     */
    private void goBack() {
        if (isRootPath(currentPath)) {
            finish();
        } else {
            // lastIndexOf finds the final segment, so cutting there keeps the parent with its
            // trailing slash: /dav/a/b/ has last segment b and becomes /dav/a/, and /dav/a/b gives
            // the same result.
            currentPath = currentPath.substring(0, currentPath.lastIndexOf(getDirectoryName(currentPath)));
            loadDirectory(currentPath);
            // The title is replaced by the parent's name alone, not the breadcrumb built by item
            // clicks, and shows 选择文件 once the root is reached.
            titleView.setText(getDirectoryName(currentPath));
        }
    }

    /**
     * 是否为根路径
     */
    private boolean isRootPath(String path) {
        return FileConstants.ROOT_PATH.equals(path);
    }

    /**
     * 获取目录名称
     */
    private String getDirectoryName(String path) {
        String name;
        if (!isRootPath(path)) {
            String[] split = path.split("/");
            name = split[split.length - 1]; //取路径的最后一段作为文件夹名称
        } else {
            name = "选择文件";
        }
        return name;
    }

    /**
     * 新建文件夹
     */
    private void createDirectory(final String name) {

        // Reset before the job so a result from an earlier call is not read; on failure d() shows
        // nothing and the listing is left as it was.
        createSuccess = false;
        a_2 runner = a_2.a();
        b job = new b();
        job.a(new d() {
            @Override
            public void c() {
                super.c();
                createSuccess = fileOperations.createDirectory(currentPath, name);
            }

            @Override
            public void d() {
                super.d();
                // Only a successful create reloads the current directory, which makes the new
                // folder appear in the list.
                if (createSuccess) {
                    ToastHelper.getInstance().showToast(SelectDirectoryActivity.this, currentPath+name);
                    loadDirectory(currentPath);
                }
            }
        });
        runner.execute(new b[]{job});
    }

    @Override
    protected void setListener() {
        super.setListener();

        /**
         * 设置item的点击事件
          */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FileInfoBean infoVO = fileList.get(position); //拿到list数据

                // Rows that are not directories are ignored; for a directory the title gains a
                // >name breadcrumb and currentPath moves to its URI before the listing loads.
                if (infoVO.isDirectory()){ //如果是文件夹就进入该文件夹
                    titleView.append(">"+infoVO.getFilename());
                    currentPath=infoVO.getFileUri(); //当前路径改为点击的文件夹的路径
                    loadDirectory(currentPath); //刷新加载选择列表下的文件
                }

            }
        });


        createDirectoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once and reused; the confirm listener is set again on each
                // open, replacing the previous one.
                if (editDialog == null) {
                    editDialog = new EditTextDialog(SelectDirectoryActivity.this);
                    editDialog.setDialogTitle("新建文件夹");
                }
                editDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String fileName = editDialog.getInputText();
                        // An empty name leaves the dialog open with a hint toast, so nothing is
                        // created.
                        if (TextUtils.isEmpty(fileName)) {
                            ToastHelper.getInstance().showToast(SelectDirectoryActivity.this, "请填写文件夹名称");
                            return;
                        }
                        DeviceUtils.hideKeyboardForView(view); //隐藏键盘
                        // Clearing before dismissing means the next opening of the reused dialog
                        // starts empty.
                        editDialog.clearInputText(); //设置文本框为空
                        editDialog.dismiss();  //关闭
                        createDirectory(fileName);  //新建
                    }
                });
                editDialog.show();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将当前路径返回给上一页
                Intent intent=new Intent();
                // currentPath changes on click before its listing arrives, so this is the
                // directory last opened even if the list has not yet refreshed.
                intent.putExtra("nowPath",currentPath);
                intent.putExtra("flag",flag);
                // The caller gets the chosen path and the flag it passed in.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level per press and closes only at the root, whereas the cancel button
        // closes from any level.
        goBack();
    }
}
