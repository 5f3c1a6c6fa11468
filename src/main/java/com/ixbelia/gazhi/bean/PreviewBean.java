/*
 * Models a preview reply: an int code and one ListBean with string ids, an edittime and a content
 * list of CreatAddChapter items. Nested ContentBean describes a content row with role, text,
 * position and type fields. ContentBean uses ints for roleid, chapterid and date, where
 * DetailsList uses Strings for the ids and a float for date. The content list is typed to
 * CreatAddChapter, not ContentBean.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

public class PreviewBean {

    private int code;

    /**
     * A single object, not a list, despite the getter name getList.
     */
    private ListBean list;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String novelid;
        private String chapterid;
        /**
         * Held as a String, with no parsing in this class.
         */
        private String edittime;
        /**
         * Null until setContent is called; the getter returns the stored list reference.
         */
        private List<CreatAddChapter> content;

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

        public String getChapterid() {
            return chapterid;
        }

        public void setChapterid(String chapterid) {
            this.chapterid = chapterid;
        }

        public String getEdittime() {
            return edittime;
        }

        public void setEdittime(String edittime) {
            this.edittime = edittime;
        }

        public List<CreatAddChapter> getContent() {
            return content;
        }

        public void setContent(List<CreatAddChapter> content) {
            this.content = content;
        }

        /**
         * A content row whose ids and date are ints, so unset values read as 0 rather than null.
         */
        public static class ContentBean {

            private String rolename;
            private String roleimg;
            private int roleid;
            private String cnt;
            private int post;
            private int chapterid;
            private int idx;
            private int idxnum;
            private int cnt_type;
            /**
             * A plain int with no float step, unlike DetailsList.date.
             */
            private int date;

            public String getRolename() {
                return rolename;
            }

            public void setRolename(String rolename) {
                this.rolename = rolename;
            }

            public String getRoleimg() {
                return roleimg;
            }

            public void setRoleimg(String roleimg) {
                this.roleimg = roleimg;
            }

            public int getRoleid() {
                return roleid;
            }

            public void setRoleid(int roleid) {
                this.roleid = roleid;
            }

            public String getCnt() {
                return cnt;
            }

            public void setCnt(String cnt) {
                this.cnt = cnt;
            }

            public int getPost() {
                return post;
            }

            public void setPost(int post) {
                this.post = post;
            }

            public int getChapterid() {
                return chapterid;
            }

            public void setChapterid(int chapterid) {
                this.chapterid = chapterid;
            }

            public int getIdx() {
                return idx;
            }

            public void setIdx(int idx) {
                this.idx = idx;
            }

            public int getIdxnum() {
                return idxnum;
            }

            public void setIdxnum(int idxnum) {
                this.idxnum = idxnum;
            }

            public int getCnt_type() {
                return cnt_type;
            }

            public void setCnt_type(int cnt_type) {
                this.cnt_type = cnt_type;
            }

            public int getDate() {
                return date;
            }

            public void setDate(int date) {
                this.date = date;
            }

            @Override
            public String toString() {
                // Prints every field, including idx, idxnum and cnt_type; an unset string prints
                // as 'null'.
                return "ContentBean{" +
                        "rolename='" + rolename + '\'' +
                        ", roleimg='" + roleimg + '\'' +
                        ", roleid=" + roleid +
                        ", cnt='" + cnt + '\'' +
                        ", post=" + post +
                        ", chapterid=" + chapterid +
                        ", idx=" + idx +
                        ", idxnum=" + idxnum +
                        ", cnt_type=" + cnt_type +
                        ", date=" + date +
                        '}';
            }
        }
    }
}
