/*
 * Recommend-slot reply: ListBean holds one HotOrBanner array per slot key. Any slot the reply does
 * not include stays null, so check each getter's result before using it.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 推荐位（novel_recommand）：list 是一个对象，每个请求的 id 对应其中一个书卡数组。
 */
public class HotBannerBean extends BaseResponse {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {

        /**
         * The trailing digits in these field names are part of the JSON keys; renaming a field
         * breaks its mapping.
         */
        private List<HotOrBanner> hotBanner;
        private List<HotOrBanner> hotRecommend;
        private List<HotOrBanner> editRecommendList3;
        private List<HotOrBanner> editRecommendList4;
        private List<HotOrBanner> centerBanner5;
        private List<HotOrBanner> topBanner6;

        public List<HotOrBanner> getHotBanner() {
            return hotBanner;
        }

        public List<HotOrBanner> getHotRecommend() {
            return hotRecommend;
        }

        public List<HotOrBanner> getEditRecommendList3() {
            return editRecommendList3;
        }

        public List<HotOrBanner> getEditRecommendList4() {
            return editRecommendList4;
        }

        public List<HotOrBanner> getCenterBanner5() {
            return centerBanner5;
        }

        public List<HotOrBanner> getTopBanner6() {
            return topBanner6;
        }
    }
}
