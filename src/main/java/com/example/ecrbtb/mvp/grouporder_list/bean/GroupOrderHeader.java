/*
 * Parsed from the same JSON element as its GroupOrder; OrderBiz then assigns that order so the
 * header can reach it.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 团购（预售）订单头部（类型0）
 */
public class GroupOrderHeader implements MultiItemEntity {
    public String SellerName;
    public String GroupNumber;
    public String GroupStatus;
    public GroupOrder GroupOrder;

    @Override
    public int getItemType() {
        return 0;
    }
}
