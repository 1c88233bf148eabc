/*
 * Runs the main screen's five bottom tabs, each backed by one fragment that is added to the shared
 * container the first time its tab is chosen and after that only shown or hidden. A tab click goes
 * through setCurPoint, which may send the user to a login screen (request code 3) instead of
 * switching tabs. Otherwise addFragmentToStack adds the fragment if needed, and toggleFragment
 * shows it and hides the others in the same transaction. Footer menus fetched over HTTP later
 * replace the fragments, icons and labels of tabs 1 and 3, then reveal the footer. mCurSel and
 * performClickIndex are static and public, so they outlive any single instance.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageCache;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.EnumIcons;
import com.veldania.souyue.ent.model.Menu;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.util.Constants;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * <p>
 * 初始化每一个Fragment仅作一次，再次切换只进行hide与show操作（采用FragmentTransaction的add、hide、show模式）
 *
 */
public class MainActivity extends BaseFragmentActivity {

    // 首页、分类、咨询、活动、更多的fragment
    private HomeFragment homeFragment = new HomeFragment();
    /**
     * Replaced in genFooterMenu by the fragment built from the first footer menu; shown as tab
     * index 1.
     */
    private Fragment cateFragment = new CateFragment();
    private CommentFragment commentFragment = new CommentFragment();
    /**
     * Replaced in genFooterMenu by the fragment built from the second footer menu, when there is
     * one; shown as tab index 3.
     */
    private Fragment shopFragment = new MenDianListFragment();
    private MorePagerFragment moreFragment = new MorePagerFragment();

    /**
     * Indexed by the SCROLL_VIEW_* constants, so the order of adds in initFragmentList must match
     * them; toggleFragment walks this list to decide what to show.
     */
    private List<Fragment> fragmentList;
    /**
     * Each fragment is tagged with this prefix plus its tab index, e.g. main_tab_3, which is how
     * onCreate finds fragments left over from a saved state.
     */
    private static final String TAB_TAG = "main_tab_";
    // scroll Views index
    public static final int SCROLL_VIEW_HOME = 0; // 首页
    public static final int SCROLL_VIEW_CATEGORY = 1;
    public static final int SCROLL_VIEW_NEWS = 2;
    public static final int SCROLL_VIEW_MEMBER = 3;
    public static final int SCROLL_VIEW_ABOUT = 4; // 更多

    // footbar
    private RadioButton fbHome;
    private RadioButton fbCategory;
    private RadioButton fbNews;
    private RadioButton fbSetting;
    private RadioButton fbShop;

    // footbar text
    private TextView tvHome;
    private TextView tvCate;
    private TextView tvComment;
    private TextView tvMap;
    private TextView tvMore;

    // 主页面底部栏
    private LinearLayout mainFooter;

    // fragment管理器
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    // 默认被选中的按钮
    public static int mCurSel = -1;
    /**
     * Set from the intent extra; it changes what the back key does in onKeyDown.
     */
    private boolean fromPush = false;

    /**
     * Null until loadFooterMenus succeeds; only the first two entries are used, for tabs 1 and 3.
     */
    private List<Menu> menus;

    private ImageFetcher imageFetcher;

