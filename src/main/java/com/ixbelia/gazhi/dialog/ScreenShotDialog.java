/*
 * Shows a screenshot for sharing: the image at the given path is decoded and its top status-bar
 * strip is cropped off at the display size. The result is saved as a PNG in the image cache folder
 * and shown in the preview. Each share button checks that the target app is installed and hands
 * the cropped bitmap to a UMeng ShareAction for WeChat friends, WeChat Moments, Sina Weibo, QQ or
 * Qzone. Every tap, share or back, dismisses the dialog, and back also recycles the bitmaps.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BaseActivity;
import com.ixbelia.gazhi.utils.Constants;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.ixbelia.gazhi.utils.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 展示截图，分享
 */
public class ScreenShotDialog extends BaseDialog implements View.OnClickListener{
    private SHARE_MEDIA share_media=SHARE_MEDIA.WEIXIN;
    private ImageView imageView;
    private int type;//1微信好友，2微信朋友圈，
    private Activity activity;
    private Bitmap shotBitmap,b2=null,resultBitmap;
    private String path;

    public ScreenShotDialog(Activity activity, int type,String path){
        this.activity=activity;
        this.path=path;
        initDialog(activity,null,R.layout.screen_shot_popup_windown,MODE_BOTTOM,true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        Rect frame = new Rect();
        // The visible frame's top is taken as the status-bar height, so the dialog fills the
        // device width and the height below that bar.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        lp.height = BaseActivity.deviceHeight-statusBarHeight;
        lp.width=BaseActivity.deviceWidth;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        mDialog.findViewById(R.id.image_back).setOnClickListener(this);
        imageView= (ImageView) mDialog.findViewById(R.id.screen_shot_img);
        View ll_weixin_friend=   mDialog.findViewById(R.id.ll_weixin_friend);
        View ll_weixin_circle=   mDialog.findViewById(R.id.ll_weixin_circle);
        mDialog.findViewById(R.id.ll_weixin_shoucang);
        View ll_sina_weibo=      mDialog.findViewById(R.id.ll_sina_weibo);
        View ll_qq=              mDialog.findViewById(R.id.ll_qq);
        View ll_qq_qzone=        mDialog.findViewById(R.id.ll_qq_qzone);
        ll_weixin_friend.setOnClickListener(this);
        ll_weixin_circle.setOnClickListener(this);
        ll_sina_weibo.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qq_qzone.setOnClickListener(this);
        // Runs last because it needs imageView to show the cropped preview.
        getBitmap(path);
    }

    public void getBitmap(String path){
        try {
            shotBitmap= BitmapFactory.decodeFile(path);
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            // A 0 frame.top is replaced by dp2px(activity, 25) so a crop offset is still applied.
            if (statusBarHeight==0)
                statusBarHeight=Util.dp2px(activity,25);
            int title_height=Util.px2dip(activity,44);
            int bottom_height=Util.px2dip(activity,40);
            int width=   activity.getWindowManager().getDefaultDisplay().getWidth();
            int height=   activity.getWindowManager().getDefaultDisplay().getHeight();
            // Bitmap.createBitmap requires the decoded screenshot to be at least as wide and as
            // tall as the display; on a 1080x1920 display with a 72-pixel bar, rows 72 to 1919 are
            // kept as a 1080x1848 image.
            resultBitmap=  Bitmap.createBitmap(shotBitmap, 0, statusBarHeight, width, height-statusBarHeight);
            // The fixed file name means each call overwrites the previously saved image.
            FileOutputStream fileOutputStream=   new FileOutputStream(Constants.SDPath_cache_image+File.separator+"screen_shot_share_image.png");
            // PNG is lossless, so the quality value 90 has no effect.
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            // The preview is set only after the file was opened and written; if either step
            // throws, the catch blocks log the error and the preview stays empty.
            imageView.setImageBitmap(resultBitmap);
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        String name="";
        switch (v.getId()){
            case R.id.image_back:{
                // Only the back button frees the bitmaps; the share branches leave them, and
                // resultBitmap has just been wrapped in a UMImage there.
                shotBitmap.recycle();
                if (b2!=null)
                    b2.recycle();
                resultBitmap.recycle();
            }
            break;
            case R.id.ll_weixin_friend:{
                type=1;
                name="微信";
                share_media=SHARE_MEDIA.WEIXIN;
                share(SHARE_MEDIA.WEIXIN,name);
            }
            break;
            case R.id.ll_weixin_circle:{
                type=2;
                name="微信";
                share_media=SHARE_MEDIA.WEIXIN_CIRCLE;
                share(SHARE_MEDIA.WEIXIN_CIRCLE,name);
            }
            break;
            case R.id.ll_sina_weibo:{
                type=0;
                name="新浪微博";
                share(SHARE_MEDIA.SINA,name);
            }
            break;
            case R.id.ll_qq:{
                name="QQ";
                share(SHARE_MEDIA.QQ,name);
            }
            break;
            case R.id.ll_qq_qzone:
            {
                name="QQ";
                share(SHARE_MEDIA.QZONE,name);
            }
            break;
        }
        // Runs for every click, so after a share tap the dialog closes right away, without waiting
        // for the share callback.
        dismiss();
    }



    /**
     * 分享：微信朋友圈、微信好友、新浪、qq、QQ空间
     * @param Platform 分享平台
     * @param name 平台名称，用于未安装提示
     */
    private void share(SHARE_MEDIA Platform,String name)
    {
        // When the target app is missing, a toast naming it is the only result and nothing is
        // shared.
        boolean install = UMShareAPI.get(activity).isInstall(activity, Platform);
        if(!install)
            ToastUtil.showLong("请先安装"+name+"客户端");
        else{
            // The UMImage wraps the in-memory cropped bitmap, not the PNG saved on disk; SCALE
            // compression shrinks it by size.
            UMImage thumb = new UMImage(activity, resultBitmap);
            thumb.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，适合普通很大的图
            // Success shows one toast, error and cancel both show the same retry toast, and start
            // does nothing.
            new ShareAction(activity).withMedia(thumb).setPlatform(Platform).setCallback(new UMShareListener() {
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
                    ToastUtil.showLong("纳尼！就差一点点，再试试？");
                }
            }).share();
        }
    }
}
