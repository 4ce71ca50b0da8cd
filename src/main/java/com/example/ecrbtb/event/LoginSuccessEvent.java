/*
 * Event object carrying one flag telling whether a login succeeded.
 */
package com.example.ecrbtb.event;

public class LoginSuccessEvent {
    public boolean isSuccess;

    public LoginSuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
