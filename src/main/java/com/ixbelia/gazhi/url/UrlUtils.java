/*
 * Collects the backend endpoint names the client calls as public static strings, along with three
 * build-time flags and three base addresses. The base addresses are resolved once, when the class
 * initialises, from the gazhi.server system property or from their own defaults. A few constants
 * are built by joining a base address to a path, so they are full URLs; most are bare path
 * segments that the caller must join to a base itself. The full URLs are computed in declaration
 * order, so the bases must stay declared above every constant that uses them. The property must
 * also be set before this class is first loaded, or it has no effect.
 */
package com.ixbelia.gazhi.url;

/**
 * Holds only static members and no methods, so class loading is the only moment any value here is
 * computed; each derived URL keeps whatever its base field held at that moment.
 */
public class UrlUtils {

    /**
     * A static final boolean set from a literal is a compile-time constant, and javac copies it
     * into every class that reads it, so changing it only takes effect in classes that are
     * recompiled; the two flags below behave the same way.
     */
    public static final boolean OFF_LINE = false; //是否离线阅读
    /**
     * javac may leave out the body of an if whose condition is one of these constants when it is
     * false, so flipping a flag can add or remove whole branches from compiled callers rather than
     * only changing a runtime check.
     */
    public static final boolean IS_DEV = true; //是否开发环境
    public static final boolean CHANNEL_IS_HUAWEI = false; //是否是华为渠道


    /**
     * Reads gazhi.server and falls back to the plain-http default when the property is unset. The
     * two fields below read the same property key, so setting it gives all three bases an
     * identical value, while leaving it unset keeps their three different defaults. No constant in
     * this class is built from this field.
     */
    public static String syrator = System.getProperty("gazhi.server", "http://h.appbackend.example/");

    /**
     * Base for LOGIN_REGISTER, LOGIN_FORGOTPASSWORD and USER_MOBILE, which are joined to it when
     * the class initialises. Those three are final and already built, so later assigning a new
     * value to this non-final field changes reads of this field but not those URLs. For example,
     * with no property set, LOGIN_REGISTER is this field's https default followed directly by
     * login_register, with no separator added, which is why the default ends in a slash.
     */
    public static String weixin_login = System.getProperty("gazhi.server", "https://h.appbackend.example/");
    //后台请求接口
    public static String REQUEST_INTERFACE = System.getProperty("gazhi.server", "https://api.appbackend.example/");


    /**
     * -------------------------------------登陆-----------------------------------------------------
     */
    /*注册url*/
    public static final String LOGIN_REGISTER = weixin_login + "login_register";
    /*忘记密码接口*/
    public static final String LOGIN_FORGOTPASSWORD = weixin_login + "login_forgotpassword";


    /**
     * Unlike the two login constants just above, this one is not prefixed with weixin_login, so it
     * is only a path segment and must be appended to a base address by the caller before it can be
     * requested.
     */
    public static final String LOGIN_ACCOUNT = "login_account";

    //------------------------------------登录end-------------------------------------------------------


    /**
     * ----------------------------------------------------PUSH--------------------------------------
     */
    /*获取推送token接口*/
    public static final String PUSH_GET = "push_get";


    /**
     * -----------------------------------------------------------------更新----------------------------
     */
    /*检查更新接口*/
    public static String APP_CHECK_UPDATE_URL = "novel_checkver?c=";

    /**
     * ----------------------------------------------------小说----------------------------------------
     */
    /*获取书架接口*/
    public static String BOOKLIST = "novel_getnovel";

    /*获取书详情接口*/
    public static String BOOKDETAILS = "novel_detail";
    /*获取书分类接口*/
    public static String BOOKCATEGORY = "novel_catelist";
    /*获取书评的接口*/
    public static String BOOKCOMMENT = "comment_getlist";
    /*发布书评接口*/
    public static String BOOKADDCOMMENT = "comment_add";
    /*微信登陆url*/
    public static String LOGIN_WEIXIN = "login_wechat";
    /*QQ登陆url*/
    public static String LOGIN_QQ = "login_qq";

    /**
     * ---------------------------------分享小说成功-------------------------------------
     */
    public static String NOVEL_SHARE = REQUEST_INTERFACE + "novel_share" + "?nid=";

