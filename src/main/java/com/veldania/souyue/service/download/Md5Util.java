package com.veldania.souyue.service.download;

import com.veldania.souyue.utils.Utils;

/** MD5 hex (lower case) of UTF-8 text. */
public class Md5Util {
    public static String getMD5Str(String s) {
        return Utils.get2MD5(s);
    }
}
