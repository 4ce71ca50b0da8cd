/*
 * Wraps one AMap location client configured for a single high-accuracy fix with address lookup,
 * and delivers results straight to the listener given at creation. getInstance keeps one shared
 * instance per listener, and a call with a different listener builds a replacement. destroy
 * releases the client and clears the shared slot, so the next getInstance call builds a fresh
 * instance.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位（带地址），结果交给 AMapLocationListener
 */
public class LocationProvider {
    private static LocationProvider sInstance;
    private final AMapLocationListener mListener;
    private final AMapLocationClient mClient;

    private LocationProvider(Context context, AMapLocationListener listener) {
        mListener = listener;
        // The application context keeps the client from holding on to an activity.
        mClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mClient.setLocationOption(option);
        mClient.setLocationListener(listener);
    }

    /**
     * 同一个监听器共用一个实例；destroy 之后重新创建
     */
    public static synchronized LocationProvider getInstance(Context context, AMapLocationListener listener) {
        // Listeners are compared by identity, not equals.
        if (sInstance == null || sInstance.mListener != listener) sInstance = new LocationProvider(context, listener);
        return sInstance;
    }

    public void start() {
        mClient.startLocation();
    }

    public void stop() {
        mClient.stopLocation();
    }

    public void destroy() {
        mClient.onDestroy();
        // The slot is cleared only if it still holds this instance, so destroying a replaced
        // instance does not drop a newer one.
        if (sInstance == this) sInstance = null;
    }
}
