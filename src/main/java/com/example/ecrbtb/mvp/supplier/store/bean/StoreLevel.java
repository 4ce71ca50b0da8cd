/*
 * Holds one customer level's id, name and default flag as received.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

/**
 * 客户等级，IsDefault 为 1 的是默认等级
 */
public class StoreLevel {
    public int Id;
    public String Name;
    public int IsDefault;
}
