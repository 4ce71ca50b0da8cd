/*
 * Shows the saved cover image with no text, records that cover as shown, and moves on after 3000
 * ms unless the enter button is pressed first.
 */
package com.example.ecrbtb.mvp.welcome;

import android.view.View;

/**
 * 开机封面：显示已保存的封面，3秒后或跳过进入下一界面
 */
public class AppCoverActivity extends WelcomePageActivity {

    @Override
    protected void showContent() {
        mIvPicture.setImageURI(mWelcomeBiz.getAppCover());
        mTvContent.setVisibility(View.GONE);
        mWelcomeBiz.setAppCoverShown();
        startBackActivityDelayed(3000);
    }
}
