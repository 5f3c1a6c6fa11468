/*
 * Centered reply dialog for a reward message, built by BaseDialog.initDialog with the
 * reward_back_layout. Tapping send posts a fixed thank-you text to the message's sender under the
 * "user_replymsg" action. On success the dialog closes and a toast confirms; on error the server's
 * "msg" from the "list" object is toasted.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.MessageBean;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBackDialog extends BaseDialog implements HttpActionHandle{


    private TextView  message_send;
    private MessageBean.ListBean bean;
    /**
     * Reused for every send, so it is cleared before the three keys are put again.
     */
    private Map<String,String> params;
    /**
     * A single request object is reused for repeated taps, and its callbacks come back to this
     * dialog.
     */
    private OKhttpRequest request;

    public MessageBackDialog(Activity activity,MessageBean.ListBean bean) {
        this.bean = bean;
        initDialog(activity,  null, R.layout.reward_back_layout, MODE_CENTER, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The dim flag is added to the attributes initDialog produced, and they are written back
        // after the animation is set.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        params=new HashMap<String,String>();
        request=new OKhttpRequest(this);
        message_send = (TextView) mDialog.findViewById(R.id.message_send);
        mDialog.findViewById(R.id.message_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        message_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMessage();
            }
        });
    }
    /**
     * 发送感谢的话..
     */
    public void setMessage(){
        if(params.size()!=0){
            params.clear();
        }
        // id is the message's own id; receiverid is its sender, so the reply goes back to whoever
        // sent the reward.
        params.put("id",bean.getId()+"");
        params.put("receiverid",bean.getSender_id()+"");
        params.put("cnt","打赏已经收到了哦～～非常感谢你的慷慨！我会加油的");
        // No bean class is passed here, so the success callback does not read the response.
        request.get("user_replymsg","user_replymsg",params);
    }

    public Dialog getDialog() {
        return this.mDialog;
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        if(actionName.equals("user_replymsg")){
            try {
                JSONObject jsonObject=new JSONObject(object.toString());
                // The error body's "list" must be a JSON object; otherwise the exception is only
                // printed and no toast appears.
                JSONObject objects=jsonObject.getJSONObject("list");
                String msgs=objects.getString("msg");
                ToastUtil.showShort(msgs);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        if(actionName.equals("user_replymsg")){
            // Only a successful reply closes the dialog; after an error it stays open for another
            // try.
            mDialog.dismiss();
            ToastUtil.showShort("感谢成功");
        }
    }
}
