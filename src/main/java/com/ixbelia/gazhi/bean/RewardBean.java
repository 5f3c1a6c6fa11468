/*
 * Reward ranking reply: the total count as a string, plus one ListBean per rewarder with avatar,
 * nickname and that person's total.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 打赏榜（novel_rewardlist）：reward_num 为数字串，无人打赏时为 "0"。
 */
public class RewardBean extends BaseResponse {

    private String reward_num;
    private List<ListBean> list;

    public String getReward_num() {
        return reward_num;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String avatar;
        private String nickname;
        /**
         * total_reward is kept as a string, like reward_num, so it must be parsed before any
         * arithmetic.
         */
        private String total_reward;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTotal_reward() {
            return total_reward;
        }
    }
}
