package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for the youth banner library 1.4 (not served by Maven Central): the page animations
 * a Banner can use (Banner.setBannerAnimation), each a ViewPager.PageTransformer class.
 */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> BackgroundToForeground = BackgroundToForegroundTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ForegroundToBackground = ForegroundToBackgroundTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> CubeIn = CubeInTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> CubeOut = CubeOutTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> FlipHorizontal = FlipHorizontalTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> FlipVertical = FlipVerticalTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> RotateDown = RotateDownTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> RotateUp = RotateUpTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ScaleInOut = ScaleInOutTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Stack = StackTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Tablet = TabletTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ZoomIn = ZoomInTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ZoomOut = ZoomOutTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ZoomOutSlide = ZoomOutSlideTransformer.class;

    /** Resets the page, then moves it for a position in [-1, 1] (0 is the page on screen). */
    public abstract static class Base implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setRotation(0);
            page.setRotationX(0);
            page.setRotationY(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            if (position >= -1 && position <= 1) {
                onTransform(page, position, page.getWidth(), page.getHeight());
            }
        }

        protected abstract void onTransform(View page, float p, int w, int h);

        static void scale(View page, float s) {
            page.setScaleX(s);
            page.setScaleY(s);
        }
    }

    public static class DefaultTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
        }
    }

    public static class AccordionTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            page.setPivotX(p < 0 ? 0 : w);
            page.setScaleX(p < 0 ? 1 + p : 1 - p);
        }
    }

    /** The coming page grows from the back in place of the leaving one. */
    public static class BackgroundToForegroundTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            if (p > 0) {
                page.setTranslationX(-w * p);
                scale(page, 1 - p / 2);
            }
        }
    }

    /** The leaving page shrinks into the back, uncovering the coming one. */
    public static class ForegroundToBackgroundTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            if (p < 0) {
                page.setTranslationX(-w * p);
                scale(page, 1 + p / 2);
            }
        }
    }

    public static class CubeInTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            page.setPivotX(p > 0 ? 0 : w);
            page.setPivotY(0);
            page.setRotationY(-90 * p);
        }
    }

    public static class CubeOutTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            page.setPivotX(p < 0 ? w : 0);
            page.setRotationY(90 * p);
        }
    }

    public static class DepthPageTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            if (p > 0) {
                page.setAlpha(1 - p);
                page.setTranslationX(-w * p);
                scale(page, 0.75f + 0.25f * (1 - p));
            }
        }
    }

    public static class FlipHorizontalTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            page.setTranslationX(-w * p);
            page.setRotationY(180 * p);
            page.setAlpha(Math.abs(p) < 0.5f ? 1 : 0);
        }
    }

    public static class FlipVerticalTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            page.setTranslationX(-w * p);
            page.setRotationX(-180 * p);
            page.setAlpha(Math.abs(p) < 0.5f ? 1 : 0);
        }
    }

    public static class RotateDownTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            page.setPivotY(h);
            page.setRotation(18.75f * p);
        }
    }

    public static class RotateUpTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            page.setPivotY(0);
            page.setRotation(-15 * p);
        }
    }

    public static class ScaleInOutTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            page.setPivotX(p < 0 ? 0 : w);
            scale(page, p < 0 ? 1 + p : 1 - p);
        }
    }

    public static class StackTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            page.setTranslationX(p < 0 ? 0 : -w * p);
        }
    }

    public static class TabletTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            page.setRotationY(-30 * p);
        }
    }

    public static class ZoomInTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            scale(page, p < 0 ? 1 + p : 1 - p);
            page.setAlpha(1 - Math.abs(p));
        }
    }

    public static class ZoomOutTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            scale(page, 1 + Math.abs(p));
            page.setAlpha(1 - Math.abs(p));
        }
    }

    public static class ZoomOutSlideTransformer extends Base {
        protected void onTransform(View page, float p, int w, int h) {
            float s = Math.max(0.85f, 1 - Math.abs(p));
            scale(page, s);
            page.setAlpha(0.5f + 0.5f * (s - 0.85f) / 0.15f);
        }
    }
}
