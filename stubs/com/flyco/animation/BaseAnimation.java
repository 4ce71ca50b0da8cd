// Stand-in for FlycoAnimation's base type: an animation that a MaterialDialog plays on its window's
// decor view when it shows or goes.
package com.flyco.animation;

import android.view.View;

public abstract class BaseAnimation {
    protected static final long DURATION = 300;

    public abstract void playOn(View view);
}
