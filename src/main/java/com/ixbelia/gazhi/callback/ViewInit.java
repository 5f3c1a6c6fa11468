/*
 * Four-step view setup contract; every step may throw any checked exception.
 */
package com.ixbelia.gazhi.callback;

public interface ViewInit {
    public void initViewFromXML() throws Exception;
    public void fillView() throws Exception;
    public void initData() throws Exception;
    public void initListener() throws Exception;
}
