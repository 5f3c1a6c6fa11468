package com.huawei.hms.api;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): why a client could not connect.
 */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