    /**
     * A bare path segment, whereas NOVEL_SHARE just above is a full URL built from
     * REQUEST_INTERFACE that ends in "?nid=". A caller completes that one by appending the novel
     * id, so id 42 gives the base address followed by novel_share?nid=42. Neither field is final,
     * so code elsewhere could reassign them at runtime, and anything already built from the old
     * value would not follow.
     */
    public static String NOVEL_SHARE_GET_VIP = "novel_sharecallback";
    //------------------------------------分享小说成功--------------------------

    /**
     * -------------------------------------配置---
     */
    public static String NOVEL_CONFIG = "novel_config";


    //------------------------------------配置-----------------------------

    /**
     * -------------------------------------历史----
     */
    public static String ADDHISTORY = "user_addhistory";

    /**
     * 最新的历史
     */
    public static String GETHISTORY = "user_gethistory";

    //------------------------------------历史-----------------------------

    /**
     * -------------------------------------创建角色----
     */
    public static String ADDROLE = "novelrole_add";
    //------------------------------------创建角色-----------------------------

    /**
     * -------------------------------------创建小说----
     */
    public static String NOVEL_ADDNOVEL = "novel_addnovel";
    //------------------------------------创建小说-----------------------------

    /**
     * -------------------------------------图片上传----
     */
    public static String UPIMG = "upload";
    //------------------------------------图片上传-----------------------------

    /**
     * -------------------------------------整本小说上传----
     */
    public static String UP_File = "upload_upfile";
    //------------------------------------整本小说上传-----------------------------

    /**
     * -------------------------------------章节上传----
     */
    public static String CHAPTER = "chapter_add";
    //------------------------------------章节上传-----------------------------

    /**
     * -------------------------------------章节删除----
     */
    public static String CHAPTER_DEL = "chapter_del";
    //------------------------------------章节删除-----------------------------

    /**
     * -------------------------------------章节获取----
     */
    public static String CHAPTER_GET = "chapter_get";
    //------------------------------------章节获取-----------------------------

    /**
     * -------------------------------------章节正文获取----
     */
    public static String CHAPTERCONTENT_GET = "chaptercontent_get";
    //------------------------------------章节正文获取-----------------------------


    /**
     * -------------------------------------角色获取----
     */
    public static String GETROLE = "novelrole_get";
    //------------------------------------角色获取-----------------------------


    /**
     * -------------------------------------获取我的小说----
     */
    public static String NOVEL_GETMYNOVEL = "novel_getmynovel";
    //------------------------------------获取我的小说-----------------------------


    /**
     * -------------------------------------删除我的小说----
     */
    public static String NOVEL_DEL = "novel_del";
    //------------------------------------删除我的小说-----------------------------

    /**
     * -------------------------------------修改章节分享状态----
     */
    public static String CHAPTER_CHANGESTATUS = "chapter_changestatus";
    //------------------------------------修改章节分享状态-----------------------------

    /**
     * -------------------------------------修改小说分享状态----
     */
    public static String NOVEL_CHANGESTATUS = "novel_changestatus";
    //------------------------------------修改小说分享状态-----------------------------

    /**
     * -------------------------------------我的小说详情----
     */
    public static String NOVEL_GET = "novel_getsingle";
    //------------------------------------我的小说详情-----------------------------


    /**
     * -------------------
     * 每日阅读添加时长接口
     * novel_readtrack
     */
    public static final String NOVEL_READTRACK = "novel_readtrack";


    /**
     * ----------------------
     * 获取新书推荐
     * novel_indexpull
     */
    public static final String NOVEL_INDEXPULL = "novel_indexpull";


    /**
     * ----------------------------
     * 任务列表
     * user_task
     */

    public static final String USER_TASK = "user_task";

    /**
     * -------------------
     * 用户信息接口
     * user_info
     */
    public static final String USER_INFO = "user_info";





    /**
     * ------------------------
     * 绑定邮箱接口
     * novel_userback
     */
    public static final String USERBACK = "novel_userback";
    /**
     * 修改密码
     * user_backg
     */
    public static final String USER_BACKG = "user_backg";


    /**
     * ---------------------
     * 关注接口
     * user_follow
     */
    public static final String FOLLOW = "user_follow";


    /*判断悦读或者趣读用户是否已登录*/
    public static final String USER_MOBILE = weixin_login + "user_mobile";


