/*
 * Turns a list of SearchShop results into rows of ent_square_item. Each row uses either a "wifi"
 * layout or a plain layout, then fills the sections both share: category icon, rating items,
 * address, card and bulletin. Tap handlers attached in getView open the enterprise home, the
 * common shop page, the map, the push message screen, or the card flow. In the card flow,
 * checkCard asks the server through HttpHelper and either opens the card screen or falls back to
 * showCardDialog, which reuses one EntCardDialog. The helpers round, getScore and getDis turn raw
 * numbers into display text.
 */
package com.veldania.souyue.ent.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.bitmap.RecyclingImageView;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Bulletin;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.model.Coordinate;
import com.veldania.souyue.ent.model.PastEvent;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.model.SquareIcons;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.util.Constants;
import com.veldania.souyue.ent.view.EntCardDialog;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ListViewEntSquareAdapter extends BaseAdapter {

	private FragmentActivity context;
	private List<SearchShop> listItems;
	private ImageFetcher mImageFetcher;
	/**
	 * Read once in the constructor, so changing the image setting later does not affect an adapter
	 * that already exists.
	 */
	private boolean isLoadImage;
	/**
	 * Stays null until setCity is called, and is passed to the common shop page on tap.
	 */
	private String city;
	
	/**
	 * Created lazily by showCardDialog and then reused for every row's card tap.
	 */
	EntCardDialog dialog = null;

	public ListViewEntSquareAdapter(FragmentActivity context, 
			ImageFetcher imageFetcher, List<SearchShop> listItems) {

		this.context = context;
		this.listItems = listItems;
		this.mImageFetcher = imageFetcher;
		
		isLoadImage = SettingsManager.getInstance().isLoadImage();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns no item through the adapter API, and getItemId is always 0; getView reads shops
		// straight from listItems by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// The row layout is inflated only for a new row, and its lookups are cached in the tag. A
		// recycled row may still show another shop's values, so every branch below sets text and
		// visibility explicitly.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ent_square_item, null);
			
			// 活动  wifi类型图片
			viewHolder.ent_logo_wifi = (RecyclingImageView) convertView
					.findViewById(R.id.ent_logo_wifi);

			// 图标
			viewHolder.ent_logo = (RecyclingImageView) convertView
					.findViewById(R.id.ent_logo);

			// 名称
			viewHolder.ent_name = (TextView) convertView
					.findViewById(R.id.ent_name_label);

			// 活动 wifi类型的名称
			viewHolder.ent_name_wifi = (TextView) convertView
					.findViewById(R.id.ent_name_wifi);

				// 距离
			viewHolder.ent_distance = (TextView) convertView
					.findViewById(R.id.ent_distance);
			
			viewHolder.ent_distance_wifi = (TextView) convertView
					.findViewById(R.id.ent_distance_wifi);
		
			// 订阅数
			viewHolder.subscribe_num = (TextView) convertView
					.findViewById(R.id.subscribe_num);

			viewHolder.subscribe_num_wifi = (TextView) convertView
					.findViewById(R.id.subscribe_num_wifi);

			// 好评数
			viewHolder.comment_good_num = (TextView) convertView
					.findViewById(R.id.comment_good_num);

			viewHolder.comment_good_num_wifi = (TextView) convertView
					.findViewById(R.id.comment_good_num_wifi);

			// 差评数
			viewHolder.comment_bad_num = (TextView) convertView
					.findViewById(R.id.comment_bad_num);

			// 分数
			viewHolder.grade_num = (TextView) convertView
					.findViewById(R.id.grade_num);

			viewHolder.grade_num_wifi = (TextView) convertView
					.findViewById(R.id.grade_num_wifi);

			viewHolder.evaluation1 = (TextView) convertView
					.findViewById(R.id.evaluation1);

			viewHolder.evaluation2 = (TextView) convertView
					.findViewById(R.id.evaluation2);
			
			viewHolder.evaluation3 = (TextView) convertView
					.findViewById(R.id.evaluation3);

			viewHolder.evaluation4 = (TextView) convertView
					.findViewById(R.id.evaluation4);
			
			viewHolder.layout_ent_evaluation = (LinearLayout) convertView
					.findViewById(R.id.layout_ent_evaluation);

			viewHolder.etn_address = (TextView) convertView
					.findViewById(R.id.etn_address);

			viewHolder.etn_card = (TextView) convertView
					.findViewById(R.id.etn_card);

			viewHolder.etn_promotion = (TextView) convertView
					.findViewById(R.id.etn_promotion);

			viewHolder.layout_ent = (RelativeLayout) convertView
					.findViewById(R.id.layout_ent);

			viewHolder.layout_ent_wifi = (RelativeLayout) convertView
					.findViewById(R.id.layout_ent_wifi);

			viewHolder.layout_ent_address = (RelativeLayout) convertView
					.findViewById(R.id.layout_ent_address);
			viewHolder.layout_ent_card = (RelativeLayout) convertView
					.findViewById(R.id.layout_ent_card);

			viewHolder.layout_ent_promotion = (RelativeLayout) convertView
					.findViewById(R.id.layout_ent_promotion);

			viewHolder.layout_subscribe = (LinearLayout) convertView
					.findViewById(R.id.layout_subscribe);

			viewHolder.layout_subscribe_splitter = convertView
					.findViewById(R.id.layout_subscribe_splitter);

			viewHolder.layout_comment_bad = (LinearLayout) convertView
					.findViewById(R.id.layout_comment_bad);

			viewHolder.layout_comment_bad_splitter = convertView
					.findViewById(R.id.layout_comment_bad_splitter);
			viewHolder.view_ent_card_splitter = convertView
					.findViewById(R.id.view_ent_card_splitter);
			viewHolder.view_ent_promotion_splitter = convertView
					.findViewById(R.id.view_ent_promotion_splitter);

			viewHolder.view_ent_evaluation_splitter = convertView
					.findViewById(R.id.view_ent_evaluation_splitter);

			viewHolder.coupon_icon = (ImageView) convertView
					.findViewById(R.id.coupon_icon);

			viewHolder.coupon_icon_wifi = (ImageView) convertView
					.findViewById(R.id.coupon_icon_wifi);

			// Storing the holder in the tag lets recycled rows skip all of the findViewById calls
			// above.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SearchShop shop = listItems.get(position);
		// The wifi layout is used only when image loading is enabled and t equals 1. Any other
		// case, including a t == 1 shop with images turned off, falls to the plain layout.
		if (isLoadImage && shop.getT() == 1) {
			viewHolder.layout_ent_wifi.setVisibility(View.VISIBLE);
			viewHolder.layout_ent.setVisibility(View.GONE);

			// A shop with an empty logo gets the default drawable, so a recycled row does not keep
			// the previous shop's logo.
			if (StringUtils.isNotEmpty(shop.getLogo())) {					
					mImageFetcher.setImageSize(200);
					mImageFetcher.loadImage(shop.getLogo(), viewHolder.ent_logo_wifi, ImageFetcher.IMAGE_SIZE_ORIGINAL);
			} else
				viewHolder.ent_logo_wifi
						.setImageResource(R.drawable.ent_image_default);
			viewHolder.ent_name_wifi.setText(shop.getName());
			viewHolder.subscribe_num_wifi.setText(String.valueOf(shop.getSubscribeCount()));
			viewHolder.comment_good_num_wifi.setText(String.valueOf(shop.getGoodCmt()));
			viewHolder.grade_num_wifi.setText(getScore(shop.getScore()));
			// INVISIBLE keeps the icon's space in the layout, so the text around it does not shift
			// between rows with and without a coupon.
			if (shop.getCouponEnabled() == 1)
				viewHolder.coupon_icon_wifi.setVisibility(View.VISIBLE);
			else
				viewHolder.coupon_icon_wifi.setVisibility(View.INVISIBLE);
			// A negative distance means there is no distance to show. The text is cleared so a
			// recycled row does not show the previous shop's value; getDis expects metres.
			if(shop.getDis() < 0 ){
				viewHolder.ent_distance_wifi.setText("");
			}else{
				viewHolder.ent_distance_wifi.setText(getDis(shop.getDis()));//dis单位为米
			}
			
		} else {
			viewHolder.layout_ent_wifi.setVisibility(View.GONE);
			viewHolder.layout_ent.setVisibility(View.VISIBLE);

			// Unlike the wifi layout, the plain layout also shows the bad-comment count.
			viewHolder.ent_name.setText(shop.getName());
			viewHolder.subscribe_num.setText(String.valueOf(shop.getSubscribeCount()));
			viewHolder.comment_good_num.setText(String.valueOf(shop.getGoodCmt()));
			viewHolder.comment_bad_num.setText(String.valueOf(shop.getBadCmt()));
			if (shop.getCouponEnabled() == 1)
				viewHolder.coupon_icon.setVisibility(View.VISIBLE);
			else
				viewHolder.coupon_icon.setVisibility(View.INVISIBLE);

			if(shop.getDis() < 0 ){
				viewHolder.ent_distance.setText("");
			}else{
				viewHolder.ent_distance.setText(getDis(shop.getDis()));//dis单位为米
			}
			viewHolder.grade_num.setText(getScore(shop.getScore()));
			
		}
		
		// The category icon comes only from the first ncid1 entry. The Long is converted through
		// its string form, so the id must fit in int range.
		List<Long> ncids = shop.getNcid1();
		if(ncids != null && ncids.size() > 0){
			SquareIcons icon = Constants.getSquareIcon(Integer.valueOf(ncids.get(0).toString()));
			if(icon != null){
				viewHolder.ent_logo.setImageDrawable(context.getResources().getDrawable(icon.getSquareHomeId()));
			}
		}

		// 评价项数量（人均不计入）
		int count = 0;
		// Per-capita cost has its own view, evaluation1, and does not use a rating slot.
		if(shop.getCapi() > 0){
			viewHolder.evaluation1.setVisibility(View.VISIBLE);
			viewHolder.evaluation1.setText("人均：" + shop.getCapi() + "元");
		}else{
			viewHolder.evaluation1.setVisibility(View.GONE);
		}
		if(shop.getTast()>0){
			TextView t = getTextView(viewHolder, count);
			count++;
			t.setText("口味：" + round(shop.getTast()));
		}
		if(shop.getEffe()>0){
			TextView t = getTextView(viewHolder, count);
			count++;
			t.setText("效果：" + round(shop.getEffe()));
		}
		if(shop.getProd()>0){
			TextView t = getTextView(viewHolder, count);
			count++;
			t.setText("产品：" + round(shop.getProd()));
		}
		if(count<3&&shop.getRoom()>0){
			TextView t = getTextView(viewHolder, count);
			count++;
			t.setText("房间：" + round(shop.getRoom()));
		}
		if(count<3&&shop.getCond()>0){
			TextView t = getTextView(viewHolder, count);
			count++;
			t.setText("环境：" + round(shop.getCond()));
		}
		if(count<3&&shop.getServ()>0){
			TextView t = getTextView(viewHolder, count);
			count++;
			t.setText("服务：" + round(shop.getServ()));
		}
		// The whole evaluation block and its splitter are hidden only when there is neither a
		// per-capita cost nor any rating.
		boolean visibility = shop.getCapi()>0||count>0;
		viewHolder.view_ent_evaluation_splitter.setVisibility(visibility?View.VISIBLE:View.GONE);
		viewHolder.layout_ent_evaluation.setVisibility(visibility?View.VISIBLE:View.GONE);
		// Each slot is shown only if it was filled on this call, which hides text left over from a
		// recycled row.
		viewHolder.evaluation2.setVisibility(count>0?View.VISIBLE:View.GONE);
		viewHolder.evaluation3.setVisibility(count>1?View.VISIBLE:View.GONE);
		viewHolder.evaluation4.setVisibility(count>2?View.VISIBLE:View.GONE);


		// The address row, and with it the map tap, appears only when there is a non-empty
		// address.
		if (StringUtils.isNotEmpty(shop.getAddr())) {
			viewHolder.etn_address.setText(shop.getAddr());
			viewHolder.layout_ent_address.setVisibility(View.VISIBLE);
		} else
			viewHolder.layout_ent_address.setVisibility(View.GONE);

		// When t equals 1, the row shows the subscribe count instead of the bad-comment count and
		// may show the card and bulletin rows. Any other type hides the card and bulletin rows.
		if (shop.getT() == 1) {
			viewHolder.layout_subscribe.setVisibility(View.VISIBLE);
			viewHolder.layout_subscribe_splitter.setVisibility(View.VISIBLE);
			viewHolder.layout_comment_bad.setVisibility(View.GONE);
			viewHolder.layout_comment_bad_splitter.setVisibility(View.GONE);

			if (StringUtils.isNotEmpty(shop.getCard())) {
				viewHolder.etn_card.setText(shop.getCard());
				viewHolder.layout_ent_card.setVisibility(View.VISIBLE);
				viewHolder.view_ent_card_splitter.setVisibility(View.VISIBLE);
                // The listener is on the card text itself. A logged-in user goes through the
                // server check in checkCard; a user who is not logged in goes straight to the card
                // dialog.
                viewHolder.etn_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(SouyueAPIManager.isLogin()){
                            checkCard(shop);
                        }else{
                            showCardDialog(shop);
                        }
                    }
                });
            } else {
				viewHolder.layout_ent_card.setVisibility(View.GONE);
				viewHolder.view_ent_card_splitter.setVisibility(View.GONE);
			}
			
			Bulletin b = shop.getBulletin();
			// The promotion row is visible only when the bulletin and its title are both present.
			// The promotion tap handler below reads the bulletin without a check of its own.
			if( b != null && StringUtils.isNotEmpty(b.getTitle()) ){
				viewHolder.etn_promotion.setText(b.getTitle());
				viewHolder.layout_ent_promotion.setVisibility(View.VISIBLE);
				viewHolder.view_ent_promotion_splitter.setVisibility(View.VISIBLE);
			}else{
				viewHolder.layout_ent_promotion.setVisibility(View.GONE);
				viewHolder.view_ent_promotion_splitter.setVisibility(View.GONE);
			}
		} else {
			viewHolder.layout_ent_card.setVisibility(View.GONE);
			viewHolder.layout_ent_promotion.setVisibility(View.GONE);
			viewHolder.view_ent_promotion_splitter.setVisibility(View.GONE);
			viewHolder.view_ent_card_splitter.setVisibility(View.GONE);
			
			// isShowSubscribeCount chooses between the subscribe count and the bad-comment
			// section. The subscribe splitter stays hidden in this branch either way.
			viewHolder.layout_subscribe.setVisibility(shop.isShowSubscribeCount()?View.VISIBLE:View.GONE);
			viewHolder.layout_subscribe_splitter.setVisibility(View.GONE);
			viewHolder.layout_comment_bad.setVisibility(shop.isShowSubscribeCount()?View.GONE:View.VISIBLE);
			viewHolder.layout_comment_bad_splitter.setVisibility(shop.isShowSubscribeCount()?View.GONE:View.VISIBLE);
		}

		// Both row layouts get the same routing because only one of them is visible. Type 1 opens
		// the enterprise home by sid; any other type opens the common shop page with the city as
		// it is at tap time.
		viewHolder.layout_ent_wifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shop.getT() == 1) {
					UIHelper.showEntHomeFromSouyue(context, shop.getName(),
							shop.getSid(), false);
				} else
					UIHelper.showCommonShop(context, city, shop);
			}
		});

		viewHolder.layout_ent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shop.getT() == 1) {
					UIHelper.showEntHomeFromSouyue(context, shop.getName(),
							shop.getSid(), false);
				} else
					UIHelper.showCommonShop(context, city, shop);
			}
		});

		// Passes the shop's longitude, latitude and address to the map screen, with empty strings
		// for the first two text arguments.
		viewHolder.layout_ent_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开为地址页
				Coordinate co = shop.getCoordinate();
				UIHelper.goToMapLocation(context, "", "", co.getLng(),
						co.getLat(), shop.getAddr());
			}
		});

		viewHolder.layout_ent_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Builds a PastEvent from the shop's sid and name and the bulletin's id and title. The
		// screen is then opened from that event.
		viewHolder.layout_ent_promotion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转推送中心
				PastEvent event = new PastEvent();
				event.setMall_id(shop.getSid());
				event.setEnter_key(shop.getName());
				event.setPush_id(shop.getBulletin().getId());
				event.setTitle(shop.getBulletin().getTitle());
				Date time = shop.getBulletin().getTime();
				// A bulletin without a time is stamped with the current time.
				if(time == null)
					time = new Date();
				event.setAudit_time(time);
				UIHelper.showPushMsgFromSquare(context, event);
				
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's view lookups. The _wifi fields are filled only in the wifi branch of
	 * getView.
	 */
	static class ViewHolder {
		public RecyclingImageView ent_logo_wifi;
		public RecyclingImageView ent_logo;
		public TextView ent_name;
		public TextView ent_name_wifi;
		public TextView ent_distance;
		public TextView ent_distance_wifi;
		public TextView subscribe_num;
		public TextView subscribe_num_wifi;
		public TextView comment_good_num;
		public TextView comment_good_num_wifi;
		public TextView comment_bad_num;
		public TextView grade_num;
		public TextView grade_num_wifi;
		public TextView evaluation1;
		public TextView evaluation2;
		public TextView evaluation3;
		public TextView evaluation4;
		public LinearLayout layout_ent_evaluation;
		public TextView etn_address;
		public TextView etn_card;
		public TextView etn_promotion;
		public RelativeLayout layout_ent;
		public RelativeLayout layout_ent_wifi;
		public RelativeLayout layout_ent_address;
		public RelativeLayout layout_ent_card;
		public RelativeLayout layout_ent_promotion;
		public LinearLayout layout_subscribe;
		public View layout_subscribe_splitter;

		public LinearLayout layout_comment_bad;
		public View layout_comment_bad_splitter;
		public View view_ent_card_splitter;
		public View view_ent_promotion_splitter;

		public View view_ent_evaluation_splitter;
		public ImageView coupon_icon;
		public ImageView coupon_icon_wifi;

	}

    /**
     * Asks the server whether the user already holds this shop's card. "hasCard" false opens the
     * card dialog, and true opens the card screen in the default colour. A failure only passes to
     * the base handler, so neither a dialog nor a screen opens.
     */
    private void checkCard(final SearchShop shop){

        HttpHelper.checkHasMallCard(shop.getSid(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject json) {

                boolean isCard = json.getBoolean("hasCard");
                if (!isCard) {
                    showCardDialog(shop);
                } else {
                    UIHelper.showCardFromSquare(context,shop.getSid(),shop.getName(), Card.CardColor.DEFAULT,"");
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * The single dialog gets this shop's sid, name and card text on every call, so it always shows
     * the shop most recently tapped.
     */
    private void showCardDialog(SearchShop searchShop){
        if(dialog == null){
            dialog = new EntCardDialog(context, R.style.ent_card_dialog_style);
        }
        dialog.setCardInfo(searchShop.getSid(), searchShop.getName(), searchShop.getCard());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

	/**
	 * Rounds half-up to one decimal place. The value is built from its decimal string, so 4.45
	 * becomes "4.45" and rounds to 4.5 instead of being affected by binary representation error.
	 */
	private double round(double value) {
		BigDecimal b = new BigDecimal(Double.toString(value));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * A missing score or one below 5 shows "暂无". Otherwise the score is rounded to one decimal, so
	 * 7.86 becomes "7.9分".
	 */
	private String getScore(Double v) {
		if (v == null || v < 5) {
			return "暂无";
		} else {
			return round(v) + "分";
		}
	}

	/**
	 * Takes metres. Above 1000, the value is shown in kilometres to one decimal: 1540 gives
	 * "1.5km", and 99960 rounds to 100.0, which gives ">100km". At or below 1000, it is rounded to
	 * whole metres: 123.5 gives "124m", and 1000 gives "1000m".
	 */
	private String getDis(double dis) {
		if (dis > 1000) {
			dis = round(dis / 1000);
			if (dis >= 100) {
				return ">100" + "km";
			} else {
				return dis + "km";
			}
		} else {
			BigDecimal bd = new BigDecimal(dis);
			long v = bd.setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
			return v + "m";
		}
	}

	/**
	 * Maps slot 0, 1 or 2 to evaluation2, evaluation3 or evaluation4. Any other count returns
	 * null, and getView keeps count below 3 before calling.
	 */
	private TextView getTextView(ViewHolder viewHolder, int count) {
		if(count == 0)
			return viewHolder.evaluation2;
		if(count == 1)
			return viewHolder.evaluation3;
		if(count == 2)
			return viewHolder.evaluation4;
		return null;
	}

	/**
	 * Tap handlers read this field when the tap happens, so a new city also applies to rows
	 * already on screen.
	 */
	public void setCity(String c) {
		city = c;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged.
	 */
	public void setListItems(List<SearchShop> listItems) {
		this.listItems = listItems;
	}
}
