/*
 * Shows three share targets and posts a web link through the Umeng share SDK. The "isExtension"
 * extra set to 1 switches the thumbnail to the image file at MyApp.img_path. When a logged-in user
 * from MyApp is also present, the description carries that user's invitation code; otherwise a
 * fixed promotional text is used. onClick fills mTitle, mContent and mUrl through showShare, and
 * share builds the UMWeb from them. umShareListener finishes the activity on success, error or
 * cancel, and onActivityResult forwards results to UMShareAPI.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.bean.LoginResultParam;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.lin_qq)
    private LinearLayout lin_qq;
    @ViewInject(R.id.lin_wechat)
    private LinearLayout lin_wechat;
    @ViewInject(R.id.lin_friend)
    private LinearLayout lin_friend;
    @ViewInject(R.id.lin_back)
    private LinearLayout lin_back;
    @ViewInject(R.id.lin_view)
    private LinearLayout lin_view;

    /**
     * Set by showShare just before share reads them, so share depends on that order.
     */
    private String mContent;
    private String mTitle;
    private String mUrl = "";

    /**
     * 1 selects the file thumbnail, and the invitation text when userData exists; any other value
     * uses the default text and the logo.
     */
    private int extension = 0;  //是否是分享扫码推广的
    private LoginResultParam.DataBean userData;    //登录返回的用户信息

    // 分享结果监听器
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(DialogActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            finish();

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            if (throwable != null) {
                Log.e("throw", "throw:" + throwable.getMessage());
            }
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            finish();
        }
    };

    // 分享按钮点击监听器
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform platform, SHARE_MEDIA share_media) {
            if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                share(SHARE_MEDIA.WEIXIN);
            } else if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (share_media.equals(SHARE_MEDIA.SINA)) {
                share(SHARE_MEDIA.SINA);
            } else if (share_media.equals(SHARE_MEDIA.QQ)) {
                share(SHARE_MEDIA.QQ);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // 使用xUtils注View
        x.view().inject(this);
        // A missing extra defaults to 0, which is the non-extension path.
        extension = getIntent().getIntExtra("isExtension", 0);
        // Copied only when set; otherwise userData stays null and the invitation text is never
        // chosen.
        if (MyApp.userData != null) {
            userData = MyApp.userData;
        }
        init();
    }

    private void init() {
        lin_back.setOnClickListener(this);
        lin_qq.setOnClickListener(this);
        lin_wechat.setOnClickListener(this);
        lin_friend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The two WEIXIN cases call finish right after starting the share, while the QQ case
        // leaves finishing to umShareListener.
        switch (view.getId()) {
            case R.id.lin_friend:
                // The invitation text needs both extension mode and a logged-in user; if either is
                // missing, the default text is used.
                if (extension == 1 && userData != null) {  //是扫码推广者先状态下
                    showShare(SHARE_MEDIA.WEIXIN_CIRCLE, "熊猫洗车", "您的好友邀请您使用熊猫洗车，我的推广码:" + userData.getInvitation_code(), "http://d.share-host.example");
                } else {
                    showShare(SHARE_MEDIA.WEIXIN_CIRCLE, "熊猫洗车", "熊猫洗车，随时随地保持爱车靓丽！一键实现您的洗车自由！点击下载熊猫洗车客户端", "http://d.share-host.example");
                }
                finish();
                break;
            case R.id.lin_wechat:
                if (extension == 1 && userData != null) {  //是扫码推广者先状态下
                    showShare(SHARE_MEDIA.WEIXIN, "熊猫洗车", "您的好友邀请您使用熊猫洗车，我的推广码:" + userData.getInvitation_code(), "http://d.share-host.example");
                } else {
                    showShare(SHARE_MEDIA.WEIXIN, "熊猫洗车", "熊猫洗车，随时随地保持爱车靓丽！一键实现您的洗车自由！点击下载熊猫洗车客户端", "http://d.share-host.example");
                }
                finish();
                break;
            case R.id.lin_qq:
                if (extension == 1 && userData != null) {  //是扫码推广者先状态下
                    showShare(SHARE_MEDIA.QQ, "熊猫洗车", "您的好友邀请您使用熊猫洗车，我的推广码:" + userData.getInvitation_code(), "http://d.share-host.example");
                } else {
                    showShare(SHARE_MEDIA.QQ, "熊猫洗车", "熊猫洗车，随时随地保持爱车靓丽！一键实现您的洗车自由！点击下载熊猫洗车客户端", "http://d.share-host.example");
                }
                break;
            case R.id.lin_back:
                finish();
                break;
        }
    }

    public void showShare(SHARE_MEDIA share_media, String title, String content, String url) {
        mTitle = title;
        mContent = content;
        mUrl = url;
        // Works with the arguments just stored in the fields rather than the parameters directly.
        share(share_media);
    }

    private void share(SHARE_MEDIA share_media) {

        UMWeb web = new UMWeb(mUrl);
        web.setTitle(mTitle);//标题
        web.setDescription(mContent);//描述

        // The thumbnail choice depends only on extension, not on userData, and reads the file at
        // MyApp.img_path.
        if (extension == 1) {
            File file = new File(MyApp.img_path);
            UMImage umImage = new UMImage(DialogActivity.this, file);
            web.setThumb(umImage);
        } else {
            UMImage umImage = new UMImage(DialogActivity.this, R.mipmap.logo);
            web.setThumb(umImage);
        }

        // umShareListener is the callback, so the activity closes once the platform reports back.
        new ShareAction(DialogActivity.this)
                .setPlatform(share_media)
                .setCallback(umShareListener)
                .withText(mContent)
                .withMedia(web)
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the share SDK so it can complete platform flows that return
        // through this activity and then fire umShareListener.
        UMShareAPI.get(DialogActivity.this).onActivityResult(requestCode, resultCode, data);
    }

}
