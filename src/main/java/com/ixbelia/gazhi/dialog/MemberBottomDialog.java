package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.ixbelia.gazhi.R;

/**
 * Dimmed bottom sheet of the VIP exchange plans (day, month, three months, year), the 吱票
 * balance and the recharge entry. The host looks the views up through getDialog() and handles
 * their clicks.
 */
public class MemberBottomDialog extends BaseDialog {

    public MemberBottomDialog(Activity activity) {
        initDialog(activity, null, R.layout.dialog_member_bottom, MODE_BOTTOM, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
    }

    public Dialog getDialog() {
        return mDialog;
    }
}
