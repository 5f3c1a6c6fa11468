/*
 * Lets the user share a novel link to one of six social targets. goToShareActivity builds a
 * ShareBean from the caller's image URL, name and novel id, adds a title saved in preferences and
 * a link made of NOVEL_SHARE plus the id, and sends it serialized in the intent; initData reads it
 * back. A tap on a target first checks that its client app is installed, then builds a web card
 * from the bean and hands it to the share SDK. The SDK callback shows a success or a retry toast.
 * The activity also registers itself with ListenerManager as a ShareResult that shows the same
 * toasts, and it releases the SDK in onDestroy.
 */
package com.ixbelia.gazhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.ShareBean;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.callback.ShareResult;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareActivity extends BaseActivity implements ShareResult {
    /**
     * This intent extra key is shared by goToShareActivity, which writes it, and initData, which
     * reads it.
     */
    public static final String SHAREBEAN = "shareBean";
    ShareBean shareBean;


    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_share);
    }

    @Override
    public void initData() throws Exception {
        // The activity must be started with this extra, as goToShareActivity does, because share()
        // dereferences shareBean.
        shareBean = (ShareBean) getIntent().getSerializableExtra(SHAREBEAN);
    }

    @Override
    public void fillView() throws Exception {
        // Registers this activity as the current ShareResult receiver, so results reported through
        // ListenerManager are shown as toasts here.
        ListenerManager.getInstance().setResult(this);
    }

    public static void goToShareActivity(Activity activity, String mImgUrl, String name, String nid) {
        ShareBean mShareBean = new ShareBean();
        // The default is an empty title, which makes share() fall back to its built-in title.
        mShareBean.setTitle(PreferenceHelper.getString("shareTitle",""));
        mShareBean.setImgUrl(mImgUrl);
        mShareBean.setDesc(name);
        // Integer.parseInt throws NumberFormatException for a non-numeric nid, before any activity
        // is started.
        mShareBean.setNid(Integer.parseInt(nid));
        // For example, nid "42" gives the share link NOVEL_SHARE followed by "42".
        mShareBean.setShareUrl(UrlUtils.NOVEL_SHARE+nid);
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(ShareActivity.SHAREBEAN, mShareBean);
        activity.startActivity(intent);
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.ll_weixin_friend).setOnClickListener(this);
        findViewById(R.id.ll_weixin_circle).setOnClickListener(this);
        findViewById(R.id.ll_weixin_shoucang).setOnClickListener(this);
        findViewById(R.id.ll_sina_weibo).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.ll_qq_qzone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The client name is only shown in the install prompt. All three WeChat targets use the
        // same name.
        String clientName;
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.ll_weixin_friend:
                clientName = "微信";
                share(SHARE_MEDIA.WEIXIN, clientName);
                break;
            case R.id.ll_weixin_circle:
                clientName = "微信";
                share(SHARE_MEDIA.WEIXIN_CIRCLE, clientName);
                break;
            case R.id.ll_weixin_shoucang:
                clientName = "微信";
                share(SHARE_MEDIA.WEIXIN_FAVORITE, clientName);
                break;
            case R.id.ll_sina_weibo:
                clientName = "新浪微博";
                share(SHARE_MEDIA.SINA, clientName);
                break;
            case R.id.ll_qq:
                clientName = "QQ";
                share(SHARE_MEDIA.QQ, clientName);
                break;
            case R.id.ll_qq_qzone:
                clientName = "QQ";
                share(SHARE_MEDIA.QZONE, clientName);
                break;
        }
    }

    private void share(SHARE_MEDIA platform,String clientName) {
        // Installation is checked for each target platform. Both QQ targets pass the same client
        // name for the prompt.
        boolean isInstall = UMShareAPI.get(this).isInstall(
                ShareActivity.this, platform);
        if (!isInstall) {
            ToastUtil.showLong("请先安装" + clientName + "客户端");
        }else {
            // The thumbnail is loaded from the image URL that the caller passed to
            // goToShareActivity.
            UMImage thumb = new UMImage(this, shareBean.getImgUrl());
            UMWeb web = new UMWeb(shareBean.getShareUrl());
            web.setThumb(thumb);
            web.setDescription(shareBean.getDesc());
            // A null or empty title falls back to the fixed default title.
            web.setTitle(TextUtils.isEmpty(shareBean.getTitle())?"\uD83D\uDE2B史上最不正经的聊天记录！":shareBean.getTitle());//标题
            new ShareAction(ShareActivity.this).withMedia(web)
                    .setPlatform(platform)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtil.showLong("分享成功！独乐乐不如众乐乐哟~");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.showLong("纳尼！就差一点点，再试试？");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            // A cancelled share shows the same retry toast as an error.
                            ToastUtil.showLong("纳尼！就差一点点，再试试？");
                        }
                    })
                    .share();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources for this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public void success() {//成功
        ToastUtil.showLong("分享成功！独乐乐不如众乐乐哟~");
    }

    @Override
    public void cancel() {//取消
        ToastUtil.showLong("纳尼！就差一点点，再试试？");
    }

    @Override
    public void faild() {//失败
        ToastUtil.showLong("纳尼！就差一点点，再试试？");
    }
}
