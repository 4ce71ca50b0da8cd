/*
 * Draws a solid colored bar of mHeight pixels below every visible row of a RecyclerView, and
 * reserves that space as a bottom offset on each item.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行之间的分割线：每行下方一条 height 高的横线（orientation 为 HORIZONTAL）
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int mHeight;
    private final Paint mPaint = new Paint();

    public RecycleViewDivider(Context context, int orientation, int height, int color) {
        mHeight = height;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last, gets the bottom gap.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // The bar fills the reserved gap starting at the child's bottom edge, inset by the
            // parent's left and right padding; onDraw paints it beneath the item views.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
        }
    }
}
