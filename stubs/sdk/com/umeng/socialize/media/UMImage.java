package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the UMeng share SDK (not served by Maven Central): a picture to share, given by
 * its URL or as a bitmap.
 */
public class UMImage {
    /** How a large bitmap is made smaller before it is handed over. */
    public enum CompressStyle { SCALE, QUALITY }

    /** Largest width or height a bitmap keeps under SCALE. */
    private static final int MAX_SIDE = 1024;

    public CompressStyle compressStyle = CompressStyle.QUALITY;
    private final String url;
    private final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    /** The bitmap, scaled down to MAX_SIDE under SCALE; null for a URL picture. */
    public Bitmap getBitmap() {
        if (bitmap == null || compressStyle != CompressStyle.SCALE) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int side = Math.max(w, h);
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w * MAX_SIDE / side, h * MAX_SIDE / side, true);
    }
}
