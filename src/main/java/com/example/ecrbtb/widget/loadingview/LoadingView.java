/*
 * Draws three dots in a row, with one at full size and the others at 0.6 of it. Until
 * startAnimator runs, the first dot stays large. Once it runs, a looping animator moves mPhase
 * from 0 to 3 and invalidates on each frame, and onDraw enlarges the dot whose index is the
 * integer part of mPhase. Detaching cancels the animator, so startAnimator must be called again
 * after the view is reattached.
 */
package com.example.ecrbtb.widget.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots that grow in turn while the app loads.
 */
public class LoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mPhase;
    private ValueAnimator mAnimator;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void startAnimator() {
        if (mAnimator != null) mAnimator.cancel();
        // Over 900 ms each dot leads for 300 ms; for example, a phase of 1.7 enlarges the middle
        // dot.
        mAnimator = ValueAnimator.ofFloat(0f, 3f);
        mAnimator.setDuration(900);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / 3f;
        // For example, a 300x40 px view gives step 100 and radius min(100, 40) / 4 = 10, so dots
        // are drawn with radius 10 or 6.
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < 3; i++) {
            float scale = ((int) mPhase) == i ? 1f : 0.6f;
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius * scale, mPaint);
        }
    }
}
