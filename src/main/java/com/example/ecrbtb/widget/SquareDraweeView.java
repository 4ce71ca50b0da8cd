/*
 * Image view measured under the width constraint twice: onMeasure passes the parent's width spec
 * to the superclass for height as well, so the parent's height spec is never used.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView as high as it is wide.
 */
public class SquareDraweeView extends SimpleDraweeView {

    public SquareDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
