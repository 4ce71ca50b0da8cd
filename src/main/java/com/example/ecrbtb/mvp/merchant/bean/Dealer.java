package com.example.ecrbtb.mvp.merchant.bean;

/**
 * 门店在供应商处的资金账户
 */
public class Dealer {
    public double Balance;//预存款余额
    public int Integral;//积分
}
