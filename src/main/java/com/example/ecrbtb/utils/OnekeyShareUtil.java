/*
 * Shares a page through the system chooser as plain text. The subject is the title, and the body
 * is the text followed by the link on a new line.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用系统分享面板分享网页给出的标题、内容和链接
 */
public class OnekeyShareUtil {

    /**
     * json 为网页的分享参数（title、content 或 text、url、imgUrl），也可以只是一个链接；
     * 其余参数是 json 没有给出时的取值
     */
    public static void showShare(Context context, String json, String title, String text, String url, String imgUrl) {
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // optString keeps the passed-in value when a key is absent; "content" takes
                // priority over "text".
                title = object.optString("title", title);
                text = object.optString("content", object.optString("text", text));
                url = object.optString("url", url);
                imgUrl = object.optString("imgUrl", imgUrl);
            } catch (JSONException e) {
                // Any string that is not a JSON object is treated as the link itself.
                url = json; // 页面只给了链接
            }
        }
        // 没有网页链接时分享图片链接
        if (StringUtils.isEmpty(url)) url = imgUrl;
        StringBuilder content = new StringBuilder();
        if (!StringUtils.isEmpty(text)) content.append(text);
        if (!StringUtils.isEmpty(url)) content.append(content.length() > 0 ? "\n" : "").append(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());
        // createChooser shows the picker on every share, even if the user has chosen a default
        // app.
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
