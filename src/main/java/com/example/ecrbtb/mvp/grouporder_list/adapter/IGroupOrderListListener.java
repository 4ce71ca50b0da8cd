/*
 * Each method receives the tapped order; GroupOrderListActivity implements them by opening screens
 * or calling OrderBiz.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;

/**
 * GroupOrderListAdapter 的点击回调
 */
public interface IGroupOrderListListener {
    void startGroupDetail(GroupOrder groupOrder);

    /**
     * @param payFlag 1立即付款，2支付尾款
     */
    void immediatelyPay(GroupOrder groupOrder, int payFlag);

    void cancelGroupOrder(GroupOrder groupOrder);

    void startOrderDetail(GroupOrder groupOrder);
}
