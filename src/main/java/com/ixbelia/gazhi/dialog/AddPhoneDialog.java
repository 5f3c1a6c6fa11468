package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.ixbelia.gazhi.R;

/**
 * Dimmed dialog to bind a phone number: the number, the code, the "get code" and submit buttons.
 * The host looks the views up through getDialog() and sends the requests.
 */
public class AddPhoneDialog extends BaseDialog {

    public AddPhoneDialog(Activity activity) {
        initDialog(activity, null, R.layout.dialog_add_phone, MODE_CENTER, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
    }

    public Dialog getDialog() {
        return mDialog;
    }
}
