/*
 * Upload reply: the file address sits two levels down, at getList().getOrigin(), and list is null
 * when absent.
 */
package com.ixbelia.gazhi.bean;

/**
 * 上传文件（upload）的回复：origin 为文件地址。
 */
public class ImageBean extends BaseResponse {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {

        private String origin;

        public String getOrigin() {
            return origin;
        }
    }
}
