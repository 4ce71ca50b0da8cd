/*
 * Event carrying one scanned result, as a string, to its subscribers.
 */
package com.example.ecrbtb.event;

public class ScanResultEvent {
    public String result;

    public ScanResultEvent(String result) {
        this.result = result;
    }
}
