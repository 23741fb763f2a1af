package com.lanvevan.main.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信客户端返回第三方应用时，触发到当前类
 */
public class WXEntryActivity extends WXCallbackActivity {
}
