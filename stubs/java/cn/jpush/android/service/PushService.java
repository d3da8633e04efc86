// Stand-in for the JPush push service: hands pushes to the app's receiver as broadcasts, as the service does.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * No push server can be reached, so whatever delivers a push (a test, a tool) calls these; the app's receiver for the
 * cn.jpush.android.intent actions gets the same intent the service would send.
 */
public final class PushService {

    private static final AtomicInteger NOTIFICATION_IDS = new AtomicInteger();

    private PushService() {
    }

    /** The user opened a notification; extraJson is the JSON the sender attached to it (for this app, its FunType). */
    public static void openNotification(Context context, String extraJson) {
        Intent intent = intent(context, "cn.jpush.android.intent.NOTIFICATION_OPENED", extraJson);
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", NOTIFICATION_IDS.incrementAndGet());
        context.sendBroadcast(intent);
    }

    /** A custom message (shown by the app itself, not as a notification) arrived. */
    public static void receiveMessage(Context context, String message, String extraJson) {
        Intent intent = intent(context, "cn.jpush.android.intent.MESSAGE_RECEIVED", extraJson);
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        context.sendBroadcast(intent);
    }

    /** Every push carries the sender's extras as a JSON object, an empty one when none were given. */
    private static Intent intent(Context context, String action, String extraJson) {
        Intent intent = new Intent(action);
        intent.putExtra("cn.jpush.android.EXTRA", extraJson == null ? "{}" : extraJson);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        return intent;
    }
}
