/*
 * Bottom-sheet share dialog for a claimed red packet. On construction it hands redBean to the
 * red-money callback held by ListenerManager. Each target tap records the platform, closes the
 * dialog and calls share. share checks that the client app is installed through UMShareAPI. It
 * then sends a web link built from redBean's share_url, with a title and description chosen by
 * platform, and toasts the result. The ShareResult methods do nothing here.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.RedBean;
import com.ixbelia.gazhi.bean.ShareBean;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.callback.ShareResult;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 类作用描述:红包分享弹框
 */

public class Red_ShareDialog extends BaseDialog implements ShareResult {

    private Activity activity;
    private LinearLayout ll_weixin_friend, ll_weixin_circle;

    private ShareBean shareBean;
    /**
     * Defaults to WEIXIN and is set again before every share; share() reads it to pick the text.
     */
    private SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
    /**
     * Used only in the not-installed prompt.
     */
    private String name = null;
    private ImageView red_close;
    private RedBean redBean;

    /**
     * shareBean must exist before initDialog, because the click handlers later fill it.
     */
    public Red_ShareDialog(Activity activity, RedBean redBean) {
        this.redBean = redBean;
        shareBean = new ShareBean();
        initDialog(activity);
    }


    /**
     * Keeps the activity for share(), which needs it for the install check and for ShareAction.
     */
    public void initDialog(final Activity activity) {
        this.activity = activity;
        super.initDialog(activity, null, R.layout.red_share, MODE_BOTTOM, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        ll_weixin_friend = (LinearLayout) mDialog.findViewById(R.id.ll_weixin_friend);
        ll_weixin_circle = (LinearLayout) mDialog.findViewById(R.id.ll_weixin_circle);
        red_close = (ImageView) mDialog.findViewById(R.id.red_share_close);
        // A red-money callback must be registered before construction, because its result is used
        // without a null check.
        ListenerManager.getInstance().getRedMoneyCallBack().getRedBean(redBean);

        ll_weixin_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share declares Exception, so each handler catches it and only prints it.
                try {
                    name = "微信";
                    share_media = SHARE_MEDIA.WEIXIN;
                    // The dialog is closed before sharing starts, even if the client turns out not
                    // to be installed.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    share(SHARE_MEDIA.WEIXIN, name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_weixin_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both targets use the same app name in the install prompt.
                    name = "微信";
                    share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    share(SHARE_MEDIA.WEIXIN_CIRCLE, name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        red_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses; no ListenerManager callback is notified.
                dismiss();
            }
        });


    }

    /**
     * Both branches need redBean.getData() to be non-null, since they read its amount and
     * share_url.
     */
    private void share(SHARE_MEDIA Platform, String name) throws Exception {
        boolean install = UMShareAPI.get(activity).isInstall(activity, Platform);
        if (!install) {
            ToastUtil.showLong("请先安装" + name + "客户端");
        } else {
            //加载url 图片 分享
            if (share_media == SHARE_MEDIA.WEIXIN) {
                shareBean.setDesc("Hello，我刚领了" + redBean.getData().getAmount() + "元现金红包，剩下的就给你了。");
                shareBean.setTitle("Hello，我刚领了" + redBean.getData().getAmount() + "元现金红包，剩下的就给你了。");
            } else {
                shareBean.setDesc("10万红包我才抢了这么多，剩下的你们也来抢啊。");
                shareBean.setTitle("10万红包我才抢了这么多，剩下的你们也来抢啊。");
            }
            // The thumbnail is a fixed remote image, while the link comes from the red packet
            // data.
            shareBean.setImgUrl("https://img2.cdn.example/static/2017.11.11/images/713244822109371791.png");
            shareBean.setShareUrl(redBean.getData().getShare_url());
            // The thumbnail is loaded from the image URL and attached to the web link, which
            // carries the title and description.
            UMImage thumb = new UMImage(activity, shareBean.getImgUrl());
            UMWeb web = new UMWeb(shareBean.getShareUrl());
            web.setThumb(thumb);
            web.setDescription(shareBean.getDesc());
            web.setTitle(shareBean.getTitle());
            new ShareAction(activity).withMedia(web)
                    .setPlatform(Platform)
                    .setCallback(new UMShareListener() {
                        // Nothing is done when sharing starts; errors and cancels show the same
                        // retry message.
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtil.showLong("分享成功！独乐乐不如众乐乐哟~");
                            Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                                    "分享成功！独乐乐不如众乐乐哟~", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.showLong("纳尼！就差一点点，再试试？");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtil.showLong("纳尼！就差一点点，再试试？");
                        }
                    }).share();
        }

    }


    /**
     * Both ShareResult callbacks are empty, so share outcomes reach the user only through the
     * toasts above.
     */
    @Override
    public void success() {

    }

    @Override
    public void faild() {

    }
}
