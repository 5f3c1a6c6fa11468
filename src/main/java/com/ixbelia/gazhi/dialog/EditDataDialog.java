/*
 * A centered dialog built from the dialog_edit_sex layout through BaseDialog.initDialog, with the
 * window behind it dimmed. Its cancel view closes it, and getDialog exposes the Dialog so callers
 * can show it or wire up its other views.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.ixbelia.gazhi.R;

public class EditDataDialog extends BaseDialog {
    public EditDataDialog(Activity activity) {
        initDialog(activity, null, R.layout.dialog_edit_sex, MODE_CENTER, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        mDialog.findViewById(R.id.edit_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is used rather than dismiss(), so any OnCancelListener set on the
                // dialog also runs.
                mDialog.cancel();
            }
        });
    }
     public Dialog getDialog() {
        return mDialog;
    }
}
