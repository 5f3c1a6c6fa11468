/*
 * Single no-argument callback held in the registry's red slot.
 */
package com.ixbelia.gazhi.callback;

public interface RedCallBack {
    public void setGongOrShow();
}
