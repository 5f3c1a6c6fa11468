/*
 * Shows a bottom sheet of share targets and, on a tap, shares a web link built from the ShareBean
 * through the Umeng share SDK. Each tap closes the sheet first. share then checks that the
 * platform's app is installed, builds the link card, and reports the outcome by toast and, when
 * one is given, to the CallBack.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.ShareBean;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 描述:分享弹框. Lists the platforms and shares the book (link, title, description, cover) the
 * way ShareActivity does; the outcome goes to the CallBack when one is given.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    private ShareBean shareBean;
    private CallBack callBack;

    public ShareDialog(Activity activity, ShareBean shareBean) {
        // Without a CallBack only the toasts report the outcome.
        this(activity, shareBean, null);
    }

    public ShareDialog(Activity activity, ShareBean shareBean, CallBack callBack) {
        this.activity = activity;
        this.shareBean = shareBean;
        this.callBack = callBack;
        initDialog(activity, null, R.layout.share_dialog, MODE_BOTTOM, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        // All seven views, including cancel, route to onClick on this object.
        mDialog.findViewById(R.id.ll_weixin_friend).setOnClickListener(this);
        mDialog.findViewById(R.id.ll_weixin_circle).setOnClickListener(this);
        mDialog.findViewById(R.id.ll_weixin_shoucang).setOnClickListener(this);
        mDialog.findViewById(R.id.ll_sina_weibo).setOnClickListener(this);
        mDialog.findViewById(R.id.ll_qq).setOnClickListener(this);
        mDialog.findViewById(R.id.ll_qq_qzone).setOnClickListener(this);
        mDialog.findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch means the cancel view, which has no case, just closes the
        // sheet.
        dismiss();
        switch (v.getId()) {
            case R.id.ll_weixin_friend:
                // The name only fills the not-installed toast, so the three WeChat targets share
                // one name, as do QQ and Qzone.
                share(SHARE_MEDIA.WEIXIN, "微信");
                break;
            case R.id.ll_weixin_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE, "微信");
                break;
            case R.id.ll_weixin_shoucang:
                share(SHARE_MEDIA.WEIXIN_FAVORITE, "微信");
                break;
            case R.id.ll_sina_weibo:
                share(SHARE_MEDIA.SINA, "新浪微博");
                break;
            case R.id.ll_qq:
                share(SHARE_MEDIA.QQ, "QQ");
                break;
            case R.id.ll_qq_qzone:
                share(SHARE_MEDIA.QZONE, "QQ");
                break;
        }
    }

    private void share(SHARE_MEDIA platform, String name) {
        // If the platform's app is missing, nothing is shared and the CallBack is not called.
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            ToastUtil.showLong("请先安装" + name + "客户端");
            return;
        }
        // The cover URL becomes the thumbnail and the share URL becomes the link target of the web
        // card.
        UMImage thumb = new UMImage(activity, shareBean.getImgUrl());
        UMWeb web = new UMWeb(shareBean.getShareUrl());
        web.setThumb(thumb);
        web.setDescription(shareBean.getDesc());
        // An empty or null title falls back to a fixed default, so the card always has a title.
        web.setTitle(TextUtils.isEmpty(shareBean.getTitle()) ? "\uD83D\uDE2B史上最不正经的聊天记录！" : shareBean.getTitle());
        new ShareAction(activity).withMedia(web)
                .setPlatform(platform)
                .setCallback(new UMShareListener() {
                    // Nothing needs doing when a share starts.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtil.showLong("分享成功！独乐乐不如众乐乐哟~");
                        // On success the CallBack gets the action name "share" and the platform.
                        if (callBack != null) {
                            callBack.success("share", share_media);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.showLong("纳尼！就差一点点，再试试？");
                        if (callBack != null) {
                            callBack.fail("share", share_media);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        // A cancel is reported exactly like an error, with the same toast and fail
                        // on the CallBack.
                        ToastUtil.showLong("纳尼！就差一点点，再试试？");
                        if (callBack != null) {
                            callBack.fail("share", share_media);
                        }
                    }
                })
                .share();
    }
}
