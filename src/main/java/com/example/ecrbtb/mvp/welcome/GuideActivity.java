/*
 * Shows the guide text with no image and records it as shown. No timer is started, so only the
 * enter button leaves this screen.
 */
package com.example.ecrbtb.mvp.welcome;

import android.view.View;

import com.example.ecrbtb.R;

/**
 * 引导页：本次安装只显示一次
 */
public class GuideActivity extends WelcomePageActivity {

    @Override
    protected void showContent() {
        mIvPicture.setVisibility(View.GONE);
        mTvContent.setText(R.string.guide_content);
        mBtnEnter.setText(R.string.guide_enter);
        mWelcomeBiz.setGuideShown();
    }
}
