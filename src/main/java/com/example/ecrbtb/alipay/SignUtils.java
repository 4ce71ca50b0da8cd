/*
 * Signs a WeChat pay request: the six PayReq fields go into a TreeMap so they come out sorted by
 * name, values StringUtils.isEmpty flags are dropped, the API key from resources is appended, and
 * the MD5 digest is returned as uppercase hex.
 */
package com.example.ecrbtb.alipay;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * 微信支付签名：非空参数按参数名排序拼成 k=v&...，加上 &key=商户API密钥，MD5 后转大写
     */
    public static String genWxPaySign(PayReq req) {
        // Sorted order is appid, noncestr, package, partnerid, prepayid, timestamp.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (StringUtils.isEmpty(entry.getValue())) continue;
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(MyApplication.getInstance().getString(R.string.wechat_api_key));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            // Masking keeps each byte unsigned, so -1 prints FF; the 16 digest bytes give 32
            // characters.
            for (byte b : digest) hex.append(String.format("%02X", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required of every Java platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
