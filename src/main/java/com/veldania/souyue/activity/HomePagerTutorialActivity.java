package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.tutorial.TutorialBuilder;
import com.veldania.souyue.tutorial.TutorialItemView;

/**
 * The first visit to the home (Souyue flavour): a page on how the home works, then the home with the same extras.
 */
public class HomePagerTutorialActivity extends FragmentActivity implements TutorialBuilder.Tutorial.TutorialListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TutorialBuilder(this).addListener(this).setForce(true).setTutName("homepager")
                .addTutItem(new TutorialItemView(this, R.layout.home_pager_tutorial, R.id.tutorial_know))
                .build().run();
    }

    @Override
    public void onTutorialFinished() {
        Intent intent = new Intent(getIntent());
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
