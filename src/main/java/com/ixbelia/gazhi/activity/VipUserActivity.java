/*
 * Shows the user's VIP status and membership prices, and turns a tapped price into a payment.
 * getPayInfo posts the amount to the server, and handleActionSuccess passes the returned order
 * string to the Alipay SDK on a worker thread, whose result comes back through mHandler into
 * handleMessage. A Huawei payment branch instead returns through onActivityResult with request
 * code 4001, where the result signature is checked before the status is refreshed. Opened with
 * TYPE 0, the screen also offers a day of VIP for sharing a story to WeChat Moments, and the
 * ShareResult success callback asks the server to grant it. The isVIp flag is refreshed by each
 * user_getVipInfo response and returned to the caller in the result intent when the screen is
 * closed by the back image, the back key or the share-grant response.
 */
package com.ixbelia.gazhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.AliPayBean;
import com.ixbelia.gazhi.bean.HuaweiPayBean;
import com.ixbelia.gazhi.bean.ShareBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.callback.ShareResult;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.thread.AuthResult;
import com.ixbelia.gazhi.thread.HuaWeiPayTask;
import com.ixbelia.gazhi.thread.HuaweiPayResult;
import com.ixbelia.gazhi.thread.PayResult;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.ixbelia.gazhi.utils.TimeUtil;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipUserActivity extends BaseActivity implements ShareResult {
    /**
     * Message.what codes that tell handleMessage how to read msg.obj: the pay code is set by
     * aliPay's worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private RelativeLayout vip_share_one_day;
    /**
     * Intent extra key for the launch mode; a value of 0, which is also the default when the extra
     * is absent, turns on the share-for-VIP mode in initData.
     */
    public static String TYPE = "TYPE";
    private LinearLayout vip_day,vip_month,vip_three_month,vip_year;
    private TextView tv_open_vip,price_old_month,price_old_threemonth,price_old_year;
    private ImageView return_img;
    private ImageView user_head;
    private TextView user_name;
    private int type;
    private OKhttpRequest request;
    private ShareBean shareBean;
    /**
     * Set only from a user_getVipInfo response, so it reads false until the first response
     * arrives; it is the value handed back to the caller on close.
     */
    private boolean isVIp = false;
    private TextView book_content_lock_hint;
    private ImageView is_vip_img;
    private TextView tv_vip_day_num;

    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        switch (msg.what) {
            case SDK_PAY_FLAG: {

                // PayResult wraps the map returned by PayTask.payV2; only its status code decides
                // success here.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Re-query the status so the expiry text and badge reflect the new purchase
                    // once the server answers.
                    getVipInfo();
                    dismissDialog();
                    Toast.makeText(VipUserActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    dismissDialog();
                    Toast.makeText(VipUserActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case SDK_AUTH_FLAG: {
                // Authorization needs both status 9000 and result code 200; anything else is shown
                // as a failure with whatever auth code came back.
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    Toast.makeText(VipUserActivity.this,
                            "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // 其他状态值则为授权失败
                    Toast.makeText(VipUserActivity.this,
                            "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_vip_user);
        price_old_month = (TextView) findViewById(R.id.price_old_month);
        price_old_threemonth = (TextView) findViewById(R.id.price_old_threemonth);
        price_old_year = (TextView) findViewById(R.id.price_old_year);
        tv_vip_day_num = (TextView) findViewById(R.id.tv_vip_day_num);
        return_img = (ImageView) findViewById(R.id.vip_image_back);
        user_head = (ImageView) findViewById(R.id.vip_user_head);
        is_vip_img = (ImageView) findViewById(R.id.is_vip_img);
        user_name = (TextView)findViewById(R.id.vip_user_name);
        vip_day = (LinearLayout) findViewById(R.id.vip_day);
        vip_share_one_day = (RelativeLayout) findViewById(R.id.vip_share_one_day);
        vip_month = (LinearLayout) findViewById(R.id.vip_month);
        vip_three_month = (LinearLayout) findViewById(R.id.vip_three_month);
        vip_year = (LinearLayout) findViewById(R.id.vip_year);
        book_content_lock_hint = (TextView) findViewById(R.id.book_content_lock_hint);
        tv_open_vip = (TextView) findViewById(R.id.tv_open_vip);
        // The img src holds an integer resource id, not a URL; the ImageGetter below parses it and
        // loads that drawable inline with the text.
        String html = "呜呜~~(＞_＜) <img src='2130903062'/> 被锁住啦~~";
        Spanned result = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                int rid=Integer.parseInt(s);
                Drawable drawable=getResources().getDrawable(rid);
                // Without bounds the drawable measures zero and nothing is drawn, so it is sized
                // to its intrinsic width and height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                        .getIntrinsicHeight());
                return drawable;
            }
        }, null);
        book_content_lock_hint.setText(result);
    }

    @Override
    public void initData() throws Exception {
        // Any caller that omits TYPE lands in share mode, because the default is 0.
        type = getIntent().getIntExtra(TYPE,0);
        String text = "";
        if (type == 0){
            // Registers this activity to receive success, cancel and faild from share results;
            // onDestroy clears it again.
            ListenerManager.getInstance().setResult(this);
            text = "或 ";
            // shareBean is only filled in share mode, and both share and shareFinishGetVip read
            // it, so those paths rely on type being 0.
            shareBean = (ShareBean) getIntent().getSerializableExtra("shareBean");
            vip_share_one_day.setVisibility(View.VISIBLE);
            book_content_lock_hint.setVisibility(View.VISIBLE);
        }else {
            vip_share_one_day.setVisibility(View.GONE);
            book_content_lock_hint.setVisibility(View.GONE);
        }
        // In share mode the label reads as an alternative to sharing ("或 " prefix); otherwise it
        // is the plain VIP offer.
        tv_open_vip.setText(  text + "开通VIP 全站任性看");
        // fillView calls getVipInfo through this request object, so initData has to run before
        // fillView.
        request = new OKhttpRequest(this);
    }

    @Override
    public void fillView() throws Exception {
        // Strike-through marks the old prices next to the current ones.
        price_old_month.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        price_old_threemonth.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        price_old_year.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        user_name.setText( UserInfo.getInstance().getAuther_name());
        GlideUtil.loadImage(user_head,UserInfo.getInstance().getUser_avatar());
        // The badge is only shown here from cached user info; the getVipInfo response later shows
        // or hides it from server data.
        if (UserInfo.getInstance().getUser_vip() == 1) {
            is_vip_img.setVisibility(View.VISIBLE);
        }
        getVipInfo();
    }

    @Override
    public void initListener() throws Exception {
         findViewById(R.id.recharge_history).setOnClickListener(this);
        return_img.setOnClickListener(this);
        vip_day.setOnClickListener(this);
        vip_share_one_day.setOnClickListener(this);
        vip_month.setOnClickListener(this);
        vip_three_month.setOnClickListener(this);
        vip_year.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // amount stays 0 for back, history and share clicks, so the check after the switch starts
        // a payment only for the four price options.
        double amount = 0;
        switch (v.getId()) {
            case R.id.vip_image_back:
                Intent intent = new Intent();
                intent.putExtra("isVIp",isVIp);
                // -1 is Activity.RESULT_OK; the caller reads the isVIp extra.
                setResult(-1, intent);
                finish();
                break;
            case R.id.recharge_history://充值记录页面
                startActivity(new Intent(this,RechargeRecordActivity.class));
                break;
            case R.id.vip_share_one_day:
                try {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE, "微信");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.vip_day://一天
               // Prices are in yuan; getPayInfo scales them by 100 before sending.
               amount = 0.2;
               break;
            case R.id.vip_month:
                amount = 5;
                break;
            case R.id.vip_three_month:
                amount = 12;
                break;
            case R.id.vip_year:
                amount = 40;
                break;
        }
        if (amount > 0){
            getPayInfo(amount);
        }
    }

    private void share(SHARE_MEDIA Platform, String s) throws Exception{
        boolean install = UMShareAPI.get(this).isInstall(this, Platform);
        if(!install){
            ToastUtil.showLong("请先安装" + s + "客户端");
        }else{
            // The template may hold {desc}, {title} and {author} placeholders; the length setting
            // is a bracketed list of desc length, title length and a third number.
            String shareformat =PreferenceHelper.getString("shareformat", "{desc}");
            String len =PreferenceHelper.getString("shareformat_length", "[50,10,0]");
            String shareDesc;
            // Without a description or settings, the share description becomes the title and the
            // web title becomes the stored shareTitle text.
            if(TextUtils.isEmpty(shareBean.getDesc())||TextUtils.isEmpty(shareformat)||TextUtils.isEmpty(len)){
                shareDesc = shareBean.getTitle();
                shareformat =PreferenceHelper.getString("shareTitle", "\\uD83D\\uDE2B史上最不正经的聊天记录！");
            }
            else{
                // For example "[50,10,0]" loses its brackets and splits into "50", "10" and "0",
                // giving desc_len 50 and title_len 10; the third value is parsed but discarded, so
                // it must still be numeric or parseInt throws.
                String[] format = len.replace("[", "").replace("]", "").split(",");
                int desc_len = Integer.parseInt(format[0]);
                int title_len = Integer.parseInt(format[1]);
                Integer.parseInt(format[2]);
                if(TextUtils.isEmpty(shareBean.getDesc())||desc_len==0){
                    // A zero desc length removes the whole "{desc}---" segment rather than leaving
                    // an empty placeholder.
                    shareformat = shareformat.replace("{desc}---", "");
                }else{
                    String desc = shareBean.getDesc();
                    int str_len = shareBean.getDesc().length();
                    // Truncation keeps at most desc_len characters: with desc_len 50, an
                    // 80-character description keeps its first 50 and a 20-character one stays
                    // whole.
                    if(desc_len<str_len){
                        str_len = desc_len;
                    }
                    desc =desc.substring(0, str_len);
                    shareformat = shareformat.replace("{desc}", desc);
                }
                if(TextUtils.isEmpty(shareBean.getTitle())||title_len==0){
                    // A missing title or a title length of 0 falls back to the stored shareTitle
                    // text, cut to at most desc_len characters.
                    String title = PreferenceHelper.getString("shareTitle", "\\uD83D\\uDE2B史上最不正经的聊天记录！");
                    int str_len = title.length();
                    if(desc_len<str_len){
                        str_len = desc_len;
                    }
                    title =title.substring(0, str_len);
                    shareformat = shareformat.replace("{title}", title);
                }else{
                    String title = shareBean.getTitle();
                    int str_len = shareBean.getTitle().length();
                    // With title_len 10, a 30-character title keeps its first 10 characters; a
                    // 6-character title stays whole because title_len is lowered to its length.
                    if(title_len>str_len){
                        title_len = str_len;
                    }
                    title =title.substring(0, title_len);
                    shareformat = shareformat.replace("{title}", title);
                }
                // With no author name the "{author}作品---" segment is removed instead of being
                // filled.
                if(!TextUtils.isEmpty(shareBean.getAuthor_name())){
                    shareformat = shareformat.replace("{author}", shareBean.getAuthor_name());
                }else{
                    shareformat = shareformat.replace("{author}作品---", "");}
                // Whichever branch runs, the formatted template becomes the web title and the
                // description holds plain text.
                shareDesc = shareBean.getTitle();
            }
            UMImage thumb = new UMImage(this,  shareBean.getImgUrl());
            UMWeb web = new UMWeb(shareBean.getShareUrl());
            web.setThumb(thumb);
            web.setDescription(shareDesc);
            //微信title
            web.setTitle(shareformat);
            new ShareAction(this).withMedia(web)
                    .setPlatform(Platform).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                }
                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                }
                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                }
            })
                    .share();
        }

    }


    /**
     * 分享成功后通知服务端领取VIP
     */
    public void shareFinishGetVip(){
        Map<String,String> map = new HashMap<>();
        // The response comes back under the action name novel_sharecallback, and both the success
        // and the error handler close the screen with the current isVIp.
        map.put("nid",""+shareBean.getNid());
        /**
         * 类型 2 分享
         */
        map.put("sharetype","2");
        request.get("novel_sharecallback", UrlUtils.NOVEL_SHARE_GET_VIP,map);
    }

    public void aliPay(final String orderInfo ) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 with true shows the SDK's loading UI and waits for the user to finish,
                // which is why it runs on a separate thread; the map result goes through mHandler
                // instead of touching views here.
                PayTask alipay = new PayTask(VipUserActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void huaweiPay(HuaweiPayBean bean ){
        // Request code 4001 is the value onActivityResult checks to pick up the Huawei payment
        // result.
        HuaWeiPayTask p = new HuaWeiPayTask(HomeActivity.getConnect(), new HuaweiPayResult(VipUserActivity.this, 4001));
        p.pay(bean.getData().getPrivate_key(),bean.getData().getAmount(),bean.getData().getOrder_no());
    }
    /**
     *  用户支付
     */
    public void  getPayInfo(double amount){
        // The loading dialog is dismissed by handleMessage, onActivityResult or handleActionError,
        // depending on how the payment ends.
        showLoadingDialog();
        Map<String,String> map = new HashMap<>();
        // The amount is sent as the text of a double times 100, so 5 becomes "500.0" and 0.2
        // becomes "20.0"; the reply is routed by the action name "aliPay".
        map.put("amount",""+amount*100);
         request.post(AliPayBean.class,"aliPay","pay_appalipay",map);
    }

    /**
     *  获取VIP 信息
     */
    public void getVipInfo(){
        // No parameters are sent; the response is routed by the action name user_getVipInfo in
        // handleActionSuccess.
        request.get("user_getVipInfo","user_getVipInfo",null);
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        dismissDialog();
        // A failed share-grant request still returns to the caller, carrying the VIP flag as last
        // known.
        if (actionName.equals("novel_sharecallback")){
            Intent intent = new Intent();
            intent.putExtra("isVIp",isVIp);
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("huaweiPay")){
            HuaweiPayBean bean = (HuaweiPayBean) object;
            huaweiPay(bean);
        }else if (actionName.equals("aliPay")){
            AliPayBean bean = (AliPayBean) object;
            aliPay(bean.getData().getPay_str());
        }else if (actionName.equals("user_getVipInfo")){
            try {
                // The response must hold a "list" field whose string value is itself a JSON object
                // with is_vip and expire_time; any parse problem is only printed and the view
                // stays as it was.
                JSONObject jsonObject = new JSONObject(object.toString());
               JSONObject obj =  new JSONObject(jsonObject.getString("list"));
                int is_vip  = obj.getInt("is_vip");
                Drawable d = null;
                String text = "";
                if (is_vip == 1){
                    isVIp = true;
                      d = ContextCompat.getDrawable(this, R.mipmap.user_vip_image);
                    // For non-VIP users d stays null, so the badge next to the name is cleared;
                    // VIP users get a fixed 50 by 35 pixel badge.
                    d.setBounds(0, 0, 50, 35);
                    // expire_time is in seconds; vip_time is a long, so multiplying by 1000 for
                    // milliseconds cannot overflow int.
                    long vip_time = obj.getInt("expire_time");
                    String time = TimeUtil.getTimeDay(vip_time*1000);
                    text = "当前vip将在" + time + "过期";
                    is_vip_img.setVisibility(View.VISIBLE);
                }else {
                    isVIp = false;
                    text = getResources().getString(R.string.vip_info_show1);
                    is_vip_img.setVisibility(View.GONE);
                }
                user_name.setCompoundDrawables(d, null, null, null);

                tv_vip_day_num.setText(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (actionName.equals("novel_sharecallback")){
            Intent intent = new Intent();
            intent.putExtra("isVIp",isVIp);
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 分享回调
         */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4001) {
            if (resultCode == Activity.RESULT_OK) {
                PayResultInfo payResultInfo = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                if (payResultInfo != null) {
                    Map<String, Object> paramsa = new HashMap<String, Object>();
                    // Return code 0 means paid; the returned fields are gathered into a map,
                    // getNoSign builds the string to verify, and doCheck compares it with the sign
                    // field, and only a passing check refreshes the VIP status.
                    if (payResultInfo.getReturnCode() == 0) {
                        // 支付成功，获取支付信息并验签
                        paramsa.put("returnCode", payResultInfo.getReturnCode());
                        paramsa.put("userName", payResultInfo.getUserName());
                        paramsa.put("requestId", payResultInfo.getRequestId());
                        paramsa.put("amount", payResultInfo.getAmount());
                        paramsa.put("time", payResultInfo.getTime());
                        String orderId = payResultInfo.getOrderID();
                        // Optional fields are added only when non-empty, so the verified string
                        // contains them only when the result carried them.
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
                        String noSigna = HuaWeiPayTask.getNoSign(paramsa);
                        boolean success = HuaWeiPayTask.doCheck(noSigna,payResultInfo.getSign());
                        if (success ) {
                            getVipInfo();
                            dismissDialog();
                            Log.i("HuaWeiPay-------->", "支付/订阅成功");
                        } else {
                            // 验签出错
                            dismissDialog();
                            Log.i("HuaWeiPay-------->", "支付/订阅成功，但是签名验证失败");
                        }
                        // 商户名称
                        Log.i("HuaWeiPay-------->", "商户名称: " + payResultInfo.getUserName());
                        // 订单编号
                        if (!TextUtils.isEmpty(orderId)) {
                            Log.i("HuaWeiPay-------->", "订单编号: " + orderId);
                        }
                        // 支付金额
                        Log.i("HuaWeiPay-------->", "支付金额: " + payResultInfo.getAmount());
                        // 交易时间
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        // The time field is read as epoch milliseconds; a non-numeric value is
                        // logged instead of failing the handler.
                        String time = payResultInfo.getTime();
                        if (time != null) {
                            try {
                                Date curDate = new Date(Long.valueOf(time));
                                String str = formatter.format(curDate);
                                Log.i("HuaWeiPay-------->", "交易时间: " + str);
                            } catch (NumberFormatException e) {
                                Log.i("HuaWeiPay-------->", "交易时间解析出错 time: " + time);
                            }
                        }
                        // 商户订单号
                        Log.i("HuaWeiPay-------->", "商户订单号: " + payResultInfo.getRequestId());

                    } else if (30000 == payResultInfo.getReturnCode()) {
                        dismissDialog();
                        Log.i("HuaWeiPay-------->", "0支付失败：用户取消" + payResultInfo.getErrMsg());
                    } else {
                        // 其他情况：支付失败
                        Log.i("HuaWeiPay-------->", "支付失败：" + payResultInfo.getErrMsg());
                    }
                }
            } else {
                Log.i("HuaWeiPay-------->", "resultCode为0, 用户未登录 CP可以处理用户不登录事件");
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the VIP flag the same way as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isVIp",isVIp);
            setResult(-1, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void success() {
        // Reached through the ShareResult listener registered in share mode; it asks the server to
        // grant VIP for the shared story.
        showToast("分享成功！独乐乐不如众乐乐哟~");
        shareFinishGetVip();
    }

    @Override
    public void cancel() {
        showToast("纳尼！就差一点点，再试试？");
    }

    @Override
    public void faild() {
        showToast("纳尼！就差一点点，再试试？");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops share callbacks from reaching this activity after it is
        // gone.
        ListenerManager.getInstance().setResult(null);
    }
}
