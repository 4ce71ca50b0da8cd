/*
 * OrderBiz parses one of these from each list element, links it to the header and to every
 * product, then adds it after them as the closing row.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 团购（预售）订单，列表中的订单底部（类型2）
 */
public class GroupOrder implements MultiItemEntity {
    public int GroupId;//团购（预售）活动id
    public int SupplierId;
    public String GroupNumber;//拼团（预售）单号
    public int OrderId;//生成的订单id，未生成时为0
    public String OddNumber;//生成的订单号
    public int OrderStatus;//订单状态，-1为已取消
    public int OrderPayStatus;//订单付款状态，3为待付尾款
    public int GroupType;
    public int PayStatus;
    public int Status;//-1取消，1拼团中（预售中），2成团，3完成
    public String AddTime;
    public double Payables;
    public double OrderAmount;
    public List<GroupOrderProduct> Products;

    @Override
    public int getItemType() {
        return 2;
    }
}
