/*
 * Shows a downloads screen with two rows that open DownloadActivity, plus a line of storage usage.
 * Both click handlers send from=1 and differ only in fileType: 0 for the video row and 1 for the
 * novel row. onCreate sets the layout and listeners, then initdata fills the storage text.
 */
package com.veldania.souyue.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.util.CircleUtils;

public class MyDownLoadActivity extends BaseActivity {
	private String availableSize, useSize;
	private TextView sdcard_space;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_download);
		sdcard_space = (TextView) findViewById(R.id.tv_circle_download_sdcard_space);

		RelativeLayout my_download_video = (RelativeLayout) this
				.findViewById(R.id.my_download_video);
		my_download_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fileType", 0);
				intent.putExtra("from", 1);
				intent.setClass(MyDownLoadActivity.this, DownloadActivity.class);
				startActivity(intent);

			}
		});
		RelativeLayout my_download_novel = (RelativeLayout) this
				.findViewById(R.id.my_download_novel);
		my_download_novel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("fileType", 1);
				intent.putExtra("from", 1);
				intent.setClass(MyDownLoadActivity.this, DownloadActivity.class);
				startActivity(intent);

			}
		});
		initdata();
	}

	private void initdata() {

		// Both sizes come back from CircleUtils as ready-made strings and are concatenated
		// unchanged. initdata runs only from onCreate, so the text is not refreshed when the
		// activity resumes.
		availableSize = CircleUtils.getSDAvailableSize(this);
		useSize = CircleUtils.getSDUseSize(this);

		// Tab characters pad the used-space and available-space labels within the single TextView.
		sdcard_space.setText("\t\t占用空间：" + useSize + "\t\t可用空间："
				+ availableSize);

	}

}
