/*
 * Callback pair for a payment record query: a result string on success, a message on failure.
 */
package com.example.ecrbtb.mvp.merchant.listener;

/**
 * 支付记录查询结果
 */
public interface OnOrderPayListener {
    void onSuccess(String result);

    void onFailed(String msg);
}
