package com.huawei.hms.support.api.client;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): told the answer of an HMS call.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
