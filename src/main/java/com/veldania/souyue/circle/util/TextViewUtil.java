/*
 * Builds a reply line as coloured spans and sets it on the given TextView; setTextWithHost gives
 * the same line without a time.
 */
package com.veldania.souyue.circle.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** A reply line: "name(楼主)：content  time", the name coloured. */
public class TextViewUtil {

	public static void setTextWithHost(Context context, TextView tv, String nickname, String content, boolean isHost) {
		setTextWithHostAndTime(context, tv, nickname, content, isHost, null);
	}

	public static void setTextWithHostAndTime(Context context, TextView tv, String nickname, String content,
			boolean isHost, String time) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// The host suffix joins the name before the span is set, so it takes the name colour too;
		// a null nickname becomes empty.
		String name = (nickname == null ? "" : nickname) + (isHost ? "(楼主)" : "");
		sb.append(name);
		sb.setSpan(new ForegroundColorSpan(Color.rgb(0x2a, 0x7b, 0xd7)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append("：").append(content == null ? "" : content);
		if (time != null && time.length() > 0) {
			// Skips the two spaces so only the time turns gray: with 10 characters already in the
			// line, the span starts at 12.
			int start = sb.length() + 2;
			sb.append("  ").append(time);
			sb.setSpan(new ForegroundColorSpan(Color.GRAY), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(sb);
	}
}
