package com.example.ecrbtb.mvp.group_list.bean;

import java.io.Serializable;

/**
 * 团购（预售）活动，打开详情时传递
 */
public class GroupProduct implements Serializable {
    /**
     * Serializable so it can travel as an Intent extra under product_data.
     */
    public int Id;
    public int FKFlag;//2为供应商
    public int FKId;
    public int GroupType;
}
