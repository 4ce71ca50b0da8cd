package com.example.ecrbtb.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;

/**
 * 获取未读消息数量并保存（message_count），登录后用定时闹钟重复获取，退出登录时取消闹钟
 */
public class GetMessageService extends IntentService {
    /**
     * Fifteen minutes. This is also the delay before the first alarm fires.
     */
    private static final long ALARM_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    public GetMessageService() {
        super("GetMessageService");
    }

    /**
     * This fetches once now and then schedules repeats that start one interval later, so the
     * immediate fetch is not duplicated. ELAPSED_REALTIME does not wake the device.
     */
    public static void startActionGetMessage(Context context) {
        context.startService(new Intent(context, GetMessageService.class));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + ALARM_INTERVAL,
                ALARM_INTERVAL, getAlarmIntent(context));
    }

    public static void startActionCancelMessage(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
    }

    /**
     * Start and cancel build the same request code and intent, so cancel matches the scheduled
     * alarm. FLAG_UPDATE_CURRENT makes a repeated start replace the alarm rather than add a second
     * one.
     */
    private static PendingIntent getAlarmIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, GetMessageService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MerchantBiz.getInstance(this).requestMessageCount();
    }
}
