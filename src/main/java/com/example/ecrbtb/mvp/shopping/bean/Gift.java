/*
 * Plain holder for a gift's name and count; Quantity is a whole number.
 */
package com.example.ecrbtb.mvp.shopping.bean;

/**
 * 购买商品 ProductId 所送的赠品
 */
public class Gift {
    public int ProductId;
    public String Name;
    public int Quantity;
}
