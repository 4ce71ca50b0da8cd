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
import com.pgyersdk.update.UpdateManagerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包到应用目录，完成后交给系统安装
 */
public class UpdateService extends IntentService {
    private static final String EXTRA_DOWNLOAD_URL = "download_url";
    private static final String EXTRA_UPDATE_JSON = "update_json";

    public UpdateService() {
        super("UpdateService");
    }

    public static void startDownloadUpdateService(Context context, String downloadUrl, String rawUpdateJson) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(EXTRA_UPDATE_JSON, rawUpdateJson);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String versionName = UpdateManagerListener.getAppBeanFromString(intent.getStringExtra(EXTRA_UPDATE_JSON)).getVersionName();
        File dir = new File(getFilesDir(), "update");
        dir.mkdirs();
        File apkFile = new File(dir, "ecrbtb_" + versionName + ".apk");
        Request request = new Request.Builder().url(intent.getStringExtra(EXTRA_DOWNLOAD_URL)).build();
        try (Response response = RetrofitClient.getInstance(this).getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("download failed: " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            showToast("新版本下载失败，请稍后重试");
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(installIntent);
    }

    private void showToast(final String message) {
        final Context context = getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showNormalToast(context, message);
            }
        });
    }
}
