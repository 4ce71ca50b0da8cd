/*
 * Plain address holder whose field names match Store's address fields.
 */
package com.example.ecrbtb.mvp.order.bean;

/**
 * 地址：省、市、区和详细地址
 */
public class Address {
    public String Province;
    public String City;
    public String Area;
    public String Address;
}
