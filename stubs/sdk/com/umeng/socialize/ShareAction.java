package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the UMeng share SDK (not served by Maven Central): one share. share() hands the
 * link (title, description, URL and thumb) or the picture to the platform's app with an
 * ACTION_SEND intent aimed at that app's package, then reports onStart and onResult; when the
 * app is not installed or cannot take the share it reports onError.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;
    private UMImage image;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            fail(new IllegalStateException(platform.getPackageName() + " is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(platform.getPackageName());
        if (web != null) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, join(web.getTitle(), web.getDescription(), web.toUrl()));
            Uri thumb = uriOf(web.getThumbImage());
            if (thumb != null) {
                intent.putExtra(Intent.EXTRA_STREAM, thumb);
            }
        } else {
            Uri picture = uriOf(image);
            if (picture == null) {
                fail(new IllegalArgumentException("nothing to share"));
                return;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, picture);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fail(e);
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private void fail(Throwable t) {
        if (listener != null) {
            listener.onError(platform, t);
        }
    }

    /** The picture's URL, or a bitmap stored in the media store; null when there is none. */
    private Uri uriOf(UMImage img) {
        if (img == null) {
            return null;
        }
        if (!TextUtils.isEmpty(img.getUrl())) {
            return Uri.parse(img.getUrl());
        }
        if (img.getBitmap() == null) {
            return null;
        }
        try {
            String stored = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    img.getBitmap(), "share", null);
            return stored == null ? null : Uri.parse(stored);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!TextUtils.isEmpty(p)) {
                sb.append(sb.length() == 0 ? "" : "\n").append(p);
            }
        }
        return sb.toString();
    }
}
