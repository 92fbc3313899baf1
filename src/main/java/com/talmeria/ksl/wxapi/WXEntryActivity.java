package com.talmeria.ksl.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信登陆分享回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
