/*
 * Loads one company's details over HTTP and shows its name, address, phone and logo, with tappable
 * rows for the map, the dialer and a description page. onCreateView inflates the layout into the
 * shared root field. onActivityCreated then builds the inner EntInfoView, which looks up its views
 * from root. That is why EntInfoView must not be built before root is set. onResume fetches only
 * until a response has been shown. A network failure switches the progress helper to its error
 * state, and progressCallBack requests the data again.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpResponseHandler;
import com.veldania.souyue.ent.model.Company;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.utils.StringUtils;

import java.util.List;

public class EntInfoFragment extends BaseFragment {
	private EntInfoView view;
	private ImageFetcher imageFetcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// root must be assigned here because EntInfoView's constructor reads its child views from
		// it.
		return root = inflater.inflate(R.layout.ent_entinfo, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = new EntInfoView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// loaded becomes true only at the end of initView. After a failed request it stays false,
		// so the next onResume tries the request again.
		if (!view.isLoaded()) {
			loadEntInfo();
		}
	}

	@Override
	protected void progressCallBack() {
		loadEntInfo();
	}

	protected void loadEntInfo() {
		HttpHelper.getEntInfo(new ObjectHttpResponseHandler<Company>(
				Company.class) {
			@Override
			public void onSuccess(Company response) {
				// The views are filled before the loading indicator is hidden, so the indicator
				// never uncovers empty rows.
				view.initView(response);
				progress.goneLoading();
			}

			// Only a single Company is expected, so a list response is ignored.
			@Override
			public void onSuccess(List<Company> response) {
			}

			@Override
			public void onFailure(Throwable e, String msg) {
				progress.showNetError();
			}
		});
	}

	/**
	 * Holds the views and the Company for the loaded screen. company is set in initView before any
	 * click listener is attached, so dealEvent always has data to read.
	 */
	private class EntInfoView {
		private Company company;
		private TextView nameView;
		private TextView addressView;
		private TextView phoneView;
		private ImageView logoView;
		private RelativeLayout addressLayout;
		private RelativeLayout phoneLayout;
		private RelativeLayout descLayout;
		private boolean loaded = false;

		public EntInfoView() {
			nameView = (TextView) root.findViewById(R.id.about_company_name);
			addressView = (TextView) root
					.findViewById(R.id.about_company_address);
			phoneView = (TextView) root.findViewById(R.id.company_phone);
			addressLayout = (RelativeLayout) root
					.findViewById(R.id.about_company_address_layout);
			phoneLayout = (RelativeLayout) root
					.findViewById(R.id.company_phone_layout);
			descLayout = (RelativeLayout) root
					.findViewById(R.id.company_desc_layout);
			logoView = (ImageView) root.findViewById(R.id.app_icon);
		}

		public void initView(Company company) {
			this.company = company;
			nameView.setText(company.getCompany_name());
			addressView.setText(company.getCompany_address());
			phoneView.setText(company.getCompany_phone());
			// Rows with an empty address or phone are hidden so they cannot be tapped. Nothing
			// here sets them visible again.
			if (StringUtils.isEmpty(company.getCompany_address())) {
				addressLayout.setVisibility(View.GONE);
			}
			if (StringUtils.isEmpty(company.getCompany_phone())) {
				phoneLayout.setVisibility(View.GONE);
			}
			// The fetcher is sized from the logo view's width at the moment this runs, which is 0
			// if the view has not been laid out yet.
			imageFetcher = new ImageFetcher(mContext, logoView.getWidth());
			imageFetcher.addImageCache(mContext, "entimg");
			imageFetcher.setLoadingImage(R.drawable.ent_image_default);
			imageFetcher.loadImage(company.getCompany_logo(), logoView);
			initEvent();
			// The flag is set last, so it is true only after the views and listeners are all set
			// up.
			loaded = true;
		}

		private boolean isLoaded() {
			return loaded;
		}

		/**
		 * Every listener passes its own view here, and the view id selects the action.
		 */
		private void dealEvent(View v) {
			switch (v.getId()) {
			case R.id.btn_goback:
				mContext.finish(); // 退出页面
				break;
			case R.id.about_company_address_layout:
				UIHelper.goToMapLocation(mContext, "", "", company.getLng(),
						company.getLat(), company.getCompany_address());
				break;
			case R.id.company_phone_layout:
				UIHelper.openTelephone(mContext, company.getCompany_phone());
				break;
			case R.id.company_desc_layout:
				UIHelper.showCompanyDesc(mContext);
				break;
			}
		}

		private void initEvent() {
			// btnGoBack is not declared in this class; its click is routed to the btn_goback case
			// in dealEvent.
			btnGoBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealEvent(v);
				}
			});
			addressLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealEvent(v);
				}
			});
			phoneLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealEvent(v);
				}
			});
			descLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealEvent(v);
				}
			});
		}
	}
}
