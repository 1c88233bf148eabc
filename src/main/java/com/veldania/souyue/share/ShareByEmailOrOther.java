/*
 * Sends ACTION_SENDTO intents, so only mail or messaging apps can take the share, and shows a
 * share-failed toast when no such app is installed.
 */
package com.veldania.souyue.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ui.SouYueToast;

/**
 * Shares a page's title and link by e-mail or SMS through the phone's own apps.
 */
public class ShareByEmailOrOther {

    private static String text(ShareContent content) {
        // A null title or link becomes empty, so the text never reads "null"; a title T with no
        // link gives "T ".
        return (content.getTitle() == null ? "" : content.getTitle()) + " " + (content.getUrl() == null ? "" : content.getUrl());
    }

    public static void shareByEmail(Activity activity, ShareContent content) {
        // The bare mailto: URI leaves the recipient for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text(content));
        start(activity, intent);
    }

    public static void shareBySMS(Activity activity, ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // sms_body is the extra messaging apps read for the prefilled text; no number is set.
        intent.putExtra("sms_body", text(content));
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SouYueToast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
