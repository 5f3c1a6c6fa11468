/*
 * Carries what a share needs, with setters so a page can fill it before passing it on; ShareDialog
 * reads its title, image URL, description and share URL.
 */
package com.ixbelia.gazhi.bean;

import java.io.Serializable;

/**
 * 分享内容，随 Intent 传递。
 */
public class ShareBean implements Serializable {

    private String title;
    private String imgUrl;
    private String desc;
    /**
     * Being Serializable, every field must stay serializable; nid and author_name are not read by
     * ShareDialog but travel with the object.
     */
    private int nid;
    private String shareUrl;
    private String author_name;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }
}
