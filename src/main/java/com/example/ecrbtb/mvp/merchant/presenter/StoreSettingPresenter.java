/*
 * Drives the store settings screen. commitStoreSetting checks the network and shows a progress
 * dialog. If a new logo path is given, it uploads the logo first and passes the returned URL on;
 * otherwise it reuses the store's current logo. updateStoreSetting then sends the logo, name,
 * phone, location and address. On success it copies only the non-empty new values into the Store,
 * saves it through UserBiz and reports to the view on the main thread. The remaining methods
 * delegate to UserBiz.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.IStoreSettingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:    门店设置界面管理者
 */
public class StoreSettingPresenter implements BasePresenter {

    private IStoreSettingView storeSettingView;

    private UserBiz mUserBiz;

    /**
     * Takes the UserBiz singleton from the view's context.
     */
    public StoreSettingPresenter(IStoreSettingView storeSettingView) {
        this.storeSettingView = storeSettingView;
        mUserBiz = UserBiz.getInstance(storeSettingView.getStoreSettingContext());
    }

    public int getStoreId() {
        return mUserBiz.getStoreId();
    }

    public String getToken(){
        return mUserBiz.getToken();
    }

    public Store getStore() {
        return mUserBiz.getStore();
    }

    public void updateStore(Store store) {
        mUserBiz.updateStore(store);
    }

    public boolean isLogin() {
        return mUserBiz.isLogin();
    }

    /**
     * 网络服务
     */

    public void commitStoreSetting(final Store store, final AMapLocation location, String logoPath, final  String tel, final String address) {
        if (MyApplication.getInstance().isNetWork()) {
            storeSettingView.showSweetDialog();
            // The upload must finish before the settings are sent, because the logo URL comes from
            // the upload's response.
            if (!TextUtils.isEmpty(logoPath)) {
                List<String> images = new ArrayList<>();
                images.add(logoPath);
                mUserBiz.requestUploadImages(images, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // The upload answer is read as a comma-separated list and only its first
                        // item is kept: "u1,u2" gives "u1". An empty answer gives an empty URL,
                        // which later leaves store.Logo unchanged.
                        String imageUrl = TextUtils.isEmpty(data) ? "" : data.split(",")[0];
                        // Runs on whatever thread delivered the upload response; later view calls
                        // are posted to the main thread.
                        updateStoreSetting(store, location, imageUrl, tel, address);
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // A failed upload stops here with a fixed message, and the
                                // settings themselves are not sent.
                                storeSettingView.showCommitError("图片上传失败");
                            }
                        });
                    }
                });
            } else {
                // Without a new logo the current store.Logo is sent again; store.Name is always
                // sent unchanged.
                updateStoreSetting(store, location, store.Logo,tel,address);
            }
        } else {
            // When offline no dialog is shown, and the view only receives the network error.
            storeSettingView.showNetError();
        }
    }

    /**
     * Sends the settings and, on success, merges them into the local Store before notifying the
     * view.
     */
    private void updateStoreSetting(final Store store, final AMapLocation location, final String imageUrl, final String tel, final String address) {
        mUserBiz.commitStoreSetting(imageUrl, store.Name,tel, location,address ,new MyResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // Each field is overwritten only when its new value is non-empty, so a blank phone
                // or address keeps the old one; for example, tel "" leaves store.Tel as it was.
                if (!TextUtils.isEmpty(imageUrl)) {
                    store.Logo = imageUrl;
                }
                if (!TextUtils.isEmpty(tel)) {
                    store.Tel = tel;
                }
                // Region fields are taken from the location only when it is present and that part
                // is non-empty; a null location leaves Province, City and Area alone.
                if (location != null && !TextUtils.isEmpty(location.getProvince())) {
                    store.Province = location.getProvince();
                }
                if (location != null && !TextUtils.isEmpty(location.getCity())) {
                    store.City = location.getCity();
                }
                if (location != null && !TextUtils.isEmpty(location.getDistrict())) {
                    store.Area = location.getDistrict();
                }
                if (!TextUtils.isEmpty(address)) {
                    store.Address = address;
                }
                // The store is saved before the success callback is posted, so the view receives
                // the updated object.
                updateStore(store);
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        storeSettingView.showCommitSuccess(store);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        storeSettingView.showCommitError(error);
                    }
                });
            }
        });
    }
}
