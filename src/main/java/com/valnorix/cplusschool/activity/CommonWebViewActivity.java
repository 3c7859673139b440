/*
 * Shows a web page, or an HTML fragment passed in the launching Intent, inside the SDK WebView,
 * with a title bar, a back button and an optional download button. onCreate reads the extras
 * "url", "data", "title" and "fileUrl", sets up the view clients, and then either loads the URL or
 * wraps the fragment in a head carrying viewport and media-scaling rules. When a page asks for a
 * file, onShowFileChooser or the view's open-file callback stores a ValueCallback in a field and
 * starts a chooser. onActivityResult later hands the picked URIs to that stored callback and
 * clears it. Links the page starts are downloaded by DownloadTask, the title-bar button uses
 * downloadAttachment, and all cookies are cleared when the activity is destroyed.
 */
package com.valnorix.cplusschool.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.d.e;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valnorix.cplusschool.Utils.BaseChromeClient;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.WebViewCookieUtils;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.View.X5Webview.callback.OpenFileChooserCallback;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页网页显示的公共 Activity
 */

public class CommonWebViewActivity extends ImmersiveBaseActivity {

    /**
     * Request code compared in onActivityResult; that result is parsed with
     * FileChooserParams.parseResult and sent to filePathCallback.
     */
    public static final int REQUEST_SELECT_FILE_CODE = 100;
    private TextView titleView;
    private ImageView backButton;
    private X5WebView webView;
    private ProgressBar progressBar;
    /**
     * Set by onReceivedError and never reset, so after any load error the back key no longer walks
     * WebView history.
     */
    private boolean loadFailed;
    private TextView downloadView;
    /**
     * Added to the head only for inline content; the viewport meta makes the fragment lay out at
     * the device width.
     */
    private String headHtml = "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">";
    /**
     * Caps images and videos in inline content at the page width and keeps their aspect ratio.
     */
    private String imageStyleHtml = "<style>img{max-width:100%;height:auto}video{max-width:100%;height:auto}</style>";
    private SharePreferenceUtils prefs;
    /**
     * Pending single-URI callback for request 101; it is null whenever no pick is outstanding.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending multi-URI callback set by onShowFileChooser and answered by the results for request
     * 100 or 102.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Output target of the most recent camera intent; it becomes the result when the chooser
     * returns OK without any URI.
     */
    private Uri cameraImageUri;
    /**
     * Title from the Intent; when it is non-empty it wins over titles reported by the page, and it
     * also names button downloads.
     */
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview);
        prefs = new SharePreferenceUtils(this);
        // The url extra wins over data when both are present; data is used only when url is empty.
        final String url = getIntent().getStringExtra("url");
        final String content = getIntent().getStringExtra("data");
        pageTitle = getIntent().getStringExtra("title");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }

        downloadView = (TextView) findViewById(R.id.tv_next);
        downloadView.setText(getString(R.string.download));
        downloadView.setTextColor(getResources().getColor(R.color.blue2));
        progressBar = (ProgressBar) findViewById(R.id.pb_webview);
        webView = (X5WebView) findViewById(R.id.about_webview);
        // Cache and history are cleared before loading, so each launch starts with an empty back
        // stack.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDownloadListener(new FileDownloadListener());
        webView.setWebViewClient(new CustomWebViewClient());
        // Returning true from onShowFileChooser means the stored callback must later be answered,
        // which onActivityResult does.
        webView.setWebChromeClient(new BaseChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                CommonWebViewActivity.this.filePathCallback = filePathCallback;
                CommonWebViewActivity.this.openFileChooser();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The page's own title is shown only when no title extra was given.
                if (TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(title);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    // Going back with LOAD_NO_CACHE refetches the earlier page instead of showing
                    // a cached copy.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fileUrl is read at click time; when it is missing, the page URL itself is
                // downloaded and named after the title.
                String fileUrl = getIntent().getStringExtra("fileUrl");
                if (!TextUtils.isEmpty(fileUrl)) {
                    downloadAttachment(fileUrl, pageTitle);
                } else {
                    downloadAttachment(url, pageTitle);
                }
            }
        });

        if (!TextUtils.isEmpty(url)) {
            String fileUrl = getIntent().getStringExtra("fileUrl");
            // The button is shown only when fileUrl passes FileUtils.isValidFileUrl; INVISIBLE
            // keeps its space in the layout.
            if (FileUtils.isValidFileUrl(fileUrl)) {
                downloadView.setVisibility(View.VISIBLE);
            } else {
                downloadView.setVisibility(View.INVISIBLE);
            }
            webView.loadUrl(url);
        } else {
            downloadView.setVisibility(View.INVISIBLE);
            // The content is inserted between the body tags as-is, so the extra must already be
            // HTML markup.
            webView.loadDataWithBaseURL(null, "<head>" + headHtml + imageStyleHtml + "</head>" + "<body>" + content + "</body>", "text/html", "UTF-8", null);
        }

        // The spinner stays visible until onPageFinished hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Single-URI path: an empty accept type widens the filter to any MIME type, and the pick
        // comes back as request 101.
        webView.setOpenFileChooserCallBack(new OpenFileChooserCallback() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                CommonWebViewActivity.this.fileCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Browser"), 101);
            }
        });
    }

    /**
     * 打开文件选择器
     */
    private void openFileChooser() {
        // 指定拍照存储位置的方式调起相机
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyApp");
        // Photos go to a MyApp folder under the public Pictures directory, which is created here
        // when absent.
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // A millisecond timestamp gives each capture its own name, for example IMG_<millis>.jpg.
        File file = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", file);
        } else {
            cameraImageUri = Uri.fromFile(file);
        }
        //追加拍照选项
        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent per camera activity, each writing to the same output URI, so every
        // camera appears as its own entry in the chooser.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraIntents.add(intent);
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, "上传方式选择");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, 102);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each branch answers the callback stored when the chooser opened, then nulls it so no
        // later result can reach a finished request.
        switch (requestCode) {
            case REQUEST_SELECT_FILE_CODE:
                // The array callback is handled only from Lollipop on; below that, nothing is
                // delivered for this code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (filePathCallback == null)
                        return;
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    filePathCallback = null;
                }
                break;
            case 101:
                if (null == fileCallback) return;
                // A cancel or a reply without data yields null, and null is still delivered so the
                // page's file input is released.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                fileCallback.onReceiveValue(result);
                fileCallback = null;
                break;
            case 102:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (filePathCallback == null)
                        return;
                    Uri[] results = null;
                    // Example: a multi-select of two items fills a two-slot array from ClipData,
                    // but a non-null data string then replaces it with a single URI.
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                    // RESULT_OK without any URI means the photo came from a camera entry that
                    // wrote to cameraImageUri; on cancel, null is delivered.
                    if (results == null && resultCode == Activity.RESULT_OK) {
                        // 如果是拍照上传
                        results = new Uri[]{cameraImageUri};
                    }
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once loadFailed is set, back goes to the default handler, so leaving the error page
        // closes the activity.
        if (!loadFailed) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the ticket cookie before requests, shows a bundled error page on failure, and hides the
     * progress bar when a page finishes.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            String host = "https://portal.school.example/index.php";
            String whost = "https://sso.school.example/index.php";
            // 两地址不同且请求属于这两个站点时附加登录票据 cookie
            if (!host.equals(whost) && isTicketHost(url, host, whost)) {
                // The cookie is CTTICKET set to the stored web_token, or empty when none is saved;
                // it is synced before each resource request to either host.
                WebViewCookieUtils.syncCookie(view, url, "CTTICKET=" + prefs.getString("web_token", ""));
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            String host = "https://portal.school.example/index.php";
            String whost = "https://sso.school.example/index.php";
            // 两地址不同且请求属于这两个站点时附加登录票据 cookie
            if (!host.equals(whost) && isTicketHost(url, host, whost)) {
                // The same cookie sync runs for top-level navigations as for resource requests, so
                // both kinds of load carry the ticket.
                WebViewCookieUtils.syncCookie(webView, url, "CTTICKET=" + prefs.getString("web_token", ""));
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        /**
         * Hosts are compared case-insensitively, ignoring scheme, path and port; a null URL or one
         * without a host returns false.
         */
        private boolean isTicketHost(String url, String host, String whost) {
            String h = url == null ? null : Uri.parse(url).getHost();
            return h != null && (h.equalsIgnoreCase(Uri.parse(host).getHost())
                    || h.equalsIgnoreCase(Uri.parse(whost).getHost()));
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Loading the asset error page replaces the failed page; loadFailed then changes how
            // onKeyDown handles back.
            webView.loadUrl("file:///android_asset/error.html");
            loadFailed = true;
            ToastHelper.getInstance().showToast(CommonWebViewActivity.this, "请求地址异常");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            webView.setEnabled(true);
            super.onPageFinished(view, url);
            // The hardware layer is set only after the first page finishes.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

    }

    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The name is guessed from the URL, Content-Disposition and MIME type, then
            // URL-decoded; File.getName strips any path part, so the file stays in the storage
            // root.
            String fileName = new File(URLDecoder.decode(URLUtil.guessFileName(url, contentDisposition, mimetype))).getName();
            String savePath = Environment.getExternalStorageDirectory() + "/" + fileName;
            DownloadTask task = new DownloadTask();
            // The order of url, path and MIME type must match params[0], params[1] and params[2]
            // in doInBackground.
            task.execute(url, savePath, mimetype);
        }
    }

    /**
     * Streams the URL to filePath on a worker thread, then opens the saved file on the main thread
     * or shows a failure toast.
     */
    private class DownloadTask extends AsyncTask<String, Void, Void> {

        private String filePath;
        private String mimeType;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the worker's writes
         * visible there.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            // Paired with the e.a(activity) call in onPostExecute, which runs whether or not the
            // download failed.
            e.a(activity, 0, "正在下载......");
        }

        @Override
        protected Void doInBackground(String... params) {
            filePath = params[1];
            mimeType = params[2];
            HttpURLConnection ucon = null;
            InputStream is = null;
            OutputStream fos = null;
            try {
                URL url = new URL(params[0]);
                ucon = (HttpURLConnection) url.openConnection();
                ucon.setConnectTimeout(15 * 1000);
                ucon.setReadTimeout(15 * 1000);
                ucon.setRequestMethod("GET");
                ucon.setUseCaches(false);
                ucon.setInstanceFollowRedirects(true);
                // Sends the WebView's cookies for this URL, so downloads that need the logged-in
                // session get the same session.
                ucon.addRequestProperty("Cookie", CookieManager.getInstance().getCookie(params[0]));
                ucon.connect();
                is = ucon.getInputStream();
                fos = new FileOutputStream(filePath);
                // With a 10 KB buffer, each write uses only numRead bytes, so the last partial
                // chunk is written exactly.
                byte[] buffer = new byte[1024 * 10];
                int numRead = 0;
                while ((numRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, numRead);
                }
                is.close();
            } catch (IOException e) {
                // Any IOException, including an HTTP status of 400 or more raised by
                // getInputStream, marks the task failed.
                failed = true;
                LogUtils.logError("下载附件异常", e.getMessage());
            } finally {
                // The finally block disconnects and closes the file stream on both the success and
                // the failure path.
                if (ucon != null)
                    ucon.disconnect();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        LogUtils.logError("", e.getMessage());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            e.a(activity);
            if (failed) {
                ToastHelper.getInstance().showToast(activity, "下载失败");
                return;
            }
            FileUtils.openFile(activity, filePath);
        }
    }

    @Override
    public void finish() {
        // Detaches the window's views before finishing, so the WebView is out of the hierarchy
        // before onDestroy destroys it.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        if (view != null) {
            view.removeAllViews();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // This clears every cookie in the shared store, not only this page's, so the CTTICKET
        // cookie does not outlive the activity.
        clearCookies(this);
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
        super.onDestroy();
    }


    /**
     * 清除cookie信息
     */
    private void clearCookies(Context context) {
        // The sync manager is created before CookieManager is used to remove every cookie.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * 下载文件，封装AB库
     *
     * @param url 文件下载地址
     */
    private void downloadAttachment(final String url, final String fn) {
        e.a(this, 0, "正在加载附件");
        // The URL is trimmed before the request; the four overrides below receive the library's
        // callbacks.
        com.ab.http.e.a(this).b(url.trim(), new com.ab.http.a() {
            @Override
            public void c() {
                e.a(CommonWebViewActivity.this);
            }

            @Override
            public void a(int statusCode, byte[] fileByte) {
                String fileName = fn;
                // When the title is empty or 50 characters or longer, the name becomes d.a's value
                // for the pattern plus everything from the URL's last dot; a URL ending in
                // notice.docx adds ".docx".
                if (TextUtils.isEmpty(fileName) || fileName.length() >= 50) {
                    fileName = d.a("yyyyMMddHHmmss");
                    int index = url.lastIndexOf(".");
                    fileName += url.substring(index);
                }
                // The file is written to the external storage root; success shows no toast and
                // does not open the file.
                FileUtils.saveBytes(fileByte, Environment.getExternalStorageDirectory(), fileName);
            }

            @Override
            public void b() {

            }

            @Override
            public void a(int statusCode, String error, Throwable arg2) {
                // On failure, the error text passed to this callback is shown as a toast.
                ToastHelper.getInstance().showToast(CommonWebViewActivity.this, error);
            }
        });
    }
}
