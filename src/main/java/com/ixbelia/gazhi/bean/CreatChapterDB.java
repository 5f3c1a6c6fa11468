/*
 * LitePal model: extending DataSupport gives each instance save and delete and maps the three
 * fields to columns of its table. content holds a JSON string, so the caller serializes the list
 * before writing and parses it after reading.
 */
package com.ixbelia.gazhi.bean;

import org.litepal.crud.DataSupport;

/**
 * 本地保存的章节草稿（LitePal 表）：哪部作品（novel_id）、哪一章（chapter_id，新章为 0），
 * 以及各条内容 content（CreatAddChapter 列表的 JSON）。上传成功（addChapter）后全部删除。
 */
public class CreatChapterDB extends DataSupport {

    private int novel_id;
    private int chapter_id;
    /**
     * Stored as text; a malformed JSON string is saved as it is and fails only when parsed.
     */
    private String content;

    public int getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(int novel_id) {
        this.novel_id = novel_id;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
