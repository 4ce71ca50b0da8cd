package com.example.ecrbtb.mvp.supplier.main.bean;

/**
 * A supplier's initial state: pCount is the number of its products.
 */
public class SupplierInitial {
    public int pCount;
}
