package com.veldania.souyue.trade.model;

import android.content.Context;

import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.DeviceUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * What the points wall (积分墙) server is told about this user and device: user name, device id,
 * app, trade member id and the last known place.
 */
public class IntergralParmeter {

    private final Context context;
    private String address;

    public IntergralParmeter(Context context) {
        this.context = context;
    }

    /** The last known place: province and city from the location fix ("" when none). */
    public String getAddress() {
        SYSharedPreferences sp = SYSharedPreferences.getInstance();
        String province = sp.getString(SYSharedPreferences.KEY_PROVINCE, "");
        String city = sp.getString(SYSharedPreferences.KEY_CITY, "");
        address = province + city;
        return address;
    }

    /** The same values as name/value pairs (the activation post adds package_name). */
    public List<NameValuePair> getParameters2() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("username", SYUserManager.getInstance().getUserName()));
        list.add(new BasicNameValuePair("imei", DeviceUtil.getDeviceId(context)));
        list.add(new BasicNameValuePair("appname", CommonStringsApi.APP_NAME));
        list.add(new BasicNameValuePair("igid", TradeUrlConfig.IGID));
        list.add(new BasicNameValuePair("address", address == null ? getAddress() : address));
        return list;
    }

    /** The form body of the points wall page: k=URLEncoder(v) joined by "&". */
    public String getParameters() {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : getParameters2()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(p.getName()).append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(p.getName()).append('=');
            }
        }
        return sb.toString();
    }
}
