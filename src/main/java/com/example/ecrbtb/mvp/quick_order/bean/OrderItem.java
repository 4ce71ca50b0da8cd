/*
 * Product line of an order; view type 1 sets it apart from Order's footer, which is type 2, in the
 * same list.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 订单商品（类型1）
 */
public class OrderItem implements MultiItemEntity {
    public String DefaultPic;
    public String Name;
    public String SpecValue;
    public double Price;
    public double Quantity;
    public String Unit;
    public double AuxRate;
    public double AuxQty;
    public String AuxUnit;
    public Order order;//所属订单

    @Override
    public int getItemType() {
        return 1;
    }
}
