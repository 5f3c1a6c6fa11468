/*
 * A centered dialog where the user enters a QQ number and a phone number for the author profile.
 * Submit reads both fields and requires only the QQ field to be non-empty. It then posts both
 * values to "user_info" through OKhttpRequest under the action name "set_qq". The trimmed values
 * are kept in the qq and phone fields so that, once the server accepts them, the success callback
 * can copy them into the UserInfo singleton and commit it. On failure, the "message" field of the
 * error body is shown as a toast.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.bean.UserSet;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAuthorDialog extends BaseDialog implements HttpActionHandle {
    private TextView btn_Submit;
    private EditText author_qq;
    private EditText author_phone;
    private Map<String, String> params;
    private String phone;
    private String qq;

    private OKhttpRequest request;

    public ContactAuthorDialog(Activity activity) {
        initDialog(activity, null, R.layout.contact_author_dialog, MODE_CENTER, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        params=new HashMap<>();
        request=new OKhttpRequest(this);
        author_qq = mDialog.findViewById(R.id.author_qq);
        author_phone = mDialog.findViewById(R.id.author_phone);
        btn_Submit = mDialog.findViewById(R.id.btn_Submit);
        mDialog.findViewById(R.id.btn_Submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are stored in fields rather than locals because handleActionSuccess reads
                // them after the request returns.
                qq=author_qq.getText().toString().trim();
                phone=author_phone.getText().toString().trim();
                // An empty QQ blocks the request, while an empty phone is still sent, as an empty
                // "mobile" value.
                if(TextUtils.isEmpty(qq)){
                    ToastUtil.showShort("请输入正确的QQ号");
                }else {
                    if(TextUtils.isEmpty(phone)){

                    }
                    setUserData("set_qq","qq",qq,phone);
                }

            }
        });
    }

    public void getAuthorContact(){





    }

    /**
     * The form is rebuilt on every call. For example, setUserData("set_qq","qq","12345","") sends
     * format=json, qq=12345 and mobile= empty, with "set_qq" as the action name the callbacks
     * match on.
     */
    public void setUserData(String action,String paramName,String cnt,String phone){
        if(params.size()!=0){
            params.clear();
        }
        params.put("format","json");
        params.put(paramName,cnt);
        // Concatenating with "" turns a null phone into the text "null" rather than a null map
        // value.
        params.put("mobile",phone+"");
        request.post(UserSet.class, action, "user_info", params);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        if(actionName.equals("set_qq")){
            try {
                // The error object is parsed from its toString() text. If it is not JSON or has no
                // "message" key, the JSONException is only logged and no toast appears.
                JSONObject jsonObject=new JSONObject(object.toString());
                ToastUtil.showShort(jsonObject.getString("message"));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        if(actionName.equals("set_qq")){
            dismiss();
            UserSet set=(UserSet)object;
            // The values saved are the ones read on the most recent submit.
            UserInfo.getInstance().setAuther_qq(qq);
            UserInfo.getInstance().setAuther_mobile(phone);
            UserInfo.getInstance().commit();
        }
    }
}
