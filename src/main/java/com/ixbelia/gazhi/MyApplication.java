/*
 * Application entry point that, on creation, records itself as a static singleton, initializes the
 * Umeng share API, restores the saved user through UserInfo, registers share-platform keys and
 * starts push registration. When push registration succeeds, the device token is sent to the
 * server through a GET on the push_get action, and both result callbacks ignore the outcome. It
 * also holds a LoginActivity handler set by other code, and builds a static map of day or night
 * resource ids that screens read by string key.
 */
package com.ixbelia.gazhi;

import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.litepal.LitePalApplication;


public class MyApplication extends LitePalApplication {
    /**
     * Set in onCreate; getInstance returns null until that has run, or after setInstance replaces
     * it with null.
     */
    private static MyApplication mInstance;
    /**
     * Maps a key to a color, drawable or mipmap resource id; null until nightMode is first called,
     * and each call swaps in a fresh map rather than updating the old one.
     */
    public static Map<String,Integer> day_Night_Mode;
    /**
     * Null until setHandler is called; the getter and setter let code outside LoginActivity share
     * its handler through the application object.
     */
    private LoginActivity.MyHandler handler = null;
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        UMShareAPI.get( this );
        UserInfo.getInstance().restData();
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET","http://sns.whalecloud.com");


        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Only onSuccess does anything; a failed registration is silently ignored and not retried.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(final String deviceToken) {
                Map<String,String> map = new HashMap<>();
                map.put("pt",deviceToken);
                // The token goes under key pt with ptype fixed to the string 2, sent as params to
                // push_get; both callbacks are empty, so a failed upload is neither reported nor
                // retried.
                map.put("ptype","2");
                new OKhttpRequest().get("push_get", "push_get", map, new CallBack() {

                    @Override
                    public void fail(String actionName, Object object) {

                    }

                    @Override
                    public void success(String actionName, Object object) {

                    }
                });
            }
            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public static void setInstance(MyApplication mInstance) {
        MyApplication.mInstance = mInstance;
    }

    public LoginActivity.MyHandler getHandler() {
        return handler;
    }

    public void setHandler(LoginActivity.MyHandler handler) {
        this.handler = handler;
    }


    /**
     * Rebuilds day_Night_Mode from scratch for the chosen mode, so after a theme switch it must be
     * called again before screens read the map. Example: nightMode(true) maps back_img to
     * R.mipmap.back_night, while nightMode(false) maps it to R.mipmap.backarrow.
     */
    public static void nightMode(boolean isNight){
        // colorPrimary feeds only share_comment_text_color, and only in day mode, where it is
        // c01_themes_color.
        int colorPrimary;
        if(isNight){
            colorPrimary = R.color.colorPrimary1;
        }else{
            colorPrimary = R.color.c01_themes_color;
        }
        day_Night_Mode = new HashMap<>();
        day_Night_Mode.put("titlebar_color"
                , isNight ? R.color.catalogue_type0_title_textcolor1 :R.color.c13_themes_color);
        day_Night_Mode.put("comment_layout_color"
                ,isNight ? R.color.catalogue_comment_layout  :R.color.c13_themes_color);
        day_Night_Mode.put("titlename_color"
                ,isNight ? R.color.c13_themes_color1 :R.color.c01_themes_color);
        day_Night_Mode.put("recyclerview_color"
                ,isNight ? R.color.colorPrimary1 :R.color.c10_themes_color);
        day_Night_Mode.put("new_color"
                ,isNight ? R.drawable.author_night_back :R.drawable.sex_dialog_back);

        day_Night_Mode.put("center_cnt_color"
                ,isNight ? R.drawable.night_narr :R.drawable.narrator_box);
        day_Night_Mode.put("left_cnt_color"
                ,isNight ? R.drawable.left_night :R.drawable.chat_left);
        day_Night_Mode.put("right_cnt_color"
                ,isNight ? R.drawable.right_night :R.drawable.chat_right);

        day_Night_Mode.put("read_usage_color"
                ,isNight ? R.drawable.read_usage_night :R.drawable.creat_name);
        day_Night_Mode.put("comment_recyclerview_color",
                isNight ? R.color.catalogue_type4_title_textcolor   :R.color.readpage_catelog_night_readed);

        day_Night_Mode.put("comment_text_color"
                ,isNight ? R.color.c13_themes_color :R.color.readpage_catelog_night_readed);
        day_Night_Mode.put("content_text_color"
                ,isNight ? R.color.dark_green1 :R.color.c04_themes_color);

        day_Night_Mode.put("cen_content_text_color"
                ,isNight ? R.color.dark_green :R.color.c07_themes_color);

        day_Night_Mode.put("share_comment_back"
                , isNight ? R.drawable.button_blue_select_night  :R.drawable.button_blue_select);

        day_Night_Mode.put("share_comment_text_color"
                , isNight ? R.color.c08_themes_color  :colorPrimary);



        // Both corner image entries are the same in either mode; only corner_text_color changes,
        // and its condition is negated, so day mode gives catalogue_download_textcolor and night
        // mode c08_themes_color.
        day_Night_Mode.put("corner_back_color"
                , R.mipmap.corner_leftimg);
        day_Night_Mode.put("corner_back_color_right"
                , R.mipmap.corner_rightimg);
        day_Night_Mode.put("corner_text_color"
                , !isNight ? R.color.catalogue_download_textcolor  : R.color.c08_themes_color);
        day_Night_Mode.put("back_img"
                , isNight ? R.mipmap.back_night :R.mipmap.backarrow);
        day_Night_Mode.put("comment_img"
                , isNight ? R.mipmap.comment_night :R.mipmap.comment_image);
        day_Night_Mode.put("share_img"
                , isNight ? R.mipmap.ic_more_cyan_24 :R.mipmap.ic_more_black_24);

    }
}
