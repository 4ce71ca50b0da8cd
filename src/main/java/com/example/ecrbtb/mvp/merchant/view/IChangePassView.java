/*
 * Callbacks ChangePassPresenter uses; its success and error callbacks are delivered on the main
 * thread.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

/**
 * 修改密码界面
 */
public interface IChangePassView {

    Context getChangePassContext();

    void showNetError();

    void showSweetDialog();

    void showCommitError(String error);

    void changePayPassSuccess(String success);

    void changePassSuccess(String success);
}
