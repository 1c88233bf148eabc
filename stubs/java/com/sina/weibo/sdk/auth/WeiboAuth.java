// Stands in for the Sina Weibo SDK's app registration (app key, redirect URL, scope) used to sign in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
