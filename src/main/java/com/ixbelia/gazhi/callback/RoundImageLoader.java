package com.ixbelia.gazhi.callback;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader whose pages are rounded images. Callers override displayImage to set the
 * corners and the loading; by default it loads the path with Glide.
 */
public class RoundImageLoader extends ImageLoader<RoundedImageView> {

    @Override
    public RoundedImageView createImageView(Context context) {
        return new RoundedImageView(context);
    }

    @Override
    public void displayImage(Context context, Object path, RoundedImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
