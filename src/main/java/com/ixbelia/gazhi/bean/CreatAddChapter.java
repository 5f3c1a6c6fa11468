/*
 * Holds a role's id, name and images together with cnt, idx, cnt_type, roletype, date and post. As
 * a LitePal DataSupport subclass it can be stored, and as a Parcelable it can be passed between
 * Android components. The Parcel constructor and writeToParcel must handle all ten fields in
 * exactly the same order, and CREATOR rebuilds instances through that constructor. getRolePost
 * derives a value from roletype, while post is stored separately.
 */
package com.ixbelia.gazhi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class CreatAddChapter extends DataSupport  implements Parcelable {
    private int roleid;
    private String cnt;
    private int idx;
    private int cnt_type;
    /**
     * roleimgorigin is reached through getRoleimg_origin and setRoleimg_origin, whose names differ
     * from the field's.
     */
    private String rolename,roleimg,roleimgorigin;
    /**
     * roletype is reached through getRole_type and setRole_type, and getRolePost derives its
     * result from it.
     */
    private int roletype,date,post;

    public String getRoleimg_origin() {
        return roleimgorigin;
    }

    public void setRoleimg_origin(String roleimg_origin) {
        this.roleimgorigin = roleimg_origin;
    }

    /**
     * Leaves every field at its default: 0 for ints and null for Strings.
     */
    public  CreatAddChapter(){

    }
    /**
     * Sets roletype but leaves rolename, roleimg, roleimgorigin, date and post at null or 0.
     */
    public CreatAddChapter(int roleid, String cnt, int idx, int cnt_type, int role_type) {
        this.roleid = roleid;
        this.cnt = cnt;
        this.idx = idx;
        this.cnt_type = cnt_type;
        this.roletype = role_type;
    }
    /**
     * Sets the name and image fields but not roletype, which stays 0. The arguments take post
     * before date.
     */
    public CreatAddChapter(int roleid, String cnt, int idx, int cnt_type, String role_name,String role_img,String roleimg_origin,int post,int date) {
        this.roleid = roleid;
        this.cnt = cnt;
        this.idx = idx;
        this.cnt_type = cnt_type;
        this.rolename = role_name;
        this.roleimg = role_img;
        this.roleimgorigin = roleimg_origin;
        this.date = date;
        this.post = post;
    }
    /**
     * Reads in the order writeToParcel writes: roleid, cnt, idx, cnt_type, the three Strings, then
     * roletype, date and post. Adding or reordering a field in only one of the two places shifts
     * every later value.
     */
    protected CreatAddChapter(Parcel in) {
        roleid = in.readInt();
        cnt = in.readString();
        idx = in.readInt();
        cnt_type = in.readInt();
        rolename = in.readString();
        roleimg = in.readString();
        roleimgorigin = in.readString();
        roletype = in.readInt();
        date = in.readInt();
        post = in.readInt();
    }

    public static final Creator<CreatAddChapter> CREATOR = new Creator<CreatAddChapter>() {
        @Override
        public CreatAddChapter createFromParcel(Parcel in) {
            return new CreatAddChapter(in);
        }

        @Override
        public CreatAddChapter[] newArray(int size) {
            return new CreatAddChapter[size];
        }
    };

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String role_name) {
        this.rolename = role_name;
    }

    public String getRoleimg() {
        return roleimg;
    }

    public void setRoleimg(String role_img) {
        this.roleimg = role_img;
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

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getCnt_type() {
        return cnt_type;
    }

    public void setCnt_type(int cnt_type) {
        this.cnt_type = cnt_type;
    }

    public int getRole_type() {
        return roletype;
    }
    /**
     * The post of a line this role speaks (first-person roles on the right, third-person ones on
     * the left).
     * Swaps the codes 1 and 3 (1 → 3, 3 → 1) and returns every other value unchanged, e.g. 2 → 2.
     */
    public int getRolePost() {
        if (roletype == 1){
            return 3;
        } else if (roletype == 3){
            return 1;
        } else {
            return roletype;
        }
    }

    public void setRole_type(int role_type) {
        this.roletype = role_type;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roleid);
        dest.writeString(cnt);
        dest.writeInt(idx);
        dest.writeInt(cnt_type);
        dest.writeString(rolename);
        dest.writeString(roleimg);
        dest.writeString(roleimgorigin);
        dest.writeInt(roletype);
        dest.writeInt(date);
        dest.writeInt(post);
    }

}
