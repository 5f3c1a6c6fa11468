/*
 * Builds a Huawei PayReq from the amount and order number, signs it with the RSA private key that
 * the server issues, and passes it to HuaweiPayApi with a HuaweiPayResult callback. doCheck
 * verifies a returned signature against PAY_PUBLIC_KEY. The signed text is getNoSign of params, so
 * params must hold the same values that are set on req.
 */
package com.ixbelia.gazhi.thread;

import android.util.Base64;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResult;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 华为支付：用服务端下发的私钥给订单签名，交给华为支付，结果交给 HuaweiPayResult。
 * getNoSign 生成待签名串（参数按名排序，key=value 以 & 相连，不含 sign 与空值），
 * doCheck 用支付公钥校验支付结果的签名。
 */
public class HuaWeiPayTask {

    public static final String MERCHANT_ID = "YOUR_HUAWEI_MERCHANT_ID";
    public static final String APP_ID = "YOUR_HUAWEI_APP_ID";
    public static final String PAY_PUBLIC_KEY = "YOUR_HUAWEI_PAY_PUBLIC_KEY";
    /**
     * The same algorithm is used for signing in sign and for checking in doCheck.
     */
    private static final String SIGN_ALGORITHM = "SHA256WithRSA";

    private HuaweiApiClient client;
    private HuaweiPayResult callback;

    public HuaWeiPayTask(HuaweiApiClient client, HuaweiPayResult callback) {
        this.client = client;
        this.callback = callback;
    }

    /**
     * privateKey is a Base64 PKCS#8 key. orderNo becomes requestId, and amount is passed on as
     * given.
     */
    public void pay(String privateKey, String amount, String orderNo) {
        PayReq req = new PayReq();
        req.productName = "吱票";
        req.productDesc = "吱票充值";
        req.merchantId = MERCHANT_ID;
        req.applicationID = APP_ID;
        req.amount = amount;
        req.requestId = orderNo;
        req.sdkChannel = 1;
        req.urlVer = "2";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productName", req.productName);
        params.put("productDesc", req.productDesc);
        params.put("merchantId", req.merchantId);
        params.put("applicationID", req.applicationID);
        params.put("amount", req.amount);
        params.put("requestId", req.requestId);
        // sdkChannel is an int, and getNoSign appends it through toString, so it is signed as "1".
        params.put("sdkChannel", req.sdkChannel);
        params.put("urlVer", req.urlVer);
        // sign returns null if the key cannot be decoded or signing throws, and req.sign is then
        // null.
        req.sign = sign(getNoSign(params), privateKey);

        PendingResult<PayResult> result = HuaweiPay.HuaweiPayApi.pay(client, req);
        // This method returns at once; the callback runs when the order result arrives.
        result.setResultCallback(callback);
    }

    public static String getNoSign(Map<String, Object> params) {
        // Sorting is case-sensitive, so these fields come in the order amount, applicationID,
        // merchantId, productDesc, productName, requestId, sdkChannel, urlVer.
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            // A skipped key leaves no stray '&', because the separator is added only before a kept
            // pair. For example, {b=2, a=1, c=""} gives "a=1&b=2".
            if ("sign".equals(key) || value == null || value.toString().length() == 0) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(value);
        }
        return content.toString();
    }

    /**
     * Returns false both for a mismatch and for any exception, such as bad Base64 in the key or in
     * sign.
     */
    public static boolean doCheck(String content, String sign) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PAY_PUBLIC_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(publicKey);
            // content must be the exact UTF-8 text that was signed, e.g. the output of getNoSign.
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private static String sign(String content, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on one line, with no line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
