/*
 * Builds the rows of a share menu list from Android resource arrays. Each constructor picks one
 * matching set of three parallel arrays: display names, integer codes and icons. It chooses the
 * set from the arguments, the static flag TradeUrlConfig.ISWX and, in the type-based constructor,
 * ConfigApi.isSouyue(). getCount and getItem expose the integer codes, and getView binds the name
 * and icon found at the same position. The three arrays of a set must line up index for index,
 * because every position is read from all of them.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.StringUtils;

public class ShareAdapter extends BaseAdapter
{
    /**
     * Created once from the context and reused by getView to inflate each row that cannot be
     * recycled.
     */
    private final LayoutInflater mInflater;
    private String[] mTitles = null;
    /**
     * Holds the values read with getIntArray. They are what getItem hands back for a tapped row,
     * and their length alone decides the row count.
     */
    private int[] mUrls = null;
    /**
     * Kept as a TypedArray for the adapter's lifetime because getView pulls each icon from it at
     * bind time rather than preloading drawables.
     */
    private TypedArray mIcons = null;

    /**
     * The choice runs as follows. With isTjySrp true, the re_share sets are used and srpId is
     * ignored. With an empty srpId, the weixin or re_share_names2 set is used. With a srpId that
     * StringUtils.isSuperSrp rates non-zero, a rankdetail set is used. Otherwise the weixin or
     * share_names2 set is used. For example, isTjySrp false, srpId non-empty, isSuperSrp returning
     * 0 and ISWX false ends at share_names2.
     */
    public ShareAdapter(Context context, boolean isTjySrp, String srpId)
    {
        mInflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        if (!isTjySrp)
        {
            if (StringUtils.isEmpty(srpId))
            {
                // ISWX picks between the _weixin resources and the plain second set in every
                // branch of this constructor.
                if (TradeUrlConfig.ISWX)
                {
                    mTitles = res.getStringArray(R.array.share_names_weixin);
                    mUrls = res.getIntArray(R.array.share_links_weixin);
                    mIcons = res.obtainTypedArray(R.array.share_icons_weixin);
                }
                else
                {
                    mTitles = res.getStringArray(R.array.re_share_names2);
                    mUrls = res.getIntArray(R.array.re_share_links2);
                    mIcons = res.obtainTypedArray(R.array.re_share_icons2);
                }
            }
            else
            {
                // Any non-zero result counts as a rank-detail page. The second argument is passed
                // as null.
                if (StringUtils.isSuperSrp(srpId, null) != 0)
                {
                    if (TradeUrlConfig.ISWX)
                    {
                        mTitles = res.getStringArray(R.array.share_names_rankdetail_weixin);
                        mUrls = res.getIntArray(R.array.share_links_rankdetail_weixin);
                        mIcons = res.obtainTypedArray(R.array.share_icons_rankdetail_weixin);
                        // These returns are required. Without them, control would fall through to
                        // the assignments below, and the rank-detail arrays would be replaced by
                        // the general share set.
                        return;
                    }
                    mTitles = res.getStringArray(R.array.share_names_rankdetail2);
                    mUrls = res.getIntArray(R.array.share_links_rankdetail2);
                    mIcons = res.obtainTypedArray(R.array.share_icons_rankdetail2);
                    return;
                }

                if (TradeUrlConfig.ISWX)
                {
                    mTitles = res.getStringArray(R.array.share_names_weixin);
                    mUrls = res.getIntArray(R.array.share_links_weixin);
                    mIcons = res.obtainTypedArray(R.array.share_icons_weixin);
                }
                else
                {
                    mTitles = res.getStringArray(R.array.share_names2);
                    mUrls = res.getIntArray(R.array.share_links2);
                    mIcons = res.obtainTypedArray(R.array.share_icons2);
                }
            }
        }
        else
        {
            // The same two sets as the empty-srpId case with ISWX false: here re_share_names2 is
            // used too, so both paths show identical rows when ISWX is false.
            if (TradeUrlConfig.ISWX)
            {
                mTitles = res.getStringArray(R.array.re_share_names_weixin);
                mUrls = res.getIntArray(R.array.re_share_links_weixin);
                mIcons = res.obtainTypedArray(R.array.re_share_icons_weixin);
            }
            else
            {
                mTitles = res.getStringArray(R.array.re_share_names2);
                mUrls = res.getIntArray(R.array.re_share_links2);
                mIcons = res.obtainTypedArray(R.array.re_share_icons2);
            }
        }
    }

    /**
     * 按类型选择分享项
     */
    public ShareAdapter(Context context, String type)
    {
        // The inflater is set before the early return so getView's precondition holds even when no
        // arrays are loaded.
        mInflater = LayoutInflater.from(context);
        Resources res = context.getResources();

        // A null or empty type leaves all three arrays null. getCount then reports 0 and the menu
        // shows no rows.
        if (StringUtils.isEmpty(type))
        {
            return;
        }

        // Every type group follows the same pattern. When isSouyue() is true, the base set without
        // a suffix is used and ISWX is not consulted. Otherwise ISWX chooses the _weixin set over
        // the "2" set. For example, type "4" with isSouyue false and ISWX true yields
        // share_names_weixin.
        if (type.equals("9") || type.equals("4") || type.equals("5"))
        {
            if (!ConfigApi.isSouyue())
            {
                if (!TradeUrlConfig.ISWX)
                {
                    mTitles = res.getStringArray(R.array.share_names2);
                    mUrls = res.getIntArray(R.array.share_links2);
                    mIcons = res.obtainTypedArray(R.array.share_icons2);
                }
                else
                {
                    mTitles = res.getStringArray(R.array.share_names_weixin);
                    mUrls = res.getIntArray(R.array.share_links_weixin);
                    mIcons = res.obtainTypedArray(R.array.share_icons_weixin);
                }
            }
            else
            {
                mTitles = res.getStringArray(R.array.share_names);
                mUrls = res.getIntArray(R.array.share_links);
                mIcons = res.obtainTypedArray(R.array.share_icons);
            }
        }
        else if (type.equals("8") || type.equals("40") || type.equals("3"))
        {
            if (!ConfigApi.isSouyue())
            {
                if (!TradeUrlConfig.ISWX)
                {
                    mTitles = res.getStringArray(R.array.re_share_names2);
                    mUrls = res.getIntArray(R.array.re_share_links2);
                    mIcons = res.obtainTypedArray(R.array.re_share_icons2);
                }
                else
                {
                    mTitles = res.getStringArray(R.array.re_share_names_weixin);
                    mUrls = res.getIntArray(R.array.re_share_links_weixin);
                    mIcons = res.obtainTypedArray(R.array.re_share_icons_weixin);
                }

            }
            else
            {
                mTitles = res.getStringArray(R.array.re_share_names);
                mUrls = res.getIntArray(R.array.re_share_links);
                mIcons = res.obtainTypedArray(R.array.re_share_icons);
            }
        }
        else if (type.equals("10")) // 榜单
        {
            // Only the exact string "10" selects the rankdetail sets, the same resources the first
            // constructor uses for a non-zero isSuperSrp.
            if (!ConfigApi.isSouyue())
            {
                if (!TradeUrlConfig.ISWX)
                {
                    mTitles = res.getStringArray(R.array.share_names_rankdetail2);
                    mUrls = res.getIntArray(R.array.share_links_rankdetail2);
                    mIcons = res.obtainTypedArray(R.array.share_icons_rankdetail2);
                }
                else
                {
                    mTitles = res.getStringArray(R.array.share_names_rankdetail_weixin);
                    mUrls = res.getIntArray(R.array.share_links_rankdetail_weixin);
                    mIcons = res.obtainTypedArray(R.array.share_icons_rankdetail_weixin);
                }
            }
            else
            {
                mTitles = res.getStringArray(R.array.share_names_rankdetail);
                mUrls = res.getIntArray(R.array.share_links_rankdetail);
                mIcons = res.obtainTypedArray(R.array.share_icons_rankdetail);
            }
        }
        else if (type.equals("1") || type.equals("6") || type.equals("7")) // 二维码
        {
            // Types "1", "6" and "7" share the code sets. When isSouyue() is false, these are the
            // same arrays the single-argument constructor loads.
            if (!ConfigApi.isSouyue())
            {
                if (!TradeUrlConfig.ISWX)
                {
                    mTitles = res.getStringArray(R.array.re_share_names_code2);
                    mUrls = res.getIntArray(R.array.re_share_links_code2);
                    mIcons = res.obtainTypedArray(R.array.re_share_icons_code2);
                }
                else
                {
                    mTitles = res.getStringArray(R.array.re_share_names_code_weixin);
                    mUrls = res.getIntArray(R.array.re_share_links_code_weixin);
                    mIcons = res.obtainTypedArray(R.array.re_share_icons_code_weixin);
                }

            }
            else
            {
                mTitles = res.getStringArray(R.array.re_share_names_code);
                mUrls = res.getIntArray(R.array.re_share_links_code);
                mIcons = res.obtainTypedArray(R.array.re_share_icons_code);
            }
        }
        else if (type.equals("11")) // rss
        {
            // Type "11" is the only route to the rss resource sets in this adapter.
            if (!ConfigApi.isSouyue())
            {
                if (!TradeUrlConfig.ISWX)
                {
                    mTitles = res.getStringArray(R.array.share_names_rss2);
                    mUrls = res.getIntArray(R.array.share_links_rss2);
                    mIcons = res.obtainTypedArray(R.array.share_icons_rss2);
                }
                else
                {
                    mTitles = res.getStringArray(R.array.share_names_rss_weixin);
                    mUrls = res.getIntArray(R.array.share_links_rss_weixin);
                    mIcons = res.obtainTypedArray(R.array.share_icons_rss_weixin);
                }
            }
            else
            {
                mTitles = res.getStringArray(R.array.share_names_rss);
                mUrls = res.getIntArray(R.array.share_links_rss);
                mIcons = res.obtainTypedArray(R.array.share_icons_rss);
            }

        }
        else if (type.equals("14")) // nowx圈子
        {
            // Unlike the other groups, the isSouyue() branch here does not use a plain variant of
            // the same names. It switches to the share_srp set, while the other side uses the
            // nowx_circle no_digest arrays.
            if (!ConfigApi.isSouyue())
            {
                if (!TradeUrlConfig.ISWX)
                {
                    mTitles = res.getStringArray(R.array.nowx_circle_share_names_no_digest);
                    mUrls = res.getIntArray(R.array.nowx_circle_share_links_no_digest);
                    mIcons = res.obtainTypedArray(R.array.nowx_circle_share_icons_no_digest);
                }
                else
                {
                    mTitles = res.getStringArray(R.array.nowx_circle_share_names_no_digest_weixin);
                    mUrls = res.getIntArray(R.array.nowx_circle_share_links_no_digest_weixin);
                    mIcons = res.obtainTypedArray(R.array.nowx_circle_share_icons_no_digest_weixin);
                }
            }
            else
            {
                mTitles = res.getStringArray(R.array.share_names_srp);
                mUrls = res.getIntArray(R.array.share_links_srp);
                mIcons = res.obtainTypedArray(R.array.share_icons_srp);
            }
        }
        else
        {
            // Any other non-empty type, including unknown values, gets the same re_share sets as
            // types "8", "40" and "3".
            if (!ConfigApi.isSouyue())
            {
                if (!TradeUrlConfig.ISWX)
                {
                    mTitles = res.getStringArray(R.array.re_share_names2);
                    mUrls = res.getIntArray(R.array.re_share_links2);
                    mIcons = res.obtainTypedArray(R.array.re_share_icons2);
                }
                else
                {
                    mTitles = res.getStringArray(R.array.re_share_names_weixin);
                    mUrls = res.getIntArray(R.array.re_share_links_weixin);
                    mIcons = res.obtainTypedArray(R.array.re_share_icons_weixin);
                }

            }
            else
            {
                mTitles = res.getStringArray(R.array.re_share_names);
                mUrls = res.getIntArray(R.array.re_share_links);
                mIcons = res.obtainTypedArray(R.array.re_share_icons);
            }
        }
    }

    /**
     * Takes no selector: only ISWX decides, and isSouyue() is never checked, so the code sets are
     * loaded on every build.
     */
    public ShareAdapter(Context context)
    {
        mInflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        if (TradeUrlConfig.ISWX)
        {
            mTitles = res.getStringArray(R.array.re_share_names_code_weixin);
            mUrls = res.getIntArray(R.array.re_share_links_code_weixin);
            mIcons = res.obtainTypedArray(R.array.re_share_icons_code_weixin);
        }
        else
        {
            mTitles = res.getStringArray(R.array.re_share_names_code2);
            mUrls = res.getIntArray(R.array.re_share_links_code2);
            mIcons = res.obtainTypedArray(R.array.re_share_icons_code2);
        }
    }

    @Override
    public int getCount()
    {
        // A null array, which arises only after the empty-type early return, is reported as zero
        // rows rather than failing. The titles and icons must have at least this many entries, or
        // getView indexes past their end.
        return mUrls == null ? 0 : mUrls.length;
    }

    @Override
    public Integer getItem(int position)
    {
        // Returns the integer code rather than a title or view, autoboxed to Integer. A position
        // outside the array throws ArrayIndexOutOfBoundsException.
        return mUrls[position];
    }

    @Override
    public long getItemId(int position)
    {
        // Rows have no identity beyond their index, so the position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Passing the parent with false lets the item's layout params resolve against the list
            // without attaching the view twice, which the list does itself.
            convertView = mInflater.inflate(R.layout.sharemenu_item, parent, false);
            holder.share_way = (TextView) convertView.findViewById(R.id.share_way);
            holder.share_icon = (ImageView) convertView.findViewById(R.id.share_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Title and icon are read at the same position, which is what ties the parallel arrays
        // together.
        holder.share_way.setText(mTitles[position]);
        // A drawable is fetched from the TypedArray on every bind, including for recycled rows, so
        // each row always reflects its current position.
        holder.share_icon.setImageDrawable(mIcons.getDrawable(position));
        return convertView;
    }

    /**
     * Static so it holds no reference to the adapter. It only caches the two child views found
     * when the row was inflated.
     */
    private static class ViewHolder
    {
        TextView share_way;
        ImageView share_icon;

    }
}
