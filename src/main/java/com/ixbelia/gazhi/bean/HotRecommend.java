/*
 * Extends BaseResponse with a list of HotOrBanner entries held in the field lists; toString prints
 * only that list and none of the inherited fields.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

public class HotRecommend extends BaseResponse{
    List<com.ixbelia.gazhi.bean.HotOrBanner> lists;

    public List<com.ixbelia.gazhi.bean.HotOrBanner> getLists() {
        return lists;
    }

    public void setLists(List<com.ixbelia.gazhi.bean.HotOrBanner> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        return "HotRecommend{" +
                "lists=" + lists +
                '}';
    }
}
