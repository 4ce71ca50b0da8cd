/*
 * Permission callback: onSuccessful receives the int array of grant results, onFailure takes no
 * arguments.
 */
package com.example.ecrbtb.listener;

public interface PermissionsResultListener {
    void onSuccessful(int[] grantResults);

    void onFailure();
}
