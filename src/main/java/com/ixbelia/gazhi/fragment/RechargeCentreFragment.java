/*
 * Runs a points top-up screen: it shows two balances from the cached UserInfo and maps six buttons
 * to amounts of 5, 10, 20, 30, 50 and 100. A tap shows a loading dialog and calls getPayInfo,
 * which posts an "aliPay" order request. The order response reaches handleActionSuccess, which
 * starts the Alipay SDK on a background thread. That thread hands its result back through mHandler
 * to handleMessages, which refreshes the user data through getUserInfo when the payment succeeds.
 * A "huaweiPay" response instead starts HuaWeiPayTask with request code 4001, and onActivityResult
 * checks the returned signature before refreshing. setContentLayout must run before initView,
 * because initView reads the inflated view, and initData must create request before any button is
 * tapped.
 */
package com.ixbelia.gazhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.bean.AliPayBean;
import com.ixbelia.gazhi.bean.HuaweiPayBean;
import com.ixbelia.gazhi.bean.UserAuthorBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.thread.AuthResult;
import com.ixbelia.gazhi.thread.HuaWeiPayTask;
import com.ixbelia.gazhi.thread.HuaweiPayResult;
import com.ixbelia.gazhi.thread.PayResult;
import com.umeng.socialize.UMShareAPI;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//充值中心界面
public class RechargeCentreFragment extends BaseFragment {
    /**
     * The six tappable amount buttons; onClick tells them apart by view id.
     */
    private LinearLayout vip_button1, vip_button2, vip_button3, vip_button4, vip_button5, vip_button6;
    private TextView vip_jianguo, vip_zhipiao;
    View view;
    //网络请求
    private OKhttpRequest request;
    /**
     * Token captured when user info is requested, then written back into the fetched UserInfo
     * before it is committed.
     */
    private String user_token;

