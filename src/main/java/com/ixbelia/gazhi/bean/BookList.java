/*
 * Category list reply: the BaseResponse fields plus list, an array of BookInfo that is null when
 * absent.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 分类书单（novel_getnovel）。
 */
public class BookList extends BaseResponse {

    private List<BookInfo> list;

    public List<BookInfo> getList() {
        return list;
    }
}
