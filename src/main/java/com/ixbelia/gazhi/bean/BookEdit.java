/*
 * Response object wrapping a single BookInfo under the field name list, so getList returns one
 * object, not a collection.
 */
package com.ixbelia.gazhi.bean;

import java.io.Serializable;

public class BookEdit extends BaseResponse implements Serializable {

    private BookInfo list;

    public BookInfo getList() {
        return list;
    }

    public void setList(BookInfo list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "BookEdit{" +
                "list=" + list +
                '}';
    }
}
