/*
 * Shows and edits one user's settings inside a single circle, which the interest_id and token
 * extras identify. onCreate builds the views, then requestData fetches the circle info.
 * getCricleManageInfoSuccess parses the reply into manageInfo and fillData renders it; most click
 * branches do nothing useful until manageInfo is non-null. Changing the avatar is a chain of
 * steps: a pick dialog, then gallery or camera, then a system crop that returns a 100x100 bitmap,
 * a local JPEG, an upload that yields a URL, and a second request that binds that URL to the
 * circle. Network work goes through the shared Http instance, which is built with this activity;
 * its replies are handled by the public ...Success methods and onHttpError, which this class does
 * not call itself.
 */
package com.veldania.souyue.circle.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.model.CricleManageInfo;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.ent.activity.BaseActivity;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.uikit.MMAlert;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CircleManageActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ProgressBarHelper.ProgressBarClickListener,
		IHttpListener {
	/**
	 * Content URI that the camera writes its photo to. It is set in the camera branch of
	 * ShowPickDialog and read back when request code 2 returns.
	 */
	private Uri imageFileUri;
	/**
	 * Cache file "headphoto_" that holds the cropped JPEG between setPicToView and uploadSuccess,
	 * which deletes it.
	 */
	private File profileImgFile;

	private ProgressDialog pd;
	private Http http;
	private ProgressBarHelper pbHelper;
	/**
	 * Circle id taken from the intent. It defaults to 1 when the extra is absent and is passed to
	 * every circle request and child screen.
	 */
	private long interest_id;

	private RelativeLayout rl_cricle_my_photo_layout;
	private RelativeLayout rl_cricle_my_nickname_layout;
	private TextView tv_cricle_my_nickname;
	private LinearLayout ll_cricle_instrudunce_me_layout;
	private TextView tv_cricle_instrudunce_me;
	private RelativeLayout rl_cricle_my_posts_setting;
	private RelativeLayout rl_cricle_at_me_posts_setting;

	private RelativeLayout rl_cricle_setting_users;
	private RelativeLayout rl_circle_admin_tools;
	private RelativeLayout re_logo;
	private RelativeLayout circle_qrcode;
	private ImageView iv_cricle_my_photo;
	private ToggleButton tb_cricle_protect_setting;
	private Button btn_cricle_quit;
	private TextView activity_bar_title;
	private TextView tv_cricle_member_num;

	private String token;
	/**
	 * Parsed circle info. It stays null until the first successful load, which is why several
	 * click branches toast a network error instead of proceeding.
	 */
	private CricleManageInfo manageInfo;
	/**
	 * URL returned by the head upload. It is kept so uploadCricleManagePhotoSuccess can display it
	 * and store it in manageInfo once the circle accepts it.
	 */
	private String imageUrl;
	/**
	 * Cropped bitmap wrapped for display, shown in the avatar view when the circle photo request
	 * answers.
	 */
	private Drawable drawable;

	/**
	 * Request codes: 1 is the gallery pick and 1+2 = 3 is the crop. The camera uses a literal 2,
	 * and the nickname and signature screens use request codes 1 and 0 but report back through
	 * result codes 2 and 1.
	 */
	private static final int CRICLE_MANAGE_PHOTO_SETTING = 1;
	public static final int CRICLE_MANAGE_NICKNAME_SETTING = 2;
	private static final int CRICLE_MANAGE_SIGNATURE_SETTING = 3;
	/**
	 * Set from manageInfo in fillData. Admins get the admin tools row and are refused when they
	 * try to quit.
	 */
	boolean isadmin = false;
	private ImageLoader imgloader;
	private DisplayImageOptions head_img_options;
	private ImageView iv_circlelogo;
	private TextView circlename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cricle_manage);
		http = new Http(this);
		interest_id = getIntent().getLongExtra("interest_id", 1);
		token = getIntent().getStringExtra("token");
		imgloader = ImageLoader.getInstance();
		// Avatar and logo images are cached on disc and in memory and drawn with rounded corners
		// of radius 10.
		head_img_options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.displayer(
						new RoundedBitmapDisplayer(10))
				.build();
		// Views and listeners must exist before requestData, because the reply lands in fillData,
		// which writes to these views.
		initView();
		requestData();
	}

	/**
	 * Closes the screen with the right-slide exit animation.
	 */
	public void onBackPressClick(View v) {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Looks up every view and registers this activity as the click and check listener. The protect
	 * toggle is wired here, so any later setChecked that changes its state also runs
	 * onCheckedChanged.
	 */
	private void initView() {
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pbHelper = new ProgressBarHelper(this,
				findViewById(R.id.ll_data_loading));
		pbHelper.setProgressBarClickListener(this);
		// Fixed name in the cache directory, so each new crop overwrites the previous one.
		profileImgFile = new File(getCacheDir(), "headphoto_");

		tv_cricle_member_num = (TextView) findViewById(R.id.tv_cricle_member_num);
		tb_cricle_protect_setting = (ToggleButton) findViewById(R.id.tb_cricle_protect_setting);
		iv_cricle_my_photo = (ImageView) findViewById(R.id.iv_cricle_my_photo);
		tv_cricle_my_nickname = (TextView) findViewById(R.id.tv_cricle_my_nickname);

		tv_cricle_instrudunce_me = (TextView) findViewById(R.id.tv_cricle_instrudunce_me);
		btn_cricle_quit = (Button) findViewById(R.id.btn_cricle_quit);
		activity_bar_title = (TextView) findViewById(R.id.activity_bar_title);
		activity_bar_title
				.setText(R.string.cricle_manage_title_setting_text);

		rl_cricle_setting_users = (RelativeLayout) findViewById(R.id.rl_cricle_setting_users);
		rl_cricle_my_photo_layout = (RelativeLayout) findViewById(R.id.rl_cricle_my_photo_layout);
		rl_cricle_my_nickname_layout = (RelativeLayout) findViewById(R.id.rl_cricle_my_nickname_layout);
		ll_cricle_instrudunce_me_layout = (LinearLayout) findViewById(R.id.ll_cricle_instrudunce_me_layout);

		rl_cricle_my_posts_setting = (RelativeLayout) findViewById(R.id.rl_cricle_my_posts_setting);
		rl_cricle_at_me_posts_setting = (RelativeLayout) findViewById(R.id.rl_cricle_at_me_posts_setting);
		rl_circle_admin_tools = (RelativeLayout) findViewById(R.id.rl_cricle_admin_tools);
		re_logo = (RelativeLayout) findViewById(R.id.re_logo);
		circle_qrcode = (RelativeLayout) findViewById(R.id.circle_qrcode);
		iv_circlelogo = (ImageView) findViewById(R.id.iv_circlelogo);
		circlename = (TextView) findViewById(R.id.circlename);
		rl_cricle_my_photo_layout.setOnClickListener(this);
		rl_cricle_my_nickname_layout.setOnClickListener(this);
		ll_cricle_instrudunce_me_layout.setOnClickListener(this);
		btn_cricle_quit.setOnClickListener(this);
		tb_cricle_protect_setting.setOnCheckedChangeListener(this);
		rl_cricle_my_posts_setting.setOnClickListener(this);
		rl_cricle_at_me_posts_setting.setOnClickListener(this);
		rl_cricle_setting_users.setOnClickListener(this);
		rl_circle_admin_tools.setOnClickListener(this);
		re_logo.setOnClickListener(this);
		circle_qrcode.setOnClickListener(this);
	}

	/**
	 * Without a network the loading area switches to its error state, whose refresh tap comes back
	 * through clickRefresh; otherwise the circle info request is sent.
	 */
	private void requestData() {
		if (!Http.isNetworkAvailable()) {
			pbHelper.showNetError();
		} else {
			http.getCricleManageInfo(interest_id, token);
		}
	}

	/**
	 * Hides the loading indicator first. A non-200 code shows the error state, while a null body
	 * leaves the screen unchanged.
	 */
	public void getCricleManageInfoSuccess(HttpJsonResponse res,
			AjaxStatus status) {
		pbHelper.goneLoading();
		if (res.getCode() != 200) {
			pbHelper.showNetError();
		} else {
			JsonObject result = res.getBody();
			if (result != null) {
				// The anonymous TypeToken subclass gives Gson the full target type for the JSON
				// body.
				manageInfo = new Gson().fromJson(result,
						new TypeToken<CricleManageInfo>() {
						}.getType());
				fillData();
			}
		}
	}

	/**
	 * Fills the screen from manageInfo. With a member_count of 25, for example, the text becomes
	 * "25" followed by a fixed suffix.
	 */
	private void fillData() {
		tv_cricle_member_num.setText(String.valueOf(manageInfo.getMember_count()
				+ "人"));
		int isprivate = manageInfo.getIs_private();
		circlename.setText(manageInfo.getInterest_name());
		imgloader.displayImage(manageInfo.getInterest_logo(), iv_circlelogo, head_img_options);
		// A public profile (is_private 0) shows the account-wide image, name and signature from
		// SouyueAPIManager. A private profile shows the circle-specific ones from manageInfo.
		if (isprivate == 0) {
			// setChecked notifies onCheckedChanged whenever it actually changes the toggle's
			// state.
			tb_cricle_protect_setting.setChecked(false);
			tb_cricle_protect_setting
					.setBackgroundResource(R.drawable.cricle_switch_close);
			imgloader.displayImage(SouyueAPIManager
				.getInstance().getUserInfo().image(),
					iv_cricle_my_photo, head_img_options);
			tv_cricle_my_nickname.setText(SouyueAPIManager
					.getInstance().getUserInfo().name());
			tv_cricle_instrudunce_me.setText(SouyueAPIManager
					.getInstance().getUserInfo().signature());
		} else {
			tb_cricle_protect_setting.setChecked(true);
			tb_cricle_protect_setting
					.setBackgroundResource(R.drawable.cricle_switch_open);
			// Only the private avatar is null-checked; with no image the view keeps its previous
			// picture.
			if (manageInfo.getImage() != null) {
				imgloader.displayImage(manageInfo.getImage(), iv_cricle_my_photo,
						head_img_options);
			}
			tv_cricle_my_nickname.setText(manageInfo.getNickname());
			tv_cricle_instrudunce_me.setText(manageInfo.getSignature());
		}
		isadmin = manageInfo.isIs_admin();
		// The admin tools row is only hidden here, never shown again, so a later refresh cannot
		// bring it back.
		if (!isadmin) {
			rl_circle_admin_tools.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(final View v) {
		if (!Http.isNetworkAvailable()) {
			UIHelper.ToastMessage(this, R.string.cricle_manage_networkerror);
		} else {
			switch (v.getId()) {
			case R.id.circle_qrcode:
				
				if (manageInfo == null) {
					UIHelper.ToastMessage(this,
							R.string.cricle_manage_networkerror);
					break;
				}
				IntentUtil.gotoCircleQRcode(
						this, 
						manageInfo.getInterest_name(), 
						interest_id, 
						manageInfo.getInterest_logo());
				
				break;
			case R.id.re_logo:
				// Opens the circle card with a fixed mode value of 1; this branch does not need
				// manageInfo.
				IntentUtil.gotoSecretCricleCard(this,interest_id,1);
				break;
			case R.id.rl_cricle_setting_users:
				// When manageInfo is loaded this branch does nothing.
				if (manageInfo == null) {
					UIHelper.ToastMessage(this,
							R.string.cricle_manage_networkerror);
				}
				break;
			case R.id.rl_cricle_my_posts_setting:
				if (manageInfo != null) {
					Intent mypostIntent = new Intent();
					mypostIntent.setClass(this, CircleVCardActivity.class);
					mypostIntent.putExtra("open_mode", 17);
					mypostIntent.putExtra("member_id", manageInfo.getMember_id());
					// The stored user id must be a numeric string, or Long.parseLong throws
					// NumberFormatException.
					mypostIntent.putExtra("user_id", Long.parseLong(SYUserManager.getInstance().getUserId()));
					mypostIntent.putExtra("interest_id", interest_id);
					// Profile extras are only forwarded for a private profile. Request code 10
					// returns here with a possibly changed bg_image.
					if(manageInfo.getIs_private() == 1){
						mypostIntent.putExtra("bg_image", manageInfo.getBg_image());
						mypostIntent.putExtra("image", manageInfo.getImage());
						mypostIntent.putExtra("nickname", manageInfo.getNickname());
						mypostIntent.putExtra("signature", manageInfo.getSignature());
					}
					
					startActivityForResult(mypostIntent, 10);
				} else {
					UIHelper.ToastMessage(this,
							R.string.cricle_manage_networkerror);
				}
				break;
			case R.id.rl_cricle_at_me_posts_setting:
				Intent atmeIntent = new Intent();
				atmeIntent.setClass(this, IncludingMePostsActivity.class);
				atmeIntent.putExtra("interest_id", interest_id);
				atmeIntent.putExtra("oper_type", 2);
				atmeIntent.putExtra("token", token);
				startActivity(atmeIntent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;

			case R.id.rl_cricle_my_photo_layout:
				// Editing the photo, nickname or signature needs the private profile switched on;
				// these branches return early with a toast otherwise.
				if (!tb_cricle_protect_setting.isChecked()) {
					UIHelper.ToastMessage(CircleManageActivity.this,
							R.string.cricle_isprivate_noopen_setting_text);
					return;
				}
				ShowPickDialog();
				break;

			case R.id.rl_cricle_my_nickname_layout:
				if (!tb_cricle_protect_setting.isChecked()) {
					UIHelper.ToastMessage(this,
							R.string.cricle_isprivate_noopen_setting_text);
					return;
				}
				if (manageInfo == null) {
					UIHelper.ToastMessage(this,
							R.string.cricle_manage_networkerror);
					break;
				}
				String nickname = manageInfo.getNickname();
				Intent editNickNameIntent = new Intent();
				editNickNameIntent.setClass(CircleManageActivity.this,
						CircleManageNikeNameSettingActivity.class);
				editNickNameIntent.putExtra("nickname", nickname);
				editNickNameIntent.putExtra("interest_id", interest_id);
				editNickNameIntent.putExtra("oper_type", 2);
				editNickNameIntent.putExtra("token", token);
				// The nickname screen reports its new value through result code 2
				// (CRICLE_MANAGE_NICKNAME_SETTING), which onActivityResult checks without looking
				// at the request code.
				startActivityForResult(editNickNameIntent, 1);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;

			case R.id.ll_cricle_instrudunce_me_layout:
				if (!tb_cricle_protect_setting.isChecked()) {
					UIHelper.ToastMessage(this,
							R.string.cricle_isprivate_noopen_setting_text);
					return;
				}
				if (manageInfo == null) {
					UIHelper.ToastMessage(this,
							R.string.cricle_manage_networkerror);
					break;
				}
				String signature = manageInfo.getSignature();
				Intent editSingatrueIntent = new Intent();
				editSingatrueIntent.setClass(CircleManageActivity.this,
						CircleManageSignatureSettingActivity.class);
				editSingatrueIntent.putExtra("signature", signature);
				editSingatrueIntent.putExtra("interest_id", interest_id);
				editSingatrueIntent.putExtra("oper_type", 3);
				editSingatrueIntent.putExtra("token", token);
				// The signature screen reports back through result code 1, checked in
				// onActivityResult.
				startActivityForResult(editSingatrueIntent, 0);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case R.id.rl_cricle_admin_tools:
				if (manageInfo == null) {
					UIHelper.ToastMessage(this,
							R.string.cricle_manage_networkerror);
					break;
				}
				// Passes the circle type from manageInfo, so this needs a loaded manageInfo.
				UIHelper.showAdminTools(CircleManageActivity.this,
						interest_id,  manageInfo.getType());
				break;
			case R.id.btn_cricle_quit:
				// Admins cannot leave the circle. Other members confirm in a dialog, and the
				// progress dialog stays up until updateQuitCricleSuccess or onHttpError dismisses
				// it.
				if (isadmin) {
					UIHelper.ToastMessage(CircleManageActivity.this,
							R.string.cricle_admin_no_quit_setting_text);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.cricle_manage_upload_quit_dialog_title);
					builder.setMessage(R.string.cricle_manage_upload_quit_dialog_content);
					builder.setPositiveButton(R.string.cricle_manage_edit_quit_dialog_confirm,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									pd.setMessage(getResString(R.string.cricle_manage_update_logouting));
									pd.show();
									http.updateQuitCricle(interest_id, token);
								}
							});

					builder.setNegativeButton(R.string.cricle_manage_edit_quit_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}

				break;
			}
		}
	}

	private boolean gIsChecked;

	/**
	 * Handles the private profile switch. Turning it on sends value 1 straight away, while turning
	 * it off asks for confirmation first and sends 0 only on confirm.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		gIsChecked = isChecked;
		switch (buttonView.getId()) {
		case R.id.tb_cricle_protect_setting:
			if (!Http.isNetworkAvailable()) {
				// With no network the toggle is flipped back, which calls this method again with
				// the opposite value.
				tb_cricle_protect_setting.setChecked(isChecked ? false : true);
				UIHelper.ToastMessage(this,
						R.string.cricle_manage_networkerror);
				return;
			}
			if (isChecked) {
				http.updatePrivateInfoSetting(interest_id, 1, token);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.cricle_isprivate_edit_setting_dialog_title);
				builder.setMessage(R.string.cricle_isprivate_edit_setting_dialog_msg);
				builder.setPositiveButton(
						R.string.cricle_manage_edit_quit_dialog_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								http.updatePrivateInfoSetting(interest_id, 0,
										token);
							}
						});

				builder.setNegativeButton(
						R.string.cricle_manage_edit_quit_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Restoring the switch to on calls onCheckedChanged again with
								// true, which takes the isChecked branch above.
								tb_cricle_protect_setting.setChecked(!isChecked);
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			break;
		}
	}

	/**
	 * Shows a list built from R.array.picks_item. Item 0 takes a photo with the camera and item 1
	 * picks one from the gallery; both end in startPhotoZoom via onActivityResult.
	 */
	public void ShowPickDialog() {

		String shareDialogTitle = getString(R.string.cricle_manage_pick_dialog_title);

		MMAlert.showAlert(
				CircleManageActivity.this,
				shareDialogTitle,
				getResources().getStringArray(
						R.array.picks_item)
, null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {

						ContentValues values = null;
						Intent i = null;

						switch (whichButton) {
						case 1:
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent,
									CRICLE_MANAGE_PHOTO_SETTING);
							break;
						case 0:
							 try {
							 values = new ContentValues();
							
							 // Inserting an empty MediaStore row gives a content URI for the
							 // camera to write the full photo into. A null URI or any exception
							 // shows the album error toast.
							 imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							 values);
							 if (imageFileUri != null) {
								
							 i = new Intent(
							 MediaStore.ACTION_IMAGE_CAPTURE);
							 i.putExtra(MediaStore.EXTRA_OUTPUT,
							 imageFileUri);
							 // The capture intent is started only if some app can handle it;
							 // otherwise a no-camera toast is shown.
							 if (Utils.isIntentSafe(CircleManageActivity.this,
							 i)) {
							
							 startActivityForResult(i, 2);
							 } else {
							 SouYueToast
							 .makeText(
							 CircleManageActivity.this,
							 CircleManageActivity.this
							 .getString(R.string.dont_have_camera_app),
									Toast.LENGTH_SHORT).show();
								 }
							 }else {
									SouYueToast
									.makeText(
								 CircleManageActivity.this,
								 CircleManageActivity.this
										.getString(R.string.cant_insert_album),
										Toast.LENGTH_SHORT).show();
							 }
							 } catch (Exception e) {
							 SouYueToast.makeText(CircleManageActivity.this,
									CircleManageActivity.this.getString(R.string.cant_insert_album),
											Toast.LENGTH_SHORT).show();
							 }
							break;
						default:
							break;

						}

					}

				});
	}

	/**
	 * Results with RESULT_OK (-1) are routed by request code. The nickname and signature screens
	 * use the custom result codes 2 and 1, so they are routed by result code alone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case CRICLE_MANAGE_PHOTO_SETTING:
				if (data != null) {
					Uri uri = data.getData();
					// The gallery returns the chosen image URI in data, and it goes straight to
					// cropping.
					startPhotoZoom(uri);
				}
				break;
			case 2:
				if (imageFileUri != null) {

					// Resolves the camera URI to a file path when possible, so the crop gets a
					// file URI. If the path is empty, the content URI is used as it is.
					String picPath = Utils.getPicPathFromUri(imageFileUri,
							this);
					 int degree = 0;
					 if (!StringUtils.isEmpty(picPath)) {
					 degree = ImageUtil.readPictureDegree(picPath);
					 }
					 Matrix matrix = new Matrix();
					 if (degree != 0) {
					 matrix.preRotate(degree);
					 }
					LogDebugUtil.v("Huang", "imageFileUri != null--picPath=" + picPath);

					Uri uri = StringUtils.isEmpty(picPath) ? imageFileUri
							: Uri.fromFile(new File(picPath));

					startPhotoZoom(uri);
				} else {
					// The camera result arrived but the output URI was lost, so a fixed error
					// message is shown.
					SouYueToast.makeText(CircleManageActivity.this,
						"图片获取异常", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// Crop result: the bitmap comes back in the intent extras because startPhotoZoom asked
			// for return-data.
			case CRICLE_MANAGE_PHOTO_SETTING+2:
				if (data != null) {
					setPicToView(data);
				}
				break;
			case 10:
				if(data != null){
					String bg_image = data.getStringExtra("bg_image");
					// An empty or missing bg_image leaves manageInfo unchanged.
					if(bg_image == null || "".equals(bg_image)){}else{
						manageInfo.setBg_image(bg_image);
					}
				}
				
				
				break;
			}
		// The signature and nickname screens report back through custom result codes
		} else if (resultCode == 1) {
			// Result code 1 carries NEW_SIGNATURE. Both the label and manageInfo are updated, so
			// reopening the editor starts from the new text.
			String new_signature = data.getStringExtra("NEW_SIGNATURE");
			tv_cricle_instrudunce_me.setText(new_signature);
			manageInfo.setSignature(new_signature);
		} else if (resultCode == CRICLE_MANAGE_NICKNAME_SETTING) {
			// Result code 2 carries NEW_NIKENAME and updates the label and manageInfo the same
			// way.
			String new_nikename = data.getStringExtra("NEW_NIKENAME");
			tv_cricle_my_nickname.setText(new_nikename);
			manageInfo.setNickname(new_nikename);
		}
	}

	/**
	 * Asks the system crop activity for a square (aspect 1:1) crop scaled to 100x100 pixels.
	 * return-data set to true makes it send the bitmap back in the "data" extra rather than a
	 * file, and the reply comes under request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CRICLE_MANAGE_PHOTO_SETTING+2);
	}

	/**
	 * Shows the progress dialog, then writes the cropped bitmap to profileImgFile as a JPEG at
	 * quality 100 and uploads that file. The upload's URL then goes to uploadSuccess.
	 */
	private void setPicToView(Intent picdata) {
		pd.setMessage(getResString(R.string.data_loading));
		pd.show();
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			drawable = new BitmapDrawable(photo);

			try {
				photo.compress(Bitmap.CompressFormat.JPEG, 100,
						new FileOutputStream(profileImgFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The upload starts only when the file exists after compressing; a failed write shows
			// the upload-failure toast instead.
			boolean exit = profileImgFile.exists();
			LogDebugUtil.v("FAN", "setPicToView URL: "
					+ profileImgFile.getAbsolutePath());

			if (!exit) {
				showToast(R.string.cricle_manage_upload_photo_fail);
			} else {
				http.uploadUserHead(this, 0L, profileImgFile);
			}

		}
	}

	/**
	 * The temporary JPEG is deleted first whatever the outcome. A non-empty URL is then sent as
	 * the circle-specific image with type 1, and an empty one shows the failure toast.
	 */
	public void uploadSuccess(String url) {

		if (profileImgFile.exists()) {
			profileImgFile.delete();
		}
		LogDebugUtil.v("FAN", "onFinish URL: " + url);

		if (!TextUtils.isEmpty(url)) {
			imageUrl = url;
			http.uploadCricleManagePhoto(interest_id, 1, imageUrl, token);
		} else {
			showToast(R.string.cricle_manage_upload_photo_fail);
		}
	}

	/**
	 * Dismisses the progress dialog and shows the locally cropped bitmap whatever the outcome.
	 * Only on success is it replaced by the uploaded URL, which is also stored in manageInfo.
	 */
	public void uploadCricleManagePhotoSuccess(HttpJsonResponse res,
			AjaxStatus status) {

		if (pd != null) {
			pd.dismiss();
		}
		boolean isSucc = isRequestSuccess(res, status);
		iv_cricle_my_photo.setImageDrawable(drawable);
		if (isSucc) {
			if (!TextUtils.isEmpty(imageUrl)) {
				imgloader.displayImage(imageUrl, iv_cricle_my_photo,
						head_img_options);
				manageInfo.setImage(imageUrl);
				UIHelper.ToastMessage(CircleManageActivity.this,
						R.string.cricle_manage_upload_photo_success);
			}
		} else {
			UIHelper.ToastMessage(this,
					R.string.cricle_manage_upload_photo_fail);
		}
	}

	/**
	 * Reads "result" as an integer; 200 means the user has left. The "update" preference is then
	 * set to true before returning to the home screen and closing this one.
	 */
	public void updateQuitCricleSuccess(HttpJsonResponse res, AjaxStatus status) {

		if (pd != null) {
			pd.dismiss();
		}
		JsonElement result = res.getBody().get("result");

		if (result.getAsInt() == 200) {
			UIHelper.ToastMessage(CircleManageActivity.this,
					R.string.cricle_manage_upload_quit_success);
			SYSharedPreferences.getInstance().putBoolean("update", true);
			VeldaNiaActivityMgr.getInstance().goHome();
			finish();
		} else {
			UIHelper.ToastMessage(CircleManageActivity.this,
					R.string.cricle_manage_upload_quit_failed);

		}
	}

	/**
	 * On success the whole circle info is reloaded, so the screen shows the profile matching the
	 * new private setting.
	 */
	public void updatePrivateInfoSettingSuccess(HttpJsonResponse res,
			AjaxStatus status) {
		if (pd != null) {
			pd.dismiss();
		}
		boolean isSucc = isRequestSuccess(res, status);
		if (isSucc) {
			if (!Http.isNetworkAvailable()) {
				UIHelper.ToastMessage(CircleManageActivity.this,
						R.string.cricle_manage_networkerror);
			} else {
				requestData();
			}

		} else {
			UIHelper.ToastMessage(CircleManageActivity.this,
					R.string.cricle_isprivate_edit_setting_failed);
		}

	}

	public void showToast(int resId) {
		SouYueToast
				.makeText(this, getResources().getString(resId),
						Toast.LENGTH_SHORT).show();
	}

	public String getResString(int id) {
		return getResources().getString(id);
	}

	/**
	 * Dismisses the progress dialog and hides the loading view; no message is shown.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		if (pd != null) {
			pd.dismiss();
		}
		if (pbHelper.isLoading) {
			pbHelper.goneLoading();
		}
	}

	/**
	 * Success requires both an HTTP-level code of 200 and a body whose "result" field reads as
	 * boolean true.
	 */
	public static boolean isRequestSuccess(HttpJsonResponse res,
			AjaxStatus status) {

		boolean isSuccess = false;
		if (res.getCode() != 200) {
			isSuccess = false;
		} else {
			JsonElement result = res.getBody().get("result");
			isSuccess = result.getAsBoolean();
		}

		return isSuccess;
	}

	@Override
	public void clickRefresh() {
		if (!Http.isNetworkAvailable()) {
			pbHelper.showNetError();
		} else {
			requestData();
		}

	}

}
