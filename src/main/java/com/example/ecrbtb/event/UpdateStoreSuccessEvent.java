/*
 * Empty marker event; its type alone carries the message to subscribers.
 */
package com.example.ecrbtb.event;

public class UpdateStoreSuccessEvent {
}
