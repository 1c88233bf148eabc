/*
 * Shows a product's info images in a swipeable pager and can save the image on screen to the
 * public Pictures folder. onCreate parses the intent's JSON string into a Product, hands its info
 * images to ImagesPagerAdapter and opens at the requested position. onRightClick shows a progress
 * dialog and starts saveFileRunnable on a new thread. That thread writes the current view's bitmap
 * as a JPEG and registers it through notifyGallery. It then sends a string resource id to
 * messageHandler, which dismisses the dialog and shows that text as a toast.
 */
package com.veldania.souyue.trade.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.adapter.ImagesPagerAdapter;
import com.veldania.souyue.trade.model.Pair;
import com.veldania.souyue.trade.model.Product;
import com.veldania.souyue.trade.ui.helper.ToastHelper;
import com.veldania.souyue.trade.ui.touchview.GalleryViewPager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class ProductsImagesActivity extends AbstractBaseActivity
{
	/**
	 * Key of an extra holding a JSON string of a product, which Product.newInstanceWithStr parses.
	 */
	public final static String IMG_URLS = "img_url";	//图片列表的key
	public final static String CURRENT_POSITION = "position";	//当前查看的图片的key
	private ProgressDialog myDialog = null;
	/**
	 * Built as a field of the activity, so its messages are handled on the thread that creates the
	 * activity; msg.what carries a string resource id to show.
	 */
	private Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			myDialog.dismiss();
			ToastHelper.getInstance().show(msg.what);
		};
	};
	/**
	 * Each branch (saved, write failed, storage not mounted) picks a string id and ends by posting
	 * it, which dismisses the dialog.
	 */
	private Runnable saveFileRunnable = new Runnable()
	{
		public void run()
		{
			int resId;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

				if (!myDir.exists())
				{
					myDir.mkdirs();
				}
				// A millisecond timestamp gives each save its own file name, so earlier saves are
				// not overwritten.
				File saveFile = new File(myDir, System.currentTimeMillis() + ".jpg");
				// Read from the background thread; the pager's current view must hold a
				// BitmapDrawable.
				BitmapDrawable drawable = (BitmapDrawable) pager_imgs.mCurrentView.getDrawable();
				try
				{
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));
					drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					// Runs after the stream is closed, so the size recorded for the gallery
					// matches the bytes written.
					notifyGallery(saveFile);
					resId = R.string.image_save_succ;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					resId = R.string.image_save_fail;
				}
			}
			else
			{
				resId = R.string.no_sdcard;
			}
			Message msg = messageHandler.obtainMessage(resId);
			messageHandler.sendMessage(msg);
		}
	};
	private GalleryViewPager pager_imgs;
	private int initPosition;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		String prodStr = getIntent().getStringExtra(IMG_URLS);
		// Falls back to the first image when no position is passed.
		initPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
		try
		{
			JSONObject jsonObject = new JSONObject(prodStr);
			Product product = Product.newInstanceWithStr(jsonObject);
			List<Pair> data = product.getInfoImgs();
			setContentView(R.layout.trade_products_imgs);
			loadingHelp.onLoading();
			navi.setTitle(R.string.image_detail);
			navi.hideRightBtn();

			pager_imgs = (GalleryViewPager) findViewById(R.id.pager_imgs);
			ImagesPagerAdapter pagerAdapter = new ImagesPagerAdapter(this, data);
			pager_imgs.setAdapter(pagerAdapter);
			pager_imgs.setCurrentItem(initPosition);
			loadingHelp.dismiss();
		}
		catch (Exception e)
		{
			// A missing or malformed JSON extra, or any failure while building the pager, closes
			// the screen instead of leaving it half set up.
			finish();
		}
	}

	@Override
	public void onRightClick(View v) {
		// The dialog is created once and reused; a click while it is still showing starts no
		// second save thread.
		if (myDialog == null)
		{
			myDialog = ProgressDialog.show(this, getString(R.string.save_img), getString(R.string.saving_img), true);
			new Thread(saveFileRunnable).start();
		}
		else if (!myDialog.isShowing())
		{
			myDialog.show();
			new Thread(saveFileRunnable).start();
		}
	}

	/**
	 * Inserts a MediaStore row that points at the saved file so that gallery apps list it. Any
	 * failure is only logged, so the save still reports success.
	 */
	@SuppressLint("SimpleDateFormat")
	private void notifyGallery(File imgFile)
	{
		try
		{
			if (imgFile.exists())
			{
				ContentResolver cr = getContentResolver();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

				Date curDate =new Date(System.currentTimeMillis());
				String sDate = formatter.format(curDate);

				long size = imgFile.length();

				Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				String IMAGE_MIME_TYPE = "image/jpeg";

				// Initial capacity of 7 matches the seven columns put below.
				ContentValues values = new ContentValues(7);
				values.put(Media.TITLE, "船票");
				values.put(Media.DISPLAY_NAME,imgFile.getName());
				values.put(Media.DATE_TAKEN, sDate);
				values.put(Media.MIME_TYPE, IMAGE_MIME_TYPE);
				values.put(Media.ORIENTATION, 0);
				values.put(Media.DATA, imgFile.getAbsolutePath());
				values.put(Media.SIZE, size);

				cr.insert(STORAGE_URI, values);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
