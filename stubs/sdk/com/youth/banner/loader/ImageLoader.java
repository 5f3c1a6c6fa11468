package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the youth banner library 1.4 (not served by Maven Central): makes the view of one
 * banner page and loads its picture into it. Subclasses that show another ImageView class
 * override createImageView to make it.
 */
public abstract class ImageLoader<T extends ImageView> {
    public abstract void displayImage(Context context, Object path, T imageView);

    @SuppressWarnings("unchecked")
    public T createImageView(Context context) {
        return (T) new ImageView(context);
    }
}
