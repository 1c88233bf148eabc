/*
 * Shows the bound phone number, taken from the "phone" intent extra, under the bind-phone title;
 * BindPhoneVerifyCodeActivity opens it after a successful bind.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;

// 手机绑定成功页面
public class BindPhoneSuccessActivity extends RightSwipeActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_success);
        TextView title = (TextView) findViewById(R.id.activity_bar_title);
        title.setText(R.string.account_security_bind_phone);
        String phoneNum = getIntent().getStringExtra("phone");
        TextView tv_phone = (TextView)findViewById(R.id.tv_phone);
        // If the "phone" extra is missing, string concatenation shows the literal text "null"
        // after the label.
        tv_phone.setText("已绑定的手机号：" + phoneNum);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
        }
    }

}
