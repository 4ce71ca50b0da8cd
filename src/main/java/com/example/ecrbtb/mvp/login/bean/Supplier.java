/*
 * Plain holder for the supplier's name, which UserBiz saves at login.
 */
package com.example.ecrbtb.mvp.login.bean;

/**
 * 登录的供应商
 */
public class Supplier {
    public String Name;
}
