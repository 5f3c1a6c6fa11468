/*
 * Book record from the category list and single-work replies. It is Serializable, so it can be put
 * into an Intent or Bundle extra. Cover width, height and ratio arrive as strings and must be
 * parsed before any layout math; a null or non-numeric value makes parsing fail.
 */
package com.ixbelia.gazhi.bean;

import java.io.Serializable;

/**
 * 分类书单（novel_getnovel）与单本作品（novel_getsingle）的书。
 * cw、ch 为封面宽高（像素），per 为宽高比；lasttime 为分页游标（秒）。
 */
public class BookInfo implements Serializable {

    private String id;
    private String title;
    private String cover;
    private String cw;
    private String ch;
    private String per;
    private String author;
    /**
     * author_id, cidx, idx and lasttime have no setters, so they hold only what the reply set.
     */
    private int author_id;
    private int cidx;
    private int idx;
    private int lasttime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCw() {
        return cw;
    }

    public void setCw(String cw) {
        this.cw = cw;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public int getCidx() {
        return cidx;
    }

    public int getIdx() {
        return idx;
    }

    public int getLasttime() {
        return lasttime;
    }
}
