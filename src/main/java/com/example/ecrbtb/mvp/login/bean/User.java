package com.example.ecrbtb.mvp.login.bean;

/**
 * 登录接口的应答：Role 1 门店（带 Store），2 供应商（带 Supplier）
 */
public class User {
    public String Token;
    /**
     * Compared with ROLE_SUPPLIER at login to set Constants.IS_SUPPLIER_LOGIN.
     */
    public int Role;
    public Store Store;
    public Supplier Supplier;
    public StoreManager Manager;
}
