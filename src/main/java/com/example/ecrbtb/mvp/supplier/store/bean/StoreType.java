/*
 * Holds one customer type's id and display name as received.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

/**
 * 客户类型
 */
public class StoreType {
    public int Id;
    public String TypeName;
}
