// Stand-in for the JPush SDK's RequestSender (not served here): no push server, so each message gets an empty answer, read as FAILED.
package cn.jpush.android.dispatch;

import android.content.Context;

import cn.jpush.protocol.PushMessage;

final class RequestSender {
    private static RequestSender instance;
    private final Context context;

    private RequestSender(Context context) {
        this.context = context;
    }

    static synchronized RequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new RequestSender(context.getApplicationContext());
        }
        return instance;
    }

    void send(PushMessage message, int timeout) {
        int type = message.command == 28 ? 1 : message.command == 29 ? 2 : 0;
        PushDispatcher.sendMessageBroadcast(context, "{}", type, message.rid);
    }
}
