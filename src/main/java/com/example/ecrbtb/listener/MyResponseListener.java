package com.example.ecrbtb.listener;

/**
 * Answer of a biz request; both methods are called on the request's own thread.
 */
public interface MyResponseListener<T> {
    void onResponse(T data);

    /**
     * Receives a message string, which LoginActivity shows directly as toast text.
     */
    void onError(String error);
}
