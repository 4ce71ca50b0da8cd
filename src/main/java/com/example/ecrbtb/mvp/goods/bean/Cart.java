/*
 * Plain data holder with public fields only; an auxiliary unit with its count and rate sits beside
 * the base Quantity.
 */
package com.example.ecrbtb.mvp.goods.bean;

/**
 * 加入或修改购物车的一行
 */
public class Cart {
    public int FKFlag;
    public int FKId;
    public int UserId;
    public int ProductId;
    public int GoodsId;
    public String SpecValue;
    public double Quantity;
    public int DiscountId;
    public int DiscountType;
    public String AuxUnit;
    public double AuxQty;
    public double AuxRate;
}
