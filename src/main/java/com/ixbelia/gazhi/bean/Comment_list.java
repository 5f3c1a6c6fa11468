/*
 * Comment list reply: the BaseResponse fields plus list, an array of CommentBean that is null when
 * absent.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 评论列表（comment_getlist）。
 */
public class Comment_list extends BaseResponse {

    private List<CommentBean> list;

    public List<CommentBean> getList() {
        return list;
    }
}
