/*
 * Adds nothing to SwipeRefreshLayout but the two-argument constructor, which inflating the view
 * from a layout XML file calls.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 网页下拉刷新
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
