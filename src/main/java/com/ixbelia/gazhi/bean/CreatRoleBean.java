/*
 * Models a role-list reply as an int code plus one ListBean that splits roles into a firstperson
 * list and a thirdperson list. Entries in both lists carry the same five string fields (id,
 * rolename, roleimg, roletype, roleimg_origin). The two entry classes are separate types with
 * identical members, so a change to one is not seen in the other. toString calls chain from the
 * outer bean through ListBean into each entry. Neither entry class has a no-argument constructor,
 * so entries are built only through their constructors.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 查询角色的列表
 */
public class CreatRoleBean {

    /**
     * Result code stored as given; no range is checked here.
     */
    private int code;
    /**
     * One ListBean object, not a list; it stays null until setList is called, and toString then
     * prints "list=null".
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

    @Override
    public String toString() {
        return "CreatRoleBean{" +
                "code=" + code +
                ", list=" + list +
                '}';
    }

    /**
     * Groups the two role lists; each getter returns the stored reference, so changes made through
     * a returned list are seen by this bean.
     */
    public static class ListBean {
        /**
         * Null until set; an empty list prints as [] in toString, a null one as null.
         */
        private List<FirstpersonBean> firstperson;
        private List<ThirdpersonBean> thirdperson;

        public List<FirstpersonBean> getFirstperson() {
            return firstperson;
        }

        public void setFirstperson(List<FirstpersonBean> firstperson) {
            this.firstperson = firstperson;
        }

        public List<ThirdpersonBean> getThirdperson() {
            return thirdperson;
        }

        public void setThirdperson(List<ThirdpersonBean> thirdperson) {
            this.thirdperson = thirdperson;
        }

        @Override
        public String toString() {
            return "ListBean{" +
                    "firstperson=" + firstperson +
                    ", thirdperson=" + thirdperson +
                    '}';
        }

        /**
         * Role entry for the thirdperson list; an unset string field stays null and prints as
         * 'null' in toString.
         */
        public static class ThirdpersonBean {

            private String id;
            private String rolename;
            private String roleimg;
            private String roletype;
            private String roleimg_origin;

            public String getRoleimg_origin() {
                return roleimg_origin;
            }

            public void setRoleimg_origin(String roleimg_origin) {
                this.roleimg_origin = roleimg_origin;
            }

            /**
             * The fourth parameter goes to roletype and roleimg stays null; for example new
             * ThirdpersonBean("1", "A", "a.png", "2") sets roleimg_origin to "a.png" and roletype
             * to "2".
             */
            public ThirdpersonBean(String id, String rolename,String roleimg_origin,String roletype) {
                this.id = id;
                this.rolename = rolename;
                this.roleimg_origin = roleimg_origin;
                this.roletype = roletype;
            }

            /**
             * Parameter order differs from the four-argument form: roleimg is third and
             * roleimg_origin is fifth. All arguments are Strings, so values passed in the wrong
             * order compile and land in the wrong fields.
             */
            public ThirdpersonBean(String id, String rolename, String roleimg,String roletype,String roleimg_origin) {
                this.id = id;
                this.rolename = rolename;
                this.roleimg = roleimg;
                this.roletype = roletype;
                this.roleimg_origin = roleimg_origin;
            }
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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
                // Prints only a brace-wrapped field list with no class name, so first- and
                // third-person entries look the same in output.
                return "{" +
                        "id='" + id + '\'' +
                        ", rolename='" + rolename + '\'' +
                        ", roleimg='" + roleimg + '\'' +
                        ", roletype='" + roletype + '\'' +
                        ", roleimg_origin='" + roleimg_origin + '\'' +
                        '}';
            }
        }

        /**
         * Role entry for the firstperson list, with the same fields, constructors and output form
         * as ThirdpersonBean.
         */
        public static class FirstpersonBean {

            private String id;
            private String rolename;
            private String roleimg;
            private String roletype;
            private String roleimg_origin;

            public String getRoleimg_origin() {
                return roleimg_origin;
            }

            public void setRoleimg_origin(String roleimg_origin) {
                this.roleimg_origin = roleimg_origin;
            }

            /**
             * roleimg is left null; the third argument is stored as roleimg_origin, not roleimg.
             */
            public FirstpersonBean(String id, String rolename,String roleimg_origin,String roletype) {
                this.id = id;
                this.rolename = rolename;
                this.roleimg_origin = roleimg_origin;
                this.roletype = roletype;

            }

            /**
             * Five-argument form with roleimg third and roleimg_origin last, the same order as
             * ThirdpersonBean's.
             */
            public FirstpersonBean(String id, String rolename, String roleimg,String roletype,String roleimg_origin) {
                this.id = id;
                this.rolename = rolename;
                this.roleimg = roleimg;
                this.roletype = roletype;
                this.roleimg_origin = roleimg_origin;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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
                return "{" +
                        "id='" + id + '\'' +
                        ", rolename='" + rolename + '\'' +
                        ", roleimg='" + roleimg + '\'' +
                        ", roletype='" + roletype + '\'' +
                        ", roleimg_origin='" + roleimg_origin + '\'' +
                        '}';
            }
        }
    }
}
