package com.veldania.souyue.ent.activity;

import android.support.v4.app.Fragment;

import com.veldania.souyue.ent.bitmap.ImageFetcher;

/**
 * Makes the screen a company site's menu entry names by its action ("cProduct" and "cInfo" take
 * a category; the others are below). Screens are made by class name, as UIHelper opens them.
 */
public class FragmentFactory {
    public static final String ACTION_CARD = "clubCard";
    public static final String ACTION_COMMENT = "cComment";
    public static final String ACTION_MENDIAN = "cMendian";
    public static final String ACTION_CATEGORY = "cCategory";
    public static final String ACTION_PUSH = "cPush";
    public static final String ACTION_MORE = "cMore";
    public static final String ACTION_ENTINFO = "cEntInfo";

    private static final String PKG = "com.veldania.souyue.ent.activity.";

    public static Fragment getProductListFragment(long cate_id, String title) {
        ProductListFragment f = new ProductListFragment();
        f.setCategory(cate_id, title);
        return f;
    }

    public static Fragment getEntNewsFragment(long cate_id, String title, ImageFetcher imageFetcher) {
        NewsListFragment f = new NewsListFragment();
        f.setCategory(cate_id, title);
        f.setImageFetcher(imageFetcher);
        return f;
    }

    /** The screen of any other action; the company's contact page for an action it does not know. */
    public static Fragment getFragment(String action) {
        String name = ACTION_CARD.equals(action) ? "CardFragment"
                : ACTION_COMMENT.equals(action) ? "CommentFragment"
                : ACTION_MENDIAN.equals(action) ? "MenDianListFragment"
                : ACTION_CATEGORY.equals(action) ? "CateFragment"
                : ACTION_PUSH.equals(action) ? "EntPushHistoryFragment"
                : ACTION_MORE.equals(action) ? "MorePagerFragment"
                : "EntInfoFragment";
        try {
            return (Fragment) Class.forName(PKG + name).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no screen for " + action, e);
        }
    }
}
