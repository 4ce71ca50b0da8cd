/*
 * Wraps the startup API calls on BaseBiz.request and keeps startup state in the inherited
 * mPreferences: chosen zone, cached proprietor, cover URL, daily picture, shown markers and
 * ignored version. Writes use commit, so each value is stored before the caller continues. The
 * cover and the daily picture each work as a fetch-then-show pair. The save methods store the
 * latest download, the check methods decide whether a welcome screen should show it, and the shown
 * setters record the cover URL or today's date so that the check turns false. The customized and
 * multi-zoner flags are mirrored into Constants.
 */
package com.example.ecrbtb.mvp.welcome.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 启动相关的请求与本地存储（运营商、运营主体、封面、每日一图、引导、忽略版本）
 */
public class WelcomeBiz extends BaseBiz {
    private static final String KEY_PROPRIETOR = "proprietor";
    private static final String KEY_APP_COVER = "app_cover";
    private static final String KEY_ONE_DAY_ONE_PIC = "one_day_one_pic";

    private static WelcomeBiz sInstance;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private WelcomeBiz(Context context) {
        super(context);
    }

    public static synchronized WelcomeBiz getInstance(Context context) {
        // Synchronized, and the cached instance is rebuilt whenever isFor(context) returns false.
        if (sInstance == null || !sInstance.isFor(context)) {
            sInstance = new WelcomeBiz(context);
        }
        return sInstance;
    }

    public void requestZoners(MyResponseListener<List<Zoner>> listener) {
        request("api/sys/zoners", null, new TypeToken<List<Zoner>>() {
        }.getType(), listener);
    }

    public void requestProprietor(MyResponseListener<Proprietor> listener) {
        request("api/sys/proprietor", null, Proprietor.class, listener);
    }

    public void requestWebSite(MyResponseListener<WebSite> listener) {
        request("api/sys/website", null, WebSite.class, listener);
    }

    public void requestAppCover(MyResponseListener<String> listener) {
        request("api/sys/appcover", null, String.class, listener);
    }

    public void requestOneDayOnePic(MyResponseListener<OneDayOnePic> listener) {
        request("api/sys/onedayonepic", null, OneDayOnePic.class, listener);
    }

    public void requestSupplierInitial(MyResponseListener<SupplierInitial> listener) {
        request("api/supplier/initial", null, SupplierInitial.class, listener);
    }

    //后台为供应商分配商品
    public void requestInitProducts(MyResponseListener<String> listener) {
        request("api/supplier/initproducts", null, String.class, listener);
    }

    public void requestCartCount(int storeId, MyResponseListener<Integer> listener) {
        // The store id is the single form field, sent as its decimal string; the count is parsed
        // as Integer.
        request("api/cart/count", Collections.singletonMap("storeId", String.valueOf(storeId)), Integer.class, listener);
    }

    public boolean getJpushIsStop() {
        // Reads a key inherited from BaseBiz and returns false when it was never stored.
        return mPreferences.getBoolean(KEY_JPUSH_IS_STOP, false);
    }

    public String getIgnoredVersion() {
        return mPreferences.getString("ignored_version", "");
    }

    public void setIgnoredVersion(String version) {
        // commit writes synchronously, so a version ignored here is already stored when the next
        // getIgnoredVersion runs.
        mPreferences.edit().putString("ignored_version", version).commit();
    }

    public int getZoneId() {
        return mPreferences.getInt("zone_id", 0);
    }

    //运营主体属于原运营商，清除缓存以便重新获取
    public void saveZoneId(int zoneId) {
        // The zone and the proprietor removal are applied in one edit, so a proprietor cached for
        // the old zone cannot be read after the new zone is saved.
        mPreferences.edit().putInt("zone_id", zoneId).remove(KEY_PROPRIETOR).commit();
    }

    public Proprietor getProprietor() {
        // Returns the copy stored by saveProprietor; saveZoneId deletes it.
        return getObject(KEY_PROPRIETOR, Proprietor.class);
    }

    public void saveProprietor(Proprietor proprietor) {
        saveObject(KEY_PROPRIETOR, proprietor);
    }

    public void saveCustomized(boolean isCustomized) {
        // The static flag is set first, so code reading Constants sees the new value at once,
        // without reading preferences.
        Constants.IS_CUSTOMIZED = isCustomized;
        mPreferences.edit().putBoolean(KEY_IS_CUSTOMIZED, isCustomized).commit();
    }

    public void saveMultiZoner(boolean isMultiZoner) {
        Constants.IS_MULTIZONER = isMultiZoner;
        mPreferences.edit().putBoolean(KEY_IS_MULTIZONER, isMultiZoner).commit();
    }

    //引导页在本次安装中是否还未显示
    public boolean checkIsGuide() {
        // An absent key reads false, so on a fresh install this returns true until setGuideShown
        // runs.
        return !mPreferences.getBoolean("guide_shown", false);
    }

    public void setGuideShown() {
        mPreferences.edit().putBoolean("guide_shown", true).commit();
    }

    public String getAppCover() {
        return mPreferences.getString(KEY_APP_COVER, "");
    }

    public void saveAppCover(String coverUrl) {
        mPreferences.edit().putString(KEY_APP_COVER, coverUrl).commit();
    }

    //已保存封面且该封面还未显示过
    public boolean checkAppCover() {
        String cover = getAppCover();
        // Compares the saved URL with the last one shown. For example, with cover A saved and
        // nothing shown, this is true; after setAppCoverShown stores A, it is false until a
        // different URL is saved.
        return !TextUtils.isEmpty(cover) && !cover.equals(mPreferences.getString("app_cover_shown", ""));
    }

    public void setAppCoverShown() {
        // Stores the URL currently saved rather than a flag, so a newly downloaded cover counts as
        // unseen.
        mPreferences.edit().putString("app_cover_shown", getAppCover()).commit();
    }

    public OneDayOnePic findLastOneDayOnePic() {
        return getObject(KEY_ONE_DAY_ONE_PIC, OneDayOnePic.class);
    }

    public void saveOneDayOnePic(OneDayOnePic pic) {
        saveObject(KEY_ONE_DAY_ONE_PIC, pic);
    }

    //已保存今天的图片且今天还未显示过
    public boolean checkOneDayOnePic() {
        OneDayOnePic pic = findLastOneDayOnePic();
        String today = getToday();
        // Three conditions must all hold. A picture is stored, its Date equals today's string, and
        // it was not yet shown today. A picture fetched on an earlier day fails the second test.
        // After setOneDayOnePicShown the marker equals today, so the result stays false until the
        // date changes. A null Date also gives false.
        return pic != null && today.equals(pic.Date) && !today.equals(mPreferences.getString("one_day_one_pic_shown", ""));
    }

    public void setOneDayOnePicShown() {
        // Records today's date string, not the picture's Date, as the shown marker.
        mPreferences.edit().putString("one_day_one_pic_shown", getToday()).commit();
    }

    private String getToday() {
        // Uses the same yyyy-MM-dd pattern as OneDayOnePic.Date, because checkOneDayOnePic
        // compares the two strings exactly.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
