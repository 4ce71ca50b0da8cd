/*
 * Colours an activity's status bar through its Window. Enabling adds the flag that lets the window
 * draw system bar backgrounds, and a colour resource is applied only while enabled, so enable
 * first. Passing false stops later colours but leaves the flag set.
 */
package com.grasp.tint;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar of an activity with a colour.
 */
public class SystemBarTintManager {
    private final Window mWindow;
    private boolean mEnabled;

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mEnabled = enabled;
        if (enabled) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        if (mEnabled) {
            mWindow.setStatusBarColor(mWindow.getContext().getResources().getColor(colorRes));
        }
    }
}
