/*
 * Shows a centered dialog over a dimmed backdrop that tells the user a cash red envelope has
 * arrived, with the amount taken from the given RedBean.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.RedBean;

/**
 * 领取红包
 */
public class Red_Share_SuccessDialog extends BaseDialog{
    private TextView textView;

    public Red_Share_SuccessDialog(Activity activity, RedBean redBean)
    {
        initDialog(activity,null,R.layout.red_share_success,MODE_CENTER,true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        textView= (TextView) mDialog.findViewById(R.id.money_num);
        // redBean and its getData() must be non-null; an amount of 5 renders as "5元现金红包", with
        // "已到账" on the next line.
        textView.setText(redBean.getData().getAmount()+"元现金红包"+"\n已到账");
    }
}
