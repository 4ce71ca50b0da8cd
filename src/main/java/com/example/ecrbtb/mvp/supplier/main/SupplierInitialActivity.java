/*
 * Asks WelcomeBiz to initialise the supplier's products when the button is pressed. On success it
 * posts SupplierInitialEvent(true), opens SupplierMainActivity only when InitFlag is 0, and then
 * closes in either case. On error it stays open with a toast, so the button can be pressed again.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.content.Intent;

import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SupplierInitialEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;

import org.greenrobot.eventbus.EventBus;

/**
 * 供应商商品初始化：InitFlag 0 来自启动（完成后进入供应商首页），1 来自设置（完成后关闭）
 */
public class SupplierInitialActivity extends BaseActivity {

    private int mInitFlag;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Defaults to 0, the launch path, when the extra is missing.
        mInitFlag = intent.getIntExtra("InitFlag", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_initial;
    }

    @OnClick(R.id.btn_initial)
    void initProducts() {
        // The dialog stays up until one of the callbacks dismisses it.
        showSweetAlertDialog("商品初始化中……");
        WelcomeBiz.getInstance(mContext).requestInitProducts(new MyResponseListener<String>() {
            @Override
            public void onResponse(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        // Posted before this screen finishes, so subscribers learn that
                        // initialisation succeeded.
                        EventBus.getDefault().post(new SupplierInitialEvent(true));
                        if (mInitFlag == 0) {
                            startActivityWithAnimation(new Intent(mContext, SupplierMainActivity.class));
                        }
                        // Runs for both flags; with flag 1 the screen behind it shows again.
                        finishActivityWithAnimaion();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        showToast(error);
                    }
                });
            }
        });
    }
}
