/*
 * Event reporting whether loading the proprietor succeeded, with the Proprietor, as public fields
 * set by the constructor.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.home.bean.Proprietor;

public class InitProprietorSuccessEvent {
    public boolean isSuccess;
    public Proprietor proprietor;

    public InitProprietorSuccessEvent(boolean isSuccess, Proprietor proprietor) {
        this.isSuccess = isSuccess;
        this.proprietor = proprietor;
    }
}
