/*
 * Sets a view's layout height on each animation frame, moving linearly from the start height to
 * the end height. Call setParams before the animation starts; otherwise both heights stay 0.
 */
package com.tallevo.rho.utilities.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height from the start height to the end height given to setParams.
 */
public class ResizeAnimation extends Animation {

    private final View view;
    private int startHeight;
    private int endHeight;

    public ResizeAnimation(View view) {
        this.view = view;
    }

    public void setParams(int startHeight, int endHeight) {
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The height is a linear blend by interpolated time. For example, going from 100 to 300 at
        // time 0.25 gives 100 + 200 × 0.25 = 150; the int cast truncates any fraction.
        view.getLayoutParams().height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
        // Changing the layout params alone does not trigger a new layout pass, so the new height
        // only shows after this call.
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
