// Stands in for the Sina Weibo open API's users/show: no Weibo account is signed in here, so it answers an error.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    public UsersAPI(Oauth2AccessToken token) {
    }

    public void show(long uid, RequestListener listener) {
        // Answers at once on the caller's thread, unlike the SDK, which answers later.
        listener.onError(new WeiboException("not signed in to Weibo"));
    }
}
