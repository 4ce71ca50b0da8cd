/*
 * Callback pair through which a request for the store's integral rule reports its result or an
 * error message.
 */
package com.example.ecrbtb.mvp.merchant.listener;

import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;

/**
 * Function:    商家积分规则监听器
 */
public interface StoreIntegralRuleListener {
    void onSuccess(StoreIntegralRule mIntegralRule);
    void onFailed(String msg);
}
