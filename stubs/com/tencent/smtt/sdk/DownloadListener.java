// Stand-in for the X5 (Tencent TBS) web engine's download listener; the X5 WebView stand-in hands
// the platform's download requests to it.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
