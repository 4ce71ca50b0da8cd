package com.example.ecrbtb.event;

public class LoginSuccessEvent {
    public boolean isSuccess;
    public String message;

    public LoginSuccessEvent(boolean isSuccess, String message) {
        this.isSuccess = isSuccess;
        this.message = message;
    }
}
