/*
 * Value pair for one cart line, set through the constructor; both fields stay public and can be
 * changed.
 */
package com.example.ecrbtb.mvp.shopping.bean;

/**
 * 购物车一行折后的金额与积分
 */
public class CartPrice {
    public double price;
    public int integral;

    public CartPrice(double price, int integral) {
        this.price = price;
        this.integral = integral;
    }
}
