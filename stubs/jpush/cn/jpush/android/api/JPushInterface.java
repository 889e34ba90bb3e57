/*
 * Stand-in of JPush's JPushInterface (cn.jpush.android.api), written from this app's callers: a
 * plain stand-in of the push service. There is no push server here: init, onResume and onPause do
 * nothing, setAlias only answers its callback with code 0 (posted on the main looper), and no push
 * ever arrives by itself. The ACTION_* strings are the intent actions of the push broadcasts that
 * biz/common/AppJPushReceiver reads (its manifest intent filters name the same strings);
 * EXTRA_MESSAGE is the extra holding a custom message's text.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}
