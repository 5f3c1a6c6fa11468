/*
 * Holds one role with its novelid and string fields for name, image and type. It has a no-argument
 * constructor for setter-based filling and a five-argument one that sets everything. Unlike the
 * CreatRoleBean entries, it carries novelid but no roleimg_origin.
 */
package com.ixbelia.gazhi.bean;

public class RoleBean {
    private String id;
    private String novelid;
    private String rolename;
    private String roleimg;
    private String roletype;

    /**
     * Argument order is id, novelid, rolename, roleimg, roletype. All are Strings, so swapped
     * arguments still compile.
     */
    public RoleBean(String id, String novelid, String rolename, String roleimg, String roletype) {
        this.id = id;
        this.novelid = novelid;
        this.rolename = rolename;
        this.roleimg = roleimg;
        this.roletype = roletype;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public RoleBean() {
    }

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

    public String getRoletype() {
        return roletype;
    }

    public void setRoletype(String roletype) {
        this.roletype = roletype;
    }

    @Override
    public String toString() {
        // Prints all five fields with quotes; null ones show as 'null'.
        return "RoleBean{" +
                "id='" + id + '\'' +
                ", novelid='" + novelid + '\'' +
                ", rolename='" + rolename + '\'' +
                ", roleimg='" + roleimg + '\'' +
                ", roletype='" + roletype + '\'' +
                '}';
    }
}
