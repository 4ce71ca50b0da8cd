/*
 * Logs in again with the stored account through UserBiz.autoLogin and reports the outcome as a
 * LoginSuccessEvent posted through GetCoreConfigService. A start with isAlarm false that succeeds
 * schedules a repeating alarm that restarts this service every half hour with isAlarm true, so
 * alarm-driven runs never reschedule it. startActionCancelAlarm removes that alarm. Both
 * scheduling and cancelling get their PendingIntent from getAlarmIntent, so the two match.
 */
package com.example.ecrbtb.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;

/**
 * 用已保存的账号重新登录，并用定时闹钟重复登录以保持登录状态
 */
public class UserLoginService extends IntentService {
    private static final String EXTRA_IS_ALARM = "is_alarm";
    /**
     * Used both as the first delay and as the repeat period.
     */
    private static final long ALARM_INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;

    public UserLoginService() {
        super("UserLoginService");
    }

    /**
     * isAlarm: 是否由定时闹钟发起；否则登录成功后设置闹钟
     */
    public static void startActionUserLogin(Context context, boolean isAlarm) {
        context.startService(getLoginIntent(context, isAlarm));
    }

    public static void startActionCancelAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getAlarmIntent(context));
    }

    private static Intent getLoginIntent(Context context, boolean isAlarm) {
        return new Intent(context, UserLoginService.class).putExtra(EXTRA_IS_ALARM, isAlarm);
    }

    private static PendingIntent getAlarmIntent(Context context) {
        // Cancel only finds the alarm if this PendingIntent matches the one scheduled: same
        // request code 0 and the same service component. Extras are not part of that match, and
        // FLAG_UPDATE_CURRENT replaces them.
        return PendingIntent.getService(context, 0, getLoginIntent(context, true), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        final boolean isAlarm = intent.getBooleanExtra(EXTRA_IS_ALARM, false);
        UserBiz.getInstance(context).autoLogin(new MyResponseListener<String>() {
            @Override
            public void onResponse(String result) {
                // setRepeating with an equal PendingIntent replaces any earlier alarm, so repeated
                // manual logins do not stack alarms.
                if (!isAlarm) {
                    ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME,
                            SystemClock.elapsedRealtime() + ALARM_INTERVAL, ALARM_INTERVAL, getAlarmIntent(context));
                }
                GetCoreConfigService.postEvent(new LoginSuccessEvent(true));
            }

            @Override
            public void onError(String error) {
                // A failed login leaves any existing alarm in place.
                GetCoreConfigService.postEvent(new LoginSuccessEvent(false));
            }
        });
    }
}