    /**
     * The tab the user tried to open before being sent to log in; onActivityResult reads it for
     * request code 3 and resets it to -1.
     */
    public static int performClickIndex = -1;
    private Animation mShowAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_main);
        fragmentManager = getSupportFragmentManager();
        // The framework restores the old tab fragments, but this activity builds fresh instances
        // in its fields. Removing any tagged main_tab_0 to main_tab_4 keeps the stale copies from
        // piling up in the container under the new ones.
        if (savedInstanceState != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = SCROLL_VIEW_HOME; i <= SCROLL_VIEW_ABOUT; i++) {
                Fragment restored = fragmentManager.findFragmentByTag(TAB_TAG + i);
                if (restored != null) {
                    ft.remove(restored);
                }
            }
            ft.commitAllowingStateLoss();
        }

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "entimg");
        cacheParams.setMemCacheSizePercent(0.25f);
        imageFetcher = new ImageFetcher(this, 100);
        imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

        fromPush = getIntent().getBooleanExtra("fromPush", false);
        // Reset because the field is static and may still hold the tab of an earlier instance; at
        // -1 the first click on home in initFootBar passes the mCurSel != index check.
        mCurSel = -1;
        // Must run before initFootBar, because its performClick on home already reaches
        // toggleFragment, which walks fragmentList.
        initFragmentList();
        initFootBar();

        // All offsets are zero, so the footer stays in place during the 1000 ms animation that
        // starts when it is revealed.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(1000);

        // Runs last; the response arrives asynchronously, usually after the home tab has already
        // been added.
        loadFooterMenus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the login started by isNeedLogin. If it succeeded, the pending tab is
        // opened. Otherwise the footer is reset to the current tab, because the radio button the
        // user tapped was left checked.
        if (requestCode == 3) {
            if (SouyueAPIManager.getInstance().isLogin()) {
                switchFragment(performClickIndex);
                performClickIndex = -1;
            } else {
                setFootBtnChecked();
            }
        } else {
            // Any other result is passed to the fragment of the current tab, looked up by mCurSel.
            Fragment fragment = fragmentList.get(mCurSel);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 初始化 fragmentList
     */
    private void initFragmentList() {
        // Also called again from genFooterMenu, so that indexes 1 and 3 point at the replaced
        // fragments.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(homeFragment);
        fragmentList.add(cateFragment);
        fragmentList.add(commentFragment);
        fragmentList.add(shopFragment);
        fragmentList.add(moreFragment);
    }

    /**
     * 底部栏初始化
     */
    private void initFootBar() {
        mainFooter = (LinearLayout) findViewById(R.id.main_linearlayout_footer);
        fbHome = (RadioButton) findViewById(R.id.main_footbar_home);
        fbCategory = (RadioButton) findViewById(R.id.main_footbar_category);
        fbNews = (RadioButton) findViewById(R.id.main_footbar_news);
        fbShop = (RadioButton) findViewById(R.id.main_footbar_shop);
        fbSetting = (RadioButton) findViewById(R.id.main_footbar_setting);

        tvHome = (TextView) findViewById(R.id.footer_textview_home);
        tvCate = (TextView) findViewById(R.id.footer_textview_cate);
        tvComment = (TextView) findViewById(R.id.footer_textview_comment);
        tvMap = (TextView) findViewById(R.id.footer_textview_map);
        tvMore = (TextView) findViewById(R.id.footer_textview_more);

        fbHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurPoint(0);
            }
        });
        fbCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurPoint(1);
            }
        });
        fbNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurPoint(2);
            }
        });

        fbShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurPoint(3);
            }
        });

        fbSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                setCurPoint(4);
            }

        });

        // Opens the home tab at start. No login check applies, because mCurSel was reset to -1 and
        // menus is still null.
        fbHome.performClick();
    }

    /**
     * 切换当前SCROLL VIEW
     */
    public void setCurPoint(int index) {
        // A repeat click on the current tab is ignored. A tab that needs login leaves mCurSel
        // unchanged, so the current fragment stays visible.
        if (mCurSel != index && !isNeedLogin(index)) {
            mCurSel = index;
            addFragmentToStack();
            setFootBtnChecked();
        }
    }

    private boolean isNeedLogin(int index) {
        // 需要登录的页面
        if (menus != null && menus.size() != 0) {
            boolean isLogin = SouyueAPIManager.getInstance().isLogin();
            if (isLogin) {
                return false;
            }
            if (index == 1 && menus.get(0).getAction().equals("clubCard")) {
                performClickIndex = index;
                SouyueAPIManager.getInstance().goLoginForResult(this, 3);
                return true;
            }
            // The size check guards menus.get(1) when the server sends a single menu.
            if (menus.size() > 1 && index == 3 && menus.get(1).getAction().equals("clubCard")) {
                performClickIndex = index;
                SouyueAPIManager.getInstance().goLoginForResult(this, 3);
                return true;
            }
        }
        return false;
    }

    /**
     * Buttons and labels are derived from mCurSel alone; with mCurSel at -1, none is marked.
     */
    private void setFootBtnChecked() {
        fbHome.setChecked(mCurSel == SCROLL_VIEW_HOME);
        fbCategory.setChecked(mCurSel == SCROLL_VIEW_CATEGORY);
        fbNews.setChecked(mCurSel == SCROLL_VIEW_NEWS);
        fbShop.setChecked(mCurSel == SCROLL_VIEW_MEMBER);
        fbSetting.setChecked(mCurSel == SCROLL_VIEW_ABOUT);

        tvHome.setSelected(mCurSel == SCROLL_VIEW_HOME);
        tvCate.setSelected(mCurSel == SCROLL_VIEW_CATEGORY);
        tvComment.setSelected(mCurSel == SCROLL_VIEW_NEWS);
        tvMap.setSelected(mCurSel == SCROLL_VIEW_MEMBER);
        tvMore.setSelected(mCurSel == SCROLL_VIEW_ABOUT);
    }

    /**
     * 添加fragment到 管理中心
     */
    private void addFragmentToStack() {
        // A fresh bundle is made on each call, but it is attached only to a fragment that has not
        // been added yet. Android rejects setArguments on a fragment whose state is already saved.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBackBtn", false);
        fragmentTransaction = fragmentManager.beginTransaction();
        if (mCurSel == SCROLL_VIEW_HOME) {
            if (!homeFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, homeFragment, TAB_TAG + mCurSel);
                // COMPANY_LOGO_URL is set here only if the menus have already arrived; otherwise
                // loadFooterMenus writes it into this same bundle later.
                bundle.putString("title", UIHelper.getKeyword());
                if (menus != null && menus.size() > 0) {
                    bundle.putString("COMPANY_LOGO_URL", menus.get(0).getParam().getLogo());
                }
                homeFragment.setArguments(bundle);
            }
        } else if (mCurSel == SCROLL_VIEW_CATEGORY) {
            if (!cateFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, cateFragment, TAB_TAG + mCurSel);
                if (menus != null && menus.size() > 0) {
                    // The tab title follows the first server menu's name and falls back to the
                    // built-in string when no menus have loaded.
                    bundle.putString("title", menus.get(0).getName());
                } else {
                    bundle.putString("title", getString(R.string.main_navigation_category));
                }
                cateFragment.setArguments(bundle);
            }
        } else if (mCurSel == SCROLL_VIEW_NEWS) {
            if (!commentFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, commentFragment, TAB_TAG + mCurSel);
                bundle.putString("title", getString(R.string.main_navigation_comment));
                commentFragment.setArguments(bundle);
            }
        } else if (mCurSel == SCROLL_VIEW_MEMBER) {
            if (!shopFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, shopFragment, TAB_TAG + mCurSel);
                if (menus != null && menus.size() > 1) {
                    bundle.putString("title", menus.get(1).getName());
                } else {
                    bundle.putString("title", getString(R.string.main_navigation_map));
                }
                shopFragment.setArguments(bundle);
            }
        } else if (mCurSel == SCROLL_VIEW_ABOUT) {
            if (!moreFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, moreFragment, TAB_TAG + mCurSel);
                bundle.putString("title", getString(R.string.main_navigation_more));
                moreFragment.setArguments(bundle);
            }
        }
        // The show and hide steps go into the same transaction as the add, so the new tab appears
        // and the old one disappears in one commit.
        toggleFragment(fragmentTransaction);
        // Allowing state loss lets the switch go through even when it runs after the activity
        // saved its state, e.g. from a posted click; such a commit can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 切换fragment
     */
    private void toggleFragment(FragmentTransaction fragmentTransaction) {
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (i == mCurSel && fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                // Only fragments that are currently visible get hidden, so tabs never opened and
                // tabs already hidden add nothing to the transaction.
                if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
    }

    public List<Menu> getMenus() {
        return menus;
    }

    public ImageFetcher getImageFetcher() {
        return imageFetcher;
    }

    /**
     * Opens a tab from code by simulating a click, so the same login check and fragment switch as
     * a user tap apply. The clicks are posted so they run after the current message, e.g. after
     * onActivityResult returns.
     */
    public void switchFragment(int index) {
        if (index == 0) {
            fbHome.performClick();
            fbHome.post(new Runnable() {
                @Override
                public void run() {
                    fbHome.performClick();
                }
            });
        } else if (index == 1) {
            fbCategory.post(new Runnable() {
                @Override
                public void run() {
                    fbCategory.performClick();
                }
            });

        } else if (index == 2) {
            fbNews.post(new Runnable() {
                @Override
                public void run() {
                    fbNews.performClick();
                }
            });
            // 跳到评论页面刷新一次数据
            if (commentFragment.isAdded()) {
                commentFragment.onResume();
            }
        } else if (index == 3) {
            fbShop.post(new Runnable() {
                @Override
                public void run() {
                    fbShop.performClick();
                }
            });
        } else if (index == 4) {
            fbSetting.post(new Runnable() {
                @Override
                public void run() {
                    fbSetting.performClick();
                }
            });
        }
    }

    public void setCommentType(int type) {
        commentFragment.setType(type);

    }

    private void loadFooterMenus() {
        HttpHelper.getFooterMenus(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONArray response) {
                // fastjson maps each array element onto a Menu, and the resulting list replaces
                // menus as a whole.
                menus = JSON.parseArray(response.toString(), Menu.class);
                //将企业logo地址传给首页
                if (menus != null && menus.size() > 0 && homeFragment.getArguments() != null) {
                    homeFragment.getArguments().putString("COMPANY_LOGO_URL", menus.get(0)
                            .getParam().getLogo());
                }
                // The footer is revealed on both success and failure, so after a network error the
                // default tabs are still usable.
                showFooterMenu();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showFooterMenu();
            }
        });
    }

    private void showFooterMenu() {
        // The footer appears 500 ms after the response rather than at once.
        mainFooter.postDelayed(new Runnable() {
            @Override
            public void run() {
                genFooterMenu();
            }
        }, 500);

    }

    private void genFooterMenu() {
        // With no menus, the default icons, labels and fragments stay, and only the footer is
        // shown.
        if (menus == null || menus.size() == 0) {
            mainFooter.startAnimation(mShowAction);
            mainFooter.setVisibility(View.VISIBLE);
            return;
        }
        int size = menus.size();
        Menu menu = menus.get(0);

        // img must hold a decimal integer, or Integer.valueOf throws NumberFormatException.
        // Constants maps that number to the normal and pressed icons used for the selector.
        EnumIcons icon = Constants.getIcon(Integer.valueOf(menu.getImg()));
        cateFragment = getFragment(menu);
        fbCategory.setBackgroundDrawable(UIHelper.newSelector(this,
                icon.getNormalId(), icon.getPressedId()));
        // subString cuts labels to 4 GBK bytes, i.e. two Chinese characters or four Latin letters.
        tvCate.setText(subString(menu.getName(), 4));
        if (size > 1) {
            menu = menus.get(1);
            icon = Constants.getIcon(Integer.valueOf(menu.getImg()));
            shopFragment = getFragment(menu);
            fbShop.setBackgroundDrawable(UIHelper.newSelector(this,
                    icon.getNormalId(), icon.getPressedId()));
            tvMap.setText(subString(menu.getName(), 4));
        }
        mainFooter.startAnimation(mShowAction);
        mainFooter.setVisibility(View.VISIBLE);
        // Rebuilt last so that fragmentList holds the replaced fragments for tabs 1 and 3.
        initFragmentList();
    }

    private Fragment getFragment(Menu menu) {
        String action = menu.getAction();
        // cProduct and cInfo build list fragments from the menu's cate_id and name; any other
        // action, including null, goes to FragmentFactory.getFragment. Putting the constant first
        // in equals keeps a null action from throwing.
        return "cProduct".equals(action) ? FragmentFactory.getProductListFragment(menu.getParam().getCate_id(), menu.getName())
        								: "cInfo".equals(action) ? FragmentFactory.getEntNewsFragment(menu.getParam().getCate_id(), menu.getName(), imageFetcher)
        													 : FragmentFactory.getFragment(action);
    }
    
    /**
     * Keeps whole characters while their summed GBK byte lengths stay within pSize. Example with
     * pSize 4: "A会员卡" costs 1, 3, then 5, so the loop stops at 卡 and returns "A会"; "Shop" costs 1
     * to 4 and is kept whole. An empty str gives an empty result.
     */
    public String subString(String str, int pSize) {
		try {
			int temp = 0;
			StringBuffer sb = new StringBuffer ();
			char[] ch = str.toCharArray();
			for (int i = 0; i < ch.length; i++) {  
				char c = ch[i];        
				String s = String.valueOf(c);
				byte[] b = s.getBytes("GBK");
				int cl = b.length;
				temp += cl;
				if (temp > pSize) break;
				sb.append(c);
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str.substring(0, 2);
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When opened from a push, back starts a fresh MainActivity and finishes this one. The new
        // instance has no fromPush extra, so its back key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromPush) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
