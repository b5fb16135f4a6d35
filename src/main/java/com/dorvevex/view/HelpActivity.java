/*
 * Loads the help-center page into a WebView below the title, with a progress bar that follows the
 * loading progress and is hidden once it reaches 100. Links inside the page open in the same
 * WebView rather than leaving the app.
 */
package com.dorvevex.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvevex.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//帮助中心
public class HelpActivity extends BaseActivity {

    @ViewInject(R.id.pb)
    private ProgressBar pb;
    @ViewInject(R.id.webView)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_help);
        setTitle("帮助中心");
        x.view().inject(this);
        initView();
    }

    private void initView() {
        WebSettings settings = mWebView.getSettings();
        //如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        //是否使用内置缩放控件
        settings.setBuiltInZoomControls(false);
        //是否支持缩放
        settings.setSupportZoom(false);
        //设置默认显示缩放级
        mWebView.setInitialScale(25);

        mWebView.loadUrl("http://api.washcar.example/front/customer/help_center?type=1");

        mWebView.setWebViewClient(new MyWebViewClient());
        // 设置setWebChromeClient对象
        mWebView.setWebChromeClient(new NewWebChromeClient());
    }

    /**
     * 拦截 url 跳转,在当前WebView中打开
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 使用当前WebView处理跳转
            view.loadUrl(url);
            //true表示此事件在此处被处理，不需要再广播
            return true;
        }
    }

    /**
     * 设置进度条
     */
    private class NewWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            // The bar is hidden only at exactly 100, and nothing in this class makes it visible
            // again, so it stays hidden while later links inside the page load.
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
