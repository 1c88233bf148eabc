/*
 * Shows a company's profile in five text fields, fetched by company id through AQueryHelper's
 * cache-or-network loader. The id can arrive through loadData before or after the fragment is
 * attached; if it comes early it is kept, and onActivityCreated starts the request. isContactIdel
 * lets only one request run at a time and is set back when the callback fires. The callback parses
 * the cached JSON into a ContactUs and fills the views.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.model.ContactUs;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @文件名：CompanyProfileFragment.java  
 * @功能描述： 公司简介
 */
@SuppressLint("ValidFragment")
public class CompanyProfileFragment extends Fragment implements
		LoadingHelp.LoadingClickListener, ILoadData {

	private Context mContext;
	/**
	 * Company id appended to the company info URL; null until loadData is called.
	 */
	private String IGID; // 公司ID
	private AQuery aquery;// 网络连接工具

	/**
	 * True while no request is outstanding; loadOrHistoryData clears it and the callback sets it
	 * again.
	 */
	private boolean isContactIdel = true;

	private TextView companyProfile;
	private TextView companyIndustry;
	private TextView companyAddress;
	private TextView companyType;
	private TextView companyFounded;

	private LoadingHelp loadingHelp;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		aquery = new AQuery(mContext);
		root = inflater.inflate(R.layout.trade_company_profile, null);
		View lhroot = root.findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this);
		// The loading view starts hidden and is shown again only by onError in the callback.
		loadingHelp.dismiss();
		initView(root);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reset so the load below runs even if an earlier request never reported back.
		isContactIdel = true;
		if (IGID != null) loadData(IGID);
	}

	public void loadData(String igid) {
		this.IGID = igid;
		if (getActivity() == null) return; // not attached yet: onActivityCreated loads it
		aquery = new AQuery(getActivity());
		loadOrHistoryData();
	}

	/**
	 * 初始化view
	 * 
	 * @param view
	 */
	private void initView(View view) {
		companyProfile = (TextView) view.findViewById(R.id.tv_company_profile);
		companyIndustry = (TextView) view
				.findViewById(R.id.tv_company_industry);
		companyAddress = (TextView) view.findViewById(R.id.tv_company_address);
		companyType = (TextView) view.findViewById(R.id.tv_company_type);
		companyFounded = (TextView) view.findViewById(R.id.tv_company_founded);
	}

	/**
	 * 设置数据
	 * 
	 * @param contactUs
	 */
	public void setData(ContactUs contactUs) {
		// A null model leaves the views unchanged.
		if (contactUs != null) {
			companyProfile.setText(contactUs.companySynopsis);
			// Commas in the industry path become '>', so "a,b" shows as "a>b"; a null industry
			// keeps the old text.
			if (contactUs.industry != null)
				companyIndustry.setText(contactUs.industry.replace(",", ">"));
			companyAddress.setText(contactUs.province);
			companyType.setText(contactUs.companyType);
			companyFounded.setText(contactUs.founded);
		}
	}

	@Override
	public void loadOrHistoryData() {
		if (isContactIdel) {
			isContactIdel = false;
			AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.COMPANY_INFO
					+ IGID, this, false);
		}
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		// Set first so that a failed or bad response does not block the next load.
		isContactIdel = true;
		if (status.getCode() != 200) {
			loadingHelp.onError();
		} else {
			try {
				// The response body is read back from the cache file that AQueryHelper hands over.
				String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject root = new JSONObject(dataStr);
				ContactUs contactUs = ContactUs.newInstance(root);
				setData(contactUs);
				loadingHelp.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A retry tap on the loading view starts no new request here.
	 */
	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
	}
}
