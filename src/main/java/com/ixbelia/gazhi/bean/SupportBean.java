package com.ixbelia.gazhi.bean;

/**
 * 点赞（novel_support）的回复，内容不读。
 */
public class SupportBean extends BaseResponse {

}
