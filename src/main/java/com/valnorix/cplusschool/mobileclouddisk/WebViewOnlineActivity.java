/*
 * Shows the page passed in the url extra inside a WebView, with the title bar taken from the title
 * extra when present or otherwise from the page's own title. init() clears the cache and history,
 * removes three named JavaScript bridge objects, enables JavaScript and DOM storage, installs the
 * title-handling chrome client and then loads the URL; setListener() makes the return button close
 * the screen.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.MyWebChromeClient;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

public class WebViewOnlineActivity extends ImmersiveBaseActivity {

    private WebView webView;
    private String targetUrl = ""; //需要访问的URL
    private ImageView returnButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_online);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        targetUrl=getIntent().getStringExtra("url");
        returnButton= (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webview);
        webView.clearCache(true);
        webView.clearHistory();
        // These bridge names are dropped from the WebView so that page script, which is enabled
        // below, cannot reach objects registered under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSettings = webView.getSettings();

        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        //支持storage
        webSettings.setDomStorageEnabled(true);
        //关闭密码保存提醒功能
        webSettings.setSavePassword(false);

        MyWebChromeClient chromeClient = new MyWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String ok_title = getIntent().getStringExtra("title");
                // The title extra is read again on each page title event, and a non-empty value
                // always wins, so the label stays fixed while navigating within the site.
                if (!TextUtils.isEmpty(ok_title)) {
                    titleView.setText(ok_title);
                } else {
                    titleView.setText(title);
                }
            }

        };
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(targetUrl);
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
