/*
 * Keeps the host part of a URL, or "" when the URL has no host, such as a relative path.
 */
package com.example.ecrbtb.utils;

import android.net.Uri;

/**
 * 网址的域名；相对地址没有域名
 */
public class WebAddress {
    private final String mDomain;

    public WebAddress(String url) {
        String host = Uri.parse(url).getHost();
        mDomain = host == null ? "" : host;
    }

    public String getDomain() {
        return mDomain;
    }
}
