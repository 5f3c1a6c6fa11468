/*
 * Shows the result of a red-envelope grab in a centered, dimmed dialog, choosing its texts and
 * visible views from the RedBean status code. Codes 10000 to 10003 each set up their own layout,
 * while a null bean or any other code leaves the layout as inflated. The share button closes this
 * dialog and opens a Red_ShareDialog for the same bean, and at most one share dialog is held at a
 * time.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.RedBean;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.http.OKhttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 红包
 */
public class Red_WalletDialog extends BaseDialog implements HttpActionHandle {
    private OKhttpRequest request;
    private Map<String,String> params;
    private ImageView tishi;
    private TextView share;
    private RedBean redBean;
    private Activity activity;
    private TextView money_num,text,text1;
    private Red_ShareDialog shareDialog;

    public Red_WalletDialog(Activity activity, RedBean redBean){
        this.activity=activity;
        this.redBean=redBean;
        initDialog(activity,null,R.layout.red_wallet,MODE_CENTER,true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        money_num= (TextView) mDialog.findViewById(R.id.red_momey_num);
        share= (TextView) mDialog.findViewById(R.id.red_share);
        text= (TextView) mDialog.findViewById(R.id.text);
        text1= (TextView) mDialog.findViewById(R.id.text1);
        tishi= (ImageView) mDialog.findViewById(R.id.tishi);
        // Only code 10000 reads getData(), so its data must be non-null there; an amount of 8
        // shows "8元现金红包" with tishi and the share button left visible.
        if (redBean!=null && redBean.getCode()==10000)
        {
            money_num.setText(redBean.getData().getAmount()+"元现金红包");
        }else if (redBean!=null && redBean.getCode()==10001)
        {
            // INVISIBLE hides tishi but keeps its space in the layout, and the share button stays
            // usable.
            money_num.setText("红包已领取");
            tishi.setVisibility(View.INVISIBLE);
        }else if (redBean!=null && redBean.getCode()==10002)
        {
            money_num.setText("唉，运气不好"+"\n没抢到");
            tishi.setVisibility(View.INVISIBLE);
            // GONE removes share and text from the layout; 10002 keeps text1 with a wait-and-retry
            // hint, whereas 10003 below hides text1 too.
            share.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            text1.setText("(等会儿再来吧)");
        }else if (redBean!=null && redBean.getCode()==10003)
        {
            money_num.setText("手速太快了"+"\n十分钟后再来吧");
            tishi.setVisibility(View.INVISIBLE);
            share.setVisibility(View.GONE);
            text1.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
        params = new HashMap<String, String>();
        request = new OKhttpRequest(this);
        mDialog.findViewById(R.id.red_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is closed before the share dialog is built, so the two are not shown
                // at once.
                mDialog.dismiss();
                initRedShare();
            }
        });
    }
    @Override
    public void handleActionSuccess(String action, Object obj) {

    }

    @Override
    public void handleActionError(String action, Object obj) {

    }
    /**
     * 红包分享
     */
    public void initRedShare(){
        // A share dialog left from an earlier tap is closed first, so only one instance is kept in
        // shareDialog.
        if(shareDialog!=null){
            shareDialog.dismiss();
            shareDialog=null;
        }
        shareDialog=new Red_ShareDialog(activity,redBean);
        shareDialog.show();
    }
}
