/*
 * Response object holding a list of Category entries. Each entry carries an int id and the strings
 * catename, cateimg, addtime, color and listimg, all exposed through plain getters and setters.
 * Both classes override toString to print their contents for logging.
 */
package com.ixbelia.gazhi.bean;

import java.io.Serializable;
import java.util.List;

public class BookCategory extends BaseResponse implements Serializable {

    private List<Category> list;

    public List<Category> getList() {
        return list;
    }

    public void setList(List<Category> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "BookCategory{" +
                "list=" + list +
                '}';
    }

    /**
     * Declared as an inner (non-static) class. Plain Java code can only construct one through an
     * existing BookCategory, as in bookCategory.new Category().
     */
    public class Category {
        private int id;
        private String catename;
        private String cateimg;
        private String addtime;
        private String color;
        private String listimg;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCatename() {
            return catename;
        }

        public void setCatename(String catename) {
            this.catename = catename;
        }

        public String getCateimg() {
            return cateimg;
        }

        public void setCateimg(String cateimg) {
            this.cateimg = cateimg;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getListimg() {
            return listimg;
        }

        public void setListimg(String listimg) {
            this.listimg = listimg;
        }

        @Override
        public String toString() {
            // String fields are printed inside single quotes and the int id without them, so a
            // null field appears as 'null'.
            return "Category{" +
                    "id=" + id +
                    ", catename='" + catename + '\'' +
                    ", cateimg='" + cateimg + '\'' +
                    ", addtime='" + addtime + '\'' +
                    ", color='" + color + '\'' +
                    ", listimg='" + listimg + '\'' +
                    '}';
        }
    }
}
