package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ sign-in SDK (not served by Maven Central): told how a sign-in ended.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
