/*
 * Callback contract reporting success or failure, each with a tag and a payload.
 */
package com.ixbelia.gazhi.callback;

public interface CallBack {
    void success(String tag, Object info);
    void fail(String tag, Object info);
}
