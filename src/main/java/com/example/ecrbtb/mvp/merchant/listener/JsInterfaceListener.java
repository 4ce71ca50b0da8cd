/*
 * Exposes methods to WebView JavaScript; each one is marked @JavascriptInterface so the page can
 * call it. Each method forwards its call unchanged to the JsCallBackListener given at
 * construction, and only getToken returns a value. Several page-facing names differ from the
 * listener's, for example goBack calls OnGoBackFunction and getMultiPickPhoto calls
 * OnMultiPickPhotoFunction. Renaming either side must keep this mapping.
 */
package com.example.ecrbtb.mvp.merchant.listener;

import android.webkit.JavascriptInterface;

/**
 * 注入网页的 window.JsInterface：每个方法交给 JsCallBackListener 处理（在 JavaBridge 线程上调用）。
 * setTitle 与 getToken 没有注入脚本使用，由网页直接调用
 */
public class JsInterfaceListener {
    /**
     * Set once at construction; every bridge method calls it directly.
     */
    private final JsCallBackListener mListener;

    public JsInterfaceListener(JsCallBackListener listener) {
        mListener = listener;
    }

    /**
     * These method names are what pages call, so renaming one breaks every page that uses it.
     */
    @JavascriptInterface
    public void setTitle(String title) {
        mListener.setTitle(title);
    }

    @JavascriptInterface
    public String getToken() {
        // JavaScript waits for this return value, so the listener must answer without blocking.
        return mListener.returnTokenFunction();
    }

    @JavascriptInterface
    public void productSearch(String keywords) {
        mListener.productSearch(keywords);
    }

    @JavascriptInterface
    public void goBack() {
        mListener.OnGoBackFunction();
    }

    @JavascriptInterface
    public void startLogin() {
        mListener.OnStartLogin();
    }

    @JavascriptInterface
    public void JsOpenScanFunction(String callBackFunction) {
        mListener.openScan(callBackFunction);
    }

    @JavascriptInterface
    public void JsStartLocationFunction(String callBackFunction) {
        mListener.OnGetLocationFunction(callBackFunction);
    }

    @JavascriptInterface
    public void JsTakePhotoFunction() {
        mListener.OnTakePhotoFunction();
    }

    @JavascriptInterface
    public void wxpay(String json) {
        mListener.OnWechatPayFunction(json);
    }

    @JavascriptInterface
    public void alipay(String json) {
        mListener.OnOpenAlipayFunction(json);
    }

    @JavascriptInterface
    public void setStoreName(String name) {
        mListener.OnSetStoreName(name);
    }

    @JavascriptInterface
    public void setAddress(String json) {
        mListener.OnSetAddress(json);
    }

    @JavascriptInterface
    public void getMultiPickPhoto(String json) {
        mListener.OnMultiPickPhotoFunction(json);
    }

    @JavascriptInterface
    public void JsOpenShareFunction(String json) {
        mListener.OnShareFunction(json);
    }

    @JavascriptInterface
    public void JsSpeedJoinFunction(String supplierId, String productId, String productNum) {
        // Arguments pass through as strings; any parsing into numbers is left to the listener.
        mListener.SpeedJoinFunction(supplierId, productId, productNum);
    }

    @JavascriptInterface
    public void JsOpenGoodsFunction(String json) {
        mListener.OpenGoodsFunction(json);
    }

    @JavascriptInterface
    public void getRecordToken(String token) {
        mListener.OnGetRecordTokenFunction(token);
    }
}
