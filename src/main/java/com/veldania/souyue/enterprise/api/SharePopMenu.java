/*
 * Builds a popup share menu that shows a grid of share targets and routes a tapped target to the
 * matching sharing helper. The constructor fills the shared item list, choosing one of two item
 * sets by ConfigApi.isSouyue(), and then inflates the grid and popup. Each show method sizes the
 * grid to its row count before displaying it. A tap first goes to an optional external listener.
 * If that listener is absent or returns false, the internal handler checks storage and network,
 * then dispatches by ShareType. The host Activity must forward onActivityResult so a Sina Weibo
 * SSO login can complete.
 */
package com.veldania.souyue.enterprise.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.dialog.ShareToSouyueFriendsDialog;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.pop.MyPopupWindow;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByRenren;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

import java.util.ArrayList;

public class SharePopMenu {
	/**
	 * Public so callers can read its state. The show methods set its isPullUp flag before each
	 * display.
	 */
	public MyPopupWindow popupWindow;
	private GridView gridView;

	private Activity context;
	private View view;

	private SsoHandler mSsoHandler;

	private ShareContent content;
	/**
	 * May be null. When it is, the SOUYUE_FRIEND tap does nothing and shareToDigest returns at
	 * once.
	 */
	private InternalShareContent interContent;

	/**
	 * When set, this gets the first chance at every tap. Returning true stops the internal
	 * sharing.
	 */
	private OnShareItemClickListener mOnItemClick;

	// 分享方式列表
	ArrayList<ShareItem> list = new ArrayList<ShareItem>();
	private SharePopAdapter popAdapter;

	/**
	 * 分享方式列表
	 * 
	 * @return
	 */
	public ArrayList<ShareItem> getShareTypeList() {
		// Returns the live list the adapter reads, so any edit made through it changes the grid.
		// The edit only appears after the adapter is notified.
		return list;
	}

	public SharePopMenu(Activity context, ShareContent content) {
		this(context, content, null);
	}

	public SharePopMenu(Activity context, ShareContent content,
			InternalShareContent interContent) {
		this.interContent = interContent;
		this.context = context;
		this.content = content;

		// The list must be filled before the popup is built. setGridViewHeight later derives the
		// row count from it.
		if (ConfigApi.isSouyue()) {
			initData();
		} else {
			initData_SuperA();
		}
		initPopView();

	}

