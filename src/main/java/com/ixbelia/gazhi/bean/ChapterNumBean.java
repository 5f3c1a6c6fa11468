/*
 * Reading-track reply: a single ListBean under list holds the book's header data (title, intro,
 * covers, author, counters, chapter count, status) and chapterlist, with per-chapter read and free
 * flags. follow_status and support_num are the only mutable fields, so a screen can change the
 * follow state and the support count in place. The nested ChapterlistBean identifies each chapter
 * by chapter_id, while its idx arrives as a string, unlike the int idx in HotOrBanner and
 * BookInfo.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 阅读进度与目录（novel_readtrack）：list 是一个对象，chapterlist 按阅读顺序排列。
 */
public class ChapterNumBean extends BaseResponse {

    /**
     * An object despite the name list, not an array; null when the reply carries none.
     */
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {

        private List<ChapterlistBean> chapterlist;
        private String title;
        private String intro;
        private String cover;
        private String horizontal_cover;
        private int author_id;
        private String author_name;
        private String author_avatar;
        private int is_author;
        private int is_vip;
        private int follow_status;
        private int read_num;
        private int comment_num;
        private int support_num;
        private int author_fansnum;
        /**
         * Sent as its own field; nothing here keeps it equal to chapterlist.size().
         */
        private int chapternum;
        private int status;

        public List<ChapterlistBean> getChapterlist() {
            return chapterlist;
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

        public String getHorizontal_cover() {
            return horizontal_cover;
        }

        public int getAuthor_id() {
            return author_id;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public String getAuthor_avatar() {
            return author_avatar;
        }

        public int getIs_author() {
            return is_author;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public int getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(int follow_status) {
            this.follow_status = follow_status;
        }

        public int getRead_num() {
            return read_num;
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

        public int getAuthor_fansnum() {
            return author_fansnum;
        }

        public int getChapternum() {
            return chapternum;
        }

        public int getStatus() {
            return status;
        }

        public static class ChapterlistBean {

            /**
             * A string here, while the book-level idx elsewhere is an int; parse it before any
             * numeric comparison, since Integer.parseInt throws NumberFormatException on null or
             * non-numeric text.
             */
            private String idx;
            private int chapter_id;
            private int content_num;
            private int content_word_count;
            private long edittime;
            private int is_free;
            /**
             * is_read and is_free are integer flags; this class stores them as given and
             * interprets neither.
             */
            private int is_read;

            public String getIdx() {
                return idx;
            }

            public int getChapter_id() {
                return chapter_id;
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

            public int getIs_free() {
                return is_free;
            }

            public int getIs_read() {
                return is_read;
            }
        }
    }
}
