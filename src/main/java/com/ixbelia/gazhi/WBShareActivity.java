/*
 * Weibo share callback screen whose behavior all comes from the Umeng base class.
 */
package com.ixbelia.gazhi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
