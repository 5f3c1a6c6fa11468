/*
 * Search and chart replies, whose book cards arrive as HotOrBanner items in lists.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 搜索与排行结果（novel_search、novel_charts），书卡在 lists 中。
 */
public class SearshBean extends BaseResponse {

    private List<HotOrBanner> lists;

    public List<HotOrBanner> getLists() {
        return lists;
    }

    public static class ListsBean {
    }
}
