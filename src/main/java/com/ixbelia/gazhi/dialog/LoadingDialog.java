/*
 * Inflates the loading layout into a Dialog styled popBottomDialog, shows it, and returns it so
 * the caller can dismiss it; a touch outside also cancels it.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.R;

public class LoadingDialog {
    public static Dialog showLoading(Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_loading_layout, null);
        @SuppressWarnings("unused")
        TextView loadingTextView = (TextView) dialogView
                .findViewById(R.id.loading_dialog_textview);
        Dialog dialog = new Dialog(activity,
                R.style.popBottomDialog);
        dialog.show();
        // The content is set after show(), on a dialog that is already visible.
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
