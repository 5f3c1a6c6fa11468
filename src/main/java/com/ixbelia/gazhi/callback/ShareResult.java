/*
 * Share outcome contract with separate success, cancel and failure notifications.
 */
package com.ixbelia.gazhi.callback;

public interface ShareResult {


    void success();

    void cancel();

    void faild();
}
