/*
 * Callback given only a page and an index, unlike ShowBookList.
 */
package com.ixbelia.gazhi.callback;

public interface ShowBookListdata {

    public void show(int page, int index);
}
