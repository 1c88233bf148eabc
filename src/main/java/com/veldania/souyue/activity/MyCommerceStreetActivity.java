package com.veldania.souyue.activity;

import com.veldania.meichuantai6.R;

/**
 * "My commerce street": the user's subscribed pages, each opening its keyword page.
 */
public class MyCommerceStreetActivity extends MySubscribeListActivity {

    public MyCommerceStreetActivity() {
        super(R.layout.simple_list, R.id.simple_list, R.string.my_street_title, false);
    }
}
