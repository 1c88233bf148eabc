package com.veldania.souyue.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;

/**
 * "Recommend to friends" of the settings: the app's QR code (the image the settings stored under
 * SettingActivity.DIMENSIONAL_IMGURL) for a friend to scan.
 */
public class RecommendFriendActivity extends RightSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_friend_account);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.setting_row_recommend);
        String url = sysp.getString(SettingActivity.DIMENSIONAL_IMGURL, "");
        if (url.length() > 0) {
            new AQuery(this).id((ImageView) findViewById(R.id.recommend_friend_qrcode)).image(url, true, true);
        }
    }
}
