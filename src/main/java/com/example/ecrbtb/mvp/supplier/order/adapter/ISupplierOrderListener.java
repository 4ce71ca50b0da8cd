/*
 * Callbacks from SupplierOrderListAdapter to its host, which SupplierOrderListActivity implements.
 * They cover opening an order's detail, formatting item and order prices, checking a module right,
 * and one handler for each order action the rows offer.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

/**
 * SupplierOrderListAdapter 的回调
 */
public interface ISupplierOrderListener {
    void onStartDetail(Order order);

    String getOrderItemPrice(OrderItem orderItem);

    String getOrderPrice(Order order);

    /**
     * right is parsed as a number by the implementation, so it must hold digits only.
     */
    boolean checkAuthority(String module, String right);

    void onCancelOrder(Order order);

    void onAuditCancel(Order order);

    void onAdjustPrice(Order order);

    void onConfirmDelivery(Order order);

    void onConfirmReceiving(Order order);

    void onConfirmCashier(Order order);

    void onConfirmAccount(Order order);
}
