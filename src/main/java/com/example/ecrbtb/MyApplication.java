/*
 * Application entry that sets the static instance, starts Fresco once, and restores startup state
 * from b2b_preference into the static Constants fields: API and mall hosts, supplier login and the
 * customized and multizoner flags. It also holds values shared between screens, such as the pay
 * result url, coupons, store types and store levels; these are plain fields, so they last only as
 * long as the process.
 */
package com.example.ecrbtb;

import android.app.Application;
import android.content.SharedPreferences;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.utils.NetStateUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;
    private String payResultUrl;
    private List<Coupon> couponsList;
    private List<StoreType> storeTypes;
    private List<StoreLevel> storeLevels;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Guarded so Fresco is never initialized twice.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this);
        }
        initBaseUrl();
        // The flags that startup and settings read are restored from the stored login and setup.
        SharedPreferences prefer = getSharedPreferences(BaseBiz.PREFERENCE, MODE_PRIVATE);
        // Uses the BaseBiz login rule, so this is true only for role 2 with a nonempty token.
        Constants.IS_SUPPLIER_LOGIN = new BaseBiz(this).isSupplierLogin();
        Constants.IS_CUSTOMIZED = prefer.getBoolean(BaseBiz.KEY_IS_CUSTOMIZED, false);
        Constants.IS_MULTIZONER = prefer.getBoolean(BaseBiz.KEY_IS_MULTIZONER, false);
    }

    /**
     * Reads the chosen zoner's hosts, or the built-in ones, into Constants.
     */
    public void initBaseUrl() {
        // Public so the hosts can be read again after api_url or base_url change; absent keys fall
        // back to the built-in string resources.
        SharedPreferences prefer = getSharedPreferences(BaseBiz.PREFERENCE, MODE_PRIVATE);
        Constants.API_URL = prefer.getString("api_url", getString(R.string.default_api_url));
        Constants.BASE_URL = prefer.getString("base_url", getString(R.string.default_base_url));
    }

    public boolean isNetWork() {
        return NetStateUtils.isNetworkConnected(this);
    }

    public WebSite getWebSite() {
        return UserBiz.getInstance(this).initWebSite();
    }

    public void setPayResultUrl(String payResultUrl) {
        this.payResultUrl = payResultUrl;
    }

    public String getPayResultUrl() {
        return payResultUrl;
    }

    public void setCouponsList(List<Coupon> couponsList) {
        this.couponsList = couponsList;
    }

    public List<StoreType> getStoreTypes() {
        return storeTypes;
    }

    public void setStoreTypes(List<StoreType> storeTypes) {
        this.storeTypes = storeTypes;
    }

    public List<StoreLevel> getStoreLevels() {
        return storeLevels;
    }

    public void setStoreLevels(List<StoreLevel> storeLevels) {
        this.storeLevels = storeLevels;
    }
}
