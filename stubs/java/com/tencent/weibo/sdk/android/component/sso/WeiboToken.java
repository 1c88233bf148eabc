// Stands in for the Tencent Weibo SDK's sign-in token.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String openID;
    public String refreshToken;
}
