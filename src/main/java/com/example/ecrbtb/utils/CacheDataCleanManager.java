/*
 * Measures and empties the app's internal and external cache directories. It also keeps WebView
 * cookies per domain in the BaseBiz.PREFERENCE preferences under the key "cookie_" plus the
 * domain. saveCookie stores the cookie header after a page loads. setWebViewCookie splits that
 * header back into single pairs before a load and adds the login token when BaseBiz reports a
 * login. The directory walks recurse and treat a null directory, such as a missing external cache,
 * as empty.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.example.ecrbtb.BaseBiz;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理：应用缓存目录的大小与清理，商城页面 cookie 的保存与恢复
 */
public class CacheDataCleanManager {

    /**
     * 缓存大小（内部与外部缓存目录），如 0K、512K、1.5MB
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Below 1 MiB integer division truncates: 1535 bytes shows "1K". Larger sizes round to one
        // decimal: 1572864 bytes gives "1.5MB", and 2 MiB gives 2.0, which is stripped to "2MB".
        if (size < 1024 * 1024) {
            return size / 1024 + "K";
        }
        return new BigDecimal(size / (1024.0 * 1024)).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "MB";
    }

    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * 页面加载完后保存该域名的 cookie
     */
    public static void saveCookie(Context context, String domain) {
        String cookie = CookieManager.getInstance().getCookie(domain);
        // A null cookie, when the domain has none, removes the key, because putString with null
        // acts as remove. commit writes synchronously.
        getPreferences(context).edit().putString("cookie_" + domain, cookie).commit();
    }

    /**
     * 加载页面前恢复该域名保存的 cookie，已登录时带上登录 token
     */
    public static void setWebViewCookie(Context context, String domain) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = getPreferences(context).getString("cookie_" + domain, "");
        if (!TextUtils.isEmpty(cookie)) {
            // The stored header looks like "a=1; b=2", and setCookie takes one cookie per call, so
            // the pairs are set one by one.
            for (String pair : cookie.split(";")) {
                cookieManager.setCookie(domain, pair.trim());
            }
        }
        BaseBiz biz = new BaseBiz(context);
        if (biz.isLogin()) {
            // Set after the saved pairs, so a saved token cookie is overwritten with the current
            // token.
            cookieManager.setCookie(domain, "token=" + biz.getToken());
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(BaseBiz.PREFERENCE, Context.MODE_PRIVATE);
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so that file's length is counted.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory; the
            // cache directories themselves stay.
            deleteChildren(child);
            child.delete();
        }
    }
}
