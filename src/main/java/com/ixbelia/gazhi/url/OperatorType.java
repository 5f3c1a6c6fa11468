package com.ixbelia.gazhi.url;

/**
 * Mobile carrier of the device; OTHER covers any carrier not listed.
 */
public enum  OperatorType {
    CMCC,   //中国移动
    CU,     //中国联通
    CT,     //中国电信
    OTHER   //其他
}
