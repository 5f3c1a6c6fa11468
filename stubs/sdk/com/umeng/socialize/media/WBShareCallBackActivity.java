package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for the UMeng share SDK (not served by Maven Central): the base of the activity Weibo
 * returns to after a share; a plain Activity, as shares are reported when handed over.
 */
public class WBShareCallBackActivity extends Activity {
}
