/*
 * Shows the cached user's profile. The name becomes the list header, followed by a username row
 * and, when set, a signature row. With no user the list is empty and the header keeps whatever the
 * layout gives it.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's profile: name, nickname and signature.
 */
public class MyInfoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.my_info_title);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The user is read once here, so changes made elsewhere appear only when the screen is
        // opened again.
        User u = SYUserManager.getInstance().getUser();
        List<String> rows = new ArrayList<String>();
        if (u != null) {
            ((TextView) findViewById(R.id.simple_list_head)).setText(u.name());
            // A null username becomes an empty string, so the formatted username row still
            // appears.
            rows.add(getString(R.string.username_is, u.userName() == null ? "" : u.userName()));
            // The signature row is added only when a signature exists; no placeholder is shown.
            if (u.signature() != null) {
                rows.add(u.signature());
            }
        }
        ((ListView) findViewById(R.id.simple_list)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
