package com.ixbelia.gazhi.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.ImageBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.MLog;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every backend call. A url starting with "http" is used as given, any other is an endpoint name
 * joined to UrlUtils.REQUEST_INTERFACE; a url that already holds a query gets the params after it.
 * The logged-in user's token goes with every request as "token" (query for GET, form field for
 * POST and upload) unless the params already hold one.
 * <p>
 * A reply with code 10000 succeeds: the caller gets it parsed into the given bean class, or the raw
 * JSON text when no class is given. Any other code, an unparsable reply or a network error fails:
 * the caller gets a BaseResponse (the given bean class when it is one and the reply fits it) whose
 * toString() is the raw reply (or the error text). The result
 * goes to the CallBack when one is given, else to the HttpActionHandle, always on the main thread.
 * A successful login action stores the reply's "data" user, with its token, in UserInfo first.
 */
public class OKhttpRequest {

    private static final int CODE_SUCCESS = 10000;
    /**
     * Actions whose success carries the logged-in user under "data".
     */
    private static final List<String> LOGIN_ACTIONS = Arrays.asList("login", "huawei_login");
    private static final OkHttpClient client = new OkHttpClient();

    private HttpActionHandle handle;

    public OKhttpRequest() {
    }

    public OKhttpRequest(HttpActionHandle handle) {
        this.handle = handle;
    }

    public void get(String action, String url, Map<String, String> params) {
        get(null, action, url, params, null);
    }

    public void get(String action, String url, Map<String, String> params, CallBack callBack) {
        get(null, action, url, params, callBack);
    }

    public void get(Class<?> clazz, String action, String url, Map<String, String> params) {
        get(clazz, action, url, params, null);
    }

    public void get(Class<?> clazz, String action, String url, Map<String, String> params, CallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(fullUrl(url));
        if (httpUrl == null) {
            fail(action, "bad url: " + url, callBack);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (String[] pair : withToken(params)) {
            builder.addQueryParameter(pair[0], pair[1]);
        }
        send(new Request.Builder().url(builder.build()).build(), clazz, action, callBack);
    }

    public void post(Class<?> clazz, String action, String url, Map<String, String> params) {
        post(clazz, action, url, params, null);
    }

    public void post(Class<?> clazz, String action, String url, Map<String, String> params, CallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(fullUrl(url));
        if (httpUrl == null) {
            fail(action, "bad url: " + url, callBack);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (String[] pair : withToken(params)) {
            form.add(pair[0], pair[1]);
        }
        send(new Request.Builder().url(httpUrl).post(form.build()).build(), clazz, action, callBack);
    }

    /**
     * Uploads a local file as the multipart part "file" (named fileName) to UrlUtils.UPIMG; the
     * reply is parsed into ImageBean. path is the file's path (a directory path gets fileName
     * appended).
     */
    public void upLoadFilePost(String action, String fileName, String path) {
        File file = new File(path);
        if (file.isDirectory()) file = new File(file, fileName);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        for (String[] pair : withToken(null)) {
            body.addFormDataPart(pair[0], pair[1]);
        }
        HttpUrl httpUrl = HttpUrl.parse(fullUrl(UrlUtils.UPIMG));
        if (httpUrl == null) {
            fail(action, "bad url: " + UrlUtils.UPIMG, null);
            return;
        }
        send(new Request.Builder().url(httpUrl).post(body.build()).build(), ImageBean.class, action, null);
    }

    private static String fullUrl(String url) {
        return url.startsWith("http") ? url : UrlUtils.REQUEST_INTERFACE + url;
    }

    /**
     * The params as name/value pairs (null values sent empty), plus the token while logged in.
     */
    private static List<String[]> withToken(Map<String, String> params) {
        List<String[]> pairs = new ArrayList<>();
        boolean hasToken = false;
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                pairs.add(new String[]{e.getKey(), e.getValue() == null ? "" : e.getValue()});
                if ("token".equals(e.getKey())) hasToken = true;
            }
        }
        UserInfo user = UserInfo.getInstance();
        if (!hasToken && user.isLogin()) {
            pairs.add(new String[]{"token", user.getToken()});
        }
        return pairs;
    }

    private void send(final Request request, final Class<?> clazz, final String action, final CallBack callBack) {
        MLog.d("OKhttpRequest", action + " -> " + request.method() + " " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e("OKhttpRequest", action + " failed: " + e);
                fail(action, e.toString(), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                MLog.d("OKhttpRequest", action + " <- " + body);
                handleReply(body, clazz, action, callBack);
            }
        });
    }

    private void handleReply(String body, Class<?> clazz, String action, CallBack callBack) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            fail(action, body, callBack);
            return;
        }
        if (json.optInt("code", -1) != CODE_SUCCESS) {
            fail(clazz, action, body, callBack);
            return;
        }
        Object result = body;
        UserInfo user = null;
        try {
            if (clazz != null) {
                result = new Gson().fromJson(body, clazz);
                if (result instanceof BaseResponse) ((BaseResponse) result).setRaw(body);
            }
            if (LOGIN_ACTIONS.contains(action) && json.optJSONObject("data") != null) {
                user = new Gson().fromJson(json.optJSONObject("data").toString(), UserInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail(action, body, callBack);
            return;
        }
        deliver(true, action, result, callBack, user);
    }

    /**
     * Delivers a failure whose payload is a BaseResponse over the raw text.
     */
    private void fail(String action, String text, CallBack callBack) {
        fail(null, action, text, callBack);
    }

    /**
     * As above; when the caller asked for a BaseResponse bean, the failure is that bean where the
     * reply fits it (RedPaperDetailsActivity casts it).
     */
    private void fail(Class<?> clazz, String action, String text, CallBack callBack) {
        BaseResponse response = null;
        if (clazz != null && BaseResponse.class.isAssignableFrom(clazz)) {
            try {
                response = (BaseResponse) new Gson().fromJson(text, clazz);
            } catch (Exception ignored) {
            }
        }
        try {
            if (response == null) response = new Gson().fromJson(text, BaseResponse.class);
        } catch (Exception ignored) {
        }
        if (response == null) {
            response = new BaseResponse();
            response.setMessage(text);
        }
        response.setRaw(text);
        deliver(false, action, response, callBack, null);
    }

    private void deliver(final boolean success, final String action, final Object result, final CallBack callBack, final UserInfo loginUser) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loginUser != null) loginUser.commit();
                if (callBack != null) {
                    if (success) callBack.success(action, result);
                    else callBack.fail(action, result);
                } else if (handle != null) {
                    if (success) handle.handleActionSuccess(action, result);
                    else handle.handleActionError(action, result);
                }
            }
        });
    }
}
