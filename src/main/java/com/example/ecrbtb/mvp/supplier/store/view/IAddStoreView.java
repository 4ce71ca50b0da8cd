/*
 * Lets AddStorePresenter drive its screen: it supplies a context, toggles the loading dialog, and
 * receives errors, the loaded store and the save result.
 */
package com.example.ecrbtb.mvp.supplier.store.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;

public interface IAddStoreView {
    Context getAddStoreContext();

    void showNetError();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void getStoreInfoData(Store store);

    void addStoreSuccess(String result);
}
