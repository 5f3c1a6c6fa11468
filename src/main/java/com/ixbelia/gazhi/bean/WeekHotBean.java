/*
 * Extends BaseResponse with a list of HotOrBanner entries held in the field list, unlike
 * HotRecommend's lists. toString prints only that list and none of the inherited fields.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

public class WeekHotBean extends BaseResponse{
    List<com.ixbelia.gazhi.bean.HotOrBanner> list;

    public List<com.ixbelia.gazhi.bean.HotOrBanner> getList() {
        return list;
    }

    public void setList(List<com.ixbelia.gazhi.bean.HotOrBanner> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "WeekHotBean{" +
                "list=" + list +
                '}';
    }
}
