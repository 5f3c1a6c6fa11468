/*
 * Task center reply: total_reward as a string and one ListBean that holds two lists, daily tasks
 * and beginner tasks. Both task kinds carry a logo, a title and a reward count; only daily tasks
 * add a memo.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 任务中心（user_task）：list 是一个对象，含每日任务与新手任务。
 */
public class TaskBean extends BaseResponse {

    private String total_reward;
    private ListBean list;

    public String getTotal_reward() {
        return total_reward;
    }

    public ListBean getList() {
        return list;
    }

    /**
     * This is a single object, not an array, so getList() returns one ListBean and its two getters
     * give the lists.
     */
    public static class ListBean {

        private List<DailytaskBean> dailytask;
        private List<BeginnertaskBean> beginnertask;

        public List<DailytaskBean> getDailytask() {
            return dailytask;
        }

        public List<BeginnertaskBean> getBeginnertask() {
            return beginnertask;
        }

        public static class DailytaskBean {

            private String logo;
            private String title;
            /**
             * rewardnum is a string in both task kinds and is returned without parsing.
             */
            private String rewardnum;
            private String memo;

            public String getLogo() {
                return logo;
            }

            public String getTitle() {
                return title;
            }

            public String getRewardnum() {
                return rewardnum;
            }

            public String getMemo() {
                return memo;
            }
        }

        public static class BeginnertaskBean {

            private String logo;
            private String title;
            private String rewardnum;

            public String getLogo() {
                return logo;
            }

            public String getTitle() {
                return title;
            }

            public String getRewardnum() {
                return rewardnum;
            }
        }
    }
}
