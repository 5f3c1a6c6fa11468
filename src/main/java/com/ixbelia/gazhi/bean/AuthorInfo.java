/*
 * Author profile reply: code and message come from BaseResponse, plus one Info object under the
 * key list. Only follow_status and fans_num have setters, so a screen can change the shown follow
 * state and fan count in place without a new request.
 */
package com.ixbelia.gazhi.bean;

/**
 * 作者信息（user_authorInfo、user_follow）：list 是一个作者对象。
 */
public class AuthorInfo extends BaseResponse {

    /**
     * A single object despite its name, not an array; the reply's JSON must have that shape.
     */
    private Info list;

    public Info getList() {
        return list;
    }

    public static class Info {

        private int user_id;
        private String avatar;
        private String nickname;
        /**
         * is_author, is_vip, gender and follow_status are integer codes from the server; this
         * class stores them as given and interprets none of them.
         */
        private int is_author;
        private int is_vip;
        private int gender;
        private int follow_status;
        private int fans_num;
        private int follow_num;
        private int novel_num;

        public int getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getIs_author() {
            return is_author;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public int getGender() {
            return gender;
        }

        public int getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(int follow_status) {
            this.follow_status = follow_status;
        }

        public int getFans_num() {
            return fans_num;
        }

        public void setFans_num(int fans_num) {
            this.fans_num = fans_num;
        }

        public int getFollow_num() {
            return follow_num;
        }

        public int getNovel_num() {
            return novel_num;
        }
    }
}
