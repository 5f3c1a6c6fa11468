package com.umeng.message;

/**
 * Stand-in for the UMeng push SDK (not served by Maven Central): told the device token once the
 * device is registered for push.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
