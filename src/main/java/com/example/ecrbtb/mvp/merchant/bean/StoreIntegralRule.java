package com.example.ecrbtb.mvp.merchant.bean;

/**
 * 消费积分规则：每消费 Amount 元获得 Integral 积分
 */
public class StoreIntegralRule {
    /**
     * e.g. Amount 100 and Integral 5 earn 5 points for every 100 spent.
     */
    public double Amount;
    public int Integral;
}
