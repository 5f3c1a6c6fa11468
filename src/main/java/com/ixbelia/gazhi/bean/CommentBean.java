/*
 * Models a comment together with its replies. CommentBean carries the comment fields plus a
 * replylist of Reply objects. Each Reply repeats the same fields except replylist, so the
 * structure is exactly two levels deep. All members are plain getters and setters except getDing,
 * which on CommentBean alone substitutes "0" for a missing value, and the two toString methods.
 */
package com.ixbelia.gazhi.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * Extending BaseResponse lets a comment be used wherever a BaseResponse is expected. Reply does
 * not extend it.
 */
public class CommentBean extends BaseResponse {

    /**
     * is_author and is_vip are ints, not booleans. This class only stores their raw values and
     * never interprets them.
     */
    private int is_author;
    private int is_vip;
    /**
     * Starts null, so getReplylist returns null until setReplylist is called or the field is
     * filled in.
     */
    private List<Reply> replylist;
    /**
     * id, novelid, userid, idx, starnum and ding are all Strings, so any numeric comparison needs
     * parsing by the caller.
     */
    private String id;
    private String novelid;
    private String userid;
    private String username;
    private String addtime;
    private String chapterid;
    private String userhead;
    private String idx;
    private String starnum;
    private String ding;
    private String ti;
    private String cnt;
    private int type;
    /**
     * time is a float while addtime is a String. Both are kept as given, and nothing converts
     * between them.
     */
    private float time;

    public int getIs_author() {
        return is_author;
    }

    public void setIs_author(int is_author) {
        this.is_author = is_author;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public List<Reply> getReplylist() {
        return replylist;
    }

    public void setReplylist(List<Reply> replylist) {
        this.replylist = replylist;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public String getCnt() {
        return cnt;
    }

    /**
     * Uses the label ListBean and leaves out is_author, is_vip and replylist. Log lines for a
     * comment therefore show only the string fields, type and time.
     */
    @Override
    public String toString() {
        return "ListBean{" +
                "id='" + id + '\'' +
                ", novelid='" + novelid + '\'' +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", addtime='" + addtime + '\'' +
                ", chapterid='" + chapterid + '\'' +
                ", userhead='" + userhead + '\'' +
                ", idx='" + idx + '\'' +
                ", starnum='" + starnum + '\'' +
                ", ding='" + ding + '\'' +
                ", ti='" + ti + '\'' +
                ", cnt='" + cnt + '\'' +
                ", type=" + type +
                ", time=" + time +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNovelid() {
        return novelid;
    }

    public void setNovelid(String novelid) {
        this.novelid = novelid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getChapterid() {
        return chapterid;
    }

    public void setChapterid(String chapterid) {
        this.chapterid = chapterid;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getStarnum() {
        return starnum;
    }

    public void setStarnum(String starnum) {
        this.starnum = starnum;
    }

    /**
     * Returns "0" when ding is null or empty, since TextUtils.isEmpty covers both cases. For
     * example, null gives "0", "" gives "0" and "12" gives "12". Callers can display the result
     * without a null check.
     */
    public String getDing() {
        return TextUtils.isEmpty(ding) ? "0" : ding;
    }

    public void setDing(String ding) {
        this.ding = ding;
    }

    public String getTi() {
        return ti;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

    /**
     * A static nested class, so a Reply can be built without an enclosing CommentBean. It repeats
     * every comment field except replylist.
     */
    public static class Reply {
        private int is_author;
        private int is_vip;
        private String id;
        private String novelid;
        private String userid;
        private String username;
        private String addtime;
        private String chapterid;
        private String userhead;
        private String idx;
        private String starnum;
        private String ding;
        private String ti;
        private String cnt;
        private int type;
        private float time;

        public int getIs_author() {
            return is_author;
        }

        public void setIs_author(int is_author) {
            this.is_author = is_author;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public float getTime() {
            return time;
        }

        public void setTime(float time) {
            this.time = time;
        }

        public String getCnt() {
            return cnt;
        }

        /**
         * Uses the same ListBean label and field set as CommentBean.toString, so replies and
         * top-level comments look alike in logs.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "id='" + id + '\'' +
                    ", novelid='" + novelid + '\'' +
                    ", userid='" + userid + '\'' +
                    ", username='" + username + '\'' +
                    ", addtime='" + addtime + '\'' +
                    ", chapterid='" + chapterid + '\'' +
                    ", userhead='" + userhead + '\'' +
                    ", idx='" + idx + '\'' +
                    ", starnum='" + starnum + '\'' +
                    ", ding='" + ding + '\'' +
                    ", ti='" + ti + '\'' +
                    ", cnt='" + cnt + '\'' +
                    ", type=" + type +
                    ", time=" + time +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNovelid() {
            return novelid;
        }

        public void setNovelid(String novelid) {
            this.novelid = novelid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getChapterid() {
            return chapterid;
        }

        public void setChapterid(String chapterid) {
            this.chapterid = chapterid;
        }

        public String getUserhead() {
            return userhead;
        }

        public void setUserhead(String userhead) {
            this.userhead = userhead;
        }

        public String getIdx() {
            return idx;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        public String getStarnum() {
            return starnum;
        }

        public void setStarnum(String starnum) {
            this.starnum = starnum;
        }

        /**
         * Unlike CommentBean.getDing, this returns ding as stored, so a reply with no value yields
         * null instead of "0".
         */
        public String getDing() {
            return ding;
        }

        public void setDing(String ding) {
            this.ding = ding;
        }

        public String getTi() {
            return ti;
        }

        public void setTi(String ti) {
            this.ti = ti;
        }
    }
}
