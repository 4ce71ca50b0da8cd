/*
 * Order row for a multi-type list adapter. getItemType returns 2, against 1 for OrderItem, so one
 * list can mix order footers with their products.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 订单，列表中的订单底部（类型2）
 */
public class Order implements MultiItemEntity {
    public String OddNumber;
    public int Status;
    public int PayStatus;//0未付款，1已付款，2待确认到账
    public int PayTypeId;
    public int CancelStatus;//0为申请取消待审核
    public String CancelReason;
    public int Proprietor;
    public int IsAlone;//1为自配
    public int OrderTypeId;
    public String UserName;
    public String SourceName;
    public String AddTime;
    /**
     * Quantity and amount are doubles, which allows fractional values.
     */
    public double ProductNum;
    public double Payables;
    public List<OrderItem> Items;

    @Override
    public int getItemType() {
        return 2;
    }
}
