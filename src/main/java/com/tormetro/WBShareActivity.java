/*
 * An activity that adds nothing of its own to WBShareCallBackActivity.
 */
package com.tormetro;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