    /**
     * FOLLOWLIST 用户关注列表
     */
    public static final String FOLLOWLIST = "user_followlist";

    /**
     * FANSLIST 用户粉丝列表
     */
    public static final String FANSLIST = "user_fanslist";

    /**
     * USERAVATAR 用户头像上传接口
     */
    public static final String USERAVATAR = "user_avatar";

    /**
     * USER_NICKNAME 修改用户昵称接口
     */
    public static final String USER_NICKNAME = "user_nickname";

    /**
     * USER_MESSAGE 消息
     */
    public static final String USER_MESSAGE = "user_message";

    /**
     * REPLYMSG 回复消息
     */
    public static final String REPLYMSG = "user_replymsg";

    /**
     * NOVEL_REWARD 打赏
     */
    public static final String NOVEL_REWARD = "novel_reward";

    /**
     * NOVEL_REWARDLIST 打赏信息列表
     */
    public static final String NOVEL_REWARDLIST = "novel_rewardlist";

    /**
     * READMSG 阅读消息
     */
    public static final String USER_READMSG = "user_readmsg";


    /**
     * NOVEL_BRIGHT 书籍上架
     */
    public static final String NOVEL_BRIGHT = "novel_bright";

    /**
     * NOVEL_RECOMMAND 书籍推荐
     */
    public static final String NOVEL_RECOMMAND = "novel_recommand";

    /**
     * WEEKHOT 周热度接口
     */
    public static final String NOVEL_WEEKHOT = "novel_weekhot";

    /**
     * NOVEL_CHARTS 小说榜单
     */
    public static final String NOVEL_CHARTS = "novel_charts";

    /**
     * NOVELSUPPORT 小说支持
     */
    public static final String NOVELSUPPORT = "novel_support";

    /**
     * NOVEL_SEARSH 小说搜索
     */
    public static final String NOVEL_SEARSH = "novel_search";

    /**
     * NOVEL_INDEXFOLLOW 书架我的关注
     */
    public static final String NOVEL_INDEXFOLLOW = "novel_indexfollow";

    /**
     * NOVEL_NEWS 新书推荐
     */
    public static final String NOVEL_NEWS = "novel_news";

    /**
     * NOVEL_MYNOVEL 我的书架
     */
    public static final String NOVEL_MYNOVEL = "novel_mynovel";

    /**
     * COMMENT_ACTCMT actcmt 用户评论接口
     */
    public static final String COMMENT_ACTCMT = "comment_actcmt";

    /**
     * USER_CHARGELIST 充值列表
     */
    public static final String USER_CHARGELIST = "user_chargelist";

    /**
     * PAY_APPALIPAY 支付宝支付
     */
    public static final String PAY_APPALIPAY = "pay_appalipay";

    /**
     * PAY_Huawei 华为支付
     */
    public static final String PAY_Huawei = "pay_apphuawei";

    /**
     * USER_WITHDRAWLIST 提现明细
     */
    public static final String USER_WITHDRAWLIST = "user_withdrawlist";


    /**
     * USER_CONSUMELOG 消费记录
     */
    public static final String USER_CONSUMELOG = "user_consumelog";


    /**
     * USER_EXCHANGE 金币兑换现金
     */
    public static final String USER_EXCHANGE = "user_exchange";


    /**
     * USER_CASHING 提现
     */
    public static final String USER_CASHING = "user_cashing";


    /**
     * 获取标识
     */
    public static final String USER_GETIDENTIFIER = "user_getIdentifier";

    /**
     * 获取VIP信息
     */
    public static final String USER_GETVIPINFO = "user_getVipInfo";


    /**
     * 作者登录
     */
    public static final String AUTHORLOGIN = "authorlogin";

    /**
     * 作者信息
     */
    public static final String AUTHORINFO = "user_authorInfo";


    /**
     * 清空阅读记录
     */
    public static final String USER_CLEARHISTORY = "user_clearhistory";


    /**
     * ------------------红包---------------------
     */

    //红包详情
    public static final String REDPACKET_DETAIL="redpacket_detail";

    //红包注册
    public static final String REDPACKET_REGISTER="redpacket_register";

    //红包规则
    public static final String REDPACKET_RULES="redpacket_rules";


    /**
     * 阅读记录
     */
    public static final String USER_HISTORY = "user_history";

}
