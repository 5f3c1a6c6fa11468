/*
 * Lists the author's own works, each with its id, title, both covers, status, and chapter and word
 * counts.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 我的作品（novel_getmynovel）。status：0 草稿，1 连载中，2 完结，22 已提交。
 */
public class WorksBean extends BaseResponse {

    private List<Works> list;

    public List<Works> getList() {
        return list;
    }

    public static class Works {

        private int id;
        private String title;
        private String cover;
        private String horizontal_cover;
        /**
         * status is returned as the raw int; turning it into a label is left to callers, and
         * values other than the listed ones pass through unchanged.
         */
        private int status;
        /**
         * chapter_num and content_num are separate counts; neither is derived from the other here.
         */
        private int chapter_num;
        private int content_word_count;
        private int content_num;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getHorizontal_cover() {
            return horizontal_cover;
        }

        public int getStatus() {
            return status;
        }

        public int getChapter_num() {
            return chapter_num;
        }

        public int getContent_word_count() {
            return content_word_count;
        }

        public int getContent_num() {
            return content_num;
        }
    }
}
