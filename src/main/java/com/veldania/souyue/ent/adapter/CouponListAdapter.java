/*
 * Binds a list of Coupon objects to list rows, showing each coupon's image, name and balance. The
 * adapter keeps the caller's list object itself, so changes the caller makes, and items added
 * through addItems, appear in the rows it builds. Each row is inflated once and its child views
 * cached in a ViewHolder stored as the view's tag. Recycled rows are refilled on every getView
 * call.
 */
package com.veldania.souyue.ent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.model.Coupon;
import com.veldania.souyue.ent.util.AmountUtils;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {


    private List<Coupon> couponList;
    private AQuery aquery;
    private Activity context;

    public CouponListAdapter(Activity context, List<Coupon> couponList) {
        this.context = context;
        this.couponList = couponList;
        aquery = new AQuery(context);
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        Coupon coupon = couponList.get(position);

        // Inflating against viewGroup with attachToRoot false applies the parent's layout params
        // without adding the row to the parent.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.ent_coupon_list_item, viewGroup, false);
            viewHolder.coupon_pic = (ImageView) convertView.findViewById(R.id.coupon_pic);
            viewHolder.coupon_num = (TextView) convertView.findViewById(R.id.coupon_num);
            viewHolder.last_num = (TextView) convertView.findViewById(R.id.last_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The URL is the shared image domain prefix joined to the coupon's relative path; both
        // AQuery caches are on, ent_loop_default is the fallback image and the image fades in.
        aquery.id(viewHolder.coupon_pic).image(AppRestClient.IMAGE_DOMAIN+coupon.coupon_img_url, true, true, 0, R.drawable.ent_loop_default, null, AQuery.FADE_IN);

        viewHolder.coupon_num.setText(coupon.coupon_name);
        // The balance passes through AmountUtils.convert2Yuan and is prefixed with the yuan sign.
        viewHolder.last_num.setText("¥"+ AmountUtils.convert2Yuan(coupon.coupon_balance));

        return convertView;
    }

    public static class ViewHolder {
        public ImageView coupon_pic;
        public TextView coupon_num;
        public TextView last_num;

    }

    /**
     * Appends to the same list the constructor received; this method does not call
     * notifyDataSetChanged, so the caller does that to redraw.
     */
    public void addItems(List<Coupon> coupons){
        couponList.addAll(coupons);
    }
}
