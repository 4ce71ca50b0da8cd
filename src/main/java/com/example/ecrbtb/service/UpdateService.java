/*
 * Downloads an APK from the URL carried in the start intent to a fixed file under the app's
 * private files directory, then opens the system installer on it through a FileProvider content
 * URI. The static starter puts only the URL into the intent. onHandleIntent runs on the
 * IntentService worker thread, so the blocking HTTP call is allowed there, while the failure toast
 * is posted back to the main looper. A failed download returns before the installer step.
 */
package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包到应用目录，完成后交给系统安装
 */
public class UpdateService extends IntentService {
    /**
     * Intent extra key that links startDownloadUpdateService to onHandleIntent.
     */
    private static final String EXTRA_DOWNLOAD_URL = "download_url";

    public UpdateService() {
        super("UpdateService");
    }

    public static void startDownloadUpdateService(Context context, String downloadUrl, String rawUpdateJson) {
        context.startService(new Intent(context, UpdateService.class).putExtra(EXTRA_DOWNLOAD_URL, downloadUrl));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File dir = new File(getFilesDir(), "update");
        dir.mkdirs();
        // The file name is fixed, so each download overwrites the previous one.
        File apkFile = new File(dir, "ecrbtb.apk");
        Request request = new Request.Builder().url(intent.getStringExtra(EXTRA_DOWNLOAD_URL)).build();
        try (Response response = RetrofitClient.getInstance(this).getClient().newCall(request).execute()) {
            // A non-success status is rethrown as an IOException so it reaches the same catch as a
            // network error and shows the same toast.
            if (!response.isSuccessful()) {
                throw new IOException("download failed: " + response.code());
            }
            try (OutputStream out = new FileOutputStream(apkFile)) {
                // bytes() reads the whole body into memory before the file is written.
                out.write(response.body().bytes());
            }
        } catch (IOException e) {
            final Context context = getApplicationContext();
            // A toast needs a thread with a Looper, and the worker thread has none, so the toast
            // is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showNormalToast(context, "新版本下载失败，请稍后重试");
                }
            });
            return;
        }
        // getUriForFile fails unless a provider with this authority is registered and its paths
        // cover the update folder.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from a Service; the read grant lets
        // the installer open the private file through the URI.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(installIntent);
    }
}
