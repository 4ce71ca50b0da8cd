/*
 * Implemented by StoreSettingActivity, which closes the progress dialog on commit error or
 * success.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;

/**
 * 门店设置界面
 */
public interface IStoreSettingView {

    Context getStoreSettingContext();

    void showSweetDialog();

    void showCommitError(String error);

    void showNetError();

    void showCommitSuccess(Store store);
}
