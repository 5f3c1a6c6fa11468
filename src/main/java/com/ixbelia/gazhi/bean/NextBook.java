/*
 * Next-book card, Serializable like BookInfo. Unlike HotOrBanner, it holds id and author_id as
 * strings, so they must be parsed before being passed where an int id is expected.
 */
package com.ixbelia.gazhi.bean;

import java.io.Serializable;

/**
 * 读完本书后推荐的下一本书（novel_detail 的 next_novel）。
 */
public class NextBook implements Serializable {

    private String id;
    private String author_id;
    private String title;
    private String cover;
    private String intro;

    public String getId() {
        return id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getIntro() {
        return intro;
    }
}
