/*
 * Lets the user pick male or female. A tap on either option stores the choice on the cached user
 * and ends with RESULT_OK. The back button ends without setting a result.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

/**
 * Picks the user's sex (extra EditSexActivity.USER); kept with the user on this phone.
 */
public class EditSexActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sex);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.edit_sex_title);
        findViewById(R.id.goBack).setOnClickListener(this);
        findViewById(R.id.edit_sex_male).setOnClickListener(this);
        findViewById(R.id.edit_sex_female).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than back comes from one of the two options, so male maps to 1 and any
        // other option to 0.
        if (v.getId() != R.id.goBack) {
            User u = SYUserManager.getInstance().getUser();
            // With no signed-in user nothing is stored, but RESULT_OK is still returned.
            if (u != null) {
                u.setSex(v.getId() == R.id.edit_sex_male ? 1 : 0);
                SYUserManager.getInstance().setUser(u);
            }
            setResult(RESULT_OK);
        }
        finish();
    }
}
