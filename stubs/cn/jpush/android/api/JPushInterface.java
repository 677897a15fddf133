/*
 * Stand-in for the JPush SDK: no push server; it keeps the alias, tags and stopped state, and
 * posts local notifications as Android notifications. The action and extra names are the SDK's
 * broadcast strings, which the manifest's receiver matches.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String CHANNEL = "jpush";

    private static boolean stopped;
    private static String alias;
    private static Set<String> tags;
    private static int lastNotificationId;

    /** Activity statistics, which need a server: nothing to do. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * The alias and tags are stored as given and the callback always gets code 0, where the SDK
     * checks them and can answer with an error code.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    public static void stopPush(Context context) {
        // Here the flag only stops addLocalNotification, where the SDK stops its push service.
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** Shown with the application's label as title, unless push is stopped. */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        // The notification is shown at once, where the SDK posts a local notification at its
        // broadcast time.
        if (!stopped) {
            String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            showNotification(context, label, notification.getContent(), null);
        }
    }

    /** Also used by JMessageClient: posts a notification; intent opens it if set. */
    public static synchronized void showNotification(Context context, String title, String text,
            PendingIntent intent) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(text).setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        manager.notify(++lastNotificationId, builder.build());
    }
}
