/*
 * Callback that hands a list of comment beans to whoever binds them.
 */
package com.ixbelia.gazhi.callback;

import com.ixbelia.gazhi.bean.CommentBean;

import java.util.List;

public interface CallBackCommentData {
    public void bindCommentData(List<CommentBean> commentList);
}
