package com.example.ecrbtb.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;

import org.greenrobot.eventbus.EventBus;

/**
 * 用已保存的账号重新登录，并用定时闹钟重复登录以保持登录状态
 */
public class UserLoginService extends IntentService {
    private static final String ACTION_USER_LOGIN = "com.example.ecrbtb.service.action.USER_LOGIN";
    private static final String ACTION_CANCEL_ALARM = "com.example.ecrbtb.service.action.CANCEL_ALARM";
    private static final String EXTRA_IS_ALARM = "is_alarm";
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
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_CANCEL_ALARM);
        context.startService(intent);
    }

    private static Intent getLoginIntent(Context context, boolean isAlarm) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_USER_LOGIN);
        intent.putExtra(EXTRA_IS_ALARM, isAlarm);
        return intent;
    }

    private static PendingIntent getAlarmIntent(Context context) {
        return PendingIntent.getService(context, 0, getLoginIntent(context, true), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (ACTION_USER_LOGIN.equals(intent.getAction())) {
            final boolean isAlarm = intent.getBooleanExtra(EXTRA_IS_ALARM, false);
            UserBiz.getInstance(context).autoLogin(new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    if (!isAlarm) {
                        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + ALARM_INTERVAL,
                                ALARM_INTERVAL, getAlarmIntent(context));
                    }
                    postEvent(new LoginSuccessEvent(true, result));
                }

                @Override
                public void onError(String error) {
                    postEvent(new LoginSuccessEvent(false, error));
                }
            });
        } else if (ACTION_CANCEL_ALARM.equals(intent.getAction())) {
            alarmManager.cancel(getAlarmIntent(context));
        }
    }

    private static void postEvent(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
