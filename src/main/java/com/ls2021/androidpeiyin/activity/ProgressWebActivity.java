package com.ls2021.androidpeiyin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ls2021.androidpeiyin.R;

/**
 * 网页：标题 + 加载进度条 + WebView
 */
public class ProgressWebActivity extends BaseAppCompatActivity {
    private ProgressBar progress_bar;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, ProgressWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_web);
        initTitleBar(getIntent().getStringExtra("title"));
        progress_bar = findViewById(R.id.progress_bar);
        WebView web_view = findViewById(R.id.web_view);
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress_bar.setProgress(newProgress);
                progress_bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }
}