    @Override
    protected void handleMessages(Message msg) throws Exception {
        switch (msg.what) {
            // msg.obj holds the Map that aliPay's background thread got from payV2, so the
            // unchecked cast matches what that thread posts.
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // getUserInfo only starts a request; the balances change later, when the
                    // "userauthorInfo" response arrives in handleActionSuccess.
                    getUserInfo();
                    dismissDialog();
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                    Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    dismissDialog();
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case SDK_AUTH_FLAG: {
                @SuppressWarnings("unchecked")
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    // 获取alipay_open_id，调支付时作为参数extern_token 的value
                    // 传入，则支付账户为该授权账户
                    Toast.makeText(getActivity(),
                            "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                            .show();

                } else {
                    // 其他状态值则为授权失败
                    Toast.makeText(getActivity(),
                            "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Message codes that tell pay results from auth results in handleMessages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    public void initView() throws Exception {
        vip_jianguo = view.findViewById(R.id.vip_jianguo);
        vip_zhipiao = view.findViewById(R.id.vip_zhipiao);
        vip_button1 = view.findViewById(R.id.vip_button1);
        vip_button2 = view.findViewById(R.id.vip_button2);
        vip_button3 = view.findViewById(R.id.vip_button3);
        vip_button4 = view.findViewById(R.id.vip_button4);
        vip_button5 = view.findViewById(R.id.vip_button5);
        vip_button6 = view.findViewById(R.id.vip_button6);
    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        // The labels start from the locally cached UserInfo; they change only after a successful
        // payment triggers getUserInfo.
        vip_jianguo.setText(UserInfo.getInstance().getUser_false_point());
        vip_zhipiao.setText(UserInfo.getInstance().getUser_real_point());
    }

    @Override
    public void fillView() throws Exception {

    }

    //获取用户信息更新界面
    public void getUserInfo() {
        // The token is read before the request so the UserInfo that comes back can be committed
        // with it.
        user_token = UserInfo.getInstance().getToken();
        Map<String, String> params = new HashMap<>();
        params.put("format", "json");
        // The response is parsed as UserAuthorBean and handled under the "userauthorInfo" branch
        // of handleActionSuccess.
        request.get(UserAuthorBean.class, "userauthorInfo", "user_info", params);
    }

    //创建控件对象
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_recharge_center, null);
        return view;
    }

    //监听辅助类
    @Override
    public void initListener() {
        vip_button1.setOnClickListener(this);
        vip_button2.setOnClickListener(this);
        vip_button3.setOnClickListener(this);
        vip_button4.setOnClickListener(this);
        vip_button5.setOnClickListener(this);
        vip_button6.setOnClickListener(this);
    }

    //实现监听器
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stays 0 for any id not listed, and the check below then skips creating an order.
        int amount = 0;
        switch (v.getId()) {
            case R.id.vip_button1:
                amount = 5;
                break;
            case R.id.vip_button2:
                amount = 10;
                break;
            case R.id.vip_button3:
                amount = 20;
                break;
            case R.id.vip_button4:
                amount = 30;
                break;
            case R.id.vip_button5:
                amount = 50;
                break;
            case R.id.vip_button6:
                amount = 100;
                break;
            default:

                break;
        }
        if (amount > 0) {
            getPayInfo(amount);
        }
    }

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    public void aliPay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment screen returns, which is why it runs on a
                // separate thread.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                //result为返回的数据，可以解析
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back through the inherited mHandler, so handleMessages processes
                // it on that handler's thread instead of this worker thread.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 华为支付
     *
     * @param bean
     */
    public void huaweiPay(HuaweiPayBean bean) {
        // Request code 4001 is the same one that onActivityResult checks for, so the payment
        // result is routed there.
        HuaWeiPayTask p = new HuaWeiPayTask(HomeActivity.getConnect(), new HuaweiPayResult(getActivity(), 4001));
        p.pay(bean.getData().getPrivate_key(), bean.getData().getAmount(), bean.getData().getOrder_no());
    }

    //创建订单
    public void getPayInfo(int amount) {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        // Example: vip_button3 gives amount 20, so product_id is "gazhi.hxdrive.20yuan" and type
        // is "2".
        map.put("product_id", "gazhi.hxdrive." + amount + "yuan");
        map.put("type", "2");
        //支付宝支付方式
        request.post(AliPayBean.class, "aliPay", "pay_appalipay", map);
    }

    // 每三位加一个逗号进行分割
    public static String addComma(String str) {
        // Groups the integer part in threes and rounds away any fraction, so "1234567.8" becomes
        // "1,234,568". Text that does not parse as a number makes Double.parseDouble throw.
        DecimalFormat decimalFormat = new DecimalFormat(",###");
        return decimalFormat.format(Double.parseDouble(str));
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Any failed request closes the loading dialog opened by getPayInfo, with no other
        // feedback.
        dismissDialog();
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // Each response is dispatched by its action name; names not listed are ignored after the
        // base handling.
        if (actionName.equals("huaweiPay")) {
            HuaweiPayBean bean = (HuaweiPayBean) object;
            huaweiPay(bean);
        } else if (actionName.equals("aliPay")) {
            AliPayBean bean = (AliPayBean) object;
            aliPay(bean.getData().getPay_str());
        } else if (actionName.equals("userauthorInfo")) {
            UserAuthorBean bean = (UserAuthorBean) object;
            UserInfo user = bean.getData();
            // The fetched user replaces the cached one on commit, and the token restored here
            // keeps the session token carried across.
            user.setToken(user_token);
            user.commit();
            vip_jianguo.setText(user.getUser_false_point() + "");
            vip_zhipiao.setText(user.getUser_real_point() + "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, not only payment results, is forwarded to the share SDK first.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4001: {
                // 执行成功
                if (resultCode == Activity.RESULT_OK) {
                    PayResultInfo payResultInfo
                            = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                    if (payResultInfo != null) {
                        Map<String, Object> paramsa = new HashMap<>();
                        // Return code 0 means the payment went through; the result is then checked
                        // by signature before the balances are refreshed.
                        if (0 == payResultInfo.getReturnCode()) {
                            paramsa.put("returnCode", payResultInfo.getReturnCode());
                            paramsa.put("userName", payResultInfo.getUserName());
                            paramsa.put("requestId", payResultInfo.getRequestId());
                            paramsa.put("amount", payResultInfo.getAmount());
                            paramsa.put("time", payResultInfo.getTime());
                            // Order id, withhold id and error message join the signed map only
                            // when non-empty, so the text built for checking includes only the
                            // fields that were returned.
                            String orderId = payResultInfo.getOrderID();
                            if (!TextUtils.isEmpty(orderId)) {
                                paramsa.put("orderID", orderId);
                            }
                            String withholdID = payResultInfo.getWithholdID();
                            if (!TextUtils.isEmpty(withholdID)) {
                                paramsa.put("withholdID", withholdID);
                            }
                            String errMsg = payResultInfo.getErrMsg();
                            if (!TextUtils.isEmpty(errMsg)) {
                                paramsa.put("errMsg", errMsg);
                            }
                            // getNoSign builds the unsigned text from the map, and doCheck tests
                            // it against the signature the payment service returned.
                            String noSigna = HuaWeiPayTask.getNoSign(paramsa);
                            boolean success = HuaWeiPayTask.doCheck(noSigna, payResultInfo.getSign());
                            // Only a valid signature triggers getUserInfo; when the check fails,
                            // the dialog is closed and a log line is written.
                            if (success) {
                                getUserInfo();
                                dismissDialog();
                                Log.i("HuaWeiPay-------->", "支付/订阅成功");
                            } else {
                                dismissDialog();
                                Log.i("HuaWeiPay-------->", "支付/订阅成功，但是签名验证失败");
                            }
                            Log.i("HuaWeiPay-------->", "商户名称: " + payResultInfo.getUserName());
                            if (!TextUtils.isEmpty(orderId)) {
                                Log.i("HuaWeiPay-------->", "订单编号: " + orderId);
                            }
                            Log.i("HuaWeiPay-------->", "支付金额: " + payResultInfo.getAmount());
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                            String time = payResultInfo.getTime();
                            if (time != null) {
                                try {
                                    // time is read as milliseconds since the epoch; text that is
                                    // not a number is caught and logged instead of formatted.
                                    Date curDate = new Date(Long.valueOf(time));//获取时间
                                    String str = formatter.format(curDate);
                                    Log.i("HuaWeiPay-------->", "交易时间: " + str);
                                } catch (NumberFormatException mE) {
                                    Log.i("HuaWeiPay-------->", "交易时间解析出错 time: " + time);
                                }
                            }
                            Log.i("HuaWeiPay-------->", "商户订单号: " + payResultInfo.getRequestId());
                        } else if (30000 == payResultInfo.getReturnCode()) {
                            dismissDialog();
                            Log.i("HuaWeiPay-------->", "0支付失败：用户取消" + payResultInfo.getErrMsg());
                        } else {
                            // Any other return code is only logged.
                            Log.i("HuaWeiPay-------->", "支付失败：" + payResultInfo.getErrMsg());
                        }
                    }
                    // 用户未登录
                } else {
                    // A result code other than RESULT_OK is logged as the user not being signed
                    // in.
                    Log.i("HuaWeiPay-------->", "resultCode为0, 用户未登录 CP可以处理用户不登录事件");
                }
            }
            default: {

            }
        }
    }
}
