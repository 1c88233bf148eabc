package com.veldania.souyue.im.util;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.souyue.ui.SouYueToast;

/** IM helpers. */
public class ImUtils {

	/** Shows the message of an IM server error answer {"code":..,"msg":".."} (or the text itself). */
	public static void showImError(String json, Activity a) {
		String msg = json;
		try {
			JsonObject o = JsonParser.parseString(json).getAsJsonObject();
			if (o.has("msg")) {
				msg = o.get("msg").getAsString();
			}
		} catch (Exception e) {
			// plain text
		}
		if (msg != null && msg.length() > 0) {
			SouYueToast.makeText(a.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
