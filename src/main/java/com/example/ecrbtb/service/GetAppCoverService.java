/*
 * Fetches the current cover URL and daily picture in the background and saves each through
 * WelcomeBiz, so a later launch can show them. The two requests are issued one after the other in
 * onHandleIntent, and each result is saved independently. A failure is ignored and leaves the
 * previously saved value in place.
 */
package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;

/**
 * 获取开机封面和每日一图并保存，供下次启动显示
 */
public class GetAppCoverService extends IntentService {

    public GetAppCoverService() {
        super("GetAppCoverService");
    }

    public static void startGetAppCoverService(Context context) {
        // IntentService queues each start and runs onHandleIntent on its worker thread.
        context.startService(new Intent(context, GetAppCoverService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final WelcomeBiz welcomeBiz = WelcomeBiz.getInstance(this);
        welcomeBiz.requestAppCover(new MyResponseListener<String>() {
            @Override
            public void onResponse(String coverUrl) {
                // Saving a new URL makes checkAppCover true again, because it no longer matches
                // the shown marker.
                welcomeBiz.saveAppCover(coverUrl);
            }

            @Override
            public void onError(String error) {
            }
        });
        welcomeBiz.requestOneDayOnePic(new MyResponseListener<OneDayOnePic>() {
            @Override
            public void onResponse(OneDayOnePic pic) {
                // The stored picture is shown only if its Date equals the day of a later check.
                welcomeBiz.saveOneDayOnePic(pic);
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
