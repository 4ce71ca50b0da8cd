/*
 * Drives the startup splash screen: after an optional version-update check it walks a chain of
 * steps (operator zone list, operating entity, auto-login or site settings, user role). It finally
 * opens the login, store, supplier or supplier-setup screen, possibly through the guide, cover or
 * daily-picture screen first. The steps are messages on one Handler. Each check step either posts
 * the next message at once, or starts a background service and posts the next message with a
 * 15-second delay as a timeout. When the matching EventBus subscriber receives the result, it
 * removes that delayed message and posts it at once, and progress text is updated as the chain
 * advances.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoadSysZonersSuccessEvent;
import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.presenter.WelcomePresenter;
import com.example.ecrbtb.mvp.welcome.widget.SelectZonerDialog;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.service.GetAppCoverService;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.widget.loadingview.LoadingView;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.Subscribe;

public class WelcomeActivity extends BaseActivity {

    @InjectView(R.id.linear_load)
    LinearLayout mLinearLoad;
    @InjectView(R.id.tv_support)
    TextView mTvSupport;
    @InjectView(R.id.tv_progress)
    TextView mTvProgress;
    @InjectView(R.id.progress_load)
    LoadingView mLoadProgress;
    private WelcomePresenter mPresenter;
    /**
     * Carries the startup chain. Messages are identified only by their what code, so
     * removeMessages(code) cancels the pending timeout of exactly one step.
     */
    private Handler timerHandler;
    /**
     * Timeout for every step that waits on a service or callback: 15 * 1000 = 15000 ms.
     */
    private static final long DELAY_TIME = 15 * 1000;
    /**
     * Step codes for timerHandler, handled by the switch in initView. Codes 4, 6, 7 and 8 end the
     * chain by passing 0, 1, 2 and 3 to startAppGuide.
     */
    private static final int MESSAGE_GETZONERS = 0;
    private static final int MESSAGE_GETPROPRIETOR = 1;
    private static final int MESSAGE_CHECKLOGIN = 2;
    private static final int MESSAGE_CHECKWEBSITE = 3;
    private static final int MESSAGE_STARTLOGIN = 4;
    private static final int MESSAGE_CHECKROLE = 5;
    private static final int MESSAGE_STARTSTOREMAIN = 6;
    private static final int MESSAGE_STARTSUPPLIERMAIN = 7;
    private static final int MESSAGE_STARTSUPPLIERINITIAL = 8;
    private static String SAVE_START_STATE = "state";

    @Override
    protected void initView(ViewDataBinding bind) {
        // When the presenter's stored flag says push is stopped, push is stopped here. Otherwise
        // resumePush is called only while the SDK reports push as not stopped.
        if(mPresenter.getJpushIsStop()){
            JPushInterface.stopPush(getApplicationContext());
        }else {
            if (!JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.resumePush(getApplicationContext());
            }
        }
        // Handler(Callback) binds to the Looper of the thread that constructs it, so the steps run
        // one at a time on that thread. It must exist before checkVersionUpdate below, because
        // every path there posts to it.
        timerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_GETZONERS:
                        checkSysZoner();
                        break;
                    case MESSAGE_GETPROPRIETOR:
                        checkProprietor();
                        break;
                    case MESSAGE_CHECKLOGIN:
                        //获取app开机封面
                        checkOneDayOnePic();
                        checkLogin();
                        break;
                    case MESSAGE_CHECKWEBSITE:
                        // The site settings are read back from the presenter rather than taken
                        // from an event, so the WebSite event and the timeout both read the same
                        // stored value, which may be null.
                        WebSite webSite = mPresenter.getWebSite();
                        checkWebSite(webSite);
                        break;
                    case MESSAGE_STARTLOGIN:
                        startAppGuide(0);
                        break;
                    case MESSAGE_CHECKROLE:
                        checkRole();
                        break;
                    case MESSAGE_STARTSTOREMAIN:
                        startAppGuide(1);
                        break;
                    case MESSAGE_STARTSUPPLIERMAIN:
                        startAppGuide(2);
                        break;
                    case MESSAGE_STARTSUPPLIERINITIAL:
                        startAppGuide(3);
                        break;
                }
                return true;
            }
        });
        mLoadProgress.setPaintColor(getResources().getColor(R.color.text_black));
        mLoadProgress.startAnimator();
        checkVersionUpdate();
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_START_STATE, false);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        // The same instance is kept in mPresenter for every check below and is returned to the
        // base class.
        mPresenter = new WelcomePresenter(mContext);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    /**
     * Used by startAppGuide for the guide screen: shows 100%, opens the screen with the
     * destination flag as back_flag, then finishes this activity so it is not left on the back
     * stack. The cover and daily-picture launchers below follow the same pattern.
     */
    private void startGuideActivity(int flag) {
        mTvProgress.setText("已加载100%");
        startActivityWithAnimation(new Intent(this, GuideActivity.class).putExtra("back_flag", flag));
        finishActivityWithAnimaion();
    }

    private void startAppCoverActivity(int flag) {
        mTvProgress.setText("已加载100%");
        startActivityWithAnimation(new Intent(this, AppCoverActivity.class).putExtra("back_flag", flag));
        finishActivityWithAnimaion();
    }

    private void startOneDayOnePicActivity(int flag) {
        mTvProgress.setText("已加载100%");
        startActivityWithAnimation(new Intent(this, OneDayOnePicActivity.class).putExtra("back_flag", flag));
        finishActivityWithAnimaion();
    }

    private void startLoginActivity() {
        mTvProgress.setText("已加载100%");
        startActivityWithAnimation(new Intent(this, LoginActivity.class));
        finishActivityWithAnimaion();
    }

    /**
     * The store, supplier and supplier-setup launchers open their screen without back_flag and
     * finish this activity the same way.
     */
    private void startStoreMainActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivityWithAnimation(mainIntent);
        finishActivityWithAnimaion();
    }

    private void startSupplierMainActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        startActivityWithAnimation(new Intent(this, SupplierMainActivity.class));
        finishActivityWithAnimaion();
    }

    private void startSupplierInitialActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        Intent initItent = new Intent(mContext, SupplierInitialActivity.class);
        initItent.putExtra("InitFlag", 0);
        startActivityWithAnimation(initItent);
        finishActivityWithAnimaion();
    }

    /**
     * Offline, the update check is skipped and the chain starts at once. Online, PgyUpdateManager
     * is registered with a listener whose callbacks restart the chain.
     */
    private void checkVersionUpdate() {
        if (NetStateUtils.isNetworkConnected(mContext)) {
            mTvProgress.setText("正在检查版本……");
            PgyUpdateManager.register(WelcomeActivity.this, new UpdateManagerListener() {
                @Override
                public void onNoUpdateAvailable() {
                    // Removing before sending drops the 15-second fallback posted below, so the
                    // zoner step does not run a second time from the timer.
                    timerHandler.removeMessages(MESSAGE_GETZONERS);
                    timerHandler.sendEmptyMessage(MESSAGE_GETZONERS);
                }

                @Override
                public void onUpdateAvailable(final String result) {

                    // 将新版本信息封装到AppBean中
                    final AppBean appBean = getAppBeanFromString(result);
                    // TextUtils.equals is null-safe, so when no ignored version is stored it
                    // simply never matches and the dialog is shown.
                    boolean isIgnore = TextUtils.equals(mPresenter.getIgnoredVersion(), appBean.getVersionName());
                    if (!isIgnore) {
                        // Startup goes on only from the dialog's buttons.
                        timerHandler.removeMessages(MESSAGE_GETZONERS);
                        final MaterialDialog dialog = new MaterialDialog(mContext);
                        // Release notes over 60 characters are cut: a 75-character note shows its
                        // first 60 characters plus "...". An empty note drops the whole notes
                        // line. Touching outside does not close the dialog, so one of the two
                        // buttons must be chosen.
                        dialog.btnNum(2)
                              .title("版本更新")
                              .content("发现新版本V" + appBean.getVersionName() + "，你要更新到最新版本吗?" + (TextUtils.isEmpty(appBean.getReleaseNote()) ? "" : "\n更新内容：" + (appBean.getReleaseNote().length() > 60 ? (appBean.getReleaseNote()
                                                                                                                                                                                                          .substring(0, 60) + "...") : appBean.getReleaseNote())))
                              .btnText("忽略更新", "立即更新")
                              .showAnim(new ZoomInEnter())
                              .dismissAnim(new ZoomInExit())
                              .setCanceledOnTouchOutside(false);
                        // The first listener pairs with the first button text (ignore). It stores
                        // this version name so later launches skip the dialog for it, then
                        // continues startup.
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                mPresenter.setIgnoredVersion(appBean.getVersionName());
                                timerHandler.removeMessages(MESSAGE_GETZONERS);
                                timerHandler.sendEmptyMessage(MESSAGE_GETZONERS);
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // The download service gets the download URL and the raw result
                                // string. Startup continues at once without waiting for the
                                // download.
                                UpdateService.startDownloadUpdateService(mContext, appBean.getDownloadURL(), result);
                                timerHandler.removeMessages(MESSAGE_GETZONERS);
                                timerHandler.sendEmptyMessage(MESSAGE_GETZONERS);
                            }
                        });
                        dialog.show();
                    }
                }
            });
            // Fallback timer: if the update check never calls back, or the version is ignored and
            // no dialog is shown, the chain still moves on to the zoner step after DELAY_TIME (15
            // 000 ms). A callback that sends MESSAGE_GETZONERS right away, or shows the update
            // dialog, removes this delayed copy first.
            timerHandler.sendEmptyMessageDelayed(MESSAGE_GETZONERS, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_GETZONERS);
        }
    }

    /**
     * Step 1 (10%): when a zone id is stored and a user is logged in, the zone list is not fetched
     * again. Otherwise the zoner service is started, and either the LoadSysZonersSuccessEvent
     * handler or the 15-second timeout moves on to the entity step.
     */
    private void checkSysZoner() {
        mTvProgress.setText("已加载10%");
        if (mPresenter.getZoneId() > 0 && mPresenter.isLogin()) {
            timerHandler.sendEmptyMessage(MESSAGE_GETPROPRIETOR);
        } else {
            mTvProgress.setText("初始化运营商信息……");
            GetCoreConfigService.startActionGetZoners(mContext);
            timerHandler.sendEmptyMessageDelayed(MESSAGE_GETPROPRIETOR, DELAY_TIME);
        }
    }

    /**
     * Step 2 (30%): the operating entity is fetched only when none is stored and the network is
     * up. Offline, or with a stored entity, the chain goes straight to the login step.
     * InitProprietorSuccessEvent cancels the timeout when the fetch reports back.
     */
    private void checkProprietor() {
        mTvProgress.setText("已加载30%");
        Proprietor proprietor = mPresenter.getProprietor();
        if (proprietor == null && NetStateUtils.isNetworkConnected(mContext)) {
            mTvProgress.setText("初始化运营主体……");
            GetCoreConfigService.startActionGetProprietor(mContext);
            timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKLOGIN, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
        }
    }

    /**
     * Starts the cover service and returns at once; nothing in this class waits for its result.
     */
    private void checkOneDayOnePic() {
        GetAppCoverService.startGetAppCoverService(mContext);
    }

    /**
     * Step 3 (60%) has four cases. Logged in and online: auto-login runs, and LoginSuccessEvent or
     * the timeout leads to the role step. Logged in but offline: the role step runs at once with
     * no auto-login. Not logged in with Constants.IS_CUSTOMIZED set: site settings are fetched,
     * and the WebSite event or the timeout leads to checkWebSite. Otherwise: the login screen.
     */
    private void checkLogin() {
        mTvProgress.setText("已加载60%");
        if (mPresenter.isLogin()) {
            if (NetStateUtils.isNetworkConnected(mContext)) {
                mTvProgress.setText("自动登录……");
                UserLoginService.startActionUserLogin(mContext, false);
                timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKROLE, DELAY_TIME);
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_CHECKROLE);
            }
        } else {
            if (Constants.IS_CUSTOMIZED) {
                GetCoreConfigService.startActionGetWebSite(mContext);
                timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKWEBSITE, DELAY_TIME);
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
            }
        }
    }

    /**
     * A null WebSite counts as no login required and opens the store main screen (flag 1). Only
     * IsVisitMallNeedLogin set to true sends the user to login (flag 0).
     */
    private void checkWebSite(WebSite webSite) {
        if (webSite != null && webSite.IsVisitMallNeedLogin) {
            timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_STARTSTOREMAIN);
        }
    }

    /**
     * Step 4 (90%): for supplier logins the supplier setup data is fetched, and
     * SupplierInitialSuccessEvent picks between setup and supplier main, with supplier main as the
     * timeout default. Other logins open the store main screen at once.
     */
    private void checkRole() {
        mTvProgress.setText("已加载90%");
        if (Constants.IS_SUPPLIER_LOGIN) {
            GetCoreConfigService.startActionGetSupplierInitial(mContext);
            timerHandler.sendEmptyMessageDelayed(MESSAGE_STARTSUPPLIERMAIN, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_STARTSTOREMAIN);
        }
    }

    /**
     * Final step. The guide, app cover and daily-picture screens take priority in that order, and
     * each gets the flag as back_flag. When none is due, flag 1 opens store main, 2 supplier main,
     * 3 supplier setup, and 0 or any other value the login screen.
     */
    private void startAppGuide(int flag) {

        if (mPresenter.checkIsGuide()) {
            startGuideActivity(flag);
        } else if (mPresenter.checkAppCover()) {
            startAppCoverActivity(flag);
        } else if (mPresenter.checkOneDayOnePic()) {
            startOneDayOnePicActivity(flag);
        } else {
            if (flag == 1) {
                startStoreMainActivity();
            } else if (flag == 2) {
                startSupplierMainActivity();
            } else if (flag == 3) {
                startSupplierInitialActivity();
            } else {
                startLoginActivity();
            }
        }
    }

    /**
     * Every subscriber here checks isFinishing, so an event arriving after this activity has
     * started to close posts no further steps.
     */
    @Subscribe
    public void onReceiveMessage(@NonNull LoadSysZonersSuccessEvent event) {
        if (!isFinishing()) {
            // The entity-step timeout is removed first. With two or more zones a selection dialog
            // is shown and the chain waits for a choice, with no timer pending. Zero or one zone,
            // a failed result or a null list continue at once.
            timerHandler.removeMessages(MESSAGE_GETPROPRIETOR);
            if (event.isSuccess && event.zoners != null && event.zoners.size() > 1) {
                SelectZonerDialog selectZonerDialog = new SelectZonerDialog(mContext, event.zoners);
                selectZonerDialog.setOnSelectorListener(new SelectZonerDialog.OnSelectorListener() {
                    @Override
                    public void OnSelectedZoner(Zoner zoner) {
                        //退出登录
                        mPresenter.exitLogin();
                        String pcDomain = zoner.PC_Url;
                        SharedPreferences prefer = getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
                        if (!TextUtils.isEmpty(pcDomain)) {
                            if (!pcDomain.startsWith("http://") && !pcDomain.startsWith("https://")) {
                                pcDomain = "http://" + pcDomain;
                            }
                            if (!pcDomain.endsWith("/")) {
                                pcDomain = pcDomain + "/";
                            }
                            // commit() writes synchronously, so the new values are already stored
                            // when initBaseUrl and resetInstance run below.
                            prefer.edit()
                                  .putString("api_url", pcDomain)
                                  .commit();
                        }
                        String h5Domain = zoner.H5_Url;
                        if (!TextUtils.isEmpty(h5Domain)) {
                            if (!h5Domain.startsWith("http://") && !h5Domain.startsWith("https://")) {
                                h5Domain = "http://" + h5Domain;
                            }
                            if (!h5Domain.endsWith("/")) {
                                h5Domain = h5Domain + "/";
                            }
                            prefer.edit()
                                  .putString("base_url", h5Domain)
                                  .commit();
                        }
                        MyApplication.getInstance().initBaseUrl();
                        RetrofitClient.resetInstance(mContext);
                        // This is called directly rather than through timerHandler, because no
                        // MESSAGE_GETPROPRIETOR is pending after the removeMessages above.
                        checkProprietor();
                    }

                    @Override
                    public void ShowMessage(String message) {
                        showToast(message);
                    }
                });
                selectZonerDialog.show();
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_GETPROPRIETOR);
            }
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull InitProprietorSuccessEvent event) {
        if (!isFinishing()) {
            timerHandler.removeMessages(MESSAGE_CHECKLOGIN);
            if (event.isSuccess == true) {
                mPresenter.updateCustomizedFlag(event.proprietor);
            }
            timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
        }
    }


    @Subscribe
    public void onReceiveMessage(@NonNull WebSite webSite) {
        if (!isFinishing()) {
            timerHandler.removeMessages(MESSAGE_CHECKWEBSITE);
            timerHandler.sendEmptyMessage(MESSAGE_CHECKWEBSITE);
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull LoginSuccessEvent event) {
        if (!isFinishing()) {
            timerHandler.removeMessages(MESSAGE_CHECKROLE);
            if (event.isSuccess == false && mPresenter.isLogin()) {
                //退出登录
                mPresenter.exitLogin();
                WebView webView = new WebView(getApplicationContext());
                webView.loadUrl(Constants.BASE_URL + "Join/Loginout.aspx");
            }
            // On failure with Constants.IS_CUSTOMIZED set, stored site settings are reused, or
            // fetched with a timeout when absent. A failure otherwise shows a toast and opens
            // login, and success goes on to the role step.
            if (event.isSuccess == false) {
                if (Constants.IS_CUSTOMIZED) {
                    WebSite webSite = mPresenter. getWebSite();
                    if (webSite == null) {
                        GetCoreConfigService.startActionGetWebSite(mContext);
                        timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKWEBSITE, DELAY_TIME);
                    } else {
                        checkWebSite(webSite);
                    }

                } else {
                    showToast("登录已失效，请重新登录");
                    timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
                }
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_CHECKROLE);
            }
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull SupplierInitialSuccessEvent event) {
        if (!isFinishing()) {
            timerHandler.removeMessages(MESSAGE_STARTSUPPLIERMAIN);
            if (event != null && event.isSuccess == true && event.supplierInitial != null && event.supplierInitial.pCount == 0) {
                timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERINITIAL);
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERMAIN);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pending steps are removed so that no timeout fires after destruction and launches a
        // screen from a destroyed activity. The handler is null only if initView never ran, since
        // that is the only place it is assigned.
        super.onDestroy();
        if (timerHandler != null) {
            timerHandler.removeMessages(MESSAGE_GETZONERS);
            timerHandler.removeMessages(MESSAGE_GETPROPRIETOR);
            timerHandler.removeMessages(MESSAGE_CHECKLOGIN);
            timerHandler.removeMessages(MESSAGE_CHECKWEBSITE);
            timerHandler.removeMessages(MESSAGE_STARTLOGIN);
            timerHandler.removeMessages(MESSAGE_CHECKROLE);
            timerHandler.removeMessages(MESSAGE_STARTSTOREMAIN);
            timerHandler.removeMessages(MESSAGE_STARTSUPPLIERMAIN);
            timerHandler.removeMessages(MESSAGE_STARTSUPPLIERINITIAL);
        }
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
