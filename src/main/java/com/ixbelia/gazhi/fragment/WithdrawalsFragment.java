/*
 * Shows the user's point balance and its money value and refreshes both from user_info each time
 * the fragment becomes visible. It also drives a phone-binding dialog that uses a captcha. The
 * balance comes from the UserInfo singleton, first in initData and again after a userauthorInfo
 * reply that commits a new user object carrying the saved token. A successful captcha request
 * disables get_phone_code and starts a once-a-second handler countdown. A successful submit stores
 * the number in UserInfo and closes the dialog.
 */
package com.ixbelia.gazhi.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.WithdrawalsDataActivity;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.UserAuthorBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.dialog.AddPhoneDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现界面
 */

public class WithdrawalsFragment extends BaseFragment {
    OKhttpRequest request;
    View view;
    private TextView monery_num,jianguo_num,change_zhipiao,tixian_weixin,btn_submit,get_phone_code,tixian_zhifubao;
    private EditText add_phone,add_captcha;
    private AddPhoneDialog dialog;
    private String user_token;
    /**
     * Seconds left in the captcha countdown; it goes back to 60 when the countdown ends.
     */
    int time = 60;
    @Override
    protected void handleMessages(Message msg) throws Exception {
        super.handleMessages(msg);
        switch (msg.what){
            // Each message shows the current seconds, decrements and reposts itself after 1000 ms.
            // At 0 it shows the retry label and re-enables the button. Starting from 60, the
            // labels run 60s down to 1s, and the retry label appears about 60 seconds after the
            // captcha succeeds.
            case 0:
                String over_time = "";
                if (time == 0){
                    get_phone_code.setClickable(true);
                    over_time = "重新获取";
                    time = 60;
                }else {
                    over_time = time-- + "s";
                    mHandler.sendEmptyMessageDelayed(0,1000);
                }
                get_phone_code.setText(over_time);
                break;
        }
    }

    @Override
    public void initView() throws Exception {
        jianguo_num = (TextView) view.findViewById(R.id.jianguo_num);
        monery_num = (TextView) view.findViewById(R.id.monery_num);
        tixian_weixin = (TextView) view.findViewById(R.id.tixian_weixin);
        tixian_zhifubao = (TextView) view.findViewById(R.id.tixian_zhifubao);
        change_zhipiao = (TextView) view.findViewById(R.id.change_zhipiao);
        // The dialog's views are looked up here so that initListener can attach click handlers to
        // them.
        dialog = new AddPhoneDialog(getActivity());
        add_phone = (EditText) dialog.getDialog().findViewById(R.id.add_phone);
        add_captcha = (EditText) dialog.getDialog().findViewById(R.id.add_captcha);
        get_phone_code = (TextView) dialog.getDialog().findViewById(R.id.get_phone_code);
        btn_submit = (TextView) dialog.getDialog().findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        jianguo_num.setText(UserInfo.getInstance().getUser_false_point()+"");
        // The point count divided by 100 gives the money value; for example, "250" gives 2.5
        // before Util.myPercentDecimal formats it.
        double money = (Double.parseDouble(UserInfo.getInstance().getUser_false_point())/100) ;
        String num = Util.myPercentDecimal(money);
        monery_num.setText("￥"+num);
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResumeOrPause);
        if (visibleToUser){
            // Fetches fresh user info every time the fragment becomes visible, so the balance
            // reflects changes made elsewhere.
            getUserInfo();
        }
    }
    public void getUserInfo(){
        // The token is captured before the request so the success handler can set it on the
        // replacement UserInfo before committing it.
        user_token = UserInfo.getInstance().getToken();
        Map<String,String> map = new HashMap<>();
        map.put("format","json");
        request.get(UserAuthorBean.class,"userauthorInfo","user_info",map);
    }
    @Override
    public void handleActionError(String actionName, Object result) {
        super.handleActionError(actionName,result);
        dismissDialog();
        // A failed captcha request re-enables the button, which would otherwise stay blocked.
        if(actionName.equals("captcha")){
            get_phone_code.setClickable(true);
        }
        // The error result is read as JSON with a message field; if parsing fails the exception is
        // printed and no toast appears.
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            showToast(jsonObject.getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object result) {
        super.handleActionSuccess(actionName,result);
        dismissDialog();
        // The try block keeps a parse failure in the balance text from escaping the callback.
        try {
            if (actionName.equals("userauthorInfo")) {
                UserAuthorBean bean = (UserAuthorBean) result;
                UserInfo user = bean.getData();
                user.setToken(user_token);
                user.commit();
                jianguo_num.setText(UserInfo.getInstance().getUser_false_point()+"");
                double money = (Double.parseDouble(UserInfo.getInstance().getUser_false_point())/100) ;
                String num = Util.myPercentDecimal(money);
                monery_num.setText("￥"+num);
            } else if (actionName.equals("captcha")) {
                // Blocks repeat captcha requests until the handler countdown reaches 0.
                get_phone_code.setClickable(false);
                mHandler.sendEmptyMessage(0);
            }else if (actionName.equals("user_mobile")) {
                // Stores whatever number is in the field when the reply arrives, as both the
                // author mobile and the user mobile.
                UserInfo.getInstance().setAuther_mobile(add_phone.getText().toString());
                UserInfo.getInstance().setUser_mobile(add_phone.getText().toString());
                showToast("绑定成功！");
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_withdrawals,null);
        return view;
    }

    @Override
    public void initListener() {
        tixian_weixin.setOnClickListener(this);
        tixian_zhifubao.setOnClickListener(this);
        change_zhipiao.setOnClickListener(this);
        get_phone_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Clicks on tixian_weixin and change_zhipiao match no case here, so only the base
            // onClick handles them.
            case R.id.tixian_zhifubao:
                startActivity(new Intent(getActivity(), WithdrawalsDataActivity.class));
                break;
            case R.id.get_phone_code:
                // Only checks that the trimmed number is non-empty before requesting a captcha
                // through USER_MOBILE with u_action captcha.
                if (TextUtils.isEmpty(add_phone.getText().toString().trim())) {
                    showToast("请输入正确的手机号");
                } else {
                    showLoadingDialog();
                    Map<String,String> map = new HashMap<>();
                    map.put("mobile",add_phone.getText().toString().trim());
                    map.put("u_action","captcha");
                    map.put("token",UserInfo.getInstance().getToken());
                    request.get(BaseResponse.class,"captcha", UrlUtils.USER_MOBILE,map);
                }
                break;
            case R.id.btn_submit:
                // Submitting needs both a non-empty number and a non-empty captcha. It uses the
                // same USER_MOBILE endpoint with u_action activate, and its reply is handled as
                // "user_mobile".
                if (TextUtils.isEmpty(add_phone.getText().toString().trim())) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(add_captcha.getText().toString().trim())) {
                    showToast("请输入验证码");
                } else {
                    Map<String,String> map = new HashMap<>();
                    map.put("mobile",add_phone.getText().toString().trim());
                    map.put("captcha",add_captcha.getText().toString().trim());
                    map.put("token",UserInfo.getInstance().getToken());
                    map.put("u_action","activate");
                    request.get(BaseResponse.class,"user_mobile",UrlUtils.USER_MOBILE,map);
                }
                break;
        }
    }
}
