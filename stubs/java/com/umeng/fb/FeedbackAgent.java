// Stands in for Umeng's feedback agent: keeps the user's contact info; the SDK's own conversation screen is not there.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.model.UserInfo;

import org.json.JSONObject;

import java.util.Map;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void setUserInfo(UserInfo info) {
        Map<String, String> contact = info == null ? null : info.getContact();
        SharedPreferences.Editor e = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).edit();
        e.putString("contact", contact == null ? "{}" : new JSONObject(contact).toString()).commit();
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "the Umeng feedback screen is not part of this build");
    }
}
