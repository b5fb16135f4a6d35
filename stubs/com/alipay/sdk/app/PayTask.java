// Stand-in for the Alipay SDK's PayTask (not served here): no Alipay app can pay here, so pay() answers
// "user cancelled" (resultStatus 6001) unless a test has set the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";
    private static final AtomicReference<String> nextResult = new AtomicReference<>();

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String result = nextResult.getAndSet(null);
        return result != null ? result : CANCELLED;
    }

    public static void setNextResult(String result) {
        nextResult.set(result);
    }
}
