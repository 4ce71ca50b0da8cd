package com.example.ecrbtb.mvp.merchant.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家资金：授信、资金账户、积分规则、支付结果，登录信息读 UserBiz 保存的
 */
public class MerchantBiz extends BaseBiz {
    private static MerchantBiz sInstance;

    private MerchantBiz(Context context) {
        super(context);
    }

    public static synchronized MerchantBiz getInstance(Context context) {
        // The instance is replaced when isFor rejects the context; its state lives in
        // mPreferences.
        if (sInstance == null || !sInstance.isFor(context)) sInstance = new MerchantBiz(context);
        return sInstance;
    }

    /**
     * Read through UserBiz on every call, so the store returned follows the current role.
     */
    private UserBiz getUserBiz() {
        return UserBiz.getInstance(mContext);
    }

    public int getMessageCount() {
        // The "message_count" key must match the one written in requestMessageCount.
        return mPreferences.getInt("message_count", 0);
    }

    // 获取未读消息数量，保存给 getMessageCount
    public void requestMessageCount() {
        request("api/message/count", null, Integer.class, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer count) {
                // On error the previously saved count stays.
                mPreferences.edit().putInt("message_count", count).commit();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public int getStoreId() {
        return getUserBiz().getStoreId();
    }

    public String getStoreToken() {
        // The same token UserBiz saved at login.
        return getToken();
    }

    public StoreManager getStoreManager() {
        return getUserBiz().getStoreManager();
    }

    public Store getStore() {
        return getUserBiz().getStore();
    }

    public void saveJpushIsStop(boolean isStop) {
        mPreferences.edit().putBoolean(KEY_JPUSH_IS_STOP, isStop).commit();
    }

    public void requestCreditData(MyResponseListener<Credit> listener) {
        request("api/store/credit", null, Credit.class, listener);
    }

    public void requestDealerData(MyResponseListener<Dealer> listener) {
        request("api/store/dealer", null, Dealer.class, listener);
    }

    public void requestIntegralRule(MyResponseListener<StoreIntegralRule> listener) {
        request("api/store/integralrule", null, StoreIntegralRule.class, listener);
    }

    /**
     * 支付结果：已支付时应答一条消息，未支付时失败
     */
    public void getOrderPayResult(String recordToken, MyResponseListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("recordToken", recordToken);
        request("api/pay/result", params, String.class, listener);
    }
}
