/*
 * Single no-argument callback, triggered through the listener registry's create-work slot.
 */
package com.ixbelia.gazhi.callback;

public interface CallBackCreateWork {
    public void go();
}
