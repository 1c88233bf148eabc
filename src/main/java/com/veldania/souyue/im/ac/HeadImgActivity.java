/*
 * Shows the image at the URL in the extra "HeadImgActivity", fitted to the screen, and finishes on
 * a tap anywhere on it.
 */
package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;

/** A friend's avatar, full screen (extra "HeadImgActivity" = its URL); a tap closes it. */
public class HeadImgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
		// AQuery loads the image asynchronously; the two true flags turn on its memory cache and
		// file cache.
		new AQuery(this).id(image).image(getIntent().getStringExtra("HeadImgActivity"), true, true);
	}
}
