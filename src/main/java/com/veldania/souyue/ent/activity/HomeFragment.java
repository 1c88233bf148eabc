/*
 * Shows a company's home page inside a WebView, with back, share and subscribe buttons laid over
 * it. onActivityCreated starts a short-link request, builds the views and loads the home-page URL.
 * The page reaches native screens through a JsInterface registered under the name "ent", which
 * opens news, products, cards, coupons, maps, phone calls and reservations. Subscription state is
 * checked on create and on every resume, and the static showSubBtn is set next to the button's
 * visibility. Subscribing hides the button first and shows it again on error. For a logged-in
 * user, a successful subscribe fetches the member card and may offer a dialog to view it.
 */
package com.veldania.souyue.ent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpListener;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.model.Company;
import com.veldania.souyue.ent.model.Menu;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SharePopMenu;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 企业首页
 *
 */
public class HomeFragment extends BaseFragment implements IHttpListener{

    /**
     * Created in initView and set up by initWebView, which also loads the page for the first time.
     */
    private WebView wvEntInfo;
    /**
     * Off-screen ImageView made in onActivityCreated; its only use is as the AQuery target when a
     * share tap has to download the logo.
     */
    private ImageView logoImageView;
    private Http http;
    /**
     * Filled by shortURLSuccess and null until that reply arrives; while null, showShareMenu falls
     * back to the full share URL.
     */
    private String shareUrl;
    /**
     * Stored by the page's redirectCoupon call and reused when a login started for a coupon
     * returns with request code 4.
     */
    private String ent_address;
    private String ent_logo;

    private Button btnSubscribe;

    private SharePopMenu sharePop;
    private Button btnShare;
    /**
     * Logo cached after its first successful download, so later share taps skip the network.
     */
    private Bitmap logoBitmap;
    /**
     * Menus of the host MainActivity; they are searched for the entry whose action is "clubCard"
     * to get the title of the card screen.
     */
    private List<Menu> menus;
    /**
     * Read from the launching intent; when true, the back button starts the home class before
     * finishing this activity.
     */
    private boolean fromPush = false;

    /**
     * Static, so every instance shares it; true when the last check or subscribe result found the
     * user not subscribed.
     */
    public static boolean showSubBtn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // root and the other views used below (btnGoBack, progress) are fields inherited from
        // BaseFragment.
        root = inflater.inflate(R.layout.ent_home_fragment, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is used as an Activity further down (finish, findViewById, runOnUiThread).
        mContext = getActivity();

        // This fragment is the listener, so the short-link reply comes back through
        // shortURLSuccess.
        http = new Http(this);

        // The short link is requested before anything else so it has the most time to arrive
        // before a share tap. initView must run before subscribe and checkNeedSubscribe, because
        // both touch btnSubscribe.
        getShortUrl();

        initView();

        boolean fromQr = getActivity().getIntent().getBooleanExtra("fromQr", false);
        fromPush = getActivity().getIntent().getBooleanExtra("fromPush", false);
        // A launch from a QR scan subscribes at once. checkNeedSubscribe still runs afterwards, so
        // whichever callback arrives last decides the button's visibility.
        if (fromQr) {
            subscribe();
        }
        checkNeedSubscribe();
        logoImageView = new ImageView(mContext);
        // The cast assumes the host activity is MainActivity.
        menus = ((MainActivity) mContext).getMenus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on resume so the button is refreshed after returning from login or other
        // screens.
        checkNeedSubscribe();
    }

    @Override
    protected void progressCallBack() {
        loadUrl();
    }

