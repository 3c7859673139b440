/*
 * Opens a web mail page inside an X5 WebView and supports file uploads and attachment downloads
 * from it. On start it posts a request built from stored role and school values to
 * AppConfig.portalMailUrl, turns the JSON reply into a session cookie for the returned domain, and
 * then loads the returned URL. Upload requests from the page store a pending callback and open the
 * system file picker, and onActivityResult answers that callback once and clears it. Downloads run
 * on an AsyncTask that fetches the file with the WebView's cookies, saves it to external storage
 * and opens it in a viewer app. The title-bar back button and the hardware back key step back
 * through web history before closing the screen.
 */
package com.valnorix.cplusschool.xmail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.d.e;
import com.ab.d.l;
import com.ab.http.f;
import com.ab.http.g;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.RsaCipher;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class XmailActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private X5WebView webView;
    private ProgressBar progressBar;
    private SharePreferenceUtils prefs;
    /**
     * Filled from the reply's CookieName and CookieValue fields, and joined as "name=value" for
     * syncCookies only when the value is non-empty.
     */
    private String cookieName;
    private String cookieValue;

    /**
     * Pending callback from openFileChooser. It is set before the picker opens and cleared after
     * it is answered once in onActivityResult.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending callback from onShowFileChooser. On success it gets a one-element array, on cancel
     * it gets null, and either way it is then cleared.
     */
    private ValueCallback<Uri[]> uriArrayCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmail_layout);
        // init must run before setListener, because setListener uses backButton, which init looks
        // up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb_webview);
        webView.setDownloadListener(new DownloadStarter());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner that loadMailPage shows, once any page has finished loading.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link itself instead of handing it
                // to another app.
                return false;
            }
        });
        webView.setWebChromeClient(new FileChooserClient());
        webView.setSetCookie(false);
        // The WebView stays blank until the portal reply supplies the URL to load.
        loadMailPage();
    }

    private void loadMailPage() {
        progressBar.setVisibility(View.VISIBLE);
        f params = new f();;
        // With ROLE_ID "42" and schoolCode "S1", the finished string is
        // "42&scode=S1&reqControl=CoreMail".
        String requestData = "" + prefs.getValue("ROLE_ID", "");
        // When AppConfig.releaseType is 3 the role id is left out, so the string starts with
        // "&scode=".
        if (AppConfig.releaseType == 3) {
            requestData = "";
        }
        requestData += "&" + "scode=" + prefs.getValue("schoolCode", "");
        requestData +="&reqControl=CoreMail";
        // The query string and XmailConfig.cipherKey go through l.a, and its result is sent as the
        // single "data" parameter.
        String encryptedData = l.a(requestData, XmailConfig.cipherKey);
        params.a("data", encryptedData);
        com.ab.http.e.a(this).a(AppConfig.portalMailUrl, false, params, new g() {
            @Override
            public void a(int statusCode, String content) {
                // The reply body goes through RsaCipher.decryptWithKey with the same key before it
                // is parsed. If the body cannot be parsed, only the stack trace is printed, so the
                // spinner stays visible and no page loads.
                content = RsaCipher.getInstance().decryptWithKey(XmailConfig.cipherKey, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String status = Function.getInstance().getString(jsonObject, "Status");
                    String message = Function.getInstance().getString(jsonObject, "Messages");
                    // An empty Status means the reply holds the jump fields. Any other Status
                    // shows Messages in a dialog instead.
                    if ("".equals(status)){
                        String jumpUrl = Function.getInstance().getString(jsonObject, "JumpUrl");
                        cookieName = Function.getInstance().getString(jsonObject, "CookieName");
                        cookieValue = Function.getInstance().getString(jsonObject, "CookieValue");
                        String jumpDomain = Function.getInstance().getString(jsonObject, "JumpDomain");
                        // The cookie is set for JumpDomain rather than for jumpUrl. Without a
                        // cookie value, jumpUrl is loaded with whatever cookies already exist.
                        if (!TextUtils.isEmpty(cookieValue)) {
                            String cookieStr = cookieName + "=" + cookieValue;
                            syncCookies(jumpDomain, cookieStr);
                        }
                        webView.loadUrl(jumpUrl);
                    } else {
                        showMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {
                e.a(XmailActivity.this);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // Both c and this override make the same e.a call that DownloadTask.onPostExecute
                // makes.
                e.a(XmailActivity.this);
            }
        });

    }

    /**
     * Confirming the dialog closes it and also finishes the activity, so a rejected request leaves
     * this screen.
     */
    private void showMessage(String message) {
        final CommDialog dialog = new CommDialog(this);
        dialog.showDialog("", "", message,
                new CommDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirmed) {
                        dialog.closeDialog();
                        XmailActivity.this.finish();
                    }
                });
    }

    /**
     * Session cookies are cleared before the new cookie is set. On Lollipop and later, third-party
     * cookies are also allowed for this WebView and flush writes the cookie store, while older
     * versions rely on CookieSyncManager.sync.
     */
    private void syncCookies(String url, String value) {
        // Created first because CookieSyncManager.getInstance is called below on every API level.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.removeSessionCookies(null);
        } else {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
        }
        cookieManager.setCookie(url, value);
        CookieSyncManager.getInstance().sync();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Both chooser entry points end here, and the result comes back to onActivityResult under
     * request code 0, the only code it handles.
     */
    private void launchFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "test"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 0, each pending callback gets data.getData(), or null when no Intent
        // came back. Only one item is picked, so the array always has length 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (fileCallback != null) {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        fileCallback.onReceiveValue(result);
                        fileCallback = null;
                    }
                    if (uriArrayCallback != null) {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        Uri [] uris = new Uri[1];
                        uris[0] = result;
                        uriArrayCallback.onReceiveValue(uris);
                        uriArrayCallback = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            if (uriArrayCallback != null) {
                uriArrayCallback.onReceiveValue(null);
                uriArrayCallback = null;
            }
        }
    }
    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through web history before finishing. LOAD_NO_CACHE makes the earlier
                // page load from the network instead of the cache.
                if (webView.canGoBack()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到按下了后退键，且下级还有页面
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Same no-cache reload as the title-bar back button.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 返回到webview的上一级
            webView.goBack();
            return true;
        } else {
            // 不做任何操作，让Activity实现按下后退键的功能(直接退出)
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }


    /**
     * Both overrides store their callback in the matching field and then open the same system
     * picker.
     */
    private class FileChooserClient extends WebChromeClient {
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LogUtils.logInfo("test", "openFileChooser 3");
            fileCallback = uploadMsg;
            launchFileChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtils.logInfo("test", "openFileChooser 4:" + callback.toString());
            uriArrayCallback = callback;
            launchFileChooser();
            // Returning true tells the WebView that the callback will be answered later, from
            // onActivityResult.
            return true;
        }
    }

    /**
     * downloader
     */
    private class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // The name is guessed from the URL, Content-Disposition and MIME type, URL-decoded,
            // and cut to its last path part by File.getName, so a decoded "docs/report.pdf"
            // becomes "report.pdf".
            String fileName = new File(URLDecoder.decode(URLUtil.guessFileName(url, contentDisposition, mimetype))).getName();
            // Saved in the root of external storage, and a file with the same name is overwritten
            // by FileOutputStream.
            String savePath = Environment.getExternalStorageDirectory() + "/" + fileName;
            // doInBackground reads these by position: URL, then save path, then MIME type.
            new DownloadTask().execute(url, savePath, mimetype);
        }
    }

    /**
     * 下载服务附件
     */
    private class DownloadTask extends AsyncTask<String, Void, Void> {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work.
         */
        private String savePath;
        private String mimeType;
        /**
         * Set to true only when an IOException is caught.
         */
        private boolean failed;

        @Override
        protected Void doInBackground(String... params) {
            savePath = params[1];
            mimeType = params[2];
            URL url;
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                // Timeouts of 15 seconds apply to connecting and to each read.
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                CookieManager cookieManager = CookieManager.getInstance();
                // Sends the WebView's cookies for this URL, so the download uses the same session
                // as the mail page.
                String cookieStr = cookieManager.getCookie(params[0]);
                conn.addRequestProperty("Cookie", cookieStr);
                conn.connect();
                is = conn.getInputStream();
                os = new FileOutputStream(savePath);
                byte[] buf = new byte[1024 * 10];
                int len;
                // Copies in 10 KB chunks until read returns -1 at end of stream.
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                is.close();
            } catch (IOException e) {
                // Any IOException marks the task as failed. This includes an HTTP error status,
                // which HttpURLConnection raises from getInputStream.
                failed = true;
                LogUtils.logError("下载附件异常", e.getMessage());
            } finally {
                // Disconnects and closes the output file on both the success and failure paths.
                if (conn != null)
                    conn.disconnect();
                try {
                    if (os != null)
                        os.close();
                } catch (IOException e) {
                    LogUtils.logError("", e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // This runs on the main thread before the download starts, and onPostExecute makes the
            // matching e.a(this) call.
            e.a(XmailActivity.this, 0, "");
        }

        @Override
        protected void onPostExecute(Void result) {
            e.a(XmailActivity.this);
            // A failed download only shows a toast and opens no viewer.
            if (failed) {
                ToastHelper.getInstance().showToast(XmailActivity.this, "下载失败");
                return;
            }
            File file = new File(savePath);
            if (file != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    // On API 24 and later, the file is shared through FileProvider under the
                    // authority packageName + ".FileProvider", with read permission granted to the
                    // viewer. Older versions pass a file URI.
                    if (Build.VERSION.SDK_INT >= 24) { //适配android7.0
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(XmailActivity.this, getPackageName() + ".FileProvider", file);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        uri = Uri.fromFile(file);
                    }
                    intent.setDataAndType(uri, mimeType);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles this MIME type. The toast gives the
                    // save path so the user can find the file.
                    ToastHelper.getInstance().showToastMessage("无法打开，请安装相应的软件!下载至" + savePath);
                }
            } else {
                ToastHelper.getInstance().showToast(XmailActivity.this, "");
            }
        }
    }

}
