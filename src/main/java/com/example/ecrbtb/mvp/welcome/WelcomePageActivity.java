/*
 * Shared base for the welcome screens. initView gets WelcomeBiz and then calls the subclass's
 * showContent, which fills the picture, text and button and may start a timer. Both the timer and
 * the enter button end in startBackActivity, which picks the next screen from the back_flag extra
 * and then closes this one.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 引导页、封面、每日一图的共同基类：显示内容并记为已显示，然后进入 back_flag 指定的界面
 * （1 门店首页，2 供应商首页，3 供应商商品初始化，其他为登录）
 */
public abstract class WelcomePageActivity extends BaseActivity {

    @InjectView(R.id.iv_picture)
    SimpleDraweeView mIvPicture;
    @InjectView(R.id.tv_content)
    TextView mTvContent;
    @InjectView(R.id.btn_enter)
    Button mBtnEnter;
    protected WelcomeBiz mWelcomeBiz;
    private int mBackFlag;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing extra reads as 0, which falls through to the login screen.
        mBackFlag = intent.getIntExtra("back_flag", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_welcome_page;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mWelcomeBiz = WelcomeBiz.getInstance(mContext);
        // mWelcomeBiz is assigned before showContent because every subclass uses it there.
        showContent();
    }

    protected abstract void showContent();

    protected void startBackActivityDelayed(long delayMillis) {
        // The Handler is created on the calling thread's looper, the main thread here, and the
        // posted runnable is not removed if the user leaves earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startBackActivity();
            }
        }, delayMillis);
    }

    @OnClick(R.id.btn_enter)
    void startBackActivity() {
        // Guards against a second trigger. If the button already finished the activity, the
        // timer's later call returns here instead of opening the next screen twice.
        if (isFinishing()) {
            return;
        }
        Intent intent;
        if (mBackFlag == 1) {
            intent = new Intent(mContext, MainActivity.class);
        } else if (mBackFlag == 2) {
            intent = new Intent(mContext, SupplierMainActivity.class);
        } else if (mBackFlag == 3) {
            // The supplier initialization screen is opened with InitFlag 0.
            intent = new Intent(mContext, SupplierInitialActivity.class).putExtra("InitFlag", 0);
        } else {
            intent = new Intent(mContext, LoginActivity.class);
        }
        startActivityWithAnimation(intent);
        // Finishes after starting the next screen, so back does not return to this page.
        finishActivityWithAnimaion();
    }
}
