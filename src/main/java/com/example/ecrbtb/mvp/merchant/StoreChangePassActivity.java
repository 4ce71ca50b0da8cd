/*
 * Store-side password change screen: changeOnClick checks the three input fields locally and, when
 * all checks pass, hands the old and new passwords to ChangePassPresenter. The presenter reports
 * back through the IChangePassView callbacks, which show toasts and close the progress dialog. On
 * success the screen cancels the message service and the login alarm at once. After 500 ms it
 * clears the login, broadcasts LoginStatusEvent(false) and restarts the task at either the login
 * screen or the main screen.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.presenter.ChangePassPresenter;
import com.example.ecrbtb.mvp.merchant.view.IChangePassView;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UserLoginService;
import com.grasp.tint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;

/**
 * ClassName StoreChangePassActivity
 * 门店端修改密码
 */
public class StoreChangePassActivity extends BaseActivity implements IChangePassView
{
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.et_old_pass)
    EditText mEtOldPass;//原密码
    @InjectView(R.id.et_new_pass)
    EditText mEtNewPass;//新密码
    @InjectView(R.id.et_confirm_pass)
    EditText mEtConfirmPass;//确认密码
    @InjectView(R.id.btn_save)
    Button mBtnSave;//保存
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;//取消
    /**
     * Built in initPresenter and used for the commit, the logout and the site lookup.
     */
    private ChangePassPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.change_pass));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        postPageVisit("ChangePass", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new ChangePassPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_changepass;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }


    /**
     * Save validates in a fixed order and stops at the first failure, showing a toast and opening
     * the keyboard on the field to fix. Cancel closes the screen without the animated finish.
     */
    public void changeOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save: {//保存
                String oldPass = mEtOldPass.getText().toString();
                String newPass = mEtNewPass.getText().toString();
                String confirmPass = mEtConfirmPass.getText().toString();
                // The empty checks come first, in the order old, new, confirm, so an all-empty
                // form asks only for the old password.
                if (TextUtils.isEmpty(oldPass)) {
                    showToast("请输入旧密码");
                    showSoftInputFromWindow(mEtOldPass);
                    return;
                }
                if (TextUtils.isEmpty(newPass)) {
                    showToast("请输入新密码");
                    showSoftInputFromWindow(mEtNewPass);
                    return;
                }
                if (TextUtils.isEmpty(confirmPass)) {
                    showToast("请再次输入新密码");
                    showSoftInputFromWindow(mEtConfirmPass);
                    return;
                }
                // A 5-character new password stops here; length is checked before the new password
                // is compared with the confirmation.
                if (newPass.length() < 6) {
                    showToast("密码长度不足，请输入6至20位新密码");
                    showSoftInputFromWindow(mEtNewPass);
                    return;
                }
                if (!newPass.equals(confirmPass)) {
                    showToast("您两次输入的新密码不一致");
                    showSoftInputFromWindow(mEtConfirmPass);
                    return;
                }
                // Reached only when the new and confirm fields match, so comparing old with new
                // also covers the confirmation.
                if (oldPass.equals(newPass)) {
                    showToast("新密码不能和旧密码一样");
                    showSoftInputFromWindow(mEtConfirmPass);
                    return;
                }
                mPresenter.commitStoreChangePass(oldPass, newPass);
            }
            break;
            case R.id.btn_cancel: {//取消
                finish();
            }
            break;
        }
    }

    @Override
    public Context getChangePassContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }

    @Override
    public void showSweetDialog() {
        showSweetAlertDialog("正在提交...");
    }

    @Override
    public void showCommitError(String error) {
        showToast(error);
        dismissSweetAlertDialog();
    }

    @Override
    public void changePayPassSuccess(String success) {
        showToast(success);
        closeKeyboard();
        dismissSweetAlertDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500);
    }

    @Override
    public void changePassSuccess(String success) {
        showToast(success);
        closeKeyboard();
        dismissSweetAlertDialog();
        GetMessageService.startActionCancelMessage(mContext);
        UserLoginService.startActionCancelAlarm(mContext);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.exitLogin();
                EventBus.getDefault().post(new LoginStatusEvent(false));
                WebSite  webSite=mPresenter.getWebSite();
                Intent mainIntent;
                // Unlike the settings logout, there is no multi-tenant check here: only a
                // customized build whose non-null site needs login sends the user to the login
                // screen; otherwise the main screen opens.
                if (Constants.IS_CUSTOMIZED&&(webSite!=null&&webSite.IsVisitMallNeedLogin)) {//定制模式且访问商城需登录时，跳转登录界面
                    mainIntent = new Intent(mContext, LoginActivity.class);
                }else{
                    mainIntent = new Intent(mContext, MainActivity.class);
                }
                // Clears the whole back stack, so neither this screen nor the settings screen can
                // be returned to.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//防止界面重叠
                startActivityWithAnimation(mainIntent);
                finishActivityWithAnimaion();
            }
        }, 500);
    }
}
