/*
 * Gives the startup screen one object for querying and updating startup state. Each call is
 * forwarded to WelcomeBiz or to UserBiz, both taken for the given context. It holds no state of
 * its own beyond those two references.
 */
package com.example.ecrbtb.mvp.welcome.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;

/**
 * 启动界面管理者
 */
public class WelcomePresenter implements BasePresenter {

    private WelcomeBiz mWelcomeBiz;
    private UserBiz mUserBiz;

    public WelcomePresenter(Context context) {
        mWelcomeBiz = WelcomeBiz.getInstance(context);
        mUserBiz = UserBiz.getInstance(context);
    }

    public boolean getJpushIsStop() {
        return mWelcomeBiz.getJpushIsStop();
    }

    public WebSite getWebSite() {
        return mUserBiz.initWebSite();
    }

    public String getIgnoredVersion() {
        return mWelcomeBiz.getIgnoredVersion();
    }

    public void setIgnoredVersion(String version) {
        mWelcomeBiz.setIgnoredVersion(version);
    }

    public int getZoneId() {
        return mWelcomeBiz.getZoneId();
    }

    public boolean isLogin() {
        return mUserBiz.isLogin();
    }

    public Proprietor getProprietor() {
        return mWelcomeBiz.getProprietor();
    }

    public boolean checkIsGuide() {
        return mWelcomeBiz.checkIsGuide();
    }

    public boolean checkAppCover() {
        return mWelcomeBiz.checkAppCover();
    }

    public boolean checkOneDayOnePic() {
        return mWelcomeBiz.checkOneDayOnePic();
    }

    public void exitLogin() {
        // Constants.IS_SUPPLIER_LOGIN chooses which of the two logins is cleared.
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.exitSupplierLogin();
        } else {
            mUserBiz.exitStoreLogin();
        }
    }

    //定制版标志取自运营主体
    public void updateCustomizedFlag(Proprietor proprietor) {
        // proprietor must not be null. saveCustomized updates both Constants.IS_CUSTOMIZED and the
        // stored preference.
        mWelcomeBiz.saveCustomized(proprietor.IsCustomized);
    }
}
