// Stand-in for FlycoAnimation's ZoomInExit: shrinks the view to half size while it fades out.
package com.flyco.animation.ZoomExit;

import android.view.View;

import com.flyco.animation.BaseAnimation;

public class ZoomInExit extends BaseAnimation {

    @Override
    public void playOn(View view) {
        view.animate().scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(DURATION).start();
    }
}
