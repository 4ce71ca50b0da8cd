package com.example.ecrbtb.mvp.shopping.bean;

/**
 * 供应商 SupplierId 的优惠券
 */
public class Coupon {
    /**
     * A coupon belongs to the seller whose Id equals SupplierId.
     */
    public int SupplierId;
}
