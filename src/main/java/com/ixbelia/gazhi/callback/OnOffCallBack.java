/*
 * Callback receiving a Red_MianDialog instance, kept in the registry's on/off slot.
 */
package com.ixbelia.gazhi.callback;

import com.ixbelia.gazhi.dialog.Red_MianDialog;

public interface OnOffCallBack {
    public void onOff(Red_MianDialog dialog);
}
