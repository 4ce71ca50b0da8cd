// Stand-in for FlycoAnimation's FlipVerticalExit: flips the view away about its horizontal axis.
package com.flyco.animation.FlipExit;

import android.view.View;

import com.flyco.animation.BaseAnimation;

public class FlipVerticalExit extends BaseAnimation {

    @Override
    public void playOn(View view) {
        view.animate().rotationX(90f).alpha(0f).setDuration(DURATION).start();
    }
}
