package com.huawei.hms.support.api.client;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): the answer of an HMS call.
 */
public abstract class Result {
    private final Status status;

    protected Result(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