    /**
     * Asks the server whether the user has subscribed to the current keyword and mall. A returned
     * id of zero or less counts as not subscribed: -1 shows the button, 42 hides it.
     */
    public void checkNeedSubscribe() {
        SouyueAPIManager.getInstance().checkEntWordSubState(UIHelper.getKeyword(),
                String.valueOf(UIHelper.getMall_id()), new SouyueAPIManager.OnCheckSubState() {
                    @Override
                    public void onCheckSuccess(Long mallId) {
                        if (mallId <= 0) {
                            showSubBtn = true;
                            btnSubscribe.setVisibility(View.VISIBLE);
                        } else {
                            showSubBtn = false;
                            btnSubscribe.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCheckError(AjaxStatus status) {
                        Log.i("checkEntWordSubState", "" + status.requestUrl);
                        //当不能判断用户是否订阅该缩微圈的时候，默认为订阅按钮为显示状态
                        btnSubscribe.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void initView() {

        btnShare = (Button) root.findViewById(R.id.btn_share);
        btnShare.setVisibility(View.VISIBLE);
        btnSubscribe = (Button) root.findViewById(R.id.btn_subscribe);
        wvEntInfo = (WebView) root.findViewById(R.id.wv_ent_info);
        initWebView();

        btnGoBack.setVisibility(View.VISIBLE);
        // When the screen was opened from a push, the home class is started first; the current
        // activity finishes in both cases.
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromPush) {
                    Intent mainIntent = new Intent(mContext, CommonStringsApi.getHomeClass());
                    mContext.startActivity(mainIntent);
                }
                mContext.finish();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Sharing needs a logo path in the fragment arguments. The first tap downloads the
                // image from IMAGE_DOMAIN plus that path; later taps reuse logoBitmap.
                if (StringUtils.isNotEmpty(getArguments().get("COMPANY_LOGO_URL"))) {
                    if (logoBitmap != null) {
                        showShareMenu(logoBitmap);
                    } else {
                                AQuery aq = new AQuery(mContext).id(logoImageView);
                                // AQuery caches the image in memory and on file; a target width of
                                // 0 keeps the full size, and a fallback of 0 means no placeholder
                                // image.
                                aq.image(AppRestClient.IMAGE_DOMAIN + getArguments().get("COMPANY_LOGO_URL"), true, true,
                                        0, 0, new BitmapAjaxCallback() {
                                            @Override
                                            protected void callback(String url, ImageView iv, Bitmap bm,
                                                    AjaxStatus status) {
                                                Bitmap saveBitmap = bm;
                                                // The menu opens only when a bitmap came back with
                                                // status 200; otherwise the tap ends without any
                                                // message.
                                                if (saveBitmap != null && status.getCode() == 200) {
                                                    // 从网络获取
                                                    logoBitmap = saveBitmap;
                                                    showShareMenu(logoBitmap);
                                                }
                                            }
                                        });
                    }
                } else {
                    UIHelper.ToastMessage(getActivity(), "分享内容下载失败，请稍候重试");
                }
            }

        });

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe();
            }
        });

    }

    /**
     * Builds the share payload from the keyword, the share text and the logo. Souyue builds always
     * share the full home-page URL; other builds prefer the short link once it has arrived.
     */
    private void showShareMenu(Bitmap bitmap) {
        ShareContent content = new ShareContent();
        content.setTitle(UIHelper.getKeyword());
        content.setContent(UIHelper.getShareCont());
        content.setKeyword(UIHelper.getKeyword());
        content.setImage(bitmap);
        if (ConfigApi.isSouyue()) {
            content.setUrl(UIHelper.getHomePageShareUrl(getActivity()));
        } else {
            content.setUrl(shareUrl != null ? shareUrl : UIHelper.getHomePageShareUrl(getActivity()));
        }
        sharePop = SouyueAPIManager.getShareMenu(mContext, content);
        // The popup is anchored to the activity's footer view, so the activity layout has to
        // contain main_linearlayout_footer.
        View parent = mContext.findViewById(R.id.main_linearlayout_footer);
        sharePop.showPullUp(parent);
    }

    private void closeStream(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 订阅
     */
    private void subscribe() {
        // Hidden before the request so the button can't be tapped twice; onSubscribeError shows it
        // again.
        btnSubscribe.setVisibility(View.GONE);
        SouyueAPIManager.getInstance().subscribeAddEntWord(UIHelper.getKeyword(),
                String.valueOf(UIHelper.getMall_id()), new SouyueAPIManager.OnSubscribeResult() {
                    @Override
                    public void onSubscribeSuccess(List<String> mallIds, HttpJsonResponse response) {
                        SYSharedPreferences.getInstance().putBoolean("update", true);
                        btnSubscribe.setVisibility(View.GONE);
                        showSubBtn = false;
                        if (SouyueAPIManager.isLogin()) {
                            // Logged-in users get their member card for this mall fetched right
                            // after subscribing.
                            HttpHelper.getCard(SouyueAPIManager.getUserInfo().userId(), UIHelper.getMall_id(),
                                    new ObjectHttpListener<Card>() {
                                        @Override
                                        public void onSuccess(Card card) {
                                            // The dialog appears only for a newly issued card at a
                                            // company whose card is set to CARD_IS_SET. Otherwise
                                            // a toast appears when mallIds is non-empty; with an
                                            // empty list nothing is shown.
                                            if (card.isIs_new() && card.getCard_set() == Company.CARD_IS_SET) {
                                                // The reply can arrive after the fragment has left
                                                // its activity, and then no dialog is built.
                                                if (getActivity() != null) {
                                                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                                    dialog.setTitle("会员卡");
                                                    dialog.setMessage("订阅成功，恭喜你获得一张" + UIHelper.getKeyword()
                                                            + "会员卡");
                                                    dialog.setCancelable(true);
                                                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "查看",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface,
                                                                        int i) {
                                                                    // Takes the name of the first menu whose action is
                                                                    // "clubCard" as the title, or an empty title when
                                                                    // there is none; the login-return path below does
                                                                    // the same lookup.
                                                                    String menuTitle = "";
                                                                    if (menus != null && menus.size() > 0) {
                                                                        for (Menu menu : menus) {
                                                                            if ("clubCard".equals(menu.getAction())) {
                                                                                menuTitle = menu.getName();
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                    UIHelper.showCard(getActivity(),
                                                                            Card.CardColor.DEFAULT, menuTitle);
                                                                }
                                                            });
                                                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                    dialog.show();
                                                }
                                            } else if (mallIds.size() > 0) {
                                                UIHelper.ToastMessage(getActivity(), "订阅成功");
                                            }
                                        }

                                        // The list callback and the failure callback are empty, so
                                        // a failed card fetch shows nothing even though the
                                        // subscribe succeeded.
                                        @Override
                                        public void onSuccess(List<Card> cards) {

                                        }

                                        @Override
                                        public void onFailure(Throwable throwable, String s) {

                                        }
                                    });
                        } else {
                            // Users who are not logged in only get the success toast, and only
                            // when mallIds is non-empty.
                            if (mallIds.size() > 0) {
                                UIHelper.ToastMessage(getActivity(), "订阅成功");
                            }
                        }
                    }

                    @Override
                    public void onSubscribeError(AjaxStatus status) {
                        btnSubscribe.setVisibility(View.VISIBLE);
                        UIHelper.ToastMessage(mContext, "订阅失败，请重试");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result-code check, so the share menu also receives results that are
        // not RESULT_OK.
        if (sharePop != null) {
            sharePop.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:// 登录返回
                    // 领取会员卡
                    if (SouyueAPIManager.isLogin()) {
                        String menuTitle = "";
                        if (menus != null && menus.size() > 0) {
                            for (Menu menu : menus) {
                                if ("clubCard".equals(menu.getAction())) {
                                    menuTitle = menu.getName();
                                    break;
                                }
                            }
                        }

                        UIHelper.showCard(mContext, Card.CardColor.DEFAULT, menuTitle);
                    }
                    break;
                case 4:// 领取优惠券
                    if (SouyueAPIManager.isLogin()) {
                        // Uses the address and logo stored by the page's earlier redirectCoupon
                        // call.
                        UIHelper.showCashCouponOrderActivity(mContext, ent_address, ent_logo);
                    }
                    break;
                case 100:
                    // Request code 100 runs the subscribe flow again.
                    subscribe();
                    break;
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = wvEntInfo.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginsEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setLoadsImagesAutomatically(true);// 是否开启资源图片自动加载
        // Links on the home-page host stay inside the WebView; every other URL goes to an
        // ACTION_VIEW intent.
        wvEntInfo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isHomePageHost(url)) {
                    return false;
                }
                try {
                    // If no app can handle the URL, the exception is caught and the URL is logged.
                    // True is returned either way, so the WebView itself never loads it.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.i("entinfo", "" + url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading view; the page can also hide it earlier through
                // loadingFinished.
                progress.goneLoading();
            }
        });

        loadUrl();
    }

    /**
     * Returns true only for an http or https URL whose host matches the host of API_URL_HOMEPAGE,
     * ignoring case. A null URL, a URL without a host, or another scheme such as ftp on the same
     * host gives false.
     */
    private boolean isHomePageHost(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        String host = Uri.parse(AppRestClient.API_URL_HOMEPAGE).getHost();
        String scheme = target.getScheme();
        return host != null && host.equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    private void loadUrl() {
        // Query parameters are v=2, the app version, the mall id, the keyword as mall_name, the
        // screen width, and isWifi. isWifi is 1 when SettingsManager's isLoadImage is true and 0
        // otherwise.
        String url = AppRestClient.API_URL_HOMEPAGE + "?v=2&" + "version=" + DeviceInfo.getFloatVersion() + "&mall_id="
                + UIHelper.getMall_id() + "&mall_name=" + UIHelper.getKeyword() + "&width="
                + UIHelper.getScreenWidth(getActivity()) + "&isWifi=" + (SettingsManager.getInstance().isLoadImage() ? 1 : 0);
        Log.i("entinfo", "" + url);

        // Registered before loading so the page's scripts can reach "ent" as soon as the page
        // loads. Each reload registers a new instance under the same name.
        wvEntInfo.addJavascriptInterface(new JsInterface(), "ent");
        wvEntInfo.loadUrl(url);
    }

    /**
     * 获取短连接
     */
    private void getShortUrl() {
        // Asks for a short form of the full home-page share URL; the result arrives at
        // shortURLSuccess.
        String url = UIHelper.getHomePageShareUrl(getActivity());
        http.shortURL(url);
    }

    public void shortURLSuccess(String url) {
        shareUrl = url;
    }

    /**
     * Errors are ignored; shareUrl stays null and sharing uses the full URL.
     */
    @Override
    public void onHttpError(String statusCode, AjaxStatus as) {
    }

    class JsInterface implements DontObfuscateInterface {
        @JavascriptInterface
        public void redirectNewsCate(long id) {
            // Overload for callers that pass no title; an empty title is used.
            UIHelper.showEntNews(mContext, id, "");
        }

        @JavascriptInterface
        public void redirectNewsCate(long id, String title) {
            UIHelper.showEntNews(mContext, id, title);
        }

        @JavascriptInterface
        public void redirectNews(long id) {
            UIHelper.showNews(mContext, id);
        }

        @JavascriptInterface
        public void redirectGoodsCate(long id, String title) {
            UIHelper.showProductListRedirect(mContext, id, title);
        }

        /**
         * Stores the comment type on MainActivity, then switches it to fragment index 2.
         */
        @JavascriptInterface
        public void redirectCommentList(int sid) {
            ((MainActivity) mContext).setCommentType(sid);
            ((MainActivity) mContext).switchFragment(2);
        }

        // 领取会员卡
        @JavascriptInterface
        public void subscribe() {
            // Opens the member card screen with an empty title rather than subscribing, and does
            // not look up the clubCard menu name as the Java-side paths do.
            UIHelper.showCard(mContext, Card.CardColor.DEFAULT, "");
        }

        @JavascriptInterface
        public void redirectProduct(long id) {
            UIHelper.showProductRedirect(mContext, id, "");
        }

        @JavascriptInterface
        public void callTelephone(String phone) {
            UIHelper.openTelephone(mContext, phone);
        }

        @JavascriptInterface
        public void mapLocation(String address, double baidu_lng,
                double baidu_lat) {
            // The two leading arguments are empty strings; longitude is passed before latitude, as
            // the page supplies them.
            UIHelper.goToMapLocation(mContext, "", "", baidu_lng,
                    baidu_lat, address);
        }

        @JavascriptInterface
        public void loadingFinished() {
            // The call arrives on the JavaScript thread, so the view change is posted to the UI
            // thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.goneLoading();
                }
            });
        }

        @JavascriptInterface
        public void redirectCoupon(String address, String logo) {
            // Without a network the call shows the no-network toast and returns, leaving the
            // stored address and logo unchanged.
            if (!AppRestClient.isNetworkAvailable(MainApplication
                    .getInstance())) {
                Toast.makeText(
                        MainApplication.getInstance(),
                        MainApplication.getInstance().getString(
                                R.string.nonetworkerror), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Kept so that a login return with request code 4 can open the coupon screen again
            // with the same values.
            ent_address = address;
            ent_logo = logo;

            UIHelper.showCashCouponOrderActivity(mContext, ent_address, ent_logo);
        }

        @JavascriptInterface
        public void redirectReserveTable(String mall_alias, long mall_id) {
            // Fills the reservation URL template with the alias first and the mall id second, then
            // opens it in a web page tagged "ent_online_reservation".
            String url = String.format(AppRestClient.API_URL_ONLINE_RESERVATION, mall_alias, mall_id);
            UIHelper.gotoWeb(getActivity(), url, "ent_online_reservation");
        }
    }

}
