/*
 * Event carrying a single flag, isInitial, set through the constructor.
 */
package com.example.ecrbtb.event;

public class SupplierInitialEvent {
    public boolean isInitial;

    public SupplierInitialEvent(boolean isInitial) {
        this.isInitial = isInitial;
    }
}
