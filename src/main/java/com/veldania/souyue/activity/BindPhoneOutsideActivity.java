/*
 * Tells a user signed in through a third-party platform which platform that is, and offers a
 * button that opens BindPhoneActivity. The platform name is picked by matching the integer
 * "login_type" intent extra against the three LOGIN_TYPE constants and is inserted into the notice
 * text. The activity registers itself with AppManager so that other screens can close it.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.ent.AppManager;

public class BindPhoneOutsideActivity extends RightSwipeActivity implements View.OnClickListener {

    /**
     * Expected values of the "login_type" extra. Any other value, including the default 0 when the
     * extra is absent, leaves the platform name empty in the message.
     */
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WEIBO = 2;
    public static final int LOGIN_TYPE_RENREN = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_outside);
        TextView title = (TextView) findViewById(R.id.activity_bar_title);
        title.setText(R.string.account_security_reset_login_password);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        TextView tv_type = (TextView)findViewById(R.id.tv_type);
        login_type = getIntent().getIntExtra("login_type", 0);
        String type = "";
        if(login_type == LOGIN_TYPE_QQ){
            type = "QQ";
        }else if(login_type == LOGIN_TYPE_WEIBO){
            type = "微博";
        }else if(login_type == LOGIN_TYPE_RENREN){
            type = "人人";
        }
        tv_type.setText("正使用" + type + "账号登录, 请登录相关平台设置");
        AppManager.getAppManager().addActivity(this);
    }

    private Button btn_send;
    private int login_type;
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_send){
            Intent intent = new Intent();
            intent.setClass(this,BindPhoneActivity.class);
            // Marks where the request came from, for the receiving activity to read.
            intent.putExtra("from","bind_phone_outside");
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }
}
