/*
 * Event giving a product's new quantity for a supplier; senderClassName holds the name of the
 * posting class as the sender passes it.
 */
package com.example.ecrbtb.mvp.goods.event;

public class UpdateProductEvent {
    public String senderClassName;
    public int supplierId;
    public int productId;
    public double quantity;

    public UpdateProductEvent(String senderClassName, int supplierId, int productId, double quantity) {
        this.senderClassName = senderClassName;
        this.supplierId = supplierId;
        this.productId = productId;
        this.quantity = quantity;
    }
}
