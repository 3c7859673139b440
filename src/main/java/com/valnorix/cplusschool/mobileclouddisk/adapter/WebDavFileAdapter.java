/*
 * Backs a browsable remote file list in which each row shows a type icon, the name, the
 * modification time, a checkbox in select mode and an expandable bottom menu with download, delete
 * and more actions. Image files are loaded straight from their URI with an Authorization header
 * taken from the shared FileService. Delete and rename hand the service call to a job with two
 * overrides that pass the result through the operationSucceeded field. A successful delete edits
 * the list here, while a successful rename only sends message 0 to the Handler. Copy and move put
 * the chosen file into the shared selectedFiles list and open the directory picker for a result.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.mobileclouddisk.FileListTransferActivity;
import com.valnorix.cplusschool.mobileclouddisk.SelectDirectoryActivity;
import com.valnorix.cplusschool.mobileclouddisk.WebDavMainActivity;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoStore;
import com.valnorix.cplusschool.mobileclouddisk.service.FileService;
import com.valnorix.cplusschool.mobileclouddisk.service.FileServiceManager;
import com.valnorix.cplusschool.mobileclouddisk.widget.DeleteDialog;
import com.valnorix.cplusschool.mobileclouddisk.widget.EditTextDialog;
import com.valnorix.cplusschool.mobileclouddisk.widget.MoreSelectPopWindow;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WebDavFileAdapter extends BaseAdapter {
    private Context context;
    private List<FileInfoBean> fileList;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Filled once in the constructor; build() is called for each image load so every request
     * carries the same header.
     */
    private LazyHeaders.Builder requestHeaders;
    /**
     * Read only in getView, so a change made by setSelectMode shows on the next redraw.
     */
    private boolean selectMode;
    private DeleteDialog deleteDialog;
    private EditTextDialog renameDialog;
    private MoreSelectPopWindow morePopup;
    /**
     * Set on each opening of the more popup. The popup and rename listeners are created once and
     * read this field instead of a captured position, so they act on the row that opened the popup
     * most recently.
     */
    private FileInfoBean selectedFile;
    /**
     * The same list object as FileInfoStore.selectedFiles, so anything added here is visible
     * through the store.
     */
    public List<FileInfoBean> selectedFiles = FileInfoStore.selectedFiles;
    private FileService fileOperations;
    /**
     * Shared by the delete and rename jobs: written by their c() override and read by their d()
     * override.
     */
    private boolean operationSucceeded;
    private Handler handler;

    public WebDavFileAdapter(Handler handler, List<FileInfoBean> fileList, Context context) {
        this.fileList = fileList;
        this.context = context;
        this.handler = handler;
        // The authorization value is read only here, so the header keeps it for the adapter's
        // lifetime.
        fileOperations = FileServiceManager.getInstance().getService();
        requestHeaders = new LazyHeaders.Builder();
        String authorization = fileOperations.getAuthorization();
        requestHeaders.addHeader("Authorization", authorization);
    }

    public void setFileList(List<FileInfoBean> fileList) {
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int i) {
        return fileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        WebDavFileViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new WebDavFileViewHolder();
            convertView = View.inflate(context, R.layout.webdav_list_item, null);

            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_webdav_select);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.webdav_list_item_package_imhead);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_filename);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.webdav_list_item_main_arrow);
            viewHolder.shareText = (TextView) convertView.findViewById(R.id.tv_webdav_share);
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.webdav_list_item_bottom);
            viewHolder.downloadText = (TextView) convertView.findViewById(R.id.tv_webdav_download);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.tv_webdav_delete);
            viewHolder.moreText = (TextView) convertView.findViewById(R.id.tv_webdav_more_menu);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WebDavFileViewHolder) convertView.getTag();
        }

        // Directories are tested first; only non-directories are checked for an image URI.
        if (fileList.get(position).isDirectory()) {
            Glide.with(context).load(R.mipmap.webdav_directory).into(viewHolder.headImage);
        } else {
            //判断是否为图片文件
            if (FileUtils.isImageFile(fileList.get(position).getFileUri())) {
                String fileUri = fileList.get(position).getFileUri();
                // The GlideUrl carries the Authorization header so the server accepts the image
                // request; the placeholder shows until the image arrives.
                Glide.with(context)
                        .load(new GlideUrl(fileUri, requestHeaders.build()))
                        .apply(new RequestOptions().placeholder(R.mipmap.zhanwei))
                        .into(viewHolder.headImage);
            } else {
                Glide.with(context).load(R.mipmap.webdav_wendang).into(viewHolder.headImage);
            }
        }

        viewHolder.nameText.setText(fileList.get(position).getFilename());
        calendar.setTimeInMillis(fileList.get(position).getModifiedTimestamp());
        viewHolder.timeText.setText(TimeUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss"));

        // Both branches set the checkbox and arrow visibility, so a recycled row never keeps the
        // other mode's state.
        if (selectMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.arrowImage.setVisibility(View.GONE);
            viewHolder.checkBox.setChecked(fileList.get(position).isChecked());
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
        }

        // The bean's flag drives both the menu visibility and the arrow icon. In select mode the
        // arrow is hidden but an open menu stays visible.
        if (fileList.get(position).isShowBottomMenu()) {
            viewHolder.arrowImage.setImageResource(R.mipmap.webdav_shang);
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrowImage.setImageResource(R.mipmap.webdav_xia);
            viewHolder.bottomLayout.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so the captured position always matches the row
        // now shown.
        viewHolder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileList.get(position).isShowBottomMenu()) {
                    fileList.get(position).setShowBottomMenu(false);
                } else {
                    // Keeps at most one menu open: if row 0 is open and row 2's arrow is clicked,
                    // row 0 is set false and row 2 true. Clicking an open row's arrow only closes
                    // that row.
                    for (int i = 0; i < fileList.size(); i++) {
                        if (i == position) {
                            fileList.get(i).setShowBottomMenu(true);
                        } else {
                            fileList.get(i).setShowBottomMenu(false);
                        }
                    }
                }
                // Redraws every row so the changed flags show in the menus and arrow icons.
                notifyDataSetChanged();
            }
        });
        viewHolder.downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is queued in the shared download queue before the transfer screen opens
                // with selectedTag 0.
                FileInfoStore.downloadQueue.add(fileList.get(position));
                Intent intent = new Intent(context, FileListTransferActivity.class);
                intent.putExtra("selectedTag", 0);
                context.startActivity(intent);
            }
        });
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once, but its confirm listener is replaced on each click so
                // it deletes the row that opened it.
                if (deleteDialog == null) {
                    deleteDialog = new DeleteDialog(context);
                    deleteDialog.setMessage("删除后的文件将无法恢复,您确定删除吗?");
                    deleteDialog.setMessage("删除文件");
                }
                deleteDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                        deleteFile(position);
                    }
                });
                deleteDialog.show();
            }
        });
        viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMorePopup(parent, position);
            }
        });
        return convertView;
    }

    private void deleteFile(final int position) {
        // The service call happens in c() and the result handling in d(); operationSucceeded is
        // their only link.
        a_2 runner = a_2.a();
        b job = new b();
        job.a(new d() {
            @Override
            public void c() {
                super.c();
                operationSucceeded = fileOperations.deleteFile(fileList.get(position).getFileUri());
            }

            @Override
            public void d() {
                super.d();
                // On success a toast is shown, the entry at position is removed and the list
                // redraws. On failure nothing is shown and the list is unchanged.
                if (operationSucceeded) {
                    ToastHelper.getInstance().showToast(context, "文件删除成功");
                    fileList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        runner.execute(job);
    }

    /**
     * The target is the parent's encoded URI plus the URI-encoded new name. For a directory, the
     * URI ends in a slash, so the parent ends at the slash before it: "/disk/docs/" gives
     * "/disk/". For a file, "/disk/a.txt" gives "/disk/". The third argument to moveFile is false
     * in both branches.
     */
    public void renameFile(final FileInfoBean oldFileResource, final String newName) {
        a_2 runner = a_2.a();
        b job = new b();
        job.a(new d() {
            @Override
            public void c() {
                super.c();
                if (oldFileResource.isDirectory()) {
                    String filePath = oldFileResource.getFileUri();
                    String parentUri = filePath.substring(0, filePath.lastIndexOf('/', filePath.length() - 2) + 1);
                    // Uri.encode escapes the new name, so "my file" becomes "my%20file" before it
                    // is appended to the parent URI.
                    String newFileUrl = parentUri + Uri.encode(newName);
                    LogUtils.logInfo("oldFileUrl", "" + oldFileResource.getFileUri());
                    LogUtils.logInfo("newFileUrl", newFileUrl);
                    operationSucceeded = fileOperations.moveFile(oldFileResource.getFileUri(), newFileUrl, false);
                } else {
                    String filePath = oldFileResource.getFileUri();
                    String parentUri = filePath.substring(0, filePath.lastIndexOf('/') + 1);
                    String newFileUrl = parentUri + Uri.encode(newName);
                    operationSucceeded = fileOperations.moveFile(oldFileResource.getFileUri(), newFileUrl, false);
                }
            }

            @Override
            public void d() {
                super.d();
                LogUtils.logInfo("isSuccess", "" + operationSucceeded);
                // On success the list is not edited here; message 0 to the handler is the only
                // signal. On failure the toast blames a name clash.
                if (operationSucceeded) {
                    handler.sendEmptyMessage(0);
                } else {
                    ToastHelper.getInstance().showToast(context, "重命名失败,存在相同名字的文件");
                }
            }
        });
        runner.execute(job);
    }

    private void showMorePopup(View parentView, final int position) {
        // Recorded before the popup shows because the listeners below read it rather than the
        // position.
        selectedFile = fileList.get(position);
        // The popup and its four listeners are built only on the first call and reused after that.
        if (morePopup == null) {
            morePopup = new MoreSelectPopWindow(context);
            morePopup.setOnRenameListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopup.dismiss();
                    // The dialog is built once, on the first rename click; the input is refilled
                    // with the current name each time it opens.
                    if (renameDialog == null) {
                        renameDialog = new EditTextDialog(context);
                        renameDialog.setTitleText("文件重命名");
                        renameDialog.setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The keyboard is hidden and the dialog closed before the input is
                                // read. An empty name, or one equal to the current name (for
                                // example "a.txt" to "a.txt"), returns without calling renameFile.
                                DeviceUtils.hideKeyboardForView(view);
                                renameDialog.cancel();
                                String newName = renameDialog.getInputText();
                                if (TextUtils.isEmpty(newName) || selectedFile.getFilename().equals(newName))
                                    return;
                                renameFile(selectedFile, newName);
                            }
                        });
                    }
                    renameDialog.setInputText(selectedFile.getFilename());
                    renameDialog.show();
                }
            });
            morePopup.setOnCopyListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopup.dismiss();
                    selectedFiles.add(selectedFile);
                    Intent intent = new Intent(context, SelectDirectoryActivity.class);
                    // flag 2 marks copy (move uses 1). The result returns to the hosting activity
                    // under SELECTDIRECTORYBACKCODE, so context must be an Activity or this cast
                    // fails.
                    intent.putExtra("flag", 2);
                    ((Activity) context).startActivityForResult(intent, WebDavMainActivity.SELECTDIRECTORYBACKCODE);
                }
            });
            morePopup.setOnMoveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopup.dismiss();
                    // Same as copy but with flag 1. selectedFiles is not cleared here, so entries
                    // added here stay in the shared list.
                    selectedFiles.add(selectedFile);
                    Intent intent = new Intent(context, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 1);
                    ((Activity) context).startActivityForResult(intent, WebDavMainActivity.SELECTDIRECTORYBACKCODE);
                }
            });
            morePopup.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopup.dismiss();
                }
            });
        }
        // The popup is anchored to the list view passed in from getView.
        morePopup.show(parentView);
    }

    class WebDavFileViewHolder {
        private CheckBox checkBox;
        private ImageView headImage;
        private TextView nameText;
        private TextView timeText;
        private ImageView arrowImage;
        private LinearLayout bottomLayout;
        private TextView downloadText;
        private TextView shareText;
        private TextView deleteText;
        private TextView moreText;
    }

    /**
     * No notifyDataSetChanged here; the caller must refresh the list for the checkboxes to appear
     * or hide.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
