/*
 * Single no-argument callback stored in the listener registry's home-page slot.
 */
package com.ixbelia.gazhi.callback;

public interface CallBackHomePage {
    public void toHomePage();
}