	private void initPopView() {

		view = LayoutInflater.from(context).inflate(R.layout.share_menu_pop,
				null);
		popAdapter = new SharePopAdapter(context);

		gridView = (GridView) view.findViewById(R.id.share_gridview);
		gridView.setAdapter(popAdapter);
		popAdapter.notifyDataSetChanged();
		popupWindow = new MyPopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// Gives the popup a non-null background. On the platform this lets outside touches and the
		// back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	private void setGridViewHeight() {
		// Four columns per row and 75dp per row. For example, 9 items give ceil(9/4)=3 rows, and
		// at density 2 that is 3*75*2 = 450 px.
		double count = Math.ceil(list.size() / 4d);
		float v = context.getResources().getDisplayMetrics().density;
		int dimenSpace = (int) (count * 75 * v);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dimenSpace));
	}

	public void showAsDropDown(View parent, int x, int y, boolean isPullUp) {
		initPopWindow();
		// The flag is set before showing so MyPopupWindow can use it while positioning.
		popupWindow.isPullUp = isPullUp;
		popupWindow.showAsDropDown(parent, x, y);
		popupWindow.update();
	}

	private void initPopWindow() {
		setGridViewHeight();
	}

	public void showPullUp(View parent) {
		initPopWindow();
		popupWindow.isPullUp = true;
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.update();
	}

	public void showAtLocation(View parent) {
		initPopWindow();
		int[] xy = new int[2];
		parent.getLocationOnScreen(xy);
		// The popup is anchored to the screen's top-right. The x offset is half the parent's left
		// screen coordinate, and y is the parent's top.
		popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP,
				xy[0] / 2, xy[1]);
		popupWindow.update();
	}

	/**
	 * 在屏幕中央显示弹窗
	 * 
	 * @param parent
	 */

	public void showTT(View parent) {
		initPopWindow();

		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public enum ShareType {
		SOUYUE_FRIEND, FRIEND_RECOMMEND, SINA_WEIBO, WEI_XIN, WEI_XIN_CIRCLE, TENCENT_WEIBO, REN_REN, EMAIL, SMS
	}

	/**
	 * Every entry built in this class has position 0. Menu order comes from list order alone.
	 */
	private class ShareItem {
		public int icon;
		public String name;
		public int position;
		public ShareType type;

		public ShareItem(int icon, String name, int position, ShareType type) {
			this.icon = icon;
			this.name = name;
			this.position = position;
			this.type = type;
		}
	}

	/**
	 * 分享方式
	 *
	 */
	private static class ViewHolder {
		ImageView share_icon;
		TextView share_way;
	};

	/**
	 * 分享适配器
	 *
	 */
	private class SharePopAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SharePopAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its holder as a tag, so the fresh holder is replaced
			// in that branch.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sharemenu_item,
						parent, false);
				holder.share_way = (TextView) convertView
						.findViewById(R.id.share_way);
				holder.share_icon = (ImageView) convertView
						.findViewById(R.id.share_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ShareItem item = (ShareItem) getItem(position);
			holder.share_way.setText(item.name);
			holder.share_icon.setImageResource(item.icon);
			// The listener is bound again on each bind. A recycled row may now show a different
			// item, so the closure must capture the current one.
			SharePopMenu.this.setOnItemClick(item, convertView, context);
			return convertView;
		}
	}

	private void initData() {
		list.add(new ShareItem(R.drawable.ic_sy_friend_icon, "搜悦网友", 0,
				ShareType.SOUYUE_FRIEND));
		list.add(new ShareItem(R.drawable.ic_sy_digest_icon, "网友推荐区", 0,
				ShareType.FRIEND_RECOMMEND));
		list.add(new ShareItem(R.drawable.ic_sina_icon, "新浪微博", 0,
				ShareType.SINA_WEIBO));
		list.add(new ShareItem(R.drawable.ic_weix_icon, "微信好友", 0,
				ShareType.WEI_XIN));
		list.add(new ShareItem(R.drawable.ic_friends_quan_icon, "微信朋友圈", 0,
				ShareType.WEI_XIN_CIRCLE));
		list.add(new ShareItem(R.drawable.ic_tencent_icon, "腾讯微博", 0,
				ShareType.TENCENT_WEIBO));
		if (ConfigApi.isSouyue()) {
			list.add(new ShareItem(R.drawable.ic_renren_icon, "人人", 0,
					ShareType.REN_REN));
		}
		list.add(new ShareItem(R.drawable.ic_email_icon, "邮件", 0, ShareType.EMAIL));
		list.add(new ShareItem(R.drawable.ic_sms_icon, "信息", 0, ShareType.SMS));
	}

	private void initData_SuperA() {
		list.add(new ShareItem(R.drawable.ic_sy_friend_icon, "搜悦网友", 0,
				ShareType.SOUYUE_FRIEND));
		list.add(new ShareItem(R.drawable.ic_sy_digest_icon, "网友推荐区", 0,
				ShareType.FRIEND_RECOMMEND));
		// In the non-Souyue build, the Sina, WeChat and Tencent entries depend on these
		// TradeUrlConfig flags. Email and SMS are always added.
		if (TradeUrlConfig.ISSINA) {
			list.add(new ShareItem(R.drawable.ic_sina_icon, "新浪微博", 0,
					ShareType.SINA_WEIBO));
		}
		if (TradeUrlConfig.ISWX) {
			list.add(new ShareItem(R.drawable.ic_weix_icon, "微信好友", 0,
					ShareType.WEI_XIN));
			list.add(new ShareItem(R.drawable.ic_friends_quan_icon, "微信朋友圈",
					0, ShareType.WEI_XIN_CIRCLE));
		}
		if (TradeUrlConfig.ISTXW) {
			list.add(new ShareItem(R.drawable.ic_tencent_icon, "腾讯微博", 0,
					ShareType.TENCENT_WEIBO));
		}
		list.add(new ShareItem(R.drawable.ic_email_icon, "邮件", 0, ShareType.EMAIL));
		list.add(new ShareItem(R.drawable.ic_sms_icon, "信息", 0, ShareType.SMS));
	}

	/**
	 * 删除分享类型
	 * 
	 * @param type
	 * @return 当前分享类型对象
	 */
	public SharePopMenu deleteType(ShareType type) {
		// Removes only the first item of that type. The break also ends iteration right after the
		// removal, so the loop never advances over the modified list.
		for (ShareItem item : list) {
			if (type == item.type) {
				list.remove(item);
				break;
			}
		}
		// The grid height is not recalculated here. It is recalculated on the next show call.
		popAdapter.notifyDataSetChanged();
		return this;
	}

	private void setOnClick(final ShareItem item, final View convertView,
			final Activity activity) {
		// If either check fails, the method returns before the final dismiss, so the popup stays
		// open.
		if (!Utils.isSDCardExist()) {
			Toast.makeText(MainApplication.getInstance(),
					context.getString(R.string.sdcard_exist), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (!Http.isNetworkAvailable()) {
			SouYueToast.makeText(activity,
					activity.getString(R.string.nonetworkerror),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// A null user type or "1" shares directly. Any other type first sees a LoginAlert, and the
		// share only runs from that dialog's click callback.
		utype = SYUserManager.getInstance().getUserType();
		// A new Http is created on each tap. shareToDigest depends on this assignment having
		// happened first.
		http = new Http(this);
		switch (item.type) {
		case FRIEND_RECOMMEND:
			if (utype == null || utype.equals("1")) {
				shareToDigest(); // 直接分享
			} else {
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						shareToDigest();
					}
				};
				LoginAlert loginDialog = new LoginAlert(activity,
						onClickListener, CommonStringsApi.SHARE_JHQ_WARNING, 0);
				loginDialog.show();
			}

			break;
		case SINA_WEIBO:
			// The handler is kept so onActivityResult can pass the SSO login result back to it.
			mSsoHandler = ShareByWeibo.getInstance().share(activity, content);
			break;
		case WEI_XIN:
			ShareByWeixin.getInstance().share(content, false);
			break;
		case WEI_XIN_CIRCLE:
			ShareByWeixin.getInstance().share(content, true);

			break;
		case EMAIL:
			ShareByEmailOrOther.shareByEmail(activity, content);
			break;

		case SMS:
			ShareByEmailOrOther.shareBySMS(activity, content);
			break;
		case REN_REN:
			ShareByRenren.getInstance().share(activity, content);
			break;
		case TENCENT_WEIBO:
			ShareByTencentWeiboSSO.getInstance().share(activity, content);
			break;
		case SOUYUE_FRIEND:
			// With no internal content there is nothing to send to friends. Control still reaches
			// the dismiss below.
			if (interContent == null) {
				break;
			}
			if (utype == null || utype.equals("1")) {
				share2SYFriends(interContent.content);
			} else {
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						share2SYFriends(interContent.content);
					}
				};
				LoginAlert loginDialog = new LoginAlert(activity,
						onClickListener, CommonStringsApi.SHARE_JHQ_WARNING, 1);
				loginDialog.show();
			}
			break;

		default:
			break;
		}
		// Closes the menu after any dispatched type, including one waiting on a login dialog.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void share2SYFriends(String content) {
		SearchResultItem searchResultItem = new SearchResultItem();
		// Copies the internal content's fields into a serializable item so the dialog Activity can
		// rebuild the shared entry from the Intent.
		searchResultItem.keyword_$eq(interContent.keyword);
		searchResultItem.srpId_$eq(interContent.id);
		searchResultItem.keyword_$eq(interContent.keyword);
		searchResultItem.title_$eq(interContent.title);
		searchResultItem.description_$eq(interContent.description);
		Bundle b = new Bundle();
		Intent i = new Intent();
		b.putSerializable("searchResultItem", searchResultItem);
		i.setClass(context, ShareToSouyueFriendsDialog.class);
		i.putExtras(b);
		// The text content travels as its own extra, beside the bundled item.
		i.putExtra("content", content);

		context.startActivity(i);
	}

	
	 private Http http;
	 private String utype;
	// 分享到网友推荐区
	 public void shareToDigest() {
	 if (interContent == null) {
	 return;
	 }
	 // A positive newsId identifies an existing news entry, so only the id is sent. Otherwise
	 // every descriptive field is sent so the server can create the entry.
	 if (interContent.newsId > 0) {
	 http.share(getToken(), interContent.newsId);
	 }else{
	 // Null image URLs become an empty string. publishDate is turned to text by string
	 // concatenation.
	 http.share(getToken(), interContent.sourceUrl,
			 StringUtils.shareTitle(interContent.title,interContent.description),
			 interContent.imageUrls == null ? "" : interContent.imageUrls.toString().trim(),
			 interContent.description,
			 "" + interContent.publishDate,
			 interContent.source,
			 interContent.keyword,
			 interContent.id);
	 }
	 }
	 
	 private String getToken() {
	 return SYUserManager.getInstance().getToken();
	 }


	private void setOnItemClick(final ShareItem item, final View convertView,
			final Activity activity) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClick != null) {
					// Only a true return skips the built-in handling. False or a null listener
					// falls through to setOnClick.
					if (mOnItemClick.onClick(item)) { // 如果外部处理了此条，则不内部处理，否则内部处理
						return;
					}
				}

				// 该处代表：外部没有处理此条
				setOnClick(item, convertView, activity);
			}
		});
	}

	public void setOnItemClickLitener(OnShareItemClickListener listener) {
		mOnItemClick = listener;
	}

	/**
	 * 代表自定义回调，供外部使用
	 */
	public interface OnShareItemClickListener {
		/**
		 * 自定义回调
		 * 
		 * @param item
		 * @return 如果返回true 代表外部处理了这条, 否则内部处理 return 是否处理了当前
		 */
		boolean onClick(ShareItem item);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
	 	// Null unless a Sina Weibo share started from this menu, so other activity results are
	 	// ignored.
	 	if(mSsoHandler != null){
	 		mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	 	}
	}
}
