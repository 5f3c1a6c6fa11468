/*
 * Fans and followed-users list reply: list is an array of ListBean, each a user card with id,
 * avatar, nickname, gender, author and vip flags, and follow_status. Only follow_status has a
 * setter, so one row's follow state can change without fetching the list again.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 粉丝与关注列表（user_fanslist、user_followlist）。
 */
public class FansBean extends BaseResponse {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * userid and gender are strings here, while AuthorInfo.Info holds user_id and gender as
         * ints.
         */
        private String userid;
        private String avatar;
        private String nickname;
        private String gender;
        private int is_author;
        private int is_vip;
        private int follow_status;

        public String getUserid() {
            return userid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGender() {
            return gender;
        }

        public int getIs_author() {
            return is_author;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public int getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(int follow_status) {
            this.follow_status = follow_status;
        }
    }
}
