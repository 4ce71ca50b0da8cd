/*
 * Screen base for runtime permissions: checkPermissions asks the system only for those not yet
 * granted and keeps the listener under the request code, and onRequestPermissionsResult takes it
 * back and reports success only when every requested result is granted. A request code holds one
 * listener at a time.
 */
package com.example.ecrbtb;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.example.ecrbtb.listener.PermissionsResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that asks for runtime permissions before it uses them.
 */
public abstract class PermissionsActivity extends BaseActivity {

    private final SparseArray<PermissionsResultListener> mListeners = new SparseArray<>();

    /**
     * Answers onSuccessful at once when every permission is granted; otherwise asks for the
     * missing ones and answers from onRequestPermissionsResult.
     */
    protected void checkPermissions(int requestCode, PermissionsResultListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // All zeros equal PERMISSION_GRANTED, so three granted permissions give [0, 0, 0]; an
            // empty permission list also lands here, with an empty array.
            listener.onSuccessful(new int[permissions.length]);
        } else {
            // A second request under the same code replaces the earlier listener.
            mListeners.put(requestCode, listener);
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsResultListener listener = mListeners.get(requestCode);
        if (listener == null) return;
        // Removed before answering, so each listener hears at most once.
        mListeners.remove(requestCode);
        // An empty result array, which the system gives when the request is interrupted, counts as
        // refused; the results cover only the permissions that were missing.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            listener.onSuccessful(grantResults);
        } else {
            listener.onFailure();
        }
    }
}
