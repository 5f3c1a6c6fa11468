/*
 * Callback given a page, index, book-list id and category name.
 */
package com.ixbelia.gazhi.callback;

public interface ShowBookList {
    public void show(int page, int index, String bookListid, String categoryName);
}
