/*
 * Loads one web page about a student into an X5WebView, chosen by the "type" argument its activity
 * sets. The inflated view is kept in rootView and reused, so setup and the first load run only on
 * the first onCreateView. loadPage returns early unless initialized is set and isVisible is true.
 * It builds its URL from AppConfig.portalMailUrl, the saved ROLE_ID and the host activity's
 * "stuId" extra. DetailWebViewClient toggles the progress bar and the view's enabled state around
 * each page and keeps link navigation inside the view.
 */
package com.valnorix.cplusschool.excellentStudent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.BaseFragment;

import edu.cn.sdutcmCSchool.R;

public class ExcellentStudentDetailFragment extends BaseFragment{
    private SharePreferenceUtils prefs;
    private Activity activity;
    private View rootView;
    private boolean initialized;
    private X5WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for prefs, the Intent lookup in loadPage and the error toast; onAttach precedes
        // onCreateView, so it is set before they run.
        this.activity = activity;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.excellent_student_detail_fragment, container,
                    false);
            webView = (X5WebView) rootView.findViewById(R.id.webview);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pb_webview);
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebViewClient(new DetailWebViewClient());
            // initialized and prefs must both be set before loadPage, which returns early without
            // the flag and reads ROLE_ID from prefs.
            initialized = true;
            prefs = new SharePreferenceUtils(activity);
            loadPage();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * isVisible is inherited from BaseFragment; while either check fails, nothing loads until
     * loadPage is called again.
     */
    @Override
    protected void loadPage() {
        //视图未创建 或者 没显示
        if (!initialized || !isVisible){
            return;
        }
        Bundle arguments = getArguments();
        int type = 0;
        if (arguments != null){
            // No arguments, or arguments without the key, both give type 0, the consumption page.
            type = arguments.getInt("type",0);
        }
        // the portal's page API, on the server of AppConfig.portalMailUrl
        String api = AppConfig.portalMailUrl.replace("appRequestCoreMailApi", "app/api?");
        // If portalMailUrl does not contain "appRequestCoreMailApi", replace changes nothing and
        // the query is appended to the unchanged URL; a type outside 0 to 4 leaves url equal to
        // api with no query at all.
        String url = api;
        // A missing "stuId" extra is null, and string concatenation writes it into the path as the
        // text "null".
        String stuId = activity.getIntent().getStringExtra("stuId");
        // Each case appends userId and a reqUrl path ending in stuId; e.g. type 1 with ROLE_ID
        // "R7" and stuId "S1" gives api + "userId=R7&reqUrl=studentResult/S1", and an unset
        // ROLE_ID gives "userId=&reqUrl=...".
        switch (type){
            case 0:
                //消费
                url= api+"userId="+
                        prefs
                        .getString("ROLE_ID",
                                "")+"&reqUrl=consumption/365/"+stuId;
                break;
            case 1:
                //成绩
                url= api+"userId="+
                        prefs
                        .getString("ROLE_ID",
                                "")+"&reqUrl=studentResult/"+stuId;
                break;
            case 2:
                //考试
                url=api+"userId="+prefs
                        .getString("ROLE_ID","")+"&reqUrl=studnetResultFourYear/"+stuId+"/3";
                break;
            case 3:
                //挂科
                url=api+"userId="+prefs
                        .getString("ROLE_ID","")+"&reqUrl=studentResultGkcs/"+stuId;
                break;
            case 4:
                //借阅
                url= api+"userId="+
                        prefs
                                .getString("ROLE_ID",
                                        "")+"&reqUrl=showLibraryJy/3/"+stuId;
                break;
        }
        LogUtils.logError("url",url);
        webView.loadUrl(url);
    }

    private class DetailWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Disabling the view while a page loads blocks touches until onPageFinished enables it
            // again.
            progressBar.setVisibility(View.VISIBLE);
            webView.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link whose URL lacks "tel:" loads in this same view; returning true in both
            // cases means the WebView never handles a link itself, so links containing "tel:" do
            // nothing.
            if (!url.contains("tel:")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // The parameter webView shadows the field, so the local error page replaces the
            // content of the view that failed.
            webView.loadUrl("file:///android_asset/error.html");
           ToastHelper.getInstance().showToast(activity,"网络异常");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            webView.setEnabled(true);
            super.onPageFinished(view, url);
            // Runs after every finished page, the local error page included.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
