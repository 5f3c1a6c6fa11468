/*
 * Shows a comment input as a bottom dialog over a dimmed backdrop and closes it whenever its
 * CustomRelativeLayout reports a resize.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.view.CustomRelativeLayout;

/**
 * 描述:评论输入框
 */
public class SendComment_dialog extends BaseDialog {
    private CustomRelativeLayout relativeLayout;

    public SendComment_dialog(Activity activity){
        initDialog(activity,null,R.layout.send_comment_dialog,MODE_BOTTOM,true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        relativeLayout= (CustomRelativeLayout) mDialog.findViewById(R.id.send_comment_layout);
        relativeLayout.setOnResizeListener(new CustomRelativeLayout.OnResizeListener() {
            @Override
            public void OnResize() {
                // The isShowing check skips resize events while the dialog is hidden; cancel()
                // also runs any cancel listener set on mDialog before dismissing it.
                if (mDialog.isShowing())
                    mDialog.cancel();
            }
        });
    }

    public Dialog getDialog() {
        return mDialog;
    }
}
