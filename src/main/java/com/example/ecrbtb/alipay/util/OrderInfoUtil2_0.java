/*
 * Builds the order text for Alipay app pay: buildOrderParamMap fills the request fields,
 * buildOrderParam joins them sorted and URL-encoded, and getSign signs the same sorted pairs
 * unencoded with the RSA private key from resources. Sorting goes through a TreeMap copy, so the
 * HashMap's order never matters, e.g. app_id, biz_content, charset, method, notify_url, sign_type,
 * timestamp, version.
 */
package com.example.ecrbtb.alipay.util;

import android.util.Base64;
import android.util.Log;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 APP 支付的订单参数与签名
 */
public class OrderInfoUtil2_0 {

    /**
     * 订单参数；appId 为空时用设置里的商户 APPID，returnUrl 为异步通知地址
     */
    public static Map<String, String> buildOrderParamMap(String appId, String subject, String body, String orderNo, String amount, String returnUrl, boolean rsa2) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", StringUtils.isEmpty(appId) ? MyApplication.getInstance().getString(R.string.alipay_app_id) : appId);
        // The business fields are written as JSON text with the values inserted as given, e.g.
        // amount 0.01 gives "total_amount":"0.01"; payment times out after 30 minutes.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"" + amount
                + "\",\"subject\":\"" + subject + "\",\"body\":\"" + body + "\",\"out_trade_no\":\"" + orderNo + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Formatted in the device's default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        params.put("notify_url", returnUrl);
        return params;
    }

    /**
     * 按参数名排序，值经 URL 编码后拼成 k=v&k=v
     */
    public static String buildOrderParam(Map<String, String> map) {
        // E.g. {b=x y, a=1} gives a=1&b=x+y, since URLEncoder turns a space into '+'.
        return join(map, true);
    }

    /**
     * "sign=" 部分：对排序后未编码的参数串签名（rsa2 为 SHA256withRSA，否则 SHA1withRSA），Base64 后 URL 编码；
     * 未配置商户私钥（或私钥有误）时签名为空
     */
    public static String getSign(Map<String, String> map, boolean rsa2) {
        String privateKey = MyApplication.getInstance().getString(R.string.alipay_private_key);
        // With no key configured the sign part is left empty instead of throwing.
        if (StringUtils.isEmpty(privateKey)) return "sign=";
        try {
            // The key text is Base64 of a PKCS#8 key; bad Base64 throws IllegalArgumentException,
            // caught below.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
            // The signed bytes are the unencoded join, e.g. a=1&b=x y, while the text that is sent
            // is the encoded one.
            signature.update(join(map, false).getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line; URL encoding then escapes the '+', '/' and
            // '=' that Base64 can produce.
            return "sign=" + encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
            // 私钥有误：签名为空，支付宝会拒绝这笔订单
            Log.e("OrderInfoUtil2_0", "sign failed", e);
            return "sign=";
        }
    }

    private static String join(Map<String, String> map, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            // '&' goes only between pairs, never first or last.
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(encode ? encode(entry.getValue()) : entry.getValue());
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
