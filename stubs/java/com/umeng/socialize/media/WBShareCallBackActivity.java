/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the screen the Weibo app answers a share
 * to. No Weibo app answers here, so it has nothing to take and closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
