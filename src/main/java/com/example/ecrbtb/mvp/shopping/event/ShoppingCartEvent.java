/*
 * Carries a cart count to subscribers in the public CartNum field.
 */
package com.example.ecrbtb.mvp.shopping.event;

public class ShoppingCartEvent {
    public int CartNum;

    public ShoppingCartEvent(int cartNum) {
        CartNum = cartNum;
    }
}
