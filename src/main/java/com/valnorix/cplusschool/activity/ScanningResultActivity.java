/*
 * Shows the text in the "result" extra with a copy button. If the whole text is a web address,
 * tapping it opens CommonWebViewActivity.
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ClipboardUtils;

import edu.cn.sdutcmCSchool.R;

/**
 * What the home screen's scan read and could not route (extra result): the text, copyable; a web
 * address opens in CommonWebViewActivity.
 */
public class ScanningResultActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanning_result);
        // final so the listeners can capture it. When it is null the text view shows nothing and
        // no open handler is set.
        final String result = getIntent().getStringExtra("result");
        ((TextView) findViewById(R.id.tv_title)).setText("扫描结果");
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView resultView = (TextView) findViewById(R.id.tv_scan_result);
        resultView.setText(result);
        // matches() needs the whole text to be an address; a sentence that only contains one stays
        // plain.
        if (result != null && Patterns.WEB_URL.matcher(result).matches()) {
            resultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ScanningResultActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("url", result.contains("://") ? result : "http://" + result);
                    startActivity(intent);
                }
            });
        }
        findViewById(R.id.tv_scan_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyToClipboard(ScanningResultActivity.this, result, true);
            }
        });
    }
}
