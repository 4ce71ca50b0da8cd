/*
 * Wraps an Order as a list entry whose item type is always 0, marking it as the supplier order
 * header row.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

/**
 * 供应商订单头部（类型0）
 */
public class SupplierOrder implements MultiItemEntity {
    public Order Order;

    @Override
    public int getItemType() {
        return 0;
    }
}
