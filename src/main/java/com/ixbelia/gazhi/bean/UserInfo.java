package com.ixbelia.gazhi.bean;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.utils.PreferenceHelper;

/**
 * The logged-in user (the "data" of the login replies and of user_info) and the app-wide current
 * instance. commit() makes an object the current user and saves it; restData() loads the saved one
 * at start; exit() logs out. The user counts as logged in while a token is held; OKhttpRequest sends
 * that token with every request.
 */
public class UserInfo {

    /**
     * The preference key under which the current user is saved as JSON.
     */
    private static final String PREF_KEY = "user_info";
    private static UserInfo instance;

    private String user_id;
    private String token;
    private String user_nickname;
    private String auther_name;
    private String user_avatar;
    private int user_vip;
    private long user_vip_expire_time;
    private String user_real_point;
    private String user_false_point;
    private double max_deposit;
    private int user_message;
    private int user_favorites;
    private String user_mobile;
    private String auther_mobile;
    private String auther_qq;
    private int gender;

    public static synchronized UserInfo getInstance() {
        if (instance == null) instance = new UserInfo();
        return instance;
    }

    /**
     * Makes the saved user (if any) the current one.
     */
    public void restData() {
        String json = PreferenceHelper.getString(PREF_KEY, "");
        if (TextUtils.isEmpty(json)) return;
        try {
            UserInfo saved = new Gson().fromJson(json, UserInfo.class);
            if (saved != null) {
                synchronized (UserInfo.class) {
                    instance = saved;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes this object the current user and saves it.
     */
    public void commit() {
        synchronized (UserInfo.class) {
            instance = this;
        }
        PreferenceHelper.putString(PREF_KEY, new Gson().toJson(this));
    }

    /**
     * Logs out: the current user becomes an empty one and the saved login is removed.
     */
    public void exit() {
        synchronized (UserInfo.class) {
            instance = new UserInfo();
        }
        PreferenceHelper.putString(PREF_KEY, "");
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * As isLogin(); when logged out and goLogin is true, LoginActivity is opened too.
     */
    public boolean isLogin(boolean goLogin) {
        boolean login = isLogin();
        if (!login && goLogin) {
            Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
        return login;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getAuther_name() {
        return auther_name;
    }

    public void setAuther_name(String auther_name) {
        this.auther_name = auther_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public int getUser_vip() {
        return user_vip;
    }

    public long getUser_vip_expire_time() {
        return user_vip_expire_time;
    }

    public String getUser_real_point() {
        return user_real_point;
    }

    public String getUser_false_point() {
        return user_false_point;
    }

    public double getMax_deposit() {
        return max_deposit;
    }

    public int getUser_message() {
        return user_message;
    }

    public int getUser_favorites() {
        return user_favorites;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getAuther_mobile() {
        return auther_mobile;
    }

    public void setAuther_mobile(String auther_mobile) {
        this.auther_mobile = auther_mobile;
    }

    public String getAuther_qq() {
        return auther_qq;
    }

    public void setAuther_qq(String auther_qq) {
        this.auther_qq = auther_qq;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
