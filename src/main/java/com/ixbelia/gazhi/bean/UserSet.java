package com.ixbelia.gazhi.bean;

/**
 * 修改资料（POST user_info）的回复，内容不读。
 */
public class UserSet extends BaseResponse {

}
