/*
 * Event pairing a success flag with a SupplierInitial object, both set once in the constructor and
 * read as public fields.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;

public class SupplierInitialSuccessEvent {
    public boolean isSuccess;
    public SupplierInitial supplierInitial;

    public SupplierInitialSuccessEvent(boolean isSuccess, SupplierInitial supplierInitial) {
        this.isSuccess = isSuccess;
        this.supplierInitial = supplierInitial;
    }
}
