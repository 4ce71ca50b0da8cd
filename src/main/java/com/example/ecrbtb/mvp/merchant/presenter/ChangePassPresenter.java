/*
 * Connects the change-password screen to UserBiz, which it gets from the view's context at
 * construction. commitStoreChangePass checks the network first. It then either reports a network
 * error, or shows the progress dialog and sends the request. Both outcomes of the request are
 * posted to the Android main thread before the view is touched. exitLogin picks the logout method
 * from the global supplier flag that login sets.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.IChangePassView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Function:    修改密码界面管理者
 */
public class ChangePassPresenter implements BasePresenter {

    private IChangePassView changePassView;

    private UserBiz mUserBiz;

    public ChangePassPresenter(IChangePassView changePassView) {
        this.changePassView = changePassView;
        // getChangePassContext is called inside the constructor, so the view must already be able
        // to supply a context.
        mUserBiz = UserBiz.getInstance(changePassView.getChangePassContext());
    }

    public WebSite getWebSite() {
        return mUserBiz.initWebSite();
    }

    /**
     * 退出登录，按当前登录身份清除
     */
    public void exitLogin() {
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.exitSupplierLogin();
        } else {
            mUserBiz.exitStoreLogin();
        }
    }

    /**
     * 提交修改密码，服务器校验原密码；结果在主线程交给界面
     */
    public void commitStoreChangePass(String oldPass, String newPass) {
        if (MyApplication.getInstance().isNetWork()) {
            changePassView.showSweetDialog();
            mUserBiz.requestChangePass(oldPass, newPass, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String message) {
                    // The response may arrive off the main thread; scheduling on the main-thread
                    // worker lets the view update its widgets.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            changePassView.changePassSuccess(message);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            changePassView.showCommitError(error);
                        }
                    });
                }
            });
        } else {
            // When offline, no dialog has been shown, so the view has nothing to dismiss.
            changePassView.showNetError();
        }
    }
}
