package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for the youth banner library 1.4 (not served by Maven Central): the page animations
 * a Banner can use (Banner.setBannerAnimation), each a ViewPager.PageTransformer class.
 */
public class Transformer {
    // Only HotAdapter's BackgroundToForeground is shown (FindAdapter replaces its pick with its own
    // page transformer at once); every other name the app uses is the plain one.
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Accordion = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> BackgroundToForeground = BackgroundToForegroundTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ForegroundToBackground = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> CubeIn = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> CubeOut = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> DepthPage = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> FlipHorizontal = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> FlipVertical = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> RotateDown = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> RotateUp = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ScaleInOut = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Stack = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Tablet = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ZoomIn = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ZoomOut = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ZoomOutSlide = DefaultTransformer.class;

    /** Leaves the page where the pager puts it. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }

    /** The coming page grows from the back in place of the leaving one. */
    public static class BackgroundToForegroundTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            boolean coming = position > 0 && position <= 1;
            float s = coming ? 1 - position / 2 : 1;
            page.setTranslationX(coming ? -page.getWidth() * position : 0);
            page.setScaleX(s);
            page.setScaleY(s);
        }
    }
}
