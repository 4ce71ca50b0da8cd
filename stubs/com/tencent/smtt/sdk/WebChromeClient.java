// Stand-in for the X5 (Tencent TBS) web engine's WebChromeClient. The X5 WebView stand-in installs an
// android.webkit.WebChromeClient that hands each platform callback to these methods; the base
// methods do what the platform does by default.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }
}
