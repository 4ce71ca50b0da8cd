package com.example.ecrbtb.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.example.ecrbtb.config.Constants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonUtils {

    /** Loads the url into the view, decoded at the given size. */
    public static void setDraweeViewImage(SimpleDraweeView view, String url, int width, int height) {
        if (StringUtils.isEmpty(url)) {
            // Clearing the view keeps a reused view from showing its previous image.
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width and height in pixels. */
    public static int[] getPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The query parameters of a url, keys as written; empty when it has none, null for no url.
     */
    public static Map<String, String> getURLRequestParam(String url) {
        if (StringUtils.isEmpty(url)) return null;
        Map<String, String> params = new LinkedHashMap<>();
        int start = url.indexOf('?');
        if (start < 0) return params;
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        // The fragment is dropped: "?a=1#top" gives a=1.
        if (hash >= 0) query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            // "a&b=2" gives a="" and b="2". A repeated key keeps its first position but takes its
            // last value. Values are not URL-decoded.
            if (eq < 0) params.put(pair, "");
            else params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }

    /** The url without its query string, lower-cased (callers compare it with lower-case pages), or null for no url. */
    public static String getUrlPage(String url) {
        if (StringUtils.isEmpty(url)) return null;
        int end = url.indexOf('?');
        // Lower-casing uses the default locale.
        return (end < 0 ? url : url.substring(0, end)).toLowerCase();
    }

    /** The url's host when it belongs to the mall (the host of Constants.BASE_URL), else "". */
    public static String checkH5DomainByUrl(String url) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(Constants.BASE_URL)) return "";
        String host = Uri.parse(url).getHost();
        String mallHost = Uri.parse(Constants.BASE_URL).getHost();
        // Hosts are compared ignoring case; a subdomain of the mall host does not match.
        return host != null && host.equalsIgnoreCase(mallHost) ? host : "";
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" if the package cannot be found.
            return "";
        }
    }
}
