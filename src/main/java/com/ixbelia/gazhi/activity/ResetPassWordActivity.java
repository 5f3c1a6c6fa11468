/*
 * Runs either account registration or password reset, chosen by the "type" extra, using one form
 * with phone number, SMS code and password. Both the code request and the final submit go to
 * UrlUtils.LOGIN_REGISTER when type is 0 and to UrlUtils.LOGIN_FORGOTPASSWORD otherwise, told
 * apart by u_action "captcha" or "activate". A successful code request starts a countdown driven
 * by handler message 0, and a successful submit closes the screen.
 */
package com.ixbelia.gazhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPassWordActivity extends BaseActivity {
    private TextView register_title;
    private EditText editText_phone;
    private EditText editText_code;
    private TextView editText_get_code;
    private EditText editText_password;
    private CheckBox agree_gazhi;
    private TextView commit;
    private OKhttpRequest request;
    private int type = 0; //0注册，1找回密码
    /**
     * Seconds left before a new code can be requested; handleMessage counts it down and resets it
     * to 60.
     */
    private int time = 60;

    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                String text;
                // Each message shows the current value, decrements it and reposts itself one
                // second later. The first tick shows "60s", and after "1s" the next tick finds 0,
                // restores the button and resets the counter, so the button stays disabled for
                // about 60 seconds.
                if (time == 0) {
                    editText_get_code.setClickable(true);
                    text = "重新获取";
                    time = 60;
                } else {
                    text = time-- + "s";
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                editText_get_code.setText(text);
                break;
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
            setContentView(R.layout.activity_reset_password);
            register_title = (TextView) findViewById(R.id.register_title);
            editText_phone = (EditText) findViewById(R.id.editText_phone);
            editText_code = (EditText) findViewById(R.id.editText_code);
            editText_get_code = (TextView) findViewById(R.id.editText_get_code);
            editText_password = (EditText) findViewById(R.id.editText_password);
            agree_gazhi = (CheckBox) findViewById(R.id.agree_gazhi);
            commit = (TextView) findViewById(R.id.commit);
    }
    public static void goToResetPassWord(Context c ,int type){
        Intent intent = new Intent(c,ResetPassWordActivity.class);
        intent.putExtra("type",type);
        c.startActivity(intent);
    }
    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        // Any type other than 0 is treated as password reset.
        type = getIntent().getIntExtra("type",0);
        if(type ==0){
           register_title.setText("注册");
            commit.setText("注册");
        }else {
            register_title.setText("忘记密码");
            commit.setText("重置");
        }
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
            findViewById(R.id.login_back).setOnClickListener(this);
            commit.setOnClickListener(this);
            editText_get_code.setOnClickListener(this);
            // This listener forces the box back to checked, so a click can never clear it;
            // commitData does not read the box.
            agree_gazhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agree_gazhi.setChecked(true);
                }
            });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.login_back:
                finish();
                break;
            case R.id.editText_get_code:
                // Only emptiness after trimming is checked; the untrimmed text is what gets sent.
                if(TextUtils.isEmpty(editText_phone.getText().toString().trim())){
                    showToast("请输入正确的手机号");
                    return;
                }
                showLoadingDialog();
                Map<String, String> map = new HashMap<>();
                map.put("mobile", editText_phone.getText().toString());
                map.put("u_action", "captcha");
                // Unlike the submit, this get passes no response class, and its success is matched
                // by the "captcha" action name.
                request.get("captcha", type == 0 ? UrlUtils.LOGIN_REGISTER : UrlUtils.LOGIN_FORGOTPASSWORD, map);
                break;
            case R.id.commit:
                commitData();
                break;
        }
    }

    public void commitData() {
        if(TextUtils.isEmpty(editText_phone.getText().toString().trim())){
            showToast("请输入正确的手机号");
            return;
        }
        if(TextUtils.isEmpty(editText_code.getText().toString().trim())){
            showToast("请输入正确的验证码");
            return;
        }
        if(TextUtils.isEmpty(editText_password.getText().toString().trim())){
            showToast("请输入密码");
            return;
        }
        showLoadingDialog();
        // The number is stored before the request is sent, so it is saved even when the submit
        // then fails.
        PreferenceHelper.putString("login_mobile", editText_phone.getText().toString());
        Map<String, String> map = new HashMap<>();
        map.put("mobile", editText_phone.getText().toString());
        map.put("captcha",editText_code.getText().toString());
        map.put("password",editText_password.getText().toString());
        map.put("u_action", "activate");
        request.post(BaseResponse.class, "login_register", type == 0 ? UrlUtils.LOGIN_REGISTER : UrlUtils.LOGIN_FORGOTPASSWORD, map);
    }
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        try {
            dismissDialog();
            // The error object's text is parsed as JSON and its "message" field is shown. A null
            // object, or text without that field, throws and is only printed, so no toast appears,
            // though the loading dialog is already dismissed.
            JSONObject jsonObject = new JSONObject(object.toString());
            String errorMessage = jsonObject.getString("message");
            showToast(errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        dismissDialog();
        switch (actionName){
            case "captcha":
                    // The code button is disabled before the first tick so it cannot be pressed
                    // during the countdown.
                    editText_get_code.setClickable(false);
                    mHandler.sendEmptyMessage(0);
                break;
            case "login_register":
                // Both modes use the same action name; only the toast text depends on type.
                showToast(type ==0 ? "注册成功！": "修改成功");
                finish();
                break;
        }
    }
}
