// Stand-in for the lib_zxing camera scanner (a device). No camera frames reach this host, so the
// screen answers at once: result_type 2 (failed), unless a decoded text was handed in through
// setScanResult, which the next scan answers with result_type 1.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    private static String sScanResult;

    /** The text that the next scan decodes. */
    public static void setScanResult(String text) {
        sScanResult = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", sScanResult != null ? 1 : 2);
        bundle.putString("result_string", sScanResult != null ? sScanResult : "");
        sScanResult = null;
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
