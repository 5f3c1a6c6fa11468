package com.ixbelia.gazhi.url;

/**
 * The kind of network the device is on; TYPE_NONE when there is none.
 */
public enum NetType {
    TYPE_NONE,
    TYPE_WIFI,
    TYPE_MOBILE
}
