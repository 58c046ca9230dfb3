// Stand-in for EasyFlipView (not served by any registry): a FrameLayout holding two faces, its first child
// (front, shown at start) and its second (back); flipTheView() shows the other face and turns the view in
// over the flip duration.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {
    private int flipDuration = 400;
    private boolean horizontal;
    private boolean fromLeft;
    private boolean frontShown = true;

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showFace();
    }

    public void setFlipDuration(int duration) {
        flipDuration = duration;
    }

    public void setToHorizontalType() {
        horizontal = true;
    }

    public void setFlipTypeFromLeft() {
        fromLeft = true;
    }

    public void flipTheView() {
        frontShown = !frontShown;
        showFace();
        float start = fromLeft ? -90f : 90f;
        if (horizontal) {
            setRotationY(start);
            animate().rotationY(0f).setDuration(flipDuration).start();
        } else {
            setRotationX(start);
            animate().rotationX(0f).setDuration(flipDuration).start();
        }
    }

    private void showFace() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility((i == 0) == frontShown ? View.VISIBLE : View.GONE);
        }
    }
}
