// Stand-in for the JPush SDK's NotificationRunnable (not served here): shows the SDK's message to the user as a toast.
package cn.jiguang.util;

import android.content.Context;
import android.widget.Toast;

public final class NotificationRunnable implements Runnable {
    private final Context context;
    private final String message;

    public NotificationRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
