package com.veldania.souyue.im.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoji table: lines "code,image name" of the asset "emoji" file, read once (getFileText)
 * so texts can show the images for their codes.
 */
public class EmojiPattern {

	private static final EmojiPattern INSTANCE = new EmojiPattern();
	private final Map<String, String> emojis = new LinkedHashMap<String, String>();
	private boolean loaded;

	public static EmojiPattern getInstace() {
		return INSTANCE;
	}

	/** Reads the table from the assets (no file: no emoji images). */
	public synchronized Map<String, String> getFileText(Context context) {
		if (!loaded) {
			loaded = true;
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
				try {
					for (String line; (line = in.readLine()) != null;) {
						int comma = line.indexOf(',');
						if (comma > 0) {
							emojis.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
						}
					}
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// no table
			}
		}
		return emojis;
	}
}
