package com.dorvevex.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorvevex.MyApp;
import com.dorvevex.utils.ShareUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Waits for JPush's registration id (it arrives some time after JPushInterface.init), then keeps
 * it under ("jg_id","jg_id2") and in MyApp.jpush_id and stops. It asks once a second, at most
 * MAX_TRIES times; WelcomeActivity starts it again on the next launch while no id is stored.
 */
public class MyService extends Service {
    private static final int MAX_TRIES = 30;
    /**
     * Created with the service on the main thread, so the polls run there.
     */
    private Handler handler = new Handler();
    private int tries = 0;

    private Runnable readId = new Runnable() {
        @Override
        public void run() {
            String id = JPushInterface.getRegistrationID(getApplicationContext());
            if (!TextUtils.isEmpty(id)) {
                ShareUtils.saveString(getApplicationContext(), "jg_id", "jg_id2", id);
                MyApp.jpush_id = id;
                stopSelf();
            } else if (++tries < MAX_TRIES) {
                handler.postDelayed(this, 1000);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start restarts the count instead of running a second poll loop.
        handler.removeCallbacks(readId);
        tries = 0;
        handler.post(readId);
        // Not restarted if killed; the next launch starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // No poll may run after the service is gone.
        handler.removeCallbacks(readId);
        super.onDestroy();
    }
}
