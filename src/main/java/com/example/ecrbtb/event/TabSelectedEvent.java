package com.example.ecrbtb.event;

/**
 * MainActivity.selectTab receives tabId unchanged, so it must match a tab index.
 */
public class TabSelectedEvent {
    /** 0 home, 1 category, 2 fast order, 3 cart, 4 mine. */
    public int tabId;

    public TabSelectedEvent(int tabId) {
        this.tabId = tabId;
    }
}
