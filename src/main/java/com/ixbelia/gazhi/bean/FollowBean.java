/*
 * Followed authors' works reply: list holds HotOrBanner cards, the type the other book lists use.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 关注作者的作品（novel_indexfollow）。
 */
public class FollowBean extends BaseResponse {

    private List<HotOrBanner> list;

    public List<HotOrBanner> getList() {
        return list;
    }
}
