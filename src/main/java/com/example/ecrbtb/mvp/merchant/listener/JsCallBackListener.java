/*
 * Receives each web page call that JsInterfaceListener forwards. These calls come in on the
 * WebView's JavaBridge thread, so any UI work must be posted to the main thread.
 */
package com.example.ecrbtb.mvp.merchant.listener;

/**
 * 网页通过 JsInterfaceListener 调用的原生功能
 */
public interface JsCallBackListener {
    void setTitle(String tittle);

    void productSearch(String keywords);

    void OnStartLogin();

    void openScan(String callBackFunction);

    void OnTakePhotoFunction();

    void OnWechatPayFunction(String json);

    void OnOpenAlipayFunction(String json);

    void OnGoBackFunction();

    void OnSetAddress(String json);

    void OnSetStoreName(String name);

    void OnGetLocationFunction(String callBackFunction);

    /**
     * The only method that returns a value; the result goes straight back to the page's getToken
     * call.
     */
    String returnTokenFunction();

    void OnGetRecordTokenFunction(String token);

    void OnMultiPickPhotoFunction(String param);

    void OnShareFunction(String json);

    /**
     * All three arguments arrive as unparsed strings.
     */
    void SpeedJoinFunction(String supplierId, String productId, String productNum);

    void OpenGoodsFunction(String json);
}
