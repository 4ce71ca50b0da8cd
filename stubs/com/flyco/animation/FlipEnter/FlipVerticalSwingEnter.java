// Stand-in for FlycoAnimation's FlipVerticalSwingEnter: swings the view in about its horizontal axis.
package com.flyco.animation.FlipEnter;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.flyco.animation.BaseAnimation;

public class FlipVerticalSwingEnter extends BaseAnimation {

    @Override
    public void playOn(View view) {
        view.setRotationX(90f);
        view.setAlpha(0f);
        view.animate().rotationX(0f).alpha(1f).setInterpolator(new OvershootInterpolator()).setDuration(DURATION).start();
    }
}
