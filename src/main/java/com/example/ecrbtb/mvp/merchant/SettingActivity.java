/*
 * Settings screen that shows the push state, cache size and app version, and routes taps on its
 * rows through settingOnClick. A tap can open another screen, clear the cache, check for an update
 * or log out. Which rows are shown, and which screens open, depend on the static
 * Constants.IS_SUPPLIER_LOGIN flag, read at each use. For supplier logins, initData asks
 * GetCoreConfigService for the initial product state, and the product initialization row follows
 * the SupplierInitialSuccessEvent that comes back. The shared dialog field holds whichever
 * MaterialDialog was built last, and onDestroy closes it along with the progress dialog and the
 * update-check registration.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.SupplierInitialEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.grasp.tint.SystemBarTintManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * ClassName SettingActivity
 * 设置页
 */
public class SettingActivity extends BaseActivity
{
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_cache_size)
    TextView mTvCacheSize;//缓存大小
    @InjectView(R.id.cb_message_push)
    CheckBox mCbMessagePush;//是否开启推送
    @InjectView(R.id.tv_app_version)
    TextView mTvAppVersion;
    @InjectView(R.id.layout_paypass)
    LinearLayout mLayoutPayPass;//充值支付密码设置
    @InjectView(R.id.layout_integral)
    LinearLayout mLayoutIntegral;//积分管理
    @InjectView(R.id.layout_initial)
    LinearLayout mLayoutInitial;//商品初始化管理
    @InjectView(R.id.btn_exit_login)
    Button mBtnExitLogin;
    /**
     * Holds only the last dialog built, either the update prompt or the logout prompt; each new
     * one replaces the reference, so onDestroy can close only the most recent one.
     */
    private MaterialDialog dialog;
    private MerchantPresenter mPresenter;
    /**
     * Becomes true once an update check has registered with PgyUpdateManager, so onDestroy
     * unregisters only when a check was started on this screen.
     */
    private boolean isRegisterPgy = false;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.sys_setting));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // The box is set from the push SDK's stopped state before the listener below is attached,
        // so this first set does not resume or stop push, save the flag or show a toast.
        mCbMessagePush.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
        mTvCacheSize.setText(CacheDataCleanManager.getTotalCacheSize(mContext));
        mTvAppVersion.setText("V" + CommonUtils.getAppVersionName(mContext));
        // Each toggle changes the SDK state and stores the matching stopped flag through the
        // presenter, so the two stay in step; checked means push is on, so the saved flag is the
        // inverse of isChecked.
        mCbMessagePush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                    mPresenter.saveJpushIsStop(false);
                    showToast("您已打开消息推送功能");
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                    mPresenter.saveJpushIsStop(true);
                    showToast("您已关闭消息推送功能");
                }
            }
        });
        // The payment password row is for store logins and the points row is for supplier logins,
        // so exactly one of the two is visible.
        mLayoutPayPass.setVisibility(Constants.IS_SUPPLIER_LOGIN ? View.GONE : View.VISIBLE);
        mLayoutIntegral.setVisibility(Constants.IS_SUPPLIER_LOGIN ? View.VISIBLE : View.GONE);
        postPageVisit("Setting", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The product initialization row starts hidden; for a supplier login the initial state is
        // asked for, and the row appears when its SupplierInitialSuccessEvent reports zero products.
        mLayoutInitial.setVisibility(View.GONE);
        if (Constants.IS_SUPPLIER_LOGIN) {
            GetCoreConfigService.startActionGetSupplierInitial(mContext);
        }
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
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    /**
     * Shared click handler for the layout's rows, dispatched by view id; ids not listed here do
     * nothing. Cases for role-specific rows check the supplier flag again, so the wrong role opens
     * nothing.
     */
    public void settingOnClick(View view) {
        switch (view.getId()) {
            // Supplier and store logins each have their own password change screen, picked by the
            // flag at tap time.
            case R.id.layout_change_pass: {//修改密码
                if (Constants.IS_SUPPLIER_LOGIN) {//供应商登录
                    startActivityWithAnimation(new Intent(mContext, SupplierChangePassActivity.class));
                } else {//门店登录
                    startActivityWithAnimation(new Intent(mContext, StoreChangePassActivity.class));
                }
            }
            break;
            case R.id.layout_change_paypass: {//修改支付密码
                if (!Constants.IS_SUPPLIER_LOGIN) {
                    startActivityWithAnimation(new Intent(mContext, ChangePayPassActivity.class));
                }
            }
            break;
            case R.id.layout_integral_manage: {//积分管理
                if(Constants.IS_SUPPLIER_LOGIN) {
                    // Builds the supplier points page address by appending its path to BASE_URL.
                    startWebUrlOrActivity(Constants.BASE_URL + "WebSupplier/Integral/MyIntegral.aspx");
                }
            }
            break;
            case R.id.layout_account_setting: {//个人信息
                if (Constants.IS_SUPPLIER_LOGIN) {//供应商登录
                    startActivityWithAnimation(new Intent(mContext, SupplierSettingActivity.class));
                } else {//门店登录
                    startActivityWithAnimation(new Intent(mContext, StoreSettingActivity.class));
                }
            }
            break;
            case R.id.layout_product_initial: {//商品初始化管理(供应商才有)
                if (Constants.IS_SUPPLIER_LOGIN) {
                    Intent initItent = new Intent(mContext, SupplierInitialActivity.class);
                    initItent.putExtra("InitFlag", 1);
                    startActivityWithAnimation(initItent);
                }
            }
            break;
            case R.id.layout_clear_cache: {//清理缓存
                // Clears both the app cache and the customer-service SDK cache, then shows a
                // cleared label rather than computing the size again.
                CacheDataCleanManager.clearAllCache(mContext);
                Unicorn.clearCache();
                mTvCacheSize.setText("已清理");
            }
            break;
            case R.id.layout_update_app: {//软件版本(蒲公英检测更新)
                // The progress dialog stays up until one of the two listener callbacks below
                // dismisses it.
                showSweetAlertDialog("检查更新中");
                PgyUpdateManager.register(this, new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        dismissSweetAlertDialog();
                        mTvAppVersion.setText("已是最新版本");
                        showToast("当前已经是最新版本了");
                    }

                    @Override
                    public void onUpdateAvailable(final String result) {
                        // The result string is parsed into an AppBean for the version name,
                        // release note and download URL, and the raw string is also passed on to
                        // the download service.
                        final AppBean appBean = getAppBeanFromString(result);
                        dismissSweetAlertDialog();
                        mTvAppVersion.setText("发现新版本V" + appBean.getVersionName());
                        dialog = new MaterialDialog(mContext);
                        // A release note longer than 60 characters is cut to its first 60 plus an
                        // ellipsis; for example, a 75-character note shows 60 characters and
                        // "...". An empty or null note adds no update-content line.
                        dialog.btnNum(2).
                                title("版本更新").
                                content("发现新版本V" + appBean.getVersionName() + "，你要更新到最新版本吗?" + (TextUtils.isEmpty(appBean.getReleaseNote()) ? "" : ("\n更新内容：" + (appBean.getReleaseNote().length() > 60 ? appBean.getReleaseNote().substring(0, 60) + "..." : appBean.getReleaseNote())))).
                                btnText("暂不更新", "立即更新").
                                showAnim(new ZoomInEnter()).
                                dismissAnim(new ZoomInExit());
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // Starts the download from the parsed URL and hands over the raw
                                // result string with it.
                                UpdateService.startDownloadUpdateService(mContext, appBean.getDownloadURL(), result);
                            }
                        });
                        dialog.show();
                    }
                });
                // Set after registering so onDestroy knows to unregister; every tap on this row
                // registers again.
                isRegisterPgy = true;
            }
            break;
            case R.id.layout_about_app: {//关于我们
                startActivityWithAnimation(new Intent(mContext, AboutActivity.class));
            }
            break;
            case R.id.btn_exit_login: {//退出登录
                showExitLoginDialog();
            }
            break;
        }
    }

    /**
     * Asks for confirmation before logging out; the cancel button only closes the dialog.
     */
    public void showExitLoginDialog() {
        dialog = new MaterialDialog(mContext);
        dialog.btnNum(2).
                content("你确定要退出登录吗?").
                btnText("取消", "确定").
                showAnim(new ZoomInEnter()).
                dismissAnim(new ZoomInExit());
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Logout runs in this order: send the logout event, stop the message service and
                // the login alarm, clear the login through the presenter, load the server logout
                // page in a throwaway WebView, then broadcast LoginStatusEvent(false) to
                // subscribers.
                dialog.dismiss();
                sendFuseAnyEvent("logout");
                GetMessageService.startActionCancelMessage(mContext);
                UserLoginService.startActionCancelAlarm(mContext);
                mPresenter.exitLogin();
                WebView webView=new WebView(getApplicationContext());
                webView.loadUrl(Constants.BASE_URL+"Join/Loginout.aspx");
                EventBus.getDefault().post(new LoginStatusEvent(false));
                // Waits 500 ms before leaving; the site settings are read from the presenter only
                // after that delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WebSite webSite=mPresenter.getWebSite();
                        Intent mainIntent;
                        // Example: with IS_MULTIZONER set, the login screen opens whatever the
                        // site says. With only IS_CUSTOMIZED set, it opens only when a site is
                        // present and IsVisitMallNeedLogin is true, so a null site leads to the
                        // main screen.
                        if (Constants.IS_MULTIZONER||(Constants.IS_CUSTOMIZED&&(webSite!=null&&webSite.IsVisitMallNeedLogin))) {//多租户模式，或定制模式且访问商城需登录时，跳转登录界面
                            mainIntent = new Intent(mContext, LoginActivity.class);
                        }else{
                            mainIntent = new Intent(mContext, MainActivity.class);
                        }
                        // NEW_TASK combined with CLEAR_TASK empties the back stack, so going back
                        // from the new screen cannot reach settings or any older screen.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//防止界面重叠
                        startActivityWithAnimation(mainIntent);
                        finishActivityWithAnimaion();
                    }
                },500);
            }
        });
        dialog.show();
    }

    @Subscribe
    public void onReceiveMessage(@NonNull SupplierInitialSuccessEvent message) {//接收商品初始化情况
        // Nothing changes once the activity is finishing. The row is shown only when the event
        // reports success with a non-null result whose pCount is exactly 0; a failure, a null
        // result or any other count hides it.
        if (!isFinishing()) {
            if (message != null && message.isSuccess && message.supplierInitial != null && message.supplierInitial.pCount == 0) {
                mLayoutInitial.setVisibility(View.VISIBLE);
            } else {
                mLayoutInitial.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull SupplierInitialEvent message) {//接收后台分配商品成功消息
        if (!isFinishing()) {
            // When products have been assigned (isInitial true), initData runs again: it hides the
            // row and, for suppliers, requests the initial state anew.
            if (message.isInitial) {
                initData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog and the last built MaterialDialog if it is still showing, and
        // unregisters the update listener only if a check was started.
        super.onDestroy();
        dismissSweetAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if(isRegisterPgy){
            PgyUpdateManager.unregister();
        }
    }
}
