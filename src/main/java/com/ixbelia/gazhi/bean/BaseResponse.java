package com.ixbelia.gazhi.bean;

import com.google.gson.Gson;

/**
 * The envelope every reply carries: code (10000 is success) and message. OKhttpRequest hands a
 * failed reply to the caller as a BaseResponse whose toString() is the raw reply text (or the
 * network error text), so callers may cast it or parse it as JSON.
 */
public class BaseResponse {

    /**
     * The code that means "no or unknown token, log in again".
     */
    private static final int CODE_RELOGIN = 10004;

    private int code;
    private String message;
    /**
     * The raw text of the reply this object came from; not part of the JSON.
     */
    private transient String raw;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean reLogin() {
        return code == CODE_RELOGIN;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    /**
     * The raw reply text when this object came from a reply, else this object as JSON.
     */
    @Override
    public String toString() {
        return raw != null ? raw : new Gson().toJson(this);
    }
}
