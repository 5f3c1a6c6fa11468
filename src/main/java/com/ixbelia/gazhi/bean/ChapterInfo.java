/*
 * Chapter list of one work: each Chapter carries its ids, status, free flag, item and word counts,
 * and edit time. status has a setter, so a caller can mark a chapter in place without fetching the
 * list again.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 作品的章节列表（chapter_get）。status 1 为已提交；edittime 为秒。
 */
public class ChapterInfo extends BaseResponse {

    private List<Chapter> list;

    public List<Chapter> getList() {
        return list;
    }

    public static class Chapter {

        private int chapter_id;
        private int novelid;
        private int status;
        private int is_free;
        private int content_num;
        private int content_word_count;
        /**
         * Stored in seconds as a long; multiply by 1000 before building a java.util.Date or
         * comparing with System.currentTimeMillis().
         */
        private long edittime;

        public int getChapter_id() {
            return chapter_id;
        }

        public int getNovelid() {
            return novelid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIs_free() {
            return is_free;
        }

        public int getContent_num() {
            return content_num;
        }

        public int getContent_word_count() {
            return content_word_count;
        }

        public long getEdittime() {
            return edittime;
        }
    }
}
