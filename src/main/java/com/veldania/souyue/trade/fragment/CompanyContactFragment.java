/*
 * Shows a company's contact person, mobile, phone, email and several URLs from a ContactUs record,
 * and turns the phone, mobile and email rows into actions. onCreateView inflates the layout and
 * caches the rows and text views. setData fills them once the view exists, and onClick reads the
 * values back from the displayed text. Phone and mobile taps open a tel: URI with ACTION_VIEW,
 * which hands the number to a dialer without placing the call. The email tap offers a chooser for
 * ACTION_SEND addressed to the shown address.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Intent;
import android.net.Uri;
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
import com.veldania.souyue.trade.model.ContactUs;
import com.veldania.souyue.trade.ui.helper.IntentHelper;

/**
 * 
 * <p>
 * Title:联系我们联系人相关 <br />
 * Description:
 * </p>
 */
public class CompanyContactFragment extends Fragment implements OnClickListener  {

	public static final String TAG = "ContactUsFragment";

	private RelativeLayout rl_contact;// 联系人
	private RelativeLayout rl_mobile;// 手机号
	private RelativeLayout rl_tel;// 电话
	private RelativeLayout rl_email;// email
	/**
	 * rl_mail and rl_email are both looked up from R.id.rl_email, so they are the same row:
	 * setData uses rl_mail for visibility and initView puts the click listener on rl_email.
	 */
	private RelativeLayout rl_mail;// email

	private TextView companyTel;
	private TextView mobile;
	private TextView email;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(	R.layout.trade_company_contact,
				null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView(View view) {
		rl_contact = (RelativeLayout) view.findViewById(R.id.rl_contact);
		rl_mobile = (RelativeLayout) view.findViewById(R.id.rl_mobile);
		rl_contact = (RelativeLayout) view.findViewById(R.id.rl_contact);
	
		rl_mail = (RelativeLayout) view.findViewById(R.id.rl_email);
		rl_tel =  (RelativeLayout) view
				.findViewById(R.id.rl_tel);
		email = (TextView) view
				.findViewById(R.id.tv_contact_email);
		companyTel = (TextView) view.findViewById(R.id.tv_contact_tel);
		mobile = (TextView) view.findViewById(R.id.tv_contact_mobile);
		rl_email = (RelativeLayout) view.findViewById(R.id.rl_email);
		
		rl_tel.setOnClickListener(this);
		rl_email.setOnClickListener(this);
		rl_mobile.setOnClickListener(this);
		
	}
	
	
	/**
	 * Returns without change on null. Several fields are looked up by id on each call, so view
	 * must already have been created by onCreateView.
	 */
	public void setData(final ContactUs contactUs) {
		if (null != contactUs) {
		
			((TextView)view.findViewById(R.id.tv_contact_vshang_url)).setText(contactUs.vShangUrl);
			((TextView)view.findViewById(R.id.tv_contact_company_url)).setText(contactUs.companyUrl);
			((TextView)view.findViewById(R.id.tv_contact_weibo_url)).setText(contactUs.weiboUrl);
			

			// 手机号
			rl_mobile.setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.tv_contact_mobile)).setText(contactUs.mobile);
			

			// 联系人
			rl_contact.setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.tv_contact_contacts)).setText(contactUs.realName);
			

			// tel
			rl_tel.setVisibility(View.VISIBLE);
			// companyTel and email are the cached views that onClick reads later, so what is shown
			// here is exactly what gets dialed or mailed.
			companyTel.setText(contactUs.phone);

			// email
			rl_mail.setVisibility(View.VISIBLE);
			email.setText(contactUs.email);
		}
	}

	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tel://拨打电话 
			String phoneNumber = companyTel.getText().toString().trim();
			// The trimmed text from toString() is never null, so the check comes down to
			// non-empty; a blank number does nothing.
			if (null != phoneNumber && !"".equals(phoneNumber.trim())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("tel:" + phoneNumber));
				IntentHelper.startActivityWithAnim(getActivity(), intent);

			}
			break;

		case R.id.rl_mobile://拨打手机
			String mobileNumber = mobile.getText().toString().trim();
			if (null != mobileNumber && !"".equals(mobileNumber.trim())) {
				Intent intentMobile = new Intent(Intent.ACTION_VIEW, Uri
						.parse("tel:" + mobileNumber));
				IntentHelper.startActivityWithAnim(getActivity(), intentMobile);

			}
			break;

		case R.id.rl_email:
			String emailStr = email.getText().toString().trim();
			if (!TextUtils.isEmpty(emailStr)) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				// EXTRA_EMAIL takes an array of addresses, so the single shown address is wrapped
				// in one.
				String[] emailReciver = new String[] { emailStr };
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						emailReciver);
				// Unlike the tel actions, this goes through the fragment's own startActivity, with
				// a chooser titled by the select_mail string, instead of IntentHelper.
				startActivity(Intent.createChooser(emailIntent,getResources().getString(R.string.select_mail)));
			}
			break;
		}
	}
}
