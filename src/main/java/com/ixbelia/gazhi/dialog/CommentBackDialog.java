/*
 * A dialog anchored at the bottom of the screen for typing a reply to a message. It is built
 * through BaseDialog's initDialog, shows the soft keyboard as soon as the input is on screen, and
 * posts the reply when the keyboard's send action fires. The request goes through OKhttpRequest
 * under the action name "addComment", and the result returns to this class through its
 * HttpActionHandle methods, which match on that same name. A successful reply closes the dialog
 * and empties the input.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.MessageBean;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentBackDialog extends BaseDialog implements HttpActionHandle {
    private EditText editText;
    private OKhttpRequest request;
    private Map<String, String> params;

    public CommentBackDialog(Activity activity, MessageBean.ListBean bean) {
        // initDialog has to run first because it creates mDialog, which every later line in the
        // constructor reads.
        initDialog(activity, null, R.layout.message_comment_back, MODE_BOTTOM, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        editText = mDialog.findViewById(R.id.comment_back);
        editText.setHint("回复："+bean.getSender_nickname());
        // The dim flag set on lp takes effect only once the attributes are written back to the
        // window here.
        mDialog.getWindow().setAttributes(lp);
        request=new OKhttpRequest(this);
        params=new HashMap<>();
        //开启弹框之后键盘弹出
        editText.post(new Runnable() {
            @Override
            public void run() {
                // This runs from the view's message queue after the dialog is attached, so the
                // keyboard request targets a view that is already on screen.
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Input made only of whitespace trims to an empty string, so it produces the toast
                // for any editor action and nothing is sent.
                String content = editText.getText().toString().trim();
                if (("").equals(content)) {
                    ToastUtil.showShort("啊咧，是不是忘输内容了？");
                } else {
                    // Other editor actions with non-empty text are consumed without sending
                    // anything.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        // params is a field reused for every send, so the previous reply's entries
                        // are dropped first.
                        if(params.size()!=0){
                            params.clear();
                        }
                        // The reply text travels as a JSON string in the "cnt" form field, with
                        // keys cnt, type and time. nid and pid come from the message's novel id
                        // and comment id.
                        JSONObject obj=new JSONObject();
                        try {
                             obj.put("cnt",content);
                             obj.put("type","1");
                             obj.put("time","0");
                            params.put("appid","1");
                            params.put("nid",bean.getMessage().getNovel_id()+"");
                            params.put("cnt",obj.toString());
                            params.put("pid",bean.getMessage().getComment_id()+"");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                         request.post(BaseResponse.class, "addComment", UrlUtils.BOOKADDCOMMENT, params);
                    }
                }
                // Returning true marks the editor action as handled in every branch, including the
                // empty-input one.
                return true;
            }
        });
    }

    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        // Only the "addComment" action is reacted to, and other action names are ignored.
        if(actionName.equals("addComment")){
            ToastUtil.showShort("回复失败");
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        if(actionName.equals("addComment")){
            mDialog.dismiss();
            editText.setText("");
            ToastUtil.showShort("回复成功");
        }
    }
}
