// Stand-in for the Pgyer update service (com.pgyersdk.update.PgyUpdateManager): answers from the
// release record (JSON text) that the run sets with setReleaseRecord. No record, or a version that
// is not newer than the app's own, means no update.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.example.ecrbtb.utils.CommonUtils;

public class PgyUpdateManager {
    private static String sReleaseRecord;
    private static UpdateManagerListener sListener;

    public static void setReleaseRecord(String releaseRecord) {
        sReleaseRecord = releaseRecord;
    }

    /** Answers on the main thread after this returns, unless unregister comes first. */
    public static void register(Activity activity, final UpdateManagerListener listener) {
        sListener = listener;
        final String record = sReleaseRecord;
        final String appVersion = CommonUtils.getAppVersionName(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener != listener) {
                    return;
                }
                sListener = null;
                if (record != null && isNewer(UpdateManagerListener.getAppBeanFromString(record).getVersionName(), appVersion)) {
                    listener.onUpdateAvailable(record);
                } else {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }

    public static void unregister() {
        sListener = null;
    }

    /** Compares dotted version numbers part by part, e.g. 1.0.10 is newer than 1.0.9. */
    private static boolean isNewer(String version, String current) {
        String[] parts = version.split("\\.");
        String[] currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(parts.length, currentParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            if (part != currentPart) {
                return part > currentPart;
            }
        }
        return false;
    }
}
