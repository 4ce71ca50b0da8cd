/*
 * Supplier home screen: shows the logged-in supplier's name from UserBiz and has three buttons
 * that open the store list, the supplier order list and settings.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;

/**
 * 供应商首页
 */
public class SupplierMainActivity extends BaseActivity {

    /**
     * Filled once in initView; nothing updates it later.
     */
    @InjectView(R.id.tv_supplier_name)
    TextView mTvSupplierName;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_main;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        super.initView(bind);
        Supplier supplier = UserBiz.getInstance(mContext).getSupplier();
        // Shows an empty name when UserBiz has no supplier stored.
        mTvSupplierName.setText(supplier == null ? "" : supplier.Name);
    }

    @OnClick(R.id.btn_store_list)
    void startStoreList() {
        startActivityWithAnimation(new Intent(mContext, StoreListActivity.class));
    }

    @OnClick(R.id.btn_order_list)
    void startOrderList() {
        startActivityWithAnimation(new Intent(mContext, SupplierOrderListActivity.class));
    }

    @OnClick(R.id.btn_setting)
    void startSetting() {
        startActivityWithAnimation(new Intent(mContext, SettingActivity.class));
    }
}
