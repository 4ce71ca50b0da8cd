/*
 * Lists the products of one group-buy activity passed in the product_data extra. initIntent stores
 * that activity, createAdapter binds rows with item_grouporder_content, and requestData asks
 * OrderBiz for the activity's products, passing the flag from getGroupFlag.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.BaseListActivity;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderProductAdapter;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.mvp.grouporder_list.biz.OrderBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购详情：extra product_data 所指活动的商品
 */
public class GroupDetailActivity extends BaseListActivity<GroupOrderProduct> {
    private GroupProduct mGroupProduct;

    /** 1拼团，2预售 */
    protected int getGroupFlag() {
        // Passed as the flag to requestGroupProducts, where 1 means group buy and 2 means presale.
        return 1;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Null when the extra is absent; requestData then hands that null to OrderBiz, which reads
        // its Id and FKId.
        mGroupProduct = (GroupProduct) intent.getSerializableExtra("product_data");
    }

    @Override
    protected BaseQuickAdapter<GroupOrderProduct, BaseViewHolder> createAdapter() {
        return new GroupOrderProductAdapter(mContext, R.layout.item_grouporder_content, new ArrayList<GroupOrderProduct>());
    }

    @Override
    protected void requestData(MyResponseListener<List<GroupOrderProduct>> listener) {
        OrderBiz.getInstance(mContext).requestGroupProducts(getGroupFlag(), mGroupProduct, listener);
    }
}
