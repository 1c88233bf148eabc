/*
 * Collects a star rating, review text and up to nine images, then posts a review and returns the
 * outcome to its caller. The send button checks login, then validates the rating and the text. It
 * then starts an UploadImageTask for each readable image path held by the adapter. uploadSuccess
 * counts each reported URL, and once that count reaches the image total it posts to the shop
 * endpoint (type 1) or the general one, sending the URLs and their "!size200" variants as JSON.
 * The image strip keeps a trailing "add_pic" placeholder cell, which opens the picker rather than
 * the delete prompt. On success the activity finishes with result code 1 and a type extra derived
 * from the rating.
 */
package com.veldania.souyue.ent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.BolgImageAdapter;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.ui.HorizontalListView;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.upyun.api.UploadImageTask;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.uikit.MMAlert;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseFragmentActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	private TextView headTitle;
	private Button btnGoBack;
	private CommentActivity mContext;
	private ProgressDialog progressDialog;

	/**
	 * Message code the handler reacts to by dismissing the progress dialog.
	 */
	public static final int MESSAGE_WHAT_DISMISS_PROGRESS_DIALOG = 0;

	/**
	 * Inclusive bounds on the review length that checkData accepts: 5 to 150 characters pass.
	 */
	private static final int TEXT_MAX = 150;
	private static final int TEXT_MIN = 5;

	private RatingBar ratingbar;
	private TextView tv_childcount;
	private Button btn_comment;
	private EditText et_comment_content;

	private HorizontalListView bolgImageHorList;
	private BolgImageAdapter bolgImageAdapter;

	private List<String> bolgImageList;

	private Uri imageFileUri;

	private String content;
	private List<String> uploadedImgUrls;
	/**
	 * Static, so its value is shared by every instance of this activity; uploadImages resets it to
	 * 0 before each send.
	 */
	private static int uploadedImgCount = 0;
	/**
	 * Number of real images at send time, counted after the placeholder has been removed.
	 */
	private int totalImgCount = 0;
	private long sid;
	/**
	 * 1 selects the shop review endpoint together with city and sid; any other value, including
	 * the default 0, selects the general endpoint.
	 */
	private int type = 0;
	private String city;

	/**
	 * Last value reported by the rating bar; 0 makes checkData refuse to send.
	 */
	private float ratingBarCount;

	public static final String TAG = "selfCreateItem";

	/**
	 * Created without a looper argument, so it handles messages on the thread that built the
	 * activity, and the dismissal runs there whichever thread calls dismissProcessDialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_WHAT_DISMISS_PROGRESS_DIALOG) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_comment_fragment);
		mContext = this;
		Intent i = this.getIntent();
		// Missing extras fall back to type 0 (general endpoint) and sid 0.
		this.type = i.getIntExtra("type", 0);
		this.sid = i.getLongExtra("sid", 0);
		this.city = i.getStringExtra("city");
		uploadedImgUrls = new ArrayList<String>();
		initViews();
	}

	private void initViews() {
		headTitle = (TextView) findViewById(R.id.main_head_title);
		headTitle.setText(getString(R.string.main_navigation_news));
		btnGoBack = (Button) findViewById(R.id.btn_goback);
		btnGoBack.setVisibility(View.VISIBLE);
		btnGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ratingbar = (RatingBar) findViewById(R.id.rb_comment);
		ratingbar.setOnRatingBarChangeListener(this);
		tv_childcount = (TextView) findViewById(R.id.tv_childcount);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
		btn_comment.setVisibility(View.VISIBLE);
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);

		// 控制Adapter
		bolgImageHorList = (HorizontalListView) findViewById(R.id.bolg_gallery);
		bolgImageList = new ArrayList<String>();
		bolgImageAdapter = new BolgImageAdapter(this.mContext, bolgImageList);
		bolgImageHorList.setAdapter(bolgImageAdapter);
		// The adapter starts empty, so the placeholder is added here and the counter reads count
		// minus the placeholder, "0/9".
		if (bolgImageAdapter.getCount() < 9) {
			bolgImageAdapter.addItemPaht("add_pic");
			tv_childcount.setText((bolgImageAdapter.getCount() - 1) + "/9");
		} else {
			tv_childcount.setText((9) + "/9");
		}

		// 设置Item[点击事件]的响应事件
		bolgImageHorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> avParent, View v, int iPos, long lId) {
				// The tapped cell's stored path decides the action: the placeholder opens the
				// image picker, and a real path asks whether to delete that image.
				BolgImageAdapter.ViewHolder holder = (BolgImageAdapter.ViewHolder) v.getTag();
				final String btnText = holder.bolgImagePath;
				if (btnText.equals("add_pic")) {
					ShowPickDialog();
				} else {
					showDeleteAlert(btnText);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment:
			// Kept in a field because the posting methods and addCommentError read it later, after
			// the uploads have finished.
			content = et_comment_content.getText().toString();
			// A user who is not logged in is sent to login, and nothing is validated or sent.
			if (!SouyueAPIManager.isLogin()) {
				SouyueAPIManager.goLogin(mContext, true);
			} else {
				// 验证数据正确性
				if (checkData(content)) {
					uploadImages();
				}
			}
		}

	}

	/**
	 * Checks run in order (rating, emptiness, length) and only the first failure shows a toast; a
	 * 4- or 151-character text, for example, gets the range message.
	 */
	private boolean checkData(String content) {
		boolean ret = false;
		if (ratingBarCount == 0.0f) {
			this.showToast(R.string.ent_rating_bar_not_empty);
		} else if (StringUtils.isEmpty(content)) {
			this.showToast(R.string.self_msg_empty);
		} else if (content.length() < TEXT_MIN || content.length() > TEXT_MAX) {
			this.showToast(R.string.ent_content_count_range);
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * Removes the placeholder first so that totalImgCount counts only real images; with none, the
	 * review is posted at once without any upload.
	 */
	private void uploadImages() {
		showProcessDialog();
		uploadedImgCount = 0;
		uploadedImgUrls.clear();
		if (bolgImageAdapter.seletePaht("add_pic")) {
			bolgImageAdapter.clearBolgImageItem("add_pic");
		}
		List<String> images = bolgImageAdapter.getBolgImageList();
		totalImgCount = images.size();
		if (totalImgCount == 0) {
			if (type == 1) {
				addShopComment();
			} else {
				addComment();
			}
		} else {

			long userId = SouyueAPIManager.getUserInfo().userId();
			File file = null;
			for (String path : images) {
				file = new File(path);
				// Only readable files start an upload task.
				if (file != null && file.canRead()) {
					UploadImageTask task = new UploadImageTask(this, userId, file);
					task.execute();
				}
			}
		}

	}

	/**
	 * Completes the send once enough URLs have arrived: with 3 images, the third call makes the
	 * count 3 >= 3 and posts the review. URLs are kept in the order the calls arrive.
	 */
	public void uploadSuccess(String picurl) {
		uploadedImgCount++;
		uploadedImgUrls.add(picurl);
		if (uploadedImgCount >= totalImgCount) {
			if (type == 1) {
				addShopComment();
			} else {
				addComment();
			}
		}
	}

	/**
	 * Sends the uploaded URLs as a JSON array, plus a second array with "!size200" appended to
	 * each one (for example "a.jpg" becomes "a.jpg!size200"); an empty list yields two empty
	 * arrays.
	 */
	private void addComment() {
		String images = JSON.toJSONString(uploadedImgUrls);
		List<String> s_uploadedImgUrls = new ArrayList<String>();
		if (uploadedImgUrls != null) {
			for (String imgUrl : uploadedImgUrls) {
				s_uploadedImgUrls.add(imgUrl + "!size200");
			}
		}
		String s_images = JSON.toJSONString(s_uploadedImgUrls);

		HttpHelper.addComment(ratingBarCount, content, images, s_images, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				addCommentSuccess();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				addCommentError();
			}

		});
	}

	/**
	 * Same payload as addComment, plus the city and sid taken from the launching intent.
	 */
	private void addShopComment() {
		String images = JSON.toJSONString(uploadedImgUrls);
		List<String> s_uploadedImgUrls = new ArrayList<String>();
		if (uploadedImgUrls != null) {
			for (String imgUrl : uploadedImgUrls) {
				s_uploadedImgUrls.add(imgUrl + "!size200");
			}
		}
		String s_images = JSON.toJSONString(s_uploadedImgUrls);

		HttpHelper.addShopComment(city, sid, ratingBarCount, content, images, s_images, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				addCommentSuccess();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				addCommentError();
			}

		});
	}

	/**
	 * Resets the text, the image strip and the counter, then maps the rating to the result type:
	 * below 3 gives 2, above 3 gives 1, and exactly 3 gives 3. For example, 2.5 gives 2 and 3.5
	 * gives 1.
	 */
	private void addCommentSuccess() {
		et_comment_content.setText("");
		bolgImageAdapter.clearBolgImageItem();
		bolgImageAdapter.addItemPaht("add_pic");
		bolgImageAdapter.notifyDataSetChanged();
		tv_childcount.setText("0/9");

		this.dismissProcessDialog();
		UIHelper.ToastMessage(mContext, "发送成功！");
		Intent i = new Intent();
		if (ratingBarCount < 3) {
			i.putExtra("type", 2);
		} else if (ratingBarCount > 3) {
			i.putExtra("type", 1);
		} else {
			i.putExtra("type", 3);
		}

		// Result code 1 together with the type extra is what CommentFragment.onActivityResult
		// checks before updating its tab counts.
		this.setResult(1, i);
		this.finish();
	}

	private void addCommentError() {
		this.dismissProcessDialog();
		if ("902".equals(content)) {
			UIHelper.ToastMessage(mContext, "您已经发表过点评！");
		} else {
			UIHelper.ToastMessage(mContext, "发送失败，请重新发送！");
		}

	}

	/** 显示选择图像对话框 **/
	public void ShowPickDialog() {
		// Option 0 launches the camera with request code 2 and option 1 launches the gallery with
		// request code 1; onActivityResult branches on these codes.
		String shareDialogTitle = getString(R.string.pick_dialog_title);
		MMAlert.showAlert(mContext, shareDialogTitle, getResources().getStringArray(R.array.picks_item), null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				// 拍照
				case 0:
					try {
						ContentValues values = new ContentValues();
						// Inserts an empty MediaStore row to get the URI the camera writes into;
						// the URI is kept in imageFileUri for the result. A null URI or an
						// exception shows the album error toast instead.
						imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						if (imageFileUri != null) {
							Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
							// Starts the camera only if some app can handle the capture intent;
							// otherwise shows a toast.
							if (Utils.isIntentSafe(mContext, i)) {
								startActivityForResult(i, 2);
							} else {
								SouYueToast.makeText(mContext, getString(R.string.dont_have_camera_app), 0).show();
							}
						} else {
							SouYueToast.makeText(mContext, getString(R.string.cant_insert_album), 0).show();
						}
					} catch (Exception e) {
						SouYueToast.makeText(mContext, getString(R.string.cant_insert_album), 0).show();
					}

					break;
				// 相册
				case 1:
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 1);
					break;
				}
			}
		});
	}

	private void showDeleteAlert(final String path) {
		// 提示是否删除
		Dialog alertDialog = new AlertDialog.Builder(mContext).setTitle(getString(R.string.dialog_del_sure)).setMessage(getString(R.string.dialog_del_sure_des))
				.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(getString(R.string.dialog_del), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When the strip is full (nine images, no placeholder), the placeholder is
						// put back before the image is removed. The counter subtracts it, and a
						// count of 1 means only the placeholder remains, so it shows "0/9".
						if (!bolgImageAdapter.seletePaht("add_pic")) {
							bolgImageAdapter.addItemPaht("add_pic");
						}
						bolgImageAdapter.clearBolgImageItem(path);
						bolgImageAdapter.notifyDataSetChanged();

						if (bolgImageAdapter.getCount() != 1) {
							tv_childcount.setText((bolgImageAdapter.getCount() - 1) + "/9");
						} else {
							tv_childcount.setText("0/9");
						}
					}
				}).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The send button is made visible again on every result, even a cancelled one.
		btn_comment.setVisibility(View.VISIBLE);
		// Cancelled or failed picks return here and leave the image strip unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		String picPath = null;

		switch (requestCode) {
		// 从文件中选择
		case 1:
			if (data != null) {
				Uri originalUri = data.getData();
				picPath = Utils.getPicPathFromUri(originalUri, mContext);
				// A gallery pick clears any URI left over from an earlier camera attempt.
				imageFileUri = null;
				addImagePath(picPath);
			}
			break;
		// 从相机中选择
		case 2:
			if (imageFileUri != null) {

				picPath = Utils.getPicPathFromUri(imageFileUri, mContext);

				int degress = 0;
				if (!StringUtils.isEmpty(picPath)) {
					degress = ImageUtil.readPictureDegree(picPath);
				}

				Matrix matrix = new Matrix();
				if (degress != 0) {
					matrix.preRotate(degress);
				}
				Log.v("CommentDebug", "相机拍照imageFileUri != null:" + picPath);
				addImagePath(picPath);
			} else {
				showToast(R.string.self_get_image_error);
			}
			break;
		}
	}

	/**
	 * Decodes the file at 1/16 scale only to check that it is a readable image. It then saves a
	 * thumbnail under a new name (current millis + "bolg_image") in ImageUtil.getSelfDir(), and
	 * the strip stores that copy's path. The placeholder is taken out and appended again after the
	 * new image only while fewer than nine cells exist; for example, adding a ninth image to eight
	 * gives count 9, no placeholder and "9/9".
	 */
	private void addImagePath(String picPath) {
		if (!TextUtils.isEmpty(picPath)) {
			String bolg_image_path = new File(ImageUtil.getSelfDir(), System.currentTimeMillis() + "bolg_image").getAbsolutePath();
			Bitmap bm;
			BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
			bmpOptions.inSampleSize = 16;

			bm = BitmapFactory.decodeFile(picPath, bmpOptions);

			if (bm == null) {
				showToast(R.string.self_get_image_error);
				return;
			}
			ImageUtil.saveBitmapToFile(ImageUtil.extractThumbNail(picPath), bolg_image_path);

			bolgImageAdapter.clearBolgImageItem("add_pic");
			bolgImageList.remove("add_pic");
			bolgImageAdapter.addItemPaht(bolg_image_path);
			if (bolgImageAdapter.getCount() < 9) {
				bolgImageAdapter.addItemPaht("add_pic");
				tv_childcount.setText((bolgImageAdapter.getCount() - 1) + "/9");
			} else {
				tv_childcount.setText((9) + "/9");
			}
			bolgImageAdapter.notifyDataSetChanged();
		} else {
			showToast(R.string.self_get_image_error);
		}
	}

	public void showToast(int resId) {
		SouYueToast.makeText(mContext, getResources().getString(resId), 0).show();
	}

	public String getResString(int id) {
		return getResources().getString(id);
	}

	/**
	 * Every change is stored, whether or not the user made it.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		ratingBarCount = rating;
	}

	/**
	 * The dialog is built once and shown again on later sends.
	 */
	public void showProcessDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("正在发送...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} else {
			progressDialog.show();
		}
	}

	/**
	 * Hides the keyboard first, then dismisses the dialog through the handler.
	 */
	public void dismissProcessDialog() {
		hideSoftInput();
		handler.sendEmptyMessage(MESSAGE_WHAT_DISMISS_PROGRESS_DIALOG);
	}

	private void hideSoftInput() {
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View cView = getCurrentFocus();
		if (cView != null) {
			// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
			mInputMethodManager.hideSoftInputFromWindow(cView.getWindowToken(), 2);
		}
	}

}
