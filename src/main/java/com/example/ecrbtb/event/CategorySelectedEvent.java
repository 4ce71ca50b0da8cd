/*
 * Event carrying a category cid and an isNew flag, both public fields set by the constructor.
 */
package com.example.ecrbtb.event;

public class CategorySelectedEvent {
    public int cid;
    public boolean isNew;

    public CategorySelectedEvent(int cid, boolean isNew) {
        this.cid = cid;
        this.isNew = isNew;
    }
}
