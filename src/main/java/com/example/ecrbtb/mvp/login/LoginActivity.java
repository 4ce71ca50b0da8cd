/*
 * Logs a store or supplier in. login checks that the trimmed user name and the password are not
 * empty, shows a progress dialog and calls UserBiz.login with the role chosen by the supplier
 * radio button. Both replies are moved to the main thread before they touch the UI. On success it
 * posts a login status event, starts the message service, opens the supplier or store main screen
 * and finishes; on error it closes the dialog and shows the message.
 */
package com.example.ecrbtb.mvp.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.service.GetMessageService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录：门店或供应商
 */
public class LoginActivity extends BaseActivity {

    @InjectView(R.id.et_user_name)
    EditText mEtUserName;
    @InjectView(R.id.et_password)
    EditText mEtPassword;
    @InjectView(R.id.rb_supplier)
    RadioButton mRbSupplier;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @OnClick(R.id.btn_login)
    void login() {
        String userName = mEtUserName.getText().toString().trim();
        // The password is not trimmed, so spaces count as characters and a password of only spaces
        // passes the empty check.
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.login_empty_user);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.login_empty_pass);
            return;
        }
        showSweetAlertDialog(getString(R.string.login_doing));
        int role = mRbSupplier.isChecked() ? BaseBiz.ROLE_SUPPLIER : BaseBiz.ROLE_STORE;
        UserBiz.getInstance(mContext).login(userName, password, role, new MyResponseListener<String>() {
            @Override
            public void onResponse(String token) {
                // MyResponseListener callbacks arrive on the request's own thread, so the UI work
                // is scheduled on the Android main thread.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        loginSuccess();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        showToast(error);
                    }
                });
            }
        });
    }

    private void loginSuccess() {
        dismissSweetAlertDialog();
        EventBus.getDefault().post(new LoginStatusEvent(true));
        GetMessageService.startActionGetMessage(mContext);
        // UserBiz 已按应答的角色设置 IS_SUPPLIER_LOGIN
        Intent intent = new Intent(mContext, Constants.IS_SUPPLIER_LOGIN ? SupplierMainActivity.class : MainActivity.class);
        startActivityWithAnimation(intent);
        finishActivityWithAnimaion();
    }
}
