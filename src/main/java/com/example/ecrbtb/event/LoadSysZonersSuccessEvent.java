/*
 * Event reporting whether loading the system zoners succeeded, with their list, as public fields
 * set by the constructor.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.login.bean.Zoner;

import java.util.List;

public class LoadSysZonersSuccessEvent {
    public boolean isSuccess;
    public List<Zoner> zoners;

    public LoadSysZonersSuccessEvent(boolean isSuccess, List<Zoner> zoners) {
        this.isSuccess = isSuccess;
        this.zoners = zoners;
    }
}
