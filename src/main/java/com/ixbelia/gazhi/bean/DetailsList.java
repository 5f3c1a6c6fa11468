/*
 * Holds one content entry tied to a role and a chapter: the role's name, image and id, the text in
 * cnt, and the int values post, idx, idxnum, cnt_type, ch, cw and date. Three constructors fill
 * different subsets of fields, and setters fill the rest. date is kept as a float but is set and
 * read only as int.
 */
package com.ixbelia.gazhi.bean;

public class DetailsList {
    private String rolename;// 角色名称
    private String roleimg;// 角色头像
    private String roleid;// 角色id
    private String cnt;// 相关内容
    private int post;
    private int idx;
    private int idxnum;
    private String chapterid;// 关联的章节
    private int cnt_type;
    private int ch;
    private int cw;
    /**
     * Stored as float, but setDate takes an int and getDate casts back to int, so callers only see
     * whole numbers.
     */
    private float date;

    public DetailsList() {
    }

    /**
     * Sets seven fields; idx, idxnum, ch and cw stay 0 and chapterid stays null until their
     * setters are called.
     */
    public DetailsList(String rolename, String roleimg, String roleid, String cnt, int post, int cnt_type, int date) {
        this.rolename = rolename;
        this.roleimg = roleimg;
        this.roleid = roleid;
        this.cnt = cnt;
        this.post = post;
        this.cnt_type = cnt_type;
        this.date = date;
    }

    public int getCnt_type() {
        return cnt_type;
    }

    public void setCnt_type(int cnt_type) {
        this.cnt_type = cnt_type;
    }

    /**
     * Sets only post; all strings stay null and the other numbers stay 0.
     */
    public DetailsList(int post) {
        this.post = post;
    }

    public String getChapterid() {
        return chapterid;
    }

    public void setChapterid(String chapterid) {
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

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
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

    /**
     * The (int) cast drops any fractional part, so a stored 7.9 would come back as 7.
     */
    public int getDate() {
        return (int) date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getCw() {
        return cw;
    }

    public void setCw(int cw) {
        this.cw = cw;
    }

    public int getCh() {
        return ch;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    @Override
    public String toString() {
        // Leaves out ch and cw, and prints date in float form, so a date set to 12 shows as 12.0.
        return "DetailsList{" +
                "rolename='" + rolename + '\'' +
                ", roleimg='" + roleimg + '\'' +
                ", roleid='" + roleid + '\'' +
                ", cnt='" + cnt + '\'' +
                ", post=" + post +
                ", idx=" + idx +
                ", idxnum=" + idxnum +
                ", chapterid='" + chapterid + '\'' +
                ", cnt_type=" + cnt_type +
                ", date=" + date +
                '}';
    }
}
