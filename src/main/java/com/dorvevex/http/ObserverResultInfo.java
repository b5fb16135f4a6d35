/*
 * Base RxJava observer for HttpService calls. It shows a loading dialog for the given activity as
 * soon as it is constructed, hides the dialog when the stream completes or fails, and turns each
 * outcome into a call to onHandleSuccess or onHandleFail with a user-facing message.
 */
package com.dorvevex.http;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;

import com.dorvevex.MyApp;
import com.dorvevex.custom.CustomDialog;
import com.dorvevex.utils.NetWorkUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ObserverResultInfo<T> implements Observer<T> {
    private Dialog dialog;
    /**
     * The dialog appears at construction, before subscription, so build the observer right before
     * subscribing. A null activity means no dialog is shown.
     */
    public ObserverResultInfo(Activity activity){
        if(activity!=null)
        {
            dialog = getInstance(activity);
            if(null!=dialog&&(!dialog.isShowing()))
            {
                dialog.show();
            }
        }
     }
    @Override
    public void onSubscribe(Disposable d) {

    }

    /**
     * Creates the dialog on the first call only; later calls return the same instance.
     */
    private synchronized Dialog getInstance(Activity activity){
        if(dialog==null){
            dialog = CustomDialog.createLoadingDialog(activity);
        }
        return dialog;
    }

    /**
     * onNext leaves the dialog showing. It is dismissed in onComplete, which Retrofit's Observable
     * sends right after the single reply.
     */
    @Override
    public void onNext(T t) {
        Log.e("observerable","当前请求成功----->"+t.toString());
        if(t==null){
            if(!NetWorkUtils.isNetworkConnected(MyApp.getInstance))
            {
                onHandleFail("请检查网络连接");
            }else {
                onHandleFail("获取失败");
            }
        }else {
            onHandleSuccess(t);
        }
    }
    @Override
    public void onError(Throwable e) {
        Log.e("observerable","当前请求失败----->"+e.getMessage());
        if(dialog!=null&&dialog.isShowing())
        {
            dialog.dismiss();
        }
        // Connectivity is checked first, so when offline the network message wins over any HTTP
        // status.
        if(!NetWorkUtils.isNetworkConnected(MyApp.getInstance))
        {
            onHandleFail("请检查网络连接");
            return;
        }
        // Retrofit's HttpException message has the form "HTTP <code> <message>", so a 413 reply
        // matches the second test and yields the image-too-large text. Codes other than 404, 413
        // and 500 fall to the generic failure text.
        if(!TextUtils.isEmpty(e.getMessage()))
        {
            if(e.getMessage().contains("HTTP 404 Not Found")){
                onHandleFail("获取失败");
            }else if(e.getMessage().contains("HTTP 413"))
            {
                onHandleFail("图片过大，请更换图片!");
            }else if(e.getMessage().contains("HTTP 500"))
            {
                onHandleFail("服务器错误");
            }else {
                onHandleFail("获取失败");
            }
        }else {
            onHandleFail(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
        if(dialog!=null&&dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
    protected abstract void onHandleFail(String message);
    protected abstract void onHandleSuccess(T t);
}
