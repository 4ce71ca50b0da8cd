/*
 * One product row, parsed from an order's Products array or from the group products request;
 * OrderBiz sets groupOrder only when building order lists.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 团购（预售）商品（类型1）
 */
public class GroupOrderProduct implements MultiItemEntity {
    public String DefaultPic;
    public String ProductName;
    public String SpecValue;
    public double GroupPrice;
    public double Earnest;//定金
    public int GroupType;
    public int Flag;//1拼团，2预售
    public double Quantity;
    public GroupOrder groupOrder;//所属订单

    @Override
    public int getItemType() {
        return 1;
    }
}
