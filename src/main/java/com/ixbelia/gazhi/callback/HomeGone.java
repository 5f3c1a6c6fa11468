/*
 * Callback receiving a MyGestureListener instance, kept in the registry's HomeGone slot.
 */
package com.ixbelia.gazhi.callback;

import com.ixbelia.gazhi.view.MyGestureListener;

public interface HomeGone {
    public void home_gone(MyGestureListener myGestureListener);
}
