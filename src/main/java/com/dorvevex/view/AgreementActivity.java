/*
 * Shows the user agreement page in a WebView with a progress bar. initView configures the WebView
 * and loads the agreement address. MyWebViewClient keeps clicked links inside the same view, and
 * NewWebChromeClient moves the progress bar and hides it when loading reaches 100.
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

public class AgreementActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    private WebView mWebView;
    @ViewInject(R.id.pb)
    private ProgressBar pb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_agreement);
        setTitle("用户协议");
        // Injection has to come before initView, which uses mWebView directly and reaches pb
        // through NewWebChromeClient.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持多窗口
        settings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8"); //设置编码格式

        settings.setBuiltInZoomControls(false); // 不显示缩放按钮
        settings.setSupportZoom(false); // 不支持缩放
        // An initial scale of 25 percent. Together with the wide viewport and overview mode, this
        // fits the page to the screen.
        mWebView.setInitialScale(25);   //默认缩放
        mWebView.loadUrl("http://api.shine-wash.example/front/aggrement?channel=customer"); // 加载需要显示的网页
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new NewWebChromeClient());
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;        // 在当前WebView中加载，不交给系统处理
        }
    }

    private class NewWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) { // 获得网页进度newProgress
            pb.setProgress(newProgress);
            // The bar is hidden once and never shown again, so pages opened from clicked links
            // load without a visible progress bar.
            if (newProgress == 100) pb.setVisibility(View.GONE);
            super.onProgressChanged(view, newProgress);
        }
    }
}
