/*
 * Event carrying the new login state in its public isLogin field.
 */
package com.example.ecrbtb.event;

public class LoginStatusEvent {
    public boolean isLogin;

    public LoginStatusEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
