// Stand-in for the Qiyu (NetEase) customer-service SDK: its cache is a folder of its own under the
// app's cache folder, and clearCache empties it.
package com.qiyukf.unicorn.api;

import android.app.ActivityThread;

import java.io.File;

public class Unicorn {

    public static void clearCache() {
        delete(new File(ActivityThread.currentApplication().getCacheDir(), "unicorn"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
