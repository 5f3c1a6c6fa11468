/*
 * Models a message-list reply: a String code and a list of ListBean records. Each record holds
 * sender and receiver details, read state, timing ints and two nested objects. MessageBeanOne
 * carries the message text and ids for charges, replies, red packets, novels, tasks and comments.
 * ExtraMessageBean carries a title and content. No class here overrides toString, so printing one
 * gives Object's class-name-and-hash form.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

public class MessageBean {

    /**
     * Held as a String, while the other reply beans in this package use an int code.
     */
    private String code;

    /**
     * Null until setList is called; the getter returns the stored list itself.
     */
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One message record; its nested message and extra_message objects are null until their
     * setters run.
     */
    public static class ListBean {
        private String id;
        private String sender_id;
        private String sender_avatar;
        private String sender_nickname;
        private String receiver_id;
        private String receiver_avatar;
        private int cnt_type;
        /**
         * Kept as an int; no set of allowed values is enforced here.
         */
        private int is_read;
        /**
         * readtime and edittime are plain ints with no unit or conversion applied in this class.
         */
        private int readtime;
        private int edittime;

        /**
         * Holds the main message body; reading its fields without a null check fails if it was
         * never set.
         */
        private MessageBeanOne message;
        private ExtraMessageBean extra_message;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSender_id() {
            return sender_id;
        }

        public void setSender_id(String sender_id) {
            this.sender_id = sender_id;
        }

        public String getSender_avatar() {
            return sender_avatar;
        }

        public void setSender_avatar(String sender_avatar) {
            this.sender_avatar = sender_avatar;
        }

        public String getSender_nickname() {
            return sender_nickname;
        }

        public void setSender_nickname(String sender_nickname) {
            this.sender_nickname = sender_nickname;
        }

        public String getReceiver_id() {
            return receiver_id;
        }

        public void setReceiver_id(String receiver_id) {
            this.receiver_id = receiver_id;
        }

        public String getReceiver_avatar() {
            return receiver_avatar;
        }

        public void setReceiver_avatar(String receiver_avatar) {
            this.receiver_avatar = receiver_avatar;
        }

        public int getCnt_type() {
            return cnt_type;
        }

        public void setCnt_type(int cnt_type) {
            this.cnt_type = cnt_type;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public int getReadtime() {
            return readtime;
        }

        public void setReadtime(int readtime) {
            this.readtime = readtime;
        }

        public int getEdittime() {
            return edittime;
        }

        public void setEdittime(int edittime) {
            this.edittime = edittime;
        }

        public MessageBeanOne getMessage() {
            return message;
        }

        public void setMessage(MessageBeanOne message) {
            this.message = message;
        }

        public ExtraMessageBean getExtra_message() {
            return extra_message;
        }

        public void setExtra_message(ExtraMessageBean extra_message) {
            this.extra_message = extra_message;
        }

        /**
         * Holds a title and cnt string; either may be null.
         */
        public static class ExtraMessageBean {
            private String title;
            private String cnt;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCnt() {
                return cnt;
            }

            public void setCnt(String cnt) {
                this.cnt = cnt;
            }
        }

        /**
         * Holds fields for several message kinds in one object. A single message may fill only
         * some of them; unset ints read as 0 and unset Strings as null, so 0 cannot be told apart
         * from absent.
         */
        public static class MessageBeanOne {
            private String message_cnt;
            /**
             * Field and accessor names are spelled messasge and must be used as they stand.
             */
            private int messasge_type;
            /**
             * messasge_time is a String, while comment_time below is an int.
             */
            private String messasge_time;
            /**
             * Whole-number amount; there is no fractional part.
             */
            private int charge_amount;
            private String reply_message_cnt;
            private int reply_message_content_id;
            private int redpacket_id;
            private int novel_id;
            private String novel_title;
            private int task_id;
            private String task_title;
            private int task_reward;
            private int comment_time;
            private int comment_type;
            private int comment_userid;
            private int comment_novelid;
            private int comment_id;
            private String comment_cnt;
            private int comment_pid;

            public int getNovel_id() {
                return novel_id;
            }

            public void setNovel_id(int novel_id) {
                this.novel_id = novel_id;
            }

            public String getNovel_title() {
                return novel_title;
            }

            public void setNovel_title(String novel_title) {
                this.novel_title = novel_title;
            }

            public int getTask_id() {
                return task_id;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }

            public String getTask_title() {
                return task_title;
            }

            public void setTask_title(String task_title) {
                this.task_title = task_title;
            }

            public int getTask_reward() {
                return task_reward;
            }

            public void setTask_reward(int task_reward) {
                this.task_reward = task_reward;
            }

            public int getComment_time() {
                return comment_time;
            }

            public void setComment_time(int comment_time) {
                this.comment_time = comment_time;
            }

            public int getComment_type() {
                return comment_type;
            }

            public void setComment_type(int comment_type) {
                this.comment_type = comment_type;
            }

            public int getComment_userid() {
                return comment_userid;
            }

            public void setComment_userid(int comment_userid) {
                this.comment_userid = comment_userid;
            }

            public int getComment_novelid() {
                return comment_novelid;
            }

            public void setComment_novelid(int comment_novelid) {
                this.comment_novelid = comment_novelid;
            }

            public int getComment_id() {
                return comment_id;
            }

            public void setComment_id(int comment_id) {
                this.comment_id = comment_id;
            }

            public String getComment_cnt() {
                return comment_cnt;
            }

            public void setComment_cnt(String comment_cnt) {
                this.comment_cnt = comment_cnt;
            }

            public int getComment_pid() {
                return comment_pid;
            }

            public void setComment_pid(int comment_pid) {
                this.comment_pid = comment_pid;
            }

            public String getMessage_cnt() {
                return message_cnt;
            }

            public void setMessage_cnt(String message_cnt) {
                this.message_cnt = message_cnt;
            }

            public int getMessasge_type() {
                return messasge_type;
            }

            public void setMessasge_type(int messasge_type) {
                this.messasge_type = messasge_type;
            }

            public String getMessasge_time() {
                return messasge_time;
            }

            public void setMessasge_time(String messasge_time) {
                this.messasge_time = messasge_time;
            }

            public int getCharge_amount() {
                return charge_amount;
            }

            public void setCharge_amount(int charge_amount) {
                this.charge_amount = charge_amount;
            }

            public String getReply_message_cnt() {
                return reply_message_cnt;
            }

            public void setReply_message_cnt(String reply_message_cnt) {
                this.reply_message_cnt = reply_message_cnt;
            }

            public int getReply_message_content_id() {
                return reply_message_content_id;
            }

            public void setReply_message_content_id(int reply_message_content_id) {
                this.reply_message_content_id = reply_message_content_id;
            }

            public int getRedpacket_id() {
                return redpacket_id;
            }

            public void setRedpacket_id(int redpacket_id) {
                this.redpacket_id = redpacket_id;
            }

        }
    }
}
