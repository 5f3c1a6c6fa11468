/*
 * Callback that delivers a RedBean to whoever registered in the registry.
 */
package com.ixbelia.gazhi.callback;

import com.ixbelia.gazhi.bean.RedBean;

public interface RedMoneyCallBack {
    void getRedBean(RedBean redBean);
}
