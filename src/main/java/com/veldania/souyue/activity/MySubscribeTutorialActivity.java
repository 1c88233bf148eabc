/*
 * Runs a one-page tutorial named "mysubscribe". Once the listener reports that it has finished, it
 * opens MySubscribeListActivity.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.tutorial.TutorialBuilder;
import com.veldania.souyue.tutorial.TutorialItemView;

/**
 * The first visit to "my subscriptions": a page on how subscribing works, then the list.
 */
public class MySubscribeTutorialActivity extends FragmentActivity implements TutorialBuilder.Tutorial.TutorialListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TutorialBuilder(this).addListener(this).setForce(true).setTutName("mysubscribe")
                .addTutItem(new TutorialItemView(this, R.layout.my_subscribe_tutorial, R.id.tutorial_know))
                .build().run();
    }

    @Override
    public void onTutorialFinished() {
        // Finishing after the start removes the tutorial from the back stack, so going back from
        // the list does not return to it.
        startActivity(new Intent(this, MySubscribeListActivity.class));
        finish();
    }
}
