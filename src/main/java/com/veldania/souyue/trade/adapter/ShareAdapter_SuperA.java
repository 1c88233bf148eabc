/*
 * Builds the list of share targets for a share menu, each with a title, an icon and an integer
 * code that getItem returns. initParams copies three parallel arrays into lists and removes the
 * Sina, WeChat and Tencent entries whose TradeUrlConfig flags are off. Each constructor then
 * removes more entries by title to suit its context. The static getCirlceList builds a separate
 * code list from the same flags.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter_SuperA extends BaseAdapter {
	private LayoutInflater mInflater;
    private Resources res;

	/**
	 * Shared by every caller: getCirlceList clears and refills this one list, so a list returned
	 * earlier changes on the next call.
	 */
	private static ArrayList<Integer> circleList = new ArrayList<Integer>();

	/**
	 * Index i of pos, drawable and title describes one target, so the three arrays must keep the
	 * same length and order.
	 */
	private int[] pos = { 9,10,8,0,1,2,3,7,4,5};// 搜悦好友 兴趣圈 搜悦网友 网友推荐区 新浪微博 微信好友 微信朋友圈 腾讯微博 邮件 信息
	private int[] drawable = new int[] {
            R.drawable.ic_souyuefriends_icon,R.drawable.circle_primeicon,
            R.drawable.ic_sy_friend_icon,R.drawable.ic_sy_digest_icon,
			R.drawable.ic_sina_icon,R.drawable.ic_weix_icon,
            R.drawable.ic_friends_quan_icon,R.drawable.ic_tencent_icon,
            R.drawable.ic_email_icon,R.drawable.ic_sms_icon
	};
	private String[] title = new String[]{
            "搜悦好友","兴趣圈","搜悦网友","网友推荐区","新浪微博",
            "微信好友","微信朋友圈","腾讯微博","邮件","信息"
	};

    /**
     * removeItem deletes the same index from all three lists, so each adapter position still maps
     * to a matching title, code and icon.
     */
    private ArrayList<String> titleList  = new ArrayList<String>();
    private ArrayList<Integer> drawableList  = new ArrayList<Integer>();
    private ArrayList<Integer> posList  = new ArrayList<Integer>();

	
	/**
	 * With every flag on, this leaves 新浪微博, 微信好友, 微信朋友圈, 腾讯微博 and 邮件, so positions 0 to 4 give
	 * codes 1, 2, 3, 7 and 4.
	 */
	public ShareAdapter_SuperA(Context mContext){
		initParams(mContext);
        removeItem("搜悦好友");
        removeItem("兴趣圈");
        removeItem("搜悦网友");
        removeItem("网友推荐区");
        removeItem("信息");

	}
	public ShareAdapter_SuperA(Context mContext , boolean isPrime) {
		initParams(mContext);

		if (!isPrime) { // 非精华区
            removeItem("搜悦网友");
            removeItem("网友推荐区");
            
		} else { // 精华区
            removeItem("兴趣圈");
            removeItem("搜悦网友");
            removeItem("网友推荐区");
		}
	}

	public ShareAdapter_SuperA(Context mContext, String  type) {
		// For a null or empty type, initParams is skipped, so the lists stay empty and getCount
		// returns 0.
		if(!StringUtils.isEmpty(type)){
			initParams(mContext);
			// Types 9, 4 and 5 keep every entry initParams left. Any type matched by no branch
			// falls to the last branch.
			if (type.equals("9") || 
					type.equals("4")|| type.equals("5")){
                // 保留全部分享项
			}else if(type.equals("8") || type.equals("40")||type.equals("3")){
                removeItem("搜悦好友");
                removeItem("兴趣圈");
                removeItem("搜悦网友");
                removeItem("网友推荐区");
			}else if (type.equals("10")) {
                removeItem("网友推荐区");
            } else if (type.equals("1") || type.equals("6") || type.equals("7")) {
                removeItem("搜悦好友");
                removeItem("兴趣圈");
                removeItem("搜悦网友");
                removeItem("网友推荐区");
                removeItem("信息");
            } else if (type.equals("11")) {
                removeItem("搜悦网友");
                removeItem("网友推荐区");
            } else if (type.equals("14")) {
                removeItem("兴趣圈");
                removeItem("搜悦网友");
                removeItem("网友推荐区");
            } else {
                removeItem("搜悦好友");
                removeItem("兴趣圈");
                removeItem("搜悦网友");
                removeItem("网友推荐区");
            }
		}
	}

	public ShareAdapter_SuperA(Context mContext, boolean isTuiJian, String key) {

		initParams(mContext);

		// Without isTuiJian, only 网友推荐区 may be removed, and only for a non-empty key for which
		// StringUtils.isSuperSrp returns non-zero.
		if (!isTuiJian) {

			if (!StringUtils.isEmpty(key)) {
				if (StringUtils.isSuperSrp(key, null) != 0) {
                    removeItem("网友推荐区");

				}
			}

		} else {

            removeItem("搜悦好友");
            removeItem("兴趣圈");
            removeItem("搜悦网友");
            removeItem("网友推荐区");

		}
	}
	
	/**
	 * Order is fixed: 9 first, then 1 if Sina is on, 2 and 3 if WeChat is on, 7 if Tencent Weibo
	 * is on, and 4 last. With only WeChat on, the result is [9, 2, 3, 4].
	 */
	public static List<Integer> getCirlceList(){
		circleList.clear();
		circleList.add(9);
        if(TradeUrlConfig.ISSINA){
            circleList.add(1);

        }

        if(TradeUrlConfig.ISWX){
            circleList.add(2);
            circleList.add(3);
        }

        if(TradeUrlConfig.ISTXW){
            circleList.add(7);
        }

        circleList.add(4);

		return circleList ;
	}
	
	/**
	 * Must run before removeItem or any list read, because it fills the lists. A second call would
	 * append a second copy of every entry.
	 */
	private void initParams(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
        //添加位置信息
        for (int i = 0; i < pos.length; i++) {
            posList.add(pos[i]);
        }
        // 添加drawable数据
        for (int i = 0; i < drawable.length; i++) {
            drawableList.add(drawable[i]);
        }
        // 添加title数据
        for (int i = 0; i < title.length; i++) {
            titleList.add(title[i]);
        }
       // 是否移除微信相关项
        if (!TradeUrlConfig.ISWX) {
            removeItem("微信好友");
            removeItem("微信朋友圈");
        }

       // 是否移除腾讯微博
        if (!TradeUrlConfig.ISTXW) {
            removeItem("腾讯微博");
        }

        // 是否移除新浪微博
        if (!TradeUrlConfig.ISSINA) {
            removeItem("新浪微博");
        }

	}

    /**
     * Matches the exact title. Titles are distinct, so each call removes at most one index, and an
     * absent title changes nothing.
     */
    private void removeItem(String str){
        for (int i = 0; i < titleList.size(); i++) {
            if (titleList.get(i).equals(str)) {
                titleList.remove(i);
                posList.remove(i);
                drawableList.remove(i);
            }
        }
    }

	@Override
	public int getCount() {
		return titleList.size();
	}

	@Override
	public Integer getItem(int position) {
		return  posList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sharemenu_item, parent,
					false);
			holder.share_way = (TextView) convertView
					.findViewById(R.id.share_way);
			holder.share_icon = (ImageView) convertView
					.findViewById(R.id.share_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // Title and icon are set on every call because a recycled row still shows an earlier
        // position's data.
        holder.share_way.setText(titleList.get(position));
        holder.share_icon.setImageDrawable(res.getDrawable(drawableList.get(position)));

		return convertView;
	}

	private static class ViewHolder {
		TextView share_way;
		ImageView share_icon;
	}


}
