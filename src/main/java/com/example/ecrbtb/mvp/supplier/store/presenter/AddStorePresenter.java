/*
 * Drives the add/edit customer screen. It checks the network, shows a loading dialog, calls
 * StoreBiz, and hands the store detail or the save result back to IAddStoreView. Answers may
 * arrive off the main thread, so every view callback, success or error, is posted to the Android
 * main thread through an RxAndroid worker. On each path the loading dialog is dismissed before the
 * result or message is reported.
 */
package com.example.ecrbtb.mvp.supplier.store.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.supplier.store.biz.StoreBiz;
import com.example.ecrbtb.mvp.supplier.store.view.IAddStoreView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 新增/编辑客户界面管理者
 */
public class AddStorePresenter implements BasePresenter {

    private IAddStoreView mAddStoreView;

    private StoreBiz mStoreBiz;

    public AddStorePresenter(IAddStoreView addStoreView) {
        this.mAddStoreView = addStoreView;
        // The StoreBiz instance is taken for the view's context, so the view must already supply a
        // context when the presenter is built.
        mStoreBiz = StoreBiz.getInstance(addStoreView.getAddStoreContext());
    }

    //获取客户详情
    public void requestStoreInfoData(int storeId) {
        // When offline, no dialog is shown and no request is made; the view only gets
        // showNetError.
        if (MyApplication.getInstance().isNetWork()) {
            mAddStoreView.showLoadingDialog();
            mStoreBiz.requestStoreInfo(storeId, new MyResponseListener<Store>() {
                @Override
                public void onResponse(final Store store) {
                    // The dismiss and the data delivery share one runnable, so the view never
                    // receives the store while the dialog is still showing.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mAddStoreView.dismissLoadingDialog();
                            mAddStoreView.getStoreInfoData(store);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    // Both requests route failures here, so any error dismisses the dialog and
                    // shows the server's message text.
                    showError(error);
                }
            });
        } else {
            mAddStoreView.showNetError();
        }
    }

    //新增或修改客户
    public void requestSaveStore(int id, String name, String mobile, String password, int isInvoice, int status,
                                 int typeId, int levelId, Address address) {
        if (MyApplication.getInstance().isNetWork()) {
            mAddStoreView.showLoadingDialog();
            // All form values pass through unchanged; StoreBiz turns them into request fields.
            mStoreBiz.requestSaveStore(id, name, mobile, password, isInvoice, status, typeId, levelId, address,
                    new MyResponseListener<String>() {
                        @Override
                        public void onResponse(final String result) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAddStoreView.dismissLoadingDialog();
                                    // The server's String answer is passed on as is, and the view
                                    // decides what it shows.
                                    mAddStoreView.addStoreSuccess(result);
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            showError(error);
                        }
                    });
        } else {
            mAddStoreView.showNetError();
        }
    }

    /**
     * Shared by both requests so an error always closes the dialog before the message appears.
     */
    private void showError(final String error) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mAddStoreView.dismissLoadingDialog();
                mAddStoreView.showMessage(error);
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // Each call creates its own main-thread worker and schedules the one runnable on it
        // without delay.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }
}
