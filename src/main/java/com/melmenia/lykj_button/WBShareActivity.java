package com.melmenia.lykj_button;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 定义“微博分享回调Activity”
 *
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
