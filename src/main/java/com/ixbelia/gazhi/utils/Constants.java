/*
 * Holds app-wide constant values: storage paths under the external storage root, cache keys for
 * screens, content-type codes 1 to 4, a download action string, and an id and secret pair for each
 * of three social platforms. Each path builds on the one above it, so SDPath_cache_image is root +
 * "/gazhi/cache/image/". Paths ending in "/" can take a file name directly, while SDPath and
 * SDPath_cache need a separator first.
 */
package com.ixbelia.gazhi.utils;

import android.os.Environment;

/**
 * Every field is static final and set when the class first loads, so the storage root is read once
 * and later changes to it are not seen.
 */
public class Constants {
    /**
     * 文件分类起始
     */
    public static final String SDROOTPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * App存储目录
     */
    public static final String SDPath = SDROOTPath + "/gazhi";
    /**
     * App升级包目录
     */
    public static final String SDPath_updata_app = SDPath + "/app_updata/";
    /**
     * App缓存(所有类型)
     */
    public static final String SDPath_cache = SDPath + "/cache";
    /**
     * 登录信息
     */
    public static final String USERINFO_FILE = "user_info.txt";
    /**
     * 图片缓存
     */
    public static final String SDPath_cache_image = SDPath_cache + "/image/";

    /**
     * 音频缓存
     */
    public static final String SDPath_cache_audios = SDPath_cache + "/audios/";

    /*********************************************************************************************************************/

    /**
     * 主页面
     */
    public static final String HOME_PAGE = "home_page";
    /**
     * 主页面推荐界面
     */
    public static final String HOME_PAGE_PULL = "home_page_pull_new";
    /**
     * 主页面关注界面
     */
    public static final String HOME_PAGE_FOLLOW = "home_page_follow_new";
    /**
     * 书籍分类界面的缓存
     */
    public static final String BOOK_CATEGORY = "book_category_new";

    /**
     * 书籍列表
     *
     */
    public static final String BOOK_LIST = "book_list";

    /*************************************************************************************************************************/
    /**
     * 字数类型_文字
     *
     */
    public static final int TEXT_CNT_TYPE = 1;
    /**
     * 字数类型_图片
     *
     */
    public static final int IMAGE_CNT_TYPE = 2;
    /**
     * 字数类型_音频
     *
     */
    public static final int VOICE_CNT_TYPE = 3;
    /**
     * 字数类型_视频
     *
     */
    public static final int VIDEO_CNT_TYPE = 4;
    /**
     * APP的下载action
     *
     */
    public static final String ACTION_DOWNLOAD = "ACTION_XS_APK_DOWNLOAD";
    //微信
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Each platform keeps its id and secret side by side; as compile-time String constants they
     * are copied into any class that reads them.
     */
    public static final String WX_SECRET = "YOUR_WX_SECRET";

    //QQ
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_SECRET = "YOUR_QQ_SECRET";

    //新浪
    public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";
    public static final String SINA_SECRET = "YOUR_SINA_SECRET";
}
