/*
 * Shows an agreement page in a WebView, with a loading dialog that stays up until the page has
 * loaded. Agreeing stores a true flag in shared preferences under "first_login"/"first_login1",
 * opens the login screen, and closes both this screen and the welcome screen held in
 * WelcomeActivity.getInstance. Declining or pressing back closes both screens without storing the
 * flag. Links inside the page open in the same WebView.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.custom.CustomDialog;
import com.dorvevex.utils.ShareUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FirstAgreementActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.webView)
    private WebView mWebView;
    @ViewInject(R.id.tv_opposition)
    private TextView tv_opposition;
    @ViewInject(R.id.tv_agree)
    private TextView tv_agree;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first_agreement);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        // The dialog is created and shown before the page loads, because the page-finished and
        // progress callbacks below both dismiss it.
        dialog = CustomDialog.createLoadingDialog(this);
        dialog.show();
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

        mWebView.loadUrl("http://api.washcar.example/front/aggrement?channel=customer");

        mWebView.setWebViewClient(new MyWebViewClient());
        // 设置setWebChromeClient对象
        mWebView.setWebChromeClient(new NewWebChromeClient());
        tv_agree.setOnClickListener(this);
        tv_opposition.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            //同意
            case R.id.tv_agree:
                // The flag is written before navigating away, so it is already stored when the
                // login screen starts.
                ShareUtils.saveBoolean(FirstAgreementActivity.this,"first_login","first_login1",true);
                startActivity(new Intent(FirstAgreementActivity.this,LoginActivity.class));
                // The welcome screen is finished only if its static instance is set, so this
                // screen also works when opened without it.
                if (WelcomeActivity.getInstance != null)
                    WelcomeActivity.getInstance.finish();
                finish();
                break;
            //不同意
            case R.id.tv_opposition:
                if (WelcomeActivity.getInstance != null)
                    WelcomeActivity.getInstance.finish();
                finish();
                break;
        }
    }


    /**
     * 监听按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) and behaves like declining: both screens close
        // and no flag is stored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (WelcomeActivity.getInstance != null)
                WelcomeActivity.getInstance.finish();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 拦截url网页中的连接,在本应用程序中打开
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 使用当前WebView处理跳转
            view.loadUrl(url);
            //true表示此事件在此处被处理，不需要再广播
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) { //网页加载结束
            super.onPageFinished(view, url);

            // Checks that the dialog exists and is still showing, since the progress callback may
            // already have dismissed it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private class NewWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress reaching 100 also dismisses the dialog, so whichever of the two callbacks
            // fires first closes it.
            if (newProgress >= 100) {
                dialog.dismiss();
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
