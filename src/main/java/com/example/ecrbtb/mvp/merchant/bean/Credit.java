package com.example.ecrbtb.mvp.merchant.bean;

/**
 * 门店的授信额度
 */
public class Credit {
    public double CreditAmount;//授信额度
    public double UsableAmount;//可用额度
}
