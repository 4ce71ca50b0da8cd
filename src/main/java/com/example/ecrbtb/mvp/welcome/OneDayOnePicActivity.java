/*
 * Shows the saved daily picture with its title, records today as shown, and moves on after 3000 ms
 * or when the enter button is pressed.
 */
package com.example.ecrbtb.mvp.welcome;

import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;

/**
 * 每日一图：每天显示一次，3秒后或跳过进入下一界面
 */
public class OneDayOnePicActivity extends WelcomePageActivity {

    @Override
    protected void showContent() {
        // Expects a saved picture; the caller is meant to check checkOneDayOnePic before starting
        // this screen.
        OneDayOnePic pic = mWelcomeBiz.findLastOneDayOnePic();
        mIvPicture.setImageURI(pic.ImageUrl);
        mTvContent.setText(pic.Title);
        mWelcomeBiz.setOneDayOnePicShown();
        startBackActivityDelayed(3000);
    }
}
