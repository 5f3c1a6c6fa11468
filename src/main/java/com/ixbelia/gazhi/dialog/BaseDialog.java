package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixbelia.gazhi.R;

/**
 * Base of the app's dialogs: it wraps a Dialog (mDialog) that initDialog builds from a layout, so
 * subclasses can look their views up in mDialog right after initDialog.
 */
public class BaseDialog {

    /**
     * initDialog mode: centred on the screen.
     */
    protected static final int MODE_CENTER = 0;
    /**
     * initDialog mode: along the bottom edge, full width.
     */
    protected static final int MODE_BOTTOM = 1;

    protected Dialog mDialog;
    private Activity activity;
    private Dialog loadingDialog;

    /**
     * Builds mDialog with the layout layoutRes. mode is MODE_CENTER or MODE_BOTTOM; cancelable lets
     * the back key and a touch outside close it. listener (may be null) receives the dialog's
     * touches and keys.
     */
    public void initDialog(Activity activity, final DialogTouchListener listener, int layoutRes, int mode, boolean cancelable) {
        this.activity = activity;
        mDialog = new Dialog(activity, R.style.popBottomDialog) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (listener != null) listener.touchHandle(event);
                return super.onTouchEvent(event);
            }
        };
        if (listener != null) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return listener.keyHandle(keyCode, event);
                }
            });
        }
        mDialog.setContentView(layoutRes);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (mode == MODE_BOTTOM) {
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.gravity = Gravity.CENTER;
            }
            window.setAttributes(lp);
        }
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing() && !activity.isFinishing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    public void setCancelable(boolean cancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
            mDialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    /**
     * Shows the loading dialog with the given text over the dialog's activity.
     */
    public void showLoadingDialog(String text) {
        if (loadingDialog != null && loadingDialog.isShowing()) return;
        loadingDialog = LoadingDialog.showLoading(activity);
        TextView textView = (TextView) loadingDialog.findViewById(R.id.loading_dialog_textview);
        if (textView != null && text != null) textView.setText(text);
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
