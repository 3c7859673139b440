/*
 * Lists the attachments of one item and opens the one the user taps. The "flag" extra chooses the
 * source. Mode 1 loads the list from the server by "oi_id" in getData. Any other mode reads the
 * list and a base URL from the extras, and mode 2 prefixes each file path with that base. The
 * shared files list backs both the adapter and the click handler. A tapped PDF opens in
 * PDFPreViewActivity; any other file is opened through FileUtils.openDownloadedFile if possible,
 * and otherwise downloaded to external storage and opened by downloadFile.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.d.i;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.FilesListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class MobileOfficeFilesListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private ListView filesListView;

    private String oiId;
    private List<AccessoryBean> files;
    private String baseUrl;
    /**
     * Read only in mode 1, and applied to a row when it is first inflated; recycled rows keep the
     * visibility set then, which holds because the flag never changes after init.
     */
    private boolean hideUploadPerson;
    /**
     * 1 loads from the server; 2 joins baseUrl and na_url on click; any other value, including the
     * default 0, reads extras but uses na_url unchanged.
     */
    private int openMode;
    private RelativeLayout noDataLayout;
    private ImageView refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_files_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        filesListView = findViewById(R.id.lv_files_list);
        noDataLayout = findViewById(R.id.rl_nodata);
        refreshButton = findViewById(R.id.iv_dis);
        openMode = getIntent().getIntExtra("flag", 0);
        if (openMode == 1) {
            oiId = getIntent().getStringExtra("oi_id");
            hideUploadPerson = getIntent().getBooleanExtra("isHideUploadPerson", false);
            getData();
        } else {
            // Unchecked cast: the "fileList" extra must be a serialized List of AccessoryBean, and
            // it is stored in files so that click positions index the same list the adapter shows.
            files = (List<AccessoryBean>) getIntent().getSerializableExtra("fileList");
            baseUrl = getIntent().getStringExtra("fjUrl");
            filesListView.setAdapter(new FilesAdapter(files));
        }
    }

    @Override
    protected void getData() {
        super.getData();
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(MobileOfficeFilesListActivity.this);
        String url = AppConfig.oaApiUrl + ApiMethods.getfjByOid;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oiId);
        params.a("scode",sharePreferenceUtils.getString("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params,"in_oi_id,scode");
        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(MobileOfficeFilesListActivity.this, true) {
            @Override
            public void onSuccess(String returnValue) {
                FilesListBean filesListBean = i.a(returnValue, FilesListBean.class);
                // A null bean, a null content list and an empty list all end with the list hidden
                // and the no-data layout shown.
                if (null != filesListBean && filesListBean.getContent() != null) {
                    filesListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // files is reassigned before the adapter is built, so the click listener reads
                    // the same items that are displayed.
                    files = filesListBean.getContent();
                    if (files.size() > 0) {
                        filesListView.setAdapter(new FilesAdapter(files));
                    } else {
                        filesListView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    filesListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String returnValue) {
                // Failure also swaps to the no-data layout, after the base callback's own handling
                // runs.
                super.onFailure(returnValue);
                filesListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        filesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url;
                if (openMode == 2) {
                    // Plain concatenation adds no separator, so baseUrl must already end where the
                    // relative na_url begins.
                    url = baseUrl + files.get(position).getNa_url();
                } else {
                    url = files.get(position).getNa_url();
                }
                String filename = files.get(position).getNa_name();
                // The test is on the URL, not the display name, and only matches lowercase or
                // all-uppercase: a URL ending ".Pdf" takes the download path.
                if (url.endsWith(".pdf")||url.endsWith(".PDF")) {
                    Intent intent = new Intent();
                    intent.setClass(MobileOfficeFilesListActivity.this, PDFPreViewActivity.class);
                    intent.putExtra("fileUrl", url);
                    intent.putExtra("title", filename);
                    startActivity(intent);
                } else {
                    String fileId = files.get(position).getNa_id();
                    // A true result means the file was handled here and the method returns; false
                    // falls through to a fresh download.
                    boolean flag = FileUtils.openDownloadedFile(MobileOfficeFilesListActivity.this,
                            filename, url, fileId, 1);
                    if (flag) {
                        return;
                    } else {
                        downloadFile(url, filename);
                    }
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside mode 1 the list came from extras, so refresh has nothing to reload.
                if (openMode == 1) {
                    getData();

                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class FilesAdapter extends BaseAdapter {
        private List<AccessoryBean> data;

        public FilesAdapter(List<AccessoryBean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Nothing reads items through the adapter; the click handler indexes files directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(MobileOfficeFilesListActivity.this,
                        R.layout.mobile_office_files_list_item, null);
                viewHolder.uploadPersonLayout =convertView.findViewById(R.id.ll_upload_person);
                viewHolder.fileNameText = convertView.findViewById(R.id.tv_file_name);
                viewHolder.uploadTimeText = convertView.findViewById(R.id.tv_upfile_time);
                viewHolder.uploaderNameText = convertView.findViewById(R.id.tv_upfile_name);
                if (hideUploadPerson) {
                    viewHolder.uploadPersonLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.uploadPersonLayout.setVisibility(View.VISIBLE);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row shows create_time formatted as "yyyy-MM-dd HH:mm:ss", the file name and the
            // uploader from getScyh.
            String date = TimeUtils.formatTime(data.get(position).getCreate_time(), "yyyy-MM-dd HH:mm:ss");
            viewHolder.uploadTimeText.setText(date);
            viewHolder.fileNameText.setText(data.get(position).getNa_name());
            viewHolder.uploaderNameText.setText(data.get(position).getScyh());
            return convertView;
        }

        class ViewHolder {
            private LinearLayout uploadPersonLayout;
            private TextView fileNameText;
            private TextView uploaderNameText;
            private TextView uploadTimeText;
        }
    }

    /**
     * 下载文件
     *
     * @param url        文件链接
     * @param ofile_name 文件名称
     */
    private void downloadFile(String url, final String ofile_name) {
        com.ab.d.e.a(MobileOfficeFilesListActivity.this, 0, "正在加载附件");
        com.ab.http.e http = com.ab.http.e.a(this);
        // The URL is trimmed before the request, so stray surrounding whitespace in na_url or
        // baseUrl does not reach it.
        http.b(url.trim(), new com.ab.http.a() {
            @Override
            public void b() {
            }

            @Override
            public void c() {
                com.ab.d.e.a(MobileOfficeFilesListActivity.this);
            }

            @Override
            public void a(int statusCode, byte[] content) {
                // 文件名过长时以当前时间重新命名
                String baseName = fileBaseName(ofile_name);
                String longFileName = baseName;
                // Names of 50 or more chars are replaced by the d.a value plus everything from the
                // first dot, so a long "report.final.pdf" keeps ".final.pdf"; a long name with no
                // dot gets no extension.
                if (baseName.length() >= 50) {
                    String fileTime = d.a("yyyyMMddHHmmss");
                    int dotIndex = baseName.indexOf(".");
                    longFileName = fileTime + (dotIndex >= 0 ? baseName.substring(dotIndex) : "");
                }
                // 创建文件
                FileUtils.writeFile(content, Environment.getExternalStorageDirectory(), longFileName);
                // 打开文件
                FileUtils.openFile(MobileOfficeFilesListActivity.this, longFileName);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // On failure the text passed as content is shown as a toast.
                ToastHelper.getInstance().showToast(MobileOfficeFilesListActivity.this, content);
            }
        });
    }

    /**
     * 取文件名中最后一个路径分隔符之后的部分
     */
    private static String fileBaseName(String name) {
        // Takes the later of the last '/' and '\\'; with no separator both are -1, so +1 gives 0
        // and the whole name is kept. "docs\\old/a.txt" gives "a.txt".
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // An empty, "." or ".." result, such as from a name ending in '/', would not be a usable
        // file name, so the d.a value is used instead.
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            base = d.a("yyyyMMddHHmmss");
        }
        return base;
    }
}
