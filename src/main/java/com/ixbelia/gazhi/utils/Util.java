package com.ixbelia.gazhi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ixbelia.gazhi.BuildConfig;
import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.manager.MediaManager;

import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: units, number and money formats, the keyboard, the cache,
 * the app version and channel, the update check, badges and voice playback.
 */
public class Util {

    /**
     * Shortest gap between two taps that isFastClick lets through.
     */
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;
    /**
     * The animation of the voice row that playMedia started last.
     */
    private static AnimationDrawable mediaDrawable;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Rounds half up to a whole number, e.g. 2.5 gives 3.
     */
    public static int ROUND_HALF_UP(float value) {
        return new BigDecimal(Float.toString(value)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Money with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String myPercentDecimal(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * Counts from 1000 on are shown in thousands, e.g. 999 "999", 1000 "1k", 1550 "1.6k".
     */
    public static String numberAddK(int number) {
        if (number < 1000) return number + "";
        return new DecimalFormat("0.#").format(number / 1000.0) + "k";
    }

    /**
     * True when at least MIN_CLICK_DELAY_TIME has passed since the last tap that got through, so a
     * burst of taps acts once.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Today's date, e.g. "2024-03-05".
     */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * The label of a work's status: 0 draft, 1 ongoing, 2 finished, 22 submitted for review.
     */
    public static String getBookStatus(int status) {
        switch (status) {
            case 1:
                return "连载中";
            case 2:
                return "已完结";
            case 22:
                return "已提交";
            default:
                return "草稿";
        }
    }

    /**
     * Shows the author badge for an author, else the VIP badge for a VIP, else hides the view.
     */
    public static void showVipOrAuthor(int is_author, int is_vip, ImageView imageView) {
        if (imageView == null) return;
        if (is_author == 1) {
            imageView.setImageResource(R.mipmap.user_author_image);
            imageView.setVisibility(View.VISIBLE);
        } else if (is_vip == 1) {
            imageView.setImageResource(R.mipmap.user_vip_image);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Widens a voice bubble with its length: up to 2 seconds the minimum width, then 10 px more per
     * second.
     */
    public static void setlineWidth(View view, int time) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (time >= 0 && time <= 2) {
            lp.width = view.getMinimumWidth();
        } else if (time > 2) {
            lp.width = view.getMinimumWidth() + time * 10;
        }
        view.setLayoutParams(lp);
    }

    /**
     * Plays a voice and runs the view's AnimationDrawable background until it ends; a voice started
     * earlier has its animation reset.
     */
    public static void playMedia(ImageView viewanim, String url) {
        if (mediaDrawable != null) {
            mediaDrawable.selectDrawable(0);
            mediaDrawable.stop();
        }
        final AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
        mediaDrawable = drawable;
        drawable.start();
        MediaManager.playSound(url, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                drawable.selectDrawable(0);
                drawable.stop();
            }
        });
    }

    /**
     * Hides the soft keyboard if it is showing.
     */
    public static void hintKbOne() {
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hintKbTwo(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Size of the internal and external cache directories, e.g. "0K", "12.5K", "3.2M".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        double kb = size / 1024.0;
        DecimalFormat f = new DecimalFormat("0.#");
        if (kb < 1024) return f.format(kb) + "K";
        double mb = kb / 1024;
        if (mb < 1024) return f.format(mb) + "M";
        return f.format(mb / 1024) + "G";
    }

    /**
     * Empties the internal and external cache directories.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += folderSize(child);
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) deleteContents(child);
            child.delete();
        }
    }

    /**
     * The channel: the manifest meta-data UMENG_CHANNEL, else the build flavor.
     */
    public static String getAppMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return info.metaData.get("UMENG_CHANNEL").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return BuildConfig.FLAVOR;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? BuildConfig.VERSION_NAME : info.versionName;
    }

    private static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? BuildConfig.VERSION_CODE : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = MyApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Handles the answer of the "checkForUpdates" action (novel_checkver), whose list holds
     * version_code, version_name, url, desc and force. A newer version_code than the app's shows
     * a prompt whose "立即更新" opens url; with force 1 the prompt can't be dismissed. When there is
     * nothing newer, showTip toasts that the app is current. Other actions are ignored.
     */
    public static void checkForUpdate(String actionName, Object object, final Activity activity, boolean showTip) {
        if (!"checkForUpdates".equals(actionName) || object == null) return;
        try {
            JSONObject list = new JSONObject(object.toString()).getJSONObject("list");
            if (list.optInt("version_code") <= getVersionCode()) {
                if (showTip) ToastUtil.showShort("已是最新版本");
                return;
            }
            if (activity.isFinishing()) return;
            final String url = list.optString("url");
            boolean force = list.optInt("force") == 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("发现新版本 " + list.optString("version_name"))
                    .setMessage(list.optString("desc"))
                    .setCancelable(!force)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception e) {
                                ToastUtil.showShort("无法打开下载地址");
                            }
                        }
                    });
            if (!force) builder.setNegativeButton("以后再说", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
