/*
 * Lists one row per entry from AccountInfo.getAccounts and lets the user bind or unbind each
 * third-party account. getView styles each row by its ACTION and stores an ActionHolder on the
 * row's button. When a row has no stored account name, getView starts a lookup for SINA_WEIBO,
 * TECENT_WEIBO or RENREN. The lookup saves the name through AccountInfo.saveThirdLogin and writes
 * it into the row only if that TextView's tag still matches the type. onClick reads the
 * ActionHolder: ACTION.BOUND starts the matching share call; otherwise it unbinds, or opens a
 * conflict dialog when the account's token equals the stored login_token.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.GetUserParam;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.module.AccountInfo;
import com.veldania.souyue.module.AccountInfo.ACTION;
import com.veldania.souyue.module.AccountInfo.BoundListener;
import com.veldania.souyue.module.AccountInfo.THIRDTYPE;
import com.veldania.souyue.module.RenRenUser;
import com.veldania.souyue.module.User;
import com.veldania.souyue.module.UserAction;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.share.ShareByRenren;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.ui.AccountConflicDialog;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.AccessTokenKeeper;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class AccountBoundActivity extends RightSwipeActivity implements OnClickListener, BoundListener
{
	private ListView listView_accounts;
	/**
	 * Backing list for AccountAdapter; getCount and getItem read this field directly, so
	 * reloadData can replace it and the adapter sees the new list.
	 */
	private List<AccountInfo> accountsInfos;
	private AccountAdapter adapter;
	private LayoutInflater inflater;
	private TextView title;
	private AccountConflicDialog conflicDialog;
	/**
	 * Read once in onCreate; onClick compares it with a row's loginToken to tell whether unbinding
	 * would remove the account used to log in.
	 */
	private String login_token;
	/**
	 * Created with the activity on the main thread, so work posted by getTecentWeiboUserInfo runs
	 * on the main looper.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// sysp is an inherited field; it is filled here only if still null, because the
		// login_token read below needs it.
		if (sysp == null)
		{
			sysp = SYSharedPreferences.getInstance();
		}
		setContentView(R.layout.account_bound);
		title = (TextView) findView(R.id.activity_bar_title);
		title.setText(getResString(R.string.account_bound));
		setCanRightSwipe(true);
		inflater = LayoutInflater.from(this);
		listView_accounts = (ListView) findViewById(R.id.listView_accounts);
		accountsInfos = AccountInfo.getAccounts(this);
		adapter = new AccountAdapter();
		listView_accounts.setAdapter(adapter);
		login_token = sysp.getString("login_token", null);

	}

	/**
	 * Clears the old list, fetches a fresh one and asks the adapter to redraw, so every row
	 * restyles and may start a new name lookup.
	 */
	public void reloadData()
	{
		accountsInfos.clear();
		accountsInfos = AccountInfo.getAccounts(this);
		adapter.notifyDataSetChanged();
	}

	public String getResString(int id)
	{
		return getResources().getString(id);
	}

	/**
	 * getItemId returns the position itself, since rows have no other stable id.
	 */
	public class AccountAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return accountsInfos.size();
		}

		@Override
		public AccountInfo getItem(int position)
		{
			return accountsInfos.get(position);

		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each call inflates a new row rather than reusing convertView, so each row gets its
			// own ViewHolder and ActionHolder.
			convertView = inflater.inflate(R.layout.account_item, parent, false);
			final ViewHolder holder = new ViewHolder();
			convertView.setTag(holder);
			holder.logo = (ImageView) convertView.findViewById(R.id.account_iv_logo);
			holder.tv_thirdName = (TextView) convertView.findViewById(R.id.tv_thirdName);
			holder.tv_thirdAccountName = (TextView) convertView.findViewById(R.id.tv_thirdAccountName);
			holder.btn_bound = (Button) convertView.findViewById(R.id.btn_bound);
			// The ActionHolder lets onClick act without knowing the position; its type is filled
			// at the end of this method.
			ActionHolder action = new ActionHolder();
			holder.btn_bound.setTag(action);
			holder.btn_bound.setOnClickListener(AccountBoundActivity.this);
			AccountInfo info = getItem(position);
			action.action = info.action;
			action.loginToken = info.loginToken;
			// Cleared first so a row only shows a name when a branch below sets one.
			holder.tv_thirdAccountName.setText("");
			// Precondition: the button background must be a LevelListDrawable, or this cast
			// throws; level 1 is used for BOUND rows and level 0 otherwise.
			LevelListDrawable btn_back = (LevelListDrawable) holder.btn_bound.getBackground();
			if (info.action == ACTION.BOUND)
			{
				// BOUND rows are dimmed: logo alpha 100 of 255 and label alpha 102, about 40
				// percent.
				holder.logo.setAlpha(100);
				holder.tv_thirdName.setTextColor(Color.argb(102, 0, 0, 0));
				btn_back.setLevel(1);
				holder.btn_bound.setTextColor(Color.BLACK);
				holder.btn_bound.setText(R.string.bound);
			}
			else
			{
				holder.logo.setAlpha(255);
				holder.tv_thirdName.setTextColor(Color.BLACK);
				btn_back.setLevel(0);
				holder.btn_bound.setTextColor(Color.WHITE);
				holder.btn_bound.setText(R.string.unbound);
				if (!TextUtils.isEmpty(info.thirdAccountName))
				{
					holder.tv_thirdAccountName.setText(info.thirdAccountName);
				}
				else
				{

					// The type tag lets the async callbacks check that this view still belongs to
					// a row of this type. The WeakReference lets the view be collected if the row
					// is dropped first.
					holder.tv_thirdAccountName.setTag(info.type);
					WeakReference<TextView> reference = new WeakReference<TextView>(holder.tv_thirdAccountName);
					LogDebugUtil.v("TAG", info.type.toString());
					switch (info.type)
					{
					case SINA_WEIBO:
						// The SINA_WEIBO lookup uses the row's loginToken as the user id; without
						// a token the name stays blank.
						if (info != null && StringUtils.isNotEmpty(info.loginToken))
						{
							getSinaWeiBoUserInfo(info.loginToken, reference);
						}
						break;
					case TECENT_WEIBO:
						getTecentWeiboUserInfo(reference);
						break;
					case RENREN:
						getRenRenUserInfo(reference);
						break;
					}
				}
			}
			holder.logo.setImageResource(info.logo);
			holder.tv_thirdName.setText(info.thirdName);
			action.type = info.type;
			return convertView;
		}

	}

	/**
	 * Per-button state read by onClick.
	 */
	public class ActionHolder
	{
		ACTION action;
		THIRDTYPE type;
		String loginToken;
	}

	public class ViewHolder
	{

		ImageView logo;
		TextView tv_thirdName;
		TextView tv_thirdAccountName;
		Button btn_bound;
	}

	/**
	 * Set only when a SINA_WEIBO share starts; onActivityResult forwards results to it.
	 */
	private SsoHandler mSsoHandler;

	@Override
	public void onClick(View v)
	{
		// Only views tagged with an ActionHolder, that is the row buttons, are handled.
		if (v.getTag() instanceof ActionHolder)
		{
			ActionHolder action = (ActionHolder) v.getTag();
			if (action.action == ACTION.BOUND)
			{
				if (Http.isNetworkAvailable())
				{
					switch (action.type)
					{
					case SINA_WEIBO:
						mSsoHandler = ShareByWeibo.getInstance().share(this, null);
						break;
					case RENREN:
						ShareByRenren.getInstance().share(this, null);
						break;
					case TECENT_WEIBO:
						ShareByTencentWeiboSSO.getInstance().share(this, null);
						break;
					}
					// Runs as soon as the share call returns, not when an authorization result
					// arrives; onBoundSuccess reloads again later.
					reloadData();
				}
				else
				{
					SouYueToast.makeText(this, getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// Unbinding the account that matches login_token would remove the login itself, so
				// the dialog is shown instead. Empty tokens on either side never match.
				if (!TextUtils.isEmpty(login_token) && !TextUtils.isEmpty(action.loginToken)
						&& login_token.equals(action.loginToken))
				{
					showConflic(action.type);
				}
				else
				{
					switch (action.type)
					{
					case SINA_WEIBO:
						ShareByWeibo.getInstance().unAuth2(this);
						SouYueToast.makeText(this, R.string.unbound_success, Toast.LENGTH_SHORT).show();
						break;
					case RENREN:
						ShareByRenren.getRenren(this).logout();
						SouYueToast.makeText(this, R.string.unbound_success, Toast.LENGTH_SHORT).show();
						break;
					case TECENT_WEIBO:
						ShareByTencentWeiboSSO.getInstance().clearOAuth2(this);
						SouYueToast.makeText(this, R.string.unbound_success, Toast.LENGTH_SHORT).show();
						break;
					}
					reloadData();
				}

			}
		}
	}

	/**
	 * Builds the dialog on first use and reuses it afterwards. Confirming deletes the current
	 * user, removes the stored login token and revokes that type's authorization. It then finishes
	 * this screen and returns home.
	 */
	public void showConflic(final THIRDTYPE type)
	{
		if (conflicDialog == null)
		{
			conflicDialog = new AccountConflicDialog(this, R.style.Account_Dialog, new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					User user = SYUserManager.getInstance().getUser();
					SYUserManager.getInstance().delUser(user);
					AccountInfo.removeLoginToken();
					switch (type)
					{
					case SINA_WEIBO:
						ShareByWeibo.getInstance().unAuth2(AccountBoundActivity.this);
						break;
					case RENREN:
						ShareByRenren.getRenren(AccountBoundActivity.this).logout();
						break;
					case TECENT_WEIBO:
						ShareByTencentWeiboSSO.getInstance().clearOAuth2(AccountBoundActivity.this);
						break;
					}
					conflicDialog.dismiss();
					finish();
					// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing home instance in
					// the task.
					Intent login = new Intent(AccountBoundActivity.this, CommonStringsApi.getHomeClass());
					login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					AccountBoundActivity.this.startActivity(login);
					AccountBoundActivity.this.overridePendingTransition(0, R.anim.right_out);
				}
			});
		}
		conflicDialog.show();

	}

	/**
	 * BoundListener callback: awards BINDSNS points only for a logged-in user, then toasts and
	 * reloads so the row changes state.
	 */
	@Override
	public void onBoundSuccess()
	{
		if (UserAction.isLogin())
		{
			Http http = new Http(this);
			http.userPoint(UserAction.BINDSNS, UserAction.getUsername());
		}
		SouYueToast.makeText(this, R.string.bound_suc, Toast.LENGTH_SHORT).show();
		reloadData();
	}

	/**
	 * Reads OPEN_ID and NAME from local storage rather than the network, saves them and sets the
	 * text if the tag is still TECENT_WEIBO. Any exception, such as a null name at getBytes, is
	 * only printed.
	 */
	private void getTecentWeiboUserInfo(final WeakReference<TextView> reference)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				LogDebugUtil.v("TAG", "getTecentWeiboUserInfo");
				try
				{
					String tweiboId = Util.getSharePersistent(AccountBoundActivity.this, "OPEN_ID");
					String tweiboName = Util.getSharePersistent(AccountBoundActivity.this, "NAME");
					tweiboName = new String(tweiboName.getBytes("UTF-8"), "UTF-8");
					AccountInfo.saveThirdLogin(THIRDTYPE.TECENT_WEIBO.toString(), tweiboId, tweiboName);
					if (reference.get() != null && reference.get().getTag() == THIRDTYPE.TECENT_WEIBO)
					{
						reference.get().setText(tweiboName);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads the saved access token and asks for the user with the parsed id. On success it saves
	 * id and name and posts the name to the view, so the text is set on the UI thread whichever
	 * thread delivers the callback.
	 */
	public void getSinaWeiBoUserInfo(final String uid, final WeakReference<TextView> reference)
	{
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(this);
		UsersAPI userAPI = new UsersAPI(token);
		// A uid that doesn't parse as a long leaves luid at 0, and that value is still sent; "abc"
		// gives show(0, ...).
		long luid = 0;
		try
		{
			luid = Long.parseLong(uid);
		}
		catch (Exception e1)
		{
		}
		userAPI.show(luid, new RequestListener()
		{
			@Override
			public void onComplete(String response)
			{
				try
				{
					JSONObject json = new JSONObject(response);
					String weiboId = null;
					String weiboName = null;
					if (json != null)
					{
						// getString throws if id or name is missing; the catch then skips both the
						// save and the text update.
						weiboId = json.getString("id");
						weiboName = json.getString("name");
					}
					final String weiboName1 = weiboName;
					AccountInfo.saveThirdLogin(THIRDTYPE.SINA_WEIBO.toString(), weiboId, weiboName);
					if (reference.get() != null && reference.get().getTag() == THIRDTYPE.SINA_WEIBO)
					{
						reference.get().post(new Runnable()
						{
							@Override
							public void run()
							{
								if (reference.get() != null)
								{
									reference.get().setText(weiboName1);
								}
							}
						});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Errors are ignored here, so the row's name stays blank.
			@Override
			public void onError(WeiboException e)
			{
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS)
			{
			}

			@Override
			public void onIOException(IOException e)
			{
			}
		});

	}

	/**
	 * Requests the client's current uid. On success it saves the id, turned into a string by
	 * concatenation, and the name, and posts the name to the view if its tag is still RENREN.
	 * Failures are ignored, and a RennException from sending is only printed.
	 */
	public void getRenRenUserInfo(final WeakReference<TextView> reference)
	{
		RennClient ren = ShareByRenren.getRenren(this);
		GetUserParam getuserparam = new GetUserParam();
		getuserparam.setUserId(ren.getUid());
		try
		{
			RennExecutor.CallBack sc = new RennExecutor.CallBack()
			{
				@Override
				public void onSuccess(RennResponse response)
				{
					RenRenUser renrenuser = new RenRenUser(response);
					final String renrenId = renrenuser.getId() + "";
					final String renrenName = renrenuser.getName();
					AccountInfo.saveThirdLogin(THIRDTYPE.RENREN.toString(), renrenId, renrenName);
					if (reference.get() != null && reference.get().getTag() == THIRDTYPE.RENREN)
					{
						reference.get().post(new Runnable()
						{
							@Override
							public void run()
							{
								if (reference.get() != null)
								{
									reference.get().setText(renrenName);
								}
							}
						});
					}
				}

				@Override
				public void onFailed(String errorMessage, String errorCode)
				{
				}
			};

			ren.getRennService().sendAsynRequest(getuserparam, sc);
		}
		catch (RennException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a SINA_WEIBO share sets mSsoHandler; without one, results are dropped.
		if (mSsoHandler != null)
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
