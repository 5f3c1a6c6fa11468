/*
 * Response object carrying the current chapter number cidx as a String, an int ntype, a NextBook
 * in next_novel and a list of DetailsList entries. It has plain getters and setters, and its
 * toString embeds the nested objects' own toString output.
 */
package com.ixbelia.gazhi.bean;

import java.io.Serializable;
import java.util.List;

public class BookDetails extends BaseResponse implements Serializable {

    private String cidx;//当前章节序号
    private int ntype;
    private NextBook next_novel;
    private List<DetailsList> list;

    public NextBook getNext_novel() {
        return next_novel;
    }

    public void setNext_novel(NextBook next_novel) {
        this.next_novel = next_novel;
    }

    public String getCidx() {
        return cidx;
    }

    public void setCidx(String cidx) {
        this.cidx = cidx;
    }

    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    public List<DetailsList> getList() {
        return list;
    }

    public void setList(List<DetailsList> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "BookDetails{" +
                "cidx='" + cidx + '\'' +
                ", ntype=" + ntype +
                ", next_novel=" + next_novel +
                ", list=" + list +
                '}';
    }
}
