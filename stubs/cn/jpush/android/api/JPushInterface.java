// Stand-in for the JPush push service: whether push is stopped is kept in a preference file of its
// own, as the service keeps it across restarts.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static final String PREFERENCE = "jpush_interface";
    private static final String KEY_STOPPED = "push_stopped";

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
    }

    public static void stopPush(Context context) {
        setStopped(context, true);
    }

    public static void resumePush(Context context) {
        setStopped(context, false);
    }

    private static void setStopped(Context context, boolean stopped) {
        context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, stopped).commit();
    }
}
