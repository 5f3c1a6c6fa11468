/*
 * Collects an Alipay withdrawal: the user enters an amount, an account, a name and an SMS code,
 * and the screen sends two requests through OKhttpRequest. fillView converts the user's point
 * balance to yuan by dividing by 100. It compares that figure with the minimum from UserInfo to
 * choose the message shown. Requesting a code disables the code button and starts a 60-second
 * countdown that handleMessage steps once a second on mHandler, re-enabling the button at zero. A
 * successful withdrawal closes the screen; any failure shows the response message.
 */
package com.ixbelia.gazhi.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝提现
 */

public class WithdrawalsDataActivity extends BaseActivity {
    OKhttpRequest request;
    TextView tv_message, can_get_monery, tv_get_code;
    EditText edit_name, edit_account, edit_monery, edit_code;
    /**
     * Seconds left on the code countdown; reset to 60 on reaching zero, so the next request starts
     * again from the full count.
     */
    int time = 60;
    String phone_captcha;

    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                String time_code;
                // Trace from 60: the messages show "60s", "59s" down to "1s", then the 61st
                // message finds time at 0 and shows the retry text, about 60 seconds after the
                // start.
                if (time == 0) {
                    tv_get_code.setClickable(true);
                    time_code = "重新获取";
                    time = 60;
                } else {
                    time_code = (time--) + "s";
                    // Each non-zero step schedules the next one, so a single sendEmptyMessage(0)
                    // runs the whole countdown.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                tv_get_code.setText(time_code);
                break;
        }
    }


    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_withdrawals_data);

        tv_message = (TextView) findViewById(R.id.tv_message);
        can_get_monery = (TextView) findViewById(R.id.can_get_monery);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_monery = (EditText) findViewById(R.id.edit_monery);
        edit_code = (EditText) findViewById(R.id.edit_code);

    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);

    }

    @Override
    public void fillView() throws Exception {
        ((TextView) findViewById(R.id.text_title)).setText("支付宝提现");
        // The balance is a string of points; dividing by 100 gives yuan, e.g. "2500" becomes 25.0.
        // A non-numeric balance makes parseDouble throw out of this method.
        String yuan = Util.myPercentDecimal(Double.parseDouble(UserInfo.getInstance().getUser_false_point()) / 100);
        // The comparison is strictly greater, so a balance equal to getMax_deposit still shows the
        // minimum-amount message.
        if (Double.parseDouble(UserInfo.getInstance().getUser_false_point()) / 100 > UserInfo.getInstance().getMax_deposit()) {
            tv_message.setText("当前坚果共" + UserInfo.getInstance().getUser_false_point() + "个，折合RMB￥" + yuan);
        } else {
            tv_message.setText("最低提现金额为￥" + UserInfo.getInstance().getMax_deposit() + "哦，再去做任务赚坚果吧~^^");
        }
        can_get_monery.setText("￥" + yuan);

    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.tixian_zhifubao).setOnClickListener(this);
        tv_get_code.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            // The code request checks only the amount and the account; the name is checked only
            // when withdrawing.
            case R.id.tv_get_code://获取验证码
                // Text that is not a decimal number, such as a lone ".", counts as no amount.
                if (!edit_monery.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    showToast("请输入金额");
                } else if (TextUtils.isEmpty(edit_account.getText().toString().trim())) {
                    showToast("请输入支付宝账号");
                } else {
                    showLoadingDialog();
                    // The regex check above means parseFloat does not throw here.
                    float amount = Float.parseFloat(edit_monery.getText().toString().trim());
                    Map<String, String> map = new HashMap<>();
                    // The amount is sent in hundredths as float text: 12.5 becomes "1250.0".
                    map.put("amount", (amount * 100) + "");
                    map.put("u_action", "captcha");
                    // Shares "user_exchange" with the withdrawal call below; the "captcha"
                    // argument and the u_action entry mark this call as the code request.
                    request.get(BaseResponse.class, "captcha", "user_exchange", map, new CallBack() {
                        @Override
                        public void success(String actionName, Object object) {
                            dismissDialog();
                            showToast("验证码已发送，请注意查收");
                            // The button stays unclickable until the countdown reaches zero.
                            tv_get_code.setClickable(false);
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void fail(String actionName, Object object) {
                            // dismissDialog runs first, so the dialog closes even when object is
                            // not a BaseResponse and the cast throws.
                            try {
                                dismissDialog();
                                BaseResponse response = (BaseResponse) object;
                                showToast(response.getMessage());

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    });

                }


                break;
            case R.id.tixian_zhifubao://提现
                // Same amount and account checks as the code request, plus a non-empty account
                // name.
                if (!edit_monery.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    showToast("请输入金额");
                } else if (TextUtils.isEmpty(edit_account.getText().toString().trim())) {
                    showToast("请输入支付宝账号");
                } else if (TextUtils.isEmpty(edit_name.getText().toString().trim())) {
                    showToast("请输入账号姓名");

                } else {
                    showLoadingDialog();
                    float amount = Float.parseFloat(edit_monery.getText().toString().trim());
                    Map<String, String> map = new HashMap<>();
                    map.put("account", edit_account.getText().toString().trim());
                    map.put("amount", (amount * 100) + "");
                    map.put("real_name", edit_name.getText().toString().trim());
                    // The code is sent as typed, and may be empty.
                    map.put("captcha", edit_code.getText().toString().trim());
                    request.get(BaseResponse.class, "user_exchange", "user_exchange", map, new CallBack() {
                        @Override
                        public void success(String actionName, Object object) {
                            dismissDialog();
                            showToast("提现成功，请注意查收");
                            // The screen closes only on success; on failure the entered fields
                            // stay, ready for another attempt.
                            finish();
                        }

                        @Override
                        public void fail(String actionName, Object object) {
                            try {
                                dismissDialog();
                                BaseResponse response = (BaseResponse) object;
                                showToast(response.getMessage());

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    });


                }


                break;

        }

    }
}
