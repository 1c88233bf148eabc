/*
 * Shows one membership card for a mall and fills it from a single card request. The static
 * isFromSouyue flag picks the layout in onCreateView, where mall_id comes from in
 * onActivityCreated, and how the header and back button are bound in initView. Outside Souyue
 * mode, loadData first subscribes to the mall keyword and requests the card only after that
 * subscription succeeds; in Souyue mode it requests the card directly. onSuccess writes the card
 * into the views that initView bound, so initView must run first; onFailure shows a network error
 * instead.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpListener;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CardFragment extends BaseFragment implements
		ObjectHttpListener<Card> {
	/*
	 * 包含title不用再加头布局
	 */
	public static boolean isFromSouyue = false;

	private ImageView cardLogo, industryIcon, circleImage;
	private TextView cardNo, endTime, entWord, cardDesc;
	private View topLayout;
	private View centerLayout;
	private View bottomLayout;
	private ImageView industryPic;

	private ImageFetcher imageFetcher;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Stays 0 when the Souyue intent has no "mall_id" extra.
	 */
	private long mall_id = 0;
	public static String  IS_FORM_SQUARE = "isFromSquare";
	private View goBackBtn;
	private TextView ent_text_mall_name;
	private View ent_layout_to_home,ent_split_line;
	/**
	 * Read from the intent only outside Souyue mode and compared against IS_FORM_SQUARE to decide
	 * whether the back-to-home row is shown.
	 */
	private String isFrom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if(isFromSouyue){
			root = inflater.inflate(R.layout.ent_card_souyue, container, false);
		}else{
			root = inflater.inflate(R.layout.ent_card, container, false);
		}
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(isFromSouyue) {
			mall_id = mContext.getIntent().getLongExtra("mall_id", 0);
		} else {
			mall_id = UIHelper.getMall_id();
			isFrom = mContext.getIntent().getStringExtra("isFrom");
		}
		// In Souyue mode isFrom is never read from the intent, so it becomes empty here; the
		// equals calls in initView and onSuccess rely on it being non-null.
		isFrom = isFrom == null ? "" : isFrom;
		// initView must run before loadData, since onSuccess writes into the views bound there.
		initView();
		loadData();
	}

	private void loadData() {
		if (isFromSouyue) {
			HttpHelper.getCard(
					SouyueAPIManager.getInstance().getUserInfo()
							.userId(), mall_id, this);
		} else {
			//先请求关注
			SouyueAPIManager.getInstance().subscribeAddEntWord(
					UIHelper.getKeyword(),
					String.valueOf(UIHelper.getMall_id()),
					new SouyueAPIManager.OnSubscribeResult() {

						// Sets the "update" preference and hides the home subscribe button, then
						// requests the card; the card is fetched only on this path.
						@Override
						public void onSubscribeSuccess(List<String> ids,
								HttpJsonResponse response) {
							// 订阅成功
							SYSharedPreferences.getInstance().putBoolean(
									"update", true);

							// 已经关注成功,首页不再显示关注按钮

							HomeFragment.showSubBtn = false;

							// 再请求会员卡
							HttpHelper.getCard(
									SouyueAPIManager.getInstance()
											.getUserInfo().userId(), mall_id,
									CardFragment.this);

						}

						@Override
						public void onSubscribeError(AjaxStatus as) {
							as.toString();
							// On subscription failure the card is never requested, and only the
							// network error is shown.
							progress.showNetError();
						}
					});
		}
	}

	private void initView() {
		if(isFromSouyue){
			headTitle = (TextView)root.findViewById(R.id.activity_bar_title);
			headTitle.setText(R.string.card);
		}else{
			// Outside Souyue mode headTitle is not looked up here, and its existing text is kept
			// unless it is empty.
			if (StringUtils.isEmpty(headTitle.getText())) {
				headTitle.setText(R.string.card);

			}
		}
		ent_layout_to_home = root.findViewById(R.id.ent_layout_to_home);

		ent_split_line = root.findViewById(R.id.ent_split_line);
		ent_text_mall_name = (TextView) root.findViewById(R.id.ent_text_mall_name);
		if(isFrom.equals(IS_FORM_SQUARE) ){
			ent_layout_to_home.setVisibility(View.VISIBLE);
			ent_split_line.setVisibility(View.VISIBLE);
		}
		if(isFromSouyue){
			goBackBtn = root.findViewById(R.id.goBack);
			goBackBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					mContext.finish();
				}
			});
		}else{
			btnGoBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mContext.finish();
				}
			});
		}


		cardLogo = (ImageView) root.findViewById(R.id.card_company_logo);

		industryIcon = (ImageView) root.findViewById(R.id.card_industry_image);

		cardNo = (TextView) root.findViewById(R.id.card_no);
		endTime = (TextView) root.findViewById(R.id.card_endtime);

		entWord = (TextView) root.findViewById(R.id.card_srp_word);
		
		topLayout = root.findViewById(R.id.card_top);
		centerLayout = root.findViewById(R.id.card_center);
		bottomLayout = root.findViewById(R.id.card_bottom);

		industryPic = (ImageView) root.findViewById(R.id.card_center_industry);
		
		cardDesc = (TextView) root.findViewById(R.id.card_desc);

		circleImage = (ImageView)root.findViewById(R.id.card_circle_image);
		
		// The four colour resources come from intent extras "top", "center", "bottom" and
		// "circle"; each missing extra falls back to Card.CardColor.DEFAULT.
		topLayout.setBackgroundResource(mContext.getIntent().getIntExtra(
				"top", Card.CardColor.DEFAULT.getTop()));
		centerLayout.setBackgroundResource(mContext.getIntent().getIntExtra(
				"center", Card.CardColor.DEFAULT.getCenter()));
		bottomLayout.setBackgroundResource(mContext.getIntent().getIntExtra(
				"bottom", Card.CardColor.DEFAULT.getBottom()));
		circleImage.setImageResource(mContext.getIntent().getIntExtra(
				"circle",Card.CardColor.DEFAULT.getCircle()));
	}

	@Override
	public void onSuccess(final Card response) {
		if(response.getCompany_logo() != null ){
			try{
				// The fetcher is created on the first success and reused on later reloads.
				if (imageFetcher == null) {
					imageFetcher = new ImageFetcher(mContext, cardLogo.getWidth());
				}
				imageFetcher.addImageCache(mContext, "entimg");
				imageFetcher.setLoadingImage(R.drawable.ent_image_default);
				imageFetcher.loadImage(response.getCompany_logo(),
						cardLogo);
			}catch (Exception e) {
				
			}
		}else{
			cardLogo.setImageResource(R.drawable.ent_image_default);
		}
		
		cardNo.setText(response.getCard_sn());
		entWord.setText(response.getSrp_word());
		// Icon and picture both come from the industry that Card.getIndustry resolves from
		// cate_id.
		industryIcon.setImageResource(Card.getIndustry(response.getCate_id()).getIcon());
		industryPic.setImageResource(Card.getIndustry(response.getCate_id()).getPricture());
		// A card with no expire time leaves endTime showing whatever text it had before.
		if (response.getExpire_time() != null) {
			endTime.setText(sdf.format(response.getExpire_time()));
		}
		cardDesc.setText(response.getRight_desc());

		// The home row's click target needs srp_word and mall_id from the response, so it is wired
		// here rather than in initView.
		if (isFromSouyue || isFrom.equals(IS_FORM_SQUARE)) {
			ent_layout_to_home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.showEntHomeFromSouyue(mContext, response.getSrp_word(),
							response.getMall_id(),false,false);
				}
			});
			ent_text_mall_name.setText(response.getSrp_word());
		}


		// The toast names UIHelper.getKeyword(), not the card's srp_word.
		if (response.isIs_new()) {
			UIHelper.ToastMessage(
					mContext,
					"恭喜你获得一张" + UIHelper.getKeyword()
							+ "会员卡，请在会员中心查看");
		}
		progress.goneLoading();
	}

	@Override
	public void onFailure(Throwable e, String msg) {
		progress.showNetError();
	}

	@Override
	public void onSuccess(List<Card> response) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloading goes through loadData, so outside Souyue mode the subscription runs again
		// before the card is fetched.
		if(resultCode == mContext.RESULT_OK ){
			loadData();
		}
	}
	
	@Override
	protected void progressCallBack() {
		// Requests the card directly and skips the subscription step that loadData uses outside
		// Souyue mode.
		HttpHelper.getCard(
				SouyueAPIManager.getInstance().getUserInfo()
						.userId(), mall_id, this);
	}
}
