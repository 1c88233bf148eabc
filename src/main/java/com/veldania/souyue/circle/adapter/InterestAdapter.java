/*
 * Shows a list of interests as rows with a logo, a shortened name and an add or cancel icon, and
 * joins or quits an interest when the caller forwards a row click. onClick stores the clicked
 * Interest in operatInterest, shows the optional dialog in progress state, then sends a join or
 * quit request through Http. Http reports back to this same adapter through the success methods or
 * onHttpError. A success updates the row's subscriber flag, sets the shared "update" preference,
 * records an event and switches the dialog. Only one pending Interest is held, so a second click
 * before a reply replaces it.
 */
package com.veldania.souyue.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.model.Interest;
import com.veldania.souyue.circle.view.InterestDialog;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestAdapter extends BaseAdapter implements IHttpListener
{
	/**
	 * Interest of the request in flight; the success callbacks read it, and the join callback
	 * resets it to null.
	 */
	private Interest operatInterest;

	/**
	 * setDatas swaps in the caller's list reference, so later changes to that list show here after
	 * a notify.
	 */
	private List<Interest> interests = new ArrayList<Interest>();

	private final LayoutInflater mInflater;

	private Context context;
	private AQuery aq;
	private InterestDialog interestDialog;
	private Http http;

	public InterestAdapter(Context context)
	{
		this.context = context;
		mInflater = LayoutInflater.from(context);
		aq = new AQuery(context);
		// Http is given this adapter as its listener, so request results come back to the callback
		// methods below.
		http = new Http(this);
	}

	@Override
	public int getCount()
	{
		return interests.size();
	}

	@Override
	public Object getItem(int position)
	{
		return interests.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Recycled rows keep their looked-up views in a ViewHolder on the tag, so findViewById
		// runs only when a row is first inflated.
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.news_source_subscribe_list_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.tv_newsource_subscribe);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_newsource_subscribe_add);
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_newsource_subscribe_icon);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// A subscriber value of 1 shows the cancel icon; any other value shows the add icon.
		holder.imageView
				.setImageDrawable(interests.get(position).getSubscriber() == 1 ? context
						.getResources().getDrawable(R.drawable.subscribe_cancel)
						: context.getResources().getDrawable(
								R.drawable.subscribe_add));
		// AQuery loads the logo URL with both memory and file caching turned on.
		aq.id(holder.iv_pic).image(interests.get(position).getLogo(), true,
				true);
		// The name is trimmed, then passed to StringUtils.truncate with a limit of 12.
		holder.text.setText(StringUtils.truncate(interests.get(position)
				.getName().trim(), 12));
		convertView.setTag(holder);
		return convertView;
	}

	private class ViewHolder
	{
		TextView text;
		ImageView imageView;
		ImageView iv_pic;
	}

	public void clearDatas()
	{
		// No notifyDataSetChanged here, so the list redraws only on a later notify.
		this.interests.clear();
	}

	public void setDatas(List<Interest> interests)
	{
		this.interests = interests;
		notifyDataSetChanged();
	}

	public void changeState(int position, int subscriber)
	{
		Interest interest = interests.get(position);
		if (interests != null)
			interest.setSubscriber(subscriber);
		notifyDataSetChanged();
	}

	public void onClick(int position, InterestDialog interestDialog)
	{
		this.interestDialog = interestDialog;
		if (this.interestDialog != null)
		{
			this.interestDialog.show();
			this.interestDialog.progress();
		}
		this.operatInterest = interests.get(position);
		// A subscriber value of 0 means not joined, so a join is sent. Any other value sends a
		// quit. A null token becomes the text "null" through the string concatenation.
		if (operatInterest != null && operatInterest.getSubscriber() == 0)
		{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", SYUserManager.getInstance().getToken() + "");
			params.put("interest_ids", operatInterest.getId());

			http.saveRecomentCircles(params);
		}
		else
		{
			http.updateQuitCricle(operatInterest.getId(), SYUserManager
					.getInstance().getToken() + "");
		}
	}

	public void saveRecomentCirclesSuccess(HttpJsonResponse res,
			AjaxStatus status)
	{
		// A join succeeds only when the body's "state" is 1. For example, a state of 0 leads to
		// subscribefail.
		if (res.getBody().get("state").getAsInt() == 1)
		{
			operatInterest.setSubscriber(1);
			notifyDataSetChanged();
			SYSharedPreferences.getInstance().putBoolean("update", true);
			if (interestDialog != null)
			{
				interestDialog.subscribe();
			}
			// The event label is the id, a dot, then the name. For example, id 7 and name Art give
			// "7.Art".
			UpEventAgent.onGroupJoin(context, operatInterest.getId() + "." + operatInterest.getName(), "");
		}
		else
		{
			if (interestDialog != null)
			{
				interestDialog.subscribefail();
			}
		}
		operatInterest = null;
	}

	public void updateQuitCricleSuccess(HttpJsonResponse res, AjaxStatus status)
	{
		if (res != null)
		{
			// Quit replies use "result" instead: 200 means left, 501 shows cannotExit, and any
			// other code or a null response shows subscribefail.
			int state = res.getBody().get("result").getAsInt();
			if (state == 200)
			{
				operatInterest.setSubscriber(0);
				notifyDataSetChanged();
				SYSharedPreferences.getInstance().putBoolean("update", true);
				if (interestDialog != null)
					interestDialog.unsubscribe();
				UpEventAgent.onGroupQuit(context, operatInterest.getId() + "." + operatInterest.getName(), "");
			}
			else if (state == 501)
			{
				if (interestDialog != null)
					interestDialog.cannotExit();
			}
			else
			{
				if (interestDialog != null)
					interestDialog.subscribefail();
			}
		}
		else
		{
			if (interestDialog != null)
				interestDialog.subscribefail();
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status)
	{
		if (interestDialog != null)
			interestDialog.subscribefail();
	}

}
