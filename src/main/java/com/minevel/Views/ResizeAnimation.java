/*
 * Animates a view inside a RelativeLayout from one size and position to another. On each frame it
 * interpolates width, height and the left and top margins, then requests a new layout.
 */
package com.minevel.Views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ResizeAnimation extends Animation {

    private float mFromHeight, mToHeight, mFromWidth, mToWidth, mFromX, mToX, mFromY, mToY;
    private View mView;

    public ResizeAnimation(View v, float fromWidth, float fromHeight, float toWidth, float toHeight,
            float fromX, float fromY, float toX, float toY) {
        mView = v;
        mToHeight = toHeight;
        mToWidth = toWidth;
        mFromHeight = fromHeight;
        mFromWidth = fromWidth == 0 ? 1 : fromWidth;
        mFromX = fromX;
        mFromY = fromY;
        mToX = toX;
        mToY = toY;

    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The cast requires the view's parent to use RelativeLayout params. Each value is the
        // start plus the distance times progress: from height 100 to 200 at time 0.25 gives 125.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        p.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
        p.width = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
        p.leftMargin = (int) (mFromX + (mToX - mFromX) * interpolatedTime);
        p.topMargin = (int) (mFromY + (mToY - mFromY) * interpolatedTime);

        mView.requestLayout();
    }
}
