/*
 * Scales and fades ViewPager pages by their offset from the centre. The centred page is full size
 * and opaque, and its neighbours shrink toward 0.7 scale and 0.5 alpha. Pages more than one page
 * away are held at those minimums.
 */
package com.ixbelia.gazhi.anim;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class AlphaTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;
    private float MINALPHA = MIN_ALPHA;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            float scaleFactor = Math.max(MIN_SCALE, 1 - 0.3f * Math.abs(position));
            if (position < 0) {
                float scaleX = 1 + 0.3f * position;
                Log.d("google_lenve_fb", "transformPage: scaleX:" + scaleX);
                page.setScaleX(scaleX);
                page.setScaleY(scaleX);
            } else {
                float scaleX = 1 - 0.3f * position;
                page.setScaleX(scaleX);
                page.setScaleY(scaleX);
            }
            // Maps scale 0.7..1 linearly onto alpha 0.5..1. At position 0.5 the scale is 0.85, so
            // alpha is 0.5 + 0.15 / 0.3 × 0.5 = 0.75.
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / 0.3f * (1 - MIN_ALPHA));
        }
    }
}
