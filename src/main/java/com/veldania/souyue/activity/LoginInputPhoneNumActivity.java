/*
 * First step of registering by phone: takes an 11-character number and hands it to
 * PhoneValidatorActivity as the "phone" extra. Also holds a static helper that makes a text view
 * open UserAgreementActivity when tapped.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ui.SouYueToast;

/**
 * Registering by phone starts here (extra LOGIN_TYPE "phonereg"): the number, then the SMS code
 * screen (PhoneValidatorActivity).
 */
public class LoginInputPhoneNumActivity extends FragmentActivity {

    /** Makes the "service agreement" line open the user agreement. */
    public static void ClickServicePrivacy(final android.app.Activity activity, TextView link) {
        // Starts the agreement screen from the activity passed in, so the helper works for any
        // screen that holds such a link.
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, UserAgreementActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_edit);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.login_register_phone);
        final EditText phone = (EditText) findViewById(R.id.simple_edit_text);
        // The phone_wrong text serves as the hint, the same text shown when the length is wrong.
        phone.setHint(R.string.phone_wrong);
        ((TextView) findViewById(R.id.simple_edit_save)).setText(R.string.next_step);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.simple_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String p = phone.getText().toString().trim();
                // Only the length is checked: 11 characters of any kind pass, while 10 or 12 are
                // refused with a toast.
                if (p.length() != 11) {
                    SouYueToast.makeText(LoginInputPhoneNumActivity.this, R.string.phone_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(LoginInputPhoneNumActivity.this, PhoneValidatorActivity.class);
                i.putExtra("phone", p);
                startActivity(i);
                // Closed once the next screen starts, so going back from the code screen does not
                // return here.
                finish();
            }
        });
    }
}
