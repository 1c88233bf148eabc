/*
 * Builds a share popup for a keyword page. The grid lists target names from a string array, and a
 * tap closes the popup and calls share with the row position. share reads keyword, srpId and the
 * image URL at tap time, so setParams has to come first. It fills a ShareContent whose link is
 * share_complex plus the encoded keyword and srpId. Positions 0 to 5 each go to one target, and
 * anything else goes to Tencent Weibo.
 */
package com.veldania.souyue.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.net.UrlConfig;

/**
 * Shares a keyword's page (SRP): a popup of share targets under a bar; the shared link is the
 * keyword's share page.
 */
public class SRPShareMenu {

    public final PopupWindow popupWindow;
    private final Activity activity;
    private String keyword;
    private String srpId;
    private String imgUrl;

    public SRPShareMenu(Activity activity) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.pop_menu, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        GridView grid = (GridView) view.findViewById(R.id.pop_menu_grid);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                activity.getResources().getStringArray(R.array.pop_menu_targets)));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The popup closes before the share call runs.
                popupWindow.dismiss();
                share(position);
            }
        });
    }

    public void setParams(String keyword, String srpId, String imgUrl) {
        this.keyword = keyword;
        this.srpId = srpId;
        this.imgUrl = imgUrl;
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    private void share(int position) {
        ShareContent content = new ShareContent();
        content.setTitle(keyword);
        content.setKeyword(keyword);
        content.setSrpId(srpId);
        content.setPicUrl(imgUrl);
        content.setContent(keyword);
        // Example: keyword "a b" and srpId "6001" append "a%20b&srpId=6001". A null keyword
        // encodes as empty, while a null srpId appends the text "null".
        content.setUrl(UrlConfig.share_complex + Uri.encode(keyword == null ? "" : keyword) + "&srpId=" + srpId);
        // Positions 1 and 2 both go to ShareByWeixin and differ only in the flag passed (true,
        // then false).
        switch (position) {
        case 0:
            ShareByWeibo.getInstance().share(activity, content);
            break;
        case 1:
            ShareByWeixin.getInstance().share(content, true);
            break;
        case 2:
            ShareByWeixin.getInstance().share(content, false);
            break;
        case 3:
            ShareByEmailOrOther.shareByEmail(activity, content);
            break;
        case 4:
            ShareByEmailOrOther.shareBySMS(activity, content);
            break;
        case 5:
            ShareByRenren.getInstance().share(activity, content);
            break;
        // Position 6, and any row past it if the array grows, shares through Tencent Weibo.
        default:
            ShareByTencentWeiboSSO.getInstance().share(activity, content);
            break;
        }
    }
}
