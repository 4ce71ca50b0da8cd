/*
 * Lists the supplier's customer stores, using the base list activity's hooks: requestData fetches
 * the stores and createAdapter renders each row. Tapping a row opens AddStoreActivity with that
 * store for editing, and the add button opens it empty. The order button saves the store in
 * UserBiz as the current store and opens GenShoppingActivity with it. loadData also fetches store
 * types and levels into MyApplication for the add/edit screen, and an UpdateStoreSuccessEvent
 * reloads all of it.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.BaseListActivity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.genorder.GenShoppingActivity;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.mvp.supplier.store.biz.StoreBiz;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

// 客户管理：供应商的客户列表，新增、编辑客户，为客户代下单
public class StoreListActivity extends BaseListActivity<Store> {

    @Override
    protected BaseQuickAdapter<Store, BaseViewHolder> createAdapter() {
        // The adapter starts with an empty list. convert binds each row from the Store's Name and
        // UserName and sets its two click targets.
        return new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.item_store_list, new ArrayList<Store>()) {
            @Override
            protected void convert(BaseViewHolder helper, final Store item) {
                helper.setText(R.id.tv_store_name, item.Name);
                helper.setText(R.id.tv_store_mobile, item.UserName);
                helper.setOnClickListener(R.id.layout_store_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's info area edits this store, so the store is passed on as the
                        // form's data.
                        startAddStore(item);
                    }
                });
                helper.setOnClickListener(R.id.btn_gen_order, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 代下单：该客户作为购物车的当前门店
                        UserBiz.getInstance(mContext).saveStoreLogin(item);
                        // saveStoreLogin runs before the activity starts, so the shopping screen
                        // finds this store already saved as the current store; it also gets the
                        // store as the "store_data" extra.
                        Intent intent = new Intent(mContext, GenShoppingActivity.class);
                        intent.putExtra("store_data", item);
                        startActivityWithAnimation(intent);
                    }
                });
            }
        };
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_list;
    }

    @Override
    protected String getEmptyMessage() {
        return "暂无客户";
    }

    @OnClick(R.id.btn_add_store)
    public void onAddStore() {
        startAddStore(null);
    }

    // 编辑客户时带上客户数据，新增时不带
    private void startAddStore(Store store) {
        Intent intent = new Intent(mContext, AddStoreActivity.class);
        // A null store means a new customer, so no "store_data" extra is added and
        // AddStoreActivity gets no existing data.
        if (store != null) {
            intent.putExtra("store_data", store);
        }
        startActivityWithAnimation(intent);
    }

    @Override
    protected void requestData(MyResponseListener<List<Store>> listener) {
        StoreBiz.getInstance(mContext).requestStoreList(listener);
    }

    //加载客户列表及客户类型、等级
    @Override
    protected void loadData() {
        // super.loadData keeps the base list loading. The type and level requests below are added
        // to it and repeat on every reload.
        super.loadData();
        // 新增、编辑客户界面从 MyApplication 读取
        StoreBiz.getInstance(mContext).requestStoreTypes(new MyResponseListener<List<StoreType>>() {
            @Override
            public void onResponse(List<StoreType> data) {
                MyApplication.getInstance().setStoreTypes(data);
            }

            // A failed type request is ignored, so MyApplication keeps whatever types it held
            // before, or none.
            @Override
            public void onError(String error) {
            }
        });
        StoreBiz.getInstance(mContext).requestStoreLevels(new MyResponseListener<List<StoreLevel>>() {
            @Override
            public void onResponse(List<StoreLevel> data) {
                MyApplication.getInstance().setStoreLevels(data);
            }

            // A failed level request is likewise ignored and leaves the earlier levels in
            // MyApplication.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * When this event is delivered, the list, types and levels are fetched again, so a store saved
     * elsewhere shows up here.
     */
    @Subscribe
    public void onUpdateStoreSuccessEvent(UpdateStoreSuccessEvent event) {
        loadData();
    }
}
