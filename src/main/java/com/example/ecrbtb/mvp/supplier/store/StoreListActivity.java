package com.example.ecrbtb.mvp.supplier.store;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.BaseActivity;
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
public class StoreListActivity extends BaseActivity {
    @InjectView(R.id.rv_store_list)
    RecyclerView mRecyclerView;

    private StoreBiz mStoreBiz;
    private BaseQuickAdapter<Store, BaseViewHolder> mAdapter;

    @Override
    protected void initView(ViewDataBinding bind) {
        super.initView(bind);
        mStoreBiz = StoreBiz.getInstance(mContext);
        mAdapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.item_store_list, new ArrayList<Store>()) {
            @Override
            protected void convert(BaseViewHolder helper, final Store item) {
                helper.setText(R.id.tv_store_name, item.Name);
                helper.setText(R.id.tv_store_mobile, item.UserName);
                helper.setOnClickListener(R.id.layout_store_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAddStore(item);
                    }
                });
                helper.setOnClickListener(R.id.btn_gen_order, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 代下单：该客户作为购物车的当前门店
                        UserBiz.getInstance(mContext).saveStoreLogin(item);
                        Intent intent = new Intent(mContext, GenShoppingActivity.class);
                        intent.putExtra("store_data", item);
                        startActivityWithAnimation(intent);
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        loadStoreData();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void retryLoading() {
        loadStoreData();
    }

    @OnClick(R.id.btn_add_store)
    public void onAddStore() {
        startAddStore(null);
    }

    // 编辑客户时带上客户数据，新增时不带
    private void startAddStore(Store store) {
        Intent intent = new Intent(mContext, AddStoreActivity.class);
        if (store != null) {
            intent.putExtra("store_data", store);
        }
        startActivityWithAnimation(intent);
    }

    //加载客户列表及客户类型、等级
    private void loadStoreData() {
        showPageState(PAGE_LOADING);
        mStoreBiz.requestStoreList(new MyResponseListener<List<Store>>() {
            @Override
            public void onResponse(final List<Store> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setNewData(data);
                        if (data == null || data.isEmpty()) {
                            showPageState(PAGE_EMPTY, "暂无客户", 0);
                        } else {
                            showPageState(PAGE_NORMAL);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPageState(PAGE_ERROR, error, 0);
                    }
                });
            }
        });
        // 新增、编辑客户界面从 MyApplication 读取
        mStoreBiz.requestStoreTypes(new MyResponseListener<List<StoreType>>() {
            @Override
            public void onResponse(List<StoreType> data) {
                MyApplication.getInstance().setStoreTypes(data);
            }

            @Override
            public void onError(String error) {
            }
        });
        mStoreBiz.requestStoreLevels(new MyResponseListener<List<StoreLevel>>() {
            @Override
            public void onResponse(List<StoreLevel> data) {
                MyApplication.getInstance().setStoreLevels(data);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    @Subscribe
    public void onUpdateStoreSuccessEvent(UpdateStoreSuccessEvent event) {
        loadStoreData();
    }
}
