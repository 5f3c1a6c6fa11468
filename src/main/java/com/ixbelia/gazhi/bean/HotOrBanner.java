/*
 * Shared book-card model for the list replies and the banners. RecommendDataAdapter reads title,
 * cover, novel_id, intro, cidx, idx and author_id from it to show a card and open its book. Most
 * fields are read-only; support_num has a setter, so a shown count can change in place. It is not
 * a reply itself, so it carries no code or message.
 */
package com.ixbelia.gazhi.bean;

/**
 * 书卡：每个书单（热门、发现、排行、搜索、关注、历史）的一项。
 * id 与 novel_id 是同一本书；type 1 为网页链接（link），其余为书。
 * lastedittime 与 lasttime 为秒数的数字串，sort 为轮播游标。
 */
public class HotOrBanner {

    private String id;
    /**
     * The int form that RecommendDataAdapter passes to the details screen; id holds the same book
     * as a string.
     */
    private int novel_id;
    private String title;
    private String intro;
    private String cover;
    private String horizontalCover;
    private String author;
    private String username;
    private String author_avatar;
    private int author_id;
    private int author_fans_num;
    private int comment_num;
    private int support_num;
    private int cidx;
    private int idx;
    /**
     * Callers branch on type before opening a card; nothing here ensures link is set when type
     * marks a link.
     */
    private int type;
    private String link;
    /**
     * Numeric strings: parse with Long.parseLong and multiply by 1000 for milliseconds; a null or
     * non-numeric value throws NumberFormatException.
     */
    private String lastedittime;
    private String lasttime;
    private String sort;

    public String getId() {
        return id;
    }

    public int getNovel_id() {
        return novel_id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getCover() {
        return cover;
    }

    public String getHorizontalCover() {
        return horizontalCover;
    }

    public String getAuthor() {
        return author;
    }

    public String getUsername() {
        return username;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public int getAuthor_fans_num() {
        return author_fans_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getSupport_num() {
        return support_num;
    }

    public void setSupport_num(int support_num) {
        this.support_num = support_num;
    }

    public int getCidx() {
        return cidx;
    }

    public int getIdx() {
        return idx;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getLastedittime() {
        return lastedittime;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getSort() {
        return sort;
    }
}
