/*
 * Adapter that fills a list of circle admin audit requests, one row per AdminCheckItem. Each row
 * shows the applicant's avatar, nickname, a colour-coded audit status and a notice line. Row views
 * are reused through a ViewHolder kept in each view's tag. The item list is kept as passed in, not
 * copied here, and the IHttpListener error callback does nothing.
 */
package com.veldania.souyue.circle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.model.AdminCheckItem;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.net.IHttpListener;

import java.util.List;

public class CircleAdminCheckAdapter extends BaseAdapter implements IHttpListener
{
    private Context mContext;

    private List<AdminCheckItem> mItems;

    private AQuery aQuery;

    public CircleAdminCheckAdapter(Context context, List<AdminCheckItem> items)
    {
        mContext = context;
        // The caller's list is stored directly, so count and rows reflect that list as it stands
        // whenever the view is redrawn.
        mItems = items;
        aQuery = new AQuery(context);
    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as its id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // Inflates and looks up the four views once per new row view; a recycled view reuses the
        // holder stored in its tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.circle_admin_check_fragment_item, null);
            viewHolder.image = (ImageView) convertView
                    .findViewById(R.id.row_iv_image);
            viewHolder.textName = (TextView) convertView
                    .findViewById(R.id.row_tv_name);
            viewHolder.textState = (TextView) convertView
                    .findViewById(R.id.row_tv_state);
            viewHolder.textNotice = (TextView) convertView
                    .findViewById(R.id.row_tv_notice);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AdminCheckItem item = (AdminCheckItem) getItem(position);
        // 加载图片
        viewHolder.image.setImageResource(R.drawable.circle_default_head);
        if (!TextUtils.isEmpty(item.getApplicant_pic()))
        {
            // AQuery loads the full image URL with memory and file caching and falls back to
            // im_friendsicon if loading fails.
            aQuery.id(viewHolder.image)
                    .image(AppRestClient.getImageUrl(item.getApplicant_pic()),
                            true, true, 0, R.drawable.im_friendsicon);
        }
        // 审核状态：1待审核,2已拒绝,3已通过
        int staus = item.getAudit_status();
        // Only status values 1, 2 and 3 set the state text and colour; any other value leaves that
        // view as it was.
        if (staus == 1)
        {
            viewHolder.textState.setTextColor(Color.parseColor("#ff55b5e3"));
            viewHolder.textState.setText("待审核");
        }
        else if (staus == 2)
        {
            viewHolder.textState.setTextColor(Color.parseColor("#ffff7d7d"));
            viewHolder.textState.setText("已拒绝");
        }
        else if (staus == 3)
        {
            viewHolder.textState.setTextColor(Color.parseColor("#ffd2d2d2"));
            viewHolder.textState.setText("已通过");
        }

        // 设置通知信息
        if (staus == 3 && !TextUtils.isEmpty(item.getInviter_nickname()))
        {
            if (TextUtils.isEmpty(item.getApply_content()))
            {
                viewHolder.textNotice.setText(item.getInviter_nickname());
            }
            else
            {
                viewHolder.textNotice.setText(item.getInviter_nickname() + ":"
                        + item.getApply_content());
            }

        }
        else
        {
            viewHolder.textNotice.setText(item.getApply_content());
        }
        viewHolder.textName.setText(item.getSy_nickname());

        return convertView;
    }

    static class ViewHolder
    {
        ImageView image;

        TextView textName;

        TextView textState;

        TextView textNotice;
    }

    /**
     * Errors are ignored: the adapter makes no request in its own code.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus status)
    {
    }
}
