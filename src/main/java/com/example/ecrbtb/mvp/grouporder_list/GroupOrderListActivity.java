/*
 * Shows the store's group-buy or presale orders, chosen by the flag extra, as a flat list of
 * header, product and footer rows built by OrderBiz. The activity is also the adapter's click
 * listener: it opens the activity detail, pays through the web cashier, cancels after a
 * confirmation, or opens the generated order. An OrderUpdateSuccessEvent reloads the list.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.content.Intent;
import android.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseListActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderListAdapter;
import com.example.ecrbtb.mvp.grouporder_list.adapter.IGroupOrderListListener;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.biz.OrderBiz;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购（预售）订单列表，extra flag：1拼团（默认），2预售
 */
public class GroupOrderListActivity extends BaseListActivity<MultiItemEntity> implements IGroupOrderListListener {
    private int mFlag = 1;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing extra keeps 1. Any value other than 1 opens PreSaleDetailActivity in
        // startGroupDetail, while the title changes only for 2.
        mFlag = intent.getIntExtra("flag", 1);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        if (mFlag == 2) setTitle(R.string.presale_order_list);
        super.initView(bind);
    }

    @Override
    protected BaseQuickAdapter<MultiItemEntity, BaseViewHolder> createAdapter() {
        GroupOrderListAdapter adapter = new GroupOrderListAdapter(mFlag, new ArrayList<MultiItemEntity>());
        adapter.setGroupOrderListListener(this);
        return adapter;
    }

    @Override
    protected void requestData(MyResponseListener<List<MultiItemEntity>> listener) {
        OrderBiz.getInstance(mContext).requestGroupOrders(mFlag, listener);
    }

    @Subscribe
    public void onOrderUpdateSuccessEvent(OrderUpdateSuccessEvent event) {
        // Without a thread mode, EventBus delivers this on the posting thread.
        loadData();
    }

    @Override
    public void startGroupDetail(GroupOrder groupOrder) {
        // Rebuilds the activity from the order: FKFlag 2 marks a supplier and FKId carries the
        // supplier id; Id and FKId are the fields requestGroupProducts sends.
        GroupProduct groupProduct = new GroupProduct();
        groupProduct.Id = groupOrder.GroupId;
        groupProduct.FKFlag = 2;
        groupProduct.FKId = groupOrder.SupplierId;
        groupProduct.GroupType = groupOrder.GroupType;
        Intent intent = new Intent(mContext, mFlag == 1 ? GroupDetailActivity.class : PreSaleDetailActivity.class);
        intent.putExtra("product_data", groupProduct);
        startActivityWithAnimation(intent);
    }

    @Override
    public void immediatelyPay(GroupOrder groupOrder, int payFlag) {
        // 立即付款支付拼团（预售）单，支付尾款支付生成的订单
        String number = payFlag == 2 ? groupOrder.OddNumber : groupOrder.GroupNumber;
        startActivityWithAnimation(new Intent(mContext, MerchantWebActivity.class)
                .putExtra("merchant_url", "Pay/Cashier.aspx?order_num=" + number + "&pay_flag=" + payFlag));
    }

    @Override
    public void cancelGroupOrder(final GroupOrder groupOrder) {
        confirmAction(mFlag == 1 ? "确定要取消该拼团吗？" : "确定要取消该预售吗？", new Runnable() {
            @Override
            public void run() {
                // Runs inside the Runnable handed to confirmAction; cancelling uses the group
                // number, not the generated order number.
                OrderBiz.getInstance(mContext).requestCancelGroupOrder(groupOrder.GroupNumber, actionListener());
            }
        });
    }

    @Override
    public void startOrderDetail(GroupOrder groupOrder) {
        // Uses OddNumber, the generated order's number, which GroupOrder leaves unset until an
        // order exists (OrderId 0).
        startActivityWithAnimation(new Intent(mContext, BuyOrderDetailActivity.class).putExtra("order_num", groupOrder.OddNumber));
    }
}
