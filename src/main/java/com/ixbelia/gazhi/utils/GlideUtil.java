/*
 * Loads images into ImageViews through Glide, with every request tied to the application context
 * rather than an activity. The string-URL loaders prefix any value not starting with "http" with
 * UrlUtils.REQUEST_INTERFACE, so relative server paths become full addresses. They then install an
 * ImageViewTarget that sets the drawable and shows a fallback resource on failure. The
 * three-argument loadImage passes on to the five-argument one.
 */
package com.ixbelia.gazhi.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.url.UrlUtils;

public class GlideUtil {

    /**
     * Only the empty string is skipped; null passes the check and goes to Glide, and no prefix is
     * added, so the string loads exactly as given.
     */
    public static void loadLocalImage(ImageView imageView,String url) {
        if (!"".equals(url)) {
            Glide.with(MyApplication.getInstance()).load(url).into(imageView);
        }
    }

    /**
     * Shows defResId both when loading starts and on failure. For example, "img/a.png" becomes
     * REQUEST_INTERFACE + "img/a.png" and is logged before the load.
     */
    public static void loadCreateWorkImage(ImageView imageView, String url, int defResId) {
        if (url != null) {
            // The check also matches "https", so secure addresses are left as they are.
            if (!url.startsWith("http")) {
                url = UrlUtils.REQUEST_INTERFACE + url;
                MLog.d("url--", url);
            }
            Glide.with(MyApplication.getInstance()).load(url).into(new ImageViewTarget<Drawable>(imageView) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), defResId));
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), defResId));

                }
            });
        }

    }


    /**
     * A failed load shows the fixed book default background, and no placeholder is set when
     * loading starts.
     */
    public static void loadImage(ImageView imageView, String url) {
        if (url != null) {
            if (!url.startsWith("http")) {
                url = UrlUtils.REQUEST_INTERFACE + url;
                MLog.d("url--", url);
            }
            Glide.with(MyApplication.getInstance()).load(url).into(new ImageViewTarget<Drawable>(imageView) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.book_defult_background_image));
                }

            });
        }
    }

    /**
     * On failure, defResId is set as the view's background rather than as its image drawable.
     */
    public static void loadImage(final ImageView imageView, String url,final ImageView.ScaleType scaleType,final boolean defScaleType,final int defResId) {
        if (url != null) {
            if (!url.startsWith("http")) {
                url = UrlUtils.REQUEST_INTERFACE + url;
                MLog.d("url--", url);
            }
            Glide.with(MyApplication.getInstance()).load(url).into(new ImageViewTarget<Drawable>(imageView) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    // scaleType is applied only when a load succeeds. On failure the scale type
                    // changes only if defScaleType is true.
                    imageView.setScaleType(scaleType);
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (defScaleType) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    imageView.setBackgroundResource(defResId);

                }
            });
        }
    }

    /**
     * Loads with FIT_XY on success and with CENTER_CROP plus the defResId background on failure,
     * through the five-argument overload.
     */
    public static void loadImage(final ImageView imageView, String url,final int defResId) {
        if (url != null) {
            if (!url.startsWith("http")) {
                url = UrlUtils.REQUEST_INTERFACE + url;
            }
            loadImage(imageView,url,ImageView.ScaleType.FIT_XY,true,defResId);
        }
    }

    /**
     * Accepts any model Glide's load(Object) takes. The signature uses the current time in
     * seconds, so calls made in different seconds get different cache keys, while calls in the
     * same second share one.
     */
    public static void loadImage(Object url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions() {
            @Override
            public RequestOptions signature(@NonNull Key signature) {
                return super.signature(signature);
            }
        };
        // For example, 5500 ms becomes 5 s after integer division; ".png" and 1 are fixed mime
        // type and orientation values.
        requestOptions.signature(new MediaStoreSignature(".png",System.currentTimeMillis()/1000, 1));
        Glide.with(MyApplication.getInstance())
                .setDefaultRequestOptions(requestOptions)
                .load(url)
                .into(imageView);
    }

    /**
     * A resId of 0 counts as no resource and the view is left untouched; a failed load falls back
     * to the book default background.
     */
    public static void loadImage(ImageView imageView, int resId){
        if (0 != resId){
            Glide.with(MyApplication.getInstance()).load(resId).into(new ImageViewTarget<Drawable>(imageView) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.book_defult_background_image));
                }

            });
        }
    }
}
