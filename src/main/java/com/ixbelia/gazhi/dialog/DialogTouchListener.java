/*
 * A callback contract through which a dialog can pass its touch events and key presses to a
 * handler.
 */
package com.ixbelia.gazhi.dialog;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface DialogTouchListener  {
     void touchHandle(MotionEvent event);
     boolean keyHandle(int keyCode, KeyEvent event);
}
