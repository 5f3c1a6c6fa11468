/*
 * Offers the camera or the gallery from a bottom sheet, then turns the result into a file under
 * the cache directory. The camera path first asks for the camera permission through BaseActivity
 * when the host is one, and both paths launch through start, which reports a missing app with a
 * toast. The host must forward its results to onActivityResult, which consumes only its two
 * request codes and calls the listener once for each saved file.
 */
package com.ixbelia.gazhi.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BaseActivity;
import com.ixbelia.gazhi.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Bottom dialog to take a photo or pick one from the gallery. The picture is copied to a new file
 * in the app's cache and handed to the OnPhotoListener. The camera and the gallery answer the
 * activity, so the activity passes its onActivityResult on to onActivityResult here.
 */
public class PhotoDialog extends BaseDialog {

    /**
     * The two codes must differ from every other request code the host activity uses, or
     * onActivityResult would take those results as pictures.
     */
    public static final int REQUEST_CAMERA = 0x51;
    public static final int REQUEST_ALBUM = 0x52;

    /**
     * Kept here because BaseDialog's own activity field is private; it launches the pickers and
     * gives the cache directory and content resolver.
     */
    private Activity activity;
    private OnPhotoListener onPhotoListener;

    public PhotoDialog(Activity activity) {
        this.activity = activity;
        initDialog(activity, null, R.layout.dialog_photo, MODE_BOTTOM, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        mDialog.findViewById(R.id.photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes the sheet before launching, so the sheet is gone when the
                // picker returns.
                dismiss();
                takePhoto();
            }
        });
        mDialog.findViewById(R.id.photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                start(intent, REQUEST_ALBUM);
            }
        });
        mDialog.findViewById(R.id.photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnPhotoListener(OnPhotoListener onPhotoListener) {
        this.onPhotoListener = onPhotoListener;
    }

    /**
     * The camera needs its permission first when the app declares it.
     */
    private void takePhoto() {
        if (activity instanceof BaseActivity) {
            List<String> permissions = Collections.singletonList(Manifest.permission.CAMERA);
            ((BaseActivity) activity).doRequestPermissions(new BaseActivity.PermissionRequestObj(permissions) {
                @Override
                public void callback(boolean allGranted, List<String> deniedPermissions, BaseActivity.PermissionRequestObj pro) {
                    if (allGranted) {
                        // The camera is launched only from the grant callback; a denial ends with
                        // a toast and no picker.
                        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    } else {
                        ToastUtil.showShort("请允许使用相机");
                    }
                }
            });
        } else {
            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            // When no app can handle the intent the launch throws, and the toast names the camera
            // or the gallery by requestCode.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(requestCode == REQUEST_CAMERA ? "没有可用的相机" : "没有可用的相册");
        }
    }

    /**
     * Takes the camera's or the gallery's answer; returns false for any other request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            // A cancelled or empty result still returns true, since the code is ours, but the
            // listener is not called.
            return true;
        }
        // A millisecond timestamp gives each picture its own name, such as photo_<millis>.jpg, so
        // an earlier file is not overwritten.
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_CAMERA) {
                // Without an output URI the camera app returns a small Bitmap in the "data" extra;
                // if it is missing the method ends quietly.
                Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) return true;
                OutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else {
                Uri uri = data.getData();
                if (uri == null) return true;
                InputStream in = activity.getContentResolver().openInputStream(uri);
                if (in == null) return true;
                OutputStream out = new FileOutputStream(file);
                // The gallery item is copied from its content URI 8192 bytes at a time until read
                // returns -1.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or write failure shows a toast and still returns true without calling the
            // listener.
            ToastUtil.showShort("图片读取失败");
            return true;
        }
        if (onPhotoListener != null) {
            onPhotoListener.onPhoto(file);
        }
        return true;
    }

    /**
     * Receives the picture's file.
     */
    public interface OnPhotoListener {
        void onPhoto(File file);
    }
}
