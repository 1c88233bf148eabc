/*
 * Shows a company's postcode and street address from a ContactUs record, and opens map navigation
 * when the address row is tapped. onCreateView inflates the layout and caches the rows. setData
 * later copies coordinates and text into fields and views, so it has to run after the view exists.
 * onClick reads the address back from the TextView, not the model, and launches
 * MapNavigationActivity only when address, latitude and longitude are all non-empty.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.activity.MapNavigationActivity;
import com.veldania.souyue.trade.model.ContactUs;
import com.veldania.souyue.trade.ui.helper.IntentHelper;

/**
 * 
 * <p>
 * Title:联系我们地址相关 <br />
 * Description:
 * </p>
 */
public class CompanyAddressFragment extends Fragment implements OnClickListener {

	public static final String TAG = "ContactUsFragment";

	private RelativeLayout rl_postcode;
	private RelativeLayout rl_address;// 地址
	private View view;
	/**
	 * Null before setData and empty when the model has no value; onClick's TextUtils.isEmpty
	 * treats both as missing coordinates.
	 */
	private String lat;
	private String lng;
	private TextView companyAddress;
	private String title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's XML layout params are not resolved against
		// container.
		view = LayoutInflater.from(getActivity()).inflate(	
				R.layout.trade_company_address,
				null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView(View view) {
		rl_postcode = (RelativeLayout) view.findViewById(R.id.rl_postcode);
		rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
		companyAddress = (TextView) view
				.findViewById(R.id.tv_contact_address);
		rl_address.setOnClickListener(this);

	}

	/**
	 * Does nothing on null. Otherwise it makes both rows visible even when the postcode or address
	 * text is empty.
	 */
	public void setData(final ContactUs contactUs) {
		if (null != contactUs) {
			title = contactUs.companyName;
			lat = TextUtils.isEmpty(contactUs.lat) ? "" : contactUs.lat;
			lng = TextUtils.isEmpty(contactUs.lng) ? "" : contactUs.lng;
			

			// 邮编
			rl_postcode.setVisibility(View.VISIBLE);
			TextView postcode = (TextView) view
					.findViewById(R.id.tv_contact_postcode);
			postcode.setText(contactUs.postCode);


			// 地址
			rl_address.setVisibility(View.VISIBLE);
			companyAddress.setText(contactUs.linkAddress);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_address:// 有数据之后再做判断
			// Uses the trimmed displayed text, so an address of only spaces blocks navigation just
			// like an empty one.
			String address = companyAddress.getText().toString().trim();
			if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lat)
					|| TextUtils.isEmpty(lng)) {
				return;
			}

			Intent intent = new Intent(getActivity(),
					MapNavigationActivity.class);
			// These extra keys and the string coordinates are what MapNavigationActivity receives;
			// any rename must match on its side.
			intent.putExtra("address", address);
			intent.putExtra("title", getString(R.string.btn_label_map));
			intent.putExtra("latitude", lat);
			intent.putExtra("longtitude", lng);
			IntentHelper.startActivityWithAnim(getActivity(), intent);
			break;
		}
	}

}
