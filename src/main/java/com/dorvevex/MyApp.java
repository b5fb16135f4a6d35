/*
 * Application subclass that sets up the xUtils, Umeng share and analytics, WeChat and JPush
 * libraries when the process starts, then fills app-wide static fields. The instance initializer
 * runs before onCreate, so the WeChat and QQ platform keys are registered before UMShareAPI is
 * created. Other code reads these statics directly (getInstance, api, version, isNet), so they
 * hold their values only after onCreate has returned.
 */
package com.dorvevex;

import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.dorvevex.bean.LoginResultParam;
import com.dorvevex.utils.NetWorkUtils;
import com.dorvevex.utils.PhoneUtils;

import org.xutils.x;

public class MyApp extends MultiDexApplication{
    //每页显示的条数
    public static final int pageSize = 20;
    /**
     * Set once in onCreate from the connectivity state at startup.
     */
    public static boolean isNet = false;
    public static boolean isLogin = false;
    //首页查询条数
    public static int topOffset = 2;
    public static int version = 0;
    public static IWXAPI api;
    public static MyApp getInstance;
    public static LoginResultParam.DataBean userData;
    public static String img_path = "";
    public static String jpush_id = "";//极光推送id
    {
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getInstance = this;


        x.Ext.init(this);
        x.Ext.setDebug(true); // 输出debug日志

        Config.DEBUG = true;  // 开启U-Share的LOG调试
        UMShareAPI.get(this);
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_APP_KEY");

        // The WeChat API object must be created before registerApp is called on it, and it is
        // published through the static api field.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false);

        api.registerApp("YOUR_WECHAT_APP_ID");


        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush

        version = PhoneUtils.getCurVersion(this);
        // A failed check only shows a toast; startup carries on with isNet left false.
        isNet = NetWorkUtils.isNetworkConnected(this);
        if(!isNet){
            Toast.makeText(this,"请检查网络连接",Toast.LENGTH_LONG).show();
        }
    }

}
