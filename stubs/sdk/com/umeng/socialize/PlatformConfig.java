package com.umeng.socialize;

/**
 * Stand-in for the UMeng share SDK (not served by Maven Central): takes the app keys the
 * application registers for each platform; the stand-in shares need none of them.
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
